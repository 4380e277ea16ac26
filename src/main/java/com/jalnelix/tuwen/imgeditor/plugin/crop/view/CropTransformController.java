/*
 * Computes the image transform for the crop screen. getTransformImpl fits the image into the
 * parent, scales it by the fixed factor around its center, and then appends the zoom matrix from
 * getController(). Along the way it caches the fitted view rectangle, the scaled crop rectangle
 * and the fit-plus-scale matrix, which the getters copy into caller-supplied objects. Until
 * getTransformImpl has run with a nonzero size, or after reset, hasImageSize is false and
 * getCropBounds leaves its argument untouched.
 */
package com.jalnelix.tuwen.imgeditor.plugin.crop.view;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.facebook.drawee.drawable.ScalingUtils;
import com.qualator.wdimage.imagelib.view.zoomable.ZoomableScaleType;

public class CropTransformController extends ZoomableScaleType {

    /**
     * Fixed factor applied after the fit; a value below 1 shrinks the image inside the fitted
     * area.
     */
    private final float scale;
    private Matrix imageMatrix;
    private int imageWidth;
    private int imageHeight;
    private RectF imageBounds;
    private RectF cropBounds;
    private CropListener cropListener;

    public CropTransformController(float scale) {
        super();
        this.imageMatrix = new Matrix();
        this.imageBounds = new RectF();
        this.cropBounds = new RectF();
        this.scale = scale;
    }

    public void setCropListener(CropListener cropListener) {
        this.cropListener = cropListener;
    }

    public RectF getImageBoundsInView(RectF outBounds) {
        outBounds.set(this.imageBounds);
        return outBounds;
    }

    /**
     * A listener result is used only if its width is positive. Otherwise outBounds is overwritten
     * with the cached crop rectangle, so a listener that writes an empty rect falls back to it.
     */
    public RectF getCropBounds(RectF outBounds) {
        if (this.hasImageSize()) {
            if (this.cropListener != null) {
                this.cropListener.getCropBounds(outBounds);
                if (outBounds.width() > 0.0f) {
                    return outBounds;
                }
            }

            outBounds.set(this.cropBounds);
        }
        return outBounds;
    }

    public float getScale() {
        return this.scale;
    }

    public boolean hasImageSize() {
        return imageHeight != 0 && imageWidth != 0;
    }

    @Override
    public void reset() {
        this.getController().reset();
        this.imageBounds.set(0.0f, 0.0f, 0.0f, 0.0f);
        this.cropBounds.set(0.0f, 0.0f, 0.0f, 0.0f);
        this.imageMatrix.reset();
        this.imageWidth = 0;
        this.imageHeight = 0;
    }

    @Override
    public RectF getImageBounds(RectF outBounds) {
        outBounds.set(0.0f, 0.0f, (float) imageWidth, (float) imageHeight);
        return outBounds;
    }

    @Override
    public Matrix getMatrix(Matrix outTransform) {
        outTransform.set(this.imageMatrix);
        return outTransform;
    }

    @Override
    public Object getState() {
        return null;
    }

    @Override
    public void getTransformImpl(Matrix outTransform, Rect parentRect, int childWidth, int childHeight,
                                 float focusX, float focusY, float scaleX, float scaleY) {
        // The child size cached here is what hasImageSize and getImageBounds read.
        this.imageWidth = childWidth;
        this.imageHeight = childHeight;
        // Fit the image into the parent, then scale it around its center by the configured factor
        ScalingUtils.ScaleType.FIT_CENTER.getTransform(outTransform, parentRect, childWidth, childHeight, focusX, focusY);
        this.imageBounds.set(0.0f, 0.0f, (float) childWidth, (float) childHeight);
        this.cropBounds.set(0.0f, 0.0f, (float) childWidth, (float) childHeight);
        // Example: parent 1000x800, child 2000x1000, scale 0.8. FIT_CENTER maps the child to
        // (0,150,1000,650), which becomes imageBounds; the postScale about (500,400) then gives
        // cropBounds (100,200,900,600).
        outTransform.mapRect(this.imageBounds);
        outTransform.postScale(scale, scale,
                (this.imageBounds.left + this.imageBounds.right) / 2.0f, (this.imageBounds.top + this.imageBounds.bottom) / 2.0f);
        outTransform.mapRect(this.cropBounds);
        // Stored before the controller's zoom is concatenated, so getMatrix reports fit and scale
        // only.
        this.imageMatrix.set(outTransform);
        Matrix matrix = this.getController().getImageMatrix();
        if (matrix != null) {
            outTransform.postConcat(matrix);
        }
    }
}
