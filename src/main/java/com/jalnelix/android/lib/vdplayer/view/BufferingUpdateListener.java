/*
 * Copies each buffering percentage reported by the player into the video view's errorCount field,
 * replacing the previous value.
 */
package com.jalnelix.android.lib.vdplayer.view;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class BufferingUpdateListener implements IMediaPlayer.OnBufferingUpdateListener {
    final IjkVideoView videoView;

    BufferingUpdateListener(IjkVideoView view) {
        this.videoView = view;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        videoView.errorCount = percent;
    }
}
