package com.jalnelix.musicplayerlib.service;

/**
 * play back callback
 *
 */

public interface PlaybackCallback {
    /**
     * Called after a track plays to its end, before the player is reset.
     */
    void onPlaybackFinished();
}
