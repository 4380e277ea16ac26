/*
 * Extends WdImageView only to record the width and height measure-spec modes of each measure pass
 * before normal measuring runs.
 */
package com.qualator.wdimage.imagelib.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 自适应大小的ImageView
 */
public class AutoResizeImageView extends WdImageView {
    private int widthMode, heightMode;

    public AutoResizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoResizeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Modes are read before super.onMeasure runs, so they hold the specs of the latest pass.
        widthMode = MeasureSpec.getMode(widthMeasureSpec);
        heightMode = MeasureSpec.getMode(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
