/*
 * One feedback message. FeedbackTimeFormatter reads createTime as epoch milliseconds and fills
 * formatTime from it. roleType doubles as the adapter's view type: 0 uses the outgoing layout, 1
 * the incoming one, and the default -1 an empty placeholder. feedbackId defaults to -1 and replyId
 * to 0.
 */
package com.jalnelix.android.feedback.vap.model;

import java.io.Serializable;

/**
 * 具体投诉信息
 *
 */
public class FeedbackItem implements Serializable {
    /**
     * 投诉内容
     */
    public String content;

    /**
     * 创建时间
     */
    public long createTime;

    /**
     * 格式化时间，秒转昨天、
     */
    public String formatTime;

    /*
     * 投诉编号
     */
    public long feedbackId = -1;

    /**
     * 回复id
     */
    public long replyId = 0l;

    /**
     * 角色
     */
    public int roleType = -1;

    /**
     * 用户id
     */
    public String userId;

    @Override
    public String toString() {
        return "FeedbackItem{" +
                "content='" + content + '\'' +
                ", createTime=" + createTime +
                ", formatTime=" + formatTime +
                ", feedbackId=" + feedbackId +
                ", replyId=" + replyId +
                ", roleType=" + roleType +
                ", userId='" + userId + '\'' +
                '}';
    }
}
