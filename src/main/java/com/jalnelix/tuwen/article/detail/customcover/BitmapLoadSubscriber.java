/*
 * Receives a decoded bitmap from a Fresco data source, hands a copy to the LinkedImageView and
 * triggers a redraw; a failed load leaves the view as it was.
 */
package com.jalnelix.tuwen.article.detail.customcover;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;

class BitmapLoadSubscriber extends BaseBitmapDataSubscriber {

    final LinkedImageView view;

    BitmapLoadSubscriber(LinkedImageView view) {
        this.view = view;
    }

    @Override
    protected void onNewResultImpl(Bitmap bitmap) {
        // The pipeline's bitmap belongs to its closeable reference and is not valid after this
        // callback returns, so an immutable copy is stored instead.
        view.bitmap = bitmap.copy(bitmap.getConfig(), false);
        view.invalidate();
    }

    @Override
    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        // do nothing
    }

}
