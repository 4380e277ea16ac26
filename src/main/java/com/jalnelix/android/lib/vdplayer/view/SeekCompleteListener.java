/*
 * When a seek completes while PLAYING and isSizeChanged reports a new size, pauses the player into
 * PLAYING_WAIT_FOR_SIZE and leaves the surface-changed callback to resume playback. A seek
 * completing in any other state is only logged.
 */
package com.jalnelix.android.lib.vdplayer.view;

import com.jalnelix.android.lib.vdplayer.view.IjkVideoView.PlayStateParams;
import com.jalnelix.android.lib.vdplayer.widget.PlayerLog;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class SeekCompleteListener implements IMediaPlayer.OnSeekCompleteListener {
    final IjkVideoView videoView;

    SeekCompleteListener(IjkVideoView view) {
        this.videoView = view;
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        // Only PLAYING is handled, so a seek that finishes while paused logs an error without
        // changing state.
        switch (videoView.state) {
            case PLAYING:
                // 视频尺寸变化后暂停，等surface尺寸更新再继续播放
                if (videoView.isSizeChanged(videoView.videoWidth, videoView.videoHeight)) {
                    videoView.notifyStateChanging(PlayStateParams.PLAYING_WAIT_FOR_SIZE);
                    videoView.mediaPlayer.pause();
                    videoView.applyState(PlayStateParams.PLAYING_WAIT_FOR_SIZE);
                }
                break;
            default:
                PlayerLog.error(
                    "seek complete without in seeking state");
                break;
        }
    }
}
