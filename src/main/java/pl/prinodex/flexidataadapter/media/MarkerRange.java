/*
 * One named span from start to end, such as the head or tail marker.
 */
package pl.prinodex.flexidataadapter.media;

public class MarkerRange {
    public static String HEAD_MARKER = "head";
    public static String TAIL_MARKER = "tail";

    public String marker;
    public int start;
    public int end;

    public MarkerRange() {
    }
}
