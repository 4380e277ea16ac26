/*
 * Header row for the not-logged-in state: it inflates a fixed layout, binds no data, and posts
 * RequestViewHolderActionEvent(1) on the default EventBus whenever the whole row is tapped.
 */
package com.jalnelix.tuwen.column.my.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.column.my.model.event.RequestViewHolderActionEvent;

/**
 * 显示未登陆的Header
 */
public class NoLoginViewHolder extends RecyclerView.ViewHolder {

    public NoLoginViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.rec_item_my_no_login_header, parent, false));
        this.itemView.setOnClickListener(view -> org.greenrobot.eventbus.EventBus.getDefault().post(new
                RequestViewHolderActionEvent(1)));
    }
}
