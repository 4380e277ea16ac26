/*
 * Shows one cell, laid out by vlayout's SingleLayoutHelper, with a text and an icon for the
 * current display mode. A tap on either is forwarded to SwitchModeListener as the tapped view's
 * id. setMode stores the mode and redraws the cell; mode 2 gets one text and icon pair and any
 * other value gets the other. A click does not change the mode here, so the owner must call
 * setMode for the cell to change.
 */
package com.jalnelix.tuwen.imageselector.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.imageselector.view.SwitchModeViewHolder;

public class SwitchModeAdapter extends com.alibaba.android.vlayout.DelegateAdapter.Adapter implements View.OnClickListener {

    /**
     * Starts at 0, which binds the same as any value other than 2.
     */
    private int mode;
    private SwitchModeListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSwitchViewHolder((SwitchModeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSwitchViewHolder(parent, viewType);
    }

    public void setListener(SwitchModeListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    public SwitchModeViewHolder createSwitchViewHolder(ViewGroup parent, int viewType) {
        return new SwitchModeViewHolder(parent);
    }

    public void bindSwitchViewHolder(final SwitchModeViewHolder holder, int position) {
        // Both views share this adapter as their click handler; onClick tells them apart by view
        // id.
        holder.switchDesc.setOnClickListener(this);
        holder.switchIcon.setOnClickListener(this);
        if (mode == 2) {
            holder.switchDesc.setText("按人展示");
            holder.switchIcon.setImageDrawable(
                    holder.itemView.getContext().getResources().getDrawable(R.drawable.icon_show_people_cloud_img));
        } else {
            holder.switchDesc.setText("全部照片");
            holder.switchIcon.setImageDrawable(
                    holder.itemView.getContext().getResources().getDrawable(R.drawable.icon_show_all_img));
        }
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // With no listener set the tap is ignored.
            listener.onModeClick(v.getId());
        }
    }

    public interface SwitchModeListener {
        void onModeClick(int clickView);
    }
}
