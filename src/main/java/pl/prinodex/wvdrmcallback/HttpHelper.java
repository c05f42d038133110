/*
 * Sends one POST through an ExoPlayer HttpDataSource and reads the full response into memory; the
 * only method is static and no instance can be made from outside.
 */
package pl.prinodex.wvdrmcallback;

import com.google.android.exoplayer2.upstream.DataSourceInputStream;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.util.Map;

/**
 * Plain HTTP POST through an ExoPlayer data source, used for Widevine provisioning.
 */
public final class HttpHelper {

    private HttpHelper() {
    }

    /**
     * Posts body to url with a data source from the factory and returns the whole response. The
     * headers are added when not null. A failure is thrown unchecked, as the provisioning callback
     * declares nothing.
     */
    public static byte[] post(HttpDataSource.Factory factory, String url, byte[] body, Map<String, String> headers) {
        DataSpec.Builder spec = new DataSpec.Builder()
                .setUri(url)
                .setHttpMethod(DataSpec.HTTP_METHOD_POST)
                .setHttpBody(body);
        if (headers != null) {
            spec.setHttpRequestHeaders(headers);
        }
        // The stream reads from a data source newly made by the factory, so no source is shared
        // between calls.
        DataSourceInputStream in = new DataSourceInputStream(factory.createDataSource(), spec.build());
        try {
            return Util.toByteArray(in);
        } catch (IOException e) {
            throw new IllegalStateException("POST " + url + " failed", e);
        } finally {
            // Runs on success and failure alike and closes the stream and its data source; an
            // error while closing is not reported.
            Util.closeQuietly(in);
        }
    }
}
