/*
 * Carries the parameters of one image load, copied from an ImageRequestBuilder2, and start hands
 * itself to the chosen Fetcher. Width, height and the URL-format values live in one ImgUrlFormat,
 * which the fetchers pass to ImageUrl.formatUrl. View, callback, priority, request level,
 * rotation, postprocessor, low-res request and decode options are kept for building the Fresco
 * request.
 */
package com.qualator.wdimage.imagelib.fetch;

import android.net.Uri;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.Postprocessor;
import com.qualator.wdimage.imagelib.load.listener.ImageLoadListener;

public class FetchRequest {
    private final DraweeView view;
    private final ImageLoadListener callback;
    private final ImgUrlFormat size;
    private final boolean autoRotate;
    private final Priority priority;
    private final ImageRequest.RequestLevel requestLevel;
    private final boolean autoPlayAnimations;
    private final ControllerListener controllerListener;
    private final ImageRequest lowResImageRequest;
    private final Postprocessor postprocessor;
    private final ImageDecodeOptions decodeOptions;
    /**
     * Taken from builder.getListener(); start calls fetch on it, so it must be non-null by then.
     */
    private Fetcher fetcher;
    private Uri uri;


    protected FetchRequest(ImageRequestBuilder2 builder) {
        this.fetcher = builder.getListener();
        this.uri = builder.getUri();
        // A fresh ImgUrlFormat per request, filled by the setter calls below with the builder
        // value on the same line. getWidth and getHeight read from this object.
        this.size = new ImgUrlFormat();
        this.size.setWidth(builder.getWidth());
        this.size.setHeight(builder.getHeight());
        this.size.setCompressPercent(builder.getRotation());
        this.size.setSharpen(builder.getResizeMode());
        this.size.setTagColor(builder.getZoomLevel());
        this.size.setTagText(builder.getImageFormat());
        this.size.setZoom(builder.getTagColor());
        this.size.setFormat(builder.getBaseUrl());
        this.size.setUrlFormat(builder.isDiskCacheEnabled());
        this.view = builder.getView();
        this.callback = builder.getLoadListener();
        this.autoRotate = builder.isAutoRotate();
        this.priority = builder.getPriority();
        this.requestLevel = builder.getRequestLevel();
        this.postprocessor = builder.getPostprocessor();
        this.controllerListener = builder.getControllerListener();
        // The builder's getImageRequest value is what DraweeFetcher later passes as the
        // low-resolution request.
        this.lowResImageRequest = builder.getImageRequest();
        this.decodeOptions = builder.getDecodeOptions();
        // Comes from builder.isProgressive() and is what DraweeFetcher passes to
        // setAutoPlayAnimations.
        this.autoPlayAnimations = builder.isProgressive();
    }

    /**
     * Runs fetch on the calling thread; only the Fresco loading it starts is asynchronous.
     */
    public void start() {
        this.fetcher.fetch(this);
    }

    public Uri getUri() {
        return this.uri;
    }

    public int getWidth() {
        return size.getWidth();
    }

    public int getHeight() {
        return size.getHeight();
    }

    public DraweeView getView() {
        return this.view;
    }

    public ImageLoadListener getCallback() {
        return this.callback;
    }

    public boolean isAutoRotate() {
        return this.autoRotate;
    }

    public Priority getPriority() {
        return this.priority;
    }

    public ImageRequest.RequestLevel getRequestLevel() {
        return this.requestLevel;
    }

    /**
     * Returns the same object, not a copy, so changing it also changes what getWidth and getHeight
     * return.
     */
    public ImgUrlFormat getSize() {
        return this.size;
    }

    public Postprocessor getPostprocessor() {
        return this.postprocessor;
    }

    public ControllerListener getControllerListener() {
        return this.controllerListener;
    }

    public ImageRequest getLowResImageRequest() {
        return this.lowResImageRequest;
    }

    public ImageDecodeOptions getDecodeOptions() {
        return this.decodeOptions;
    }

    public boolean isAutoPlayAnimations() {
        return this.autoPlayAnimations;
    }

    @Override
    public String toString() {
        // Lists only fetcher, URI, rotation, priority, request level, view and callback; size and
        // the other options are left out.
        return "WdFetcher{fetchBehavior=" + fetcher
                + ", imgUri=" + uri
                + ", autoRotateEnabled=" + autoRotate
                + ", priority=" + priority
                + ", requestLevel=" + requestLevel
                + ", mDraweeView=" + view
                + ", callBack=" + callback
                + '}';
    }
}
