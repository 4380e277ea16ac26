/*
 * Ends a WeChat login request on WeChatLoginDialog: both outcomes dismiss the loading dialog
 * first, then the static deliverLoginSuccess or deliverError receives the dialog with the result
 * or the failure status.
 */
package com.jalnelix.login.ui.activity;

import com.jalnelix.login.callback.ResponseCallback;
import com.jalnelix.vap.android.Status;

/**
 * Result of the WeChat code login.
 */
class WeChatLoginCallback implements ResponseCallback {
    final WeChatLoginDialog activity;

    WeChatLoginCallback(WeChatLoginDialog activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        activity.dismissLoadingDialog();
        WeChatLoginDialog.deliverLoginSuccess(activity, result);
    }

    @Override
    public void onFailure(Status status) {
        activity.dismissLoadingDialog();
        WeChatLoginDialog.deliverError(activity, status);
    }
}
