package com.qualator.httpdns.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qualator.httpdns.network.NetworkManager;

/**
 * On a network change, takes the new network's cache key and resolves the domains again.
 */
class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Network state is re-read first so that the reload below uses the new network's key.
        NetworkManager.getInstance(context).init();
        CoreDNS.getInstance().preLoadAll();
    }
}
