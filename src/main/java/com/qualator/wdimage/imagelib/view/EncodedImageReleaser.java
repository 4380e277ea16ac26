/*
 * Reference-counted holder for an EncodedImage whose release step closes the image.
 */
package com.qualator.wdimage.imagelib.view;

import com.facebook.imagepipeline.image.EncodedImage;
import com.qualator.wdimage.imagelib.widget.RefCountedSource;

class EncodedImageReleaser extends RefCountedSource<EncodedImage> {

    final LongImageView view;

    EncodedImageReleaser(LongImageView view, EncodedImage source) {
        super(source);
        this.view = view;
    }

    @Override
    protected void release(EncodedImage source) {
        source.close();
    }
}
