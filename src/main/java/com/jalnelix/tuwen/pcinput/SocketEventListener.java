/*
 * Bridges OkHttp WebSocket callbacks into a WsClient. On open it stores the socket, marks the
 * client connected, notifies listeners and queues the handshake on the client's send thread.
 * Incoming text is parsed as WSProtocol JSON and passed to every listener. Closing and failure are
 * both reported to listeners as errors.
 */
package com.jalnelix.tuwen.pcinput;

import com.alibaba.fastjson.JSONObject;
import com.jalnelix.tuwen.pcinput.model.WSProtocol;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

class SocketEventListener extends WebSocketListener {
  final WsClient client;

  SocketEventListener(WsClient client) {
    this.client = client;
  }

  @Override
  public void onOpen(WebSocket webSocket, Response response) {
    client.connected = true;
    client.webSocket = webSocket;
    for (WsClient.Listener listener : client.listeners) {
      if (listener != null) {
        listener.onOpen(response);
      }
    }
    // The handshake runs on the single send executor, so it stays ordered with sendProtocol calls.
    // It sends "init", adds "sync" only for a fresh connection and not a reconnect, and then
    // starts the heartbeat.
    client.sendExecutor.execute(() -> {
      try {
        if (!client.isConnected()) {
          return;
        }
        WSProtocol protocol = new WSProtocol(client.sessionId, null, "init");
        client.webSocket.send(JSONObject.toJSONString(protocol));
        if (!client.isReconnecting()) {
          WSProtocol syncProtocol = new WSProtocol(client.sessionId, null, "sync");
          client.webSocket.send(JSONObject.toJSONString(syncProtocol));
        }
        client.scheduleHeartbeat();
      } catch (Exception e) {
        e.printStackTrace();
      }
    });
  }

  @Override
  public void onMessage(WebSocket webSocket, String text) {
    // A message that parses to null reaches no listener.
    WSProtocol protocol = JSONObject.parseObject(text, WSProtocol.class);
    for (WsClient.Listener listener : client.listeners) {
      if (listener != null && protocol != null) {
        listener.onMessage(protocol);
      }
    }
  }

  @Override
  public void onClosing(WebSocket webSocket, int code, String reason) {
    for (WsClient.Listener listener : client.listeners) {
      if (listener != null) {
        listener.onError(code, reason);
      }
    }
  }

  @Override
  public void onFailure(WebSocket webSocket, Throwable t, Response response) {
    // Only failure clears the connected flag; onClosing leaves it set.
    client.connected = false;
    for (WsClient.Listener listener : client.listeners) {
      if (listener != null) {
        listener.onError(response != null ? response.code() : -1, t.getMessage());
      }
    }
  }
}
