/*
 * Binds the adapter's ClickImgVH to its item layout by finding the icon ImageView by id and
 * storing it in the holder. unbind clears that field and the target, and a second call throws
 * IllegalStateException.
 */
package com.jalnelix.tuwen.imgeditor.plugin.crop;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;

public class CropOptAdapter$ClickImgVH_ViewBinding<T extends CropOptAdapter.ClickImgVH> implements Unbinder {
  protected T target;

  public CropOptAdapter$ClickImgVH_ViewBinding(T target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.img_icon, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageView = null;

    this.target = null;
  }
}
