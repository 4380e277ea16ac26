/*
 * Writes one debug line before each call and another after it with the status code and elapsed
 * milliseconds.
 */
package com.qualator.network.vap.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each call's url, http code and time.
 */
public class LoggerInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        Log.d("VapHttp", "--> " + request.method() + " " + request.url());
        // If proceed throws, the exception passes up and no closing line is logged.
        Response response = chain.proceed(request);
        Log.d("VapHttp", "<-- " + response.code() + " " + request.url() + " ("
                + (System.currentTimeMillis() - start) + "ms)");
        return response;
    }
}
