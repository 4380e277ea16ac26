/*
 * Animates the current page's scale and translation together between a start and an end state,
 * each a linear blend on the interpolated progress. Values are stored in the view's shared arrays
 * at index current and applied through that page's setTransform. onRelease uses it for the toggle
 * between scale 1 and 3.
 */
package com.jalnelix.ui.view.extend.salon;

import android.animation.TimeInterpolator;

class ZoomAnimation extends SalonView.FrameAnimator {
    
    final SalonView view;
    final float startScale;
    final float endScale;
    final float startX;
    final float endX;
    final float startY;
    final float endY;

    ZoomAnimation(SalonView view, long duration,
            TimeInterpolator interpolator,
            float startScale, float endScale,
            float startX, float endX,
            float startY, float endY) {
        view.super(duration, interpolator);
        this.view = view;
        
        this.startScale = startScale;
        this.endScale = endScale;
        
        this.startX = startX;
        this.endX = endX;
        
        this.startY = startY;
        this.endY = endY;
    }

    @Override
    protected void applyFrame(SalonView.FrameAnimator animation, float progress, long time) {
        // Halfway from scale 1 to 3, the page is at scale 2.
        view.scales[view.current] = startScale * (1 - progress) + endScale * progress;
        view.xs[view.current] = startX * (1 - progress) + endX * progress;
        view.ys[view.current] = startY * (1 - progress) + endY * progress;
        ((SalonView.SalonItem)view.views[view.current]).setTransform(
                view.xs[view.current], view.ys[view.current], view.scales[view.current]);
    }
}
