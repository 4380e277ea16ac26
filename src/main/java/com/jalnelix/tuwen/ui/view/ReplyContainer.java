/*
 * A LinearLayout that paints a grey bar 2 dp wide along its left edge, inset 4 dp from the top and
 * bottom, underneath its children.
 */
package com.jalnelix.tuwen.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jalnelix.tuwen.utils.DensityUtils;

public class ReplyContainer extends LinearLayout{

    /**
     * Fixed colour, created once and reused on every draw.
     */
    private Paint paint;
    /**
     * Only attribute-based constructors exist; this one passes defStyleAttr 0.
     */
    public ReplyContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReplyContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.parseColor("#D0D0D0"));
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Runs before each child is drawn, so the bar is painted once per child, beneath it; with
        // no children nothing is drawn.
        canvas.drawRect(0,
                DensityUtils.dp2px(getContext(), 4f),
                DensityUtils.dp2px(getContext(), 2f),
                getHeight() - DensityUtils.dp2px(getContext(), 4f), paint);
        return super.drawChild(canvas, child, drawingTime);
    }
}
