/*
 * Stateless static helpers for the player screens. They parse and format dates with a fixed US
 * locale, check text for blankness, build the text a request signature covers, and read system bar
 * heights from the platform's own dimension resources.
 */
package com.altevel.common_plugin.polsatsport.utils;

import android.app.Activity;
import android.content.res.Resources;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers of the plug-in: dates and system bar sizes for the player screens.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /** Parses text with the pattern; null when the text is null or does not fit. */
    public static Date parseDate(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            // A new formatter is made per call, since SimpleDateFormat is not thread-safe. The US
            // locale keeps month and day names fixed whatever the device language, and the
            // device's default time zone applies. parse(String) reads from the start only, so
            // trailing text after a match still parses.
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Formats the date with the pattern; "" for a null date. */
    public static String formatDate(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static int getStatusBarHeight(Activity activity) {
        return systemDimension(activity, "status_bar_height");
    }

    public static int getNavigationBarHeight(Activity activity) {
        return systemDimension(activity, "navigation_bar_height");
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * The text a signed request signs: the body's UTF-8 byte length, a line break, then the body.
     */
    public static String buildSignatureBase(String body, int utf8Length) {
        // The length is taken as given, not computed here. For example, body "ab" with 2 gives
        // "2\nab", and a null body gives the length and the line break only.
        return utf8Length + "\n" + (body == null ? "" : body);
    }

    private static int systemDimension(Activity activity, String name) {
        if (activity == null) {
            return 0;
        }
        Resources resources = activity.getResources();
        // getIdentifier returns 0 when the platform has no such dimension, and the result is then
        // 0 px.
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
