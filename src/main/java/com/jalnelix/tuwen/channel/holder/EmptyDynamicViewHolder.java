/*
 * Shows a fixed message for a channel with no activity entries; it takes no data.
 */
package com.jalnelix.tuwen.channel.holder;

import android.view.View;
import android.widget.TextView;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.adapter.BindableViewHolder;

/**
 * 空数据ViewHolder
 */

public class EmptyDynamicViewHolder extends BindableViewHolder<Void> {
    private TextView descView;

    public EmptyDynamicViewHolder(View itemView) {
        super(itemView);
        descView = itemView.findViewById(R.id.no_item_desc);
    }

    @Override
    public void bindData(Void data) {
        // The text is the same on every bind and ignores the argument.
        descView.setText("该频道还木有动态哦~");
    }
}
