// Stand-in for the Tencent raster map SDK (com.tencent.tencentmap.mapsdk.map.CancelableCallback).
package com.tencent.tencentmap.mapsdk.map;

public interface CancelableCallback {
    void onFinish();

    void onCancel();
}
