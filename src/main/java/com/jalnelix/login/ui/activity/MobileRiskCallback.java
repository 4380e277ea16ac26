/*
 * Answers the picture captcha dialog on the phone number page: submitting closes the dialog and
 * requests the SMS code again with the answer.
 */
package com.jalnelix.login.ui.activity;

/**
 * Sends the SMS code again with the answer to the picture captcha.
 */
class MobileRiskCallback implements PicCodeDialog.Listener {
    final InputMobileNumberActivity activity;
    final PicCodeDialog dialog;
    final byte[] placeholder;

    MobileRiskCallback(InputMobileNumberActivity activity, PicCodeDialog dialog, byte[] placeholder) {
        this.activity = activity;
        this.dialog = dialog;
        this.placeholder = placeholder;
    }

    @Override
    public void onSubmit(String code) {
        dialog.dismiss();
        activity.requestVerifyCode(code);
    }

    @Override
    public void onRefresh() {
        // The placeholder shows until RiskCaptchaCallback sets the fetched picture; if the fetch
        // fails, that callback sets the placeholder again.
        dialog.setImage(placeholder);
        activity.fetchCaptcha(new RiskCaptchaCallback(activity, dialog, placeholder));
    }
}
