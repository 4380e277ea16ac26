/*
 * Deferred update posted by GlobalLayoutListener; it requests one only if more than five seconds
 * have passed since the last, otherwise it does nothing.
 */
package com.jalnelix.android.lib.vdtrick.view;

class UpdateTask implements Runnable {
    final TrickFrameLayout frameLayout;

    UpdateTask(TrickFrameLayout frameLayout) {
        this.frameLayout = frameLayout;
    }

    @Override
    public void run() {
        long timeMillis = System.currentTimeMillis();
        long deltaMillis = timeMillis - frameLayout.lastUpdateTime;
        if (deltaMillis > 5000) {
            frameLayout.requestUpdate();
        }
    }
}
