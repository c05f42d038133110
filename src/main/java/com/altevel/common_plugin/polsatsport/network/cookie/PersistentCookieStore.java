/*
 * Keeps cookies in memory per host and mirrors them to SharedPreferences. Preferences hold two
 * kinds of entry: a host mapped to its comma-joined cookie keys, and "cookie_" plus a key mapped
 * to the hex form of the marshalled HttpCookieParcelable. The constructor rebuilds cookieMap from
 * these, and add, remove and removeAll write changes through with synchronous commits. Lookups go
 * by URI host only, so path and secure flags are not checked when cookies are returned.
 */
package com.altevel.common_plugin.polsatsport.network.cookie;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.altevel.common_plugin.polsatsport.utils.ParcelUtils;

import java.io.ByteArrayInputStream;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/*
 ** A persistent cookie store which implements the java.net CookieStore interface.
 ** Cookies are stored and will persist on the user's device between application sessions since they are
 ** serialized and stored in SharedPreferences.
 */
public class PersistentCookieStore implements CookieStore {

    public final SharedPreferences prefs;
    // In memory map of cookies by host, in addition to the SharedPreferences
    public final HashMap<String, ConcurrentHashMap<String, HttpCookie>> cookieMap;

    /** Construct a persistent cookie store. */
    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences("CookiePrefsFile", 0);
        cookieMap = new HashMap<>();
        // Load any previously stored cookies into the store
        Map<String, ?> prefsMap = prefs.getAll();
        for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
            // Only values not starting with "cookie_" are read as comma-separated key lists; every
            // value is cast to String, so a non-string entry in this file would throw
            // ClassCastException.
            if (entry.getValue() != null && !((String) entry.getValue()).startsWith("cookie_")) {
                String[] cookieNames = TextUtils.split((String) entry.getValue(), ",");
                for (String name : cookieNames) {
                    // Keys with no stored encoding, or whose decoding yields null, are skipped
                    // instead of failing the load.
                    String encodedCookie = prefs.getString("cookie_" + name, null);
                    if (encodedCookie != null) {
                        HttpCookie decodedCookie = decodeCookie(encodedCookie);
                        if (decodedCookie != null) {
                            // The per-host map is created on the first decoded cookie, so a host
                            // whose keys all fail stays absent.
                            if (!cookieMap.containsKey(entry.getKey())) {
                                cookieMap.put(entry.getKey(), new ConcurrentHashMap<String, HttpCookie>());
                            }
                            cookieMap.get(entry.getKey()).put(name, decodedCookie);
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes each byte as two uppercase hex digits, padding values under 16: bytes {10, -1} become
     * "0AFF".
     */
    public String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte aByte : bytes) {
            int v = aByte & 0xFF;
            if (v < 16) sb.append('0');
            sb.append(Integer.toHexString(v));
        }
        return sb.toString().toUpperCase(Locale.US);
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        // The key is name plus domain; a cookie "sid" with no domain gets key "sidnull" because
        // string concatenation renders null as "null".
        String name = getCookieKey(uri, cookie);
        // Save cookie into local store, or remove if expired
        if (!cookie.hasExpired()) {
            if (!cookieMap.containsKey(uri.getHost())) {
                cookieMap.put(uri.getHost(), new ConcurrentHashMap<String, HttpCookie>());
            }
            cookieMap.get(uri.getHost()).put(name, cookie);
        } else if (cookieMap.containsKey(uri.getHost())&& cookieMap.get(uri.getHost())!=null) {
            // An expired cookie removes any stored cookie with the same key from memory.
            cookieMap.get(uri.getHost()).remove(name);
        }
        // Save cookie into persistent store
        if (cookieMap.get(uri.getHost())!=null) {
            // Runs only when the host has a map; it rewrites the host's key list and the cookie's
            // encoding in one synchronous commit.
            SharedPreferences.Editor prefsWriter = prefs.edit();
            prefsWriter.putString(uri.getHost(), TextUtils.join(",", cookieMap.get(uri.getHost()).keySet()));
            prefsWriter.putString("cookie_" + name, encodeCookie(new HttpCookieParcelable(cookie)));
            prefsWriter.commit();
        }
    }

    /**
     * Reverses encodeCookie: hex to bytes, then rebuilt through HttpCookieParcelable.CREATOR.
     */
    public HttpCookie decodeCookie(String cookieString) {
        byte[] bytes = hexToBytes(cookieString);
        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
        HttpCookie cookie = ParcelUtils.unmarshall(bytes, HttpCookieParcelable.CREATOR).getCookie();
        return cookie;
    }

    /** Serializes HttpCookieParcelable object into a hexadecimal String */
    public String encodeCookie(HttpCookieParcelable cookie) {
        if (cookie == null) {
            return null;
        }
        byte[] bytes = ParcelUtils.marshall(cookie);
        return bytesToHex(bytes);
    }

    /**
     * Same-named cookies of different domains under one host get separate keys.
     */
    public String getCookieKey(URI uri, HttpCookie cookie) {
        return cookie.getName() + cookie.getDomain();
    }

    /** Creates a byte array from a hexadecimal string representation */
    public byte[] hexToBytes(String hexString) {
        // Each pair of characters becomes one byte, e.g. "0AFF" gives {0x0A, 0xFF}; an odd length
        // makes charAt(i + 1) throw StringIndexOutOfBoundsException, and non-hex characters are
        // not rejected since Character.digit returns -1 for them.
        int len = hexString.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                + Character.digit(hexString.charAt(i + 1), 16));
        }
        return data;
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        // Returns a new list, so callers can change it without touching the store; an unknown host
        // gives an empty list.
        ArrayList<HttpCookie> ret = new ArrayList<>();
        if (cookieMap.containsKey(uri.getHost()))
            ret.addAll(cookieMap.get(uri.getHost()).values());
        return ret;
    }

    @Override
    public List<HttpCookie> getCookies() {
        ArrayList<HttpCookie> ret = new ArrayList<>();
        for (String key : cookieMap.keySet())
            ret.addAll(cookieMap.get(key).values());
        return ret;
    }

    @Override
    public List<URI> getURIs() {
        // Each host string is parsed alone as a URI with no scheme; one that fails to parse is
        // logged and left out.
        ArrayList<URI> ret = new ArrayList<>();
        for (String key : cookieMap.keySet())
            try {
                ret.add(new URI(key));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        return ret;
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        // Returns false when the host or key is unknown; otherwise deletes the cookie_ entry and
        // rewrites the host's key list, which stays in place even when empty.
        String name = getCookieKey(uri, cookie);
        if (cookieMap.containsKey(uri.getHost()) && cookieMap.get(uri.getHost()).containsKey(name)) {
            cookieMap.get(uri.getHost()).remove(name);
            SharedPreferences.Editor prefsWriter = prefs.edit();
            if (prefs.contains("cookie_" + name)) {
                prefsWriter.remove("cookie_" + name);
            }
            prefsWriter.putString(uri.getHost(), TextUtils.join(",", cookieMap.get(uri.getHost()).keySet()));
            prefsWriter.commit();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean removeAll() {
        // Clears every entry in the preference file and the memory map, and always returns true.
        SharedPreferences.Editor prefsWriter = prefs.edit();
        prefsWriter.clear();
        prefsWriter.commit();
        cookieMap.clear();
        return true;
    }

}
