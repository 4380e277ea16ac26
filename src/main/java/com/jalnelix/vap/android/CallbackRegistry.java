/*
 * Static registry of listener lists, keyed either by appId alone or by the joined key
 * appId/api/version. Registration appends to the list under the chosen key and creates the list on
 * first use. Lookup prefers the appId-wide list and falls back to the exact key only when that
 * list is absent or empty. The four maps follow this scheme but hold different listener types, and
 * all of them are plain static HashMaps.
 */
package com.jalnelix.vap.android;

import com.jalnelix.vap.android.interceptor.ContextInterceptor;
import com.jalnelix.vap.android.interceptor.HeaderMutator;
import com.jalnelix.vap.android.interceptor.HeadersProvider;
import com.jalnelix.vap.android.interceptor.UrlInterceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拦截器注册表，按appId或appId/api/version分组保存
 */
public class CallbackRegistry {
    /**
     * Holds UrlInterceptor lists, filled by addDataListener and read by findDataListeners.
     */
    private final static Map<String, List<UrlInterceptor>> dataListeners = new HashMap<>();

    /**
     * Holds HeadersProvider lists for addFailureListener and findFailureListeners.
     */
    private final static Map<String, List<HeadersProvider>> failureListeners = new HashMap<>();

    /**
     * Read by findCompleteListeners, with keys following the appId or appId/api/version scheme.
     */
    private final static Map<String, List<HeaderMutator>> completeListeners = new HashMap<>();

    /**
     * Read by findCancelListeners, with the same key scheme.
     */
    private final static Map<String, List<ContextInterceptor>> cancelListeners = new HashMap<>();

    private static HeadersProvider globalFirst;
    private static HeaderMutator globalSecond;

    public final static HeadersProvider getGlobalFirst() {
        return globalFirst;
    }

    public final static HeaderMutator getGlobalSecond() {
        return globalSecond;
    }

    public final static ContextInterceptor getGlobalThird() {
        return globalThird;
    }

    private static ContextInterceptor globalThird;

    //添加拦截器

    /**
     * api和version都为null时按appId注册，否则按appId/api/version注册
     */
    public final static void addDataListener(final String appId,
                                             final String api,
                                             final String version,
                                             final UrlInterceptor listener) {
        // A null listener or null appId is dropped silently, and registering the same listener
        // twice adds it twice.
        if (listener == null || appId == null) return;
        // The listener goes under the bare appId only when both api and version are null. If just
        // one is null, join writes it as the text null, so appId a with api null and version 1 is
        // keyed a/null/1.
        if (api == null && version == null) {
            List<UrlInterceptor> listeners = dataListeners.get(appId);
            if (listeners == null) {
                listeners = new ArrayList<>();
            }
            listeners.add(listener);
            // The put is needed on first use because the new list is not yet in the map; for an
            // existing list it stores the same list again.
            dataListeners.put(appId, listeners);
        } else {
            CharSequence seq = CommonUtils.join("/", appId, api, version);
            String url = seq.toString();
            List<UrlInterceptor> listeners = dataListeners.get(url);
            if (listeners == null) {
                listeners = new ArrayList<>();
            }
            listeners.add(listener);
            dataListeners.put(url, listeners);
        }
    }

    /**
     * 先按appId查找，没有则按appId/api/version查找
     */
    public final static List<UrlInterceptor> findDataListeners(final String appId,
                                                               final String api,
                                                               final String version) {
        if (appId == null) return null;
        // An appId-wide list shadows any per-api list: if appId a has a non-empty list, a lookup
        // for a/login/1 returns that list and never consults the a/login/1 entry.
        List<UrlInterceptor> listeners = dataListeners.get(appId);
        if (listeners == null || listeners.size() == 0) {
            CharSequence url = CommonUtils.join("/", appId, api, version);
            listeners = dataListeners.get(url.toString());
        }
        // Returns null when neither key has a list, so callers must check for null.
        return listeners;
    }

    /**
     * Follows the same registration rules as addDataListener, but for HeadersProvider lists.
     */
    public final static void addFailureListener(final String appId,
                                                final String api,
                                                final String version,
                                                final HeadersProvider listener) {

        if (listener == null || appId == null) return;
        if (api == null && version == null) {

            List<HeadersProvider> listeners = failureListeners.get(appId);
            if (listeners == null) {
                listeners = new ArrayList<>();
            }
            listeners.add(listener);
            failureListeners.put(appId, listeners);
        } else {
            CharSequence seq = CommonUtils.join("/", appId, api, version);
            String url = seq.toString();
            List<HeadersProvider> listeners = failureListeners.get(url);
            if (listeners == null) {
                listeners = new ArrayList<>();
            }
            listeners.add(listener);
            failureListeners.put(url, listeners);
        }
    }

    /**
     * Same lookup order as findDataListeners; returns null for a null appId or when nothing is
     * registered under either key.
     */
    public final static List<HeadersProvider> findFailureListeners(final String appId,
                                                                   final String api,
                                                                   final String version) {
        if (appId == null) return null;
        List<HeadersProvider> listeners = failureListeners.get(appId);
        if (listeners == null || listeners.size() == 0) {
            CharSequence url = CommonUtils.join("/", appId, api, version);
            listeners = failureListeners.get(url.toString());
        }
        return listeners;
    }

    /**
     * Same lookup order as findDataListeners, over the completeListeners map.
     */
    public final static List<HeaderMutator> findCompleteListeners(final String appId,
                                                                  final String api,
                                                                  final String version) {
        if (appId == null) return null;
        List<HeaderMutator> listeners = completeListeners.get(appId);
        if (listeners == null || listeners.size() == 0) {
            CharSequence url = CommonUtils.join("/", appId, api, version);
            listeners = completeListeners.get(url.toString());
        }
        return listeners;
    }

    /**
     * Same lookup order as findDataListeners, over the cancelListeners map.
     */
    public final static List<ContextInterceptor> findCancelListeners(final String appId,
                                                                     final String api,
                                                                     final String version) {
        if (appId == null) return null;
        List<ContextInterceptor> listeners = cancelListeners.get(appId);
        if (listeners == null || listeners.size() == 0) {
            CharSequence url = CommonUtils.join("/", appId, api, version);
            listeners = cancelListeners.get(url.toString());
        }
        return listeners;
    }
}
