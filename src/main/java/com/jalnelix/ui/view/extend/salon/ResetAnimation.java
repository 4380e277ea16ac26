/*
 * Animates the current page back to scale 1 and zero translation from the given start values. Each
 * frame it writes the view's shared xs, ys and scales arrays at index current and then pushes the
 * result to that page's item.
 */
package com.jalnelix.ui.view.extend.salon;

import android.animation.TimeInterpolator;

class ResetAnimation extends SalonView.FrameAnimator {
    final float startScale;
    final float startX;
    final float startY;
    final SalonView view;

    ResetAnimation(SalonView view, long duration,
            TimeInterpolator interpolator,
            float startScale, float startX, float startY) {
        view.super(duration, interpolator);
        this.view = view;
        
        this.startScale = startScale;
        this.startX = startX;
        this.startY = startY;
    }

    @Override
    protected void applyFrame(SalonView.FrameAnimator animation, float progress, long time) {
        // Each value is a linear blend from its start to the identity value, so from startScale .6
        // the scale at progress .5 is .8.
        view.scales[view.current] = startScale * (1 - progress) + 1 * progress;
        view.xs[view.current] = startX * (1 - progress) + 0 * progress;
        view.ys[view.current] = startY * (1 - progress) + 0 * progress;
        ((SalonView.SalonItem)view.views[view.current]).setTransform(
                view.xs[view.current], view.ys[view.current], view.scales[view.current]);
    }
}
