/*
 * When the holder's view is attached, its expand state is synced, but only for a holder with no
 * old position, bound data and an expand layout; detaching does nothing.
 */
package com.jalnelix.tuwen.article.edit.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class ExpandAttachListener implements View.OnAttachStateChangeListener {

    final ExpandBindViewHolder holder;

    ExpandAttachListener(ExpandBindViewHolder holder) {
        this.holder = holder;
    }

    @Override public void onViewAttachedToWindow(View v) {

        // 仅对没有旧位置的ViewHolder同步展开状态
        if (holder.getOldPosition() == RecyclerView.NO_POSITION
                && holder.data != null
                && holder.getExpandLayout() != null) {
            holder.syncExpandState();
        }
    }

    @Override public void onViewDetachedFromWindow(View v) {

    }
}
