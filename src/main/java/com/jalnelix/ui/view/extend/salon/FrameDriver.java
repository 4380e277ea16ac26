/*
 * Drives a FloatAnimator one step of 1/duration at a time, whatever the inputs. Each value, eased
 * by the frame animator's interpolator when one is set, goes to applyFrame.
 */
package com.jalnelix.ui.view.extend.salon;

import android.view.View;

import com.jalnelix.ui.view.swipe.FloatAnimator;

class FrameDriver implements FloatAnimator.Updater
{
    final SalonView.FrameAnimator animation;

    FrameDriver(SalonView.FrameAnimator animation)
    {
        this.animation = animation;
    }

    @Override
    public float computeStep(float currentValue, float normalizedTime)
    {
        return 1 / (float) animation.duration;
    }

    @Override
    public void applyValue(View target, float value)
    {
        animation.applyFrame(animation, animation.interpolator != null ? animation.interpolator.getInterpolation(value) : value, animation.startTime);

        // The state check means the finish path runs once: state moves from 0 to 1 before detach.
        if (animation.driver.getCurrent() == 1 && animation.state == 0)
        {
            animation.state = 1;
            animation.detach();
        }
    }
}
