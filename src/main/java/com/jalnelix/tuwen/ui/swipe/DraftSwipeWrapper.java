/*
 * Wraps a RecyclerView adapter so each item sits in a swipeable container with an inflated menu,
 * and reports menu clicks with the item's position to a registered listener. createSwipeView
 * builds each container and attaches the menu from createMenuView, and each menu carries a
 * MenuClickListener that reads this wrapper's listener and position resolver. The RecyclerView
 * reference is stored on attach, so setMenuVisibility relies on the adapter having been attached
 * first. A touch-down on any item calls setMenuVisibility(true), which moves every item's menu
 * scroller to offset 0.
 */
package com.jalnelix.tuwen.ui.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.tuwen.R;
import com.jalnelix.ui.wrapper.ViewPositionFinder;
import com.jalnelix.ui.wrapper.recycler.SwipeWrapper;

import java.util.LinkedList;

public class DraftSwipeWrapper extends SwipeWrapper {
    /**
     * Package-visible so MenuClickListener can read it at click time; while it is null, menu
     * clicks do nothing.
     */
    OnMenuClickListener menuClickListener;

    /**
     * Shared by every menu's click listener to map a clicked menu view back to an item position.
     */
    ViewPositionFinder positionResolver = new ViewPositionFinder(-1);

    public interface OnMenuClickListener {
        void onMenuClick(int position);
    }

    /**
     * Set in onAttachedToRecyclerView; setMenuVisibility starts its walk from here.
     */
    private RecyclerView recyclerView;

    // Walks the whole view tree of the attached RecyclerView and updates every swipe item
    public void setMenuVisibility(boolean isVisible) {
        // Breadth-first walk with a queue rather than a loop over direct children, so swipe views
        // nested at any depth are reached.
        LinkedList<View> queue = new LinkedList<>();
        queue.add(recyclerView);
        while (queue.size() > 0) {
            View view = queue.remove();
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
                    View child = ((ViewGroup) view).getChildAt(i);
                    if (child != null) {
                        queue.add(child);
                    }
                }
            }
            if (view instanceof NewSwipeView) {
                ((NewSwipeView) view).setMenuOpen(isVisible);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    public DraftSwipeWrapper(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    @Override
    protected ViewGroup createSwipeView(ViewGroup parent, int viewType) {
        NewSwipeView view = new NewSwipeView(parent.getContext());
        // The new swipe view is passed as the parent so inflation takes its layout params from it.
        view.setMenuView(createMenuView(view, viewType));
        return view;
    }

    @Override
    protected View createMenuView(ViewGroup parent, int viewType) {
        View menuView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_swip_delete_menu, parent, false);
        // A new listener per menu view; it looks up the position when clicked rather than when
        // created.
        menuView.setOnClickListener(new MenuClickListener(this));
        return menuView;
    }

    /**
     * Returns this so the call can be chained right after construction.
     */
    public DraftSwipeWrapper setMenuClickListener(OnMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
        return this;
    }

    private class NewSwipeView extends SwipeWrapper.SwipeView {
        public NewSwipeView(Context context) {
            super(context);
        }

        /**
         * Does nothing while a drag is in progress, so it does not fight the user's gesture;
         * otherwise true animates the menu scroller to 0 and false jumps there at once.
         */
        public void setMenuOpen(boolean f) {
            if (!dragTracker.isDragging()) {
                if (f) {
                    menuScroller.animateTo(0f);
                } else {
                    menuScroller.moveTo(0f);
                }
            }
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // The swipe handling sees the event first; then, on touch-down, every item's menu,
            // this one included, is reset through the outer wrapper.
            boolean flag = super.dispatchTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                setMenuVisibility(true);
            }
            return flag;
        }
    }
}
