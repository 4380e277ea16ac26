/*
 * Shows the row that names an owner. The constructor inflates the owner layout and finds its text
 * view once, and bind then sets that text from a user.
 */
package com.jalnelix.tuwen.imageselector.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.model.data.SimpleUserBean;

public class OwnerViewHolder extends RecyclerView.ViewHolder {

  private TextView ownerName;

  public OwnerViewHolder(ViewGroup parent) {
    super(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.rec_item_cloud_img_owner, parent, false));
    ownerName = (TextView) itemView.findViewById(R.id.tv_select_owner_people);
  }

  /**
   * Needs a non-null user. A null nickName is still joined by string concatenation, so the row
   * reads "来自 null".
   */
  public void bind(SimpleUserBean user) {
    ownerName.setText("来自 " + user.nickName);
  }
}
