/*
 * On the dialog's action button, closes the dialog first and then hands the stored failure Status
 * to verifyIdentity on the login page.
 */
package com.jalnelix.login.ui.activity;

import com.jalnelix.vap.android.Status;

/**
 * Starts the identity check asked for by a risky login.
 */
class RiskyDialogConfirmListener implements RiskyLoginDialog.OnActionListener {
    final WdLoginActivity activity;
    final RiskyLoginDialog dialog;
    final Status status;

    RiskyDialogConfirmListener(WdLoginActivity activity, RiskyLoginDialog dialog, Status status) {
        this.activity = activity;
        this.dialog = dialog;
        this.status = status;
    }

    @Override
    public void onAction() {
        dialog.dismiss();
        activity.verifyIdentity(status);
    }
}
