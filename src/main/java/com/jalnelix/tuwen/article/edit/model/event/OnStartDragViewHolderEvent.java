/*
 * Immutable event naming the BaseTalkViewHolder for which a drag begins. OnStopDragViewHolderEvent
 * carries the same holder type.
 */
package com.jalnelix.tuwen.article.edit.model.event;

import com.jalnelix.tuwen.article.edit.widget.BaseTalkViewHolder;

import java.io.Serializable;

public class OnStartDragViewHolderEvent implements Serializable {
    public final BaseTalkViewHolder bindViewHolder;

    public OnStartDragViewHolderEvent(BaseTalkViewHolder bindViewHolder) {
        this.bindViewHolder = bindViewHolder;
    }
}
