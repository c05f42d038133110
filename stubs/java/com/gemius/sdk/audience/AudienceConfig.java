// Stand-in for the Gemius SDK's com.gemius.sdk.audience.AudienceConfig: the settings the audience
// event queue reads, with the SDK's defaults (no power or battery saving, no periodic flush).
package com.gemius.sdk.audience;

public final class AudienceConfig extends a {
    private static final AudienceConfig singleton = new AudienceConfig();

    private AudienceConfig() {
    }

    public static AudienceConfig getSingleton() {
        return singleton;
    }

    public String getHitCollectorHost() {
        return hitCollectorHost;
    }

    public String getScriptIdentifier() {
        return scriptIdentifier;
    }

    public boolean isPowerSavingMode() {
        return false;
    }

    public boolean isBatterySavingEnabled() {
        return false;
    }

    /** Seconds an unsent event is kept. */
    public long getEventLifetime() {
        return 24 * 60 * 60;
    }

    public int getBufferSize() {
        return 100;
    }

    /** Null: no periodic flush. */
    public Integer getFlushInterval() {
        return null;
    }
}
