/*
 * Holds one record matching the columns of DISTANCES_RESULTS, with public fields set by the
 * constructor; toString lists every field and quotes the two strings.
 */
package pl.torrolor.mierzenieopencv.model;

public class DistanceResult {

    public int id;
    public int height;
    public int fingers;
    public double result;
    public String date;
    public String unit;

    /**
     * The parameter order (height, fingers, result, date, unit) differs from the table's column
     * order, where date comes right after id.
     */
    public DistanceResult(int id, int height, int fingers, double result, String date, String unit) {
        this.id = id;
        this.height = height;
        this.fingers = fingers;
        this.result = result;
        this.date = date;
        this.unit = unit;
    }

    @Override
    public String toString() {
        return "DistanceResult{" +
                "id=" + id +
                ", height=" + height +
                ", fingers=" + fingers +
                ", result=" + result +
                ", date='" + date + '\'' +
                ", unit='" + unit + '\'' +
                '}';
    }
}
