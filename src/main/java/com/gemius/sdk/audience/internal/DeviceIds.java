/*
 * Builds the " DeviceUID: <id>" suffix that NetpanelTracker appends to its user agent, using the
 * advertising ID or the Android ID. The ID is kept in the "AudienceSDK" shared preferences under
 * "pref_device_id", through one static preferences handle shared by all callers.
 */
package com.gemius.sdk.audience.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.gemius.sdk.Config;
import com.gemius.sdk.internal.log.SDKLog;
import com.gemius.sdk.internal.utils.GoogleAdvertisingIdUtils;

final class DeviceIds {

    private static SharedPreferences prefs;

    private DeviceIds() {
    }

    /**
     * The first non-null context opens the preferences, and that cached handle is returned from
     * then on; a null context yields null.
     */
    static synchronized SharedPreferences getPreferences(Context context) {
        if(context == null) return null;
        if (prefs == null) {
            prefs = context.getSharedPreferences("AudienceSDK", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    static String getDeviceUid(Context context) {
        String deviceUid;

        // With cookies disabled, no identifier is read, stored or sent.
        if(!Config.cookiesEnabled()) {
            return "";
        }

        Context appContext = context.getApplicationContext();

        String advertisingIdFromPrefs = GoogleAdvertisingIdUtils.getAdvertisingIdFromSharedPref(appContext);
        String deviceIdFromPrefs = getSavedDeviceId(appContext);

        if(!deviceIdFromPrefs.isEmpty()) {
            SDKLog.v("Saved device ID: " + deviceIdFromPrefs);

            // When both IDs are stored, a newly acquired advertising ID replaces the stored one in
            // the result and in storage; if it comes back null or empty, the stored advertising ID
            // is used.
            if(!advertisingIdFromPrefs.isEmpty()) {
                SDKLog.v("Saved advertising ID: " + advertisingIdFromPrefs);

                deviceUid = advertisingIdFromPrefs;
                String newAdvId = GoogleAdvertisingIdUtils.getAdvId(appContext);
                SDKLog.v("Aqcuired advertising ID: " + newAdvId);
                if (newAdvId!=null && !newAdvId.isEmpty()) {
                    deviceUid = newAdvId;
                    saveDeviceId(appContext, deviceUid);

                }
            } else {
                deviceUid = deviceIdFromPrefs;
            }
        } else {

            // On first use, the advertising ID is saved, or the Android ID when that is null or
            // empty, so later calls take the stored path.
            String advId = GoogleAdvertisingIdUtils.getAdvId(appContext);
            SDKLog.v("Aqcuired advertising ID: " + advId);
            if((advId==null || advId.isEmpty())) {
                advId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                SDKLog.v("Using Android ID: " + advId);
            }
            deviceUid = advId;
            saveDeviceId(appContext, deviceUid);
        }

        SDKLog.v("Device ID: " + deviceUid);

        // A null or empty ID adds nothing, so no bare label is appended.
        if (!TextUtils.isEmpty(deviceUid)) {
            return " DeviceUID: " + deviceUid;
        } else {
            return "";
        }
    }

    private static String getSavedDeviceId(Context context) {
        return getPreferences(context).getString("pref_device_id", "");
    }

    private static void saveDeviceId(Context context, String deviceId) {
        final SharedPreferences pref = getPreferences(context);
        final SharedPreferences.Editor edit = pref.edit();
        edit.putString("pref_device_id", deviceId);
        edit.apply();
    }

    /**
     * A negative length returns the value unchanged; truncate("abcdef", 3) gives "abc", and null
     * passes through.
     */
    static String truncate(String value, int length) {
        if (length < 0) return value;
        return (value != null && value.length() > length) ? value.substring(0, length) : value;
    }
}
