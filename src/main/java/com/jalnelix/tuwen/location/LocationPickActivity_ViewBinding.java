/*
 * Looks up the toolbar, result list and search field by id and assigns them into the activity.
 * findRequiredViewAsType throws, naming the field, if a view is missing or has another type.
 * unbind nulls the views and clears target, so a second unbind throws IllegalStateException.
 * LocationMapPickActivity_ViewBinding extends this class and uses the protected target.
 */
package com.jalnelix.tuwen.location;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;

public class LocationPickActivity_ViewBinding<T extends LocationPickActivity> implements Unbinder {
  protected T target;

  public LocationPickActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", Toolbar.class);
    target.recLocationName = Utils.findRequiredViewAsType(source, R.id.rec_location_name, "field 'recLocationName'", RecyclerView.class);
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'edtSearch'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.recLocationName = null;
    target.edtSearch = null;

    this.target = null;
  }
}
