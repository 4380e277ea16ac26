// Stand-in for Tencent location SDK: com.tencent.map.geolocation.TencentLocationManager.
package com.tencent.map.geolocation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Over android.location.LocationManager.
 */
public final class TencentLocationManager {
    private static TencentLocationManager instance;
    private final Context context;
    private final Map<TencentLocationListener, LocationListener> listeners = new HashMap<>();

    private TencentLocationManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager(context);
        }
        return instance;
    }

    /** On the calling thread's looper. */
    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        return requestLocationUpdates(request, listener, Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    /**
     * 0 when the request is taken; the fixes, or a status when location
     * is not allowed or switched off, reach the listener on the looper's thread.
     */
    public synchronized int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        Handler handler = new Handler(looper);
        // Every path returns 0, unlike the SDK, whose nonzero codes mark a refused request. Here a
        // missing permission or disabled providers reach the listener as status 2 or 5 instead.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            handler.post(() -> listener.onStatusUpdate("gps", 2, "permission denied"));
            return 0;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = null;
        for (String name : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager != null && manager.isProviderEnabled(name)) {
                provider = name;
                break;
            }
        }
        if (provider == null) {
            handler.post(() -> listener.onStatusUpdate("gps", 5, "location switched off"));
            return 0;
        }
        LocationListener forward = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(new TencentLocation(location.getLatitude(), location.getLongitude()), 0, "OK");
            }

            @Override
            public void onStatusChanged(String name, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String name) {
            }

            @Override
            public void onProviderDisabled(String name) {
                listener.onStatusUpdate(name, 5, "location switched off");
            }
        };
        removeUpdates(listener);
        listeners.put(listener, forward);
        try {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                handler.post(() -> forward.onLocationChanged(last));
            }
            // The request is not read. Fixes come from one Android provider, GPS if it is enabled
            // and otherwise network, every 1000 ms with no minimum distance, rather than from the
            // SDK's own positioning.
            manager.requestLocationUpdates(provider, 1000L, 0f, forward, looper);
        } catch (SecurityException ex) {
            listeners.remove(listener);
            handler.post(() -> listener.onStatusUpdate("gps", 2, "permission denied"));
        }
        return 0;
    }

    public synchronized void removeUpdates(TencentLocationListener listener) {
        LocationListener forward = listeners.remove(listener);
        if (forward != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(forward);
        }
    }
}
