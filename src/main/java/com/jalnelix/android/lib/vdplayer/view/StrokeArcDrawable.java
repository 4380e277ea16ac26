/*
 * Draws an antialiased, unfilled 300-degree arc in one color and stroke width, fitted to the
 * drawable's bounds. Alpha and the color filter go straight to the paint, and the drawable always
 * reports itself as translucent.
 */
package com.jalnelix.android.lib.vdplayer.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class StrokeArcDrawable extends Drawable {

    private Paint paint = new Paint();
    private RectF arcBounds = new RectF();

    public StrokeArcDrawable(int paintColor, int strokeWidth) {
        paint.setColor(paintColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect rect = getBounds();
        // The stroke is centered on the path, so the oval is inset by half the width to keep the
        // stroke inside the bounds. The half is truncated, so a width of 5 gives an inset of 2.
        int halfStrokeWidth = (int) (paint.getStrokeWidth() / 2.0f);
        arcBounds.set(
            rect.left + halfStrokeWidth,
            rect.top + halfStrokeWidth,
            rect.right - halfStrokeWidth,
            rect.bottom - halfStrokeWidth);
        // The sweep starts at 0 degrees and runs 300 degrees, leaving a 60-degree gap. Passing
        // false for useCenter draws no radii.
        canvas.drawArc(arcBounds, 0, 300, false, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

}
