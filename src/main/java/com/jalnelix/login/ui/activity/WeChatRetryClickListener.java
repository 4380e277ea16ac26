/*
 * Each click on its view calls startWeChatAuth on the given WeChatLoginDialog, so repeated taps
 * start the authorisation again.
 */
package com.jalnelix.login.ui.activity;

import android.view.View;

/**
 * Starts the WeChat authorisation.
 */
class WeChatRetryClickListener implements View.OnClickListener {
    final WeChatLoginDialog activity;

    WeChatRetryClickListener(WeChatLoginDialog activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startWeChatAuth();
    }
}
