// Stand-in for Tencent raster map SDK: its coordinate converter com.tencent.mapsdk.rastercore.render.marker.UdidListener.
package com.tencent.mapsdk.rastercore.render.marker;

/**
 * Converts WGS-84 coordinates to the GCJ-02 ones Chinese maps use.
 */
final class UdidListener {
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    private UdidListener() {
    }

    /** Returns {longitude, latitude}; points outside China are returned unchanged. */
    static double[] transform(double lng, double lat) {
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[]{lng, lat};
        }
        double x = lng - 105.0;
        double y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + wave(x, y * Math.PI, 160.0, 320.0);
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + wave(x, x * Math.PI, 150.0, 300.0);
        double radLat = Math.toRadians(lat);
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lng + dLng, lat + dLat};
    }

    private static double wave(double x, double p, double a3, double a4) {
        double r = (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        r += (20.0 * Math.sin(p) + 40.0 * Math.sin(p / 3.0)) * 2.0 / 3.0;
        r += (a3 * Math.sin(p / 12.0) + a4 * Math.sin(p / 30.0)) * 2.0 / 3.0;
        return r;
    }
}
