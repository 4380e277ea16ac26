package com.qualator.wdimage.imagelib.util;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Operations on the image caches.
 */
public final class ImageCacheUtil {

    /**
     * Built eagerly, so getInstance needs no locking and always returns this one object.
     */
    private static final ImageCacheUtil INSTANCE = new ImageCacheUtil();

    private ImageCacheUtil() {
    }

    public static ImageCacheUtil getInstance() {
        return INSTANCE;
    }

    /** Drops the decoded and encoded images held in memory; does nothing before the image library is set up. */
    public void clearMemoryCache() {
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().clearMemoryCaches();
        }
    }
}
