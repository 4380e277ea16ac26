/*
 * Wraps a single image item in a final public field.
 */
package com.jalnelix.tuwen.article.edit.plugin.img.a;

import com.jalnelix.tuwen.article.edit.plugin.img.ImageItem;

public class ImageItemHolder {
    public final ImageItem item;

    public ImageItemHolder(ImageItem item) {
        this.item = item;
    }
}
