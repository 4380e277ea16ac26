/*
 * Relays a tap on a history row's delete control to the adapter, which removes the word and
 * updates the visible rows.
 */
package com.jalnelix.musicplayerlib.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class HistoryWordRemoveClickListener implements View.OnClickListener {

    private final SearchHistoryAdapter adapter;
    private final String word;
    /**
     * The holder, not a fixed index, is kept because the adapter reads its current adapter
     * position when the click arrives.
     */
    private final RecyclerView.ViewHolder holder;

    private HistoryWordRemoveClickListener(SearchHistoryAdapter adapter, String word, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.word = word;
        this.holder = holder;
    }

    public static View.OnClickListener create(SearchHistoryAdapter adapter, String word, RecyclerView.ViewHolder holder) {
        return new HistoryWordRemoveClickListener(adapter, word, holder);
    }

    @Override
    public void onClick(View view) {
        adapter.removeHistoryWord(word, holder, view);
    }
}
