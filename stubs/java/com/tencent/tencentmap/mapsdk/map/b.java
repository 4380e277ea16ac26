// Stand-in for the Tencent raster map SDK: CameraUpdateFactory under its ProGuard name `b`.
package com.tencent.tencentmap.mapsdk.map;

public final class b {
    private b() {
    }

    /** zoomTo: a camera change to the zoom level (about 3 to 19, larger is closer). */
    public static CameraUpdate a(int zoomLevel) {
        return new CameraUpdate(zoomLevel);
    }
}
