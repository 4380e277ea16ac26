/*
 * Holds one ImageInfo in a final field that is set once at construction.
 */
package com.jalnelix.tuwen.musicalbum.imgselect;

import com.jalnelix.tuwen.imageselector.data.ImageInfo;

public class ImageInfoHolder {
    public final ImageInfo info;
    public ImageInfoHolder(ImageInfo info) {
        this.info = info;
    }
}
