/*
 * Drives the pager by blending the view's offset from a start value to an end value and letting
 * updateScroll place the pages each frame.
 */
package com.jalnelix.ui.view.extend.salon;

import android.animation.TimeInterpolator;

class SlideAnimation extends SalonView.FrameAnimator {
    final SalonView view;
    final float startValue;
    final float endValue;
    
    SlideAnimation(SalonView view, long duration,
            TimeInterpolator interpolator, float from, float to) {
        view.super(duration, interpolator);
        this.view = view;
        startValue = from;
        endValue = to;
    }

    @Override
    protected void applyFrame(SalonView.FrameAnimator animation, float progress, long time) {
        view.offset = startValue * (1 - progress) + endValue * progress;
        // Once the pages are recycled, offset has been re-based, so further frames computed from
        // the old start and end would misplace it; the slide stops there.
        if (view.updateScroll()) {
            animation.stop();
        }
    }
}
