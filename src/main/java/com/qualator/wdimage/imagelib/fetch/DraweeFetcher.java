/*
 * Loads an image into the request's DraweeView. It builds a Fresco ImageRequest from the request's
 * options and a controller that reuses the view's current one, then installs that controller on
 * the view.
 */
package com.qualator.wdimage.imagelib.fetch;

import android.net.Uri;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.qualator.wdimage.imagelib.widget.region.RegionDecodeOptions;

public class DraweeFetcher extends BaseFetcher {

    @Override
    protected void fetchInto(FetchRequest request, Uri uri) {
        ImageRequest imageRequest;
        if (UriUtil.getSchemeOrNull(uri) != null) {
            // Resize options apply only when width and height are both positive, e.g. 300 by 0
            // gives none. With supported region decoding the third argument lifts the maximum
            // bitmap size to about Integer.MAX_VALUE.
            ResizeOptions resizeOptions = request.getWidth() > 0 && request.getHeight() > 0 ? ((request.getDecodeOptions() instanceof RegionDecodeOptions) && RegionDecodeOptions.isSupported()) ? new ResizeOptions(request.getWidth(), request.getHeight(), 2147483647f) : new ResizeOptions(request.getWidth(), request.getHeight()) : null;
            imageRequest = ImageRequestFactory.createRequest(uri, request.getRequestLevel(), request.getPriority(), resizeOptions, request.isAutoRotate(), request.getPostprocessor(), request.getDecodeOptions());
        } else {
            // Without a scheme the request is built from the URI alone, and priority, rotation,
            // postprocessor and decode options are not applied.
            imageRequest = ImageRequest.fromUri(uri);
        }
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        // Passing the old controller lets Fresco reuse it, and the fetcher is the caller context.
        // The listener, autoplay flag and low-res request all come from the FetchRequest.
        AbstractDraweeController draweeController = builder.setImageRequest(imageRequest).setOldController(request.getView().getController()).setControllerListener(request.getControllerListener()).setAutoPlayAnimations(request.isAutoPlayAnimations()).setLowResImageRequest(request.getLowResImageRequest()).setCallerContext(this).build();
        request.getView().setController(draweeController);
    }
}
