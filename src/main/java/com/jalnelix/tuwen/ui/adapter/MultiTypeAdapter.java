/*
 * Maps each adapter position to an ItemType whose view type picks a registered factory to create
 * the holder, and then binds that same ItemType object into the holder as its data. Subclasses
 * supply getItemType, and callers register one factory per view type before items are shown.
 * RecyclerView drives the flow: getItemViewType, then onCreateViewHolder through createHolder,
 * then onBindViewHolder through bindHolder.
 */
package com.jalnelix.tuwen.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * 支持多种Item视图类型
 */
public abstract class MultiTypeAdapter<T extends BindableViewHolder> extends RecyclerView.Adapter {

    public interface ItemType {
        int getViewType();
    }

    /**
     * Builds a holder for one view type; createHolder rejects a null result with
     * IllegalArgumentException.
     */
    public static abstract class ViewHolderFactory<VH extends BindableViewHolder> {
        protected abstract VH create(@NonNull ViewGroup parent);
    }

    /**
     * Factories keyed by int view type; putting a second factory under an existing key replaces
     * the first.
     */
    private SparseArray<ViewHolderFactory<T>> delegates;

    public MultiTypeAdapter() {
        delegates = new SparseArray<>();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because holders come from createHolder, which returns only
        // BindableViewHolder subtypes.
        bindHolder((BindableViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void registerDelegate(ItemType itemType, @NonNull ViewHolderFactory<T> factory) {
        putDelegate(itemType.getViewType(), factory);
    }

    public void putDelegate(int viewType, @NonNull ViewHolderFactory<T> factory) {
        delegates.put(viewType, factory);
    }

    public void removeDelegate(int viewType) {
        delegates.remove(viewType);
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position).getViewType();
    }

    @NonNull
    public abstract ItemType getItemType(int position);

    public T createHolder(ViewGroup parent, int viewType) {
        // A factory must be registered for every view type getItemType can return, since
        // SparseArray.get yields null for an unknown key.
        T viewHolder = delegates.get(viewType).create(parent);
        if (viewHolder == null) {
            throw new IllegalArgumentException("the create view holder return null");
        }
        return viewHolder;
    }

    public void bindHolder(BindableViewHolder holder, int position) {
        // Alpha is reset on each bind so a recycled view starts fully opaque, whatever value it
        // was left with.
        holder.itemView.setAlpha(1f);
        // getItemType is called again here and its result is passed as the data, so it must carry
        // the item's content as well as its type.
        holder.setData(getItemType(position));
    }

}
