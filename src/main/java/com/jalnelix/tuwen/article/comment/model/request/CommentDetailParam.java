/*
 * Paging request for the comment list, defaulting to page 1 with 20 items per page until callers
 * overwrite the fields.
 */
package com.jalnelix.tuwen.article.comment.model.request;

import java.io.Serializable;

public class CommentDetailParam implements Serializable{
    private static final int DEF_PAGE_SIZE = 20;
    public String articleId;
    public int pageNumber = 1;
    public int pageSize = DEF_PAGE_SIZE;
}
