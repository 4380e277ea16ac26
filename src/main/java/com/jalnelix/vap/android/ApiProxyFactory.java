/*
 * Builds and caches one dynamic proxy per interface, each backed by an ApiInvocationHandler, and
 * owns the fixed thread pool on which every proxied call runs.
 */
package com.jalnelix.vap.android;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 用Proxy实现接口方法的调用，接口需要使用
 * AppId、Api注解标注appId和http api请求路径
 */
public class ApiProxyFactory {

    private static Map<Class<?>, Object> proxyCache = new ConcurrentHashMap<Class<?>, Object>();

    /**
     * 创建一个接口的proxy
     *
     * @param provider 统一生成参数的地方
     */
    public static final <T> T create(final Class<T> clazz, final ParamProvider provider) {

        // A cached proxy keeps the ParamProvider it was first made with; a provider passed in a
        // later call for the same interface is ignored.
        Object api = proxyCache.get(clazz);
        if (api == null) {
            api = Proxy.newProxyInstance(
                    ApiProxyFactory.class.getClassLoader(), new Class[]{clazz},
                    new ApiInvocationHandler(clazz, provider));
            proxyCache.put(clazz, api);
        }
        return (T) api;
    }


    static ExecutorService executor = Executors.newFixedThreadPool(computeThreadCount());

    // CPU核数的3倍，单核时按2核计算
    private static int computeThreadCount() {
        int cpus = Runtime.getRuntime().availableProcessors();
        if (cpus <= 1) cpus = 2;
        // For example, 4 cores give 12 threads and 1 core gives 6.
        return cpus * 3;
    }
}
