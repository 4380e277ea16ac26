/*
 * Clears GuideView's animating flag when a fade-in started by showIn finishes or is cancelled;
 * unlike the hide listener, it leaves visibility and parent unchanged.
 */
package com.jalnelix.tuwen.edit.guide;

import android.animation.Animator;

class ShowAnimatorListener implements Animator.AnimatorListener {

    final GuideView guideView;

    ShowAnimatorListener(GuideView guideView) {
        this.guideView = guideView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        guideView.animating = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        guideView.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
