// Stand-in for the Android support library (RecyclerView).
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** Lays the items out one after another along one axis and scrolls them along it. */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;
    static final int INVALID_OFFSET = Integer.MIN_VALUE;

    int mOrientation;
    OrientationHelper mOrientationHelper;
    int mPendingScrollPosition = RecyclerView.NO_POSITION;
    int mPendingScrollPositionOffset = INVALID_OFFSET;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        setOrientation(orientation);
    }

    public LinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs == null ? VERTICAL
                : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "orientation", VERTICAL), false);
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
        mOrientation = orientation;
        mOrientationHelper = OrientationHelper.createOrientationHelper(this, orientation);
        requestLayout();
    }

    public int getOrientation() {
        return mOrientation;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    @Override
    public void scrollToPosition(int position) {
        mPendingScrollPosition = position;
        mPendingScrollPositionOffset = INVALID_OFFSET;
        requestLayout();
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        mPendingScrollPosition = position;
        mPendingScrollPositionOffset = offset;
        requestLayout();
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        mPendingScrollPosition = RecyclerView.NO_POSITION;
        mPendingScrollPositionOffset = INVALID_OFFSET;
    }

    // ---- rows: one item here, a row of spans in GridLayoutManager ----

    int rowStart(int position) {
        return position;
    }

    int rowEnd(int position, int itemCount) {
        return position;
    }

    /** Adds and places the items first..last at coord (forward: their start; else: their end); returns the row's size. */
    int layoutRow(RecyclerView.Recycler recycler, int first, int last, int coord, boolean forward) {
        View view = recycler.getViewForPosition(first);
        addView(view, forward ? -1 : 0);
        measureChildWithMargins(view, 0, 0);
        int size = mOrientationHelper.getDecoratedMeasurement(view);
        placeInRow(view, forward ? coord : coord - size, size, mOrientationHelper.getStartAfterPaddingInOther());
        return size;
    }

    void placeInRow(View view, int start, int size, int otherStart) {
        int other = mOrientationHelper.getDecoratedMeasurementInOther(view);
        if (mOrientation == VERTICAL) {
            layoutDecoratedWithMargins(view, otherStart, start, otherStart + other, start + size);
        } else {
            layoutDecoratedWithMargins(view, start, otherStart, start + size, otherStart + other);
        }
    }

    private int fill(RecyclerView.Recycler recycler, int position, int coord, boolean forward, int limit, int itemCount) {
        while (position >= 0 && position < itemCount && (forward ? coord < limit : coord > limit)) {
            int first = forward ? position : rowStart(position);
            int last = forward ? rowEnd(position, itemCount) : position;
            int size = layoutRow(recycler, first, last, coord, forward);
            coord += forward ? size : -size;
            position = forward ? last + 1 : first - 1;
        }
        return coord;
    }

    private boolean infinite() {
        return mOrientationHelper.getMode() == View.MeasureSpec.UNSPECIFIED && mOrientationHelper.getEndAfterPadding() <= 0;
    }

    private int endLimit(int extra) {
        return infinite() ? Integer.MAX_VALUE : mOrientationHelper.getEndAfterPadding() + extra;
    }

    private int minPosition() {
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            min = Math.min(min, getPosition(getChildAt(i)));
        }
        return min;
    }

    private int maxPosition() {
        int max = -1;
        for (int i = 0; i < getChildCount(); i++) {
            max = Math.max(max, getPosition(getChildAt(i)));
        }
        return max;
    }

    private int minStart() {
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            min = Math.min(min, mOrientationHelper.getDecoratedStart(getChildAt(i)));
        }
        return min;
    }

    private int maxEnd() {
        int max = Integer.MIN_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            max = Math.max(max, mOrientationHelper.getDecoratedEnd(getChildAt(i)));
        }
        return max;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int itemCount = state.getItemCount();
        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        OrientationHelper h = mOrientationHelper;
        int start = h.getStartAfterPadding();
        int anchorPos = 0;
        int anchorCoord = start;
        boolean alignEnd = false;
        if (mPendingScrollPosition >= 0 && mPendingScrollPosition < itemCount) {
            anchorPos = mPendingScrollPosition;
            if (mPendingScrollPositionOffset != INVALID_OFFSET) {
                anchorCoord = start + mPendingScrollPositionOffset;
            } else {
                View view = findViewByPosition(anchorPos);
                if (view != null) {
                    int s = h.getDecoratedStart(view);
                    if (h.getDecoratedMeasurement(view) > h.getTotalSpace() || s < start) {
                        anchorCoord = start;
                    } else if (h.getDecoratedEnd(view) > h.getEndAfterPadding()) {
                        alignEnd = true;
                        anchorCoord = h.getEndAfterPadding();
                    } else {
                        anchorCoord = s;
                    }
                } else if (getChildCount() > 0 && anchorPos > minPosition()) {
                    alignEnd = true;
                    anchorCoord = h.getEndAfterPadding();
                }
            }
        } else if (getChildCount() > 0) {
            View anchor = null;
            for (int i = 0; i < getChildCount() && anchor == null; i++) {
                RecyclerView.ViewHolder holder = RecyclerView.getChildViewHolderInt(getChildAt(i));
                if (holder != null && !holder.hasFlag(RecyclerView.ViewHolder.FLAG_REMOVED)) {
                    anchor = getChildAt(i);
                }
            }
            if (anchor == null) {
                anchor = getChildAt(0);
            }
            anchorPos = Math.max(0, Math.min(getPosition(anchor), itemCount - 1));
            anchorCoord = h.getDecoratedStart(anchor);
        }
        anchorPos = rowStart(anchorPos);
        detachAndScrapAttachedViews(recycler);
        if (alignEnd) {
            int rowFirst = rowStart(anchorPos);
            int rowLast = rowEnd(anchorPos, itemCount);
            int size = layoutRow(recycler, rowFirst, rowLast, anchorCoord, false);
            fill(recycler, rowFirst - 1, anchorCoord - size, false, start, itemCount);
            fill(recycler, rowLast + 1, anchorCoord, true, endLimit(0), itemCount);
        } else {
            fill(recycler, anchorPos, anchorCoord, true, endLimit(0), itemCount);
            fill(recycler, anchorPos - 1, anchorCoord, false, start, itemCount);
        }
        if (getChildCount() == 0 || infinite()) {
            return;
        }
        // close a gap at the end by moving the items down, then a gap at the start by moving them up
        int endGap = h.getEndAfterPadding() - maxEnd();
        if (endGap > 0 && maxPosition() == itemCount - 1) {
            int shift = minPosition() > 0 ? endGap : Math.min(endGap, Math.max(0, start - minStart()));
            if (shift > 0) {
                h.offsetChildren(shift);
                fill(recycler, rowStart(minPosition()) - 1, minStart(), false, start, itemCount);
            }
        }
        int startGap = minStart() - start;
        if (startGap > 0 && minPosition() == 0) {
            h.offsetChildren(-startGap);
            fill(recycler, maxPosition() + 1, maxEnd(), true, endLimit(0), itemCount);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mOrientation == VERTICAL ? scrollBy(dy, recycler, state) : 0;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mOrientation == HORIZONTAL ? scrollBy(dx, recycler, state) : 0;
    }

    int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || delta == 0) {
            return 0;
        }
        OrientationHelper h = mOrientationHelper;
        int itemCount = state.getItemCount();
        int consumed;
        if (delta > 0) {
            int end = fill(recycler, maxPosition() + 1, maxEnd(), true, h.getEndAfterPadding() + delta, itemCount);
            consumed = Math.max(0, Math.min(delta, end - h.getEndAfterPadding()));
        } else {
            int start = fill(recycler, rowStart(minPosition()) - 1, minStart(), false, h.getStartAfterPadding() + delta, itemCount);
            consumed = Math.min(0, Math.max(delta, start - h.getStartAfterPadding()));
        }
        h.offsetChildren(-consumed);
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (h.getDecoratedEnd(child) < h.getStartAfterPadding() || h.getDecoratedStart(child) > h.getEndAfterPadding()) {
                removeAndRecycleView(child, recycler);
            }
        }
        return consumed;
    }

    public int findFirstVisibleItemPosition() {
        return findVisible(true);
    }

    public int findLastVisibleItemPosition() {
        return findVisible(false);
    }

    private int findVisible(boolean first) {
        OrientationHelper h = mOrientationHelper;
        int result = RecyclerView.NO_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int s = h.getDecoratedStart(child);
            int e = h.getDecoratedEnd(child);
            if (s < h.getEndAfterPadding() && e > h.getStartAfterPadding()) {
                int pos = getPosition(child);
                if (result == RecyclerView.NO_POSITION || (first ? pos < result : pos > result)) {
                    result = pos;
                }
            }
        }
        return result;
    }
}
