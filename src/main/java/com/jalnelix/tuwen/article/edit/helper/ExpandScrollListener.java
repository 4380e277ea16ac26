/*
 * Passes RecyclerView scroll callbacks on to each attached child whose ViewHolder is an
 * ExpandBindViewHolder, so expandable items can react to scroll state and scroll distance.
 */
package com.jalnelix.tuwen.article.edit.helper;

import android.support.v7.widget.RecyclerView;

import com.jalnelix.tuwen.article.edit.widget.ExpandBindViewHolder;

/**
 * 展开收缩组件使用OnScrollListener接收滚动事件
 */
class ExpandScrollListener extends RecyclerView.OnScrollListener {
    final EditTouchHelper helper;

    ExpandScrollListener(EditTouchHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Only children currently attached are visited, from last to first; holders of other types
        // are skipped.
        for (int i = recyclerView.getChildCount() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (viewHolder instanceof ExpandBindViewHolder) {
                ((ExpandBindViewHolder) viewHolder).onScrollStateChanged(recyclerView, newState);
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Same walk as above; dx and dy are passed on unchanged as the pixels scrolled since the
        // previous callback.
        for (int i = recyclerView.getChildCount() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (viewHolder instanceof ExpandBindViewHolder) {
                ((ExpandBindViewHolder) viewHolder).onScrolled(recyclerView, dx, dy);
            }
        }
    }
}
