/*
 * Remembers hosts that sent Strict-Transport-Security over https and rewrites later plain http
 * requests to those hosts as https. The host set is static, so every instance and client shares it
 * for the life of the process.
 */
package com.qualator.network.vap.interceptor;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends later http calls over https to hosts that announced Strict-Transport-Security.
 */
public class HttpsUpgradeInterceptor implements Interceptor {
    private static final Set<String> secureHosts = ConcurrentHashMap.newKeySet();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        if (!url.isHttps() && secureHosts.contains(url.host())) {
            HttpUrl.Builder https = url.newBuilder().scheme("https");
            if (url.port() == 80) {
                https.port(443);
            }
            request = request.newBuilder().url(https.build()).build();
        }
        Response response = chain.proceed(request);
        // Reads the host from the request that was actually answered, and records it only for an
        // https answer.
        if (response.request().isHttps() && response.header("Strict-Transport-Security") != null) {
            secureHosts.add(response.request().url().host());
        }
        return response;
    }
}
