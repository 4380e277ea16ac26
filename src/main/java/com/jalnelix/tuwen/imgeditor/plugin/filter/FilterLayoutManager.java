/*
 * Lays out the filter list as a single horizontal row. scrollOffset holds the left position of the
 * first item. Each layout or scroll repositions the attached children in adapter order from that
 * point, then appends new ones until the right edge is reached.
 */
package com.jalnelix.tuwen.imgeditor.plugin.filter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.LayoutParams;
import android.support.v7.widget.RecyclerView.Recycler;
import android.support.v7.widget.RecyclerView.State;
import android.view.View;

public class FilterLayoutManager extends RecyclerView.LayoutManager {
    /**
     * Offset of the first item from the left padding; zero or negative right after the clamp in
     * scrollHorizontallyBy.
     */
    int scrollOffset;

    public FilterLayoutManager() {
        super();
        scrollOffset = 0;
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(Recycler recycler, State state) {
        // A full layout starts from fresh views and reapplies the kept offset through a
        // zero-distance scroll.
        removeAndRecycleAllViews(recycler);
        scrollHorizontallyBy(0, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, Recycler recycler, State state) {

        int realDx = dx;
        int offset = scrollOffset;

        scrollOffset = scrollOffset - realDx;
        // Clamping at zero stops scrolling past the first item.
        scrollOffset = scrollOffset > 0 ? 0 : scrollOffset;


        int xPosition = getPaddingLeft() + scrollOffset;
        int yPosition = getPaddingTop();
        int itemCount = getItemCount();
        int width = getWidth() - getPaddingRight();

        int i = 0;
        int adapterPosition = 0;
        // Children are only ever appended in adapter order and are not removed during a scroll, so
        // child i is position i; their earlier measurements are reused.
        while (i < getChildCount()) {
            View childView = getChildAt(i);
            int measureWidth = getDecoratedMeasuredWidth(childView);
            int measureHeight = getDecoratedMeasuredHeight(childView);
            layoutDecorated(childView, xPosition, yPosition, xPosition + measureWidth, yPosition + measureHeight);
            xPosition += measureWidth;
            i += 1;
            adapterPosition += 1;
        }
        // Fills the right side with new views until the row reaches the right padding edge or the
        // items run out.
        while (xPosition < width && adapterPosition < itemCount) {
            View childView = recycler.getViewForPosition(adapterPosition);
            addView(childView);
            measureChildWithMargins(childView, 0, 0);
            int measureWidth = getDecoratedMeasuredWidth(childView);
            int measureHeight = getDecoratedMeasuredHeight(childView);
            layoutDecorated(childView, xPosition, yPosition, xPosition + measureWidth, yPosition + measureHeight);
            xPosition += measureWidth;
            adapterPosition += 1;
        }
        // Content ends before the right edge: shift the children so the last one touches it
        if (xPosition < width) {
            // Example with no padding and width 1000: content 1200 wide, offset 0 and dx 300 give
            // offset -300 and an end at 900, so the children move 100 right and the offset becomes
            // -200. When all items fit, this pushes the row right and can leave scrollOffset
            // positive until the next clamp.
            offsetChildrenHorizontal(width - xPosition);
            scrollOffset += (width - xPosition);
        }
        // The consumed distance is the change in offset. In the example a request of 300 consumes
        // only 200, which tells RecyclerView the end was reached.
        return offset - scrollOffset;
    }
}
