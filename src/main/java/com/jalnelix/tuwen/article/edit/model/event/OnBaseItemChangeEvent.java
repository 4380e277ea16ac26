/*
 * Immutable event wrapping the single BaseItem that changed. The item reference is stored as
 * given.
 */
package com.jalnelix.tuwen.article.edit.model.event;

import com.jalnelix.tuwen.article.edit.item.BaseItem;

import java.io.Serializable;

/**
 * 长文编辑的item更改事件
 */

public class OnBaseItemChangeEvent implements Serializable {
    public final BaseItem baseItem;

    public OnBaseItemChangeEvent(BaseItem baseItem) {
        this.baseItem = baseItem;
    }
}
