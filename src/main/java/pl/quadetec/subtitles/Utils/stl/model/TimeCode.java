/*
 * Holds a fixed millisecond value. StlParser subtracts the programme start when it builds one, so
 * the value is negative for a TTI time before that start.
 */
package pl.quadetec.subtitles.Utils.stl.model;

/**
 * A point in time of an EBU STL file, kept in milliseconds from the start of the programme.
 */
public class TimeCode {
    private final long millis;

    public TimeCode(long millis) {
        this.millis = millis;
    }

    public long toMilliseconds() {
        return millis;
    }
}
