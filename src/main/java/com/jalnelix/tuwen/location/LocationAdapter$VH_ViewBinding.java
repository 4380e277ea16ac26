/*
 * Looks up the three views of a location row by resource id and assigns them into the view holder,
 * then clears them on unbind. findRequiredViewAsType throws, naming the field, if a view is
 * missing or has another type. unbind may run only once; a second call throws because target has
 * already been cleared.
 */
package com.jalnelix.tuwen.location;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;

public class LocationAdapter$VH_ViewBinding<T extends LocationAdapter.VH> implements Unbinder {
  protected T target;

  public LocationAdapter$VH_ViewBinding(T target, View source) {
    this.target = target;

    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", TextView.class);
    target.txtDesc = Utils.findRequiredViewAsType(source, R.id.txt_desc, "field 'txtDesc'", TextView.class);
    target.btnSelect = Utils.findRequiredViewAsType(source, R.id.btn_ratio, "field 'btnSelect'", RadioButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtName = null;
    target.txtDesc = null;
    target.btnSelect = null;

    this.target = null;
  }
}
