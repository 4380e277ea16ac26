package com.jalnelix.tuwen.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A holder that keeps the item it shows: setData and bind store it in data and hand it to
 * bindData, which subclasses fill in.
 */
public class BindableViewHolder<T> extends RecyclerView.ViewHolder {
    public T data;

    public BindableViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * setData and bind both store the item before bindData runs, so bindData may read data as
     * well.
     */
    public void setData(T data) {
        this.data = data;
        bind(data);
    }

    public void bind(T data) {
        this.data = data;
        bindData(data);
    }

    /**
     * Empty by default; subclasses bind the item's views here.
     */
    public void bindData(T data) {
    }

    public T getData() {
        return data;
    }
}
