/*
 * Event carrying one image to remove. DrawerDragGuidePage advances to its next page when it
 * receives one.
 */
package com.jalnelix.tuwen.article.edit.plugin.img.a;

import com.jalnelix.tuwen.imageselector.data.ImageInfo;

public class ImageRemoveEvent {
    private final ImageInfo info;

    public ImageInfo getInfo() {
        return this.info;
    }

    public ImageRemoveEvent(ImageInfo info) {
        this.info = info;
    }
}
