/*
 * Delegates to DisplayUtils.dpToPx, so both give identical results.
 */
package pl.prinodex.flexigui.utils;

/**
 * dp to pixels (same as DisplayUtils.dpToPx).
 */
public class DpUtils {

    public static int toPx(int dp) {
        return DisplayUtils.dpToPx(dp);
    }
}
