// Stand-in for the Gemius SDK's com.gemius.sdk.audience.NetpanelEvent. sendEvent hands it to the
// SDK's netpanel queue, NetpanelTracker.
package com.gemius.sdk.audience;

import android.content.Context;

import com.gemius.sdk.audience.internal.NetpanelTracker;

public class NetpanelEvent extends BaseEvent {
    private final transient Context context;
    String customUserAgent;

    public NetpanelEvent(Context context) {
        this.context = context;
    }

    /** Null: the queue uses the SDK's user agent. */
    public String getCustomUserAgent() {
        return customUserAgent;
    }

    public void sendEvent() {
        NetpanelTracker.getInstance(context).trackEvent(this);
    }
}
