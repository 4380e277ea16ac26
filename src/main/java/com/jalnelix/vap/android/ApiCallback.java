/*
 * Base class for callers of proxied api methods: the subclass gets the parsed body in onSuccess or
 * a Status in onError. The fields describe how the body should be typed. Each constructor fills
 * only some of clazz, typeReference, handler and type, and leaves the rest null, so code that
 * reads the getters must handle null.
 */
package com.jalnelix.vap.android;

import com.alibaba.fastjson.TypeReference;
import com.jalnelix.android.lib.adaptee.ResponseHandler;
import com.jalnelix.vap.android.http.Response;

import java.lang.reflect.Type;

/**
 * http api 的回调，参考{@link FailureCallback}
 * 返回数据的类型可以用Class或TypeReference指定
 */
public abstract class ApiCallback<T> {
    /**
     * http请求成功回调
     *
     * @param response 响应meta信息
     * @param body     响应body
     */
    public abstract void onSuccess(final Response response, final T body);

    /**
     * http请求失败回调
     *
     * @param status   错误信息
     */
    public abstract void onError(final Response response, final Status status);

    private Class<T> clazz;

    private ResponseHandler<T> handler;

    private TypeReference<T> typeReference;

    public final Class<T> getClazz() {
        return clazz;
    }

    public final ResponseHandler<T> getHandler() {
        return handler;
    }

    @Deprecated
    public TypeReference<T> getTypeReference() {
        return typeReference;
    }

    private Type type;

    public Type getType() {
        return type;
    }

    /**
     * Leaves every type hint null.
     */
    public ApiCallback() {
    }

    /**
     * 构造一个回调，用于http请求返回的parser使用
     */
    public ApiCallback(final Class<T> clazz) {
        this.clazz = clazz;
    }

    /**
     * 构造一个回调，用于http请求返回的parser使用
     */
    public ApiCallback(final TypeReference<T> typeReference) {
        this.typeReference = typeReference;
    }

    /**
     * Sets all four type hints at once; any of them may be passed as null.
     */
    public ApiCallback(
            final Class<T> clazz, final ResponseHandler<T> handler, final TypeReference<T> typeReference, final Type type) {
        this.clazz = clazz;
        this.handler = handler;
        this.typeReference = typeReference;
        this.type = type;
    }

}
