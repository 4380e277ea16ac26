/*
 * Adapts VAP SimpleCallback results onto an Rx emitter. A non-null parsed result is emitted before
 * completion, so a null result gives an empty Observable that just completes. Errors reach the
 * subscriber as VapNetException carrying the status.
 */
package com.jalnelix.tuwen.vap.widget;

import com.alibaba.fastjson.TypeReference;
import com.jalnelix.login.LoginManager;
import com.jalnelix.tuwen.app.TuWenApp;
import com.jalnelix.vap.android.Status;
import com.jalnelix.vap.android.http.Response;
import com.qualator.network.vap.core.SimpleCallback;
import com.qualator.network.vap.util.TaskExecutor;

import io.reactivex.ObservableEmitter;

class VapResponseCallback extends SimpleCallback<Object> {

    final VapRequestObservable request;
    final ObservableEmitter emitter;

    VapResponseCallback(VapRequestObservable request, TypeReference typeReference, ObservableEmitter emitter) {
        super(typeReference);
        this.request = request;
        this.emitter = emitter;
    }

    /**
     * Always starts the login flow on the main thread and declines the retry, so the request ends
     * there.
     */
    @Override
    public boolean shouldRetry(Response response, Status status) {
        // 跳转登陆
        TaskExecutor.runOnMainThread(() -> LoginManager.getInstance().startLogin(TuWenApp.getInstance()));
        return false;
    }

    @Override
    public void handleSuccess(Object o) {
        if (o != null) {
            emitter.onNext(o);
        }
        emitter.onComplete();
    }

    @Override
    public void handleError(Status status) {
        emitter.onError(new VapNetException(status));
    }
}
