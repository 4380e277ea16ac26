/*
 * Draws a bitmap through a colour matrix. setFilter and requestRender rebuild the paint's colour
 * filter from the filter's matrix, so later edits to that matrix show only after requestRender.
 * The same paint serves both onDraw and capture, so a capture matches what is on screen. onMeasure
 * trims one side to the ratio, and onDraw scales the picture to fit and centres it.
 */
package com.jalnelix.tuwen.ui.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalnelix.tuwen.ui.gpuimage.filter.GpuFilter;

/**
 * Shows a picture through a filter, fitted and centred; with a ratio set the view keeps that
 * width/height ratio. capture returns the filtered picture at full size.
 */
public class GPUImageView extends View {
    /**
     * Bitmap filtering smooths the picture when it is scaled in onDraw.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw instead of allocating a new rectangle.
     */
    private final RectF dst = new RectF();
    private Bitmap image;
    private GpuFilter filter;
    /**
     * A value of 0 or less means no ratio, leaving the measured size as it is.
     */
    private float ratio;

    public GPUImageView(Context context) {
        super(context);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * recycleOld: recycle the picture shown before.
     */
    public void setImage(Bitmap bitmap, boolean recycleOld) {
        // Passing the bitmap already shown never recycles it. With recycleOld false, the old
        // bitmap is left to the caller.
        if (recycleOld && image != null && image != bitmap) {
            image.recycle();
        }
        image = bitmap;
        invalidate();
    }

    public void setFilter(GpuFilter filter) {
        this.filter = filter;
        paint.setColorFilter(filter == null ? null : new ColorMatrixColorFilter(filter.getMatrix()));
        invalidate();
    }

    public GpuFilter getFilter() {
        return filter;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public void requestRender() {
        // Rebuilds the colour filter from the current matrix, for use after the filter's matrix
        // has been changed.
        paint.setColorFilter(filter == null ? null : new ColorMatrixColorFilter(filter.getMatrix()));
        invalidate();
    }

    public Bitmap capture() {
        if (image == null) {
            return null;
        }
        // Draws at offset 0 and at the image's own size, so the result has the source's pixel size
        // with the filter applied.
        Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(image, 0, 0, paint);
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio > 0) {
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();
            // Keeps the side that fits. For 1000x800 at ratio 1.5, 1000/1.5 = 666.7 ≤ 800, so h =
            // 667. For 1000x500, 666.7 > 500, so w = round(500 × 1.5) = 750.
            if (w / ratio <= h) {
                h = Math.round(w / ratio);
            } else {
                w = Math.round(h * ratio);
            }
            setMeasuredDimension(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing when there is no usable bitmap or the view has no size yet.
        if (image == null || image.isRecycled() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Fit-and-centre. A 2000x2000 image in a 1000x500 view gets scale min(0.5, 0.25) = 0.25,
        // so it draws at 500x500 from left 250, top 0.
        float scale = Math.min(getWidth() / (float) image.getWidth(), getHeight() / (float) image.getHeight());
        float w = image.getWidth() * scale;
        float h = image.getHeight() * scale;
        dst.set((getWidth() - w) / 2f, (getHeight() - h) / 2f, (getWidth() + w) / 2f, (getHeight() + h) / 2f);
        canvas.drawBitmap(image, (Rect) null, dst, paint);
    }
}
