package com.jalnelix.login.ui.activity;

/**
 * Sends the SMS code again when the server asks for one.
 */
class RegisterResendCallback implements RiskyLoginDialog.OnActionListener {
    final RegisterOrResetActivity activity;

    RegisterResendCallback(RegisterOrResetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        // Passes an empty answer where RegisterRiskCallback passes the typed captcha.
        activity.sendVerifyCode("");
    }
}
