package com.jalnelix.login.ui.activity;

import com.jalnelix.login.ui.callback.ImageCallback;

/**
 * Shows a fetched picture captcha in the dialog, or the placeholder when none came.
 */
class RiskCaptchaCallback implements ImageCallback {
    final InputMobileNumberActivity activity;
    final PicCodeDialog dialog;
    final byte[] placeholder;

    RiskCaptchaCallback(InputMobileNumberActivity activity, PicCodeDialog dialog, byte[] placeholder) {
        this.activity = activity;
        this.dialog = dialog;
        this.placeholder = placeholder;
    }

    @Override
    public void onImageLoaded(byte[] b) {
        // A null array clears the picture, as setImage allows.
        dialog.setImage(b);
    }

    @Override
    public void onFailure() {
        // On failure the placeholder stays shown instead of a picture that no longer matches.
        dialog.setImage(placeholder);
    }
}
