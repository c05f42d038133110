// Stand-in for the Gemius SDK's advertising id helper. Google Play services are not here, so no
// advertising id is acquired; a stored one is read from the "AudienceSDK" preferences.
package com.gemius.sdk.internal.utils;

import android.content.Context;

public final class GoogleAdvertisingIdUtils {
    private GoogleAdvertisingIdUtils() {
    }

    /** The stored advertising id, or "". */
    public static String getAdvertisingIdFromSharedPref(Context context) {
        return context.getSharedPreferences("AudienceSDK", Context.MODE_PRIVATE).getString("pref_advertising_id", "");
    }

    /** Null: there is no advertising id provider. */
    public static String getAdvId(Context context) {
        return null;
    }
}
