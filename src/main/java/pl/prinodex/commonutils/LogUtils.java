/*
 * Thin wrappers over Log.d, one tagged with the class's simple name and one with a tag the caller
 * gives. Nothing turns them off.
 */
package pl.prinodex.commonutils;

import android.util.Log;

/**
 * Debug logging by class or by tag.
 */
public final class LogUtils {
    private LogUtils() {
    }

    public static void logForClass(Class<?> cls, String msg) {
        Log.d(cls.getSimpleName(), msg);
    }

    public static void logWithTag(String tag, String msg) {
        Log.d(tag, msg);
    }
}
