/*
 * Screen helpers: the display width in pixels and whether a context is in landscape orientation.
 */
package pl.prinodex.flexigui.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

public class ScreenUtils {

    public static int getScreenWidth() {
        // Reads the system display metrics, so no Context is needed.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static boolean isLandscape(Context context) {
        if (context == null) {
            // A null context counts as not landscape.
            return false;
        }
        int orientation = context.getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
