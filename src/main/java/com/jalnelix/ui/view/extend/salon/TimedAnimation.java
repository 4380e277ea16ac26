/*
 * A FloatAnimator that adds each elapsed time it maps into the frame animator's startTime, which
 * FrameDriver passes to applyFrame as the play time.
 */
package com.jalnelix.ui.view.extend.salon;

import android.view.View;

import com.jalnelix.ui.view.swipe.FloatAnimator;

class TimedAnimation extends FloatAnimator
{
    final SalonView.FrameAnimator animation;

    TimedAnimation(SalonView.FrameAnimator animation, Updater updater, View target)
    {
        super(updater, target);

        this.animation = animation;
    }

    @Override
    protected long mapElapsedTime(long elapsedTime)
    {
        animation.startTime += elapsedTime;
        return super.mapElapsedTime(elapsedTime);
    }
}
