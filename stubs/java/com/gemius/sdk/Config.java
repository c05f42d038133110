// Stand-in for the Gemius SDK's global settings (com.gemius.sdk.Config); the SDK is served by no
// registry. Holds the logging switch, the app name and version, and the cookie switch.
package com.gemius.sdk;

public final class Config {
    public static final class AppInfo {
        public final String name;
        public final String version;

        AppInfo(String name, String version) {
            this.name = name;
            this.version = version;
        }
    }

    private static volatile boolean loggingEnabled;
    private static volatile AppInfo appInfo;

    private Config() {
    }

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public static void setAppInfo(String name, String version) {
        appInfo = new AppInfo(name, version);
    }

    /** Null until setAppInfo runs. */
    public static AppInfo getAppInfo() {
        return appInfo;
    }

    /** Cookies (and the device id sent with hits) are always allowed here. */
    public static boolean cookiesEnabled() {
        return true;
    }
}
