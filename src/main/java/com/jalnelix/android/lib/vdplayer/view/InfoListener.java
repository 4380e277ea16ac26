/*
 * Reacts to informational events from the player. Each event first goes to an optional external
 * listener. Most known codes are then logged, buffering start and end flip the view's released
 * flag and notify the state listeners, and a rotation change is stored and passed on to the render
 * view. Codes not listed are ignored.
 */
package com.jalnelix.android.lib.vdplayer.view;

import com.jalnelix.android.lib.vdplayer.view.IjkVideoView.PlayerListener;
import com.jalnelix.android.lib.vdplayer.widget.PlayerLog;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class InfoListener implements IMediaPlayer.OnInfoListener {
    final IjkVideoView videoView;

    InfoListener(IjkVideoView view) {
        this.videoView = view;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        // The external listener sees every event before the internal handling, and its return
        // value is discarded.
        if (videoView.externalInfoListener != null) {
            videoView.externalInfoListener.onInfo(mp, what, extra);
        }
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                PlayerLog.debug(
                    "MEDIA_INFO_VIDEO_RENDERING_START:");
                break;
            case IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                PlayerLog.debug(
                    "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                break;
            // Buffering start sets released to true and calls onRenderAttached on every state
            // listener. Buffering end below clears the flag and calls onRenderDetached.
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                PlayerLog.debug(
                    "MEDIA_INFO_BUFFERING_START:");
                // The flag is set before the loop, so a listener that reads it during its callback
                // sees the new value.
                videoView.released = true;
                for (PlayerListener listener : videoView.stateListeners) {
                    listener.onRenderAttached();
                }
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                PlayerLog.debug("MEDIA_INFO_BUFFERING_END:");
                videoView.released = false;
                for (PlayerListener listener : videoView.stateListeners) {
                    listener.onRenderDetached();
                }
                break;
            // Here extra carries the bandwidth figure, which is only logged.
            case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                PlayerLog.debug(
                    "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);
                break;
            case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                PlayerLog.debug(
                    "MEDIA_INFO_BAD_INTERLEAVING:");
                break;
            case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                PlayerLog.debug(
                    "MEDIA_INFO_NOT_SEEKABLE:");
                break;
            case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                PlayerLog.debug(
                    "MEDIA_INFO_METADATA_UPDATE:");
                break;
            case IMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                PlayerLog.debug(
                    "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                break;
            case IMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                PlayerLog.debug(
                    "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                break;
            case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                // The rotation is stored before the null check, so the value is kept even when
                // there is no render view to apply it to.
                videoView.videoRotation = extra;
                PlayerLog.debug(
                    "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);
                if (videoView.renderView != null)
                    videoView.renderView
                        .setVideoRotation(extra);
                break;
            case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                PlayerLog.debug(
                    "MEDIA_INFO_AUDIO_RENDERING_START:");
                break;
            default:
                break;
        }
        // Returns true for every info event, including codes with no case.
        return true;
    }
}
