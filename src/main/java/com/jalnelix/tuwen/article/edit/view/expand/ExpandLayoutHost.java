/*
 * Operations that view holders and EditLayoutManager need from an expandable item layout,
 * including the scroll delta that keeps an expanding view in place after layout.
 */
package com.jalnelix.tuwen.article.edit.view.expand;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public interface ExpandLayoutHost {

    int computeScrollDelta(Rect anchorRect, Rect hostRect, Rect focusRect);

    void setTouchPosition(float x, float y);

    void setExpanded(boolean isExpanded);

    boolean isAnimating();

    void expandLayout();

    void collapseLayout();

    boolean isExpanded();

    ViewGroup getParentGroup();

    View getContentView();

    void requestLayout();
}
