package com.jalnelix.musicplayerlib.backgroundMusic;

import java.io.Serializable;

/**
 * One background track a music album can be set to.
 */
public class BackgroundMusicDO implements Serializable {
    /**
     * Compared with the "bg_music_id" extra to check the current track.
     */
    public String id;
    public String musicName;
    /**
     * The url handed to PlayService when the track is tapped.
     */
    public String musicUrl;
    public String musicLogo;
}
