// Stand-in for GeTui push SDK: com.igexin.sdk.GTIntentService.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;

/**
 * The app's service receiving push events. Each start intent carries one event in its extras (see
 * PushManager) and is handed to the matching callback on the main thread.
 */
public abstract class GTIntentService extends Service {
    public static final String EXTRA_EVENT = "gt_event";
    public static final String EVENT_CLIENT_ID = "client_id";
    public static final String EVENT_MESSAGE = "message";
    public static final String EVENT_SET_TAG = "set_tag";
    public static final String EXTRA_VALUE = "gt_value";
    public static final String EXTRA_SN = "gt_sn";

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String event = intent == null ? null : intent.getStringExtra(EXTRA_EVENT);
        if (EVENT_CLIENT_ID.equals(event)) {
            onReceiveServicePid(this, android.os.Process.myPid());
            onReceiveClientId(this, intent.getStringExtra(EXTRA_VALUE));
            onReceiveOnlineState(this, true);
        } else if (EVENT_MESSAGE.equals(event)) {
            onReceiveMessageData(this, new GTTransmitMessage(intent.getByteArrayExtra(EXTRA_VALUE)));
        } else if (EVENT_SET_TAG.equals(event)) {
            onReceiveCommandResult(this, new SetTagCmdMessage(intent.getStringExtra(EXTRA_SN),
                    intent.getStringExtra(EXTRA_VALUE)));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
