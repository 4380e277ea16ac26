/*
 * Forwards a search-button click to the activity's onSearchClicked; the activity reference is
 * fixed at creation through the static factory.
 */
package com.jalnelix.musicplayerlib.search;

import android.view.View;

final class SearchButtonClickListener implements View.OnClickListener {
    private final SearchActivity activity;

    private SearchButtonClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(SearchActivity activity) {
        return new SearchButtonClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onSearchClicked(view);
    }
}
