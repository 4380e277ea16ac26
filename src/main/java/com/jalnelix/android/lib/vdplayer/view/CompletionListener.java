/*
 * Moves the video view to COMPLETE when the player reports the end of playback, but only if the
 * view is in PLAYING. In any other state it logs an error and leaves the state unchanged.
 */
package com.jalnelix.android.lib.vdplayer.view;

import com.jalnelix.android.lib.vdplayer.view.IjkVideoView.PlayStateParams;
import com.jalnelix.android.lib.vdplayer.widget.PlayerLog;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class CompletionListener implements IMediaPlayer.OnCompletionListener {
    final IjkVideoView videoView;

    CompletionListener(IjkVideoView view) {
        this.videoView = view;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        switch (videoView.state) {
            case PLAYING:
                videoView.transitionTo(PlayStateParams.COMPLETE);
                break;
            default:
                PlayerLog.error(
                    "complete without playing state");
                break;
        }
    }
}
