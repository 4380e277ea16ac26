/*
 * Receives the decoded-image result requested by FilterPresenter and reports it to the presenter's
 * view. On success the view gets a mutable copy of the bitmap; when the result is not a bitmap, or
 * loading fails, it gets a toast. The loading indicator is hidden in every case.
 */
package com.jalnelix.tuwen.imgeditor.plugin.filter;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;

class BitmapDataSubscriber extends BaseDataSubscriber<CloseableReference<CloseableImage>> {
    final FilterPresenter presenter;

    BitmapDataSubscriber(FilterPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        // Intermediate results are ignored; only the final one is handled.
        if (dataSource.isFinished()) {
            presenter.getView().hideLoading();
            Bitmap bitmap = null;
            CloseableReference<CloseableImage> imageReference = dataSource.getResult();
            if (imageReference != null && imageReference.get() instanceof CloseableBitmap) {
                bitmap = ((CloseableBitmap) imageReference.get()).getUnderlyingBitmap();
            }
            try {
                if (bitmap != null) {
                    // The reference is closed in the finally block, so the view receives a mutable
                    // copy rather than the pipeline-held bitmap.
                    bitmap = bitmap.copy(bitmap.getConfig(), true);
                    presenter.getView().showBitmap(bitmap);
                } else {
                    presenter.getView().showToast("图片不支持滤镜");
                }
            } finally {
                CloseableReference.closeSafely(imageReference);
            }
        }
    }

    @Override
    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        presenter.getView().hideLoading();
        presenter.getView().showToast("图片加载失败");
    }
}
