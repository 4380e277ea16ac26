/*
 * Lays out a vertical list whose position-0 view is pinned to the top, stretching when pulled down
 * at the top and shrinking to a minimum height as content scrolls up. Each layout or scroll pass
 * goes through the same steps. It restores the header to its natural size and scroll position,
 * lets the parent class place items, reads the scrolled distance from OffsetFenwickTree into
 * headerOffset, then resizes the header. The touch and scroll listeners drive cancelAnimation and
 * startSnapBack, so a stretch eases back to zero once the list is released and idle.
 */
package com.jalnelix.tuwen.ui.layoutmanager.zoomable;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.ExposeLinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.jalnelix.tuwen.utils.DeviceUtils;

/**
 * 可伸缩顶部View的LinearLayoutManager
 */
public class ZoomableHeaderLinearLayoutManager extends ExposeLinearLayoutManager {

    private RecyclerView recyclerView;

    private ValueAnimator offsetAnimator;

    private RecyclerView.OnItemTouchListener touchListener;
    private RecyclerView.OnScrollListener scrollListener;

    private OffsetFenwickTree offsetTracker;

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, as set by ZoomableTouchListener;
     * startSnapBack does nothing while it holds.
     */
    boolean isTouching = false;
    /**
     * The current offset of the header.
     * negative for stretch offset
     * positive for header collapse offset
     */
    private int headerOffset;


    /**
     * Draws child index 0 after all others and shifts the rest forward by one, so the first child,
     * where a fetched header is added, paints over items scrolling beneath it.
     */
    private RecyclerView.ChildDrawingOrderCallback childDrawingOrderCallback = (childCount, i) -> {
        if (i == childCount - 1) {
            return 0;
        } else {
            return i + 1;
        }
    };

    public ZoomableHeaderLinearLayoutManager(Context cx) {
        super(cx);
        touchListener = new ZoomableTouchListener(this);
        scrollListener = new ZoomableScrollListener(this);
        offsetTracker = new OffsetFenwickTree(this);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
        recyclerView.addOnItemTouchListener(touchListener);
        recyclerView.addOnScrollListener(scrollListener);
        // The custom order is installed only when DeviceUtils.shouldSkipCustomDrawingOrder returns
        // false.
        if(!DeviceUtils.shouldSkipCustomDrawingOrder()){
            recyclerView.setChildDrawingOrderCallback(childDrawingOrderCallback);
        }

    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        // Clearing the reference before the parent detaches makes snap-back and
        // offsetNonHeaderChildren see null and stop.
        recyclerView.removeOnItemTouchListener(touchListener);
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.setChildDrawingOrderCallback(null);
        recyclerView = null;
        super.onDetachedFromWindow(view, recycler);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Order matters: the header must be at natural size before the parent places items
        // relative to it, and headerOffset must be refreshed before layoutHeader reads it.
        trimHeader(recycler);
        super.onLayoutChildren(recycler, state);
        updateHeaderOffset();
        layoutHeader(recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        trimHeader(recycler);
        int consumed = super.scrollVerticallyBy(dy, recycler, state);
        updateHeaderOffset();
        // Pull-down the parent cannot fully consume happens at the top of the list. For example,
        // dy -40 with -10 consumed leaves -30, so the children move down 15 px and headerOffset
        // drops by 15.
        if (dy < 0 && consumed > dy) {
            // pulling the header down, half of the overscroll is applied
            final int overScroll = (dy - consumed) / 2;
            offsetChildrenVertical(-overScroll);
            headerOffset += overScroll;
        } else if (dy > 0 && consumed < dy && headerOffset < 0) {
            // appear header
            final int headerToAppear = dy - consumed;
            // While stretched, upward scroll the parent leaves unconsumed reduces the stretch by
            // the whole remainder, not half; only the parent's consumed amount is returned.
            offsetChildrenVertical(-headerToAppear);
            headerOffset += headerToAppear;
        }
        layoutHeader(recycler);
        return consumed;
    }

    private void updateHeaderOffset() {
        headerOffset = offsetTracker.computeAverageOffset();
    }

    /**
     * Puts the attached header back at its natural measured height, top at -headerOffset as a
     * normally scrolled item would sit. It recycles the header once headerOffset exceeds its full
     * decorated height.
     */
    private void trimHeader(RecyclerView.Recycler recycler) {
        View header = null;
        for (int i = 0, size = getChildCount(); i < size; i++) {
            View childView = getChildAt(i);
            if (childView instanceof ZoomableHead) {
                // Only the first ZoomableHead child is examined, and any adapter position above 0
                // is rejected.
                if (recyclerView.getChildAdapterPosition(childView) > 0) {
                    throw new IllegalArgumentException("the view of position 0 must extends IZoomableHead");
                }
                header = childView;
                break;
            }
        }
        if (header != null) {
            OrientationHelper helper = getOrientationHelper();
            // Measuring from the layout params drops the size layoutHeader forced, because
            // layoutHeader puts the original height value back.
            header.requestLayout();
            measureChildWithMargins(header, 0, 0);
            if(headerOffset > helper.getDecoratedMeasurement(header)) {
                removeAndRecycleView(header, recycler);
            } else {
                layoutDecorated(header, getDecoratedLeft(header),-headerOffset,
                        getDecoratedLeft(header) + getDecoratedMeasuredWidth(header),
                        helper.getDecoratedMeasurement(header) - headerOffset);
            }
        }
    }

    /**
     * Finds the header and the position-1 item, resizes the header by headerOffset, pins it at top
     * 0 and notifies it. Unless collapsed, it then shifts every other child so position 1 starts
     * at the header's bottom.
     */
    private void layoutHeader(RecyclerView.Recycler recycler) {
        View header = null;
        View firstItem = null;
        for (int i = 0, size = getChildCount(); i < size; i++) {
            View childView = getChildAt(i);
            if (childView instanceof ZoomableHead) {
                if (recyclerView.getChildAdapterPosition(childView) > 0) {
                    throw new IllegalArgumentException("the view of position 0 must extends IZoomableHead");
                }

                header = childView;
            } else if (recyclerView.getChildAdapterPosition(childView) == 1) {
                firstItem = childView;
            }
            if (header != null && firstItem != null) {
                break;
            }
        }
        boolean collapsed = false;
        if (header != null) {
            int headerOriginalHeight = getOrientationHelper().getDecoratedMeasurement(header);
            int headerPrevHeight = header.getMeasuredHeight();
            // Reduces to measured height minus headerOffset: measured 300 gives 200 at offset 100
            // and 360 at offset -60.
            int delta = headerOriginalHeight - headerOffset - (headerOriginalHeight - headerPrevHeight);
            final int originHeight = header.getLayoutParams().height;
            int updatedHeight;
            // A positive offset shrinks the header. Below getMinHeight it is held at the minimum
            // and flagged collapsed, so items keep scrolling under it: measured 300, minimum 120,
            // offset 250 gives 50, hence 120.
            if (headerOffset > 0) {
                int minHeight = ((ZoomableHead) header).getMinHeight();
                //need collapsed
                if (delta >= minHeight) {
                    updatedHeight = delta;
                } else {
                    //reached to the max collapsed offset
                    updatedHeight = minHeight;
                    collapsed = true;
                }
            } else {
                updatedHeight = delta;
            }
            // The height field briefly holds an EXACTLY measure spec so measureChildWithMargins
            // sizes the header to updatedHeight. The original value is restored so trimHeader
            // later measures the natural size.
            header.getLayoutParams().height = View.MeasureSpec.makeMeasureSpec(updatedHeight, View.MeasureSpec.EXACTLY);
            measureChildWithMargins(header, 0, 0);
            header.getLayoutParams().height = originHeight;
            final int top = 0;
            final int bottom = top + getOrientationHelper().getDecoratedMeasurement(header);
            final int left = getDecoratedLeft(header);
            final int right = getDecoratedLeft(header) + getDecoratedMeasuredWidth(header);
            layoutDecorated(header, left, top, right, bottom);
            ((ZoomableHead) header).onHeightChanged(header.getMeasuredHeight(), headerPrevHeight);
        }else {
            // No header is attached, as after trimHeader recycles it. Position 0 is fetched again,
            // inserted at child index 0 and given a height clamped to its minimum.
            header = recycler.getViewForPosition(0);
            if (header instanceof ZoomableHead) {
                addView(header, 0);
                measureChildWithMargins(header, 0, 0);
                int headerOriginalHeight = getOrientationHelper().getDecoratedMeasurement(header);
                int headerPrevHeight = header.getMeasuredHeight();
                int delta = headerOriginalHeight - headerOffset - (headerOriginalHeight - headerPrevHeight);
                int minHeight = ((ZoomableHead) header).getMinHeight();
                int updatedHeight;
                if (delta >= minHeight) {
                    updatedHeight = delta;
                } else {
                    //reached to the max collapsed offset
                    updatedHeight = minHeight;
                }
                // a freshly added header never shifts the other children
                collapsed = true;
                final int originHeight = header.getLayoutParams().height;
                header.getLayoutParams().height = View.MeasureSpec.makeMeasureSpec(updatedHeight, View.MeasureSpec.EXACTLY);
                measureChildWithMargins(header, 0, 0);
                header.getLayoutParams().height = originHeight;
                final int top = 0;
                final int bottom = top + getOrientationHelper().getDecoratedMeasurement(header);
                final int left = getDecoratedLeft(header);
                final int right = getDecoratedLeft(header) + getDecoratedMeasuredWidth(header);
                layoutDecorated(header, left, top, right, bottom);
                ((ZoomableHead) header).onHeightChanged(header.getMeasuredHeight(), headerPrevHeight);
            } else {
                throw new IllegalArgumentException("the view of position 0 must extends IZoomableHead");
            }

        }
        // Shifts by the gap between the header's bottom and the top of position 1; nothing moves
        // when position 1 isn't attached.
        if (firstItem != null && !collapsed) {
            int offset = getOrientationHelper().getDecoratedEnd(header) - getOrientationHelper().getDecoratedStart(firstItem);
            offsetNonHeaderChildren(offset);
        }
    }


    /**
     * True while the header is stretched, i.e. headerOffset is negative; snap-back runs only in
     * this state.
     */
    private boolean isHeaderCollapsed() {
        return headerOffset < 0;
    }

    private boolean isAnimating() {
        return offsetAnimator != null && offsetAnimator.isStarted();
    }


    final void cancelAnimation() {
        if (offsetAnimator != null && offsetAnimator.isStarted()) {
            offsetAnimator.cancel();
            offsetAnimator.removeAllUpdateListeners();
        }
    }

    final void startSnapBack() {
        // Starts only when stretched, untouched, attached, idle and not already animating, so
        // calls from both listeners start at most one animation.
        if (! (isHeaderCollapsed() && !isTouching && recyclerView != null
                && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && !isAnimating()) ) {
            return;
        }
        // Created once and reused: 300 ms, decelerating, animating a factor from 1 down to 0.
        if (offsetAnimator == null) {
            offsetAnimator = new ValueAnimator();
            offsetAnimator.setDuration(300);
            offsetAnimator.setInterpolator(new DecelerateInterpolator(2));
            offsetAnimator.setFloatValues(1, 0);
        }
        // A new listener per start captures the headerOffset at that moment.
        offsetAnimator.addUpdateListener(new HeaderAnimationListener());
        offsetAnimator.start();
    }



    private class HeaderAnimationListener implements ValueAnimator.AnimatorUpdateListener {

        private final int initialHeaderOffset;

        HeaderAnimationListener() {
            initialHeaderOffset = headerOffset;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (!isHeaderCollapsed()) {
                cancelAnimation();
                return;
            }
            Float progress = (Float) animation.getAnimatedValue();
            // Scales the starting stretch by the factor: from -90 at progress 0.5 the target is
            // -45.
            final int targetHeight = (int) (progress * initialHeaderOffset);
            if (recyclerView != null) {
                int deltaHeight = targetHeight - headerOffset;
                int oldDelta = deltaHeight;
                // Scrolls down by the gap, which scrollVerticallyBy turns into less stretch, and
                // repeats while the gap keeps shrinking. A gap that doesn't shrink ends the loop
                // instead of spinning.
                while (deltaHeight > 0) {
                    recyclerView.scrollBy(0, deltaHeight);
                    deltaHeight = targetHeight - headerOffset;
                    if (deltaHeight >= oldDelta) {
                        break;
                    }

                    oldDelta = deltaHeight;
                }
                if (!isHeaderCollapsed()){
                    cancelAnimation();
                }
            } else {
                cancelAnimation();
            }
        }
    }

    /**
     * Moves the views directly without a layout pass, leaving the header where layoutHeader put
     * it.
     */
    private void offsetNonHeaderChildren(int offset) {
        if (recyclerView != null) {
            for (int i = 0, size = recyclerView.getChildCount(); i < size; i++) {
                final View child = recyclerView.getChildAt(i);
                if (!(child instanceof ZoomableHead)) {
                    child.offsetTopAndBottom(offset);
                }
            }
        }
    }



}
