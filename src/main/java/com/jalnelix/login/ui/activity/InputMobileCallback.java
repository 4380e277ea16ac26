/*
 * Response callback for sending the SMS code. Both outcomes first close the loading dialog, then
 * either open the code page or hand the status to handleResultStatus.
 */
package com.jalnelix.login.ui.activity;

import com.jalnelix.login.callback.ResponseCallback;
import com.jalnelix.vap.android.Status;

/**
 * Result of sending the SMS code: on success the code page opens.
 */
class InputMobileCallback implements ResponseCallback {
    final InputMobileNumberActivity activity;

    InputMobileCallback(InputMobileNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        // The dialog must close before the next page opens.
        activity.dismissLoadingDialog();
        activity.goToRegisterOrReset(false, null);
    }

    @Override
    public void onFailure(Status status) {
        activity.dismissLoadingDialog();
        // Failures are handled by the activity's status handling.
        activity.handleResultStatus(status);
    }
}
