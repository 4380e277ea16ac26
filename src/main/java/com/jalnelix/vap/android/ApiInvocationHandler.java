/*
 * Backs every proxy that ApiProxyFactory makes. Each interface call becomes an ApiTask that
 * carries the method's Api annotation, the interface's AppId, the request object and the callback,
 * and the task runs on the shared executor.
 */
package com.jalnelix.vap.android;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

final class ApiInvocationHandler implements InvocationHandler {

    final Class targetType;

    final ParamProvider provider;

    ApiInvocationHandler(final Class targetType, final ParamProvider provider) {
        this.targetType = targetType;
        this.provider = provider;
    }

    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {

        // Methods declared by Object are answered locally.
        if (method.getDeclaringClass() == Object.class) {
            if ("equals".equals(method.getName())) {
                return proxy == args[0];
            }
            if ("hashCode".equals(method.getName())) {
                return System.identityHashCode(proxy);
            }
            return targetType.getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
        }

        // The callback must be the last argument, and the request is the first argument only when
        // there are two or more, so a one-argument method sends a null request.
        final ApiCallback callback = (ApiCallback) args[args.length - 1];
        final Object req = args.length > 1 ? args[0] : null;

        final Api api = method.getAnnotation(Api.class);
        final AppId appId = (AppId) targetType.getAnnotation(AppId.class);

        ApiProxyFactory.executor.submit(new ApiTask(this, appId, api, req, callback));

        // Returns at once; the result arrives later through the callback.
        return null;
    }

}
