/*
 * Keeps an EncodedImage in the shared reference-counted holder. Its release hook closes the image,
 * and it keeps the RegionDataSubscriber that created it.
 */
package com.qualator.wdimage.imagelib.widget.region;

import com.facebook.imagepipeline.image.EncodedImage;
import com.qualator.wdimage.imagelib.widget.RefCountedSource;

class EncodedImageHolder extends RefCountedSource<EncodedImage> {

    final RegionDataSubscriber subscriber;

    EncodedImageHolder(RegionDataSubscriber subscriber, EncodedImage encodedImage) {
        super(encodedImage);
        this.subscriber = subscriber;
    }

    @Override
    protected void release(EncodedImage source) {
        source.close();
    }
}
