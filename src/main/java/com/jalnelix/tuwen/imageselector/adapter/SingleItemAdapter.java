/*
 * Puts one BottomDividerViewHolder cell into a vlayout DelegateAdapter through a
 * SingleLayoutHelper. The count is fixed at one and binding sets no data, so the cell's look comes
 * from the holder alone. onCreateViewHolder and onBindViewHolder hand off to createView and
 * bindView, casting the holder type.
 */
package com.jalnelix.tuwen.imageselector.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.jalnelix.tuwen.imageselector.view.BottomDividerViewHolder;

public class SingleItemAdapter extends com.alibaba.android.vlayout.DelegateAdapter.Adapter {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createView makes every holder this adapter hands out.
        bindView((BottomDividerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createView(parent, viewType);
    }

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    public BottomDividerViewHolder createView(ViewGroup group, int viewType) {
        return new BottomDividerViewHolder(group);
    }

    public void bindView(final BottomDividerViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 1;
    }


}
