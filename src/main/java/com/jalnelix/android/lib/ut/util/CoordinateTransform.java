/*
 * Shifts a WGS84 longitude/latitude pair by a nonlinear offset, leaving points outside a fixed
 * rectangle untouched. transform checks the rectangle with isOutOfChina, gets raw offset terms
 * from transformLat and transformLng relative to the point (105, 35), then scales them into
 * degrees by a latitude-dependent factor.
 */
package com.jalnelix.android.lib.ut.util;

/**
 * 地图工具类（用于解决不同坐标系经纬度无法比较问题）
 */

public class CoordinateTransform {

    private static double pi = 3.14159265358979324;

    /**
     * 将GPS获取的WGS84坐标系转换为腾讯使用的GPS02坐标系
     *
     * @param lng
     *            经度
     * @param lat
     *            纬度
     * @return 包含经度、纬度在组的数组
     */
    public static double[] transform(double lng, double lat) {
        // Starts as a copy of the input, so the unshifted pair comes back if the point is outside
        // the rectangle or any step throws.
        double[] results = new double[] { lng, lat };

        // For example (200.0, 30.0) lies east of 137.8347 and is returned as {200.0, 30.0}.
        if (isOutOfChina(lng, lat)) {
            return results;
        }

        double adjustLng = lng - 105.0;
        double adjustLat = lat - 35.0;

        try {
            double dLat = transformLat(adjustLng, adjustLat);
            double dLng = transformLng(lng - 105.0, lat - 35.0);
            double radLat = lat / 180.0 * pi;

            double magic = Math.sin(radLat);
            double a = 6378245.0;
            double ee = 0.00669342162296594323;
            magic = 1 - ee * magic * magic;
            double sqrtMagic = Math.sqrt(magic);

            // Converts the raw offsets to degrees; the latitude term divides by a radius scaled
            // with (1 - ee) / magic^1.5, the longitude term by one scaled with cos(radLat).
            dLat = (180.0 * dLat) / ((a * (1 - ee)) / (magic * sqrtMagic) * pi);
            dLng = (dLng * 180.0) / (a / sqrtMagic * Math.cos(radLat) * pi);

            results[0] = (lng + dLng);
            results[1] = (lat + dLat);

        } catch (Exception ignored) {

        }

        return results;
    }

    /**
     * 判断是否在国内，不在国内则不做偏移
     */
    private static boolean isOutOfChina(Double lng, Double lat) {
        // Inside means longitude 72.004 to 137.8347 and latitude 0.8293 to 55.8271, bounds
        // included; (116.4, 39.9) is inside and gets shifted.
        return (lng < 72.004 || lng > 137.8347) || ((lat < 0.8293 || lat > 55.8271));
    }

    /**
     * Takes coordinates already offset by (-105, -35) and sums a quadratic part and three sine
     * series; transformLng follows the same shape with its own coefficients.
     */
    private static double transformLat(double lng, double lat) {
        double results = -100.0 + 2.0 * lng + 3.0 * lat + 0.2 * lat * lat + 0.1 * lng * lat + 0.2 * Math.sqrt(Math.abs(lng));
        results += ((20.0 * Math.sin(6.0 * lng * pi) + 20.0 * Math.sin(2.0 * lng * pi)) * 2.0) / 3.0;
        results += ((20.0 * Math.sin(lat * pi) + 40.0 * Math.sin(lat / 3.0 * pi)) * 2.0) / 3.0;
        results += ((160.0 * Math.sin(lat / 12.0 * pi) + 320.0 * Math.sin(lat * pi / 30.0)) * 2.0) / 3.0;
        return results;
    }

    private static double transformLng(double lng, double lat) {
        double results = 300.0 + lng + 2.0 * lat + 0.1 * lng * lng + 0.1 * lng * lat + 0.1 * Math.sqrt(Math.abs(lng));
        results += ((20.0 * Math.sin(6.0 * lng * pi) + 20.0 * Math.sin(2.0 * lng * pi)) * 2.0) / 3.0;
        results += ((20.0 * Math.sin(lng * pi) + 40.0 * Math.sin(lng / 3.0 * pi)) * 2.0) / 3.0;
        results += ((150.0 * Math.sin(lng / 12.0 * pi) + 300.0 * Math.sin(lng / 30.0 * pi)) * 2.0) / 3.0;
        return results;
    }
}
