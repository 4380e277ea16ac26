// Stand-in for Tencent location SDK: TencentLocationManager, under its ProGuard name com.tencent.map.a.e.
package com.tencent.map.a;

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
public final class e {
    private static e instance;
    private final Context context;
    private final Map<d, LocationListener> listeners = new HashMap<>();

    private e(Context context) {
        this.context = context.getApplicationContext();
    }

    /** getInstance */
    public static synchronized e a(Context context) {
        if (instance == null) {
            instance = new e(context);
        }
        return instance;
    }

    /** requestLocationUpdates on the calling thread's looper. */
    public int a(g request, d listener) {
        return a(request, listener, Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    /**
     * requestLocationUpdates: 0 when the request is taken; the fixes, or a status when location
     * is not allowed or switched off, reach the listener on the looper's thread.
     */
    public synchronized int a(g request, d listener, Looper looper) {
        Handler handler = new Handler(looper);
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            handler.post(() -> listener.a("gps", 2, "permission denied"));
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
            handler.post(() -> listener.a("gps", 5, "location switched off"));
            return 0;
        }
        LocationListener forward = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.a(new c(location.getLatitude(), location.getLongitude()), 0, "OK");
            }

            @Override
            public void onStatusChanged(String name, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String name) {
            }

            @Override
            public void onProviderDisabled(String name) {
                listener.a(name, 5, "location switched off");
            }
        };
        a(listener);
        listeners.put(listener, forward);
        try {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                handler.post(() -> forward.onLocationChanged(last));
            }
            manager.requestLocationUpdates(provider, 1000L, 0f, forward, looper);
        } catch (SecurityException ex) {
            listeners.remove(listener);
            handler.post(() -> listener.a("gps", 2, "permission denied"));
        }
        return 0;
    }

    /** removeUpdates */
    public synchronized void a(d listener) {
        LocationListener forward = listeners.remove(listener);
        if (forward != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(forward);
        }
    }
}
