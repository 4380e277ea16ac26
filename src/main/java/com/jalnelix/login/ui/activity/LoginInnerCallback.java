/*
 * Forwards a login response to its WdLoginActivity: a result goes to onLoginSuccess, and a failure
 * clears the loading indicator before handleLoginError receives the status.
 */
package com.jalnelix.login.ui.activity;

import com.jalnelix.login.callback.ResponseCallback;
import com.jalnelix.vap.android.Status;

/**
 * Result of the QQ login.
 */
class LoginInnerCallback implements ResponseCallback {
    final WdLoginActivity activity;

    LoginInnerCallback(WdLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        activity.onLoginSuccess(result);
    }

    @Override
    public void onFailure(Status status) {
        // The loading indicator is dismissed before handleLoginError runs.
        activity.dismissLoading();
        activity.handleLoginError(status);
    }
}
