/*
 * Drives the video view's state machine from render surface events. On creation, each pending
 * SET_DATA request becomes its matching preparing state and the player is prepared again. A
 * surface size change resumes a start that was held for sizing. On destruction, the player is
 * released and the view drops back to SET_DATA or IDLE. Each handler ignores callbacks whose
 * render view is not the current one.
 */
package com.jalnelix.android.lib.vdplayer.view;

import android.support.annotation.NonNull;

import com.jalnelix.android.lib.vdplayer.RenderView.PlayerDisplay;
import com.jalnelix.android.lib.vdplayer.RenderView.RenderCallback;
import com.jalnelix.android.lib.vdplayer.view.IjkVideoView.PlayStateParams;
import com.jalnelix.android.lib.vdplayer.widget.PlayerLog;

class SurfaceCallbackListener implements RenderCallback {
    final IjkVideoView videoView;

    SurfaceCallbackListener(IjkVideoView view) {
        this.videoView = view;
    }

    @Override
    public void onSurfaceCreated(@NonNull PlayerDisplay d, int format, int width) {
        // A callback from a render view that has been replaced is dropped, so it cannot change
        // displayHolder or the state.
        if (d.getRenderView() != videoView.renderView) {
            PlayerLog.error("onSurfaceCreated: unmatched render callback");
            return;
        }
        // IDLE is only the initial value, since every branch of the switch assigns nextState.
        PlayStateParams nextState = PlayStateParams.IDLE;
        boolean continueReplay = false;
        switch (videoView.state) {
            case IDLE:
                nextState = PlayStateParams.SUR_CRET;
                break;
            case SET_DATA:
                nextState = PlayStateParams.CAN_START;
                break;
            case SET_DATA_WITH_PAUSE:
                nextState = PlayStateParams.PREPARING_PAUSE;
                continueReplay = true;
                break;
            case SET_DATA_WITH_START:
                nextState = PlayStateParams.PREPARING;
                continueReplay = true;
                break;
            case SET_DATA_WITH_SEEK:
                nextState = PlayStateParams.PREPARING_SEEK;
                continueReplay = true;
                break;
            case SET_DATA_WITH_SEEK_PAUSE:
                nextState = PlayStateParams.PREPARING_SEEK_PAUSE;
                continueReplay = true;
                break;
            // A surface created after playback has already gone past SET_DATA is logged and ends
            // in CAN_START, which releases the player below.
            default:
                PlayerLog.error(
                    "surface create after open video");
                nextState = PlayStateParams.CAN_START;
                break;
        }
        videoView.notifyStateChanging(nextState);
        videoView.displayHolder = d;
        // The new display is stored after the announcement and before any release or prepare below
        // runs.
        if (nextState == PlayStateParams.CAN_START) {
            // 目前策略不自动恢复播放 （即界面回来的时候不自动播放）
            videoView.releasePlayer();
            videoView.applyState(nextState);
        } else if (continueReplay) {
            // 重新来一遍准备流程
            if (videoView.prepare()) {
                // The state is applied only when prepare returns true. Otherwise the state
                // announced above is not applied.
                videoView.applyState(nextState);
            }
        } else {
            videoView.applyState(nextState);
        }
    }

    @Override
    public void onSurfaceChanged(@NonNull PlayerDisplay d, int format, int width,
                  int height) {
        if (d.getRenderView() != videoView.renderView) {
            PlayerLog.error("onSurfaceChanged: unmatched render callback");
            return;
        }

        // The surface size is recorded in every state, before the state check.
        videoView.lastWidth = width;
        videoView.lastHeight = height;

        switch (videoView.state) {
            // Only a start held for sizing resumes here. Other states just keep the stored size
            // and log the event.
            case PLAYING_WAIT_FOR_SIZE:
                videoView.notifyStateChanging(PlayStateParams.PLAYING);
                videoView.mediaPlayer.start();
                videoView.applyState(PlayStateParams.PLAYING);
                break;
            default:
                PlayerLog.error(
                    "surface changed without in waiting size changed state");
                break;
        }
    }

    @Override
    public void onSurfaceDestroyed(@NonNull PlayerDisplay d) {
        if (d.getRenderView() != videoView.renderView) {
            PlayerLog.error("onSurfaceDestroyed: unmatched render callback");
            return;
        }

        // SET_DATA is the target for any state not listed below, such as PLAYING or PAUSE.
        PlayStateParams nextState = PlayStateParams.SET_DATA;
        switch (videoView.state) {
            case SUR_CRET:
                nextState = PlayStateParams.IDLE;
                break;
            case IDLE:
            case SET_DATA:
            case SET_DATA_WITH_PAUSE:
            case SET_DATA_WITH_START:
            case SET_DATA_WITH_SEEK:
            case SET_DATA_WITH_SEEK_PAUSE:
                // null marks states that stay as they are. No transition is announced or applied,
                // although the release below still runs.
                nextState = null;
                break;
            default:
                break;
        }
        if (nextState != null) {
            videoView.notifyStateChanging(nextState);
        }
        // displayHolder is cleared before the player is released, and the announce/apply pair
        // brackets both steps.
        videoView.displayHolder = null;
        // surface已销毁，释放播放器
        videoView.releasePlayer();
        if (nextState != null) {
            videoView.applyState(nextState);
        }
    }
}
