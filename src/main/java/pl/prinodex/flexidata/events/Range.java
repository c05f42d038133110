/*
 * Plain pair of int start and end values, with no ordering between them enforced.
 */
package pl.prinodex.flexidata.events;

public class Range {
    public int start;
    public int end;

    public Range(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
