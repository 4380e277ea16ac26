/*
 * Forwards a tap on a row's button to the adapter's listener as onItemDelete with that row's
 * position. It does nothing when no listener is set.
 */
package com.jalnelix.tuwen.article.tag.adapter;

import android.view.View;

/**
 * 投稿按钮的事件响应
 */
class ButtonClickListener implements View.OnClickListener {
    final OperationAdapter adapter;
    final OperationAdapter.ViewHolder holder;

    ButtonClickListener(OperationAdapter adapter, OperationAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time, so it follows moves made after the row was bound.
        if (adapter.listener != null) {
            adapter.listener.onItemDelete(holder.getAdapterPosition());
        }
    }
}
