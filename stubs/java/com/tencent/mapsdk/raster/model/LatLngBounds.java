// Stand-in for the Tencent raster map SDK (com.tencent.mapsdk.raster.model.LatLngBounds).
package com.tencent.mapsdk.raster.model;

public class LatLngBounds {
    private final LatLng southwest;
    private final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public boolean contains(LatLngBounds other) {
        return other.southwest.getLatitude() >= southwest.getLatitude()
                && other.northeast.getLatitude() <= northeast.getLatitude()
                && other.southwest.getLongitude() >= southwest.getLongitude()
                && other.northeast.getLongitude() <= northeast.getLongitude();
    }

    public boolean intersects(LatLngBounds other) {
        return other.southwest.getLatitude() <= northeast.getLatitude()
                && other.northeast.getLatitude() >= southwest.getLatitude()
                && other.southwest.getLongitude() <= northeast.getLongitude()
                && other.northeast.getLongitude() >= southwest.getLongitude();
    }
}
