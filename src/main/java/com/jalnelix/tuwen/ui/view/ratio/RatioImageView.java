/*
 * An ImageView that sizes itself to a width-to-height ratio read from the RatioView styleable. It
 * follows the same rules as RatioFrameLayout, except when both sides are EXACTLY: then the height
 * is recomputed from the width. A ratio of zero or below, including the -1 used when the attribute
 * is absent, leaves measuring entirely to the image view.
 */
package com.jalnelix.tuwen.ui.view.ratio;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.jalnelix.tuwen.R;

/**
 * Description：按照给出的比例自适应大小的ImageView
 */

public class RatioImageView extends AppCompatImageView {

    /**
     * Read once in init from the attribute; there is no setter, so it cannot change after
     * construction.
     */
    private float ratio;

    public RatioImageView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    /**
     * defStyleRes is 0 on every path, since no constructor here accepts one.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RatioView, defStyleAttr, defStyleRes);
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

            if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
                int width = (int) (heightSize * ratio);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            } else if (widthMode == MeasureSpec.EXACTLY) {
                int height = (int) (widthSize / ratio);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
