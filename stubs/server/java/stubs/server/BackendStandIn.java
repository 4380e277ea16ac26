// Stand-in for the app's backend: the VAP gateway (all @Api calls), the login service and the file upload server, on 127.0.0.1.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.geili.fenvolin.util.SafeUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves POST baseUrl/host/scope/name/version in the VAP wire format (json {context, request},
 * gzip when x-gzip is 1, SafeUtil encoding when x-signkey is set, x-checksum "crc32;n"), the
 * upload paths /upload/v2/direct, /upload/v2/part and /upload/v2/part/finish, and GET /files/ and
 * /assets/ for what it stores (a font under any name: font.ttf, a copy of DejaVu Sans Mono Bold Oblique).
 * The PC input relay (PcInputRelay) starts and stops with it.
 */
public class BackendStandIn {
    private final HttpServer server;
    private HttpsServer secure;
    private final Store store;
    private final ConfigService config;
    private final Pages pages;
    private PcInputRelay pcInput;
    private volatile boolean uploadTimesOut;

    private BackendStandIn(HttpServer server) {
        this.server = server;
        this.store = new Store(this::getBaseUrl, this::getSecureBaseUrl);
        this.config = new ConfigService(this::getBaseUrl);
        this.pages = new Pages(store);
    }

    /**
     * Starts on 127.0.0.1; port 0 takes a free port.
     */
    public static BackendStandIn start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BackendStandIn standIn = new BackendStandIn(http);
        http.createContext("/", standIn::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        // Photos of a cloud album are https urls to the app: the same answers over TLS, on a port of its own.
        try (InputStream keys = BackendStandIn.class.getResourceAsStream("standin.p12")) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(keys, "standin".toCharArray());
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(store, "standin".toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(factory.getKeyManagers(), null, null);
            standIn.secure = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            standIn.secure.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        standIn.secure.createContext("/", standIn::handle);
        standIn.secure.setExecutor(Executors.newCachedThreadPool());
        standIn.secure.start();
        // The PC input websocket can't be upgraded on this server: its relay has a port of its own.
        try {
            standIn.pcInput = PcInputRelay.start(PcInputRelay.PORT);
        } catch (IOException busy) {
            standIn.pcInput = PcInputRelay.start(0);
        }
        return standIn;
    }

    /** The value for the app's pc_input_url setting (the relay's phone side). */
    public String getPcInputUrl() {
        return pcInput.getUrl();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The same answers over TLS, with the certificate of standin.p12 (for 127.0.0.1). */
    public String getSecureBaseUrl() {
        return "https://127.0.0.1:" + secure.getAddress().getPort();
    }

    /**
     * The value for the client's base url (and for the upload host).
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /**
     * The last SMS code issued for a phone number, or null.
     */
    public String smsCode(String phone) {
        return store.smsCode(phone);
    }

    /** How many shares of the article were counted (channel.addShareNum). */
    public int sharesOf(String articleId) {
        return store.sharesOf(articleId);
    }

    /**
     * The configuration service's console: sets a key of the app's config to a JSON value. The app
     * takes it at its next start (in a test: set it before AppRun.start); it holds for the run.
     */
    public static void setConfig(String key, String json) {
        ConfigService.set(key, json);
    }

    /** As the service's console would: the user of this phone must verify their real name before the next publish. */
    public void requireRealName(String phone) {
        store.requireRealName(phone);
    }

    /** As a loaded server does: answers the next upload with 408 Request Timeout, which a client sends again. */
    public void timeOutNextUpload() {
        uploadTimesOut = true;
    }

    /** The user a push token was last uploaded under (pushTokenUpload), or null. */
    public String pushUserOf(String token) {
        return store.pushUserOf(token);
    }

    public void stop() {
        server.stop(0);
        secure.stop(0);
        try {
            pcInput.stop();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) throws IOException {
        BackendStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend stand-in on " + standIn.getBaseUrl() + ", pc input relay on " + standIn.getPcInputUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            if (path.startsWith("/upload/v2/") && uploadTimesOut) {
                uploadTimesOut = false;
                reply(exchange, 408, "text/plain", new byte[0]);
            } else if (path.startsWith("/upload/v2/")) {
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                reply(exchange, 200, "application/json", JSON.toJSONString(
                        store.upload(path.substring("/upload/v2/".length()), query, type, body)).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/kd/suid")) {
                reply(exchange, 200, "application/json", DeviceIds.suid(query(new String(body, StandardCharsets.UTF_8))));
            } else if (path.startsWith("/files/")) {
                Store.StoredFile file = store.file(path.substring("/files/".length()));
                if (file == null) {
                    reply(exchange, 404, "text/plain", new byte[0]);
                } else {
                    reply(exchange, 200, file.type, file.data);
                }
            } else if (path.endsWith(".png") && path.startsWith("/assets/")) {
                reply(exchange, 200, "image/png", image(path));
            } else if (path.endsWith(".wav") && path.startsWith("/assets/")) {
                reply(exchange, 200, "audio/wav", tone(path));
            } else if (path.startsWith("/config")) {
                config.handle(exchange, path);
            } else if ("GET".equals(exchange.getRequestMethod()) && (path.startsWith("/h5/") || path.equals("/m/article.html"))) {
                byte[] page = pages.page(path, query(exchange.getRequestURI().getRawQuery()));
                reply(exchange, page == null ? 404 : 200, "text/html; charset=utf-8", page == null ? new byte[0] : page);
            } else if (path.endsWith(".ttf") && path.startsWith("/assets/")) {
                reply(exchange, 200, "font/ttf", readAll(BackendStandIn.class.getResourceAsStream("font.ttf")));
            } else if (path.endsWith(".mp4") && path.startsWith("/assets/")) {
                reply(exchange, 200, "video/mp4", readAll(BackendStandIn.class.getResourceAsStream("clip.mp4")));
            } else if (path.startsWith("/map/")) {
                reply(exchange, 200, "application/json", MapStandIn.answer(path.substring("/map/".length()), query(exchange.getRequestURI().getRawQuery())));
            } else if ("POST".equals(exchange.getRequestMethod()) && path.split("/").length == 5) {
                vap(exchange, path.split("/"), body);
            } else {
                reply(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void vap(HttpExchange exchange, String[] parts, byte[] body) throws IOException {
        String signKey = exchange.getRequestHeaders().getFirst("x-signkey");
        boolean gzip = "1".equals(exchange.getRequestHeaders().getFirst("x-gzip"));
        String checksum = exchange.getRequestHeaders().getFirst("x-checksum");
        JSONObject answer;
        if (checksum != null && !checksum.equalsIgnoreCase(crc32Tag(body))) {
            answer = Store.status(-110000, "server checksum error", null);
        } else {
            byte[] data = signKey == null ? body : SafeUtil.decryptRequestData(null, body, signKey);
            if (gzip) {
                data = readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
            }
            JSONObject input = JSON.parseObject(new String(data, StandardCharsets.UTF_8));
            JSONObject context = input.getJSONObject("context");
            JSONObject request = input.getJSONObject("request");
            answer = store.call(parts[2], parts[3], context == null ? new JSONObject() : context,
                    request == null ? new JSONObject() : request);
        }
        byte[] out = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
        if (gzip) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream zip = new GZIPOutputStream(zipped)) {
                zip.write(out);
            }
            out = zipped.toByteArray();
            exchange.getResponseHeaders().set("x-gzip", "1");
        }
        if (signKey != null) {
            out = SafeUtil.encryptRequestData(null, out, signKey);
            exchange.getResponseHeaders().set("x-signkey", signKey);
        }
        exchange.getResponseHeaders().set("x-checksum", crc32Tag(out));
        reply(exchange, 200, "application/octet-stream", out);
    }

    /**
     * A small png whose colour follows the asset's name.
     */
    private static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.4f, 0.9f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** One second of a sine tone whose pitch follows the asset's name, as 16-bit mono wav. */
    private static byte[] tone(String path) {
        int rate = 44100;
        double pitch = 220 + (path.hashCode() & 0xff) * 2;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + rate * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + rate * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(rate * 2);
        for (int i = 0; i < rate; i++) {
            wav.putShort((short) (Math.sin(2 * Math.PI * pitch * i / rate) * 8000));
        }
        return wav.array();
    }

    private static String crc32Tag(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return "crc32;" + crc.getValue();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            return input.readAllBytes();
        }
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }
}
