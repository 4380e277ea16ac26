/*
 * Sends a Request through HttpURLConnection and repackages the result as an Apache HttpResponse.
 * execute records and reports the body size. prepareConnection opens the connection, through the
 * WAP proxy when NetworkUtils detects one, and sets timeouts and TLS. The request headers are
 * added, applyMethod sets GET or POST and writes any body, and then the status, body stream and
 * headers are copied into a BasicHttpResponse. The connection field keeps the open connection so
 * abort can disconnect it.
 */
package com.fenvolin.net;

import android.annotation.SuppressLint;
import android.content.Context;

import com.fenvolin.lib.log.TagLogger;
import com.fenvolin.lib.monitor.MonitorFacade;
import com.fenvolin.net.request.Request;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * the model of HTTP invocations, which supports devices whose Android version is 2.3 or above.
 */
class UrlConnectionStack implements HttpStack {
    private TagLogger log = LogProvider.getLogger();
    /**
     * Set by each execute call and cleared by abort; the returned body stream reads from this
     * connection.
     */
    private HttpURLConnection connection;

    @Override
    public HttpResponse execute(Request req) throws Exception {
        URL url = new URL(req.getUrl());

        HttpEntity entity = req.getEntity();
        if (entity != null) {
            final long length = entity.getContentLength();
            req.putStat("request_length", length + "");
            // Uses the 500,000-byte rule shared with HttpClientStack; e.g. a 750,000-byte body is
            // reported with "-[size:750000]".
            if (length > 500 * 1000) {
                Map<String, String> data = new HashMap<String, String>();
                data.put("url", req.getUrl() + "-[size:" + length + "]");
                MonitorFacade.reportEventWithData("request_tooLarge", data, true);
            }
        }

        connection = prepareConnection(url, req);

        // append header fields
        Map<String, String> headers = req.getHeaders();
        if (headers != null) {
            for (String name : headers.keySet()) {
                // addRequestProperty adds a value without replacing existing ones, unlike the
                // setHeader used by HttpClientStack.
                connection.addRequestProperty(name, headers.get(name));
            }
        }

        // Headers must be set before this call: writing a POST body opens the output stream and
        // connects, after which request properties can no longer be changed.
        applyMethod(connection, req.getMethod(), entity, req.getContentType());

        // getResponseCode connects if needed and returns -1 when no valid status line can be read;
        // that case becomes an IOException.
        if (connection.getResponseCode() == -1) {
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }

        // The status line is always labelled HTTP/1.1, whatever version the server used.
        ProtocolVersion version = new ProtocolVersion("HTTP", 1, 1);
        BasicStatusLine responseStatus = new BasicStatusLine(version, connection.getResponseCode(), connection.getResponseMessage());
        BasicHttpResponse response = new BasicHttpResponse(responseStatus);

        response.setEntity(readEntity(connection));

        // getHeaderFields lists the status line under a null key, so that entry is skipped; for a
        // repeated header only the list's first value is kept.
        for (Map.Entry<String, List<String>> h : connection.getHeaderFields().entrySet()) {
            Header header = null;
            if (h.getKey() != null) {
                header = new BasicHeader(h.getKey(), h.getValue().get(0));
            }
            if (header != null) {
                response.addHeader(header);
            }
        }
        return response;
    }

    @Override
    public void abort() {
        // With a null field, before any execute or after an earlier abort, this does nothing.
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }


    private HttpURLConnection prepareConnection(URL url, Request req) throws IOException {
        HttpURLConnection connection = openConnection(url);
        final int timeout = req.getTimeout();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        // Responses are never served from cache, and doInput lets the response body be read.
        connection.setUseCaches(false);
        connection.setDoInput(true);
        SSLSocketFactory sslSocketFactory = createSslSocketFactory();
        // A new TLS factory is built on every call; for https URLs it becomes the default for
        // HttpsURLConnection instances created afterwards.
        if ("https".equals(url.getProtocol()) && sslSocketFactory != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory);
        }
        return connection;
    }

    private HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection connection;
        Context ctx = AppContext.getContext();
        // isWapProxy has already required a non-empty host and a positive port before the proxy
        // address is built here.
        if (NetworkUtils.isWapProxy(ctx)) {
            String host = NetworkUtils.getProxyHost(ctx);
            int port = NetworkUtils.getProxyPort(ctx);
            InetSocketAddress address = new InetSocketAddress(host, port);
            connection = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP, address));
        } else {
            connection = (HttpURLConnection) url.openConnection();
        }
        return connection;
    }

    private static HttpEntity readEntity(HttpURLConnection connection) throws Exception {
        BasicHttpEntity entity = new BasicHttpEntity();
        InputStream in = null;
        // For HTTP error statuses getInputStream throws, so the body comes from getErrorStream
        // instead, which can be null when the server sent none.
        try {
            in = connection.getInputStream();
        } catch (IOException e) {
            in = connection.getErrorStream();
        }
        entity.setContent(in);
        // HttpURLConnection gives -1 when the length is unknown, and the entity keeps that value.
        entity.setContentLength(connection.getContentLength());
        entity.setContentEncoding(connection.getContentEncoding());
        entity.setContentType(connection.getContentType());
        return entity;
    }

    @SuppressWarnings("ConstantConditions")
    private static void applyMethod(HttpURLConnection connection, int method, HttpEntity entity, String contentType) throws Exception {
        // Uses the same method codes as HttpClientStack: 0 is GET, 1 is POST, and any other code
        // throws.
        switch (method) {
            case 0: // GET
                connection.setRequestMethod("GET");
                break;
            case 1: // POST
                connection.setRequestMethod("POST");
                writeBody(connection, entity, contentType);
                break;
            default:
                throw new IllegalStateException("Unknown method type[" + method + "]");
        }
    }

    private static void writeBody(HttpURLConnection connection, HttpEntity entity, String contentType) throws Exception {
        // With a null entity, a POST is sent with no body and without the Content-Type added here.
        if (entity != null) {
            connection.setDoOutput(true);
            connection.addRequestProperty("Content-Type", contentType);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            entity.writeTo(out);
            // Closing the stream ends the body; the response is then read when execute calls
            // getResponseCode.
            out.close();
        }
    }

    @SuppressLint("TrulyRandom")
    private SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory ssf = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // null trust managers: the platform's default ones verify the server certificate
            sc.init(null, null, new SecureRandom());
            ssf = sc.getSocketFactory();
        } catch (Exception e) {
            log.error("can't create SSLSocketFactory", e);
        }


        return ssf;
    }
}
