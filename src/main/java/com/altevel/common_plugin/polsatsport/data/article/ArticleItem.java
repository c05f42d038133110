/*
 * Holds one share target's icon, title and link with an ArticleAction; ShareAdapter binds icon and
 * title and passes the whole item to its listener.
 */
package com.altevel.common_plugin.polsatsport.data.article;

import android.graphics.drawable.Drawable;

public class ArticleItem {

    /**
     * Stays DEFAULT under the three-argument constructor; only the four-argument one sets another
     * action.
     */
    public ArticleAction action = ArticleAction.DEFAULT;
    public Drawable icon;
    public String title;
    public String link;

    public ArticleItem(Drawable icon, String title, String link) {
        this.icon = icon;
        this.title = title;
        this.link = link;
    }

    public ArticleItem(ArticleAction action, Drawable icon, String title, String link) {
        this.action = action;
        this.icon = icon;
        this.title = title;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }

    public ArticleAction getAction() {
        return action;
    }
}
