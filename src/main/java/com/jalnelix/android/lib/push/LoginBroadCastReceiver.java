/*
 * Ties push token handling to login changes. registerReceivers is called from PushService.init and
 * listens for the login-finish and logout-finish broadcasts. On login, onReceive re-uploads the
 * cached tokens; on logout, it calls PushService.stop.
 */
package com.jalnelix.android.lib.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class LoginBroadCastReceiver extends BroadcastReceiver {
    public final static String LOGIN_ACTION = com.jalnelix.login.action.BroadcastActions.LOGIN_FINISH_ACTION;
    public final static String LOGOUT_ACTION = com.jalnelix.login.action.BroadcastActions.LOGOUT_FINISH_ACTION;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(LOGIN_ACTION)) {
            PushService.uploadPushTypes();
        } else if (intent.getAction().equals(LOGOUT_ACTION)) {
            PushService.stop(context);
        }
    }

    /**
     * One receiver instance is registered under two filters, so both actions reach the same
     * onReceive. A null context registers nothing, and each call adds another instance.
     */
    public static void registerReceivers(Context context) {
        if (context != null) {
            LoginBroadCastReceiver loginBroadCastReceiver = new LoginBroadCastReceiver();
            context.registerReceiver(loginBroadCastReceiver, new IntentFilter(LOGIN_ACTION));
            context.registerReceiver(loginBroadCastReceiver, new IntentFilter(LOGOUT_ACTION));
        }
    }
}
