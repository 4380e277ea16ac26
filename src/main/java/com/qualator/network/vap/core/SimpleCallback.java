/*
 * Narrows VapCallback for callers that need only the status or only the data: the two UI-thread
 * hooks are final, drop the Response, and forward to handleError or handleSuccess.
 */
package com.qualator.network.vap.core;

import android.support.annotation.UiThread;

import com.alibaba.fastjson.TypeReference;
import com.jalnelix.vap.android.Status;
import com.jalnelix.vap.android.http.Response;

public abstract class SimpleCallback<T> extends VapCallback<T> {

    public SimpleCallback() {
        // The cast selects the Class overload over the TypeReference one; a bare null would match
        // both constructors and not compile.
        super((Class<T>) null);
    }

    @Deprecated
    public SimpleCallback(TypeReference<T> type) {
        super(type);
    }

    @Override
    @UiThread
    public final void onErrorOnUiThread(Response request, Status status) {
        handleError(status);
    }

    @Override
    @UiThread
    public final void onSuccessOnUiThread(Response request, T data) {
        handleSuccess(data);
    }

    @UiThread
    public abstract void handleError(Status status);

    @UiThread
    public abstract void handleSuccess(T t);
}
