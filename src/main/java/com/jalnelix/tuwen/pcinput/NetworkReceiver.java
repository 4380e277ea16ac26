/*
 * Reacts to connectivity broadcasts for a WsClient by recording whether a network is usable. When
 * a network is present after the first broadcast, it reopens the socket as a reconnect. When the
 * network is gone, it closes the socket and tells each non-null listener.
 */
package com.jalnelix.tuwen.pcinput;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenvolin.ApplicationHolder;

class NetworkReceiver extends BroadcastReceiver {

  final WsClient client;

  NetworkReceiver(WsClient client) {
    this.client = client;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
      ConnectivityManager connectivityManager = (ConnectivityManager) ApplicationHolder
          .getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
      // Writing the client's flag here also makes isConnected false while offline.
      client.networkAvailable = netInfo != null && netInfo.isAvailable();
      if (client.networkInitialized && client.networkAvailable) {
        WsClient.startConnection(client, true);
      } else if (!client.networkAvailable) {
        client.closeWebSocket();
        for (WsClient.Listener listener : client.listeners) {
          if (listener != null) {
            listener.onNetworkLost();
          }
        }
      }
      // This flag is set only after the checks above, so the first broadcast handled after
      // registration never triggers a reconnect; later ones do.
      if (!client.networkInitialized) {
        client.networkInitialized = true;
      }
    }
  }
}
