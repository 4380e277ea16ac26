package com.jalnelix.login.ui.activity;

/**
 * Goes on to the code page when the server asks for an SMS code.
 */
class DismissClearCallback implements RiskyLoginDialog.OnActionListener {
    final InputMobileNumberActivity activity;
    final RiskyLoginDialog dialog;

    DismissClearCallback(InputMobileNumberActivity activity, RiskyLoginDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onAction() {
        // Closes the dialog, then opens the code page in the same mode as after a sent SMS code
        // (false, null).
        dialog.dismiss();
        activity.goToRegisterOrReset(false, null);
    }
}
