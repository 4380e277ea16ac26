/*
 * Request body for creating a feedback entry: the reply id it answers and the text content, both
 * printed by toString.
 */
package com.jalnelix.android.feedback.vap.model;

import java.io.Serializable;

/**
 * 写投诉信息请求
 *
 */
public class CreateFeedbackRequest implements Serializable {
    /** 回复id */
    public long replyId;
    /** 回复内容 */
    public String content;

    @Override
    public String toString() {
        return "CreateFeedbackRequest{" +
                "replyId=" + replyId +
                ", content='" + content + '\'' +
                '}';
    }
}
