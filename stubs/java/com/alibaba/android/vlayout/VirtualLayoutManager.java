// Stand-in for vlayout: com.alibaba.android.vlayout.VirtualLayoutManager.
package com.alibaba.android.vlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * A vertical list in which each sub-adapter of the DelegateAdapter lays its items out in rows of its helper's columns.
 */
public class VirtualLayoutManager extends RecyclerView.LayoutManager {
    DelegateAdapter delegate;
    private int scrollY;
    private int contentHeight;

    /**
     * The context is ignored and the layout is always vertical. vlayout's manager also has a
     * constructor that takes an orientation.
     */
    public VirtualLayoutManager(Context context) {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    /** Lays out every item; each helper's rows follow the previous sub-adapter's. */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every item in the adapter is laid out and kept attached, not only those on screen, and
        // scrolling just shifts them. vlayout's manager lays out and recycles views by what is
        // visible.
        removeAndRecycleAllViews(recycler);
        int count = getItemCount();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int y = getPaddingTop();
        int position = 0;
        while (position < count) {
            // items past the sub-adapters (a wrapper's footer) go in one column, as with no helper
            int index = delegate == null || position >= delegate.getItemCount() ? -1 : delegate.adapterIndex(position);
            LayoutHelper helper = index < 0 ? null : delegate.helperOf(index);
            int end = index < 0 ? count : delegate.startOf(index + 1);
            int columns = helper == null ? 1 : helper.columns();
            while (position < end) {
                int inRow = Math.min(columns, end - position);
                int cells = inRow < columns && helper.expandLastRow() ? inRow : columns;
                int cellWidth = width / cells;
                int rowHeight = 0;
                for (int i = 0; i < inRow; i++, position++) {
                    View child = recycler.getViewForPosition(position);
                    addView(child);
                    child.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    measureChildWithMargins(child, width - cellWidth, 0);
                    int left = getPaddingLeft() + i * cellWidth;
                    int height = getDecoratedMeasuredHeight(child);
                    layoutDecorated(child, left, y - scrollY, left + getDecoratedMeasuredWidth(child), y - scrollY + height);
                    rowHeight = Math.max(rowHeight, height);
                }
                y += rowHeight;
            }
        }
        contentHeight = y + getPaddingBottom();
        int maxScroll = Math.max(0, contentHeight - getHeight());
        if (scrollY > maxScroll) {
            int shift = scrollY - maxScroll;
            scrollY = maxScroll;
            offsetChildrenVertical(shift);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int maxScroll = Math.max(0, contentHeight - getHeight());
        int target = Math.max(0, Math.min(maxScroll, scrollY + dy));
        int scrolled = target - scrollY;
        scrollY = target;
        offsetChildrenVertical(-scrolled);
        return scrolled;
    }
}
