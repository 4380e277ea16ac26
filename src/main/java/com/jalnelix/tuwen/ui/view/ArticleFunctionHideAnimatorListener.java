package com.jalnelix.tuwen.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides the window one second after the animation ends, unless it was shown again meanwhile.
 */
class ArticleFunctionHideAnimatorListener extends AnimatorListenerAdapter {
    final ArticleFunctionWindow window;

     ArticleFunctionHideAnimatorListener(ArticleFunctionWindow window) {
        this.window = window;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A window shown again within that second no longer sits where the hide left it.
        float hiddenY = window.getTranslationY();
        window.postDelayed(() -> {
            if (window.getTranslationY() == hiddenY) {
                window.setVisibility(View.GONE);
            }
        }, 1000);
    }
}
