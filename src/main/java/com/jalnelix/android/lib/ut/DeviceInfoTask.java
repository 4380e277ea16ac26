/*
 * Runnable that reads the KdEntity for the context on whatever thread runs it and passes it
 * unchanged to the listener. With a null listener the lookup still runs, but its result is
 * dropped.
 */
package com.jalnelix.android.lib.ut;

import android.content.Context;

import com.fenvolin.lib.identity.KdEntity;
import com.fenvolin.lib.identity.KdEntityManager;

class DeviceInfoTask implements Runnable {

    final DeviceIdManager owner;

    final Context context;

    final ResultListener callback;

    DeviceInfoTask(DeviceIdManager owner, Context context,
                   ResultListener callback) {
        this.owner = owner;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        KdEntity kd = KdEntityManager.getKdEntity(context);
        if (callback != null) {
            callback.onResult(kd);
        }
    }

}
