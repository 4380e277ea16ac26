/*
 * Turns a tap on the map into a new search. It hands the tapped latitude and longitude to the
 * activity's LocationPresenter, then calls searchAtCenter, so setLatLng must run first.
 */
package com.jalnelix.tuwen.location;

import com.tencent.tencentmap.mapsdk.map.TencentMap;

class MapClickListener implements TencentMap.OnMapClickListener {
    final LocationMapPickActivity activity;

    MapClickListener(LocationMapPickActivity activity) {
        this.activity = activity;
    }

    /**
     * Called only after LocationMapPickActivity.initMapListeners has registered this listener on
     * the map.
     */
    @Override
    public void onMapClick(com.tencent.mapsdk.raster.model.LatLng latLng) {
        ((LocationPresenter) activity.getPresenter()).setLatLng(latLng.getLatitude(), latLng.getLongitude());
        ((LocationPresenter) activity.getPresenter()).searchAtCenter();
    }

}
