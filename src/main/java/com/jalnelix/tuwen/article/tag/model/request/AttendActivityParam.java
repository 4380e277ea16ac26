/*
 * Request body naming the article and the activity tag it joins.
 */
package com.jalnelix.tuwen.article.tag.model.request;

import java.io.Serializable;

public class AttendActivityParam implements Serializable {
    /* 文章ID */
    public String articleId;
    /* 活动ID */
    public String tagId;
}
