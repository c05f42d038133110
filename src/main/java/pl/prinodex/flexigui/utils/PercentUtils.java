/*
 * Computes in as a percentage of from, truncated toward zero: percent(1, 3) is 33.
 */
package pl.prinodex.flexigui.utils;

public class PercentUtils {

    public static int percent(long in, long from)
    {
        return (int)((in * 100f) / from);
    }
}
