/*
 * Reports a praise or collect action on an article. actionType takes ACTION_PRAISE (1) or
 * ACTION_COLLECT (2), and praisedAndCollected holds the flag for that action.
 */
package com.jalnelix.tuwen.model.eventbus;

import java.io.Serializable;

public class PraiseAndCollectEvent implements Serializable {
    public static final int ACTION_PRAISE = 1;
    public static final int ACTION_COLLECT = 2;

    public int actionType;
    public String articleId;
    public String page;//进入文章详情的来源页
    public boolean praisedAndCollected;

    /**
     * Sets page to an empty string rather than null, so receivers can call equals on it without a
     * null check.
     */
    public PraiseAndCollectEvent(int actionType, String articleId, boolean praisedAndCollected) {
        this(actionType, articleId, "", praisedAndCollected);
    }

    public PraiseAndCollectEvent(int actionType, String articleId, String page, boolean praisedAndCollected) {
        this.actionType = actionType;
        this.articleId = articleId;
        this.page = page;
        this.praisedAndCollected = praisedAndCollected;
    }
}
