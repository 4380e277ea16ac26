/*
 * When the loading animation ends, hides the fragment's loading image view and stops its
 * animation; the start, cancel and repeat callbacks do nothing.
 */
package com.jalnelix.tuwen.article.edit.plugin.img.drawer;

import android.animation.Animator;
import android.view.View;

class LoadingAnimatorListener implements Animator.AnimatorListener {

    final DrawerImgFragment fragment;

    LoadingAnimatorListener(DrawerImgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.loadingImageView.setVisibility(View.GONE);
        fragment.loadingImageView.stopAnimation();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
