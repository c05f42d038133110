/*
 * Mutable article record of slug, title, id and index. Only slug and id have setters, so title and
 * index are set through their public fields or stay null and 0.
 */
package com.altevel.common_plugin.polsatsport.data.article;

public class ArticleMetadata {

    public String slug;
    public String title;
    public String id;
    public int index;

    public ArticleMetadata() {
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public String getSlug() {
        return slug;
    }

    public String getId() {
        return id;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setId(String id) {
        this.id = id;
    }
}
