/*
 * Passes each frame of a float ValueAnimator to the panel's control alpha, so the animator drives
 * how the controls fade.
 */
package com.jalnelix.android.lib.vdplayer.view;

import android.animation.ValueAnimator;

class FadeAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final DefaultMediaPanel panel;

    FadeAnimatorListener(DefaultMediaPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue();
        panel.setControlsAlpha(alpha);
    }
}
