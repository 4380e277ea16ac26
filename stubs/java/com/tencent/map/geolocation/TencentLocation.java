// Stand-in for the Tencent location SDK: com.tencent.map.geolocation.TencentLocation.
package com.tencent.map.geolocation;

public final class TencentLocation {
    /**
     * Only coordinates are kept, unlike the SDK's location, which also carries accuracy, address
     * and more.
     */
    private final double latitude;
    private final double longitude;

    TencentLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
