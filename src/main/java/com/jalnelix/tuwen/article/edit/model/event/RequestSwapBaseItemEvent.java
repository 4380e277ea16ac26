/*
 * Immutable request to swap the items at two positions. There is no check that the positions
 * differ or lie in range.
 */
package com.jalnelix.tuwen.article.edit.model.event;

import java.io.Serializable;

/**
 * 长文编辑的item交换位置事件
 */

public class RequestSwapBaseItemEvent implements Serializable {
    public final int fromPos;
    public final int toPos;

    public RequestSwapBaseItemEvent(int fromPos, int toPos) {
        this.fromPos = fromPos;
        this.toPos = toPos;
    }
}
