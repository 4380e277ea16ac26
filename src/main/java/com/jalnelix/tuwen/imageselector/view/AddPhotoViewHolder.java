/*
 * Inflates the take-photo item and, once ButterKnife binds its click handler, posts a data-less
 * TakePhotoEvent on the default EventBus whenever the photo view is tapped.
 */
package com.jalnelix.tuwen.imageselector.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.imageselector.data.TakePhotoEvent;

import org.greenrobot.eventbus.EventBus;

public class AddPhotoViewHolder extends RecyclerView.ViewHolder {

    public AddPhotoViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.rec_item_sel_img_take_photo, parent, false));
        // Without this bind the click listener is never attached.
        ButterKnife.bind(this, itemView);
    }

    @OnClick(R.id.img_take_photo)
    public void takePhoto(){
        EventBus.getDefault().post(new TakePhotoEvent());
    }
}
