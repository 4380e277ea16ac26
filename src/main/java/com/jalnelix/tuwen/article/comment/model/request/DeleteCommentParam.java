/*
 * Carries the single comment id that the delete call sends.
 */
package com.jalnelix.tuwen.article.comment.model.request;

import java.io.Serializable;

public class DeleteCommentParam implements Serializable{
    public String commentId;
}
