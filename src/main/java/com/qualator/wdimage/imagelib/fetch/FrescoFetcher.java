/*
 * Loads a decoded image for a callback instead of a view. A request needs both a URI scheme and a
 * callback. Network URIs are rewritten through ImageUrl.formatUrl and recorded in urlMap. Other
 * URIs use the request's own URI, with resize options when both dimensions are positive. The
 * pipeline's data source is then watched by a DecodedImageSubscriber on the UI-thread executor.
 */
package com.qualator.wdimage.imagelib.fetch;

import android.net.Uri;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.UriUtil;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.qualator.wdimage.imagelib.ImageCenter;
import com.qualator.wdimage.imagelib.load.listener.ImageLoadListener;
import com.qualator.wdimage.imagelib.util.ImageEventReporter;
import com.qualator.wdimage.imagelib.util.ImageLog;
import com.qualator.wdimage.imagelib.util.ImageUrl;

public class FrescoFetcher implements Fetcher {

    @Override
    public void fetch(FetchRequest fetchRequest) {
        Uri uri = ImageEventReporter.normalizeUri(fetchRequest.getUri());
        ImageLoadListener callBack = fetchRequest.getCallback();
        ImageRequest imageRequest;

        // Without a callback nothing happens at all. A callback with a scheme-less URI gets
        // onStart in the else branch below.
        if (UriUtil.getSchemeOrNull(uri) != null && callBack != null) {
            if (UriUtil.isNetworkUri(uri)) {
                ImgUrlFormat imgSpec = fetchRequest.getSize();
                String fullUrlStr = ImageUrl.formatUrl(fetchRequest.getView(), uri, imgSpec);
                String originalUrlStr = uri.toString();
                Uri realDrawUrl = Uri.parse(fullUrlStr);
                // No resize options are given on this path; the request uses the formatted URL.
                imageRequest = ImageRequestFactory.createRequest(realDrawUrl, fetchRequest.getRequestLevel(), fetchRequest.getPriority(), null, fetchRequest.isAutoRotate(), fetchRequest.getPostprocessor(), fetchRequest.getDecodeOptions());
                ImageCenter.getInstance().getUrlMap().put(fullUrlStr, originalUrlStr);
                ImageLog.info("FetchImgForCallback", "old url:" + fetchRequest.getUri().toString() + " |new url:" + fullUrlStr);
            } else {
                ResizeOptions resizeOptions = fetchRequest.getWidth() > 0 && fetchRequest.getHeight() > 0 ? new ResizeOptions(fetchRequest.getWidth(), fetchRequest.getHeight()) : null;
                // Built from the request's own URI, not the normalized one. Example: width 200 and
                // height 150 give ResizeOptions(200, 150), while a zero in either gives none.
                imageRequest = ImageRequestFactory.createRequest(fetchRequest.getUri(), fetchRequest.getRequestLevel(), fetchRequest.getPriority(), resizeOptions, fetchRequest.isAutoRotate(), fetchRequest.getPostprocessor(), fetchRequest.getDecodeOptions());
                ImageLog.info("FetchImgForCallback", "imageUrl:" + fetchRequest.getUri().toString());
            }
            DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, null);
            // The subscriber gets the normalized pre-rewrite URI, so listener calls name that URI
            // and not the formatted one. UiThreadImmediateExecutorService runs the callbacks on
            // the main thread.
            dataSource.subscribe(new DecodedImageSubscriber(this, callBack, uri), UiThreadImmediateExecutorService.getInstance());
        } else {
            if (callBack != null) {
                // A null URI is reported as a null string.
                callBack.onStart(uri != null ? uri.toString() : null);
            }
        }
    }

}
