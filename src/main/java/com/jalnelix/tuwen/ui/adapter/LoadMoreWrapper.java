/*
 * Wraps an inner adapter and always appends one footer item at position inner.getItemCount(). The
 * load state lives in the wrapper and is copied onto the current footer holder whenever either one
 * changes. Because of this, a footer created after setState still shows the right state. Footer
 * holders come from the factory, and their taps pass through setRetryListener. While the adapter
 * is attached, a pre-draw listener sits on the RecyclerView's view tree.
 */
package com.jalnelix.tuwen.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows an adapter's items followed by one load-more footer. While the footer is on screen in
 * the NORMAL state the listener is asked to load more; a tap on it reports onErrorClick.
 */
public class LoadMoreWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A type near Integer.MAX_VALUE keeps the footer apart from the inner adapter's view types.
     */
    private static final int TYPE_LOAD_MORE = Integer.MAX_VALUE - 1;

    private final RecyclerView.Adapter inner;
    private final LoadMoreViewHolderFactory factory;
    /**
     * A single instance, so the same listener added on attach can be removed on detach.
     */
    private final LoadMorePreDrawListener preDrawListener = new LoadMorePreDrawListener(this);
    /**
     * Outlives any footer holder and is written onto each footer when it is bound.
     */
    private LoadMoreViewHolder.State state = LoadMoreViewHolder.State.NORMAL;
    /**
     * The footer most recently created or bound; it is null until the footer first appears.
     */
    private LoadMoreViewHolder footer;
    LoadMoreListener listener;

    public LoadMoreWrapper(RecyclerView.Adapter inner, LoadMoreViewHolderFactory factory) {
        this.inner = inner;
        this.factory = factory;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Inner positions need no shift because the footer comes after all of them.
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.listener = listener;
    }

    public LoadMoreViewHolder.State getState() {
        return state;
    }

    public void setState(LoadMoreViewHolder.State state) {
        this.state = state;
        // Before the footer exists, only the stored state changes. onBindViewHolder applies it
        // later.
        if (footer != null) {
            footer.setState(state);
        }
    }

    /**
     * True while the footer is laid out in the list and no load is running or failed.
     */
    public boolean isLoadMoreVisible() {
        // A holder whose view has no parent is not in the list. isShown also requires every
        // ancestor to be visible.
        return state == LoadMoreViewHolder.State.NORMAL && footer != null && footer.itemView.getParent() != null
                && footer.itemView.isShown();
    }

    @Override
    public int getItemCount() {
        // The footer is counted even when the inner adapter is empty, giving a count of 1 with the
        // footer at position 0.
        return inner.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 inner items, position 10 is the footer and positions 0 to 9 keep the inner
        // types.
        return position == inner.getItemCount() ? TYPE_LOAD_MORE : inner.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_MORE) {
            // Replaces any earlier footer reference. The click listener only acts on taps in the
            // ERROR state.
            footer = factory.createViewHolder(parent);
            footer.setRetryListener(new LoadMoreClickListener(this));
            return footer;
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Checks the holder's class, not the position. The footer is re-pointed to the bound
        // holder and given the wrapper's state.
        if (holder instanceof LoadMoreViewHolder) {
            footer = (LoadMoreViewHolder) holder;
            footer.setState(state);
        } else {
            inner.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Attach and detach are forwarded to the inner adapter as well, and the pre-draw listener
        // is added and removed in step with them.
        recyclerView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        inner.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        inner.onDetachedFromRecyclerView(recyclerView);
    }

    public interface LoadMoreListener {
        void onLoadMore();

        void onErrorClick(View v);
    }

    public interface LoadMoreViewHolderFactory {
        LoadMoreViewHolder createViewHolder(ViewGroup parent);
    }

    /**
     * The footer: shows the loading, complete or error state it is given.
     */
    public abstract static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        public enum State {
            NORMAL, LOADING, COMPLETE, ERROR
        }

        /**
         * A fresh holder starts at NORMAL, so setting NORMAL on it fires no onStateChanged.
         */
        private State state = State.NORMAL;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
        }

        public State getState() {
            return state;
        }

        public void setState(@NonNull State state) {
            // Setting the same state again is ignored. onStateChanged sees only real transitions,
            // together with the previous state.
            if (this.state != state) {
                State old = this.state;
                this.state = state;
                onStateChanged(old, state);
            }
        }

        /**
         * Taps call listener only in the ERROR state.
         */
        public void setRetryListener(final View.OnClickListener listener) {
            // The state is read at tap time, so a footer that leaves ERROR stops passing taps
            // without the listener being replaced.
            itemView.setOnClickListener(v -> {
                if (state == State.ERROR) {
                    listener.onClick(v);
                }
            });
        }

        protected abstract void onStateChanged(State oldState, State newState);
    }
}
