/*
 * Hands a finished decode to the view on its UI thread: run installs the encoded image and its
 * BitmapRegionDecoder through setSources, then calls notifyImageLoaded, so the notification comes
 * after the sources are set.
 */
package com.qualator.wdimage.imagelib.view;

import android.graphics.BitmapRegionDecoder;

import com.facebook.imagepipeline.image.EncodedImage;

class DecoderResultRunnable implements Runnable {

    final ImageDataSubscriber subscriber;
    final EncodedImage image;
    final BitmapRegionDecoder decoder;

    DecoderResultRunnable(ImageDataSubscriber subscriber, EncodedImage image, BitmapRegionDecoder decoder) {
        this.subscriber = subscriber;
        this.image = image;
        this.decoder = decoder;
    }

    @Override
    public void run() {
        subscriber.view.setSources(image, decoder);
        subscriber.view.notifyImageLoaded();
    }
}
