/*
 * Moves a float in the range 0 to 1 toward a target over successive frames and writes each value
 * to a view through an Updater. Each advance call moves the value by the Updater's per-millisecond
 * step times the elapsed time and stops exactly at the target. While the value differs from the
 * target, advance posts an invalidate, so calling it from the view's drawing keeps the animation
 * running. Values outside 0 to 1 are rejected by the setters.
 */
package com.jalnelix.ui.view.swipe;

import android.view.View;
import android.view.animation.AnimationUtils;

public class FloatAnimator {

    public interface Updater {

        float computeStep(float current, float target);

        void applyValue(View v, float value);

    }

    private Updater updater;
    private View target;
    private float current;
    private float targetValue;
    private boolean finished = true;
    private long lastFrameTime = 0;

    public FloatAnimator(Updater updater, View target) {
        // -1 is outside the range, so the animation starts at 0.
        this(updater, target, -1);
    }

    public FloatAnimator(Updater updater, View target, float value){
        if (value < 0 || value > 1) {
            value = 0;
        }
        this.updater = updater;
        this.target = target;
        this.current = value;
        this.targetValue = this.current;
    }

    public void applyCurrent() {
        updater.applyValue(target, current);
    }

    public float getCurrent() {
        return current;
    }

    public void setValueImmediately(float value) {
        if (value < 0 || value > 1) {
            return;
        }
        targetValue = value;
        current = targetValue;
        finished = true;
        updater.applyValue(target, current);
    }

    public float getTarget() {
        return targetValue;
    }

    public void setTarget(float value) {
        if (value < 0 || value > 1) {
            return;
        }
        targetValue = value;
        // Invalidating lets the view's next draw drive advance.
        if (current == targetValue) {
            finished = true;
        } else {
            target.invalidate();
        }
    }

    public void advance() {
        if (current != targetValue) {
            // The first frame after a stop only records the time, so no step is computed from a
            // stale timestamp.
            if (finished) {
                lastFrameTime = AnimationUtils.currentAnimationTimeMillis();
                finished = false;
            } else {
                long advancedMillis = AnimationUtils.currentAnimationTimeMillis() - lastFrameTime;
                if (advancedMillis > 0) {
                    lastFrameTime += advancedMillis;
                    // Example: a step rate of 0.002 per ms over 16 ms moves 0.032; going from 0.98
                    // toward 1 this reaches 1.012, which is clamped to 1 and ends the animation.
                    float step = updater.computeStep(current, targetValue) * mapElapsedTime(advancedMillis);
                    if (current < targetValue) {
                        current += step;
                        if (current >= targetValue) {
                            current = targetValue;
                            finished = true;
                        }
                    } else {
                        current -= step;
                        if (current <= targetValue) {
                            current = targetValue;
                            finished = true;
                        }
                    }
                    updater.applyValue(target, current);
                }
            }
            target.postInvalidate();
        }
    }

    /**
     * Subclasses can override this to rescale elapsed milliseconds; the default returns them
     * unchanged.
     */
    protected long mapElapsedTime(long elapsedMillis) {
        return elapsedMillis;
    }
}
