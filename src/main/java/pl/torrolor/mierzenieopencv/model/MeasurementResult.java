/*
 * Holds one record matching the columns of MEASUREMENTS_RESULTS, with public fields set by the
 * constructor; toString lists every field and quotes the three strings.
 */
package pl.torrolor.mierzenieopencv.model;

public class MeasurementResult {

    public int id;
    /**
     * width and height are float, which is narrower than the double precision the table's REAL
     * columns can hold.
     */
    public float width;
    public float height;
    public String date;
    public String benchmark;
    public String unit;

    public MeasurementResult(int id, float width, float height, String date, String benchmark, String unit) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.date = date;
        this.benchmark = benchmark;
        this.unit = unit;
    }

    @Override
    public String toString() {
        return "MeasurementResult{" +
                "id=" + id +
                ", width=" + width +
                ", height=" + height +
                ", date='" + date + '\'' +
                ", benchmark='" + benchmark + '\'' +
                ", unit='" + unit + '\'' +
                '}';
    }
}
