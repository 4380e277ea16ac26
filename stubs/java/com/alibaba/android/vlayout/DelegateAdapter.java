// Stand-in for vlayout: com.alibaba.android.vlayout.DelegateAdapter.
package com.alibaba.android.vlayout;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * One RecyclerView adapter made of sub-adapters shown one after another, each laid out by its own helper.
 */
public class DelegateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract static class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        public abstract LayoutHelper onCreateLayoutHelper();
    }

    private final List<Adapter> adapters = new ArrayList<>();
    private final List<LayoutHelper> helpers = new ArrayList<>();
    /**
     * Global view type i stands for the (adapter class, local view type) pair at index i, so a
     * pooled holder is only reused by an adapter of the class that made it.
     */
    private final List<Object[]> viewTypes = new ArrayList<>();
    private final Set<Adapter> observed = Collections.newSetFromMap(new WeakHashMap<>());

    public DelegateAdapter(VirtualLayoutManager layoutManager) {
        layoutManager.delegate = this;
    }

    /** Replaces the sub-adapters. */
    @SuppressWarnings("unchecked")
    public void setAdapters(List<? extends Adapter> list) {
        adapters.clear();
        helpers.clear();
        for (Adapter adapter : list) {
            adapters.add(adapter);
            helpers.add(adapter.onCreateLayoutHelper());
            if (observed.add(adapter)) {
                adapter.registerAdapterDataObserver(new SubObserver(adapter));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Adapter adapter : adapters) {
            count += adapter.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int index = adapterIndex(position);
        Adapter adapter = adapters.get(index);
        int local = adapter.getItemViewType(position - startOf(index));
        for (int i = 0; i < viewTypes.size(); i++) {
            if (viewTypes.get(i)[0] == adapter.getClass() && (int) viewTypes.get(i)[1] == local) {
                return i;
            }
        }
        viewTypes.add(new Object[]{adapter.getClass(), local});
        return viewTypes.size() - 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Object[] type = viewTypes.get(viewType);
        for (Adapter adapter : adapters) {
            if (adapter.getClass() == type[0]) {
                return adapter.onCreateViewHolder(parent, (int) type[1]);
            }
        }
        throw new IllegalStateException("no adapter for view type " + viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int index = adapterIndex(position);
        adapters.get(index).onBindViewHolder(holder, position - startOf(index));
    }

    /** Index of the sub-adapter that shows the given position. */
    int adapterIndex(int position) {
        int start = 0;
        for (int i = 0; i < adapters.size(); i++) {
            start += adapters.get(i).getItemCount();
            if (position < start) {
                return i;
            }
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    /** Position of the first item of sub-adapter index. */
    int startOf(int index) {
        int start = 0;
        for (int i = 0; i < index; i++) {
            start += adapters.get(i).getItemCount();
        }
        return start;
    }

    LayoutHelper helperOf(int index) {
        return helpers.get(index);
    }

    /** Passes a sub-adapter's changes on; an adapter no longer shown is ignored. */
    private final class SubObserver extends RecyclerView.AdapterDataObserver {
        private final Adapter adapter;

        SubObserver(Adapter adapter) {
            this.adapter = adapter;
        }

        private int start() {
            int index = adapters.indexOf(adapter);
            return index < 0 ? -1 : startOf(index);
        }

        @Override
        public void onChanged() {
            if (start() >= 0) {
                notifyDataSetChanged();
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            int start = start();
            if (start >= 0) {
                notifyItemRangeChanged(start + positionStart, itemCount);
            }
        }

        /**
         * Insertions, removals and moves all become a full notifyDataSetChanged here, so they lose
         * item animations. vlayout's DelegateAdapter passes these ranges on, offset by the
         * sub-adapter's start.
         */
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    }
}
