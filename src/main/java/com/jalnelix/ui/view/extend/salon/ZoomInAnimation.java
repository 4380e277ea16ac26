/*
 * Animates the current page from a scale above 3 down to exactly 3 while blending its translation
 * toward clamped end values. Each frame writes the view's shared arrays at index current and then
 * applies them to the page.
 */
package com.jalnelix.ui.view.extend.salon;

import android.animation.TimeInterpolator;

class ZoomInAnimation extends SalonView.FrameAnimator {

    final float startScale;
    final float startX;
    final float endX;
    final float startY;
    final float endY;
    final SalonView view;

    ZoomInAnimation(SalonView view, long duration, TimeInterpolator interpolator, float startScale, float startX,
            float endX, float startY, float endY) {
        view.super(duration, interpolator);
        this.view = view;
        this.startScale = startScale;
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
    }

    @Override
    protected void applyFrame(SalonView.FrameAnimator animation, float progress, long time) {
        // The end scale is fixed at 3, the upper zoom bound; starting from 4.5, progress .5 gives
        // 3.75.
        view.scales[view.current] = startScale * (1 - progress) + 3 * progress;
        view.xs[view.current] = startX * (1 - progress) + endX * progress;
        view.ys[view.current] = startY * (1 - progress) + endY * progress;
        ((SalonView.SalonItem) view.views[view.current]).setTransform(view.xs[view.current], view.ys[view.current], view.scales[view.current]);
    }
}
