package com.fenvolin.lib.gtpush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's own service the GeTui SDK runs its push connection in; it stays running once
 * started.
 */
public class GTPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed, then with a
        // null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; it runs only when started.
        return null;
    }
}
