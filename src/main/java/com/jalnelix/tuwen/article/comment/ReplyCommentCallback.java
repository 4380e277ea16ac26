/*
 * Handles the reply to answering a comment from the reply dialog. Success hides loading, shows a
 * review toast when status is -2, posts a ReplyCommentSuccessEvent for any status, and closes the
 * dialog. An error hides loading and shows the message as a toast, keeping the dialog and its
 * typed text open for resubmission.
 */
package com.jalnelix.tuwen.article.comment;

import com.jalnelix.tuwen.article.comment.model.response.AddCommentResponse;
import com.jalnelix.tuwen.model.eventbus.ReplyCommentSuccessEvent;
import com.jalnelix.tuwen.utils.ToastUtils;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

import org.greenrobot.eventbus.EventBus;

class ReplyCommentCallback extends SimpleCallback<AddCommentResponse> {
    final ReplyCommentDialog dialog;

    ReplyCommentCallback(ReplyCommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleSuccess(AddCommentResponse response) {
        dialog.dismissLoading();
        if (response.status == -2) {
            ToastUtils.showToast(dialog.getContext(), "您的评论已提交,正在审核中,请耐心等待");
        }
        EventBus.getDefault().post(new ReplyCommentSuccessEvent());
        dialog.dismiss();
    }

    @Override
    public void handleError(Status status) {
        dialog.dismissLoading();
        ToastUtils.showToast(dialog.getContext(), dialog.getErrorMessage(status));
    }
}
