// Stand-in for the configuration service that the app's ConfigCenter reads at each start, and for its console.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * GET /config answers the keys of config.json, as the console last set them, in one JSON object;
 * GET /config/apk/tuwen-&lt;version&gt;.apk serves the package of that version.
 */
class ConfigService {
    private static final String APK_PATH = "/config/apk/tuwen-";
    /** The console's edits (key to JSON text), kept for the whole run as the service keeps them across the app's starts. */
    private static final Map<String, String> edits = new ConcurrentHashMap<>();
    private final Supplier<String> baseUrl;

    ConfigService(Supplier<String> baseUrl) {
        this.baseUrl = baseUrl;
    }

    static void set(String key, String json) {
        edits.put(key, json);
    }

    void handle(HttpExchange exchange, String path) throws IOException {
        byte[] body = "/config".equals(path) ? JSON.toJSONString(config()).getBytes(StandardCharsets.UTF_8)
                : path.startsWith(APK_PATH) && path.endsWith(".apk") ? apk(path.substring(APK_PATH.length(), path.length() - 4)) : null;
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    /** The data file with the console's edits; an update offer names its version, the service adds its package's url, size and md5. */
    private JSONObject config() throws IOException {
        JSONObject config;
        try (InputStream in = ConfigService.class.getResourceAsStream("config.json")) {
            config = JSON.parseObject(in, JSONObject.class);
        }
        for (Map.Entry<String, String> edit : edits.entrySet()) {
            config.put(edit.getKey(), JSON.parse(edit.getValue()));
        }
        JSONObject offer = config.getJSONObject("apk_update");
        if (offer != null) {
            String version = offer.getString("versionName");
            byte[] apk = apk(version);
            offer.put("apkUrl", baseUrl.get() + APK_PATH + version + ".apk");
            offer.put("apkSize", apk.length);
            try {
                offer.put("md5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk))));
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IOException(e);
            }
        }
        return config;
    }

    /** The package of a version: a zip holding its version name. */
    private static byte[] apk(String version) throws IOException {
        // This package is a zip whose single entry holds the version name. It is not an
        // installable Android package, since a real APK also carries at least a manifest and code.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry entry = new ZipEntry("version");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(version.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }
}
