/*
 * Image view that wires a ZoomableController to a zoomable Fresco scale type. The controller is
 * created first and handed to the scale type, which becomes the hierarchy's actual-image scale
 * type so each layout applies the zoom matrix. Touch events go to the controller first.
 * computeScroll advances the controller's animation by the time since the last update and keeps
 * requesting redraws while anything changes. As the controller's ViewDelegate, the view supplies
 * view and image bounds plus the base, minimum and maximum scales.
 */
package com.qualator.wdimage.imagelib.view.zoomable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.qualator.wdimage.imagelib.R;
import com.qualator.wdimage.imagelib.fetch.ImageRequestBuilder2;
import com.qualator.wdimage.imagelib.view.WdImageView;

public class ZoomableDrawee extends WdImageView implements ZoomableController.ViewDelegate {

    private ZoomableScaleType scaleType;
    private ZoomableController zoomController;

    // 最后时间统计
    private long lastUpdateTime;

    // 缓存变量
    private RectF viewRectBuffer = new RectF();
    private RectF imageRectBuffer = new RectF();
    private Matrix matrixBuffer = new Matrix();

    public ZoomableDrawee(Context context) {
        super(context);
        readAttributes(context, null, 0);
    }

    public ZoomableDrawee(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public ZoomableDrawee(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    public void setFocusCrop(boolean enable) {
        // Only FitCenterScaleType supports focus crop; other scale types ignore the flag, but the
        // view is still invalidated.
        if (scaleType instanceof FitCenterScaleType) {
            ((FitCenterScaleType) scaleType).setFocusCrop(enable);
        }
        invalidate();
    }

    public void setZoomScaleType(ZoomableScaleType scaleType) {
        this.scaleType = scaleType;
        // The new scale type gets the existing controller; resetZoom then restarts the animation
        // clock and resets the scale type.
        this.scaleType.setController(zoomController);
        getHierarchy().setActualImageScaleType(scaleType);
        resetZoom();
    }

    public ZoomableScaleType getZoomScaleType() {
        return scaleType;
    }

    public ZoomableController getZoomController() {
        return zoomController;
    }

    /**
     * zoomBy animates toward the current scale times factor, as a double tap does. The two
     * ...Enabled names do not match the controller calls they forward to: they return its flip
     * flags.
     */
    public boolean zoomBy(float factor) {
        getZoomController().zoomTo(getScale() * factor);
        invalidate();
        return true;
    }

    public boolean isDragging() {
        return getZoomController().touching;
    }

    public boolean isFlinging() {
        // Any nonzero velocity on either axis counts, however small.
        return getZoomController().getFlingX().getVelocity() != 0 || getZoomController().getFlingY().getVelocity() != 0;
    }

    public boolean isScalingEnabled() {
        return getZoomController().isFlippedHorizontally();
    }

    public boolean isPanningEnabled() {
        return getZoomController().isFlippedVertically();
    }

    public float getScale() {
        return getZoomController().getScale();
    }

    public Matrix getZoomMatrix() {
        return getZoomController().getImageMatrix();
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Must run before setZoomScaleType, which passes this controller to the scale type.
        zoomController = new ZoomableController(context, this);
        setZoomScaleType(createScaleType());
        TypedArray styled = context.obtainStyledAttributes(attrs, R.styleable.ZoomableDrawee, defStyleAttr, 0);
        setFocusCrop(styled.getBoolean(R.styleable.ZoomableDrawee_zoomable_drawee_focus_crop, false));
        styled.recycle();
    }

    protected ZoomableScaleType createScaleType() {
        return new FitCenterScaleType();
    }

    @Override
    public void applyRequest(ImageRequestBuilder2 loader) {
        // Zoom state is reset before the new request is applied.
        resetZoom();
        super.applyRequest(loader);
    }

    @Override
    public Drawable getTopLevelDrawable() {
        return getHierarchy() == null ? null : getHierarchy().getTopLevelDrawable();
    }

    @Override
    public RectF getLayoutBounds(RectF dst) {
        dst.set(0, 0, getWidth(), getHeight());
        return dst;
    }

    @Override
    public RectF getImageBounds(RectF dst) {
        return getZoomScaleType().getImageBounds(dst);
    }

    @Override
    public RectF getViewBounds(RectF dst) {
        dst.set(0, 0, getWidth(), getHeight());
        return dst;
    }

    @Override
    public Matrix computeMatrix(RectF image, RectF scale, RectF viewport, Matrix dst) {
        // Ignores the rectangles and returns the scale type's recorded base transform, which
        // excludes the zoom.
        return getZoomScaleType().getMatrix(dst);
    }

    @Override
    public float getBaseScale(RectF image, RectF scale, RectF viewport) {
        // Fit scale is the smaller ratio: a 1080 by 1920 viewport over 540 by 1440 gives min(2,
        // 1.33) = 1.33.
        float scaleX = viewport.width() / scale.width();
        float scaleY = viewport.height() / scale.height();
        return Math.min(scaleX, scaleY);
    }

    @Override
    public float getMaxScale(RectF image, RectF scale, RectF viewport) {
        float scaleX = image.width() / scale.width();
        float scaleY = image.height() / scale.height();
        // Twice the larger image-to-scale ratio, at least 3: 4000 by 3000 over 1000 by 750 gives
        // 8.
        float max = Math.max(scaleX, scaleY) * 2;
        return max < 3 ? 3 : max;
    }

    @Override
    public float getMinScale(RectF image, RectF scale, RectF viewport) {
        // Never above 0.1: a 500-wide rect gives 0.2, capped to 0.1, while a 2000 by 2000 rect
        // gives 0.05, which is kept.
        float max = Math.max(100 / scale.width(), 100 / scale.height());
        return max > 0.1f ? 0.1f : max;
    }

    @Override
    public float getMaxScaleLimit(RectF image, RectF scale, RectF viewport) {
        float scaleX = image.width() / scale.width();
        float scaleY = image.height() / scale.height();
        float max = Math.max(scaleX, scaleY);
        // Three times the larger ratio, with 3 as the floor when that ratio is below 1.
        return max < 1 ? 3 * 1 : 3 * max;
    }

    @Override
    public void setInteracting(boolean interaction) {
        // While interacting, the parent is asked not to intercept touch events, such as a
        // scrolling container taking over a drag.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).requestDisallowInterceptTouchEvent(interaction);
        }
    }

    /**
     * A no-op, so the zoomable scale type installed by setZoomScaleType cannot be replaced through
     * this method.
     */
    @Deprecated
    @Override
    public void setActualScaleType(ScalingUtils.ScaleType scaleType) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stamping the time here makes the first animation step after a touch measure from the
        // touch, not from an older frame.
        lastUpdateTime = SystemClock.uptimeMillis();
        return getZoomController().onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        // Redraws are requested while the controller reports change, so frames keep coming until
        // the animation settles.
        if (updateAnimation()) {
            postInvalidate();
        }
    }

    protected boolean updateAnimation() {
        long currentTime = SystemClock.uptimeMillis();
        // Elapsed time in seconds: 16 ms gives 0.016.
        float dt = (currentTime - lastUpdateTime) / 1000f;
        boolean anyDirty = getZoomController().advanceAnimation(dt);
        // 设置时间
        lastUpdateTime = currentTime;
        return anyDirty;
    }

    protected void resetZoom() {
        // Restarting the clock keeps the next dt from spanning the whole time since the previous
        // animation.
        lastUpdateTime = SystemClock.uptimeMillis();
        scaleType.reset();
    }
}
