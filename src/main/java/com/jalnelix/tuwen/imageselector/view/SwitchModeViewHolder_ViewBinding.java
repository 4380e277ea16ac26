/*
 * Connects a SwitchModeViewHolder to its views. The constructor assigns the container, icon and
 * description from required id lookups in source, so any one of them missing from the layout makes
 * binding fail. unbind nulls all three fields and the target.
 */
package com.jalnelix.tuwen.imageselector.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;

public class SwitchModeViewHolder_ViewBinding<T extends SwitchModeViewHolder> implements Unbinder {
  protected T target;

  public SwitchModeViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.switchContainer = Utils.findRequiredViewAsType(source, R.id.select_cloud_img_switch_container, "field 'switchContainer'", RelativeLayout.class);
    target.switchIcon = Utils.findRequiredViewAsType(source, R.id.select_cloud_img_switch_icon, "field 'switchIcon'", ImageView.class);
    target.switchDesc = Utils.findRequiredViewAsType(source, R.id.select_cloud_img_switch_desc, "field 'switchDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The stored target is read into a local first, and a null value means unbind already ran, so
    // a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.switchContainer = null;
    target.switchIcon = null;
    target.switchDesc = null;

    this.target = null;
  }
}
