/*
 * Immutable event describing a swap between two items, giving each item with its position.
 */
package com.jalnelix.tuwen.article.edit.model.event;

import com.jalnelix.tuwen.article.edit.item.BaseItem;

import java.io.Serializable;

public class OnBaseItemSwapEvent implements Serializable {
    public final int oldPosition;
    public final int newPosition;
    public final BaseItem oldItem;
    public final BaseItem newItem;

    /**
     * Arguments alternate position and item (oldPosition, oldItem, newPosition, newItem). This
     * differs from the field order, so match arguments by name when constructing.
     */
    public OnBaseItemSwapEvent(int oldPosition, BaseItem oldItem, int newPosition, BaseItem newItem) {
        this.oldPosition = oldPosition;
        this.oldItem = oldItem;
        this.newPosition = newPosition;
        this.newItem = newItem;
    }
}
