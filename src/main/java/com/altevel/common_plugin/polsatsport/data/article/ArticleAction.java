/*
 * Kinds of action an ArticleItem can carry; items start as DEFAULT.
 */
package com.altevel.common_plugin.polsatsport.data.article;

public enum ArticleAction {

    DEFAULT, COPY_LINK

}
