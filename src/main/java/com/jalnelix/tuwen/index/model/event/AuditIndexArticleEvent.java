/*
 * A serializable event carrying an article id and an integer action code, both as public mutable
 * fields.
 */
package com.jalnelix.tuwen.index.model.event;

import java.io.Serializable;

public class AuditIndexArticleEvent implements Serializable {
    public String articleId;
    public int action;

    public AuditIndexArticleEvent(String articleId, int action) {
        this.articleId = articleId;
        this.action = action;
    }
}
