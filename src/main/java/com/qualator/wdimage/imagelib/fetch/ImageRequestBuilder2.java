/*
 * Collects the parameters of one image load through chained setters and hands itself to
 * FetchRequest in build. These include source URI, size, rotation, CDN base address, target view,
 * listeners, postprocessor and decode options. The CDN base address and the URL-format flag take
 * their defaults from the ImageCenter singleton when each builder is created, so later ImageCenter
 * changes do not reach builders already made. equals decides whether two builders describe the
 * same image. It compares only part of the fields; listeners and processing hooks are left out.
 */
package com.qualator.wdimage.imagelib.fetch;

import android.net.Uri;

import com.facebook.common.internal.Objects;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.Postprocessor;
import com.qualator.wdimage.imagelib.ImageCenter;
import com.qualator.wdimage.imagelib.load.listener.ImageLoadListener;

/**
 * Builds {@link FetchRequest} instances.
 * e.g. simple
 * ImageRequestBuilder2.fromUri(uri).build();
 */

public class ImageRequestBuilder2 {
    /** 图片加载监听器 */
    private Fetcher listener;

    /** 请求的uri*/
    private Uri uri;
    /** 生成url所需要的宽 高 填充显示模式*/
    private int width;
    /**
     * Height in the same units as width; 0 is the initial value.
     */
    private int height;
    /**
     * Read through getResizeMode; its initial value is 0.
     */
    private int resizeMode;
    /** 生成url所需要的旋转角度 ( 0 :不旋转)*/
    private int rotation;
    /** 图片格式*/
    private String imageFormat;
    /** 图片放大倍数*/
    private int zoomLevel;
    /** 图片标记颜色*/
    private int tagColor;
    /** 是否自动旋转*/
    private boolean autoRotate = true;
    /** 生成CDN地址所需要的基地址*/
    private String baseUrl = ImageCenter.getInstance().getImgFormat();
    /** 要显示在到的View*/
    private DraweeView view;
    /** 加载优先级 */
    private Priority priority = Priority.HIGH;
    /** 加载图片的层级，下层只能影响上层
     *   1. 网络加载,默认使用
     *   2. 磁盘缓存
     *   3. 内存缓存 */
    private ImageRequest.RequestLevel requestLevel = ImageRequest.RequestLevel.FULL_FETCH;
    /** 是否开启url格式*/
    private boolean diskCacheEnabled = ImageCenter.getInstance().isUrlFormatEnabled();
    /** 是否开启渐进式*/
    private boolean progressive = true;
    /** 后处理器*/
    private Postprocessor postprocessor;
    /** 事件监听*/
    private ControllerListener controllerListener;
    /**
     * Receives start, success and failure events; it takes no part in equals.
     */
    private ImageLoadListener loadListener;
    /** ImageRequest */
    private ImageRequest imageRequest;
    /** 图片解码配置*/
    private ImageDecodeOptions decodeOptions;



    /**
     * Instances come only from fromUri or fromResId, so each builder runs the field initializers
     * once, including the two ImageCenter reads.
     */
    private ImageRequestBuilder2() {
    }

    /**
     * 通过{@link Uri}构建
     *
     * @param uri the uri to use
     * @return A new {@link ImageRequestBuilder2} instance
     */
    public static ImageRequestBuilder2 fromUri(Uri uri) {
        // The uri is stored as given; null is not rejected here.
        return new ImageRequestBuilder2().setUri(uri);
    }

    public static ImageRequestBuilder2 fromResId(int resId) {
        // Wraps the resource id as the path of a res-scheme URI, e.g. id 42 yields scheme res and
        // path 42, then delegates to fromUri.
        return fromUri(new Uri.Builder().scheme("res").path(String.valueOf(resId)).build());
    }

    /**
     * Each call creates a new FetchRequest from this builder's state at that moment.
     */
    public FetchRequest build(){
        return new FetchRequest(this);
    }


    /**
     * 设置图片加载监听器
     *
     * @param listener {@link Fetcher}
     */
    public ImageRequestBuilder2 setListener(Fetcher listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 设置图片加载uri
     *
     * @param uri {@link Uri}
     */
    public ImageRequestBuilder2 setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    /**
     * 设置图片加载宽度
     *
     * @param width
     */
    public ImageRequestBuilder2 setWidth(int width) {
        this.width = width;
        return this;
    }

    /**
     * 设置图片加载高度
     *
     * @param height
     */
    public ImageRequestBuilder2 setHeight(int height) {
        this.height = height;
        return this;
    }

    /**
     * 设置图片加载是否需要旋转
     *
     * @param rotation
     */
    public ImageRequestBuilder2 setRotation(int rotation) {
        this.rotation = rotation;
        return this;
    }

    /**
     * 设置生成CDN地址所需要的基地址
     * @param url
     */
    public ImageRequestBuilder2 setBaseUrl(String url){
        // Replaces the ImageCenter default captured at construction; equals compares this value
        // with null-safe equality.
        this.baseUrl = url;
        return this;
    }

    /**
     * 设置要显示的控件
     * @param view
     */
    public ImageRequestBuilder2 setView(DraweeView view){
        // The view is compared by reference in equals, so identical settings aimed at two
        // different views are unequal.
        this.view = view;
        return this;
    }

    /**
     * 图片加载事件监听
     * @param loadListener
     */
    public ImageRequestBuilder2 setLoadListener(ImageLoadListener loadListener){
        this.loadListener = loadListener;
        return this;
    }

    /**
     * 图片加载后处理
     * @param postprocessor
     */
    public ImageRequestBuilder2 setPostprocessor(Postprocessor postprocessor){
        // Not compared in equals, so builders differing only in postprocessor count as the same
        // image.
        this.postprocessor = postprocessor;
        return this;
    }

    /**
     * 图片加载监听回调
     * @param controllerListener
     */
    public ImageRequestBuilder2 setControllerListener(ControllerListener controllerListener){
        this.controllerListener = controllerListener;
        return this;
    }

    /**
     * 图片加载参数
     * @param imageRequest
     */
    public ImageRequestBuilder2 setImageRequest(ImageRequest imageRequest){
        // Not compared in equals either; two builders with different ImageRequest objects but
        // equal compared fields are equal.
        this.imageRequest = imageRequest;
        return this;
    }

    /**
     * 设置图片解码参数
     * @param options
     */
    public ImageRequestBuilder2 setDecodeOptions(ImageDecodeOptions options){
        // Decode options are compared with Objects.equal, so two null options match.
        this.decodeOptions = options;
        return this;
    }

    /**
     * 是否支持图片渐进显示
     * @param progressive
     */
    public ImageRequestBuilder2 setProgressive(boolean progressive){
        // Defaults to true when never called.
        this.progressive = progressive;
        return this;
    }

    public Fetcher getListener() {
        return listener;
    }

    public Uri getUri() {
        return uri;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    public int getResizeMode(){return resizeMode;}

    public int getZoomLevel() {
        return zoomLevel;
    }

    public String getImageFormat() {
        return imageFormat;
    }

    public int getTagColor() {
        return tagColor;
    }

    public String getBaseUrl(){
        return baseUrl;
    }

    public DraweeView getView() {
        return view;
    }

    public ImageLoadListener getLoadListener(){
        return loadListener;
    }

    public boolean isAutoRotate(){
        return autoRotate;
    }

    public Priority getPriority() {
        return priority;
    }

    public ImageRequest.RequestLevel getRequestLevel() {
        return requestLevel;
    }

    /**
     * Returns the URL-format switch captured from ImageCenter when the builder was created.
     */
    @Deprecated
    public boolean isDiskCacheEnabled() {
        return diskCacheEnabled;
    }

    public Postprocessor getPostprocessor() {
        return postprocessor;
    }

    public ControllerListener getControllerListener() {
        return controllerListener;
    }

    public ImageRequest getImageRequest() {
        return imageRequest;
    }

    public ImageDecodeOptions getDecodeOptions() {
        return decodeOptions;
    }

    public boolean isProgressive(){
        return progressive;
    }


    /**
     * 判断图片加载是否是同一张图片
     * @param obj 要比较的构建器
     */
    @Override
    public boolean equals(Object obj){
        // Two builders are equal when uri, baseUrl, width, height, rotation, view identity,
        // progressive, autoRotate and decodeOptions all match. Listeners, postprocessor,
        // imageRequest, priority, requestLevel, format, zoom, tag colour and resize mode are
        // ignored.
        boolean isEqual = false;
        // instanceof is false for null, so equals(null) returns false.
        if(obj instanceof ImageRequestBuilder2){
            ImageRequestBuilder2 other = (ImageRequestBuilder2) obj;
            if(Objects.equal(other.getUri(), uri)
                    && Objects.equal(other.getBaseUrl(), baseUrl)
                    && other.getWidth()==width
                    && other.getHeight()==height
                    && other.rotation==rotation
                    && other.getView()==view
                    && other.isProgressive() == isProgressive()
                    && other.isAutoRotate() == isAutoRotate()
                    && Objects.equal(other.getDecodeOptions(),decodeOptions)){
                isEqual = true;
            }
        }
        return isEqual;
    }


}
