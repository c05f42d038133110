// Stand-in for the Gemius SDK's user-facing log: android.util.Log under the tag "GemiusSDK".
package com.gemius.sdk.internal.log;

import android.util.Log;

public final class UserLog {
    private UserLog() {
    }

    public static void d(String msg) {
        Log.d(SDKLog.TAG, msg);
    }

    public static void i(String msg) {
        Log.i(SDKLog.TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(SDKLog.TAG, tag + ": " + msg);
    }
}
