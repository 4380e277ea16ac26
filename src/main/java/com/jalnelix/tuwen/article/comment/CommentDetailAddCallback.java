/*
 * Handles the reply to posting a comment from the comment detail screen. Both outcomes first hide
 * the activity's loading indicator. Success also clears the input box, and an error shows a toast
 * built by the activity's getErrorMessage.
 */
package com.jalnelix.tuwen.article.comment;

import com.jalnelix.tuwen.article.comment.model.response.AddCommentResponse;
import com.jalnelix.tuwen.model.eventbus.CommentCountChangedEvent;
import com.jalnelix.tuwen.utils.ToastUtils;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

import org.greenrobot.eventbus.EventBus;

class CommentDetailAddCallback extends SimpleCallback<AddCommentResponse> {
    final CommentDetailActivity activity;

    CommentDetailAddCallback(CommentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleSuccess(AddCommentResponse addCommentResponse) {
        activity.hideLoading();
        activity.commentInput.setText("");
        // Status -2 means the comment is held for review, so only a toast is shown and the list is
        // not reloaded. Status 0 posts a count-changed event and reloads the comments. Any other
        // status does nothing more.
        if (addCommentResponse.status == -2) {
            ToastUtils.showToast(activity, "您的评论已提交,正在审核中,请耐心等待");
        } else if (addCommentResponse.status == 0) {
            EventBus.getDefault().post(new CommentCountChangedEvent(true));
            activity.loadComments();
        }
    }

    @Override
    public void handleError(Status status) {
        activity.hideLoading();
        ToastUtils.showToast(activity, activity.getErrorMessage(status));
    }
}
