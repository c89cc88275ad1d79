/*
 * Plain holder for a benchmark's location, size and name, with public mutable fields.
 */
package pl.torrolor.mierzenieopencv.model;

public class Benchmark {

    public int location;
    public int size;
    public String name;

    public Benchmark(int location, int size, String name) {
        this.location = location;
        this.size = size;
        this.name = name;
    }
}
