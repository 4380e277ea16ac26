/*
 * Query parameters for fetching an article's details; unless a caller changes them, commentCount
 * and praiseCount start at 1 and visit starts at 0.
 */
package com.jalnelix.tuwen.article.detail.model.request;

import java.io.Serializable;

public class GetArticleDetailParam implements Serializable {

    /**
     * 文章ID
     */
    public String articleId;

    /**
     * 评论数
     */
    public int commentCount = 1;

    /**
     * 点赞数
     */
    public int praiseCount = 1;

    /**
     * 是否计入访客
     */
    public int visit = 0;
}
