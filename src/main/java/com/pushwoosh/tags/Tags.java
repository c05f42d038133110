/*
 * Static factories for TagsData. They return either one shared empty instance, a builder filled
 * with every key of a JSON object, or a builder holding a single increment operation for one key.
 */
package com.pushwoosh.tags;

import org.json.JSONObject;

public final class Tags
{
    public static TagsData getDefaultTags()
    {
        return EmptyTagsHolder.getEmpty();
    }

    public static TagsData fromJson(JSONObject json)
    {
        TagsData.TagsBuilder tagsBuilder = new TagsData.TagsBuilder();
        tagsBuilder.putAllFromJson(json);
        return tagsBuilder.build();
    }

    public static TagsData incrementTag(final String key, final int value)
    {
        TagsData.TagsBuilder tagsBuilder = new TagsData.TagsBuilder();
        tagsBuilder.incrementValue(key, value);
        return tagsBuilder.build();
    }

    public static class EmptyTagsHolder
    {
        /**
         * Built once when EmptyTagsHolder is loaded, so every getDefaultTags call returns this
         * same object and shares its values map.
         */
        public static final TagsData EMPTY = new TagsData.TagsBuilder().build();

        public static TagsData getEmpty()
        {
            return EMPTY;
        }
    }
}
