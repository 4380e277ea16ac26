/*
 * Extends the article detail response with an optional tag action, which holds a display status to
 * compare with the STATUS constants and the text to show.
 */
package com.jalnelix.tuwen.article.extra;

import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;

import java.io.Serializable;

/**
 * 文章扩展信息
 */
public class GetArticleDetailExtraResponse extends GetArticleDetailResponse implements Serializable {
    public static final int STATUS_OK = 1;
    public static final int STATUS_NO_ACTIVITY = 2; //没有活动
    public static final int STATUS_ALREADY_ATTEND = 3; //已参与活动

    public static class TagAction implements Serializable {
        // 如何展示
        public int status;
        // 展示的文案
        public String actionName;
    }

    public TagAction tagAction;
}
