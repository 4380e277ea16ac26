/*
 * Lays out horizontal dots, one per page of viewPager's adapter. createIndicators rebuilds them
 * all and uses currentPosition to pick the selected background. The two animator sets scale
 * between 1 and 1.5 on both axes, in and out. They get no target in the constructor.
 */
package com.jalnelix.tuwen.ui.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * One dot per page of viewPager; the current page's dot is drawn with selectedResId and grows in,
 * the others with unselectedResId.
 */
public class CircleIndicator extends LinearLayout {
    ViewPager viewPager;
    /**
     * -1 before any page is chosen, so no dot starts selected.
     */
    int currentPosition = -1;
    int selectedResId;
    int unselectedResId;
    final AnimatorSet animatorIn = new AnimatorSet();
    final AnimatorSet animatorOut = new AnimatorSet();

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // These animators have a null target, which must be set before they start.
        animatorIn.playTogether(ObjectAnimator.ofFloat(null, "scaleX", 1f, 1.5f),
                ObjectAnimator.ofFloat(null, "scaleY", 1f, 1.5f));
        animatorOut.playTogether(ObjectAnimator.ofFloat(null, "scaleX", 1.5f, 1f),
                ObjectAnimator.ofFloat(null, "scaleY", 1.5f, 1f));
    }

    void createIndicators() {
        removeAllViews();
        // With no adapter, no dots are added.
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        // 6 dp in pixels. At density 3 that gives 18 px dots with 9 px margins on each side.
        int size = Math.round(6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            dot.setBackgroundResource(i == currentPosition ? selectedResId : unselectedResId);
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = size / 2;
            addView(dot, lp);
        }
    }
}
