/*
 * Throttles config updates caused by layout changes to one per five seconds, deferring a too-early
 * request to the remaining time.
 */
package com.jalnelix.android.lib.vdtrick.view;

import android.view.ViewTreeObserver;

class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final TrickFrameLayout frameLayout;

    GlobalLayoutListener(TrickFrameLayout frameLayout) {
        this.frameLayout = frameLayout;
    }

    @Override
    public void onGlobalLayout() {
        long timeMillis = System.currentTimeMillis();
        long deltaMillis = timeMillis - frameLayout.lastUpdateTime;
        if (deltaMillis > 5000) {
            frameLayout.requestUpdate();
        } else {
            frameLayout.removeCallbacks(frameLayout.updateRunnable);
            // Replaces any pending update; if the last one was 2000 ms ago, it runs 3000 ms from
            // now.
            frameLayout.postDelayed(frameLayout.updateRunnable, 5000 - deltaMillis);
        }
    }
}
