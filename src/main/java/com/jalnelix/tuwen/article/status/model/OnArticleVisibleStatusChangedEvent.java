package com.jalnelix.tuwen.article.status.model;

/**
 * Posted when an article's visibility (status: its isPublic value) or audit status has changed.
 */
public class OnArticleVisibleStatusChangedEvent {
    /**
     * There is no constructor, so whoever posts the event fills in all three fields first.
     */
    public String articleId;
    public int status;
    public int auditStatus;
}
