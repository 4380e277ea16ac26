/*
 * Finishes a feedback submission: success and error both show the same thank-you toast through the
 * presenter's context and switch the presenter's view out of loading, so the user sees identical
 * feedback either way.
 */
package com.jalnelix.tuwen.hyperlink;

import com.jalnelix.android.feedback.vap.model.CreateFeedbackResponse;
import com.jalnelix.tuwen.utils.ToastUtils;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

class FeedbackSubmitCallback extends SimpleCallback<CreateFeedbackResponse> {
    final HyperlinkTransformPresenter presenter;

    FeedbackSubmitCallback(HyperlinkTransformPresenter transformPresenter) {
        presenter = transformPresenter;
    }

    @Override
    public void handleSuccess(CreateFeedbackResponse createFeedbackResponse) {
        ToastUtils.showToast(presenter.context, "感谢您的反馈，技术哥哥会加急处理~");
        // Loading is cleared whether or not the response is non-null and reports result true.
        presenter.getView().setLoading(false);
    }

    @Override
    public void handleError(Status status) {
        // Loading is cleared before the toast here, the reverse of the order on the success path.
        presenter.getView().setLoading(false);
        ToastUtils.showToast(presenter.context, "感谢您的反馈，技术哥哥会加急处理~");
    }
}
