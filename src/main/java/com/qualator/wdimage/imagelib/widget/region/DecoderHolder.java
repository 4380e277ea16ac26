/*
 * Wraps a BitmapRegionDecoder in the shared reference-counted holder. Its release hook recycles
 * the decoder, and it keeps the RegionDataSubscriber that built it.
 */
package com.qualator.wdimage.imagelib.widget.region;

import android.graphics.BitmapRegionDecoder;

import com.qualator.wdimage.imagelib.widget.RefCountedSource;

class DecoderHolder extends RefCountedSource<BitmapRegionDecoder> {

    final RegionDataSubscriber subscriber;

    DecoderHolder(RegionDataSubscriber subscriber, BitmapRegionDecoder decoder) {
        super(decoder);
        this.subscriber = subscriber;
    }

    @Override
    protected void release(BitmapRegionDecoder source) {
        source.recycle();
    }
}
