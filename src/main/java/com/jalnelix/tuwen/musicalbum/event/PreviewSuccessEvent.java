package com.jalnelix.tuwen.musicalbum.event;

/**
 * Posted when a music album preview has been made.
 */
public class PreviewSuccessEvent {
}
