package com.jalnelix.tuwen.musicalbum.event;

/**
 * Posted when a music album has been published; message holds its preview id.
 */
public class AddMusicEvent {
    /**
     * The preview id as text. Nothing here checks that it has been set.
     */
    public String message;
}
