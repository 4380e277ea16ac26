/*
 * Listens to the wrapped adapter and forwards each change notification to the owning
 * DelegatingRecyclerAdapter's relay methods. Those methods repeat it with the same positions,
 * since positions map one to one.
 */
package com.jalnelix.ui.wrapper.recycler;

import android.support.v7.widget.RecyclerView;

class WrapperDataObserver extends RecyclerView.AdapterDataObserver
{
    final DelegatingRecyclerAdapter owner;

    WrapperDataObserver(DelegatingRecyclerAdapter owner)
    {
        this.owner = owner;
    }

    @Override
    public void onChanged()
    {
        owner.relayDataSetChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount)
    {
        owner.relayRangeChanged(positionStart, itemCount);
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload)
    {
        owner.relayRangeChangedWithPayload(positionStart, itemCount, payload);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount)
    {
        owner.relayRangeInserted(positionStart, itemCount);
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount)
    {
        owner.relayRangeRemoved(positionStart, itemCount);
    }

    /**
     * itemCount is dropped: only a single move from fromPosition to toPosition is relayed,
     * whatever count the wrapped adapter reports.
     */
    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount)
    {
        owner.relayItemMoved(fromPosition, toPosition);
    }
}
