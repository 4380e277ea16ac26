/*
 * Kinds of article editor plugins; the group-album plugin reports CLOUD_IMG.
 */
package com.jalnelix.tuwen.article.edit.plugin;

public enum ArticlePluginType {
    TXT,
    IMG,
    CLOUD_IMG,
    VIDEO,
    LOCATION,
    MUSIC,
    DIVIDER,
    VOTE,
    HYPERLINK,
    MORE,
}
