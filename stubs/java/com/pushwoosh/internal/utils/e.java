// Stand-in for the Pushwoosh SDK's JSON helper (com.pushwoosh.internal.utils.e, minified in the SDK):
// j(json, nested) turns a JSON object text into a Bundle, n(map) turns a Map into a JSONObject.
package com.pushwoosh.internal.utils;

import android.os.Bundle;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class e {
    /**
     * Each top-level value of the JSON object goes into the Bundle under its name: strings,
     * booleans, ints, longs and doubles as such; objects as nested Bundles when nested is true,
     * otherwise, like arrays, as their JSON text. A null or empty text gives an empty Bundle.
     */
    public static Bundle j(String json, boolean nested) throws JSONException {
        Bundle bundle = new Bundle();
        if (json == null || json.isEmpty()) {
            return bundle;
        }
        JSONObject object = new JSONObject(json);
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = object.get(key);
            if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Number) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof JSONObject && nested) {
                bundle.putBundle(key, j(value.toString(), true));
            } else if (value instanceof JSONObject || value instanceof JSONArray) {
                bundle.putString(key, value.toString());
            }
        }
        return bundle;
    }

    /** Maps become JSON objects and collections JSON arrays, at any depth; null gives {}. */
    public static JSONObject n(Map<String, Object> map) {
        return map == null ? new JSONObject() : new JSONObject(map);
    }
}
