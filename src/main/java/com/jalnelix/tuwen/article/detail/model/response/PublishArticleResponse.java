/*
 * Returns the article detail fields on publish, plus a review-submission message.
 */
package com.jalnelix.tuwen.article.detail.model.response;

import java.io.Serializable;

public class PublishArticleResponse extends GetArticleDetailResponse implements Serializable {
    /**
     * 提交审核成功提示语
     */
    public String auditMessage;
}
