// Stand-in for the Gemius SDK's com.gemius.sdk.audience.NetpanelSettings, with its defaults.
package com.gemius.sdk.audience;

public final class NetpanelSettings {
    private static final NetpanelSettings instance = new NetpanelSettings();

    public static NetpanelSettings getInstance() {
        return instance;
    }

    /** No panel member id is set in this app. */
    public String getMnis() {
        return null;
    }

    public long getEventTtlSeconds() {
        return 24 * 60 * 60;
    }

    public int getMaxQueueSize() {
        return 100;
    }
}
