/*
 * Calls finish on the given WeChatLoginDialog for every click on the view it is attached to.
 */
package com.jalnelix.login.ui.activity;

import android.view.View;

/**
 * Closes the dialog.
 */
class WeChatCloseClickListener implements View.OnClickListener {
    final WeChatLoginDialog activity;

    WeChatCloseClickListener(WeChatLoginDialog activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
