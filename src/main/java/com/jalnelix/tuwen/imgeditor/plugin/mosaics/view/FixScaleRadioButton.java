/*
 * Radio button that draws its usual content scaled about its centre by an adjustable factor, while
 * its measured size stays the same.
 */
package com.jalnelix.tuwen.imgeditor.plugin.mosaics.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

/**
 * 绘制时按比例缩放内容的单选按钮
 */
public class FixScaleRadioButton extends AppCompatRadioButton {
    private float scale = 1.0f;

    public FixScaleRadioButton(Context context) {
        super(context);
    }

    public FixScaleRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixScaleRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Scaling pivots on the centre, so scale 0.8 on a 100×50 button shrinks the content toward
        // (50,25). setScale does not invalidate, so a new value shows on the next redraw.
        canvas.scale(scale, scale, getWidth()/2, getHeight()/2);
        super.onDraw(canvas);
    }
}
