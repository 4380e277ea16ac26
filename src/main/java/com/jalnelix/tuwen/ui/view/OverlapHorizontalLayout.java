package com.jalnelix.tuwen.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row whose children overlap: each child after the first is moved left by a third of its width,
 * over the one before it.
 */
public class OverlapHorizontalLayout extends LinearLayout {

    public OverlapHorizontalLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public OverlapHorizontalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Lays out as a normal row first, then moves each child left.
        super.onLayout(changed, l, t, r, b);
        int shift = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Gone children take no space and add no shift.
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.offsetLeftAndRight(-shift);
            // The shift adds up. Three 90 px children move left by 0, 30 and 60 px.
            shift += child.getWidth() / 3;
        }
    }
}
