/*
 * Ends a GuideView fade-out. Whether the animation finishes or is cancelled, it clears the view's
 * animating flag, sets the view GONE and, when removeOnEnd is set, removes it from its parent.
 */
package com.jalnelix.tuwen.edit.guide;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

class HideAnimatorListener implements Animator.AnimatorListener {

    final GuideView guideView;
    /**
     * Comes from hideAndDetach's detach argument.
     */
    final boolean removeOnEnd;

    HideAnimatorListener(GuideView guideView, boolean removeOnEnd) {
        this.guideView = guideView;
        this.removeOnEnd = removeOnEnd;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        guideView.animating = false;
        guideView.setVisibility(View.GONE);
        // Removal happens only while a parent exists; an overlay that is already detached is left
        // as it is.
        if (guideView.getParent() != null && removeOnEnd) {
            ((ViewGroup) guideView.getParent()).removeView(guideView);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        guideView.animating = false;
        guideView.setVisibility(View.GONE);
        if (guideView.getParent() != null && removeOnEnd) {
            ((ViewGroup) guideView.getParent()).removeView(guideView);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
