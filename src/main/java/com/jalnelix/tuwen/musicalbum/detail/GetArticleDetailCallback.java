/*
 * Receives article detail from the network, stores it on the presenter and hands it to the view.
 */
package com.jalnelix.tuwen.musicalbum.detail;

import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

class GetArticleDetailCallback extends SimpleCallback<GetArticleDetailResponse> {
    final MusicAlbumDetailPresenter presenter;

    GetArticleDetailCallback(MusicAlbumDetailPresenter musicAlbumDetailPresenter) {
        this.presenter = musicAlbumDetailPresenter;
    }

    @Override
    public void handleSuccess(GetArticleDetailResponse getArticleDetailResponse) {
        // Stored first so presenter code that runs after this call reads the latest detail; the
        // response is passed on unchecked, even if null.
        this.presenter.detailResponse = getArticleDetailResponse;
        this.presenter.getView().showArticleDetail(getArticleDetailResponse);
    }

    @Override
    public void handleError(Status status) {
    }
}
