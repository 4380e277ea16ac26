// Stand-in for the Tencent raster map SDK: com.tencent.tencentmap.mapsdk.map.CameraUpdateFactory.
package com.tencent.tencentmap.mapsdk.map;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /** A camera change to the zoom level (about 3 to 19, larger is closer). */
    public static CameraUpdate zoomTo(int zoomLevel) {
        return new CameraUpdate(zoomLevel);
    }
}
