/*
 * Keeps the plug-in's key/value settings in one static Properties. The host defaults are set when
 * the class loads, and init(Context) then loads the raw resource over them and records the package
 * version. Every reader goes through get(key), including the AppInfo accessors. So init must run
 * before any setting other than the four host keys is read; until then those return null and the
 * version stays empty.
 */
package com.altevel.common_plugin;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import pl.prinodex.love_island.R;

/**
 * The plug-in's settings, read at start-up from res/raw/plugin_config.properties. The outside hosts
 * that the code talks to are settings too, so a run can point them elsewhere.
 */
public final class PluginConfig {
    /**
     * These are keys, not values: pass them to get() to read the hosts.
     */
    public static final String NAVIGATION_RPC_URL = "navigation_rpc_url";
    public static final String DRM_RPC_URL = "drm_rpc_url";
    public static final String GEMIUS_HIT_HOST = "gemius_hit_host";
    public static final String PRISM_HIT_HOST = "prism_hit_host";

    /** The settings, with the hosts' given values as defaults until the resource is read. */
    public static final Properties settings = new Properties();
    public static AppInfo appInfo = new AppInfo();
    private static String versionName = "";
    private static int versionCode;

    static {
        settings.setProperty(NAVIGATION_RPC_URL, "https://b2c.backend.example/rpc/navigation/");
        settings.setProperty(DRM_RPC_URL, "https://b2c.backend.example/rpc/drm/");
        settings.setProperty(GEMIUS_HIT_HOST, "https://gapl.hit.gemius.pl");
        settings.setProperty(PRISM_HIT_HOST, "http://gapl.hit.gemius.pl");
    }

    private PluginConfig() {
    }

    /** Reads the settings resource and the package's version. */
    public static void init(Context context) {
        // Properties.load replaces the keys the resource lists and keeps the defaults for the
        // rest, so a resource that names only drm_rpc_url leaves the other three hosts at their
        // defaults.
        try (InputStream in = context.getResources().openRawResource(R.raw.plugin_config)) {
            settings.load(in);
        } catch (IOException e) {
            // A read failure stops start-up with an unchecked exception that carries the cause.
            throw new IllegalStateException("plugin_config unreadable", e);
        }
        // Any failure here, including an unknown package, leaves versionName empty and versionCode
        // 0; the settings already read are kept.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (Exception ignored) {
            // the version stays empty
        }
    }

    public static String get(String key) {
        return settings.getProperty(key);
    }

    public static class AppInfo {
        public static String getAppId() {
            return get("app_id");
        }

        public static String getAppName() {
            return get("app_name");
        }

        public static String getDefaultCategory() {
            return get("default_category");
        }

        public static String getVersionName() {
            return versionName;
        }

        public static int getVersionCode() {
            return versionCode;
        }

        public String getDatabaseName() {
            return get("database_name");
        }

        public int getDatabaseVersion() {
            // Integer.parseInt throws NumberFormatException when the key is absent or not a whole
            // number, so the resource must define it.
            return Integer.parseInt(get("database_version"));
        }

        public String getSiteId() {
            return get("site_id");
        }

        public boolean isLoggingEnabled() {
            // Only a value equal to true, ignoring case, enables logging; an absent key gives
            // false.
            return Boolean.parseBoolean(get("logging_enabled"));
        }
    }
}
