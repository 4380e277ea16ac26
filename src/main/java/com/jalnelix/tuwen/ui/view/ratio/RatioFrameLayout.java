/*
 * A FrameLayout that sizes one side from the other using a width-to-height ratio, taken from the
 * RatioView styleable or from setRatio. In onMeasure, when exactly one dimension is EXACTLY, the
 * other is computed from the ratio and forced to EXACTLY before FrameLayout measures its children.
 * In every other case the measure specs pass through unchanged. A ratio of zero or below turns the
 * behaviour off; that includes the default -1 used when the attribute is absent.
 */
package com.jalnelix.tuwen.ui.view.ratio;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jalnelix.tuwen.R;

/**
 * Description：按照给出的高宽比例自适应大小的FrameLayout
 */

public class RatioFrameLayout extends FrameLayout {
    /**
     * Width divided by height, as onMeasure uses it; a value set through setRatio is used from the
     * next measure pass on.
     */
    private float ratio;

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public RatioFrameLayout(@NonNull Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public RatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public RatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    /**
     * FrameLayout's four-argument constructor exists only from API 21, so this constructor can
     * only be called on those versions.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RatioView, defStyleAttr, defStyleRes);
        // Index 0 is the first attribute of R.styleable.RatioView; when it is absent the result is
        // -1, which disables ratio sizing.
        ratio = attributes.getFloat(0, -1);
        attributes.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);

            // Only an EXACTLY side can drive the other; an AT_MOST or UNSPECIFIED size on the
            // derived side is replaced. Example: an exact height of 200 with ratio 1.5 gives a
            // width of 300.
            if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
                int width = (int) (heightSize * ratio);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            } else if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
                // The cast truncates toward zero: an exact width of 301 with ratio 1.5 gives a
                // height of 200.
                int height = (int) (widthSize / ratio);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
