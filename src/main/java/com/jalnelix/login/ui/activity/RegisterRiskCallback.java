/*
 * Answers the picture captcha dialog on the register-or-reset page by repeating the request that
 * requestMode names, now with the answer; a refresh shows the placeholder and asks for a new
 * picture.
 */
package com.jalnelix.login.ui.activity;

/**
 * Repeats the request that asked for a picture captcha, with its answer.
 */
class RegisterRiskCallback implements PicCodeDialog.Listener {
    final RegisterOrResetActivity activity;
    final PicCodeDialog dialog;
    final byte[] placeholder;

    RegisterRiskCallback(RegisterOrResetActivity activity, PicCodeDialog dialog, byte[] placeholder) {
        this.activity = activity;
        this.dialog = dialog;
        this.placeholder = placeholder;
    }

    @Override
    public void onSubmit(String code) {
        dialog.dismiss();
        // A requestMode of 102 calls sendVerifyCode and 103 calls resetPassword(true, code); every
        // other value falls through to submitCode.
        if (activity.requestMode == 102) {
            activity.sendVerifyCode(code);
        } else if (activity.requestMode == 103) {
            activity.resetPassword(true, code);
        } else {
            activity.submitCode(code);
        }
    }

    @Override
    public void onRefresh() {
        dialog.setImage(placeholder);
        activity.requestCaptcha(new RegisterCaptchaRefreshCallback(activity, dialog, placeholder));
    }
}
