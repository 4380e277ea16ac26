/*
 * Response to a create call: a success flag and the resulting FeedbackItem, whose own toString is
 * nested inside this one's output.
 */
package com.jalnelix.android.feedback.vap.model;

import java.io.Serializable;

/**
 * 创建投诉响应
 *
 */
public class CreateFeedbackResponse implements Serializable {
    /*
     * 是否插入成功
     */
    public boolean result;
    /*
     * 当前反馈信息
     */
    public FeedbackItem feedbackDO;

    @Override
    public String toString() {
        return "CreateFeedbackResponse{" +
                "result=" + result +
                ", feedbackDO=" + feedbackDO +
                '}';
    }
}
