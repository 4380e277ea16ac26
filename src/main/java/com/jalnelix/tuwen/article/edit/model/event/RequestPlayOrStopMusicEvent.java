/*
 * Immutable request for one music URL: play set to true asks to start playback, false asks to stop
 * it.
 */
package com.jalnelix.tuwen.article.edit.model.event;

import java.io.Serializable;

public class RequestPlayOrStopMusicEvent implements Serializable {
    public final String musicUrl;
    public final boolean play;

    public RequestPlayOrStopMusicEvent(String musicUrl, boolean play) {
        this.musicUrl = musicUrl;
        this.play = play;
    }
}
