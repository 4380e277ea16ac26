/*
 * Draws the oval from ShapeDrawable, then centres the "+count" label on its bounds using the text
 * paint's font metrics.
 */
package com.jalnelix.tuwen.index.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * A filled circle (colour via getPaint()) with "+count" in its middle.
 */
public class BadgeDrawable extends ShapeDrawable {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;

    public BadgeDrawable(int textSize, int textColor, int count) {
        super(new OvalShape());
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        text = "+" + count;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // ascent is negative and descent positive, so this puts the middle of the glyph box on the
        // centre: with centre 50, ascent -30 and descent 8 the baseline is 50 - (-22)/2 = 61.
        float baseline = bounds.exactCenterY() - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(text, bounds.exactCenterX(), baseline, textPaint);
    }
}
