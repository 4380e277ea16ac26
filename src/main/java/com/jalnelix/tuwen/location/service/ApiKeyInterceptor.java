/*
 * OkHttp interceptor that appends the API key as a "key" query parameter to every outgoing request
 * URL. The other request parts are left as they are.
 */
package com.jalnelix.tuwen.location.service;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ApiKeyInterceptor implements Interceptor {
    private String apiKey;

    public ApiKeyInterceptor(String key) {
        this.apiKey = key;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();

        // A null or empty key forwards the original request, so requests still go out without a
        // key.
        if (!TextUtils.isEmpty(apiKey)) {
            // addQueryParameter appends a parameter, so a URL that already has a key parameter
            // would carry two.
            Request request = original.newBuilder()
                    .url(original.url().newBuilder().addQueryParameter("key", apiKey).build())
                    .build();

            return chain.proceed(request);
        }

        return chain.proceed(original);
    }

}
