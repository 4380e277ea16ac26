/*
 * Runs the layout's web-view positioning pass before every draw; returning true lets each draw go
 * ahead.
 */
package com.jalnelix.android.lib.vdtrick.view;

import android.view.ViewTreeObserver;

class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final TrickFrameLayout frameLayout;

    PreDrawListener(TrickFrameLayout frmeLayout) {
        this.frameLayout = frmeLayout;
    }

    @Override public boolean onPreDraw() {
        frameLayout.updateWebViews();
        return true;
    }
}
