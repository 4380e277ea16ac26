/*
 * Moves a LinearLayout bottom bar in step with an AppBarLayout inside a CoordinatorLayout. The
 * first dependency callback records the app bar's top, and each later change shifts the bar by
 * exactly how far the app bar has left that top.
 */
package com.jalnelix.tuwen.ui.view;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 文件BottomBarBehavior.java的描述：
 * 底部Tab栏的滚动
 */

public class BottomBarBehavior extends CoordinatorLayout.Behavior {


    public BottomBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // The cast means the behavior may only be attached to a LinearLayout.
        return dependsOnAppBar(parent, (LinearLayout) child, dependency);
    }

    /**
     * -1 marks "not yet recorded". The first updateTranslation stores the app bar's top then.
     */
    private int headerTop = -1;

    public boolean dependsOnAppBar(CoordinatorLayout parent, LinearLayout child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return updateTranslation(parent, (LinearLayout) child, dependency);
    }

    public boolean updateTranslation(CoordinatorLayout parent, LinearLayout child, View dependency) {
        if (headerTop == -1) {
            headerTop = dependency.getTop();
        }
        // Example: headerTop 0 and the app bar scrolled up to top -120 give translationY +120, so
        // the bar slides down as far as the header went up. Returning true tells the parent the
        // child changed.
        float targetY = -dependency.getTop() + headerTop;
        child.setTranslationY(targetY);
        return true;
    }
}
