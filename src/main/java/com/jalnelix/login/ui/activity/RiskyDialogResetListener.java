package com.jalnelix.login.ui.activity;

/**
 * Opens the password reset from a login error dialog.
 */
class RiskyDialogResetListener implements RiskyLoginDialog.OnActionListener {
    final WdLoginActivity activity;

    RiskyDialogResetListener(WdLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        // Opens the reset page and leaves the dialog itself untouched.
        activity.startResetPassword();
    }
}
