package com.jalnelix.login.ui.activity;

/**
 * Opens the password reset when the server asks for a new password.
 */
class DismissRetryCallback implements RiskyLoginDialog.OnActionListener {
    final InputMobileNumberActivity activity;
    final RiskyLoginDialog dialog;

    DismissRetryCallback(InputMobileNumberActivity activity, RiskyLoginDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onAction() {
        // The dialog closes first; the reset page then takes over.
        dialog.dismiss();
        activity.goToResetPassword();
    }
}
