/*
 * Immutable scroll request built either from a position, which leaves baseItem null, or from a
 * BaseItem, which leaves position at 0.
 */
package com.jalnelix.tuwen.article.edit.model.event;

import com.jalnelix.tuwen.article.edit.item.BaseItem;

import java.io.Serializable;

public class RequestScrollToPositionEvent implements Serializable {
    public final int position;
    public final BaseItem baseItem;

    public RequestScrollToPositionEvent(int position) {
        this.position = position;
        this.baseItem = null;
    }

    /**
     * Check baseItem for null to tell the two forms apart, because 0 is also a real position.
     */
    public RequestScrollToPositionEvent(BaseItem baseItem) {
        this.baseItem = baseItem;
        this.position = 0;
    }
}
