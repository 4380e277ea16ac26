/*
 * Each click calls jumpToInputMobile on the WeChatLoginDialog it holds, leaving the WeChat screen
 * for phone number entry.
 */
package com.jalnelix.login.ui.activity;

import android.view.View;

/**
 * Switches to the phone number login.
 */
class WeChatStartClickListener implements View.OnClickListener {
    final WeChatLoginDialog activity;

    WeChatStartClickListener(WeChatLoginDialog activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.jumpToInputMobile();
    }
}
