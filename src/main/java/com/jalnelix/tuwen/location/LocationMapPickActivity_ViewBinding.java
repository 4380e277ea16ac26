/*
 * Extends the list picker's binding with the map view and app bar, so one binding covers the map
 * layout. unbind reads target before calling the parent, because super.unbind sets target to null.
 * A second unbind throws from the parent's check.
 */
package com.jalnelix.tuwen.location;

import android.support.design.widget.AppBarLayout;
import android.view.View;

import butterknife.internal.Utils;

import com.tencent.tencentmap.mapsdk.map.MapView;
import com.jalnelix.tuwen.R;

public class LocationMapPickActivity_ViewBinding<T extends LocationMapPickActivity> extends LocationPickActivity_ViewBinding<T> {
  public LocationMapPickActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.mapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mapView'", MapView.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBarLayout'", AppBarLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.mapView = null;
    target.appBarLayout = null;
  }
}
