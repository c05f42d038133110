/*
 * On start-up, stores itself in a static field for the static helpers and initialises PluginConfig
 * and StatsManager with itself. It then caches the device's ANDROID_ID setting.
 */
package com.altevel.common_plugin;

import android.provider.Settings;

public class CommonApplication extends io.flutter.app.FlutterApplication {
    public static CommonApplication instance;
    public static CommonApplication getInstance() {
        return instance;
    }
    /**
     * Needs onCreate to have run first, because instance is null until then; 600dp counts as a
     * tablet, 599dp does not.
     */
    public static boolean isTablet() {
        return instance.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
    public static String androidId = "";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PluginConfig.init(this);
        pl.prinodex.flexistats.StatsManager.initialize(this);
        androidId = Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }
}
