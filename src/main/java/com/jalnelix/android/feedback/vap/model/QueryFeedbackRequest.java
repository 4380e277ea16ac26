/*
 * Paging request for the feedback list, defaulting to page number 1 and page size 20. time stays
 * null unless set, and toString prints it quoted.
 */
package com.jalnelix.android.feedback.vap.model;

import java.io.Serializable;

/**
 * 查询投诉信息请求
 *
 */
public class QueryFeedbackRequest implements Serializable {
    /**
     * 页码
     */
    public int pageNumber = 1;
    /**
     * 每页大小
     */
    public int pageSize = 20;
    /**
     * 查询时间
     */
    public String time = null;

    @Override
    public String toString() {
        return "QueryFeedbackRequest{" +
                "pageNumber=" + pageNumber +
                ", pageSize=" + pageSize +
                ", time='" + time + '\'' +
                '}';
    }
}
