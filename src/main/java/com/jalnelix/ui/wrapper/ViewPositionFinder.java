/*
 * Finds a view's item position in a chosen adapter. It climbs parents to the nearest RecyclerView
 * or AdapterView, reads the position there, then descends through AdapterWrapper layers, mapping
 * the position at each. Through the public constructor every adapter matches, and occurrence
 * counts how many layers to descend; a negative occurrence reaches the innermost adapter. Any
 * unmapped position or missing layer gives -1.
 */
package com.jalnelix.ui.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;

public class ViewPositionFinder
{
    private Object target;
    private String className;
    private int occurrence;

    private ViewPositionFinder(Object adapter, Class clazz, int occurrence)
    {
        target = adapter;
        className = (clazz != null) ? clazz.getName() : null;
        this.occurrence = occurrence;
    }

    public ViewPositionFinder(int occurrence)
    {
        this(null, null, occurrence);
    }

    public int findPosition(View view)
    {
        int position = -1;
        Object adapter = null;

        while (view != null)
        {
            ViewParent parent = view.getParent();

            if (parent instanceof RecyclerView)
            {
                position = ((RecyclerView)parent).getChildAdapterPosition(view);
                adapter = ((RecyclerView)parent).getAdapter();
                break;
            }
            else if (parent instanceof AdapterView)
            {
                position = ((AdapterView)parent).getPositionForView(view);
                adapter = ((AdapterView)parent).getAdapter();
                break;
            }
            else
            {
                view = (parent instanceof View) ? (View)parent : null;
            }
        }

        // A position without an adapter counts as not found.
        if (position == -1 || adapter == null) position = -1;

        // With a target adapter, the occurrence count is unused and set to 0.
        int occurrence = (target == null) ? this.occurrence : 0;

        while (position != -1 && adapter != null)
        {
            if (target != null)
            {
                if (target == adapter) break;
            }
            else if (className == null || className.equals(adapter.getClass().getName()))
            {
                // Example: occurrence 1 with A wrapping B matches A, drops to 0, maps the position
                // into B and stops there.
                if (occurrence == 0) break;
                occurrence--;
            }

            if (adapter instanceof AdapterWrapper)
            {
                position = ((AdapterWrapper)adapter).mapPosition(position);
                adapter = ((AdapterWrapper)adapter).getWrapped();
            }
            else
            {
                // There is no deeper layer. A non-negative count means too few layers, so the
                // result is -1; a negative count means the innermost adapter was wanted, so its
                // position is kept.
                if (occurrence >= 0)
                {
                    position = -1;
                }
                else
                {
                    adapter = null;
                }
            }
        }

        return position;
    }
}
