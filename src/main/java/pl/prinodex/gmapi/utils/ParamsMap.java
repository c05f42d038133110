/*
 * Wraps a mutable string-keyed parameter map for subclasses; getParams returns the field itself,
 * so changes through it affect this object.
 */
package pl.prinodex.gmapi.utils;

import java.util.HashMap;
import java.util.Map;

public abstract class ParamsMap {

    public Map<String, Object> params = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getParam(String name) {
        // The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
        // assignment; an absent key gives null.
        return (T) params.get(name);
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void putParam(String name, Object value) {
        params.put(name, value);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry e : params.entrySet()) {
            // With a single entry a=1 the text is key: aval: 1, then a newline, then , params
            // size: 1.
            sb.append("key: " + e.getKey() + "val: " + e.getValue() + "\n");
        }
        sb.append(", params size: " + params.keySet().size());
        return sb.toString();
    }
}
