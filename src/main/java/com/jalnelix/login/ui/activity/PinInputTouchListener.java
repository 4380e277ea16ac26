/*
 * Logs a tap on the field when the finger goes down, unlike the login page listeners, which act on
 * release; returning false leaves the touch to the field itself.
 */
package com.jalnelix.login.ui.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Records a tap on the password field.
 */
class PinInputTouchListener implements View.OnTouchListener {
    final RegisterOrResetActivity activity;

    PinInputTouchListener(RegisterOrResetActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.trackClick("setpsw_psw", "点击密码输入框");
        }
        return false;
    }
}
