/*
 * Tracks whether the view is currently pressed: down sets the flag, up or cancel clears it, and
 * other actions leave it unchanged. Returning false lets the touch continue to the view's normal
 * handling.
 */
package com.jalnelix.tuwen.article.edit.widget;

import android.view.MotionEvent;
import android.view.View;

public class PressTouchListener implements View.OnTouchListener {
    private boolean pressed;

    public PressTouchListener() {
        pressed = false;
    }

    public boolean isPressed() {
        return pressed;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                pressed = false;
                break;
        }
        return false;
    }
}
