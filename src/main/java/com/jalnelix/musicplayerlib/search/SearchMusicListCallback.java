/*
 * Routes a music search response to the activity: a list goes to showSearchResult, and a null
 * response, a null list or a request error each lead to showNoData.
 */
package com.jalnelix.musicplayerlib.search;

import com.jalnelix.musicplayerlib.vap.QueryMusicListRespDTO;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

class SearchMusicListCallback extends SimpleCallback<QueryMusicListRespDTO> {
    final SearchActivity activity;

    SearchMusicListCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleSuccess(QueryMusicListRespDTO responseData) {
        if (responseData == null || responseData.musicList == null) {
            activity.showNoData();
            return;
        }

        // An empty but non-null list still reaches showSearchResult, not showNoData.
        activity.showSearchResult(responseData.musicList);
    }

    @Override
    public void handleError(Status status) {
        activity.showNoData();
    }
}
