/*
 * Performs one VAP request each time an Observable built on it is subscribed, and routes the
 * response through VapResponseCallback to that subscriber's emitter. Instances are made only
 * through RequestBuilder, which fills the private fields and checks that type, api and client are
 * set before handing the object out. ReturnTypeReference carries the generic return type found at
 * runtime so the callback can parse the response into it.
 */
package com.jalnelix.tuwen.vap.widget;

import com.alibaba.fastjson.TypeReference;
import com.jalnelix.vap.android.Api;
import com.jalnelix.vap.android.AppId;
import com.jalnelix.vap.android.ParamProvider;
import com.jalnelix.vap.android.VapClient;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;

import java.lang.reflect.Type;

public class VapRequestObservable implements ObservableOnSubscribe<Object> {

    private TypeReference typeReference;
    private Api api;
    private AppId appId;
    private Object argument;
    private ParamProvider client;

    private VapRequestObservable() {
    }

    @Override
    public void subscribe(@NonNull ObservableEmitter<Object> e) throws Exception {
        // A new callback is bound to each emitter, so every subscription sends its own request.
        VapResponseCallback callback = new VapResponseCallback(this, typeReference, e);
        // buildParams runs at subscribe time on the subscribing thread, which is an io thread when
        // the Observable comes from ApiInvocationHandler.
        VapClient.request(appId, api, argument, client.buildParams(api), callback);
    }

    /**
     * The declared String type argument has no effect where getType is called, because getType
     * returns the type given to the constructor.
     */
    static class ReturnTypeReference extends TypeReference<String> {

        // 实现泛型返回
        private Type type;

        public ReturnTypeReference(Type type) {
            this.type = type;
        }

        @Override
        public Type getType() {
            return type;
        }
    }

    public static class RequestBuilder {

        /**
         * Every setter changes this one instance, and build returns it, so a setter called after
         * build also changes the built object.
         */
        private final VapRequestObservable request = new VapRequestObservable();

        public RequestBuilder setType(Type type) {
            request.typeReference = new ReturnTypeReference(type);
            return this;
        }

        public RequestBuilder setApi(Api api) {
            request.api = api;
            return this;
        }

        public RequestBuilder setArgument(Object argument) {
            request.argument = argument;
            return this;
        }

        public RequestBuilder setAppId(AppId appId) {
            request.appId = appId;
            return this;
        }

        public RequestBuilder setClient(ParamProvider client) {
            request.client = client;
            return this;
        }

        public VapRequestObservable build() {
            if (!isComplete()) {
                throw new IllegalArgumentException("request args check failure");
            }
            return request;
        }

        private boolean isComplete(){
            // appId and argument are not checked and may be null.
            return request.typeReference != null && request.client != null && request.api != null;
        }
    }
}
