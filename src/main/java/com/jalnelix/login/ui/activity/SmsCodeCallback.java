/*
 * Answers the picture captcha dialog on the login page: after the dialog closes, the answer goes
 * to submitSmsLogin when loginMode is 104 and to submitPasswordLogin for any other mode. A refresh
 * shows the placeholder while requestVerifyToken fetches a new picture.
 */
package com.jalnelix.login.ui.activity;

/**
 * Resubmits the pending login with the answer to the picture captcha.
 */
class SmsCodeCallback implements PicCodeDialog.Listener {
    final WdLoginActivity activity;
    final PicCodeDialog dialog;
    final byte[] placeholder;

    SmsCodeCallback(WdLoginActivity activity, PicCodeDialog dialog, byte[] placeholder) {
        this.activity = activity;
        this.dialog = dialog;
        this.placeholder = placeholder;
    }

    @Override
    public void onSubmit(String code) {
        dialog.dismiss();
        if (activity.loginMode == 104) {
            activity.submitSmsLogin(code);
        } else {
            activity.submitPasswordLogin(code);
        }
    }

    @Override
    public void onRefresh() {
        dialog.setImage(placeholder);
        activity.requestVerifyToken(new CaptchaRefreshListener(activity, dialog, placeholder));
    }
}
