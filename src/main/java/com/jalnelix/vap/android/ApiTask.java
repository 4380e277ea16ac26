/*
 * Runnable that carries one proxied call. When it runs on the pool thread, it asks the provider
 * for params for this Api, then hands everything to VapClient.request.
 */
package com.jalnelix.vap.android;

class ApiTask implements Runnable {
    final ApiInvocationHandler handler;

    final AppId appId;
    final Api api;
    final Object target;
    final ApiCallback callback;


    ApiTask(final ApiInvocationHandler handler,
            final AppId appId,
            final Api api,
            final Object target,
            final ApiCallback callback) {
        this.handler = handler;
        this.appId = appId;
        this.api = api;
        this.target = target;
        this.callback = callback;
    }


    @Override
    public void run() {
        VapClient.request(appId, api, target, handler.provider.buildParams(api), callback);
    }

}
