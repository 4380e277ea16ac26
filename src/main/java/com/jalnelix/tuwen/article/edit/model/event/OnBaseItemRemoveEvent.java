/*
 * Immutable event reporting a removed BaseItem together with the adapter position it held.
 */
package com.jalnelix.tuwen.article.edit.model.event;

import com.jalnelix.tuwen.article.edit.item.BaseItem;

import java.io.Serializable;

public class OnBaseItemRemoveEvent implements Serializable {
    public final int adapterPosition;
    public final BaseItem baseItem;

    /**
     * Arguments are item first, position second, the reverse of the insert event's order.
     */
    public OnBaseItemRemoveEvent(BaseItem baseItem, int adapterPosition) {
        this.baseItem = baseItem;
        this.adapterPosition = adapterPosition;
    }
}
