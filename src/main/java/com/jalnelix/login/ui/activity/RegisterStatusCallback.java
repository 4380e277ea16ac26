/*
 * Keeps the Status from a failed request, and when the risky-login dialog's action is tapped,
 * passes that status to verifyDevice on the register-or-reset page.
 */
package com.jalnelix.login.ui.activity;

import com.jalnelix.vap.android.Status;

/**
 * Starts the identity check asked for by the server.
 */
class RegisterStatusCallback implements RiskyLoginDialog.OnActionListener {
    final RegisterOrResetActivity activity;
    final Status status;

    RegisterStatusCallback(RegisterOrResetActivity activity, Status status) {
        this.activity = activity;
        this.status = status;
    }

    @Override
    public void onAction() {
        activity.verifyDevice(status);
    }
}
