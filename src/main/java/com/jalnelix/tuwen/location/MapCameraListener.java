package com.jalnelix.tuwen.location;

import com.tencent.mapsdk.raster.model.g;
import com.tencent.tencentmap.mapsdk.map.h;

class MapCameraListener implements h.i {

    final LocationMapPickActivity activity;

    MapCameraListener(LocationMapPickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(g position) {

    }

    @Override
    public void b(g position) {
        // 以地图新的中心点重新搜索
        ((LocationPresenter) activity.getPresenter()).setLatLng(position.a().b(), position.a().c());
        ((LocationPresenter) activity.getPresenter()).searchAtCenter();
    }

    @Override
    public void c(g position) {

    }
}
