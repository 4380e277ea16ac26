/*
 * When the player finishes preparing, stores the video dimensions and then carries out the request
 * held in the PREPARING state: seek and pause, pause, start, or seek and play. Each branch
 * announces the target state, acts on the media player, and then applies that state.
 */
package com.jalnelix.android.lib.vdplayer.view;

import com.jalnelix.android.lib.vdplayer.view.IjkVideoView.PlayStateParams;
import com.jalnelix.android.lib.vdplayer.widget.PlayerLog;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class PreparedListener implements IMediaPlayer.OnPreparedListener {

    final IjkVideoView videoView;

    PreparedListener(IjkVideoView view) {
        this.videoView = view;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // The sample aspect numbers come from the view's own fields, not from the player, unlike
        // the size-change listener.
        videoView.setVideoSize(mp.getVideoWidth(),
            mp.getVideoHeight(), videoView.videoSarNum,
            videoView.videoSarDen);

        switch (videoView.state) {
            case PREPARING_SEEK_PAUSE:
                videoView.notifyStateChanging(PlayStateParams.PAUSE);
                videoView.mediaPlayer.seekTo(videoView.seekPosition);
                videoView.applyState(PlayStateParams.PAUSE);
                break;
            case PREPARING_PAUSE:
                videoView.notifyStateChanging(PlayStateParams.PAUSE);
                videoView.mediaPlayer.pause();
                videoView.applyState(PlayStateParams.PAUSE);
                break;
            case PREPARING:
                // If isSizeChanged reports a new size, start is held in PLAYING_WAIT_FOR_SIZE. The
                // surface-changed callback starts the player once the surface is resized.
                if (videoView.isSizeChanged(videoView.videoWidth, videoView.videoHeight)) {
                    videoView.transitionTo(PlayStateParams.PLAYING_WAIT_FOR_SIZE);
                } else {
                    videoView.notifyStateChanging(PlayStateParams.PLAYING);
                    videoView.mediaPlayer.start();
                    videoView.applyState(PlayStateParams.PLAYING);
                }
                break;
            // This branch makes no start call. Only the seek is issued before PLAYING is applied.
            case PREPARING_SEEK:
                videoView.notifyStateChanging(PlayStateParams.PLAYING);
                videoView.mediaPlayer.seekTo(videoView.seekPosition);
                videoView.applyState(PlayStateParams.PLAYING);
                break;
            default:
                PlayerLog.error(
                    "prepared without in preparing state");
                break;
        }
    }
}
