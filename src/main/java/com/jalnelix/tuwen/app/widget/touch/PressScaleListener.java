/*
 * Touch listener that uses SpringAnimator to spring a view down to 0.7 scale on press and back to
 * full size on release or cancel.
 */
package com.jalnelix.tuwen.app.widget.touch;

import android.view.MotionEvent;
import android.view.View;

import com.jalnelix.tuwen.app.widget.animation.SpringAnimator;

public class PressScaleListener implements View.OnTouchListener {

    private float pressedScale = 0.7f;
    private float animDuration = 200;
    /**
     * alpha is passed to SpringAnimator as the damping ratio and animDuration as the stiffness.
     */
    private float alpha = 0.5f;

    public static PressScaleListener create() {
        return new PressScaleListener();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release(v);
                break;
            case MotionEvent.ACTION_DOWN:
                press(v);
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs; move events are ignored.
        return false;
    }

    private void press(View view) {
        SpringAnimator.attach(view).setDampingRatio(alpha).setStiffness(animDuration).scaleTo(pressedScale);
    }

    private void release(View view) {
        SpringAnimator.attach(view).setDampingRatio(alpha).setStiffness(animDuration).scaleTo(1f);
    }

}
