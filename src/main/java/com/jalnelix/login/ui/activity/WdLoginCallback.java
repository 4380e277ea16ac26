/*
 * Routes a login response back to WdLoginActivity: a success passes its result to onLoginSuccess,
 * and a failure dismisses the loading indicator before handing the status to handleLoginError.
 */
package com.jalnelix.login.ui.activity;

import com.jalnelix.login.callback.ResponseCallback;
import com.jalnelix.vap.android.Status;

/**
 * Result of the WeChat code login.
 */
class WdLoginCallback implements ResponseCallback {
    final WdLoginActivity activity;

    WdLoginCallback(WdLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        activity.onLoginSuccess(result);
    }

    @Override
    public void onFailure(Status status) {
        activity.dismissLoading();
        activity.handleLoginError(status);
    }
}
