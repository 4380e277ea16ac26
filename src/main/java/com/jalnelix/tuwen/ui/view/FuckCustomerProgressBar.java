/*
 * ProgressBar that eases upward changes instead of jumping to them. setProgress stores the
 * requested value in progressValue, while a FloatAnimator controller advanced on every
 * computeScroll calls back into applyValue, which moves the shown progress toward that stored
 * value. Decreases are shown at once.
 */
package com.jalnelix.tuwen.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.jalnelix.ui.view.swipe.FloatAnimator;

public class FuckCustomerProgressBar extends ProgressBar implements FloatAnimator.Updater {
    private int progressValue = 0;
    private FloatAnimator progressController;
    /**
     * Divisor in computeStep; a larger value gives smaller steps.
     */
    private float maxDuration = 120000;

    public FuckCustomerProgressBar(Context context) {
        super(context);
        initController();
    }

    public FuckCustomerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initController();
    }

    public FuckCustomerProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initController();
    }

    @Override
    public synchronized void setProgress(int progress) {
        applyProgress(progress);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (progressController != null) {
            progressController.advance();
        }
    }

    private void initController(){
        if(progressController == null) {
            progressController = new ThrottledBarAnimation(this, this, this);
        }
    }

    /**
     * On an increase, the bar first jumps to the previous request, finishing any unfinished
     * easing, then the controller restarts from 0 toward 1. On a decrease, the new value shows at
     * once and the controller is pinned at 1. An equal value changes nothing.
     */
    private void applyProgress(int progress){
        if(progressController == null) {
            super.setProgress(progress);
            progressValue = progress;
            return;
        }

        if(progress > progressValue){
            super.setProgress(progressValue);
            progressValue = progress;
            progressController.setValueImmediately(0);
            progressController.setTarget(1.0f);
        } else if(progress < progressValue){
            super.setProgress(progress);
            progressValue = progress;
            progressController.setValueImmediately(1.0f);
        }
    }

    @Override
    public float computeStep(float value, float target) {
        // The step shrinks as value nears 1: value 0 gives 2 / 120000, value 0.75 gives 1 /
        // 120000, and value 1 would give 0, so the 0.01 floor keeps it positive.
        double speed = (2 - 2 * (1 - Math.sqrt(1 - value)));
        return (float)(((speed < 0.01)? 0.01 : speed)/maxDuration);
    }

    @Override
    public void applyValue(View view, float v) {
        // A bar showing more than the stored value drops straight to it. Otherwise the bar adds
        // fraction v of the remaining gap, truncated to an int.
        if(progressValue < getProgress()) {
            super.setProgress(progressValue);
            progressController.setValueImmediately(1.0f);
        } else {
            super.setProgress((int)(getProgress() + (progressValue - getProgress())*v));
        }
    }
}
