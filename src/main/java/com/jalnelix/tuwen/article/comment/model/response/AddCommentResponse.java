/*
 * Result of adding a comment; commentId is an int here, while the list models hold comment ids as
 * strings.
 */
package com.jalnelix.tuwen.article.comment.model.response;

import java.io.Serializable;

public class AddCommentResponse implements Serializable{
    public int status;
    public int commentId;
}
