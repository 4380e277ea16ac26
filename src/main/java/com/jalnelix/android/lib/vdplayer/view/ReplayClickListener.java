/*
 * Replays from the start on click: hides the panel's notification, starts the player and seeks it
 * to zero. It dereferences panel.player directly.
 */
package com.jalnelix.android.lib.vdplayer.view;

import android.view.View;

class ReplayClickListener implements View.OnClickListener {
    final DefaultMediaPanel panel;

    ReplayClickListener(DefaultMediaPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.hideNotification();
        panel.player.start();
        panel.player.seekTo(0L);
    }
}
