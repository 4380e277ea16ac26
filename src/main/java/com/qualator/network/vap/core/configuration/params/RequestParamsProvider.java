/*
 * Supplies the common parameter map attached to requests. buildParams starts from buildBaseParams,
 * which merges device info with API version, device id, app state, operator, network and session
 * values, then adds login state and account values from VapCore's account adaptee. The API version
 * is parsed once and kept in a static field shared by every instance; INSTANCE is the provider
 * RequestConfig falls back to.
 */
package com.qualator.network.vap.core.configuration.params;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.lib.identity.KdEntity;
import com.fenvolin.lib.identity.KdEntityManager;
import com.jalnelix.android.lib.adaptee.AccountAdaptee;
import com.jalnelix.vap.android.Api;
import com.jalnelix.vap.android.ParamProvider;
import com.qualator.network.vap.core.VapCore;
import com.qualator.network.vap.util.DeviceInfoProvider;
import com.qualator.network.vap.util.DeviceUtil;
import com.qualator.network.vap.util.WebResourceUtil;

import java.util.HashMap;
import java.util.Map;

public class RequestParamsProvider implements ParamProvider {
    public static final RequestParamsProvider INSTANCE = new RequestParamsProvider();

    /**
     * -1 means not yet computed; afterwards it holds the parsed version or 0.
     */
    private static int cachedApiVersion = -1;
    private static final Object apiVersionLock = new Object();

    /**
     * Parses DeviceUtil's version string under apiVersionLock and caches it; an empty string or a
     * parse failure caches 0, so a bad value is not read again. Example: "12" caches 12, while
     * "abc" throws NumberFormatException and caches 0.
     */
    private static int getApiVersion(Context context) {
        if (cachedApiVersion == -1) {
            synchronized (apiVersionLock) {
                try {
                    String apiVersionStr = DeviceUtil.getApiVersion(context);
                    if (WebResourceUtil.isNotEmpty(apiVersionStr)) {
                        cachedApiVersion = Integer.parseInt(apiVersionStr);
                    } else {
                        cachedApiVersion = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    cachedApiVersion = 0;
                }
            }
        }
        return cachedApiVersion;
    }

    /**
     * Returns an empty string rather than null when there is no identity entity or its cuid is
     * empty.
     */
    private static String getDeviceId(Context context) {
        KdEntity entity = KdEntityManager.getKdEntity(context);
        if (entity == null) {
            return "";
        }
        return WebResourceUtil.isEmpty(entity.cuid) ? "" : entity.cuid;
    }

    @Override
    public final Map<String, Object> buildParams(Api api) {
        Map<String, Object> entries = new HashMap<>();
        Context context = VapCore.getInstance().getContext();

        Map<String, Object> base = buildBaseParams(context);
        if (base != null && base.size() != 0)
            entries.putAll(base);
        final AccountAdaptee adapter = VapCore.getInstance().getAdaptee().getAccountAdaptee();
        // Without an adaptee, or with no logged-in user, only is_login "0" is added and no account
        // fields are sent.
        if (adapter != null) {
            if (adapter.isLogin(context)) {
                entries.put("is_login", "1");
                final String xxid = adapter.getUserId(context);
                if (WebResourceUtil.isNotEmpty(xxid)) {
                    entries.put("userID", xxid);
                }

                final String userId = adapter.getWdUserId(context);
                if (WebResourceUtil.isNotEmpty(userId)) {
                    entries.put("wduserID", userId);
                }
                final String wduss = adapter.getUss(context);
                if (WebResourceUtil.isNotEmpty(wduss)) {
                    entries.put("kduss", wduss);
                    entries.put("wduss", wduss);
                    entries.put("uss", wduss);
                }

                final String jalnelixToken = adapter.getToken(context);
                if (!TextUtils.isEmpty(jalnelixToken)) {
                    entries.put("token", jalnelixToken);
                }

                final String jalnelixRefreshToken = adapter.getRefreshToken(context);
                if (!TextUtils.isEmpty(jalnelixRefreshToken)) {
                    // The refresh token goes only to the commonserver scope's
                    // login.getTokenRefresh API, with names compared ignoring case; other requests
                    // and a null api leave it out.
                    if (api != null && "commonserver".equalsIgnoreCase(api.scope())
                            && "login.getTokenRefresh".equalsIgnoreCase(api.name())) {
                        entries.put("refreshToken", jalnelixRefreshToken);
                    }
                }
            } else {
                entries.put("is_login", "0");
            }
        } else {
            entries.put("is_login", "0");
        }
        return entries;
    }

    private String getNetSubtype(Context context) {
        return DeviceUtil.getNetworkType(context);
    }

    private String getSessionId(Context context) {
        return DeviceUtil.getSessionId(context);
    }

    private String getAppStatus(Context context) {
        return DeviceUtil.getForegroundState(context);
    }

    private int getOperator(Context context) {
        return DeviceUtil.getSimOperatorType(context);
    }

    private String getNetwork(Context context) {
        return DeviceUtil.getNetworkType(context);
    }

    /**
     * Device info goes in first, so the explicit entries after it replace any device-info keys
     * with the same name; apiv and operator are stored as integers.
     */
    private Map<String, Object> buildBaseParams(Context context) {
        Map<String, Object> entries = new HashMap<>();
        entries.putAll(DeviceInfoProvider.getDeviceInfo(context));
        entries.put("apiv", getApiVersion(context));

        entries.put("deviceId", getDeviceId(context));//设备id
        entries.put("appstatus", getAppStatus(context));//appstatus
        entries.put("operator", getOperator(context));//运营商
        entries.put("network", getNetwork(context));//网络类型
        entries.put("netsubtype", getNetSubtype(context));//网络类型
        entries.put("sessionid", getSessionId(context));//sessionid

        return entries;
    }
}
