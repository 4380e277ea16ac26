/*
 * Forwards a tap anywhere on a row to the adapter's listener as onItemPreview with that row's
 * position. It does nothing when no listener is set.
 */
package com.jalnelix.tuwen.article.tag.adapter;

import android.view.View;

/**
 * 活动item条目的事件响应
 */
class ItemClickListener implements View.OnClickListener {
    final OperationAdapter adapter;
    final OperationAdapter.ViewHolder holder;

    ItemClickListener(OperationAdapter adapter, OperationAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time rather than at bind time.
        if (adapter.listener != null) {
            adapter.listener.onItemPreview(holder.getAdapterPosition());
        }
    }
}
