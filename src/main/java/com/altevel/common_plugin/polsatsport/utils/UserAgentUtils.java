/*
 * Builds the plug-in's client identification strings from PluginConfig's app name and version and
 * from the device's OS release and model. They are rebuilt on every call.
 */
package com.altevel.common_plugin.polsatsport.utils;

import android.os.Build;

import com.altevel.common_plugin.PluginConfig;

/**
 * The User-Agent the plug-in's HTTP requests carry.
 */
public final class UserAgentUtils {

    private UserAgentUtils() {
    }

    /** e.g. "love_island_android/1.0 (Android 15; Pixel)". */
    public static String getUserAgent() {
        // The format is name/version, then the OS release and model in parentheses, separated by a
        // semicolon.
        return PluginConfig.AppInfo.getAppName() + "/" + PluginConfig.AppInfo.getVersionName()
                + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /** The app version as a tag, e.g. "android_1.0". */
    public static String getMobileVersionTag() {
        return "android_" + PluginConfig.AppInfo.getVersionName();
    }
}
