/*
 * Adapts the network library's typed callback to ResponseCallback for the captcha image request,
 * passing on the response or the error Status unchanged.
 */
package com.jalnelix.login.task;

import com.jalnelix.login.callback.ResponseCallback;
import com.jalnelix.login.model.response.CaptchaImgResponse;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

class CaptchaImgCallback extends SimpleCallback<CaptchaImgResponse> {
    final CaptchaImgTask task;
    final ResponseCallback callback;
    CaptchaImgCallback(CaptchaImgTask task,ResponseCallback callback) {
        this.task = task;
        this.callback = callback;
    }

    @Override
    public void handleSuccess(CaptchaImgResponse response) {
        // callback must be non-null because it is called without a check; the response goes on as
        // a plain Object.
        callback.onSuccess(response);
    }

    @Override
    public void handleError(Status status) {
        callback.onFailure(status);
    }

}
