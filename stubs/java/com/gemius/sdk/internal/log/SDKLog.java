// Stand-in for the Gemius SDK's internal log: android.util.Log under the tag "GemiusSDK"; debug and
// verbose lines only while Config's logging is enabled.
package com.gemius.sdk.internal.log;

import android.util.Log;

import com.gemius.sdk.Config;

public final class SDKLog {
    static final String TAG = "GemiusSDK";

    private SDKLog() {
    }

    public static void v(String msg) {
        if (Config.isLoggingEnabled()) Log.v(TAG, msg);
    }

    public static void d(String msg) {
        if (Config.isLoggingEnabled()) Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (Config.isLoggingEnabled()) Log.d(TAG, tag + msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void w(String tag, String msg, Throwable t) {
        Log.w(TAG, tag + msg, t);
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }
}
