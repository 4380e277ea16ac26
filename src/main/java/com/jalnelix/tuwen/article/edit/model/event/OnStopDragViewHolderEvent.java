/*
 * Immutable event naming the BaseTalkViewHolder whose drag ended, matching the holder type of
 * OnStartDragViewHolderEvent.
 */
package com.jalnelix.tuwen.article.edit.model.event;

import com.jalnelix.tuwen.article.edit.widget.BaseTalkViewHolder;

import java.io.Serializable;

public class OnStopDragViewHolderEvent implements Serializable {
    public final BaseTalkViewHolder viewHolder;

    public OnStopDragViewHolderEvent(BaseTalkViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }
}
