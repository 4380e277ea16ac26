package com.jalnelix.login.ui.activity;

/**
 * Switches to SMS login when the server asks for a code.
 */
class RiskyDialogDismissListener implements RiskyLoginDialog.OnActionListener {
    final WdLoginActivity activity;
    final RiskyLoginDialog dialog;

    RiskyDialogDismissListener(WdLoginActivity activity, RiskyLoginDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onAction() {
        dialog.dismiss();
        // Dismisses first, then starts the SMS login with no captcha answer.
        activity.submitSmsLogin("");
    }
}
