/*
 * Runnable that starts the identity StatsAgent with the app key when a worker thread runs it,
 * passing a callback that stores the returned suid.
 */
package com.jalnelix.android.lib.ut;

import android.content.Context;

import com.fenvolin.lib.identity.StatsAgent;

class DeviceIdInitTask implements Runnable {

    final DeviceIdManager owner;

    final Context context;

    final String appKey;

    DeviceIdInitTask(DeviceIdManager owner, Context context, String appKey) {
        this.owner = owner;
        this.context = context;
        this.appKey = appKey;
    }

    @Override
    public void run() {
        StatsAgent.init(context, appKey, new DeviceIdCallback(this));
    }

}
