/*
 * Postprocessor handed to the cover compression step. Its process method leaves the bitmap
 * unchanged, and the presenter it holds is not read.
 */
package com.jalnelix.tuwen.hyperlink;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.request.BasePostprocessor;

class ImagePostprocessor extends BasePostprocessor {
    final HyperlinkTransformPresenter presenter;

    ImagePostprocessor(HyperlinkTransformPresenter hyperlinkTransformPresenter) {
        this.presenter = hyperlinkTransformPresenter;
    }

    @Override
    public void process(Bitmap bitmap) {
    }
}
