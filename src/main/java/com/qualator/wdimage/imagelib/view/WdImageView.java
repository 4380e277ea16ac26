/*
 * Wraps a Fresco drawee view so image loads go through ImageRequestBuilder2 and can be sized to
 * the view. Each URL, URI or resource setter builds a request and passes it to applyRequest.
 * applyRequest fills missing dimensions from the view size times resizeScale, or parks the request
 * until layout gives the view a size, and it skips a request equal to the one already started.
 * Setting content through the plain drawee or ImageView setters clears both stored requests, so
 * they can't override that content or block a reload. XML attributes set the focus point, the
 * resize behaviour and an optional focus-crop scale type.
 */
package com.qualator.wdimage.imagelib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.common.internal.Objects;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScaleTypeDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.Postprocessor;
import com.qualator.wdimage.imagelib.ImageCenter;
import com.qualator.wdimage.imagelib.R;
import com.qualator.wdimage.imagelib.fetch.DraweeFetcher;
import com.qualator.wdimage.imagelib.fetch.Fetcher;
import com.qualator.wdimage.imagelib.fetch.ImageRequestBuilder2;
import com.qualator.wdimage.imagelib.widget.region.FocusCropScaleType;
import com.qualator.wdimage.imagelib.widget.region.RegionDecodeOptions;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WdImageView extends SimpleDraweeView {
    /**
     * Last request started by applyRequest, used to skip duplicates; it is cleared when content is
     * set another way.
     */
    private ImageRequestBuilder2 currentRequest;//当前请求
    /**
     * Request waiting for a non-zero view size; layout() starts it.
     */
    private ImageRequestBuilder2 pendingRequest;//等待请求
    /**
     * Cached reflective handle used to read the hierarchy's focus point.
     */
    private Method scaleTypeMethod;


    /**
     * When true, unsized requests take the view's size, and they wait for layout if the view has
     * none; when false, they start as given.
     */
    private boolean resizeLoad = true;//重设宽高
    private boolean skipDuplicate = true;//重复请求
    /**
     * Multiplies the view size used to fill missing dimensions: a 300x200 view at 1.5 requests
     * 450x300.
     */
    private float resizeScale = 1;//重设大小倍率
    /**
     * Boxed so null can mean unset: a null value leaves the request's progressive flag untouched
     * and reads as enabled.
     */
    private Boolean decodeEnabled = true;
    /**
     * Fallback returned by getFocusPoint when reflection fails; it starts at (0,0).
     */
    private PointF focusPoint = new PointF();//焦点

    public WdImageView(Context context) {
        super(context);
        readAttributes(context, null, 0);
    }

    public WdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public WdImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    public boolean isResizeLoad() {
        return resizeLoad;
    }

    public void setResizeLoad(boolean resizeLoad) {
        this.resizeLoad = resizeLoad;
    }

    public boolean isDecodeEnabled() {
        return decodeEnabled == null ? true : decodeEnabled;
    }

    public void setDecodeEnabled(boolean decodeEnabled) {
        this.decodeEnabled = decodeEnabled;
    }

    public boolean isSkipDuplicate() {
        return skipDuplicate;
    }

    public void setImageUrl(String url) {
        // Passes ImageCenter's getImgFormat value as the base URL, with no size, rotation,
        // postprocessor or listeners.
        setImageUrlWithOptions(url, ImageCenter.getInstance().getImgFormat(), 0, 0, false, null, null, null, null);
    }

    public void setImageUrlSized(String url, int width, int height) {
        setImageUrlWithOptions(url, ImageCenter.getInstance().getImgFormat(), width, height, false, null, null, null, null);
    }

    public void setImageUrlWithOptions(String url, String baseUrl, int width, int height, boolean autoRotate, Postprocessor postprocessor, ControllerListener listener, ImageRequest imageRequest, ImageDecodeOptions decodeOptions) {
        // An empty or null url gives a null URI.
        Uri uri = TextUtils.isEmpty(url) ? null : Uri.parse(url);
        setImageUriWithOptions(uri, baseUrl, width, height, autoRotate, postprocessor, listener, imageRequest, decodeOptions);
    }

    public void setImageUriWithOptions(@Nullable Uri uri, String baseUrl, int width, int height, boolean autoRotate, Postprocessor postprocessor, ControllerListener listener, ImageRequest request, ImageDecodeOptions decodeOptions) {
        // autoRotate maps to rotation 1 or 0, and a new DraweeFetcher is attached as the listener
        // of each request.
        applyRequest(
                ImageRequestBuilder2.fromUri(uri)
                        .setBaseUrl(baseUrl)
                        .setWidth(width)
                        .setHeight(height)
                        .setRotation(autoRotate ? 1 : 0)
                        .setView(this)
                        .setListener(new DraweeFetcher())
                        .setPostprocessor(postprocessor)
                        .setControllerListener(listener)
                        .setImageRequest(request)
                        .setDecodeOptions(decodeOptions));
    }

    public void applyRequest(ImageRequestBuilder2 builder) {
        // Any parked request is dropped first, so only the latest call can be waiting for layout.
        pendingRequest = null;
        if (builder.getWidth() == 0 || builder.getHeight() == 0) {
            if (getWidth() > 0 && getHeight() > 0 && isResizeLoad()) {
                // Only missing sides are filled: a 300x200 view at resizeScale 1.5 with a
                // requested height of 100 yields 450x100.
                builder.setWidth(builder.getWidth() == 0 ? (int) (getWidth() * resizeScale) : builder.getWidth())
                        .setHeight(builder.getHeight() == 0 ? (int) (getHeight() * resizeScale) : builder.getHeight());
                // With FocusCropScaleType, region decode options carry the current focus point and
                // the scaled view size.
                if (getHierarchy().getActualImageScaleType() instanceof FocusCropScaleType) {
                    PointF point = getFocusPoint();
                    builder.setDecodeOptions(
                            new RegionDecodeOptions.Builder(builder.getDecodeOptions())
                                    .setHorizontalFocus(point.x)
                                    .setVerticalFocus(point.y)
                                    .setTargetWidth((int) (getWidth() * resizeScale))
                                    .setTargetHeight((int) (getHeight() * resizeScale))
                                    .buildRegionDecodeOptions()
                    );
                }
            } else if (isResizeLoad()) {
                // The view has no size yet, so the request is parked for layout() to resubmit;
                // with resizeLoad off, an unsized request starts as it is instead.
                pendingRequest = builder;
                return;
            }
        }
        if (decodeEnabled != null) {
            builder.setProgressive(isDecodeEnabled());
        }
        // Equality uses ImageRequestBuilder2's equals; an equal request leaves the running load in
        // place.
        if (isSkipDuplicate() && Objects.equal(currentRequest, builder)) {
            return;
        }
        currentRequest = builder;
        builder.build().start();
    }

    public void setImageResId(@DrawableRes int id) {
        applyRequest(ImageRequestBuilder2.fromResId(id).setView(this).setListener(new DraweeFetcher()));
    }

    public void setActualScaleType(ScalingUtils.ScaleType scaleType) {
        getHierarchy().setActualImageScaleType(scaleType);
    }

    public void setPlaceholder(Drawable drawable) {
        getHierarchy().setPlaceholderImage(drawable);
    }

    public void setProgressDrawable(Drawable drawable) {
        getHierarchy().setProgressBarImage(drawable);
    }

    public void setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        GenericDraweeHierarchy hierarchy = getHierarchy();
        RoundingParams params = hierarchy.getRoundingParams();
        params = params == null ? new RoundingParams(): params;
        params.setCornersRadii(topLeft, topRight, bottomRight, bottomLeft);
        hierarchy.setRoundingParams(params);
    }

    public void setCircleBorder(@ColorInt int color, int border) {
        GenericDraweeHierarchy hierarchy = getHierarchy();
        RoundingParams params = hierarchy.getRoundingParams();
        params = params == null ? new RoundingParams(): params;
        params.setBorder(color, border);
        params.setRoundAsCircle(true);
        hierarchy.setRoundingParams(params);
    }

    public PointF getFocusPoint() {
        if (scaleTypeMethod == null) {
            try {
                // Looked up once by reflection and made accessible, then cached in
                // scaleTypeMethod.
                scaleTypeMethod = getHierarchy().getClass().getDeclaredMethod("getScaleTypeDrawableAtIndex", int.class);
                scaleTypeMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        // Any reflection failure is printed, and the focusPoint field is returned instead.
        if (scaleTypeMethod != null) {
            try {
                return ((ScaleTypeDrawable) scaleTypeMethod.invoke(getHierarchy(), 2)).getFocusPoint();// 2 = GenericDraweeHierarchy.ACTUAL_IMAGE_INDEX
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return focusPoint;
    }

    @Override
    public void layout(@Px int l, @Px int t, @Px int r, @Px int b) {
        super.layout(l, t, r, b);
        // Pending requests are applied only once both sides are positive, and after super.layout,
        // so applyRequest already sees the new size.
        if (r - l > 0 && b - t > 0) applyPending();
    }

    @Override
    public void setController(@Nullable DraweeController draweeController) {
        // A controller whose caller context is a Fetcher keeps the stored requests. Any other
        // controller clears them, so a parked request can't overwrite it at layout and the same
        // request can be applied again.
        if (draweeController instanceof AbstractDraweeController) {
            Object c = ((AbstractDraweeController) draweeController).getCallerContext();
            if (!(c instanceof Fetcher)) {
                clearPending();
            }
        } else {
            clearPending();
        }
        super.setController(draweeController);
    }

    @Override
    public void setImageURI(Uri uri, @Nullable Object callerContext) {
        // Direct setters clear the stored requests for the same reason as setController.
        clearPending();
        super.setImageURI(uri, callerContext);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        clearPending();
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        clearPending();
        super.setImageBitmap(bitmap);
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        clearPending();
        super.setImageResource(resId);
    }

    private void applyPending() {
        if (pendingRequest != null) {
            // The request is taken and cleared before it is reapplied through applyRequest.
            ImageRequestBuilder2 builder2 = pendingRequest;
            pendingRequest = null;
            applyRequest(builder2);
        }
    }

    private void clearPending() {
        currentRequest = null;
        pendingRequest = null;
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WdImageView, defStyle, 0);
        // Focus defaults to the centre (0.5, 0.5), and the resize settings default to the field
        // values.
        float x = a.getFloat(R.styleable.WdImageView_wd_iv_focus_x, .5f);
        float y = a.getFloat(R.styleable.WdImageView_wd_iv_focus_y, .5f);
        getHierarchy().setActualImageFocusPoint(new PointF(x, y));
        resizeLoad = a.getBoolean(R.styleable.WdImageView_wd_iv_resize_load, resizeLoad);
        resizeScale = a.getFloat(R.styleable.WdImageView_wd_iv_resize_load_scale, resizeScale);
        // Only value 1 selects FocusCropScaleType; the unset value -1 or any other value keeps the
        // hierarchy's scale type.
        int scaleType = a.getInt(R.styleable.WdImageView_wd_iv_extra_scale_type, -1);
        switch (scaleType) {
            case 1:
                setActualScaleType(FocusCropScaleType.INSTANCE);
                break;
        }
        // The TypedArray must be recycled once its values have been read.
        a.recycle();
    }

}
