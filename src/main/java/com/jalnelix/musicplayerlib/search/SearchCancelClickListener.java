/*
 * Forwards a click on the cancel control to the activity's onClearClicked, so the activity alone
 * decides what clearing does.
 */
package com.jalnelix.musicplayerlib.search;

import android.view.View;

final class SearchCancelClickListener implements View.OnClickListener {
    private final SearchActivity activity;

    private SearchCancelClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(SearchActivity activity) {
        return new SearchCancelClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onClearClicked(view);
    }
}
