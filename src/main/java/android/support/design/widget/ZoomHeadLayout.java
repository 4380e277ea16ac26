/*
 * Places the header at the current offset with the content right beneath it, and every gesture
 * changes that offset only through setOffset, which clamps it, moves both children and notifies
 * listeners. Nested scrolls from the content collapse the header before the content scrolls, and
 * expand or zoom it once the content is at its top. A drag that starts on the header is handled by
 * onInterceptTouchEvent and onTouchEvent. When either ends, springBackIfZoomed animates a positive
 * offset back to 0, and a new gesture first cancels that animation.
 */
package android.support.design.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * A header (first child) above a scrolling content view (second child). Scrolling the content up
 * first collapses the header down to its minimum height; pulling down at the content's top first
 * expands it and then zooms it, and a zoom springs back on release. The header offset is reported
 * to OnOffsetChangeListeners: below 0 while collapsing (down to maxOffsetY), above 0 while zoomed.
 */
public class ZoomHeadLayout extends ViewGroup {

    /**
     * Called by setOffset after each real change; that call passes 0 for both X values and
     * maxCollapse() as maxOffsetY.
     */
    public interface OnOffsetChangeListener {
        void onOffsetChanged(ZoomHeadLayout layout, int offsetX, int offsetY, int maxOffsetY, int maxOffsetX);
    }

    private final List<OnOffsetChangeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    /**
     * Header displacement in pixels: 0 at rest, negative when collapsed, positive when zoomed;
     * both children are laid out at it.
     */
    private int offset;
    /**
     * Null when idle; cancelled when a new touch or nested scroll begins, so the two don't fight
     * over the offset.
     */
    private ValueAnimator springBack;
    /**
     * Set once a header drag passes the slop; returning it from onInterceptTouchEvent routes the
     * rest of the gesture to onTouchEvent.
     */
    private boolean dragging;
    private float lastY;
    private float downY;

    public ZoomHeadLayout(Context context) {
        this(context, null);
    }

    public ZoomHeadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setNestedScrollingEnabled(true);
    }

    public void addOffsetChangeListener(OnOffsetChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOffsetChangeListener(OnOffsetChangeListener listener) {
        listeners.remove(listener);
    }

    private View header() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private View content() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    /** The furthest collapse, as a negative offset. */
    private int maxCollapse() {
        View header = header();
        // A header measured at 300 with minimum height 100 gives -200; a minimum at or above the
        // measured height gives 0, so no collapse.
        return header == null ? 0 : -Math.max(0, header.getMeasuredHeight() - header.getMinimumHeight());
    }

    /** The furthest zoom. */
    private int maxZoom() {
        View header = header();
        return header == null ? 0 : header.getMeasuredHeight() / 2;
    }

    private void setOffset(int value) {
        // Clamping here lets callers pass any value; with limits -200 and 150, 400 becomes 150.
        value = Math.max(maxCollapse(), Math.min(maxZoom(), value));
        if (value == offset) {
            return;
        }
        int delta = value - offset;
        offset = value;
        for (int i = 0; i < getChildCount(); i++) {
            // Children are moved by the difference instead of relaid out; onLayout later places
            // them at the same offset.
            getChildAt(i).offsetTopAndBottom(delta);
        }
        for (OnOffsetChangeListener listener : new ArrayList<>(listeners)) {
            listener.onOffsetChanged(this, 0, offset, maxCollapse(), 0);
        }
        invalidate();
    }

    private void cancelSpringBack() {
        if (springBack != null) {
            springBack.cancel();
            springBack = null;
        }
    }

    private void springBackIfZoomed() {
        // Only a zoom springs back; a collapsed header stays where it was left.
        if (offset <= 0) {
            return;
        }
        cancelSpringBack();
        springBack = ValueAnimator.ofInt(offset, 0);
        springBack.setDuration(300);
        springBack.setInterpolator(new DecelerateInterpolator());
        springBack.addUpdateListener(a -> setOffset((Integer) a.getAnimatedValue()));
        springBack.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        View header = header();
        int minHeader = 0;
        if (header != null) {
            LayoutParams lp = header.getLayoutParams();
            // A fixed layout height is used exactly; match or wrap lets the header take at most
            // the layout's height.
            header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            minHeader = Math.min(header.getMinimumHeight(), header.getMeasuredHeight());
        }
        View content = content();
        if (content != null) {
            // The content is as tall as the layout less the collapsed header, so it fills the rest
            // when fully collapsed: layout 1000, header 300 with minimum 100 gives content 900,
            // and at offset -200 the header spans -200..100 and the content 100..1000.
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - minHeader), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View header = header();
        int headerHeight = 0;
        if (header != null) {
            headerHeight = header.getMeasuredHeight();
            header.layout(0, offset, header.getMeasuredWidth(), offset + headerHeight);
        }
        View content = content();
        if (content != null) {
            content.layout(0, headerHeight + offset, content.getMeasuredWidth(), headerHeight + offset + content.getMeasuredHeight());
        }
        // A new measurement can shrink the limits, so the offset is pulled back inside them and
        // listeners are told.
        int clamped = Math.max(maxCollapse(), Math.min(maxZoom(), offset));
        if (clamped != offset) {
            setOffset(clamped);
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        View content = content();
        if (direction < 0) {
            // Still true while collapsed, since the header can expand back to 0.
            return offset < 0 || (content != null && content.canScrollVertically(-1));
        }
        return offset > maxCollapse() || (content != null && content.canScrollVertically(1));
    }

    // ---- nested scrolling from the content ----

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        return (axes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        super.onNestedScrollAccepted(child, target, axes);
        cancelSpringBack();
        startNestedScroll(SCROLL_AXIS_VERTICAL);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        int[] parentConsumed = new int[2];
        // The outer parent gets the first share; what it took is added to consumed and removed
        // from dy.
        if (dispatchNestedPreScroll(dx, dy, parentConsumed, null)) {
            consumed[0] += parentConsumed[0];
            consumed[1] += parentConsumed[1];
            dy -= parentConsumed[1];
        }
        // Positive dy first shrinks a zoom and collapses the header: offset 0, limit -200 and dy
        // 250 end at -200 with 200 reported consumed, leaving 50 for the content.
        if (dy > 0 && offset > maxCollapse()) {
            int before = offset;
            setOffset(offset - dy);
            consumed[1] += before - offset;
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        int consumedHere = 0;
        // Negative leftover dy means the content is at its top and the pull goes on downward.
        if (dyUnconsumed < 0) {
            int before = offset;
            if (offset < 0) {
                setOffset(Math.min(0, offset - dyUnconsumed));
            }
            consumedHere = offset - before;
            int rest = dyUnconsumed + consumedHere;
            if (rest < 0 && offset >= 0) {
                // The rest zooms at half rate: offset -30 and dyUnconsumed -100 expand by 30 to 0,
                // leave rest -70, and zoom to 35.
                setOffset(offset - rest / 2);
            }
        }
        // Only what expansion left over is passed on as unconsumed to this layout's own parent.
        dispatchNestedScroll(dxConsumed, dyConsumed - consumedHere, dxUnconsumed, dyUnconsumed + consumedHere, null);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
        stopNestedScroll();
        springBackIfZoomed();
    }

    // ---- dragging the header itself ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View header = header();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downY = lastY = ev.getY();
                cancelSpringBack();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a gesture that began inside the header's current bounds and moved past the
                // slop, either way, becomes a drag.
                if (header != null && downY >= header.getTop() && downY < header.getBottom()
                        && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    lastY = ev.getY();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                View header = header();
                // Claiming the down only when it hits the header is what brings the later moves of
                // the gesture here.
                return header != null && downY >= header.getTop() && downY < header.getBottom();
            case MotionEvent.ACTION_MOVE: {
                int delta = (int) (ev.getY() - lastY);
                lastY = ev.getY();
                // Moving down at rest or zoomed zooms at half the finger's distance; delta 30 adds
                // 15.
                if (delta > 0 && offset >= 0) {
                    setOffset(offset + delta / 2);
                } else {
                    // Moving down while collapsed expands at full rate but stops at 0, so zoom
                    // begins with the next event; moving up collapses or unzooms at full rate,
                    // clamped by setOffset.
                    setOffset(delta > 0 ? Math.min(0, offset + delta) : offset + delta);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                springBackIfZoomed();
                return true;
            default:
                return true;
        }
    }
}
