/*
 * For example, clamp(5, 0, 3) gives 3 and clamp(-2, 0, 3) gives 0. When min is above max, min
 * always wins.
 */
package pl.prinodex.flexigui.utils;

public class NumberUtils {

    /** The value limited to the range min..max. */
    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
