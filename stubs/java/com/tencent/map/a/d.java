// Stand-in for the Tencent location SDK: TencentLocationListener under its ProGuard name `d`.
package com.tencent.map.a;

public interface d {
    /** onLocationChanged; error 0 means a fix. */
    void a(c location, int error, String reason);

    /** onStatusUpdate: -1 unknown, 2 permission denied, 5 location switched off. */
    void a(String name, int status, String desc);
}
