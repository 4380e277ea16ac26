/*
 * Calls the panel's hideControls when run, so hiding can be posted as a Runnable.
 */
package com.jalnelix.android.lib.vdplayer.view;

class HidePanelRunnable implements Runnable {
    final DefaultMediaPanel panel;

    HidePanelRunnable(DefaultMediaPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.hideControls();
    }
}
