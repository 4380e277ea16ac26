/*
 * Process-wide singleton that pushes device identity work onto ThreadPool. init sets the agent's
 * debug flag before queuing the start task, fetchDeviceInfo queues a lookup whose result goes to
 * the listener, and getUdid builds its id on the calling thread.
 */
package com.jalnelix.android.lib.ut;

import android.content.Context;

import com.fenvolin.lib.identity.DeviceUtils;
import com.fenvolin.lib.identity.StatsAgent;

final class DeviceIdManager {

    private static volatile DeviceIdManager instance = null;

    /**
     * Double-checked locking; the volatile field makes the built instance visible to other
     * threads.
     */
    static DeviceIdManager getInstance() {
        if (instance == null) {
            synchronized (DeviceIdManager.class) {
                if (instance == null) {
                    instance = new DeviceIdManager();
                }
            }
        }
        return instance;
    }

    private DeviceIdManager() {
    }

    void init(Context context, String appKey, boolean isDebug) {
        StatsAgent.setDebug(isDebug);
        ThreadPool.execute(new DeviceIdInitTask(this, context, appKey));
    }

    public void fetchDeviceInfo(Context context, ResultListener callback) {
        ThreadPool.execute(new DeviceInfoTask(this, context, callback));
    }

    public String getUdid(Context context) {
        return context == null ? null : DeviceUtils.buildTrackingId(context);
    }

}
