/*
 * Immutable request pairing the item to be replaced with its replacement. Both references are
 * stored as given.
 */
package com.jalnelix.tuwen.article.edit.model.event;

import com.jalnelix.tuwen.article.edit.item.BaseItem;

import java.io.Serializable;

/**
 * 长文编辑界面，替换掉旧的item
 */

public class RequestChangeBaseItemEvent implements Serializable {
    public final BaseItem oldItem;
    public final BaseItem newItem;

    public RequestChangeBaseItemEvent(BaseItem oldItem, BaseItem newItem) {
        this.oldItem = oldItem;
        this.newItem = newItem;
    }
}
