/*
 * Creates and caches one proxy per service interface, backed by ApiInvocationHandler, and owns the
 * thread pool that runs callback-style requests. The cache is keyed only by the interface, so once
 * a proxy exists, the ParamProvider passed on later calls is ignored.
 */
package com.jalnelix.tuwen.vap.widget;

import com.jalnelix.vap.android.ParamProvider;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiServiceFactory {

    private static Map<Class<?>, Object> proxyCache = new ConcurrentHashMap<>();
    /**
     * Shared with ApiInvocationHandler, which submits callback-style requests here.
     */
    static ExecutorService executor = Executors.newFixedThreadPool(getThreadPoolSize());

    public static final <T> T createProxy(Class<T> interfaze, ParamProvider client) {
        Object proxy = proxyCache.get(interfaze);
        if (proxy == null) {
            proxy = Proxy.newProxyInstance(ApiServiceFactory.class.getClassLoader(), new Class<?>[]{interfaze},
                    new ApiInvocationHandler(interfaze, client));
            proxyCache.put(interfaze, proxy);
        }
        return (T) proxy;
    }

    /**
     * Three threads per processor, with at least two processors assumed: 1 core gives 6 threads
     * and 4 cores give 12.
     */
    private static int getThreadPoolSize() {
        int count = Runtime.getRuntime().availableProcessors();
        if (count <= 1) {
            count = 2;
        }
        return count * 3;
    }
}
