package com.jalnelix.tuwen.column.my.myarticle.data;

/**
 * Posted when an article in the list is long-pressed.
 */
public class ArticleItemLongClickEvent {
    /**
     * Handed to deleteArticle only if the user confirms the dialog.
     */
    public String articleId;
}
