package com.jalnelix.android.lib.ut.util;

import android.content.Context;

import com.jalnelix.android.lib.ut.WDUT;

/**
 * 位置帮助类
 */

public class LocationHelper {

    public interface LocationCallback {

        void onLocationChanged(com.tencent.map.a.c location);

        void onError(String error);
    }

    Context context;
    LocationCallback callback;

    public LocationHelper(Context context, LocationCallback callback) {
        // Only the application context is kept, so the helper holds no Activity.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    /**
     * A single listener instance is used, so stopLocation removes the same listener that
     * requestLocation registered.
     */
    private com.tencent.map.a.d listener = new LocationQueryListener(this);

    /**
     * Returns the location manager's status code, or -1 if any exception is thrown.
     */
    public int requestLocation() {
        try {
            com.tencent.map.a.e locationManager = com.tencent.map.a.e.a(context);
            com.tencent.map.a.g request = com.tencent.map.a.g.a();
            request.a(1);

            int result = locationManager.a(request, listener);
            return result;
        } catch (Exception e) {
            WDUT.logger.error(e.getMessage(), e);
            return -1;
        }

    }

    public void stopLocation(Context context) {
        try {
            com.tencent.map.a.e.a(context).a(listener);
        } catch (Exception e) {
            WDUT.logger.error(e.getMessage(), e);
        }
    }
}
