/*
 * Sets a User-Agent header, built from app and device details, on each outgoing request.
 */
package com.qualator.network.vap.interceptor;

import android.content.Context;

import com.qualator.network.vap.core.VapCore;
import com.qualator.network.vap.util.DeviceUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Adds the app's user agent to every gateway call.
 */
public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Context context = VapCore.getInstance().getContext();
        // Until VapCore has a context the request goes on untouched.
        if (context == null) {
            return chain.proceed(chain.request());
        }
        // Shape: appId/appVersion (platform osVersion; brand model).
        String agent = DeviceUtil.getAppId(context) + "/" + DeviceUtil.getAppVersion(context)
                + " (" + DeviceUtil.getPlatform() + " " + DeviceUtil.getOsVersion() + "; "
                + DeviceUtil.getBrand() + " " + DeviceUtil.getModel() + ")";
        // header replaces any User-Agent already on the request instead of adding a second one.
        return chain.proceed(chain.request().newBuilder().header("User-Agent", agent).build());
    }
}
