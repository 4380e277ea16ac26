/*
 * Handles the server's reply to a new feedback message: a successful result carrying the created
 * item is time-formatted, appended to the list and scrolled into view. A null response, a false
 * result or a missing item all end in handleError, which only shows a failure toast.
 */
package com.jalnelix.android.feedback;

import android.widget.Toast;

import com.jalnelix.android.feedback.datetime.FeedbackTimeFormatter;
import com.jalnelix.android.feedback.vap.model.CreateFeedbackResponse;
import com.jalnelix.android.feedback.vap.model.FeedbackItem;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

/**
 * 类CreateFeedbackCallback.java的实现描述：创建反馈回调
 */
class CreateFeedbackCallback extends SimpleCallback<CreateFeedbackResponse> {

    final WDFeedbackActivity activity;

    CreateFeedbackCallback(WDFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleSuccess(CreateFeedbackResponse response) {
        // All three failure branches pass null, so handleError must not depend on the status it
        // receives.
        if (response != null) {
            if (response.result) {
                final FeedbackItem feedbackDO = response.feedbackDO;
                if (feedbackDO != null) {
                    //1. 格式化时间
                    FeedbackTimeFormatter.updateFormatTime(feedbackDO);
                    //2. 跟新UI
                    activity.adapter.appendItem(feedbackDO);
                    //滚动到底部
                    activity.recyclerView.scrollToPosition(activity.adapter.getItemCount() - 1);
                } else {
                    handleError(null);
                }
            } else {
                handleError(null);
            }
        } else {
            handleError(null);
        }
    }

    @Override
    public void handleError(Status status) {
        // The status, null or not, is ignored; the user only learns that sending failed.
        Toast.makeText(activity, R.string.wdfeedback_tip_fail, Toast.LENGTH_SHORT).show();
    }
}
