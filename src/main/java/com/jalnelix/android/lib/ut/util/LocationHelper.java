/*
 * Wraps the Tencent location SDK: requestLocation registers one listener built around this helper
 * for location updates, and stopLocation unregisters that same listener instance. The helper keeps
 * the application context rather than the one passed in.
 */
package com.jalnelix.android.lib.ut.util;

import android.content.Context;

import com.jalnelix.android.lib.ut.WDUT;

/**
 * 位置帮助类
 */

public class LocationHelper {

    public interface LocationCallback {

        void onLocationChanged(com.tencent.map.geolocation.TencentLocation location);

        void onError(String error);
    }

    Context context;
    LocationCallback callback;

    public LocationHelper(Context context, LocationCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    /**
     * Field initializers run before the constructor body, so the listener receives this helper
     * before context and callback are assigned.
     */
    private com.tencent.map.geolocation.TencentLocationListener listener = new LocationQueryListener(this);

    public int requestLocation() {
        try {
            com.tencent.map.geolocation.TencentLocationManager locationManager = com.tencent.map.geolocation.TencentLocationManager.getInstance(context);
            com.tencent.map.geolocation.TencentLocationRequest request = com.tencent.map.geolocation.TencentLocationRequest.create();
            request.a(1);

            // Returns the manager's result code; any exception is logged and reported as -1.
            return locationManager.requestLocationUpdates(request, listener);
        } catch (Exception e) {
            WDUT.logger.error(e.getMessage(), e);
            return -1;
        }

    }

    public void stopLocation(Context context) {
        try {
            // Uses the passed context to get the manager, but removes the listener instance that
            // requestLocation registered.
            com.tencent.map.geolocation.TencentLocationManager.getInstance(context).removeUpdates(listener);
        } catch (Exception e) {
            WDUT.logger.error(e.getMessage(), e);
        }
    }
}
