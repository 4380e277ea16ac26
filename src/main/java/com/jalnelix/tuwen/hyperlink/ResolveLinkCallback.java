/*
 * Receives the resolve-link outcome and hands it to the presenter's showResolveResult, carrying
 * the auto-parse flag given when the request was made.
 */
package com.jalnelix.tuwen.hyperlink;

import com.jalnelix.tuwen.hyperlink.service.RespResolveLink;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

class ResolveLinkCallback extends SimpleCallback<RespResolveLink> {
    final HyperlinkTransformPresenter presenter;
    final boolean resolveFlag;

    ResolveLinkCallback(HyperlinkTransformPresenter hyperlinkTransformPresenter, boolean isAutoParse) {
        this.presenter = hyperlinkTransformPresenter;
        this.resolveFlag = isAutoParse;
    }

    @Override
    public void handleSuccess(RespResolveLink respResolveLink) {
        // Only the success path calls hideLoading before the result is shown.
        this.presenter.getView().hideLoading();
        this.presenter.showResolveResult(respResolveLink, this.resolveFlag, "");
    }

    @Override
    public void handleError(Status status) {
        // An error passes a null response plus the status description, which showResolveResult
        // shows as a toast, or uses the default message if the description is empty.
        this.presenter.showResolveResult(null, this.resolveFlag, status.getDescription());
    }
}
