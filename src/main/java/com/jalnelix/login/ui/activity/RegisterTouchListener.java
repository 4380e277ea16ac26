/*
 * Records a tracking click through RegisterOrResetActivity.trackClick whenever the
 * verification-code field is first touched.
 */
package com.jalnelix.login.ui.activity;

import android.view.MotionEvent;
import android.view.View;

class RegisterTouchListener implements View.OnTouchListener {

    final RegisterOrResetActivity activity;

    RegisterTouchListener(RegisterOrResetActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.trackClick(
                    "setpsw_pin", "点击验证码输入框");
        }
        // Returning false leaves the touch unconsumed, so the field still takes focus and handles
        // the gesture normally. Testing only ACTION_DOWN means one event per touch rather than one
        // per move.
        return false;
    }
}
