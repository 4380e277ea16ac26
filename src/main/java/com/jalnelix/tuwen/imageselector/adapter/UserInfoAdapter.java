/*
 * Shows one OwnerViewHolder cell for a SimpleUserBean in a vlayout DelegateAdapter, laid out by a
 * one-column GridLayoutHelper. setUser only stores the user and does not notify, so a new user
 * shows up only when the cell is next bound. Before any setUser call, the holder is bound with
 * null.
 */
package com.jalnelix.tuwen.imageselector.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.jalnelix.tuwen.imageselector.view.OwnerViewHolder;
import com.jalnelix.tuwen.model.data.SimpleUserBean;

public class UserInfoAdapter extends com.alibaba.android.vlayout.DelegateAdapter.Adapter {

    private SimpleUserBean user;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createView makes every holder this adapter hands out.
        bindView((OwnerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createView(parent, viewType);
    }

    public void setUser(SimpleUserBean user) {
        this.user = user;
    }

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        return new com.alibaba.android.vlayout.layout.GridLayoutHelper(1);
    }

    public OwnerViewHolder createView(ViewGroup group, int viewType) {
        return new OwnerViewHolder(group);
    }

    public void bindView(final OwnerViewHolder holder, int position) {
        holder.bind(user);
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
