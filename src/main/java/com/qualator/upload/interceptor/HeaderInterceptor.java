/*
 * Adds fixed origin and referer headers to each outgoing request, then passes the request on down
 * the chain.
 */
package com.qualator.upload.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // addHeader appends rather than replaces, so an existing header with the same name is kept
        // alongside the new one.
        return chain.proceed(chain.request().newBuilder().addHeader("origin", "android.shop.example").addHeader("referer", "https://android.shop.example").build());
    }
}
