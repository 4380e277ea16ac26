/*
 * Shows a zoomable image under a translucent black mask, leaving a clear frame centred in the view
 * with a set width-to-height ratio. The base scale is chosen so the image fully covers that frame.
 * On every draw it inverts the full zoom transform to find the part of the image inside the frame,
 * in image pixels, and pushes that region to each linked preview view. Changing the ratio triggers
 * a redraw, which recomputes both the frame and the linked regions.
 */
package com.jalnelix.tuwen.article.detail.customcover;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;

import com.qualator.wdimage.imagelib.view.zoomable.RegionDecodeZoomableDrawee;

import java.util.ArrayList;
import java.util.List;

public class CustomCoverZoomableDrawee extends RegionDecodeZoomableDrawee {

    /**
     * The crop path and rect are reset and reused on every draw rather than reallocated.
     */
    Path cropPath = new Path();
    RectF cropRect = new RectF();

    private Paint maskPaint;
    /**
     * Width divided by height of the clear frame; the default of 1 gives a square frame.
     */
    private float aspectRatio = 1;
    private List<LinkedImageView> linkedViews = new ArrayList<>();

    public CustomCoverZoomableDrawee(Context context) {
        super(context);
        // Each constructor builds the mask paint, so it exists before the first draw.
        applyPending();
    }

    public CustomCoverZoomableDrawee(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyPending();
    }

    public CustomCoverZoomableDrawee(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyPending();
    }

    public void addLinkedView(LinkedImageView view) {
        linkedViews.add(view);
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        invalidate();
    }

    /**
     * 初始化遮罩画笔
     */
    protected void applyPending() {
        maskPaint = new Paint();
        maskPaint.setColor(Color.BLACK);
        // An alpha of 153 out of 255 makes the mask about 60% opaque black.
        maskPaint.setAlpha(153);
    }

    /**
     * 缩放系数设为限制缩放系数的最小值(能全屏显示的缩放系数)
     */
    @Override
    public float getBaseScale(RectF layoutBounds, RectF imageBounds, RectF viewBounds) {
        // Before the view has a size, the frame cannot be computed, so the superclass scale is
        // used.
        if (getWidth() == 0 || getHeight() == 0) {
            return super.getBaseScale(layoutBounds, imageBounds, viewBounds);
        }
        // The larger of the two ratios makes the image cover the frame. For example, a 1000x427
        // frame over a 2000x2000 image gives max(0.5, 0.2135) = 0.5, so the image is shown at
        // 1000x1000.
        return Math.max(viewBounds.width() / imageBounds.width(), viewBounds.height() / imageBounds.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // draw the masks
        getViewBounds(cropRect);
        cropPath.reset();
        cropPath.addRect(cropRect, Path.Direction.CW);

        // Clipping with DIFFERENCE excludes the frame, so the full-view rectangle drawn next only
        // darkens the area around it.
        canvas.clipPath(cropPath, Region.Op.DIFFERENCE);

        canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);

        // Linked views are updated only once the image dimensions are known.
        if(getImageHeight() != 0 && getImageWidth() != 0){
            int width = getImageWidth();
            int height = getImageHeight();
            for(LinkedImageView view: linkedViews) {
                RectF sourceRect = computeLinkedRect(width, height);
                if(view != null) {
                    view.setSourceRegion(width, height, sourceRect);
                }
            }
        }
    }

    @Override
    public RectF getViewBounds( RectF viewBounds) {
        // With no size yet, the superclass bounds are returned unchanged.
        if (getWidth() == 0 || getHeight() == 0) {
            return super.getViewBounds(viewBounds);
        }

        int width, height;
        // A view wider than the ratio is limited by its height; otherwise by its width. For a
        // 1080x1920 view at 2.34: 0.5625 < 2.34, so width = 1080 and height = 461. Then dy = (1920
        // - 461) / 2 = 729, giving the bounds (0, 729, 1080, 1191).
        if (getWidth() * 1.0f / getHeight() > aspectRatio) {
            height = getHeight();
            width = (int) (height * aspectRatio);
        } else {
            width = getWidth();
            height = (int) (width / aspectRatio);
        }

        int dx = (getWidth() - width) / 2;
        int dy = (getHeight() - height) / 2;
        viewBounds.set(dx, dy, getWidth() - dx, getHeight() - dy);
        return viewBounds;
    }

    /**
     * Rebuilds the complete transform (the base layout matrix followed by the user's zoom) and
     * inverse-maps the frame back into image coordinates. It then rescales the result into a space
     * where the image is width pixels wide and clamps it to the image.
     */
    private RectF computeLinkedRect(int width, int height) {
        RectF rect = new RectF();
        Matrix zoomMatrix = new Matrix();
        RectF imageBounds = new RectF();
        RectF layoutBounds = new RectF();
        RectF viewBounds = new RectF();
        zoomMatrix.reset();
        getImageBounds(imageBounds);
        getLayoutBounds(layoutBounds);
        getViewBounds(viewBounds);
        computeMatrix(layoutBounds, imageBounds, viewBounds, zoomMatrix);
        zoomMatrix.postConcat(getZoomMatrix());

        inverseTransformRect(imageBounds, viewBounds, zoomMatrix, rect);
        // Converts from imageBounds units to pixels; for example, an imageBounds width of 1000
        // with a width of 2000 doubles every edge.
        float viewScale = width / imageBounds.width();
        rect.left = rect.left * viewScale;
        rect.right = rect.right * viewScale;
        rect.top = rect.top * viewScale;
        rect.bottom = rect.bottom * viewScale;

        // Clamping keeps the region inside 0..width and 0..height when the frame extends past the
        // image edges.
        rect.left = rect.left < 0 ? 0 : rect.left;
        rect.top = rect.top < 0 ? 0 : rect.top;
        rect.right = rect.right > width ? width : rect.right;
        rect.bottom = rect.bottom > height ? height : rect.bottom;

        return rect;
    }
}
