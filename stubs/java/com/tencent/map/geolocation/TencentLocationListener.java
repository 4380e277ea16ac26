// Stand-in for the Tencent location SDK: com.tencent.map.geolocation.TencentLocationListener.
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    /** Error 0 means a fix. */
    void onLocationChanged(TencentLocation location, int error, String reason);

    /** -1 unknown, 2 permission denied, 5 location switched off. */
    void onStatusUpdate(String name, int status, String desc);
}
