/*
 * Passes keyboard editor actions from the search field through to the activity.
 */
package com.jalnelix.musicplayerlib.search;

import android.view.KeyEvent;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    private final SearchActivity activity;

    private SearchEditorActionListener(SearchActivity activity) {
        this.activity = activity;
    }

    public static TextView.OnEditorActionListener create(SearchActivity activity) {
        return new SearchEditorActionListener(activity);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // The activity's result is returned unchanged; true tells the text view the action was
        // consumed, false lets its default handling run.
        return activity.onEditorAction(textView, actionId, event);
    }
}
