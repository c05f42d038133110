// Stand-in for the Gemius SDK's com.gemius.sdk.audience.BaseEvent: an event for a hit collector
// host and script identifier, with extra parameters, turned into its hit URL
// "<host>/audience?sdk=android&id=<script id>&et=<type>&<name>=<value>...". The queue joins the
// "&id=..." tails of several events into one request.
package com.gemius.sdk.audience;

import android.content.Context;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class BaseEvent {
    public enum EventType {FULL_PAGEVIEW, PARTIAL_PAGEVIEW, DATA}

    String hitCollectorHost;
    String scriptIdentifier;
    EventType eventType = EventType.FULL_PAGEVIEW;
    final LinkedHashMap<String, String> extraParameters = new LinkedHashMap<>();

    BaseEvent() {
        AudienceConfig config = AudienceConfig.getSingleton();
        hitCollectorHost = config.getHitCollectorHost();
        scriptIdentifier = config.getScriptIdentifier();
    }

    public EventType getEventType() {
        return eventType;
    }

    public String getHitCollectorHost() {
        return hitCollectorHost;
    }

    public String getScriptIdentifier() {
        return scriptIdentifier;
    }

    public synchronized void addExtraParameter(String name, String value) {
        extraParameters.put(name, value);
    }

    public synchronized Uri getHitUri(Context context) {
        String host = hitCollectorHost == null ? "" : hitCollectorHost.replaceAll("/+$", "");
        StringBuilder url = new StringBuilder(host).append("/audience?sdk=android")
                .append("&id=").append(Uri.encode(scriptIdentifier))
                .append("&et=").append(eventType.name().toLowerCase());
        for (Map.Entry<String, String> e : extraParameters.entrySet()) {
            url.append('&').append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue()));
        }
        return Uri.parse(url.toString());
    }
}
