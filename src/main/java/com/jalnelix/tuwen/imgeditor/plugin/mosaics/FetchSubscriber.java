/*
 * Receives the decoded-image result that MosaicsPresenter.loadImage requests when the bitmap cache
 * misses, on the UI-thread executor it was subscribed with. A finished result hides the loading
 * indicator, then either gives a mutable copy of the bitmap to the presenter's view or shows a
 * toast. A failure hides loading and shows an error toast.
 */
package com.jalnelix.tuwen.imgeditor.plugin.mosaics;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;

class FetchSubscriber extends BaseDataSubscriber<CloseableReference<CloseableImage>> {
    final MosaicsPresenter presenter;

    FetchSubscriber(MosaicsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        // Intermediate results are ignored, so hideLoading and the bitmap hand-off happen only
        // once the fetch is finished.
        if (dataSource.isFinished()) {
            presenter.getView().hideLoading();
            CloseableReference<CloseableImage> imageReference = dataSource.getResult();
            //获取Bitmap
            Bitmap _srcBitmap = null;
            if (null != imageReference && imageReference.get() instanceof CloseableBitmap)
                _srcBitmap = ((CloseableBitmap) imageReference.get()).getUnderlyingBitmap();
            try {
                // Also reached when the result is null or not a CloseableBitmap; the finally block
                // still closes the reference.
                if (_srcBitmap == null) {
                    presenter.getView().showToast("这张图片打不了马赛克");
                    return;
                }
                // The copy must be made before finally releases the pipeline's bitmap; the true
                // flag makes the copy mutable for drawing.
                final Bitmap bitmap = _srcBitmap.copy(_srcBitmap.getConfig(), true);
                presenter.getView().showBitmap(bitmap);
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
