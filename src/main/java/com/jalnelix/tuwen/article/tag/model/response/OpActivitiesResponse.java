/*
 * Response model for the activity list: paging and validity fields, a server time and the items,
 * each describing one tag's texts, image, dates and page link.
 */
package com.jalnelix.tuwen.article.tag.model.response;

import java.io.Serializable;
import java.util.List;

/**
 * 运营活动返回Response
 */

public class OpActivitiesResponse implements Serializable {
    public int totalCount;
    public boolean valid;
    public boolean nextPage;
    /**
     * OperationAdapter reads tagImgUrl, tagDesc, tagSubName and tagButtonName from each element.
     */
    public List<ActivityList> items;
    public String serverTime;

    public static class ActivityList implements Serializable {
        /* 标签id */
        public String tagId;
        /* 标签名 */
        public String tagName;
        /* 标签描述 */
        public String tagDesc;
        /* 角标 */
        public String tagSubName;
        /* 按钮文字内容 */
        public String tagButtonName;
        /* 标签页缩略图url */
        public String tagImgUrl;
        /* 投稿开始时间 */
        public String tagStartDate;
        /* 投稿结束时间 */
        public String tagEndDate;
        /* 标签页面url */
        public String tagPageUrl;
    }
}
