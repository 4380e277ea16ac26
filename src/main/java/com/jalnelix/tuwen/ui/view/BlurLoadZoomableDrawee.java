/*
 * Zoomable image view that can load a blurred low-resolution placeholder. applyRequest adds the
 * blur request only when blurEnabled is true and the builder has no request yet, and always sets
 * progressive loading from isDecodeEnabled() before handing the builder to ZoomableDrawee.
 */
package com.jalnelix.tuwen.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jalnelix.tuwen.utils.UriHelper;
import com.qualator.wdimage.imagelib.fetch.ImageRequestBuilder2;
import com.qualator.wdimage.imagelib.util.ImageUrl;
import com.qualator.wdimage.imagelib.util.ImageUrlBuilder;
import com.qualator.wdimage.imagelib.view.zoomable.ZoomableDrawee;

public class BlurLoadZoomableDrawee extends ZoomableDrawee {

    private boolean blurEnabled = false;

    public BlurLoadZoomableDrawee(Context context) {
        super(context);
    }

    public BlurLoadZoomableDrawee(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurLoadZoomableDrawee(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void applyRequest(ImageRequestBuilder2 builder) {
        // A request the caller already set is never replaced.
        if (builder.getImageRequest() == null && blurEnabled) {
            builder.setImageRequest(buildBlurRequest(builder.getUri()));
        }
        builder.setProgressive(isDecodeEnabled());
        super.applyRequest(builder);
    }

    /**
     * Null URIs and GIFs produce a null request, leaving the builder's request unset. CDN URLs are
     * rewritten to fetch a 40x40 image at density 1. The request is then downsampled to 40x40,
     * decoded as ARGB_8888 and blurred by LucImageView.BlurPostprocessor.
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
