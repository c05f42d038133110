/*
 * Wraps a string-keyed map of tag values filled through TagsBuilder. build() hands the builder's
 * own map to TagsData, which reads lists back with getStringList and passes the whole map to e.n
 * in toJson.
 */
package com.pushwoosh.tags;

import com.pushwoosh.internal.utils.e;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class TagsData
{
    /**
     * This is the same HashMap the builder filled, not a copy, so puts made on the builder after
     * build() show up here too.
     */
    public final Map<String, Object> values;

    public TagsData(TagsBuilder builder)
    {
        values = TagsBuilder.valuesOf(builder);
    }

    /**
     * A List is returned as is through an unchecked cast, so its elements are not checked to be
     * strings. A JSONArray is copied into a new list, dropping any index where getString throws.
     */
    public List<String> getStringList(String key)
    {
        Object value = values.get(key);

        if(value instanceof List)
        {
            return (List<String>) value;
        }

        List<String> result = new ArrayList<>();

        if(value instanceof JSONArray)
        {
            for(int i = 0; i < ((JSONArray) value).length(); ++i)
            {
                try
                {
                    result.add(((JSONArray) value).getString(i));
                }
                catch(JSONException e)
                {
                    //nop
                }
            }
            return result;
        }

        // Reached for an absent key and for any other type, such as a String or an Integer.
        return null;
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public JSONObject toJson()
    {
        return e.n(values);
    }

    public static class TagsBuilder
    {
        public final Map<String, Object> values = new HashMap<>();

        public static Map valuesOf(TagsBuilder builder)
        {
            return builder.values;
        }

        public TagsData build()
        {
            return new TagsData(this);
        }

        public TagsBuilder putString(String key, String value)
        {
            values.put(key, value);
            return this;
        }

        public TagsBuilder putInt(String key, int value)
        {
            values.put(key, value);
            return this;
        }

        public TagsBuilder putBoolean(String key, boolean value)
        {
            values.put(key, value);
            return this;
        }

        public TagsBuilder putAllFromJson(JSONObject json)
        {
            Iterator<String> keys = json.keys();
            while(keys.hasNext())
            {
                String key = keys.next();
                // opt keeps the raw value, so nested arrays stay JSONArray for getStringList to
                // convert; a key already present is overwritten.
                values.put(key, json.opt(key));
            }
            return this;
        }

        public TagsBuilder incrementValue(String key, int value)
        {
            // Stores an operation map instead of a number. For example, incrementValue("visits",
            // 2) stores visits -> {operation=increment, value=2}, replacing any earlier value for
            // that key.
            Map<String, Object> valueMap = new HashMap<>();
            valueMap.put("operation", "increment");
            valueMap.put("value", value);

            values.put(key, valueMap);
            return this;
        }
    }
}
