// Stand-in for the PC input service: the websocket that the phone's editor (/websocket/app) and the PC's input page (/websocket/pc) join by session seed, relaying each side's text to the other.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Speaks the editor's WSProtocol json ({sessionId, content, cmd}): a side joins with "init"; the phone's
 * "sync" gets the PC's latest text; "push" hands a side's text to the other side; the phone leaves with
 * "disconnect". Empty frames are heartbeats.
 */
class PcInputRelay {
    /** The port the app's pc_input_url setting names. */
    static final int PORT = 8081;

    private final MockWebServer server = new MockWebServer();
    private final Map<String, WebSocket> phones = new ConcurrentHashMap<>();
    private final Map<String, WebSocket> pcs = new ConcurrentHashMap<>();
    private final Map<String, String> pcTexts = new ConcurrentHashMap<>();

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    static PcInputRelay start(int port) throws IOException {
        PcInputRelay relay = new PcInputRelay();
        java.util.logging.Logger.getLogger(MockWebServer.class.getName()).setLevel(java.util.logging.Level.WARNING);
        relay.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/websocket/app")) {
                    return new MockResponse().withWebSocketUpgrade(relay.new Side(true));
                } else if (request.getPath().startsWith("/websocket/pc")) {
                    return new MockResponse().withWebSocketUpgrade(relay.new Side(false));
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        relay.server.start(InetAddress.getLoopbackAddress(), port);
        return relay;
    }

    /** The value for the app's pc_input_url setting; a PC joins at the same address with /websocket/pc. */
    String getUrl() {
        return "http://127.0.0.1:" + server.getPort() + "/websocket/app";
    }

    void stop() throws IOException {
        server.shutdown();
    }

    private class Side extends WebSocketListener {
        final boolean phone;

        Side(boolean phone) {
            this.phone = phone;
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            if (text.isEmpty()) {
                return;
            }
            JSONObject message = JSON.parseObject(text);
            String session = message.getString("sessionId");
            if (session == null) {
                return;
            }
            switch (String.valueOf(message.getString("cmd"))) {
                case "init":
                    (phone ? phones : pcs).put(session, socket);
                    break;
                case "sync":
                    if (pcTexts.containsKey(session)) {
                        socket.send(protocol(session, pcTexts.get(session)));
                    }
                    break;
                case "push":
                    if (!phone) {
                        pcTexts.put(session, String.valueOf(message.getString("content")));
                    }
                    WebSocket other = (phone ? pcs : phones).get(session);
                    if (other != null) {
                        other.send(protocol(session, message.getString("content")));
                    }
                    break;
                case "disconnect":
                    phones.remove(session, socket);
                    socket.close(1000, "disconnect");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            phones.values().remove(socket);
            pcs.values().remove(socket);
            socket.close(1000, null);
        }
    }

    private static String protocol(String session, String content) {
        JSONObject message = new JSONObject(true);
        message.put("sessionId", session);
        message.put("content", content);
        message.put("cmd", "push");
        return message.toJSONString();
    }
}
