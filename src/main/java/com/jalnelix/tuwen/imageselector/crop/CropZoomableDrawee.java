/*
 * Zoomable drawee with a fixed-ratio crop window that spans the full view width, is width /
 * cropRatio tall and is centred vertically. onDraw dims everything outside the window.
 * getViewBounds reports the window as the view bounds, so the base zoom math and
 * CropImgActivity.computeCropRect both work against the window rather than the whole view.
 */
package com.jalnelix.tuwen.imageselector.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;

import com.qualator.wdimage.imagelib.view.zoomable.RegionDecodeZoomableDrawee;

public class CropZoomableDrawee extends RegionDecodeZoomableDrawee {
    /**
     * Width divided by height; it stays 1f, a square, until setCropRatio is called.
     */
    private float cropRatio = 1f;

    Path cropPath = new Path();
    RectF cropRect = new RectF();

    private Paint maskPaint;

    public CropZoomableDrawee(Context context) {
        super(context);
        // Each constructor calls clearPending, which builds the mask paint that onDraw needs.
        clearPending();
    }

    public CropZoomableDrawee(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearPending();
    }

    public CropZoomableDrawee(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        clearPending();
    }

    public void setCropRatio(float cropRatio) {
        this.cropRatio = cropRatio;
        // invalidate redraws the mask for the new window size.
        invalidate();
    }

    /**
     * Returns the current ratio; CropImgActivity uses it as the default when no ratio extra is
     * given.
     */
    public float applyPending() {
        return cropRatio;
    }

    protected void clearPending() {
        maskPaint = new Paint();
        maskPaint.setColor(Color.BLACK);
        // Alpha 0x99 is 153 of 255, about 60 percent opaque black.
        maskPaint.setAlpha(0x99);
    }

    @Override
    public float getBaseScale(
            RectF viewBounds,
            RectF layoutBounds,
            RectF imageBounds) {
        // Before layout the base scale is used. After it the larger ratio wins: for example, a
        // 2000x1000 image in a 1000x1000 layout gives max(2, 1) = 2.
        if (getWidth() == 0 || getHeight() == 0) {
            return super.getBaseScale(viewBounds, layoutBounds, imageBounds);
        }
        // fit crop center
        return Math.max(imageBounds.width() / layoutBounds.width(),
                imageBounds.height() / layoutBounds.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int cropWidth = getWidth();
        // Example: width 1080 and ratio 1.5 give a height of 720, so in a 1920-tall view top is
        // 960 - 360 = 600 and bottom is 1320.
        int cropHeight = (int) (cropWidth / cropRatio);

        float top = getHeight() / 2 - cropHeight / 2;
        float bottom = getHeight() / 2 + cropHeight / 2;

        cropRect.set(0, top, cropWidth, bottom);
        cropPath.reset();
        cropPath.addRect(cropRect, Path.Direction.CW);

        // The DIFFERENCE clip leaves out the window, so the rect below paints only the area
        // outside it.
        canvas.clipPath(cropPath, Region.Op.DIFFERENCE);
        canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
    }

    @Override
    public RectF getViewBounds(RectF result) {
        // Computes the same window as onDraw; before layout it falls back to the whole-view
        // bounds.
        if (getWidth() == 0 || getHeight() == 0) {
            return super.getViewBounds(result);
        }

        int cropWidth = getWidth();
        int cropHeight = (int) (getWidth() / cropRatio);

        float top = getHeight() / 2 - cropHeight / 2;
        float bottom = getHeight() / 2 + cropHeight / 2;

        result.set(0, top, cropWidth, bottom);
        return result;
    }
}
