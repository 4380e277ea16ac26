/*
 * Fresco postprocessor whose process leaves the bitmap unchanged; it is handed to
 * ImageUtils.compressImageToFile while the cover is prepared for upload, and its presenter
 * reference is stored but not read here.
 */
package com.jalnelix.tuwen.article.detail.customcover;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.request.BasePostprocessor;

class NoopBitmapPostprocessor extends BasePostprocessor {

    final CustomCoverPresenter presenter;

    NoopBitmapPostprocessor(CustomCoverPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void process(Bitmap bitmap) {
        //do nothing
    }
}
