/*
 * Makes list items swipeable: subclasses build the container for each item, normally a SwipeView
 * with the menu at its right edge and the item above it. SwipeView watches touches in
 * onInterceptTouchEvent, and once a move is mostly horizontal and past the touch slop it takes
 * over the gesture. onTouchEvent then shifts the item left by the drag distance, clamped to the
 * menu width. On release or cancel the item snaps fully open or closed, depending on whether more
 * than half the menu shows, and prepareForBind closes the menu so a reused container starts
 * closed.
 */
package com.jalnelix.ui.wrapper.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps each item in a {@link SwipeView}: swiping the item to the left uncovers a menu view
 * behind its right edge.
 */
public abstract class SwipeWrapper extends DelegatingRecyclerAdapter {

    public SwipeWrapper(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    @Override
    protected ViewGroup wrapItemView(ViewGroup parent, int viewType) {
        // Subclasses decide which container is made; only a SwipeView gets the drag and menu
        // behaviour.
        return createSwipeView(parent, viewType);
    }

    /** The container of one item, usually a {@link SwipeView} with its menu set. */
    protected abstract ViewGroup createSwipeView(ViewGroup parent, int viewType);

    /** The menu uncovered by a swipe. */
    protected abstract View createMenuView(ViewGroup parent, int viewType);

    /**
     * Holds the menu at its right edge and the item above it; a horizontal drag moves the item
     * by up to the menu's width, and on release it snaps open or closed.
     */
    public static class SwipeView extends FrameLayout implements DelegatingRecyclerAdapter.WrapperCallback {

        /**
         * Minimum finger travel in pixels before a move can count as a drag, taken from the
         * platform's scaled touch slop.
         */
        private final int touchSlop;
        private View menuView;
        private View itemView;
        /**
         * Touch-down position and the item's offset at that moment; a drag is measured from these,
         * so it can continue from a menu that is already open.
         */
        private float downX;
        private float downY;
        private float startOffset;
        protected final DragTracker dragTracker = new DragTracker();
        protected final MenuScroller menuScroller = new MenuScroller();

        public SwipeView(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            // RecyclerView layout params match the list's width, since this is the view the
            // RecyclerView lays out.
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        public void setMenuView(View menu) {
            if (menuView != null) {
                removeView(menuView);
            }
            menuView = menu;
            if (menu != null) {
                // Index 0 draws the menu first, so the item added later covers it until it moves;
                // END gravity pins the menu to the right edge that a left swipe uncovers.
                addView(menu, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                        Gravity.END | Gravity.CENTER_VERTICAL));
            }
        }

        @Override
        public void attachItemView(View view) {
            if (itemView != null) {
                removeView(itemView);
            }
            itemView = view;
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // The item fills the width and keeps its own height when it has layout params, else it
            // wraps its content.
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height));
        }

        @Override
        public void prepareForBind() {
            // Closing before a new item is bound keeps a reused container from showing the
            // previous item's open menu.
            setMenuOpen(false);
        }

        private float menuWidth() {
            // Zero with no menu or before layout, which clamps every offset to 0.
            return menuView == null ? 0 : menuView.getWidth();
        }

        /**
         * The offset is how far the menu is uncovered: it is clamped to 0..menu width and applied
         * as a negative translation. With a 120 px menu, offset 150 gives translationX -120 and
         * offset -30 gives 0.
         */
        private void setOffset(float offset) {
            if (itemView != null) {
                itemView.setTranslationX(-Math.max(0, Math.min(menuWidth(), offset)));
            }
        }

        public void setMenuOpen(boolean open) {
            setOffset(open ? menuWidth() : 0);
        }

        /** Whether a horizontal drag of the item is in progress. */
        protected static class DragTracker {
            private boolean dragging;

            public boolean isDragging() {
                return dragging;
            }
        }

        /** Moves the item to an offset (how far its menu is uncovered), at once or animated. */
        protected class MenuScroller {
            public void moveTo(float offset) {
                setOffset(offset);
            }

            /**
             * Same clamp as setOffset, but through a view property animation instead of an
             * immediate jump.
             */
            public void animateTo(float offset) {
                if (itemView != null) {
                    itemView.animate().translationX(-Math.max(0, Math.min(menuWidth(), offset))).start();
                }
            }
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    // The current uncovered width is read back from the item's translation, so a
                    // drag that starts on an open menu begins there.
                    startOffset = itemView == null ? 0 : -itemView.getTranslationX();
                    // Each gesture starts undecided, and the children keep getting events until a
                    // move qualifies.
                    dragTracker.dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = ev.getX() - downX;
                    // With a slop of 8, dx -20 and dy 5 starts a drag, while dx -20 and dy 25
                    // stays a vertical scroll for the list. Without a menu no drag starts.
                    if (menuView != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                        dragTracker.dragging = true;
                        // Keeps the RecyclerView from taking the rest of the gesture for
                        // scrolling.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                default:
                    break;
            }
            // Once dragging, returning true sends the following events to onTouchEvent instead of
            // the children.
            return dragTracker.dragging || super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Until a drag is decided, touches get normal FrameLayout handling.
            if (!dragTracker.dragging) {
                return super.onTouchEvent(ev);
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Moving left grows the offset: start 0, down at x 300 and now at 220 gives
                    // offset 80.
                    setOffset(startOffset + downX - ev.getX());
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragTracker.dragging = false;
                    // Halfway rule: with a 120 px menu, 70 px uncovered snaps open and 50 px snaps
                    // closed.
                    setMenuOpen(itemView != null && -itemView.getTranslationX() > menuWidth() / 2);
                    return true;
                default:
                    return true;
            }
        }
    }
}
