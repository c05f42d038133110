/*
 * Caches API response bodies in memory, gzip-compressed, under a request key until the max-age
 * from the response's Cache-Control header runs out. createHandler starts a background sweep of
 * expired entries and returns a CachingResponseHandler. The JSON-RPC client passes the raw
 * response to it through inspect, and the caller then hands the body to store. Readers call
 * isFresh before getCached, since getCached returns a body even after expiry until a sweep removes
 * it. The single instance and its map are shared by all handlers.
 */
package pl.prinodex.gmapi;

import com.thetransactioncompany.jsonrpc2.client.RawResponse;
import com.thetransactioncompany.jsonrpc2.client.RawResponseInspector;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ResponseCache {

    private static ResponseCache instance = null;
    /**
     * A concurrent map lets the sweep thread iterate while handlers add entries. It rejects null
     * keys.
     */
    private Map<String, CacheEntry> entries = new ConcurrentHashMap<String, CacheEntry>();

    private ResponseCache() {
        super();
    }

    public static ResponseCache getInstance() {
        if (instance == null) {
            instance = new ResponseCache();
        }
        return instance;
    }

    /**
     * Returns null on failure; decompressing a null body then also gives null.
     */
    private static byte[] compress(String str) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream(str.length());
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(str.getBytes());
            gzip.close();
            byte[] bytes = out.toByteArray();
            out.close();
            return bytes;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private static String decompress(byte[] bytes){
        try{
            ByteArrayInputStream in = new ByteArrayInputStream(bytes);
            GZIPInputStream ungzip = new GZIPInputStream(in, 32);
            ByteArrayOutputStream s = new ByteArrayOutputStream();
            byte[] buffer = new byte[32];
            int bytes_read;
            // Reads 32 bytes at a time until the stream ends, then decodes the result as UTF-8.
            // Any error gives null.
            while ((bytes_read = ungzip.read(buffer)) != -1)
                s.write(buffer, 0, bytes_read);
            ungzip.close();
            in.close();
            return s.toString("utf-8");
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    private void evictExpired(){
        try {
            // A new thread is made on each call. Expiry is compared in whole seconds, and an entry
            // whose expiry equals the current second is kept until a later sweep.
            Thread evictThread = new Thread(new Runnable(){
                @Override
                public void run() {
                    List<String> toEvict = new ArrayList<>();
                    if(entries != null) {
                        for (Map.Entry<String, CacheEntry> entry : entries.entrySet()) {
                            if (entry.getValue() != null && (System.currentTimeMillis() / 1000L) > entry.getValue().expiresAt) {
                                toEvict.add(entry.getKey());
                            }
                        }
                        for (String key : toEvict) {
                            entries.remove(key);
                        }
                    }
                }
            });
            evictThread.start();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public CachingResponseHandler createHandler(String key, Map<String, Object> params) {
        evictExpired();
        return new CachingResponseHandler(key, params);
    }

    /**
     * Takes whatever follows the first '=' in the whole header. "max-age=300" gives 300 and
     * "public, max-age=60" gives 60, but "max-age=60, private" fails to parse and, like
     * "no-cache", gives -1.
     */
    private int parseMaxAge(String maxAge){
        String[] maxAgeTmp = maxAge.split("=");

        if(maxAgeTmp.length > 1 && maxAgeTmp[1] != null) {
            try {
                return Integer.valueOf(maxAgeTmp[1]);
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * The key must not be null, because the concurrent map rejects null keys. Fresh means strictly
     * before the expiry second.
     */
    public boolean isFresh(String key){
        if(entries != null && entries.containsKey(key)) {
            CacheEntry entry = entries.get(key);
            if (entry != null && (System.currentTimeMillis() / 1000L) < entry.expiresAt) {
                return true;
            }
        }
        return false;
    }

    public String getCached(String key){
        String res = null;
        // Does not check expiry; pair it with isFresh.
        if(entries != null && key != null && entries.get(key) != null){
            res = decompress(entries.get(key).body);
        }
        return res;
    }


    /**
     * The inspect callback receives the HTTP response headers and must run before store, or maxAge
     * stays -1 and nothing is saved.
     */
    public class CachingResponseHandler implements RawResponseInspector {

        /**
         * Stays -1 until inspect finds a Cache-Control header with a number after '='.
         */
        private int maxAge = -1;
        private String responseBody;
        private String requestKey;
        private String params;

        public CachingResponseHandler(String key, Map<String, Object> params){
            // params must not be null, and only its string form is kept.
            this.params = params.toString();
        }

        @Override
        public void inspect(RawResponse rpcHttpResponse){
            if(rpcHttpResponse.getHeaderField("Cache-Control") != null) {
                maxAge = parseMaxAge(rpcHttpResponse.getHeaderField("Cache-Control"));
            }
        }

        public void store(String responseBody, String requestKey){
            this.responseBody = responseBody;
            this.requestKey = requestKey;
            // requestKey must not be null when an entry is saved.
            saveEntry();
        }

        public boolean isCacheable(){
            // Also true for a parsed max-age of 0, although saveEntry stores nothing for 0.
            return maxAge != -1;
        }

        private void saveEntry(){
            // Nothing is saved if inspect did not run or gave 0 or -1. The plain body is dropped
            // after compression. A later store under the same key replaces the old entry and
            // restarts its expiry.
            if(maxAge > 0 && responseBody != null) {
                entries.put(requestKey, new CacheEntry(params, maxAge, compress(responseBody)));
                responseBody = null;
            }
        }
    }

    class CacheEntry {
        byte[] body;
        int expiresAt;

        public CacheEntry(String key, int maxAge, byte[] body){
            // Expiry is in epoch seconds: an entry saved at second 1,000,000 with maxAge 300 is
            // fresh until 1,000,300.
            this.expiresAt = (int)(System.currentTimeMillis() / 1000L) + maxAge;
            this.body = body;
        }
    }



}
