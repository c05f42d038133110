// Stand-in for the Pushwoosh SDK's log helper (com.pushwoosh.internal.utils.i, minified in the SDK):
// l(tag, message) logs an error.
package com.pushwoosh.internal.utils;

import android.util.Log;

public class i {
    public static void l(String tag, String message) {
        Log.e(tag, message);
    }
}
