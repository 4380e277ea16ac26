/*
 * On the UI thread, gives the view an encoded image with no region decoder, as used for GIF and
 * animated WebP, then signals that loading finished.
 */
package com.qualator.wdimage.imagelib.view;

import com.facebook.imagepipeline.image.EncodedImage;

class ImageResultRunnable implements Runnable {

    final ImageDataSubscriber subscriber;
    final EncodedImage image;

    ImageResultRunnable(ImageDataSubscriber subscriber, EncodedImage image) {
        this.subscriber = subscriber;
        this.image = image;
    }

    @Override
    public void run() {
        subscriber.view.setSources(image, null);
        subscriber.view.notifyImageLoaded();
    }
}
