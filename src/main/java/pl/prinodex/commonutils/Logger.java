/*
 * A single Log.d wrapper tagged with the class's simple name, the same as LogUtils.logForClass.
 */
package pl.prinodex.commonutils;

import android.util.Log;

/**
 * Logs a message under the simple name of the class it concerns.
 */
public final class Logger {
    private Logger() {
    }

    public static void log(Class<?> cls, String msg) {
        Log.d(cls.getSimpleName(), msg);
    }
}
