// Stand-in for the Tencent raster map SDK (com.tencent.tencentmap.mapsdk.map): a camera change.
package com.tencent.tencentmap.mapsdk.map;

public final class CameraUpdate {
    final float zoom;

    CameraUpdate(float zoom) {
        this.zoom = zoom;
    }
}
