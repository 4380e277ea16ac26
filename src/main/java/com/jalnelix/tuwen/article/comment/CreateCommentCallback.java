/*
 * Handles the reply to posting a new comment from the create-comment screen. An error hides
 * loading and shows the status message as a toast, and it leaves the screen open for another try.
 */
package com.jalnelix.tuwen.article.comment;

import android.app.Activity;

import com.jalnelix.tuwen.article.comment.model.response.AddCommentResponse;
import com.jalnelix.tuwen.model.eventbus.CommentCountChangedEvent;
import com.jalnelix.tuwen.utils.ToastUtils;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

import org.greenrobot.eventbus.EventBus;

class CreateCommentCallback extends SimpleCallback<AddCommentResponse> {
    final CreateCommentActivity activity;

    CreateCommentCallback(CreateCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleSuccess(AddCommentResponse addCommentResponse) {
        activity.hideLoading();
        // Unlike the detail screen, this posts the count-changed event on every success, including
        // status -2 held for review, and it does so before the optional review toast.
        EventBus.getDefault().post(new CommentCountChangedEvent(true));
        if (addCommentResponse.status == -2) {
            ToastUtils.showToast(activity, "您的评论已提交,正在审核中,请耐心等待");
        }
        // RESULT_OK tells the calling screen that a comment was submitted, just before this
        // activity finishes.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void handleError(Status status) {
        activity.hideLoading();
        ToastUtils.showToast(activity, activity.getErrorMessage(status));
    }
}
