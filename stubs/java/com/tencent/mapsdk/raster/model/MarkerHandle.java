// Stand-in for the Tencent raster map SDK: the marker handed to an info window adapter.
package com.tencent.mapsdk.raster.model;

import com.tencent.mapsdk.rastercore.render.marker.Marker;

public final class MarkerHandle extends MapMarker {
    public MarkerHandle(Marker marker) {
        super(marker);
    }
}
