/*
 * Playback callback tied to one search result: when playback finishes, it tells the result adapter
 * to stop that music at the stored index.
 */
package com.jalnelix.musicplayerlib.search;

import com.jalnelix.musicplayerlib.service.PlaybackCallback;

final class MusicActionCallback implements PlaybackCallback {

    private final MusicDO music;
    private final SearchResultAdapter owner;
    /**
     * Final and set at creation, so it is not updated if the list changes afterwards.
     */
    private final int index;

    private MusicActionCallback(SearchResultAdapter owner, MusicDO music, int index) {
        this.owner = owner;
        this.music = music;
        this.index = index;
    }

    public static PlaybackCallback create(SearchResultAdapter owner, MusicDO music, int index) {
        return new MusicActionCallback(owner, music, index);
    }

    @Override
    public void onPlaybackFinished() {
        owner.stopPlaying(music, index);
    }
}
