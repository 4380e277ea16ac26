/*
 * Connects the seek bar to the panel. Every progress change updates seekProgress and refreshes the
 * panel, while touch tracking sets the seeking flag and, on release, seeks the player to the
 * matching point.
 */
package com.jalnelix.android.lib.vdplayer.view;

import android.widget.SeekBar;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final DefaultMediaPanel panel;

    ProgressSeekListener(DefaultMediaPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        panel.seekProgress = progress;
        panel.refresh();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        panel.seeking = true;
        panel.seekProgress = seekBar.getProgress();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        panel.seeking = false;
        panel.seekProgress = seekBar.getProgress();
        // No seek happens when there is no player or when the duration is zero or negative.
        if (panel.player != null && panel.player.getDuration() > 0) {
            // Progress is read as a percentage of the duration. For example, progress 25 with a
            // duration of 200000 gives 25 * 200000 / 100 = 50000.
            long pos = panel.seekProgress
                * panel.player.getDuration() / 100;
            panel.player.seekTo(pos);
        }
    }
}
