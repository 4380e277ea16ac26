/*
 * Immutable request that accepts any RecyclerView.ViewHolder, not only the project's own holder
 * types, as the holder to focus.
 */
package com.jalnelix.tuwen.article.edit.model.event;

import android.support.v7.widget.RecyclerView;

import java.io.Serializable;

public class RequestFocusViewHolderEvent implements Serializable {
    public final RecyclerView.ViewHolder viewHolder;

    public RequestFocusViewHolderEvent(RecyclerView.ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }
}
