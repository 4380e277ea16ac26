/*
 * Touch listener that records a click event each time the phone field is pressed.
 */
package com.jalnelix.login.ui.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Records a tap on the phone number field.
 */
class InputTouchListener implements View.OnTouchListener {
    final InputMobileNumberActivity activity;

    InputTouchListener(InputMobileNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN counts, so a touch is logged once rather than for each move.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.trackClick("inputphone_phone", "点击手机号输入框");
        }
        // Returning false lets the touch continue to the view's own handling.
        return false;
    }
}
