/*
 * Carries the id of one article, set once through the constructor.
 */
package com.jalnelix.tuwen.model.eventbus;

import java.io.Serializable;

public class DeleteArticleEvent implements Serializable {

    public String articleId;

    public DeleteArticleEvent(String articleId) {
        this.articleId = articleId;
    }
}
