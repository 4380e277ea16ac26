/*
 * Immutable request to insert images at a position. It holds image strings in a list stored by
 * reference.
 */
package com.jalnelix.tuwen.article.edit.model.event;

import java.io.Serializable;
import java.util.List;

/**
 * 请求插入图片列表
 */
public class RequestInsertImgUriListEvent implements Serializable {
    public final int insertPosition;
    public final List<String> imgUrlList;

    public RequestInsertImgUriListEvent(int insertPosition, List<String> imgUrlList) {
        this.insertPosition = insertPosition;
        this.imgUrlList = imgUrlList;
    }
}
