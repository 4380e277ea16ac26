/*
 * Reports the outcome of an article delete request to the presenter's view: a successful response
 * triggers onArticleDeleted, and anything else shows a message.
 */
package com.jalnelix.tuwen.musicalbum.detail;

import com.jalnelix.tuwen.article.detail.model.response.DeleteArticleResponse;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

class DeleteArticleCallback extends SimpleCallback<DeleteArticleResponse> {
    final MusicAlbumDetailPresenter presenter;

    DeleteArticleCallback(MusicAlbumDetailPresenter musicAlbumDetailPresenter) {
        this.presenter = musicAlbumDetailPresenter;
    }

    @Override
    public void handleSuccess(DeleteArticleResponse deleteArticleResponse) {
        // A null body and a body with success false are both treated as failure and shown as an
        // empty message.
        if (deleteArticleResponse == null || !deleteArticleResponse.success) {
            this.presenter.getView().showMessage("");
        } else {
            this.presenter.getView().onArticleDeleted();
        }
    }

    @Override
    public void handleError(Status status) {
        // A null status also yields an empty message rather than a dereference.
        this.presenter.getView().showMessage(status == null ? "" : status.getDescription());
    }
}
