/*
 * Handles the hot-words response: a non-empty list is handed to the activity to display, while a
 * null or empty response, or a request error, changes nothing.
 */
package com.jalnelix.musicplayerlib.search;

import com.jalnelix.musicplayerlib.vap.QueryMusicHotWordsRespDTO;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

class SearchHotWordsCallback extends SimpleCallback<QueryMusicHotWordsRespDTO> {
    final SearchActivity activity;

    SearchHotWordsCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleSuccess(QueryMusicHotWordsRespDTO responseData) {
        if (responseData != null && responseData.hotwords != null && responseData.hotwords.size() > 0) {
            activity.showHotKeywords(responseData.hotwords);
        }
    }

    @Override
    public void handleError(Status status) {
        // ignore
    }
}
