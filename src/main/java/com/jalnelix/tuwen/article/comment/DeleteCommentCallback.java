/*
 * Reports the outcome of deleting one comment to the comment list view. It passes the stored
 * comment id on success and the status on error. The view is fetched from the presenter on each
 * reply, and nothing happens if it is null.
 */
package com.jalnelix.tuwen.article.comment;

import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

class DeleteCommentCallback extends SimpleCallback<Void> {
    final CommentListPresenter presenter;
    final String commentId;

    DeleteCommentCallback(CommentListPresenter presenter, String commentId) {
        this.presenter = presenter;
        this.commentId = commentId;
    }

    @Override
    public void handleSuccess(Void aVoid) {
        CommentListView view = presenter.getView();
        if (view != null) {
            view.showCommentDeleted(commentId);
        }
    }

    @Override
    public void handleError(Status status) {
        CommentListView view = presenter.getView();
        if (view != null) {
            view.showDeleteError(status);
        }
    }
}
