/*
 * Immutable wrapper around one ImageInfo reference, fixed at construction.
 */
package com.jalnelix.tuwen.imageselector.data;

public class ImageClickEvent {
    public final ImageInfo info;

    public ImageClickEvent(ImageInfo info) {
        this.info = info;
    }
}
