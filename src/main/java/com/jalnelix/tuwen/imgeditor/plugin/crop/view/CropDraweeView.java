/*
 * Adds a resizable crop frame to a zoomable, region-decoding image view. A CropOverlayDrawable
 * draws the frame over the image and owns touches that start on its edges. All other touches go to
 * the superclass zoom handling through a CropTransformController, which also supplies the first
 * frame while the overlay has none. animateToRatio moves the frame to a centred rectangle,
 * getImageCropRect maps the frame back into image pixels, and getViewBounds makes callers see the
 * frame as the visible area. Scratch rectangles and matrices are shared between methods and hold
 * values only within one call.
 */
package com.jalnelix.tuwen.imgeditor.plugin.crop.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import com.jalnelix.tuwen.utils.DensityUtils;
import com.jalnelix.tuwen.utils.DoubleUtils;
import com.qualator.wdimage.imagelib.view.zoomable.RegionDecodeZoomableDrawee;
import com.qualator.wdimage.imagelib.view.zoomable.ZoomableScaleType;

public class CropDraweeView extends RegionDecodeZoomableDrawee {

    /**
     * Created in applyPending, which every constructor calls before layout, drawing or touches can
     * use it.
     */
    CropOverlayDrawable overlay;
    /**
     * Assigned in createScaleType. applyPending dereferences it, so it has to be set by the time
     * the constructor's applyPending call runs.
     */
    CropTransformController zoomController;
    /**
     * Scratch rect reused by getBaseScale, animateToRatio and onDraw; it does not keep the crop
     * frame between calls.
     */
    RectF cropRect = new RectF();
    Matrix rotateMatrix = new Matrix();
    /**
     * Created lazily and reused; each animateToRatio replaces its listeners before starting it.
     */
    ValueAnimator animator;
    Matrix transformMatrix = new Matrix();
    /**
     * True from a down the overlay accepted until the matching up or cancel; while true, moves go
     * to the overlay instead of the zoom.
     */
    boolean dragging = false;

    /**
     * Scratch inputs for computeMatrix and getBaseScale: layout bounds, image bounds and view
     * (crop) bounds, in that order.
     */
    RectF startRect = new RectF();
    RectF pivotRect = new RectF();
    RectF targetRect = new RectF();

    public CropDraweeView(Context context) {
        super(context);
        applyPending();
    }

    public CropDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyPending();
    }

    public CropDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyPending();
    }

    /**
     * The overlay gets this view as its callback so invalidateSelf reaches invalidateDrawable, and
     * it is registered as the controller's crop listener. The first argument is its edge touch
     * tolerance, the second its overlayColor.
     */
    protected void applyPending(){
        overlay = new CropOverlayDrawable(DensityUtils.dp2px(getContext(), 20),0x33000000);
        overlay.setCallback(this);
        zoomController.setCropListener(overlay);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Keep the overlay's area equal to the view size; CropGestureListener clamps frame edges
        // to these bounds.
        overlay.setBounds(0, 0, getWidth(), getHeight());
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDetach() {
        // Drop the frame and reset the controller so that, if the view is attached again, onDraw
        // seeds a fresh frame.
        super.onDetach();
        if (overlay!=null){
            overlay.setCropBounds(null);
        }
        if (zoomController!=null)zoomController.reset();
    }

    @Nullable
    public RectF getCropBounds(){
        if (overlay!=null && zoomController.hasImageSize()){
            RectF rect = new RectF();
            return overlay.getCropBounds(rect);
        }
        return null;
    }

    @NonNull
    public RectF getImageCropRect(){
        RectF rectF;
        int imageWidth = getImageWidth();
        int imageHeight = getImageHeight();
        if (overlay!=null && zoomController.hasImageSize() && imageHeight!=0 && imageWidth!=0){
            rectF = new RectF();
            transformMatrix.reset();
            getImageBounds(pivotRect);
            getLayoutBounds(startRect);
            getViewBounds(targetRect);
            computeMatrix(startRect, pivotRect, targetRect, transformMatrix);
            transformMatrix.postConcat(getZoomMatrix());
            inverseTransformRect(pivotRect,targetRect,transformMatrix,rectF);
            // pivotRect holds the image bounds the matrix was built from. Bounds 540 wide for a
            // 2160 px image give scale 4, so a left edge of 100 becomes 400.
            float scale = imageWidth/pivotRect.width();
            rectF.left = rectF.left*scale;
            rectF.right = rectF.right*scale;
            rectF.top = rectF.top*scale;
            rectF.bottom = rectF.bottom*scale;
            // Clamp to the image in case the frame reaches past its edges.
            rectF.left = rectF.left < 0 ? 0 : rectF.left;
            rectF.top = rectF.top < 0 ? 0 : rectF.top;
            rectF.right = rectF.right > imageWidth ? imageWidth : rectF.right;
            rectF.bottom = rectF.bottom > imageHeight ? imageHeight : rectF.bottom;
        }else rectF=new RectF();
        return rectF;
    }

    public void animateToRatio(float ratio){
        // Cancel first: the new update listener reads its start from the overlay, so the frame
        // continues from where the last animation stopped.
        if (animator!=null && animator.isRunning())animator.cancel();
        // Without a laid-out view or a known image size there is nothing to fit, so the call does
        // nothing.
        if (getWidth()==0 || getHeight()==0 || zoomController==null || !zoomController.hasImageSize())return;
        float expectWidth,expectHeight;
        // A positive ratio (width/height) is fitted into the view: a view wider than the ratio is
        // limited by height, otherwise by width. For example, a 1080x1920 view with ratio 1 has
        // 0.5625 < 1, giving 1080x1080 before the controller's scale is applied.
        if (ratio>0){
            if ((getWidth()*1.0f)/getHeight()>=ratio){
                expectWidth = ratio*getHeight()*zoomController.getScale();
                expectHeight = getHeight()*zoomController.getScale();
            }else {
                expectWidth = getWidth()*zoomController.getScale();
                expectHeight = (getWidth()/ratio)*zoomController.getScale();
            }
        }else {
            // ratio <= 0 follows the image's own aspect. The image bounds are turned by the
            // snapped 0 or 90 degrees, then scaled by the smaller view-to-image ratio so they fit.
            zoomController.getImageBounds(cropRect);
            rotateMatrix.reset();
            // snap the current rotation to the nearest quarter turn
            int angle = (int) getZoomController().getRotation();
            // degree ends as 90 only when the nearest quarter turn is odd: 50 gives 0+1 = 1, so
            // 90, and 140 gives 1+3 = 4, so 0. Only width and height are read afterwards, and 180
            // leaves those unchanged.
            int degree = angle/90;
            degree = degree+angle/45;
            degree = (degree&1)*90;
            rotateMatrix.setRotate(degree);
            rotateMatrix.mapRect(cropRect);
            expectWidth = cropRect.width();
            expectHeight = cropRect.height();
            float scale = Math.min(getWidth()/expectWidth,getHeight()/expectHeight);
            expectWidth = zoomController.getScale()*scale*expectWidth;
            expectHeight = zoomController.getScale()*scale*expectHeight;
        }
        // Centre the target frame in the view.
        RectF targetCropRect = new RectF();
        targetCropRect.left = (getWidth()-expectWidth)/2;
        targetCropRect.top = (getHeight()-expectHeight)/2;
        targetCropRect.right = expectWidth + targetCropRect.left;
        targetCropRect.bottom = expectHeight + targetCropRect.top;
        // The interpolator and the 0..1 range are set once; the update listener turns each
        // fraction into a rect.
        if (animator==null){
            animator = new ValueAnimator();
            animator.setInterpolator(new DecelerateInterpolator(2));
            animator.setFloatValues(0,1);
        }

        // The current frame (overlay or controller bounds) is compared with the target. When
        // compareDoubles returns 0 for all four edge differences, the animation lasts 50 ms
        // instead of 300.
        getViewBounds(cropRect);
        boolean fastAnim =  DoubleUtils.compareDoubles(cropRect.left-targetCropRect.left,1)==0 &&
                            DoubleUtils.compareDoubles(cropRect.top-targetCropRect.top,1)==0 &&
                            DoubleUtils.compareDoubles(cropRect.right-targetCropRect.right,1)==0 &&
                            DoubleUtils.compareDoubles(cropRect.bottom-targetCropRect.bottom,1)==0;
        animator.setDuration(fastAnim ? 50 : 300);
        // Drop listeners from the previous run so only this target and ratio apply.
        animator.removeAllUpdateListeners();
        animator.removeAllListeners();
        RectAnimatorUpdateListener listener = new RectAnimatorUpdateListener(targetCropRect);
        ResetAnimatorListener resetListener = new ResetAnimatorListener(ratio);
        animator.addUpdateListener(listener);
        animator.addListener(resetListener);
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch stops a running frame animation, leaving the frame where it is.
        if (animator!=null && animator.isRunning())animator.cancel();
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // The overlay accepts the down only when it lands near a frame edge, and then the
                // whole gesture is consumed here.
                dragging = overlay.onTouch(event);
                if (dragging)return true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clear dragging so the next gesture starts in zoom mode, but still let the
                // overlay's detector see the up or cancel.
                if (dragging){
                    dragging = false;
                    return overlay.onTouch(event);
                }
                break;
        }
        // Moves during a drag resize the frame; everything else pans or zooms the image.
        return dragging ? overlay.onTouch(event) : super.onTouchEvent(event);
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        super.invalidateDrawable(drawable);
        // Redraw the whole view whenever the overlay asks, since onDraw paints the overlay itself.
        if (drawable==overlay)invalidate();
    }


    @Override
    public float getBaseScale(RectF rotatedImageBounds, RectF transformedImageBounds, RectF targetCropRect) {
        // Returns the zoom at which the image bounds cover the frame's bounding box at the current
        // rotation, taking the larger of the two axis ratios. An 800x800 frame at 45 degrees has a
        // box about 1131 wide; against 1000x500 image bounds that gives max(1.13, 2.26) = 2.26.
        cropRect.set(targetCropRect);
        if (cropRect.width()>0 && zoomController.hasImageSize()){
            rotateMatrix.setRotate(getZoomController().getRotation(),cropRect.width()/2,cropRect.height()/2);
            rotateMatrix.mapRect(cropRect);
            float expectWidth = cropRect.width();
            float expectHeight = cropRect.height();
            getImageBounds(cropRect);
            return Math.max(expectWidth / cropRect.width(),expectHeight/cropRect.height());
        }
        // Falls back to the superclass when the frame is empty or the image size is unknown.
        return super.getBaseScale(rotatedImageBounds, transformedImageBounds, targetCropRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The frame is drawn after the image so it sits on top. Until the overlay has a frame, it
        // is seeded from the controller's crop bounds; a zero-width controller rect leaves it
        // empty, which draws nothing.
        overlay.getCropBounds(cropRect);
        if (cropRect.width()==0){
            zoomController.getCropBounds(cropRect);
            if (cropRect.left!=cropRect.right){
                overlay.setCropBounds(cropRect);
            }else
                overlay.setCropBounds(null);
        }
        overlay.setBounds(0,0,getWidth(),getHeight());
        overlay.draw(canvas);
    }

    @Override
    protected ZoomableScaleType createScaleType() {
        // The controller is kept so the crop code can query and drive it directly.
        zoomController = new CropTransformController(0.8f);
        return zoomController;
    }

    @Override
    public RectF getViewBounds(RectF visibleRect) {
        // The superclass result is replaced with the crop frame, or with the controller's crop
        // bounds when the overlay has none. getImageCropRect and animateToRatio therefore work
        // from the frame.
        super.getViewBounds(visibleRect);
        overlay.getCropBounds(visibleRect);
        if (visibleRect.width()==0)zoomController.getCropBounds(visibleRect);
        return visibleRect;
    }

    /**
     * When the ratio was free, zooms to 0.9 of the base scale getBaseScale gives for the new
     * frame. Android calls onAnimationEnd after a cancel too, so a cancelled free-ratio animation
     * also re-zooms.
     */
    private class ResetAnimatorListener implements Animator.AnimatorListener{

        private float ratio;

        private ResetAnimatorListener(float ratio) {
            this.ratio = ratio;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Only ratio <= 0 re-zooms; fixed ratios keep the current zoom.
            if (ratio<=0){
                getLayoutBounds(startRect);
                getImageBounds(pivotRect);
                getViewBounds(targetRect);
                getZoomController().zoomTo(getBaseScale(startRect,pivotRect,targetRect) * 0.9f);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Moves each edge linearly from the frame at creation to the target. The fraction has already
     * passed through the decelerate interpolator, so fraction 0.5 with left going from 0 to 100
     * gives 50.
     */
    private class RectAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener{
        private RectF start;
        private RectF target;
        private RectF current = new RectF();

        private RectAnimatorUpdateListener(RectF target) {
            // Copy the target and snapshot the start now, since animateToRatio reuses its rects
            // and the overlay's frame keeps changing.
            this.target = new RectF(target);
            start = new RectF();
            overlay.getCropBounds(start);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float fraction = (float) animation.getAnimatedValue();
            current.left = start.left+((target.left-start.left)*fraction);
            current.top = start.top+((target.top-start.top)*fraction);
            current.right = start.right+((target.right-start.right)*fraction);
            current.bottom = start.bottom+((target.bottom-start.bottom)*fraction);
            // setCropBounds copies the values, so current can be reused on every frame.
            overlay.setCropBounds(current);
        }
    }
}
