/*
 * Logs a tap and shrinks the logo when a touch on the password field ends while the logo is at
 * full size.
 */
package com.jalnelix.login.ui.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Shrinks the logo when the password field is touched.
 */
class PasswordInputTouchListener implements View.OnTouchListener {
    final WdLoginActivity activity;

    PasswordInputTouchListener(WdLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !activity.logoShrunk) {
            activity.trackClick("login_password", "点击密码输入框");
            activity.animateLogoShrink();
        }
        // Returning false leaves the touch to the field's own handling.
        return false;
    }
}
