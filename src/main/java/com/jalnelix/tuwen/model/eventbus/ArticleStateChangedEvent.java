/*
 * Carries an article id with its new isPublic value; the constructor takes the id first, then the
 * value.
 */
package com.jalnelix.tuwen.model.eventbus;

import java.io.Serializable;

public class ArticleStateChangedEvent implements Serializable{
    public int isPublic;
    public String articleId;

    public ArticleStateChangedEvent(String articleId, int isPublic) {
        this.articleId = articleId;
        this.isPublic = isPublic;
    }
}
