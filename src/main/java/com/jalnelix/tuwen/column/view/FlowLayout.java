/*
 * Lays out children left to right and starts a new row when the next child would pass the right
 * padding edge, with fixed gaps between items and between rows. onMeasure and onLayout apply the
 * same wrap rule, so the measured height matches where children are placed. GONE children are
 * skipped in both.
 */
package com.jalnelix.tuwen.column.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.tuwen.R;

public class FlowLayout extends ViewGroup {
    private int verticalSpacing = 0;
    private int horizontalSpacing = 0;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Spacings are read by index from the FlowLayout styleable, so the attribute order there
        // decides which field gets which value; missing values default to 0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        verticalSpacing = a.getDimensionPixelSize(0, 0);
        horizontalSpacing = a.getDimensionPixelSize(1, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        // A zero mode is UNSPECIFIED. With no width to wrap against, the default View measurement
        // is used and children are not measured.
        if (mode != 0) {
            int count = getChildCount();
            int selfWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            int tempWidth = getPaddingLeft();
            int expectHeight = 0;
            int tempHeight = 0;
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                // A child may be as wide as the content area. A height spec of 0 is UNSPECIFIED,
                // so each child takes its natural height.
                child.measure(MeasureSpec.makeMeasureSpec(selfWidth, MeasureSpec.AT_MOST), 0);
                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();
                // Example: width 220, padding 10 on each side, spacing 10, children 80 wide. The
                // first two children end at 90 and 180. The third would end at 270, past 210, so
                // it starts row two.
                if (tempWidth + width > selfWidth + getPaddingLeft()) {
                    tempWidth = getPaddingLeft();
                    expectHeight += tempHeight;
                    expectHeight += verticalSpacing;
                    tempHeight = 0;
                }
                tempWidth += width + horizontalSpacing;
                tempHeight = Math.max(tempHeight, height);
            }
            expectHeight += tempHeight;
            expectHeight += getPaddingTop() + getPaddingBottom();
            // In this branch the width is the spec size even under AT_MOST; only the height wraps
            // the rows.
            setMeasuredDimension(getPaddingLeft() + selfWidth + getPaddingRight(), expectHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int selfWidth = r - l - getPaddingLeft() - getPaddingRight();
        int tempWidth = getPaddingLeft();
        int tempHeight = getPaddingTop();
        int maxHeight = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            if (tempWidth + width > selfWidth + getPaddingLeft()) {
                tempWidth = getPaddingLeft();
                tempHeight += maxHeight;
                tempHeight += verticalSpacing;
                maxHeight = 0;
            }
            child.layout(tempWidth, tempHeight, tempWidth + width, tempHeight + height);
            maxHeight = Math.max(maxHeight, height);
            tempWidth += width + horizontalSpacing;
        }
    }

}
