/*
 * Request to insert BaseItem objects at a position. The list starts empty and is filled by the
 * sender after construction.
 */
package com.jalnelix.tuwen.article.edit.model.event;

import com.jalnelix.tuwen.article.edit.item.BaseItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 长文编辑界面，请求插入item
 */

public class RequestAddBaseItemEvent implements Serializable {
    /**
     * Sentinel value for insertPosition. -1 can never be a valid list index, so it stays distinct
     * from real positions.
     */
    public static final int ADD_BOTTOM_POSITION = -1;
    public final int insertPosition;
    public List<BaseItem> baseItemList;

    public RequestAddBaseItemEvent(int insertPosition) {
        this.insertPosition = insertPosition;
        this.baseItemList = new ArrayList<>();
    }

}
