package com.jalnelix.tuwen.location;

import com.tencent.mapsdk.raster.model.MapMarker;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

class MapCameraListener implements TencentMap.i {

    final LocationMapPickActivity activity;

    MapCameraListener(LocationMapPickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(MapMarker position) {

    }

    @Override
    public void b(MapMarker position) {
        // 以地图新的中心点重新搜索
        ((LocationPresenter) activity.getPresenter()).setLatLng(position.getPosition().getLatitude(), position.getPosition().getLongitude());
        ((LocationPresenter) activity.getPresenter()).searchAtCenter();
    }

    @Override
    public void c(MapMarker position) {

    }
}
