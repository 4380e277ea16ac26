/*
 * Lets marker events drive the location search: b stores the marker's position as the presenter's
 * current point and reruns the keyword-less search there, while a and c do nothing.
 */
package com.jalnelix.tuwen.location;

import com.tencent.mapsdk.raster.model.MapMarker;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

class MapCameraListener implements TencentMap.i {

    final LocationMapPickActivity activity;

    MapCameraListener(LocationMapPickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(MapMarker marker) {

    }

    @Override
    public void b(MapMarker marker) {
        // 以地图新的中心点重新搜索
        ((LocationPresenter) activity.getPresenter()).setLatLng(marker.getPosition().getLatitude(), marker.getPosition().getLongitude());
        ((LocationPresenter) activity.getPresenter()).searchAtCenter();
    }

    @Override
    public void c(MapMarker marker) {

    }
}
