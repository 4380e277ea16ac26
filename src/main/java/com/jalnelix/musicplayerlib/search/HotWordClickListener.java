/*
 * Relays a tap on a hot-word chip to the adapter, which searches for that word and records the
 * click with the word attached.
 */
package com.jalnelix.musicplayerlib.search;

import android.view.View;

final class HotWordClickListener implements View.OnClickListener {

    private final SearchHistoryAdapter adapter;
    private final String word;

    private HotWordClickListener(SearchHistoryAdapter adapter, String word) {
        this.adapter = adapter;
        this.word = word;
    }

    public static View.OnClickListener create(SearchHistoryAdapter adapter, String word) {
        return new HotWordClickListener(adapter, word);
    }

    @Override
    public void onClick(View view) {
        adapter.searchHotWord(word, view);
    }
}
