/*
 * Response callback for RegisterOrResetActivity's captcha request. A success decodes the Base64
 * picture into raw bytes for the ImageCallback; a failure only signals onFailure.
 */
package com.jalnelix.login.ui.activity;

import android.util.Base64;
import com.jalnelix.login.callback.ResponseCallback;
import com.jalnelix.login.model.response.CaptchaImgResponse;
import com.jalnelix.login.ui.callback.ImageCallback;
import com.jalnelix.vap.android.Status;

/**
 * Hands the fetched picture captcha to the image callback.
 */
class CaptchaFetchCallback implements ResponseCallback {
    final RegisterOrResetActivity activity;
    final ImageCallback callback;

    CaptchaFetchCallback(RegisterOrResetActivity activity, ImageCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        // This assumes the result is a CaptchaImgResponse whose imgByte holds Base64 text, decoded
        // with default flags.
        callback.onImageLoaded(Base64.decode(((CaptchaImgResponse) result).imgByte, Base64.DEFAULT));
    }

    @Override
    public void onFailure(Status status) {
        // The status is not passed on; the image callback only learns that the request failed.
        callback.onFailure();
    }
}
