/*
 * Serializable request fields for the add-comment call, all public strings left null unless set.
 */
package com.jalnelix.tuwen.article.comment.model.request;

import java.io.Serializable;

public class AddCommentParam implements Serializable{
    public String articleId;
    public String parentId;
    public String content;
    public String parentAuthorId;
}
