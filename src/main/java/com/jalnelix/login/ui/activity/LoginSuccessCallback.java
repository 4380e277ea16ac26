package com.jalnelix.login.ui.activity;

import com.jalnelix.login.callback.ResponseCallback;
import com.jalnelix.vap.android.Status;

/**
 * Result of asking for an SMS login code: on success the code page opens.
 */
class LoginSuccessCallback implements ResponseCallback {
    final WdLoginActivity activity;

    LoginSuccessCallback(WdLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        // The loading indicator closes before the code page opens; the result itself is never
        // read, only the fact of success.
        activity.dismissLoading();
        activity.startRegisterOrReset();
    }

    @Override
    public void onFailure(Status status) {
        activity.dismissLoading();
        activity.handleLoginError(status);
    }
}
