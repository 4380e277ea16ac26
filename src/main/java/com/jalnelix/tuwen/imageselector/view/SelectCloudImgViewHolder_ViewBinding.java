/*
 * Connects a SelectCloudImgViewHolder to the views of its inflated layout. The constructor looks
 * up each view by id in source and assigns it to the matching holder field. unbind sets those
 * fields and the stored target back to null.
 */
package com.jalnelix.tuwen.imageselector.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.view.LucImageView;

public class SelectCloudImgViewHolder_ViewBinding<T extends SelectCloudImgViewHolder> implements Unbinder {
  protected T target;

  public SelectCloudImgViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The required lookups fail if an id is missing or its view has another type. Only the flag
    // uses an optional lookup, so it alone can end up null.
    target.ivSel = Utils.findRequiredViewAsType(source, R.id.iv_sel_img, "field 'ivSel'", LucImageView.class);
    target.ivSelectedBg = Utils.findRequiredViewAsType(source, R.id.iv_selected, "field 'ivSelectedBg'", ImageView.class);
    target.ivSelectedFlag = Utils.findOptionalViewAsType(source, R.id.iv_select_flag, "field 'ivSelectedFlag'", ImageView.class);
    target.tvAlreadySel = Utils.findRequiredViewAsType(source, R.id.tv_already_sel, "field 'tvAlreadySel'", TextView.class);
    target.tvOwnerTime = Utils.findRequiredViewAsType(source, R.id.tv_select_owner_time, "field 'tvOwnerTime'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first call sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivSel = null;
    target.ivSelectedBg = null;
    target.ivSelectedFlag = null;
    target.tvAlreadySel = null;
    target.tvOwnerTime = null;

    this.target = null;
  }
}
