/*
 * Wraps a RecyclerView adapter so each item view it creates sits inside a container built by a
 * subclass. Counts, view types, ids and bind calls pass straight through. The holders RecyclerView
 * sees are WrappedViewHolder instances pairing the container with the wrapped adapter's own
 * holder, which is unwrapped for each holder callback. A WrapperDataObserver on the wrapped
 * adapter repeats its change notifications here, with positions matching one to one.
 */
package com.jalnelix.ui.wrapper.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class DelegatingRecyclerAdapter extends RecyclerAdapterWrapper
{
    /**
     * The observer is registered on the wrapped adapter when the wrapper is built. Stable ids are
     * copied only here.
     */
    public DelegatingRecyclerAdapter(RecyclerView.Adapter adapter)
    {
        super(adapter);

        wrapped.registerAdapterDataObserver(new WrapperDataObserver(this));
        setHasStableIds(wrapped.hasStableIds());
    }

    final void relayDataSetChanged()
    {
        notifyDataSetChanged();
    }

    /**
     * Unlike the other relays, this one and relayRangeInserted are not final, so subclasses can
     * override them.
     */
    void relayRangeChanged(int positionStart, int itemCount)
    {
        notifyItemRangeChanged(positionStart, itemCount);
    }

    final void relayRangeChangedWithPayload(int positionStart, int itemCount, Object payload)
    {
        notifyItemRangeChanged(positionStart, itemCount, payload);
    }

    void relayRangeInserted(int positionStart, int itemCount)
    {
        notifyItemRangeInserted(positionStart, itemCount);
    }

    final void relayRangeRemoved(int positionStart, int itemCount)
    {
        notifyItemRangeRemoved(positionStart, itemCount);
    }

    final void relayItemMoved(int fromPosition, int toPosition)
    {
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        wrapped.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView)
    {
        wrapped.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Holders not created here are ignored, since they carry no wrapped holder to pass on.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder)
    {
        if (holder instanceof WrappedViewHolder)
        {
            wrapped.onViewRecycled(((WrappedViewHolder)holder).original);
        }
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder)
    {
        // Holders not created here return false.
        return (holder instanceof WrappedViewHolder) ? wrapped.onFailedToRecycleView(((WrappedViewHolder)holder).original) : false;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder)
    {
        if (holder instanceof WrappedViewHolder)
        {
            wrapped.onViewAttachedToWindow(((WrappedViewHolder)holder).original);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder)
    {
        if (holder instanceof WrappedViewHolder)
        {
            wrapped.onViewDetachedFromWindow(((WrappedViewHolder)holder).original);
        }
    }

    /**
     * The container is created first and passed as parent to the wrapped adapter, so the wrapped
     * holder is built for it. attachItemView then receives the wrapped item view, but only when
     * the container implements WrapperCallback.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        ViewGroup itemView = wrapItemView(parent, viewType);
        RecyclerView.ViewHolder original = wrapped.onCreateViewHolder(itemView, viewType);

        if (itemView instanceof WrapperCallback)
        {
            ((WrapperCallback)itemView).attachItemView(original.itemView);
        }

        return new WrappedViewHolder(itemView, original);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // prepareForBind runs before each delegated bind, with or without payloads, so the
        // container is told before the wrapped holder is rebound.
        if (holder instanceof WrappedViewHolder)
        {
            View itemView = holder.itemView;

            if (itemView instanceof WrapperCallback)
            {
                ((WrapperCallback)itemView).prepareForBind();
            }

            wrapped.onBindViewHolder(((WrappedViewHolder)holder).original, position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads)
    {
        if (holder instanceof WrappedViewHolder)
        {
            View itemView = holder.itemView;

            if (itemView instanceof WrapperCallback)
            {
                ((WrapperCallback)itemView).prepareForBind();
            }

            wrapped.onBindViewHolder(((WrappedViewHolder)holder).original, position, payloads);
        }
    }

    /**
     * Counts, view types and ids are the wrapped adapter's unchanged, which keeps the identity
     * mapPosition correct.
     */
    @Override
    public int getItemCount()
    {
        return wrapped.getItemCount();
    }

    @Override
    public int getItemViewType(int position)
    {
        return wrapped.getItemViewType(position);
    }

    @Override
    public long getItemId(int position)
    {
        return wrapped.getItemId(position);
    }

    /**
     * Must return the container for one item; it becomes the parent passed to the wrapped
     * adapter's onCreateViewHolder and the wrapper holder's itemView.
     */
    protected abstract ViewGroup wrapItemView(ViewGroup parent, int viewType);

    /**
     * Keeps the wrapped adapter's holder so each holder callback can hand it on.
     */
    private static class WrappedViewHolder extends RecyclerView.ViewHolder
    {
        private RecyclerView.ViewHolder original;

        private WrappedViewHolder(View itemView, RecyclerView.ViewHolder original)
        {
            super(itemView);

            this.original = original;
        }
    }

    /**
     * Optional for containers: attachItemView runs once after the wrapped holder is created, and
     * prepareForBind runs before each bind.
     */
    public interface WrapperCallback
    {
        public void prepareForBind();
        public void attachItemView(View itemView);
    }
}
