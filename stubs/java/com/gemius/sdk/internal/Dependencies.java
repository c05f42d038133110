// Stand-in for the Gemius SDK's com.gemius.sdk.internal.Dependencies: the process-wide Gson, HTTP
// client and system user agent.
package com.gemius.sdk.internal;

import android.content.Context;
import android.os.Build;

import com.gemius.sdk.internal.communication.HTTPClient;
import com.gemius.sdk.internal.utils.resolver.Resolver;
import com.google.gson.Gson;

public final class Dependencies {
    private static Dependencies instance;
    private final Gson gson = new Gson();
    private final HTTPClient httpClient = new HTTPClient();

    private Dependencies() {
    }

    public static synchronized Dependencies init(Context context) {
        if (instance == null) {
            instance = new Dependencies();
        }
        return instance;
    }

    public static synchronized Dependencies get() {
        if (instance == null) {
            throw new IllegalStateException("Dependencies.init was not called");
        }
        return instance;
    }

    public Gson getGson() {
        return gson;
    }

    public HTTPClient getHttpClient() {
        return httpClient;
    }

    public Resolver<String> getSystemUserAgentResolver() {
        return () -> {
            String agent = System.getProperty("http.agent");
            return agent != null ? agent : "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        };
    }
}
