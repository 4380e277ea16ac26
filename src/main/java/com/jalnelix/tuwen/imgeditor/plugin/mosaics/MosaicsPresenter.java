/*
 * Drives the mosaic screen. loadImage decodes the image at a uri through Fresco and shows a
 * mutable copy in MosaicsView. exportBitmap renders the edited result off the main thread, saves
 * it and passes the Uri to ImageSaveSubscriber. Loading first checks the in-memory bitmap cache
 * synchronously, and only on a miss starts an asynchronous decode whose result FetchSubscriber
 * delivers on the UI thread.
 */
package com.jalnelix.tuwen.imgeditor.plugin.mosaics;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jalnelix.tuwen.imgeditor.plugin.mosaics.tool.BitmapSaver;
import com.jalnelix.tuwen.imgeditor.plugin.mosaics.view.MosaicsImageView;
import com.jalnelix.tuwen.ui.template.base.BasePresenter;

import io.reactivex.Observable;

public class MosaicsPresenter extends BasePresenter<MosaicsView> {

    private Context context;

    public MosaicsPresenter(Context context) {
        this.context = context;
    }

    /**
     * A null uri does nothing: no loading indicator, toast or bitmap.
     */
    public void loadImage(Uri uri) {
        if (uri == null) return;
        // The resize hint caps decoding at roughly 1080 by 1080, and the same request serves both
        // the cache lookup and the decode.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(1080, 1080))
                .setRotationOptions(RotationOptions.autoRotate())//自动旋转角度
                .build();
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchImageFromBitmapCache(request, this);
        try {
            // The cache-only fetch answers at once, so a null result here means the bitmap is not
            // cached.
            CloseableReference<CloseableImage> imageReference = dataSource.getResult();
            if (imageReference != null) {
                if (imageReference.get() instanceof CloseableBitmap) {
                    try {
                        CloseableBitmap closeableBitmap = (CloseableBitmap) imageReference.get();
                        Bitmap _srcBitmap = closeableBitmap.getUnderlyingBitmap();
                        // The mutable copy stays valid after the cache reference is closed in the
                        // finally block below.
                        final Bitmap bitmap = _srcBitmap.copy(_srcBitmap.getConfig(), true);
                        getView().showBitmap(bitmap);
                    } catch (Exception ignore) {
                    } finally {
                        CloseableReference.closeSafely(imageReference);
                    }
                } else {
                    // Reached for a cached image that is not a plain bitmap, so there are no
                    // pixels to edit.
                    getView().showToast("这张图片打不了马赛克");
                }
            } else {
                // On a cache miss a full decode starts, and the loading indicator shown here is
                // hidden by FetchSubscriber when the decode finishes or fails.
                DataSource<CloseableReference<CloseableImage>> dataSourceDecode = Fresco.getImagePipeline().fetchDecodedImage(request, this);
                getView().showLoading();
                dataSourceDecode.subscribe(new FetchSubscriber(this), UiThreadImmediateExecutorService.getInstance());
            }
        } catch (Exception ignore) {
        } finally {
            // Closes only the cache lookup; the decode data source is not closed here.
            dataSource.close();
        }
    }

    public void exportBitmap(MosaicsImageView imageView) {
        // With no view to render from, the screen is simply closed and nothing is saved.
        if (imageView == null) {
            getView().popFragment();
            return;
        }
        // render the edited bitmap, save it and report the resulting uri
        Observable.just(imageView)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(MosaicsImageView::getResultBitmap)
                .map(BitmapSaver::saveBitmap)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ImageSaveSubscriber(this, nextRequestId(), true, true));
    }

    @NonNull
    @Override
    protected Class getViewClass() {
        return MosaicsView.class;
    }
}
