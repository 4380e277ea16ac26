package com.jalnelix.tuwen.location.service;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.ad;
import okhttp3.aj;
import okhttp3.an;

/**
 * Appends key=apiKey to every request URL; with an empty or null key the request is sent
 * unchanged.
 */
public class ApiKeyInterceptor implements ad {
    private String apiKey;

    public ApiKeyInterceptor(String key) {
        this.apiKey = key;
    }

    @Override
    public an a(ad.a_2 chain) throws IOException {
        aj original = chain.a();

        if (!TextUtils.isEmpty(apiKey)) {
            aj request = original.f()
                    .a(original.a().n().a("key", apiKey).c())
                    .b();

            return chain.a(request);
        }

        return chain.a(original);
    }

}
