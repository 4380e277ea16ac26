// Stand-in for the Android support library (RecyclerView).
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** A LinearLayoutManager whose rows hold spanCount equal cells, one item per cell. */
public class GridLayoutManager extends LinearLayoutManager {
    /**
     * Fixed at construction, unlike the support class, which also has setSpanCount.
     */
    private int mSpanCount;

    public GridLayoutManager(Context context, int spanCount) {
        this(context, spanCount, VERTICAL, false);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        mSpanCount = spanCount;
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return mOrientation == HORIZONTAL
                ? new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return lp instanceof ViewGroup.MarginLayoutParams ? new LayoutParams((ViewGroup.MarginLayoutParams) lp) : new LayoutParams(lp);
    }

    @Override
    int rowStart(int position) {
        return position - position % mSpanCount;
    }

    @Override
    int rowEnd(int position, int itemCount) {
        return Math.min(rowStart(position) + mSpanCount, itemCount) - 1;
    }

    @Override
    int layoutRow(RecyclerView.Recycler recycler, int first, int last, int coord, boolean forward) {
        first = rowStart(first);
        int total = mOrientationHelper.getTotalSpaceInOther();
        int cell = total / mSpanCount;
        View[] views = new View[last - first + 1];
        int size = 0;
        for (int i = 0; i < views.length; i++) {
            View view = recycler.getViewForPosition(first + i);
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            lp.mSpanIndex = i;
            // Every item takes one cell: unlike the support class, there is no SpanSizeLookup to
            // make an item span several.
            lp.mSpanSize = 1;
            addView(view, forward ? -1 : i);
            if (mOrientation == VERTICAL) {
                measureChildWithMargins(view, total - cell, 0);
            } else {
                measureChildWithMargins(view, 0, total - cell);
            }
            size = Math.max(size, mOrientationHelper.getDecoratedMeasurement(view));
            views[i] = view;
        }
        int otherStart = mOrientationHelper.getStartAfterPaddingInOther();
        for (int i = 0; i < views.length; i++) {
            placeInRow(views[i], forward ? coord : coord - size, mOrientationHelper.getDecoratedMeasurement(views[i]), otherStart + i * cell);
        }
        return size;
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        int mSpanIndex = -1;
        int mSpanSize;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public int getSpanIndex() {
            return mSpanIndex;
        }

        public int getSpanSize() {
            return mSpanSize;
        }
    }
}
