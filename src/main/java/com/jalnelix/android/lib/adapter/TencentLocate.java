/*
 * Holds a nested serializable value class for a last known location: coordinates, altitude and
 * accuracy as doubles plus address parts as strings, with a toString that prints every field.
 */
package com.jalnelix.android.lib.adapter;

import java.io.Serializable;

/**
 * Class to hold tencent map GPS API's inner classes
 * 
 */
public final class TencentLocate
{
    /**
     * Package-private wrapper with no members of its own; it only namespaces LastKnownLocation.
     */
    static class GpsManager
    {
        // 最近一次定位成功的结果
        public static class LastKnownLocation implements Serializable
        {
            /**
             * Being Serializable with no explicit serialVersionUID, the stream identifier is
             * computed from the class shape, so adding or renaming fields makes earlier serialized
             * instances unreadable.
             */
            public double longitude;
            public double latitude;
            public double altitude;
            public double accuracy;

            /**
             * Unset doubles stay 0.0 and unset strings stay null, so toString prints them as 0.0
             * or 'null'.
             */
            public String nation;
            public String province;
            public String city;
            public String cityCode;
            public String district;
            public String town;
            public String village;
            public String street;
            public String streetNo;
            public String address;

            @Override
            public String toString()
            {
                return "LastKnownLocation{" +
                        "longitude=" + longitude +
                        ", latitude=" + latitude +
                        ", altitude=" + altitude +
                        ", accuracy=" + accuracy +
                        ", nation='" + nation + '\'' +
                        ", province='" + province + '\'' +
                        ", city='" + city + '\'' +
                        ", cityCode='" + cityCode + '\'' +
                        ", district='" + district + '\'' +
                        ", town='" + town + '\'' +
                        ", village='" + village + '\'' +
                        ", street='" + street + '\'' +
                        ", streetNo='" + streetNo + '\'' +
                        ", address='" + address + '\'' +
                        '}';
            }
        }
    }
}
