// Stand-in for the Tencent location SDK: TencentLocation under its ProGuard name `c`.
package com.tencent.map.a;

public final class c {
    private final double latitude;
    private final double longitude;

    c(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** getLatitude */
    public double b() {
        return latitude;
    }

    /** getLongitude */
    public double c() {
        return longitude;
    }
}
