package com.jalnelix.musicplayerlib.search;

import java.io.Serializable;

/**
 * One track of the music library, as the music API returns it.
 */
public class MusicDO implements Serializable {

    /**
     * Serializable so the track can be returned as the "MusicDo" result extra.
     */
    public String musicName;
    public String artistName;
    public String albumName;
    public String albumLogo;
    public String subMusicIcon;
    public String musicUrl;
    /**
     * Formatted by MusicUtils.formatTime for display; an empty value shows nothing.
     */
    public String musicLength;
    public String musicSize;
    /** Set while this track is being played in a list. */
    public boolean isPlaying;
}
