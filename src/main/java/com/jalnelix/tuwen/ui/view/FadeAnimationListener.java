/*
 * Fades a LoadingImageView through its frames: the absolute animated value becomes the current
 * frame's alpha, and when the value moves from non-positive to non-negative the next frame is
 * shown, wrapping at the end.
 */
package com.jalnelix.tuwen.ui.view;

import android.animation.ValueAnimator;

class FadeAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final LoadingImageView view;
    int frameIndex;
    int lastAlpha;

    FadeAnimationListener(LoadingImageView view) {
        this.view = view;

        frameIndex = 0;
        // Starting negative lets a first non-negative value switch frames at once.
        lastAlpha = -255;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (!view.attached) {
            animation.cancel();
        } else {
            int alpha = (Integer) animation.getAnimatedValue();
            if (lastAlpha <= 0 && alpha >= 0) {
                // frames must be non-empty, or the modulo throws.
                frameIndex  = (frameIndex + 1) % view.frames.length;
                view.suppressLayout = true;
                view.setImageDrawable(view.frames[frameIndex]);
                view.suppressLayout = false;
            }

            lastAlpha = alpha;
            view.frames[frameIndex].setAlpha(Math.abs(alpha));
            view.invalidate();
        }
    }
}
