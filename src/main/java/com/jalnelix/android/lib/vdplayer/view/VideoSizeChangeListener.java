/*
 * When the player reports a new video size, stores that size and its sample aspect ratio. If the
 * view is PLAYING and isSizeChanged reports a new size, it pauses into PLAYING_WAIT_FOR_SIZE until
 * the surface-changed callback restarts playback. In any other state it only records the size.
 */
package com.jalnelix.android.lib.vdplayer.view;

import com.jalnelix.android.lib.vdplayer.view.IjkVideoView.PlayStateParams;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class VideoSizeChangeListener implements IMediaPlayer.OnVideoSizeChangedListener {

    final IjkVideoView videoView;

    VideoSizeChangeListener(IjkVideoView view) {
        this.videoView = view;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
                                   int sar_num, int sar_den) {
        // The values are read back from mp rather than taken from the callback's arguments.
        videoView.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight(),
            mp.getVideoSarNum(),
            mp.getVideoSarDen());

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
                break;
        }
    }
}
