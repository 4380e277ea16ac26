package com.jalnelix.login.ui.activity;

import com.jalnelix.login.ui.view.AdaptLayout;

/**
 * Brings the logo back when a key closes the soft keyboard.
 */
class ViewportChangeListener implements AdaptLayout.KeyPreImeListener {
    final WdLoginActivity activity;

    ViewportChangeListener(WdLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onKeyPreIme() {
        // Expands only when shrunk, so repeated key events do not replay the animation.
        if (activity.logoShrunk) {
            activity.animateLogoExpand();
        }
    }
}
