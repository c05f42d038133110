// Stand-in for the Gemius SDK's audience configuration under the minified name the app calls
// (com.gemius.sdk.audience.a): l() is the singleton, g() sets the hit collector host and h() the
// script identifier. AudienceConfig is the same object under its real name.
package com.gemius.sdk.audience;

public abstract class a {
    volatile String hitCollectorHost;
    volatile String scriptIdentifier;

    public static a l() {
        return AudienceConfig.getSingleton();
    }

    public void g(String hitCollectorHost) {
        this.hitCollectorHost = hitCollectorHost;
    }

    public void h(String scriptIdentifier) {
        this.scriptIdentifier = scriptIdentifier;
    }
}
