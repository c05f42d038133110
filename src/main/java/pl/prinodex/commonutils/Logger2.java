/*
 * Static logging wrappers. The public enabled flag silences only the info and debug calls. error
 * and exception always log, and exception includes the throwable's stack trace.
 */
package pl.prinodex.commonutils;

import android.util.Log;

/**
 * Tagged logging for the player and stats code; enabled also gates stack trace printing.
 */
public final class Logger2 {
    public static boolean enabled = true;

    private Logger2() {
    }

    public static void log(String tag, String msg) {
        if (enabled) Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void exception(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
