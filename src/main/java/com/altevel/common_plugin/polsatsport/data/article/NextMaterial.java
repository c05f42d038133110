/*
 * Adapts three intent strings to the MediaItem type that the next-material overlay takes: the
 * title, subtitle and image map to them, and the rating and year are fixed.
 */
package com.altevel.common_plugin.polsatsport.data.article;

import pl.prinodex.flexidataadapter.media.uiobjects.MediaItem;

/**
 * The material the next-material overlay offers: its title, category and image.
 */
public class NextMaterial extends MediaItem {
    private final String title;
    private final String category;
    private final String imageUrl;

    public NextMaterial(String title, String category, String imageUrl) {
        this.title = title;
        this.category = category;
        this.imageUrl = imageUrl;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /** The category line. */
    @Override
    public String getSubtitle() {
        return category;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public int getRating() {
        // No rating or year is known for an item built from intent strings, so both report 0.
        return 0;
    }

    @Override
    public int getYear() {
        return 0;
    }
}
