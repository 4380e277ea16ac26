/*
 * Ties a shared BitmapRegionDecoder to RefCountedSource's reference counting: release recycles the
 * decoder, and the isRecycled check makes a second release do nothing.
 */
package com.qualator.wdimage.imagelib.view;

import android.graphics.BitmapRegionDecoder;

import com.qualator.wdimage.imagelib.widget.RefCountedSource;

class DecoderReleaser extends RefCountedSource<BitmapRegionDecoder> {

    final LongImageView view;

    DecoderReleaser(LongImageView view, BitmapRegionDecoder source) {
        super(source);
        this.view = view;
    }

    @Override
    protected void release(BitmapRegionDecoder source) {
        if (!source.isRecycled()) {
            source.recycle();
        }
    }
}
