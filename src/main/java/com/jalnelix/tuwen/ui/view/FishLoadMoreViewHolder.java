/*
 * Inflates the load-more footer and switches its two children by the wrapper's load state. The
 * fish path view is shown and animated only while LOADING. The text view is shown only for
 * COMPLETE or ERROR, with a different string for each. The constructor applies NORMAL once, so
 * both children start hidden.
 */
package com.jalnelix.tuwen.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.adapter.LoadMoreWrapper;

/**
 * The list footer: the swimming fish while loading, "no more" when complete, the retry text after
 * an error, nothing otherwise.
 */
public class FishLoadMoreViewHolder extends LoadMoreWrapper.LoadMoreViewHolder {
    protected final FishPathView fishPathView;
    protected final TextView txtComplete;

    public FishLoadMoreViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.rec_tab_item_load_more, parent, false));
        fishPathView = (FishPathView) itemView.findViewById(R.id.fish_path_view);
        txtComplete = (TextView) itemView.findViewById(R.id.txt_complete);
        // Applies NORMAL to NORMAL before any real state change arrives, so the fish is stopped
        // and hidden and the text is gone. This virtual call also runs any subclass override of
        // onStateChanged.
        onStateChanged(State.NORMAL, State.NORMAL);
    }

    @Override
    protected void onStateChanged(State oldState, State newState) {
        if (newState == State.LOADING) {
            fishPathView.setVisibility(View.VISIBLE);
            fishPathView.startAnimation();
        } else {
            // Ends the animation on every non-loading state, including this first NORMAL, before
            // hiding the view.
            fishPathView.finishAnimation();
            fishPathView.setVisibility(View.GONE);
        }
        if (newState == State.COMPLETE || newState == State.ERROR) {
            // The same text view serves both states: ERROR picks the error string and COMPLETE
            // picks the complete string.
            txtComplete.setText(newState == State.ERROR ? R.string.load_more_error : R.string.load_more_complete);
            txtComplete.setVisibility(View.VISIBLE);
        } else {
            txtComplete.setVisibility(View.GONE);
        }
    }
}
