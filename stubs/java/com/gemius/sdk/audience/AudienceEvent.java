// Stand-in for the Gemius SDK's com.gemius.sdk.audience.AudienceEvent. It takes the host and script
// identifier from AudienceConfig; sendEvent hands it to the SDK's queue, AudienceEventManager.
package com.gemius.sdk.audience;

import android.content.Context;

import com.gemius.sdk.audience.internal.AudienceEventManager;

public class AudienceEvent extends BaseEvent {
    private final transient Context context;

    public AudienceEvent(Context context) {
        this.context = context;
    }

    public void setHitCollectorHost(String hitCollectorHost) {
        this.hitCollectorHost = hitCollectorHost;
    }

    public void setScriptIdentifier(String scriptIdentifier) {
        this.scriptIdentifier = scriptIdentifier;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public void sendEvent() {
        AudienceEventManager.getInstance(context).addEvent(this);
    }
}
