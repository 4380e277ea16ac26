/*
 * Forwards a tap on the clear-all button to the history adapter, along with the header row's view
 * holder.
 */
package com.jalnelix.musicplayerlib.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class ClearAllHistoryClickListener implements View.OnClickListener {

    private final SearchHistoryAdapter adapter;
    /**
     * Kept so the adapter reads the header's adapter position when the tap happens, not when the
     * row was bound.
     */
    private final RecyclerView.ViewHolder holder;

    private ClearAllHistoryClickListener(SearchHistoryAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    public static View.OnClickListener create(SearchHistoryAdapter adapter, RecyclerView.ViewHolder holder) {
        return new ClearAllHistoryClickListener(adapter, holder);
    }

    @Override
    public void onClick(View view) {
        adapter.clearAllHistory(holder, view);
    }
}
