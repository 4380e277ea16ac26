/*
 * Swaps the article function window's toggle button icon to the close drawable once an animation
 * ends, so the icon changes only after the motion finishes.
 */
package com.jalnelix.tuwen.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.jalnelix.tuwen.R;

class ArticleFunctionCloseAnimatorListener extends AnimatorListenerAdapter {
    final ArticleFunctionWindow window;

     ArticleFunctionCloseAnimatorListener(ArticleFunctionWindow window) {
        this.window = window;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        window.closeButton.setImageResource(R.drawable.article_function_close);
    }
}
