/*
 * Forwards a back-button click to the search activity's onBackClicked, keeping the activity
 * reference for the listener's lifetime.
 */
package com.jalnelix.musicplayerlib.search;

import android.view.View;

final class SearchBackClickListener implements View.OnClickListener {
    private final SearchActivity activity;

    private SearchBackClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(SearchActivity activity) {
        return new SearchBackClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onBackClicked(view);
    }
}
