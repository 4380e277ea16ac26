/*
 * Forwards clicks on a load-more footer to the wrapped listener only while the holder is in the
 * ERROR state, so taps in any other state do nothing.
 */
package com.jalnelix.tuwen.ui.view;

import android.view.View;

import com.jalnelix.tuwen.ui.adapter.LoadMoreWrapper;

class LoadMoreRetryClickListener
        implements View.OnClickListener {
    final NoCompleteLoadMoreViewHolder holder;
    final View.OnClickListener listener;

     LoadMoreRetryClickListener(
            NoCompleteLoadMoreViewHolder holder,
            View.OnClickListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if(holder.getState() == LoadMoreWrapper.LoadMoreViewHolder.State.ERROR){
            listener.onClick(v);
        }
    }
}
