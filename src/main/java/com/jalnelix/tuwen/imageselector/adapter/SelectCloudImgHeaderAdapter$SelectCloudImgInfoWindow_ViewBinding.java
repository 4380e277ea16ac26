/*
 * Binds and unbinds the txtInfo TextView of a SelectCloudImgInfoWindow. The constructor looks the
 * view up by its ID inside source and stores it into the target. unbind clears both the field and
 * the target, so a second unbind throws IllegalStateException.
 */
package com.jalnelix.tuwen.imageselector.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;

public class SelectCloudImgHeaderAdapter$SelectCloudImgInfoWindow_ViewBinding<T extends SelectCloudImgHeaderAdapter.SelectCloudImgInfoWindow> implements Unbinder {
  protected T target;

  public SelectCloudImgHeaderAdapter$SelectCloudImgInfoWindow_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the field name in its message when the view is missing or
    // has another type.
    target.txtInfo = Utils.findRequiredViewAsType(source, R.id.select_cloud_img_info_txt, "field 'txtInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtInfo = null;

    this.target = null;
  }
}
