// Stand-in for Tencent raster map SDK: its public Marker, com.tencent.mapsdk.raster.model.MapMarker.
package com.tencent.mapsdk.raster.model;

import com.tencent.mapsdk.rastercore.render.marker.Marker;

/**
 * Named MapMarker as the map code calls it.
 */
public class MapMarker {
    protected final Marker marker;

    public MapMarker(Marker marker) {
        this.marker = marker;
    }

    public LatLng getPosition() {
        return marker.getPosition();
    }

    public void remove() {
        marker.remove();
    }
}
