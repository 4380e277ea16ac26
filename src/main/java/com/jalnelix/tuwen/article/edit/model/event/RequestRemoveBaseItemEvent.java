/*
 * Immutable request identifying the item to delete by its BaseItem reference rather than by
 * adapter position.
 */
package com.jalnelix.tuwen.article.edit.model.event;

import com.jalnelix.tuwen.article.edit.item.BaseItem;

import java.io.Serializable;

/**
 * 删除item
 */

public class RequestRemoveBaseItemEvent implements Serializable {
    public final BaseItem baseItem;

    public RequestRemoveBaseItemEvent(BaseItem baseItem) {
        this.baseItem = baseItem;
    }
}
