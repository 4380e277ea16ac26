package com.jalnelix.tuwen.location;

import com.tencent.tencentmap.mapsdk.map.h;

class MapClickListener implements h.e {
    final LocationMapPickActivity activity;

    MapClickListener(LocationMapPickActivity activity) {
        this.activity = activity;
    }

    /**
     * A map tap moves the search center to the tapped point and searches again.
     */
    @Override
    public void a(com.tencent.mapsdk.raster.model.LatLng latLng) {
        ((LocationPresenter) activity.getPresenter()).setLatLng(latLng.getLatitude(), latLng.getLongitude());
        ((LocationPresenter) activity.getPresenter()).searchAtCenter();
    }

}
