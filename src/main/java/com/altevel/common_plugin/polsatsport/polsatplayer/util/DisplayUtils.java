/*
 * Answers static questions about the activity's window and display. Each method tolerates a null
 * activity or an older platform by returning false or zero sizes.
 */
package com.altevel.common_plugin.polsatsport.polsatplayer.util;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowInsets;

import androidx.fragment.app.Fragment;

/**
 * Window facts the player fragment sizes itself by.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static boolean isInMultiWindow(Fragment fragment) {
        Activity activity = fragment.getActivity();
        // isInMultiWindowMode exists only from API 24, so older devices report false.
        return activity != null && Build.VERSION.SDK_INT >= 24 && activity.isInMultiWindowMode();
    }

    public static boolean hasDisplayCutout(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < 28) {
            return false;
        }
        // getRootWindowInsets is null until the view is attached, and that case counts as no
        // cutout.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    public static int getScreenWidth(Activity activity) {
        return metrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return metrics(activity).heightPixels;
    }

    private static DisplayMetrics metrics(Activity activity) {
        // A null activity gives an empty DisplayMetrics, so the width and height both read 0.
        return activity == null ? new DisplayMetrics() : activity.getResources().getDisplayMetrics();
    }
}
