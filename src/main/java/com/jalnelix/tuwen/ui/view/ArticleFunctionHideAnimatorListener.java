package com.jalnelix.tuwen.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides the window one second after the animation ends.
 */
class ArticleFunctionHideAnimatorListener extends AnimatorListenerAdapter {
    final ArticleFunctionWindow window;

     ArticleFunctionHideAnimatorListener(ArticleFunctionWindow window) {
        this.window = window;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // This runs even if the window was shown again within that second.
        window.postDelayed(() -> window.setVisibility(View.GONE), 1000);
    }
}
