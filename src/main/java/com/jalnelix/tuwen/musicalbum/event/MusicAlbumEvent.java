package com.jalnelix.tuwen.musicalbum.event;

/**
 * Posted when a music album has been published.
 */
public class MusicAlbumEvent {
}
