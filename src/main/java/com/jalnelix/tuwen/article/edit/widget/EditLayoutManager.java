/*
 * LinearLayoutManager for the editor list that keeps an expanding item steady during layout.
 * Before the normal layout it records where the expanded holder's content view sits. Afterwards it
 * measures it again, asks the item's ExpandLayoutHost for a scroll delta, scrolls by that amount
 * and passes the actual scroll to the touch helper. While any item's layout is animating, it posts
 * a runnable for the next animation frame that requests layout again, which keeps the passes
 * coming. It also defers focus for a position that is not yet laid out until that view appears.
 */
package com.jalnelix.tuwen.article.edit.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalnelix.tuwen.article.edit.helper.EditTouchHelper;

public class EditLayoutManager extends LinearLayoutManager {
    /**
     * Any scroll through scrollVerticallyBy clears this, so the item stops being tracked once the
     * list scrolls.
     */
    private ExpandBindViewHolder expandedHolder = null;
    private RecyclerView         recyclerView;
    private EditTouchHelper      touchHelper;
    /**
     * -1 means there is no deferred focus request.
     */
    private int                  pendingFocusPosition;
    private Rect anchorRect;
    private Rect viewRect;
    private Rect focusRect;
    /**
     * Requests layout on each item whose expand layout is still animating. onLayoutChildren posts
     * it again while any item animates, so the chain stops by itself.
     */
    private Runnable refreshRunnable = () -> {
        if (recyclerView == null) {
            return;
        }
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View view = getChildAt(i);
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
            if (viewHolder instanceof ExpandBindViewHolder) {
                if (((ExpandBindViewHolder) viewHolder).getExpandLayout().isAnimating()) {
                    ((ExpandBindViewHolder) viewHolder).getExpandLayout().requestLayout();
                }
            }
        }
    };

    public EditLayoutManager(Context context) {
        super(context);
        pendingFocusPosition = -1;
        anchorRect = new Rect();
        viewRect = new Rect();
        focusRect = new Rect();
    }

    /**
     * A visible target is focused immediately. Otherwise the list scrolls to the position and
     * onLayoutChildren focuses the view once it is laid out.
     */
    public void setFocusPosition(int position) {
        if (position == -1) {
            pendingFocusPosition = -1;
            return;
        }
        View target = findViewByPosition(position);
        if (target != null) {
            target.requestFocus();
            requestLayout();
        } else {
            scrollToPosition(position);
            pendingFocusPosition = position;
        }
    }

    /**
     * attach=true always records the holder. attach=false clears the field only when it is this
     * holder or null, so detaching an old holder does not drop a newer one.
     */
    public void setExpandedHolder(ExpandBindViewHolder holder, boolean attach) {
        if ((holder == expandedHolder || holder == null) && !attach) {
            expandedHolder = null;
        }
        if (holder != expandedHolder && attach) {
            expandedHolder = holder;
        }
    }

    public ExpandBindViewHolder getExpandedHolder() {
        return expandedHolder;
    }

    public void setTouchHelper(EditTouchHelper helper) {
        touchHelper = helper;
    }

    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
        // Returning true for an EditText tells RecyclerView the request is handled, so it does not
        // scroll the child into view itself.
        return focused instanceof EditText || super.onRequestChildFocus(parent, state, child, focused);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Cleared only if it is the same RecyclerView, in case the manager was already attached
        // elsewhere.
        if (recyclerView == view) {
            recyclerView = null;
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        expandedHolder = null;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The anchor is the whole visible area of the RecyclerView.
        anchorRect.set(0, 0, getWidth(), getHeight());

        View expandingView = null;
        if (expandedHolder != null) {
            expandingView = expandedHolder.getExpandLayout().getContentView();
            // A holder whose content view is no longer inside this list is ignored.
            if (!isDescendantOf(recyclerView, expandingView)) {
                expandingView = null;
            }
        }

        if (expandingView != null) {
            viewRect.set(0, 0, expandingView.getWidth(), expandingView.getHeight());
            // The pre-layout position, in RecyclerView coordinates, that computeScrollDelta
            // compares with the post-layout focusRect.
            recyclerView.offsetDescendantRectToMyCoords(expandingView, viewRect);
        }

        super.onLayoutChildren(recycler, state);

        if (recyclerView != null) {
            if (expandedHolder != null && expandingView != null && isDescendantOf(recyclerView, expandingView)) {
                focusRect.set(0, 0, expandingView.getWidth(), expandingView.getHeight());
                recyclerView.offsetDescendantRectToMyCoords(expandingView, focusRect);
                int dt = expandedHolder.getExpandLayout().computeScrollDelta(anchorRect, viewRect, focusRect);
                ExpandBindViewHolder holder = expandedHolder;
                // scrollVerticallyBy clears expandedHolder, so the holder is saved and restored
                // around it. The sign is flipped on both sides so that scrolled is in the same
                // direction as dt.
                int scrolled = -scrollVerticallyBy(-dt, recycler, state);
                expandedHolder = holder;
                if (touchHelper != null) {
                    touchHelper.adjustDragOffset(scrolled);
                }
            }
            // Drops any earlier post first, so only one refresh is queued per frame.
            removeCallbacks(refreshRunnable);
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View view = getChildAt(i);
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                if (viewHolder instanceof ExpandBindViewHolder) {
                    if (((ExpandBindViewHolder) viewHolder).getExpandLayout().isAnimating()) {
                        postOnAnimation(refreshRunnable);
                        break;
                    }
                }
            }
        }

        // The pending position is cleared only after its view is found and focused, so it retries
        // on later layouts.
        if (pendingFocusPosition != -1) {
            View view = findViewByPosition(pendingFocusPosition);
            if (view != null) {
                view.requestFocus();
                pendingFocusPosition = -1;
            }
        }
    }

    /**
     * Walks up the parent chain. A view that is not attached under parent ends at a null parent
     * and gives false.
     */
    private boolean isDescendantOf(ViewGroup parent, View child) {
        if (child == parent) {
            return true;
        }
        while (child.getParent() != null && child.getParent() != parent) {
            child = (View) child.getParent();
        }
        return child.getParent() == parent;
    }
}
