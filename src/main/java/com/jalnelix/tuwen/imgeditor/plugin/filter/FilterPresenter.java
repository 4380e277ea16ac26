/*
 * Loads the image and filter presets for FilterFragment and produces the filtered result.
 * loadImage first checks the bitmap memory cache synchronously; on a miss it starts a decode whose
 * result BitmapDataSubscriber delivers on the UI thread. Either route ends in showBitmap or a
 * toast. loadFilters builds one FilterItem per preset folder off the main thread. applyFilter
 * captures the GL view, saves it and hands the outcome to FilterImageObserver, or just pops the
 * fragment when there is nothing to apply.
 */
package com.jalnelix.tuwen.imgeditor.plugin.filter;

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
import com.jalnelix.tuwen.imgeditor.plugin.filter.model.FilterItem;
import com.jalnelix.tuwen.ui.gpuimage.GPUImageView;
import com.jalnelix.tuwen.ui.gpuimage.filter.GpuFilter;
import com.jalnelix.tuwen.ui.gpuimage.filter.PresetGpuFilter;
import com.jalnelix.tuwen.ui.template.base.BasePresenter;

import io.reactivex.Observable;

import java.io.File;

public class FilterPresenter extends BasePresenter<FilterView> {

    private Context context;

    public FilterPresenter(Context context){
        this.context = context;
    }

    public void loadImage(final Uri imgUri) {
        if (imgUri == null) {
            return;
        }
        // Decoding is bounded by resize options of 1080x1080 and rotated according to the image's
        // orientation metadata.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(imgUri)
                .setResizeOptions(new ResizeOptions(1080, 1080))
                .setRotationOptions(RotationOptions.autoRotate())
                .build();

        // Cache-only lookup; its result, if any, is available at once.
        DataSource<CloseableReference<CloseableImage>> cacheDataSource = Fresco.getImagePipeline()
                .fetchImageFromBitmapCache(request, this);
        try {
            CloseableReference<CloseableImage> imageReference = cacheDataSource.getResult();
            if (imageReference != null) {
                if (imageReference.get() instanceof CloseableBitmap) {
                    try {
                        Bitmap bitmap = ((CloseableBitmap) imageReference.get()).getUnderlyingBitmap();
                        // The cached reference is closed below, so the view gets a mutable copy.
                        bitmap = bitmap.copy(bitmap.getConfig(), true);
                        getView().showBitmap(bitmap);
                    } catch(Exception e) {
                        //ignored
                    } finally {
                        CloseableReference.closeSafely(imageReference);
                    }
                } else {
                    // A cached image that is not a bitmap is rejected without a full fetch.
                    getView().showToast("图片不支持滤镜");
                    return;
                }
            } else {
                DataSource<CloseableReference<CloseableImage>> closeableImageDataSource =
                        Fresco.getImagePipeline()
                                .fetchDecodedImage(request, FilterPresenter.this);
                // On a miss, the loading indicator is shown here and hidden by
                // BitmapDataSubscriber.
                getView().showLoading();
                closeableImageDataSource.subscribe(new BitmapDataSubscriber(this),
                        UiThreadImmediateExecutorService.getInstance());
            }
        } catch (Exception e) {
        } finally {
            // The cache lookup is closed on every path, including the early return and caught
            // exceptions.
            cacheDataSource.close();
        }
    }

    public void loadFilters() {
        Observable.just(context)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(new FilterAssetLoader(this)::listFilterAssets)
                .map(s -> {
                    // Each listed path is a preset folder whose settings file shares its name; for
                    // example, filters/warm gives filters/warm/warm.xml.
                    String presetName = new File(s).getName();
                    String presetXmlPath = new File(s, presetName + ".xml").getPath();
                    GpuFilter filter = new PresetGpuFilter(context, presetXmlPath);
                    FilterItem filterItem = new FilterItem();
                    filterItem.filter = filter;
                    filterItem.name = filter.getName();
                    return filterItem;
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new FilterListObserver(this));
    }

    public void applyFilter(GPUImageView glView, Bitmap sourceBitmap) {
        // There is nothing to apply when the view or its filter is missing, the filter is named
        // origin, or there is no source bitmap; in those cases the screen is simply closed.
        if (glView == null || glView.getFilter() == null || "origin".equals(glView.getFilter().getName()) || sourceBitmap == null) {
            getView().popFragment();
        } else {
            // The capture runs on the io scheduler through BitmapSaver.saveBitmap, and the result
            // reaches FilterImageObserver on the main thread with a new request id.
            Observable.fromCallable((java.util.concurrent.Callable<Bitmap>) ViewSnapshotCallable.forView(glView))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .map(com.jalnelix.tuwen.imgeditor.plugin.mosaics.tool.BitmapSaver::saveBitmap)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new FilterImageObserver(this, nextRequestId(), true, true));
        }
    }

    @NonNull
    @Override
    protected Class getViewClass() {
        return FilterView.class;
    }
}
