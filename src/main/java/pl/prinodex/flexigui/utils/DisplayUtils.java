/*
 * Uses the system display density, not a context's. With density 2.75, 10 dp gives 27.5, which
 * rounds to 28 px.
 */
package pl.prinodex.flexigui.utils;

import android.content.res.Resources;

/**
 * dp to pixels by the display density.
 */
public class DisplayUtils {

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
