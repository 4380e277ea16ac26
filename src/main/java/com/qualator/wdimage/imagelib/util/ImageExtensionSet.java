package com.qualator.wdimage.imagelib.util;

import java.util.HashSet;

/**
 * Extensions of image URLs that could be processed for resizing.
 */
final class ImageExtensionSet extends HashSet<String> {
    /**
     * gif is absent here, though IMAGE_EXTENSION_PATTERN accepts it.
     */
    ImageExtensionSet(int initialCapacity) {
        super(initialCapacity);
        add("jpg");
        add("png");
        add("webp");
        add("jpeg");
        add("bmp");
    }
}
