/*
 * Zoomable region-decoding image view that shows a rotating loading icon while an image loads.
 * When blurEnabled is set and the caller supplies no ImageRequest of its own, applyRequest swaps
 * in a request for a tiny blurred version of the same URI. Progressive loading follows the view's
 * decode setting in every case.
 */
package com.jalnelix.tuwen.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.facebook.drawee.drawable.AutoRotateDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.utils.UriHelper;
import com.qualator.wdimage.imagelib.fetch.ImageRequestBuilder2;
import com.qualator.wdimage.imagelib.util.ImageUrl;
import com.qualator.wdimage.imagelib.util.ImageUrlBuilder;
import com.qualator.wdimage.imagelib.view.zoomable.RegionDecodeZoomableDrawee;

//设置高斯模糊处理的可缩放图像
public class BlurLoadRegionDecodeZoomableDrawee extends RegionDecodeZoomableDrawee {

    private boolean blurEnabled = false;

    /**
     * The loading drawable turns once every 1000ms. It is set both as the Fresco hierarchy's
     * progress image, centered without scaling up, and through the parent view's
     * setProgressDrawable.
     */
    public BlurLoadRegionDecodeZoomableDrawee(Context context) {
        super(context);
        Drawable rotatingloadingImage = getResources().getDrawable(R.drawable.ic_imageloading);
        AutoRotateDrawable rotatingDrawable = new AutoRotateDrawable(rotatingloadingImage, 1000);
        getHierarchy().setProgressBarImage(rotatingDrawable, ScalingUtils.ScaleType.CENTER_INSIDE);
        setProgressDrawable(rotatingDrawable);
    }

    @Override
    public void applyRequest(ImageRequestBuilder2 builder) {
        // An explicit request set by the caller always wins, and the blur request is only built
        // when none was given.
        if (builder.getImageRequest() == null && blurEnabled) {
            builder.setImageRequest(buildBlurRequest(builder.getUri()));
        }
        builder.setProgressive(isDecodeEnabled());
        super.applyRequest(builder);
    }

    /**
     * Returns null for a null URI or a GIF, so those images get no blur request. Images on a CDN
     * host have their URL rewritten to ask for a 40x40 copy at sample density 1, which keeps the
     * download small. ResizeOptions(40, 40) also downsamples any other source on decode, and
     * ARGB_8888 keeps an alpha channel in the decoded bitmap for the blur postprocessor taken from
     * LucImageView.
     */
    private ImageRequest buildBlurRequest(Uri uri) {
        ImageRequest imageRequest = null;
        if (uri != null && !UriHelper.isGif(uri.toString())) {
            if (ImageUrl.isCdnHost(uri)) {
                ImageUrlBuilder builder = new ImageUrlBuilder(uri.toString());
                builder.setSize(40, 40);
                builder.setSampleDensity(1);
                uri = Uri.parse(builder.build());
            }
            final ImageDecodeOptionsBuilder imageDecodeOptionsBuilder = ImageDecodeOptions.newBuilder();
            imageDecodeOptionsBuilder.setBitmapConfig(Bitmap.Config.ARGB_8888);
            imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setPostprocessor(new LucImageView.BlurPostprocessor())
                    .setImageDecodeOptions(imageDecodeOptionsBuilder.build())
                    .setResizeOptions(new ResizeOptions(40, 40)).build();
        }
        return imageRequest;
    }
}
