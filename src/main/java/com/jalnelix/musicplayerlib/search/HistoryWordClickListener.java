/*
 * Relays a tap on a stored history word to the adapter, which starts a search for that word and
 * logs the click.
 */
package com.jalnelix.musicplayerlib.search;

import android.view.View;

final class HistoryWordClickListener implements View.OnClickListener {

    private final SearchHistoryAdapter adapter;
    /**
     * Fixed when the row is bound; a rebound row gets a new listener carrying its new word.
     */
    private final String word;

    private HistoryWordClickListener(SearchHistoryAdapter adapter, String word) {
        this.adapter = adapter;
        this.word = word;
    }

    public static View.OnClickListener create(SearchHistoryAdapter adapter, String word) {
        return new HistoryWordClickListener(adapter, word);
    }

    @Override
    public void onClick(View view) {
        adapter.searchHistoryWord(word, view);
    }
}
