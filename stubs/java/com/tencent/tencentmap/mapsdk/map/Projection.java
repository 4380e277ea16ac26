// Stand-in for Tencent raster map SDK: com.tencent.tencentmap.mapsdk.map.Projection.
package com.tencent.tencentmap.mapsdk.map;

import android.graphics.PointF;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.LatLngBounds;

/**
 * Web Mercator screen mapping for the map's current camera.
 */
public final class Projection {
    private final int width;
    private final int height;
    private final double worldSize;
    private final double centerX;
    private final double centerY;

    public Projection(int width, int height, LatLng center, float zoom, float density) {
        this.width = width;
        this.height = height;
        this.worldSize = 256 * Math.pow(2, zoom) * density;
        this.centerX = worldX(center);
        this.centerY = worldY(center);
    }

    private double worldX(LatLng latLng) {
        return (latLng.getLongitude() + 180) / 360 * worldSize;
    }

    private double worldY(LatLng latLng) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, latLng.getLatitude()))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }

    public PointF toScreenLocation(LatLng latLng) {
        return new PointF((float) (worldX(latLng) - centerX + width / 2.0),
                (float) (worldY(latLng) - centerY + height / 2.0));
    }

    public LatLng fromScreenLocation(int x, int y) {
        double wx = centerX + x - width / 2.0;
        double wy = centerY + y - height / 2.0;
        double lng = wx / worldSize * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / worldSize))));
        return new LatLng(lat, lng);
    }

    public LatLngBounds getVisibleBounds() {
        LatLng northwest = fromScreenLocation(0, 0);
        LatLng southeast = fromScreenLocation(width, height);
        return new LatLngBounds(new LatLng(southeast.getLatitude(), northwest.getLongitude()),
                new LatLng(northwest.getLatitude(), southeast.getLongitude()));
    }
}
