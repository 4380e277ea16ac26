/*
 * Reuses the fish footer but hides its text again after COMPLETE, so only ERROR shows text. Retry
 * clicks are taken on the whole footer through LoadMoreRetryClickListener.
 */
package com.jalnelix.tuwen.ui.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * A footer that shows no "no more" text when the list is complete.
 */
public class NoCompleteLoadMoreViewHolder extends FishLoadMoreViewHolder {

    public NoCompleteLoadMoreViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected void onStateChanged(State oldState, State newState) {
        super.onStateChanged(oldState, newState);
        // Runs after the parent has made the text visible for COMPLETE.
        if (newState == State.COMPLETE) {
            txtComplete.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRetryListener(View.OnClickListener listener) {
        itemView.setOnClickListener(new LoadMoreRetryClickListener(this, listener));
    }
}
