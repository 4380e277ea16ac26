/*
 * Holds a single divider row for a RecyclerView list. The constructor only inflates the divider
 * layout into the parent, and no data is ever bound to it.
 */
package com.jalnelix.tuwen.imageselector.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jalnelix.tuwen.R;

public class BottomDividerViewHolder extends RecyclerView.ViewHolder {

  public BottomDividerViewHolder(ViewGroup parent) {
    super(LayoutInflater.from(parent.getContext()).inflate(R.layout.rec_item_cloud_img_bottom_divider, parent, false));
  }
}
