/*
 * Sets a View's visibility when an Animator it listens to finishes. On cancel, it applies
 * cancelVisibility only when that value is positive. Android calls onAnimationEnd after
 * onAnimationCancel, so endVisibility is applied in that case too.
 */
package com.jalnelix.tuwen.app.widget.animation;

import android.animation.Animator;
import android.view.View;

/**
 * Desc: 简化设置view在动画结束后的显隐show
 */

public class VisibilityListener implements Animator.AnimatorListener {

    private int endVisibility;
    private int cancelVisibility = -1;
    private View view;

    public VisibilityListener(View view, int endVisibility) {
        this.endVisibility = endVisibility;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (view != null) {
            view.setVisibility(endVisibility);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        if (view != null) {
            // View.VISIBLE is 0, so only INVISIBLE or GONE pass this check; the initial -1 does
            // nothing.
            if (cancelVisibility > 0) {
                view.setVisibility(cancelVisibility);
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
