/*
 * Holds the row with the switch control in the cloud image list. It only inflates the layout and
 * binds three views. They are public so code outside the holder can set their content and
 * listeners.
 */
package com.jalnelix.tuwen.imageselector.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.utils.ViewUtils;

public class SwitchModeViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.select_cloud_img_switch_container)
    public RelativeLayout switchContainer;
    @BindView(R.id.select_cloud_img_switch_icon)
    public ImageView switchIcon;
    @BindView(R.id.select_cloud_img_switch_desc)
    public TextView switchDesc;

    public SwitchModeViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.rec_item_cloud_img_switch_mode, parent, false));
        ButterKnife.bind(this, itemView);
        // Widens the area that takes touches on the description text by the same amount on all
        // four sides.
        ViewUtils.expandTouchArea(switchDesc, 20, 20, 20, 20);
    }
}
