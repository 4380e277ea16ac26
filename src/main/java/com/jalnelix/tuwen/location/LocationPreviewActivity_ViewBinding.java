/*
 * Binds the preview layout's single map view into the activity and nulls it on unbind. The lookup
 * throws if the view is missing or is not a MapView, and a second unbind throws
 * IllegalStateException.
 */
package com.jalnelix.tuwen.location;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.tencentmap.mapsdk.map.MapView;
import com.jalnelix.tuwen.R;

public class LocationPreviewActivity_ViewBinding<T extends LocationPreviewActivity> implements Unbinder {
  protected T target;

  public LocationPreviewActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mapView'", MapView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mapView = null;

    this.target = null;
  }
}
