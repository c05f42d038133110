// Stand-in for the Gemius SDK's com.gemius.sdk.internal.communication.HTTPClient: plain GET requests
// with HttpURLConnection; any status outside 2xx is an IOException, so the queues retry.
package com.gemius.sdk.internal.communication;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HTTPClient {
    public HttpURLConnection makeRequest(URL url, String userAgent, String cookie, Map<String, String> headers) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        if (userAgent != null) conn.setRequestProperty("User-Agent", userAgent);
        if (cookie != null) conn.setRequestProperty("Cookie", cookie);
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) conn.setRequestProperty(h.getKey(), h.getValue());
        }
        return conn;
    }

    public void doRequest(HttpURLConnection conn, String userAgent, String mnis, String cookie, Map<String, String> headers) throws IOException {
        if (mnis != null) conn.setRequestProperty("Mnis", mnis);
        int code = conn.getResponseCode();
        InputStream body = code < 400 ? conn.getInputStream() : conn.getErrorStream();
        if (body != null) {
            while (body.read() != -1) {
                // drain, so the connection completes
            }
            body.close();
        }
        if (code < 200 || code >= 300) {
            throw new IOException("HTTP " + code + " for " + conn.getURL());
        }
    }

    public void get(URL url, String userAgent, String mnis, String cookie, Map<String, String> headers) throws IOException {
        HttpURLConnection conn = makeRequest(url, userAgent, cookie, headers);
        try {
            doRequest(conn, userAgent, mnis, cookie, headers);
        } finally {
            conn.disconnect();
        }
    }
}
