/*
 * Binds a list row that has no data: the holder only wraps its view, and binding with a Void
 * changes nothing.
 */
package com.jalnelix.tuwen.channel.manage.holder;

import android.view.View;

import com.jalnelix.tuwen.ui.adapter.BindableViewHolder;

public class ChannelEmptyHolder extends BindableViewHolder<Void> {
    public ChannelEmptyHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(Void data) {
        // Nothing to bind
    }
}
