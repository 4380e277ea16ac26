/*
 * Collects diagnostic data and sends it as events through WDUT.commitEvent. onStart runs three
 * independent steps. First, a pool thread checks for a per-cid directory under the storage root
 * and commits an event when it is missing. Second, a location request starts when either location
 * permission is granted. Third, WDUT's timer runs a DNS lookup of fixed hosts five seconds later.
 * Location fixes come back through LocationCallback into commitEvent, and stop releases the
 * LocationHelper started here.
 */
package com.jalnelix.android.lib.ut;

import android.Manifest;
import android.content.Context;
import android.support.annotation.UiThread;
import android.text.TextUtils;

import com.fenvolin.lib.identity.DeviceUtils;
import com.jalnelix.android.lib.ut.bean.PageEvent;
import com.jalnelix.android.lib.ut.util.DeviceInfo;
import com.jalnelix.android.lib.ut.util.LocationHelper;
import com.jalnelix.android.lib.ut.util.NetworkUtils;

import java.net.InetAddress;
import java.util.HashMap;

/**
 * 诊断数据收集
 *
 */
final class DiagnosticsManager {

    private static volatile DiagnosticsManager instance = null;
    /**
     * Holds the single active LocationHelper; startLocation replaces it and stop clears it.
     */
    private LocationHelper locationMonitor;

    static DiagnosticsManager getInstance() {
        if (instance == null) {
            synchronized (DiagnosticsManager.class) {
                if (instance == null) {
                    instance = new DiagnosticsManager();
                }
            }
        }
        return instance;
    }

    private DiagnosticsManager() {
    }

    public void onStart(String cid, Context context) {
        sendLocalInfo(cid, context);
        checkLocationPermission(context);
        scheduleHostCheck(context);
    }

    private void scheduleHostCheck(Context context) {
        long delayed = 5 * 1000;
        WDUT.timer.schedule(new HostCheckTask(DiagnosticsManager.this, context), delayed);
    }

    final void checkHosts(Context context) {
        boolean connected = NetworkUtils.isNetworkAvailable(context);
        if (!connected) {
            return;
        }
        String[] hosts = {"share.shop.example", "mobile.shop.example", "resale.shop.example", "api.shop.example",
                "static.cdn.example", "img.cdn.example", "media.cdn.example", "stats.analytics.example"};
        HashMap<String, String> map = new HashMap<>();
        try {
            // A failure resolving any host leaves the whole loop, so later hosts are skipped,
            // while hosts already resolved are still committed.
            for (String host : hosts) {
                StringBuilder builder = new StringBuilder();
                InetAddress[] addresses = InetAddress.getAllByName(host);
                for (InetAddress address : addresses) {
                    String ip = address.getHostAddress();
                    // Each address is prefixed with '&' and substring(1) drops the leading one, so
                    // two addresses a and b give 'a&b'.
                    builder.append("&").append(ip);
                }
                if (!TextUtils.isEmpty(builder)) {
                    map.put(host, builder.substring(1));
                }
            }
        } catch (Exception e) {
            WDUT.logger.error(e.getMessage(), e);
        }
        if (!map.isEmpty()) {
            WDUT.commitEvent(new PageEvent.Builder().setEventId(4006).setProperties(map));
        }
    }

    private void sendLocalInfo(String cid, Context context) {
        // Needs a non-empty cid and a storage root; the directory check itself runs on ThreadPool
        // because it touches the file system.
        if (!TextUtils.isEmpty(cid) && context != null) {
            String sdcardRoot = DeviceUtils.getSdcardRoot(context);
            if (!TextUtils.isEmpty(sdcardRoot)) {
                ThreadPool.execute(new InfoDirTask(DiagnosticsManager.this, sdcardRoot, cid));
            }
        }
    }

    private void checkLocationPermission(Context context) {
        boolean allowed = false;
        if (context != null) {
            try {
                boolean gotFine = DeviceInfo.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
                // Either fine or coarse permission is enough; an exception while checking counts
                // as not allowed.
                allowed = gotFine || DeviceInfo.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
            } catch (Exception e) {
                WDUT.logger.error(e.getMessage(), e);
            }
            if (allowed) {
                startLocation(context);
            }
        }
    }

    /**
     * Both coordinates must be non-empty; the latitude is sent as the event name and the longitude
     * as the label, with event id 1005.
     */
    public void commitEvent(String latiude, String longitude) {
        if (TextUtils.isEmpty(latiude) || TextUtils.isEmpty(longitude)) {
            return;
        }
        WDUT.commitEvent(new PageEvent.Builder().setEventName(latiude).setEventLabel(longitude).setEventId(1005));
    }

    /**
     * 获取经纬度信息并上报
     */
    @UiThread
    private void startLocation(Context context) {
        // Stopping the old helper first keeps only one location request active when onStart runs
        // again.
        if (locationMonitor != null) {
            locationMonitor.stopLocation(context);
            locationMonitor = null;
        }
        LocationHelper.LocationCallback locationCallback = new LocationCallback(DiagnosticsManager.this);
        locationMonitor = new LocationHelper(context, locationCallback);
        int result = locationMonitor.requestLocation();
        // The request result is only logged; fixes and errors arrive through LocationCallback.
        WDUT.logger.debug("result:" + result);
    }

    public void stop(Context context) {
        if (context != null && locationMonitor != null) {
            locationMonitor.stopLocation(context);
            locationMonitor = null;
        }
    }
}
