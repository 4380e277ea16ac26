/*
 * Binds the icon and title views of a plugin list row into the holder's fields, and clears those
 * fields again on unbind.
 */
package com.jalnelix.tuwen.imgeditor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;

public class ImageEditAdapter$VH_ViewBinding<T extends ImageEditAdapter.VH> implements Unbinder {
  protected T target;

  public ImageEditAdapter$VH_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the row layout or the view has
    // another type, and the message names the field.
    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.img_icon, "field 'imgIcon'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.txt_desc, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgIcon = null;
    target.textView = null;

    this.target = null;
  }
}
