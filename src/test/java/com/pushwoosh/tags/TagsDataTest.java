/*
 * Builds tags holding a string, an int, a boolean and a JSON array, and checks that toJson keeps
 * each value with its type. It also checks that the array can be read back as a string list, and
 * that incrementTag yields an object holding an increment operation and its value.
 */
package com.pushwoosh.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TagsDataTest {

    @Test
    public void tagsOfEachValueTypeBecomeJson() throws Exception {
        TagsData tags = new TagsData.TagsBuilder()
                .putString("name", "Ala").putInt("age", 7).putBoolean("vip", true)
                .putAllFromJson(new JSONObject("{\"langs\":[\"pl\",\"en\"]}"))
                .build();

        JSONObject json = tags.toJson();
        JSONObject increment = Tags.incrementTag("visits", 2).toJson().getJSONObject("visits");

        assertEquals("Ala", json.getString("name"));
        assertEquals(7, json.getInt("age"));
        assertTrue(json.getBoolean("vip"));
        // The array keeps its order: index 1 is its second element, "en".
        assertEquals("en", json.getJSONArray("langs").getString(1));
        assertEquals(Arrays.asList("pl", "en"), tags.getStringList("langs"));
        assertEquals("increment", increment.getString("operation"));
        assertEquals(2, increment.getInt("value"));
    }
}
