/*
 * Turns calls on a dynamic proxy of an annotated service interface into VAP requests. Object
 * methods are answered from the proxy's identity; every other method reads its own Api annotation
 * and the interface's AppId annotation. A method returning a parameterized Observable gets an
 * Observable that sends the request on the io scheduler when subscribed, with the first argument
 * as the business argument. Any other return type expects an ApiCallback as the last argument,
 * sends the request on the shared executor of ApiServiceFactory and returns null.
 */
package com.jalnelix.tuwen.vap.widget;

import com.jalnelix.tuwen.utils.TypeUtils;
import com.jalnelix.vap.android.Api;
import com.jalnelix.vap.android.ApiCallback;
import com.jalnelix.vap.android.AppId;
import com.jalnelix.vap.android.ParamProvider;
import com.jalnelix.vap.android.VapClient;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

final class ApiInvocationHandler implements InvocationHandler {

    final Class serviceClass;
    final ParamProvider paramProvider;

    ApiInvocationHandler(Class service, ParamProvider client) {
        this.serviceClass = service;
        this.paramProvider = client;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

        // Methods declared by Object are answered locally.
        if (method.getDeclaringClass() == Object.class) {
            if ("equals".equals(method.getName())) {
                // Equality is identity, so a proxy is equal only to the same proxy instance.
                return proxy == args[0];
            }
            if ("hashCode".equals(method.getName())) {
                return System.identityHashCode(proxy);
            }
            // Proxies pass only equals, hashCode and toString from Object to the handler, so this
            // branch answers toString as the interface name plus the identity hash in hex.
            return serviceClass.getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
        }

        Api api = method.getAnnotation(Api.class);
        AppId appId = (AppId) serviceClass.getAnnotation(AppId.class);
        Type returnType = method.getGenericReturnType();
        Class returnCls = TypeUtils.getRawType(returnType);

        Observable rxObservable = null;
        if (returnCls == Observable.class) {
            if (returnType instanceof ParameterizedType) {
                // The first type argument is the parse target; for Observable<User> it is User,
                // which VapRequestObservable wraps in a type reference.
                Type builderType = TypeUtils.getTypeArgument(0, (ParameterizedType) returnType);
                Object bizArgument = null;
                if (args != null && args.length > 0)
                    bizArgument = args[0];
                rxObservable = Observable.create(new VapRequestObservable
                        .RequestBuilder()
                        .setType(builderType)
                        .setApi(api)
                        .setAppId(appId)
                        .setArgument(bizArgument)
                        .setClient(paramProvider)
                        .build())
                        .subscribeOn(Schedulers.io());
                return rxObservable;
            } else {
                // A raw Observable is rejected because without a type argument there is no type to
                // parse the response into.
                throw new IllegalArgumentException("return type 必须为 Parameterize Type");
            }
        } else {
            Object bizArgument = null;
            // The first argument counts as the business argument only when there are at least two,
            // so a method whose only parameter is the callback sends a null argument.
            if (args != null && args.length > 1) bizArgument = args[0];
            // The callback must be the last argument, so this branch requires at least one
            // argument.
            ApiCallback apiCallback = (ApiCallback) args[args.length - 1];
            Object finalBizArgument = bizArgument;
            // The request, including buildParams, runs on an executor thread, not the caller's;
            // the captured argument must be effectively final for the lambda.
            ApiServiceFactory.executor.submit(() -> VapClient.request(appId, api, finalBizArgument, paramProvider.buildParams(api), apiCallback));
        }
        // Reached only by the callback branch, where rxObservable is still null.
        return rxObservable;
    }


}
