/*
 * One page of query results: the items, whether another page exists, the overall count and the
 * server time as a string. items is null until assigned, a case updateFormatTimes returns early
 * on.
 */
package com.jalnelix.android.feedback.vap.model;

import java.io.Serializable;
import java.util.List;

/**
 * 查询投诉信息响应
 *
 */
public class QueryFeedbackResponse implements Serializable {
    /*
     * 是否下一页
     */
    public boolean nextPage;

    /*
     * 反馈信息
     */
    public List<FeedbackItem> items;

    /*
     * 总共个数
     */
    public long totalCount;

    /*
     * 服务器时间
     */
    public String serverTime;

    @Override
    public String toString() {
        return "QueryFeedbackResponse{" +
                "nextPage=" + nextPage +
                ", items=" + items +
                ", totalCount=" + totalCount +
                ", serverTime='" + serverTime + '\'' +
                '}';
    }
}
