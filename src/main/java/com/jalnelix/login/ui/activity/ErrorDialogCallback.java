/*
 * Dialog action holding the Status it was created with and passing it to the activity's
 * verifyWithUdid when tapped.
 */
package com.jalnelix.login.ui.activity;

import com.jalnelix.vap.android.Status;

/**
 * Starts the identity check asked for by the server.
 */
class ErrorDialogCallback implements RiskyLoginDialog.OnActionListener {
    final InputMobileNumberActivity activity;
    final Status status;

    ErrorDialogCallback(InputMobileNumberActivity activity, Status status) {
        this.activity = activity;
        this.status = status;
    }

    @Override
    public void onAction() {
        // The stored status is the one the dialog was built for.
        activity.verifyWithUdid(status);
    }
}
