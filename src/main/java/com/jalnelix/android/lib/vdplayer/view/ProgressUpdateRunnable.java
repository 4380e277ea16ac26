/*
 * Calls the panel's refresh when run, so progress updates can be posted as a Runnable.
 */
package com.jalnelix.android.lib.vdplayer.view;

class ProgressUpdateRunnable implements Runnable {
    final DefaultMediaPanel panel;

    ProgressUpdateRunnable(DefaultMediaPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.refresh();
    }
}
