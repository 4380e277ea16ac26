/*
 * Tracks player state transitions and video-size events for a PlayerView. Certain moves into
 * CAN_START or SET_DATA reset the view's play state. The view's videoSizeChanged flag is set by a
 * size event and cleared on entering any state other than CAN_START, SET_DATA, IDLE or SUR_CRET.
 */
package com.jalnelix.android.lib.vdplayer.view;

class PlayerViewStateListener implements IjkVideoView.PlayerListener {
    final PlayerView playerView;

    PlayerViewStateListener(PlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void onStateChanging(IjkVideoView.PlayStateParams oldState, IjkVideoView.PlayStateParams newState) {
        switch (newState) {
            case CAN_START:
                // CAN_START reached from SUR_CRET or SET_DATA keeps the current play state;
                // reached from any other state, it resets it.
                if (oldState != IjkVideoView.PlayStateParams.SUR_CRET && oldState != IjkVideoView.PlayStateParams.SET_DATA)
                    playerView.resetPlayState();
                break;
            case SET_DATA:
                if (oldState != IjkVideoView.PlayStateParams.IDLE && oldState != IjkVideoView.PlayStateParams.CAN_START && oldState != IjkVideoView.PlayStateParams.SUR_CRET)
                    playerView.resetPlayState();
                break;
        }
    }

    @Override
    public void onStateChanged(IjkVideoView.PlayStateParams oldState, IjkVideoView.PlayStateParams newState) {
        switch (newState) {
            case CAN_START:
                break;
            case SET_DATA:
                break;
            case IDLE:
                break;
            case SUR_CRET:
                break;
            default:
                this.playerView.videoSizeChanged = false;
        }

    }

    @Override
    public void onRenderAttached() {
    }

    @Override
    public void onRenderDetached() {
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        this.playerView.videoSizeChanged = true;
    }

}
