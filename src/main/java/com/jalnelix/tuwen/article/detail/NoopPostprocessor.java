/*
 * An image-pipeline postprocessor whose process leaves the bitmap unchanged. uploadImage passes it
 * to the compressor; the stored presenter is never read.
 */
package com.jalnelix.tuwen.article.detail;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.request.BasePostprocessor;

class NoopPostprocessor extends BasePostprocessor {
    final ArticleDetailPresenter presenter;

    NoopPostprocessor(ArticleDetailPresenter articleDetailPresenter) {
        this.presenter = articleDetailPresenter;
    }

    @Override
    public void process(Bitmap bitmap) {
    }
}
