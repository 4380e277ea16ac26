package com.jalnelix.tuwen.article.detail.model.request;

import java.io.Serializable;

/**
 * Changes the visibility of one article; isPublic takes one of the ArticlePermission values.
 */
public class UpdateArticleAttrParam implements Serializable {
    /**
     * 文章id
     */
    public String articleId;

    /**
     * 修改可见状态 。
     * PRIVATE =2 //私密
     * NOT_PUBLIC = 0 //不公开
     * PUBLIC = 1 //公开
     */
    public int isPublic;
}
