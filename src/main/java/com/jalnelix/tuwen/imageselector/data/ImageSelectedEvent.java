/*
 * Immutable pairing of one image with a boolean selected flag, both fixed at construction.
 */
package com.jalnelix.tuwen.imageselector.data;

public class ImageSelectedEvent {

    public final ImageInfo info;
    public final boolean selected;

    public ImageSelectedEvent(ImageInfo info, boolean selected) {
        this.info = info;
        this.selected = selected;
    }
}
