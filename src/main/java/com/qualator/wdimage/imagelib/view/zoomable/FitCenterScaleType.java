/*
 * Lays the image out fit-center, or focus-crop when enabled, and then applies the controller's
 * zoom matrix on top. Each layout pass records the drawable size and the transform before zoom.
 * getImageBounds and getMatrix return those recorded values, and callers combine them with the
 * zoom matrix themselves. reset clears them along with the controller.
 */
package com.qualator.wdimage.imagelib.view.zoomable;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

public class FitCenterScaleType extends ZoomableScaleType {

    private Matrix lastMatrix = new Matrix();
    private int imageWidth;
    private int imageHeight;
    private boolean focusCrop = false;

    public void setFocusCrop(boolean focusCrop) {
        if (this.focusCrop != focusCrop) {
            this.focusCrop = focusCrop;
            // Switching mode also resets the controller, so a zoom computed against the other base
            // transform is not kept.
            reset();
        }
    }

    @Override
    public void reset() {
        if (getController() != null) {
            getController().reset();
        }
        // Until the next layout pass, getImageBounds reports an empty rectangle.
        imageWidth = imageHeight = 0;
        lastMatrix.reset();
    }

    @Override
    public RectF getImageBounds(RectF dst) {
        dst.set(0, 0, imageWidth, imageHeight);
        return dst;
    }


    @Override
    public Matrix getMatrix(Matrix dst) {
        dst.set(lastMatrix);
        return dst;
    }

    @Override
    public void getTransformImpl(Matrix outTransform, Rect parentRect, int width, int height, float focusX, float focusY, float scaleX, float scaleY) {
        imageWidth = width;
        imageHeight = height;
        // 获取原始切图位置
        FIT_CENTER.getTransform(outTransform, parentRect, width, height, focusX, focusY);
        if (focusCrop) {
            // Written into the same matrix after FIT_CENTER, so this result replaces the
            // fit-center one.
            FOCUS_CROP.getTransform(outTransform, parentRect, width, height, focusX, focusY);
        }
        // Saved before the zoom is concatenated, so getMatrix yields the unzoomed base transform.
        lastMatrix.set(outTransform);
        ZoomableController c = getController();
        if (c != null && c.getImageMatrix() != null) {
            outTransform.postConcat(c.getImageMatrix());
        }
    }

    @Override
    public Object getState() {
        return null;
    }

}
