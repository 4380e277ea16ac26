package com.jalnelix.tuwen.location;

import com.tencent.mapsdk.raster.model.MapMarker;
import com.tencent.tencentmap.mapsdk.map.h;

class MapCameraListener implements h.i {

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
        ((LocationPresenter) activity.getPresenter()).setLatLng(position.a().getLatitude(), position.a().getLongitude());
        ((LocationPresenter) activity.getPresenter()).searchAtCenter();
    }

    @Override
    public void c(MapMarker position) {

    }
}
