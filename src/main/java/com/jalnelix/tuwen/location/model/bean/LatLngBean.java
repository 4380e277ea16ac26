/*
 * A latitude and longitude pair that Gson fills through its private fields. NO_LOCATION at (0, 0)
 * stands in when the device gives no fix.
 */
package com.jalnelix.tuwen.location.model.bean;

import java.io.Serializable;

public class LatLngBean implements Serializable {
    public final static LatLngBean NO_LOCATION = new LatLngBean(0, 0);

    private double lat;
    private double lng;

    public LatLngBean() {

    }

    public LatLngBean(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public LatLngBean(LatLngBean latLng) {
        this.lat = latLng.getLat();
        this.lng = latLng.getLng();
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    @Override
    public boolean equals(Object obj) {
        // Exact == comparison on doubles, so 0.0 and -0.0 count as equal and NaN never equals
        // anything, not even itself.
        return obj instanceof LatLngBean ? (this.lat == ((LatLngBean)obj).lat && this.lng == ((LatLngBean)obj).lng) : false;
    }
}
