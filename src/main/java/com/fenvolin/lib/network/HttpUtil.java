/*
 * Encodes the request's fields as a form query, appends it to the URL for a GET or writes it as
 * the body for a POST, then reads a 2xx answer whole and parses it as one JSON object. A non-2xx
 * code, unparsable text or any exception goes to onError with a ResponseStatus, and the connection
 * is closed at the end. The call blocks, so run it off the main thread.
 */
package com.fenvolin.lib.network;

import com.fenvolin.lib.identity.ApiRequest;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Runs an {@link ApiRequest} on the calling thread and hands the JSON answer to the callback.
 */
public final class HttpUtil {

    private static final int TIMEOUT_MS = 15000;

    public interface ResponseCallback {
        void onSuccess(JSONObject result);

        void onError(ResponseStatus status);
    }

    /** Why a request failed: the HTTP code (-1 when none came back) and a description. */
    public static class ResponseStatus {
        public final int code;
        public final String description;

        public ResponseStatus(int code, String description) {
            this.code = code;
            this.description = description;
        }
    }

    private HttpUtil() {
    }

    /**
     * Joins URL-encoded key=value pairs with & in the map's iteration order; a null value becomes
     * empty and a null map gives an empty string, so {b="x y"} gives b=x+y.
     */
    private static String encode(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    public static void execute(ApiRequest request, ResponseCallback callback) {
        HttpURLConnection connection = null;
        try {
            String query = encode(request.getBody());
            String url = request.getUrl();
            if (!request.isPost() && query.length() > 0) {
                // A URL ending in ?a=1 gets &b=2 appended; one without a ? gets ?b=2.
                url += (url.contains("?") ? "&" : "?") + query;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (request.isPost()) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(query.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int code = connection.getResponseCode();
            // Any code outside 200..299 reports the server's code and message without reading the
            // body.
            if (code < 200 || code >= 300) {
                callback.onError(new ResponseStatus(code, connection.getResponseMessage()));
                return;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int read;
            while ((read = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
            in.close();
            JSONObject json;
            try {
                // The whole body must be a single JSON object; an array or plain text is reported
                // with the HTTP code and a bad json description.
                json = new JSONObject(new String(buffer.toByteArray(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                callback.onError(new ResponseStatus(code, "bad json: " + e.getMessage()));
                return;
            }
            callback.onSuccess(json);
        } catch (Exception e) {
            // Connection, timeout and encoding failures carry code -1; String.valueOf turns a null
            // message into "null".
            callback.onError(new ResponseStatus(-1, String.valueOf(e.getMessage())));
        } finally {
            if (connection != null) {
                // Released on every path, early returns included.
                connection.disconnect();
            }
        }
    }
}
