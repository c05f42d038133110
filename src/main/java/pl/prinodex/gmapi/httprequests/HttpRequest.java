/*
 * Turns a base URL and a parameter map into a GET request and runs it synchronously on the calling
 * thread, returning the response body. execute calls buildUri, which starts from baseUri and
 * appends each usable parameter as a query pair. The three public fields are read at each call, so
 * a change made after construction applies to the next buildUri or execute.
 */
package pl.prinodex.gmapi.httprequests;

import android.net.Uri;
import android.util.Base64;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Builds a GET URL from a base URL plus query parameters and fetches it with OkHttp.
 */
public class HttpRequest {

    public String url;
    public String userAgent;
    public Map<String, Object> params = null;

    public HttpRequest(String url, String userAgent, Map<String, Object> params) {
        this.url = url;
        this.userAgent = userAgent;
        this.params = params;
    }

    /**
     * Parsing and rebuilding keep the URL as it stands, including any query it already has;
     * buildUri adds its pairs after that query.
     */
    public final Uri baseUri() {
        return Uri.parse(this.url).buildUpon().build();
    }

    /**
     * Entries with a null value or a type other than String, Integer, Boolean or byte[] are
     * skipped without error. A Long is skipped too. Parameters follow the map's iteration order.
     */
    public final Uri buildUri() {
        Uri.Builder buildedUri = baseUri().buildUpon();
        if (params != null) {
            for (String key : params.keySet()) {
                Object valObj = params.get(key);
                if (valObj != null) {
                    String val = null;
                    if (valObj instanceof String) {
                        val = (String) valObj;
                    } else if (valObj instanceof Integer) {
                        val = String.valueOf(((Integer) valObj).intValue());
                    } else if (valObj instanceof Boolean) {
                        val = String.valueOf(((Boolean) valObj).booleanValue());
                    } else if (valObj instanceof byte[]) {
                        // URL_SAFE replaces '+' and '/' with '-' and '_'. No other flags are set,
                        // so Android's default padding and wrapping apply, and
                        // appendQueryParameter then percent-encodes the result.
                        val = Base64.encodeToString((byte[]) valObj, Base64.URL_SAFE);
                    } else {
                        continue;
                    }
                    buildedUri.appendQueryParameter(key, val);
                }
            }
        }
        return buildedUri.build();
    }

    /**
     * A new client is built on every call, with a 5 s connect timeout and a 30 s read timeout.
     * Returns the body only for HTTP 200 and null otherwise. The caller must close the returned
     * body.
     */
    public ResponseBody execute() throws IOException {
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(5L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .build();
        String url = buildUri().toString();
        Request.Builder builder = new Request.Builder().url(url);
        if (userAgent != null) {
            builder.addHeader("User-Agent", userAgent);
        }
        // OkHttp's execute blocks this thread, and a connection failure or timeout propagates to
        // the caller as IOException.
        Response response = httpClient.newCall(builder.build()).execute();
        // Any other status, such as 204 or 404, yields null, and so does a 200 with no body; the
        // caller cannot tell these cases apart.
        if (response != null && response.code() == 200 && response.body() != null) {
            return response.body();
        }
        return null;
    }

}
