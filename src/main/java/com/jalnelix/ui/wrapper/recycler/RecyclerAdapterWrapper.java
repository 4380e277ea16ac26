/*
 * Base for adapters that wrap another RecyclerView adapter, exposing it to ViewPositionFinder with
 * an identity position mapping.
 */
package com.jalnelix.ui.wrapper.recycler;

import android.support.v7.widget.RecyclerView;

import com.jalnelix.ui.wrapper.AdapterWrapper;

public abstract class RecyclerAdapterWrapper extends RecyclerView.Adapter implements AdapterWrapper
{
    protected RecyclerView.Adapter wrapped;

    public RecyclerAdapterWrapper(RecyclerView.Adapter adapter)
    {
        wrapped = adapter;
    }

    @Override
    public Object getWrapped()
    {
        return wrapped;
    }

    /**
     * Positions outside [0, itemCount) of the wrapped adapter map to -1, which ends
     * ViewPositionFinder's descent; with 5 items, 3 stays 3 and 5 becomes -1.
     */
    @Override
    public int mapPosition(int positionToWrapped)
    {
        int result;

        if (positionToWrapped < 0)
        {
            result = -1;
        }
        else if (positionToWrapped >= wrapped.getItemCount())
        {
            result = -1;
        }
        else
        {
            result = positionToWrapped;
        }

        return result;
    }
}
