/*
 * Handles player errors by first notifying the registered state listeners and then releasing the
 * player. States before playback begins are released with no state change. Any later state is
 * moved back to CAN_START.
 */
package com.jalnelix.android.lib.vdplayer.view;

import com.jalnelix.android.lib.vdplayer.view.IjkVideoView.PlayStateParams;
import com.jalnelix.android.lib.vdplayer.view.IjkVideoView.PlayerListener;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class ErrorListener implements IMediaPlayer.OnErrorListener {

    final IjkVideoView videoView;

    ErrorListener(IjkVideoView view) {
        this.videoView = view;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
        // The framework and implementation error codes reach the listeners as the two arguments of
        // their onVideoSizeChanged callback.
        for (PlayerListener listener : videoView.stateListeners) {
            listener.onVideoSizeChanged(framework_err, impl_err);
        }

        switch (videoView.state) {
            case IDLE:
            case SUR_CRET:
            case CAN_START:
            case SET_DATA:
            case SET_DATA_WITH_PAUSE:
            case SET_DATA_WITH_START:
                videoView.releasePlayer();
                break;
            default:
                // CAN_START is announced before the release and applied after it, so the release
                // falls between the two notifications.
                videoView.notifyStateChanging(PlayStateParams.CAN_START);
                videoView.releasePlayer();
                videoView.applyState(PlayStateParams.CAN_START);
                break;
        }
        // Returning true tells the player that this listener handled the error.
        return true;
    }
}
