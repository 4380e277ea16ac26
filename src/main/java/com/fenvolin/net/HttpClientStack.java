/*
 * Sends a Request through AndroidHttpClient and returns the response with its body held in memory.
 * execute records the body length and reports bodies over 500,000 bytes. buildRequest turns the
 * method code into a GET or POST, applyHeaders copies the request's headers onto it, and both
 * timeouts come from the request. createHttpClient then supplies a client with a package-based
 * user agent and, on a WAP proxy, a proxy route. The request field is replaced by each execute
 * call.
 */
package com.fenvolin.net;

import android.content.Context;
import android.net.http.AndroidHttpClient;

import com.fenvolin.lib.log.TagLogger;
import com.fenvolin.lib.monitor.MonitorFacade;
import com.fenvolin.net.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * the model of HTTP invocations, which supports devices whose Android version is prior to 2.3 .
 */
@SuppressWarnings("deprecation")
class HttpClientStack implements HttpStack {
    private HttpUriRequest request;
    private TagLogger log = LogProvider.getLogger();

    @Override
    public HttpResponse execute(Request req) throws Exception {
        // The entity is fetched once and handed to buildRequest, so the length stat and the body
        // that is sent come from the same object.
        HttpEntity entity = req.getEntity();
        if (entity != null) {
            // HttpEntity reports a negative length when it is unknown; the stat then records that
            // negative value and no size report is sent.
            final long length = entity.getContentLength();
            req.putStat("request_length", length + "");
            // The threshold is 500 * 1000 = 500,000 bytes; e.g. a 600,000-byte body is reported
            // under request_tooLarge with the url suffixed by "-[size:600000]".
            if (length > 500 * 1000) {
                Map<String, String> data = new HashMap<String, String>();
                data.put("url", req.getUrl() + "-[size:" + length + "]");
                MonitorFacade.reportEventWithData("request_tooLarge", data, true);
            }
        }

        request = buildRequest(req, entity);
        // Headers are applied after buildRequest, and setHeader replaces headers of the same name,
        // so a Content-Type in the request's own headers wins over the one added for POST.
        applyHeaders(request, req.getHeaders());
        HttpParams httpParams = request.getParams();
        // One value from req.getTimeout serves as both the connect timeout and the socket read
        // timeout.
        HttpConnectionParams.setConnectionTimeout(httpParams, req.getTimeout());
        HttpConnectionParams.setSoTimeout(httpParams, req.getTimeout());
        // A new client is created for every request, with the user agent set to
        // "package/versionName"; the answer is read into memory and the client closed.
        final AndroidHttpClient httpClient = createHttpClient();
        try {
            HttpResponse response = httpClient.execute(request);
            if (response.getEntity() != null) {
                // This wrapping must happen before the finally block runs: once the client is
                // closed, the caller can read the body only from this buffered copy.
                response.setEntity(new BufferedHttpEntity(response.getEntity()));
            }
            return response;
        } finally {
            httpClient.close();
        }
    }

    @Override
    public void abort() {
    }


    /**
     * Method code 0 maps to GET and 1 to POST; any other code throws IllegalStateException before
     * a client is created.
     */
    private static HttpUriRequest buildRequest(Request req, HttpEntity entity) {
        final int method = req.getMethod();
        HttpUriRequest result = null;
        switch (method) {
            case 0: // GET
                result = new HttpGet(req.getUrl());
                break;
            case 1: // POST
                HttpPost hp = new HttpPost(req.getUrl());
                result = hp;
                // Content-Type is set from req.getContentType even when there is no entity;
                // attachEntity leaves the body empty in that case.
                hp.addHeader("Content-Type", req.getContentType());
                attachEntity(hp, entity);
                break;
            default:
                throw new IllegalStateException("Unknown request method.");
        }

        return result;
    }

    private static void attachEntity(HttpEntityEnclosingRequestBase enclosingRequest, HttpEntity entity) {
        if (entity != null) {
            enclosingRequest.setEntity(entity);
        }
    }

    /**
     * A null map leaves the request unchanged.
     */
    private static void applyHeaders(HttpUriRequest request, Map<String, String> reqHeaders) {
        if (reqHeaders != null) {
            for (String key : reqHeaders.keySet()) {
                request.setHeader(key, reqHeaders.get(key));
            }
        }
    }

    /**
     * Builds the user agent from the package name and versionName, e.g. package pkg.app at version
     * 2.1 gives "pkg.app/2.1". A null context, or a lookup that throws (the error is logged),
     * falls back to the fixed agent below.
     */
    private AndroidHttpClient createHttpClient() {
        String userAgent = null;
        Context ctx = AppContext.getContext();
        if (ctx != null) {
            String appName = ctx.getPackageName();
            String versionName;
            try {
                versionName = ctx.getPackageManager().getPackageInfo(appName, 0).versionName;
                userAgent = appName + "/" + versionName;
            } catch (Exception e) {
                log.error("create user agent error", e);
            }
        }

        if (userAgent == null) {
            userAgent = "com.example.default/1";
        }

        AndroidHttpClient result = AndroidHttpClient.newInstance(userAgent);
        // isWapProxy returns false for a null context, so a proxy is set only when a context
        // exists and the active mobile network uses a WAP proxy.
        if (NetworkUtils.isWapProxy(ctx)) {
            String host = NetworkUtils.getProxyHost(ctx);
            int port = NetworkUtils.getProxyPort(ctx);
            HttpHost proxy = new HttpHost(host, port);
            result.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        }
        return result;
    }
}
