/*
 * Immutable event reporting, for one music URL, whether playback is now running.
 */
package com.jalnelix.tuwen.article.edit.model.event;

import java.io.Serializable;

public class OnMusicPlayStateChangeEvent implements Serializable {
    public final String musicUrl;
    public final boolean isPlaying;

    public OnMusicPlayStateChangeEvent(String musicUrl, boolean isPlaying) {
        this.musicUrl = musicUrl;
        this.isPlaying = isPlaying;
    }
}
