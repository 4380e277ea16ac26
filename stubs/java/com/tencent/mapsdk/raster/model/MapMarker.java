// Stand-in for Tencent raster map SDK: its public Marker, com.tencent.mapsdk.raster.model.MapMarker.
package com.tencent.mapsdk.raster.model;

import com.tencent.mapsdk.rastercore.render.marker.Marker;

/**
 * Named MapMarker as the map code calls it; a(), b() as the app calls them.
 */
public class MapMarker {
    protected final Marker marker;

    public MapMarker(Marker marker) {
        this.marker = marker;
    }

    /** getPosition */
    public LatLng a() {
        return marker.getPosition();
    }

    /** remove */
    public void b() {
        marker.remove();
    }
}
