// Stand-in for the GeTui push SDK (com.igexin.sdk.PushService): the app's push service base class;
// the connection to GeTui's servers it would hold is not made here.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
