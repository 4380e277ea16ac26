// Stand-in for GeTui push SDK: com.igexin.sdk.PushManager.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Registration and tags are answered here, without GeTui's servers, through the app's GTIntentService; a
 * message handed to deliverMessage reaches that service the same way.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private Context context;
    private Class<? extends GTIntentService> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * userPushService is ignored here, and no client id is sent before registerPushIntentService,
     * unlike GeTui, whose initialize starts that push service.
     */
    public void initialize(Context context, Class<?> userPushService) {
        this.context = context.getApplicationContext();
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        this.context = context.getApplicationContext();
        this.intentService = service;
        sendClientId();
    }

    /** Answers with code "0" (tags set) or "20006" (no tags). */
    public boolean setTag(Context context, Tag[] tags, String sn) {
        send(new Intent().putExtra(GTIntentService.EXTRA_EVENT, GTIntentService.EVENT_SET_TAG)
                .putExtra(GTIntentService.EXTRA_SN, sn)
                .putExtra(GTIntentService.EXTRA_VALUE, tags == null || tags.length == 0 ? "20006" : "0"));
        return true;
    }

    /** Hands a pass-through message to the app's intent service. */
    public void deliverMessage(byte[] payload) {
        send(new Intent().putExtra(GTIntentService.EXTRA_EVENT, GTIntentService.EVENT_MESSAGE)
                .putExtra(GTIntentService.EXTRA_VALUE, payload));
    }

    /** The client id is made once per install and kept. */
    private void sendClientId() {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("getui_stand_in", Context.MODE_PRIVATE);
        String clientId = prefs.getString("client_id", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("client_id", clientId).apply();
        }
        send(new Intent().putExtra(GTIntentService.EXTRA_EVENT, GTIntentService.EVENT_CLIENT_ID)
                .putExtra(GTIntentService.EXTRA_VALUE, clientId));
    }

    private void send(Intent intent) {
        if (context != null && intentService != null) {
            context.startService(intent.setClass(context, intentService));
        }
    }
}
