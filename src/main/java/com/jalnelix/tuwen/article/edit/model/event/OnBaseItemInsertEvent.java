/*
 * Immutable event reporting that a list of BaseItem objects was inserted, starting at an adapter
 * position.
 */
package com.jalnelix.tuwen.article.edit.model.event;

import com.jalnelix.tuwen.article.edit.item.BaseItem;

import java.io.Serializable;
import java.util.List;

public class OnBaseItemInsertEvent implements Serializable {
    public final int adapterPosition;
    public final List<BaseItem> insertBaseItemList;

    public OnBaseItemInsertEvent(int adapterPosition, List<BaseItem> insertBaseItemList) {
        this.adapterPosition = adapterPosition;
        // The list reference is kept as passed, so later changes to the caller's list show through
        // this field.
        this.insertBaseItemList = insertBaseItemList;
    }
}
