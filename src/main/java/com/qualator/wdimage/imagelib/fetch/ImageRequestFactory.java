/*
 * Turns loose request parameters into a single Fresco ImageRequest, used by both DraweeFetcher and
 * FrescoFetcher.
 */
package com.qualator.wdimage.imagelib.fetch;

import android.net.Uri;

import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

public class ImageRequestFactory {

    public static ImageRequest createRequest(Uri uri, ImageRequest.RequestLevel requestLevel, Priority priority, ResizeOptions resizeOptions, boolean autoRotate, Postprocessor postprocessor, ImageDecodeOptions decodeOptions) {
        // autoRotate true selects Fresco's automatic rotation; false disables rotation entirely. A
        // null resizeOptions means no resize.
        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri).setLowestPermittedRequestLevel(requestLevel).setRequestPriority(priority).setResizeOptions(resizeOptions).setRotationOptions(autoRotate ? RotationOptions.autoRotate() : RotationOptions.disableRotation()).setPostprocessor(postprocessor);
        // When decodeOptions is null, the builder's default decode options are kept.
        if (decodeOptions != null) {
            imageRequestBuilder.setImageDecodeOptions(decodeOptions);
        }
        return imageRequestBuilder.build();
    }
}
