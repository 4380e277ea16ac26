/*
 * Manages one WebSocket session keyed by a session id. connect first tears down any previous
 * receiver, socket, executors and listeners, then registers a connectivity receiver and opens a
 * socket to the URL in a string resource. SocketEventListener and NetworkReceiver write this
 * object's package-private fields to track connection and network state. Outgoing frames go
 * through one send thread, and a scheduled thread sends heartbeats. Since connect clears
 * listeners, addListener has to be called after connect.
 */
package com.jalnelix.tuwen.pcinput;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.alibaba.fastjson.JSONObject;
import com.fenvolin.ApplicationHolder;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.pcinput.model.WSProtocol;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WsClient {

  /**
   * Created lazily with double-checked locking in getInstance; the public constructor still allows
   * separate instances.
   */
  private static volatile WsClient instance;

  private ScheduledExecutorService heartbeatExecutor;
  ExecutorService sendExecutor;

  boolean networkAvailable;
  boolean networkInitialized;
  List<Listener> listeners;
  private BroadcastReceiver networkReceiver = new NetworkReceiver(this);
  private WebSocketListener socketListener = new SocketEventListener(this);

  private boolean reconnecting;
  /**
   * Volatile because OkHttp callback threads and the send thread write it while the send and
   * heartbeat threads read it.
   */
  volatile boolean connected;
  WebSocket webSocket;

  String sessionId;

  // Lets the package's receiver reach the private openConnection.
  static void startConnection(WsClient client, boolean reconnect) {
    client.openConnection(reconnect);
  }

  public WsClient() {
    initExecutors();
    initListeners();
    // Seeded from the presence of an active network; NetworkReceiver later sets it from
    // isAvailable on each connectivity change.
    initNetworkState();
  }

  public static WsClient getInstance() {
    if (instance == null) {
      synchronized (WsClient.class) {
        if (instance == null) {
          instance = new WsClient();
        }
      }
    }
    return instance;
  }

  private void initNetworkState() {
    ConnectivityManager connectivityManager = (ConnectivityManager) ApplicationHolder
        .getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    networkAvailable = connectivityManager.getActiveNetworkInfo() != null;
  }

  private void initListeners() {
    if (listeners == null) {
      listeners = new ArrayList<>();
    }
  }

  private void initExecutors() {
    if (sendExecutor == null) {
      sendExecutor = Executors.newSingleThreadExecutor();
    }
    if (heartbeatExecutor == null) {
      heartbeatExecutor = Executors.newSingleThreadScheduledExecutor();
    }
  }

  final void scheduleHeartbeat() {
    if (!heartbeatExecutor.isShutdown()) {
      // Sends an empty text frame every 6 seconds after a first 6-second delay, and skips ticks
      // while isConnected is false.
      heartbeatExecutor.scheduleAtFixedRate(() -> sendHeartbeat(), 6, 6, TimeUnit.SECONDS);
    }
  }

  private void sendHeartbeat() {
    try {
      if (isConnected()) {
        webSocket.send("");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  final boolean isReconnecting() {
    return reconnecting;
  }

  public void connect(String sessionId) {
    // Resetting first unregisters the old receiver, so registering again adds no duplicate, and it
    // also drops the previous session's listeners.
    resetConnection();
    registerNetworkReceiver();
    connectWithSession(sessionId);
  }

  private void registerNetworkReceiver() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    ApplicationHolder.getApplication().registerReceiver(networkReceiver, intentFilter);
  }

  public void disconnect() {
    if (!isConnected()) {
      return;
    }
    // Cleared so that, after a later connect, the next connectivity broadcast is again treated
    // only as initialization.
    networkInitialized = false;
    // The disconnect frame goes out on the send thread, which then clears the connected flag and
    // resets everything.
    sendProtocol("", "disconnect");
  }

  private void resetConnection() {
    unregisterNetworkReceiver();
    closeWebSocket();
    shutdownExecutors();
    clearListeners();
  }

  private void unregisterNetworkReceiver() {
    try {
      ApplicationHolder.getApplication().unregisterReceiver(networkReceiver);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void clearListeners() {
    if (listeners == null || listeners.size() == 0) {
      return;
    }
    listeners.clear();
  }

  private void shutdownExecutors() {
    if (sendExecutor != null && !sendExecutor.isTerminated()) {
      // shutdownNow interrupts pending work, including the heartbeat task; fresh executors replace
      // the old ones so later sends and heartbeats still have a thread.
      sendExecutor.shutdownNow();
      sendExecutor = Executors.newSingleThreadExecutor();
    }
    if (heartbeatExecutor != null && !heartbeatExecutor.isTerminated()) {
      heartbeatExecutor.shutdownNow();
      heartbeatExecutor = Executors.newSingleThreadScheduledExecutor();
    }
  }

  final void closeWebSocket() {
    if (webSocket != null) {
      // cancel drops the socket at once without a close handshake, and nulling it makes
      // isConnected false.
      webSocket.cancel();
      webSocket = null;
    }
  }

  private void connectWithSession(String sessionId) {
    this.sessionId = sessionId;
    openConnection(false);
  }

  public boolean isConnected() {
    // All three must hold: the socket has opened, a socket object exists, and the network was last
    // seen as available.
    return connected && webSocket != null && networkAvailable;
  }

  public void sendProtocol(String content, String cmd) {
    // Posts after a shutdown are dropped. The connection check runs on the send thread, so a frame
    // queued while offline is discarded, not retried.
    if (sendExecutor.isShutdown()) {
      return;
    }
    sendExecutor.execute(() -> {
      if (!isConnected()) {
        return;
      }
      try {
        WSProtocol protocol = new WSProtocol(sessionId, content, cmd);
        webSocket.send(JSONObject.toJSONString(protocol));
        if ("disconnect".equals(cmd)) {
          connected = false;
          resetConnection();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    });
  }

  public void push(String wxUrl) {
    sendProtocol(wxUrl, "push");
  }

  private synchronized void openConnection(boolean reconnect) {
    // Synchronized because both connect and NetworkReceiver's reconnect call it. Any old socket is
    // cancelled before the new one replaces it, and the reconnect flag decides in onOpen whether a
    // sync frame follows init.
    String url = ApplicationHolder.getApplication().getString(R.string.pc_input_url);
    OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
    Request request = new Request.Builder().url(url).build();
    reconnecting = reconnect;
    if (webSocket != null) {
      closeWebSocket();
    }
    webSocket = okHttpClient.newWebSocket(request, socketListener);
  }

  public void addListener(Listener listener) {
    if (listeners != null) {
      listeners.add(listener);
    }
  }

  public interface Listener {

    void onOpen(Response response);

    void onMessage(WSProtocol protocol);

    void onError(int code, String msg);

    void onNetworkLost();
  }
}
