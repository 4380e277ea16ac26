/*
 * Receives the outcome of a request that VapCallback.retryRequest re-sent, and reports it back
 * through the original callback. A success goes to the owner's postSuccess, and an error goes
 * through a routing table much like the owner's handleStatus.
 */
package com.qualator.network.vap.core;

import com.alibaba.fastjson.TypeReference;
import com.jalnelix.android.lib.adaptee.ResponseHandler;
import com.jalnelix.vap.android.ApiCallback;
import com.jalnelix.vap.android.Status;
import com.jalnelix.vap.android.http.Response;
import com.qualator.network.vap.core.configuration.AuthRetryManager;

import java.lang.reflect.Type;

class RetryCallback extends ApiCallback {

    final VapCallback owner;

    /**
     * Takes the class, handler, type reference and type from the original callback, so the retried
     * response is parsed the same way as the first attempt.
     */
    RetryCallback(VapCallback callback, Class clazz, ResponseHandler handler, TypeReference type, Type type1) {
        super(clazz, handler, type, type1);
        owner = callback;
    }

    @Override
    public void onSuccess(Response request, Object data) {
        owner.postSuccess(request, data);
    }

    @Override
    public void onError(Response request, Status status) {
        // Same routing as VapCallback.handleStatus except for subcode 31, which is posted as an
        // error instead of enqueued, so a retried request never re-enters AuthRetryManager's queue
        // from here.
        if (status.getCode() == 2) {
            if (status.getSubCode() != 31) {
                AuthRetryManager.logout();
                boolean handled = owner.deliverError(request, status);
                if (!handled) {
                    owner.postError(request, status);
                }
            } else {
                owner.postError(request, status);
            }
        } else if (status.getCode() == 21003 || status.getCode() == 21004) {
            AuthRetryManager.logout();
            boolean handled = owner.deliverError(request, status);
            if (!handled) {
                owner.postError(request, status);
            }
        } else {
            owner.postError(request, status);
        }
    }
}
