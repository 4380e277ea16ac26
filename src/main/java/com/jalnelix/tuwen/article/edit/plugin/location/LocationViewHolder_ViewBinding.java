/*
 * Connects a LocationViewHolder to its layout. The constructor looks up the image view, the name
 * view and the edit button, failing if any is missing, and routes edit clicks through
 * EditClickListener. unbind reverses this once, and a second call throws IllegalStateException.
 */
package com.jalnelix.tuwen.article.edit.plugin.location;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.view.LucImageView;

public class LocationViewHolder_ViewBinding<T extends LocationViewHolder> implements Unbinder {
  protected T target;

  private View editView;

  public LocationViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.draweeView = Utils.findRequiredViewAsType(source, R.id.rdv_img, "field 'draweeView'", LucImageView.class);
    target.txtLocationName = Utils.findRequiredViewAsType(source, R.id.txt_location_name, "field 'txtLocationName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txt_edit, "method 'onEditClick'");
    editView = view;
    view.setOnClickListener(new EditClickListener(this, target));
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.draweeView = null;
    target.txtLocationName = null;

    // Removing the listener drops the button's reference to the holder through EditClickListener.
    editView.setOnClickListener(null);
    editView = null;

    this.target = null;
  }
}
