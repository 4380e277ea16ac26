/*
 * Turns a worker-thread API result into a main-thread callback. onSuccess goes through
 * deliverSuccess and postSuccess to a SuccessTask. onError records the status on the response,
 * then handleStatus sorts it by code: code 2 with subcode 31 is queued with AuthRetryManager, and
 * other code 2 subcodes and codes 21003 or 21004 log out, schedule shouldRetry and post the error.
 * retryRequest re-sends a failed request with a RetryCallback that reports back through this same
 * instance.
 */
package com.qualator.network.vap.core;

import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;

import com.alibaba.fastjson.TypeReference;
import com.jalnelix.vap.android.ApiCallback;
import com.jalnelix.vap.android.Status;
import com.jalnelix.vap.android.VapClient;
import com.jalnelix.vap.android.http.Request;
import com.jalnelix.vap.android.http.Response;
import com.qualator.network.vap.core.configuration.AuthRetryManager;
import com.qualator.network.vap.util.TaskExecutor;

import java.lang.reflect.Type;

/**
 * Bridges worker-thread results to onSuccessOnUiThread and onErrorOnUiThread, and routes session
 * errors through AuthRetryManager.
 */
public abstract class VapCallback<T> extends ApiCallback<T> {

    public VapCallback(Class<T> clazz) {
        super(clazz);
    }

    @Deprecated
    public VapCallback(TypeReference<T> type) {
        super(type);
    }

    /**
     * Final, so a subclass cannot skip the main-thread hop; it overrides onSuccessOnUiThread
     * instead.
     */
    @Override
    @WorkerThread
    public final void onSuccess(Response request, T data) {
        deliverSuccess(request, data);
    }

    @Override
    @WorkerThread
    public final void onError(Response request, Status status) {
        // Stored before routing, so a Response that handleStatus queues for retry already carries
        // the status that failed it.
        request.setStatus(status);
        handleStatus(request, status);
    }

    @UiThread
    public abstract void onErrorOnUiThread(Response request, Status status);

    @UiThread
    public abstract void onSuccessOnUiThread(Response request, T data);

    /**
     * Reached through ShouldRetryTask, which deliverError posts with runOnMainThread;
     * ShouldRetryTask ignores the returned value.
     */
    @WorkerThread
    public boolean shouldRetry(Response response, Status status) {
        return false;
    }

    /**
     * Always returns false, so every caller in handleStatus and RetryCallback goes on to postError
     * as well as scheduling shouldRetry.
     */
    public final boolean deliverError(Response response, Status status) {
        TaskExecutor.runOnMainThread(new ShouldRetryTask(this, response, status));
        return false;
    }

    public final void postSuccess(Response response, T data) {
        TaskExecutor.runOnMainThread(new SuccessTask(this, response, data));
    }

    public final void postError(Response response, Status status) {
        TaskExecutor.runOnMainThread(new ErrorTask(this, response, status));
    }

    /**
     * Appends fresh params from the configured provider to the original Request and opens a new
     * call through VapClient's current response factory. The call is handled by a RetryCallback
     * that reuses this callback's parsing setup and falls back to VapClient.getCallbackType when
     * getType is null. Any exception, such as one from a null configuration before init, is
     * reported on the original failed response as status -140000 with the exception message.
     */
    public final void retryRequest(Response failed, Status status) {
        Request request = failed.getRequest();
        try {
            Request r = VapClient.appendContext(
                    request,
                    VapCore.getInstance().getConfiguration().getParamsProvider().buildParams(null));
            Response request1 = VapClient.getResponseFactory().newCall(r);
            request1.setRequest(r);
            Type type = getType();
            RetryCallback callback = new RetryCallback(this, getClazz(), getHandler(), getTypeReference(), type == null ? VapClient.getCallbackType(this) : type);
            VapClient.handleResponse(request1, callback);
        } catch (Exception e) {
            e.printStackTrace();
            Status retryStatus = new Status();
            retryStatus.setCode(-140000);
            retryStatus.setMessage(String.format("retry request error %s", e.getMessage()));
            postError(failed, retryStatus);
        }
    }

    /**
     * Adds no logic of its own; onSuccess reaches the main thread through this and postSuccess.
     */
    public final void deliverSuccess(Response response, T data) {
        postSuccess(response, data);
    }

    // delegate status code about session
    @WorkerThread
    private void handleStatus(final Response request, final Status status) {
        // For example, code 2 with subcode 31 is queued and reports nothing yet; code 2 with
        // subcode 7 logs out and then reaches onErrorOnUiThread; code 500 goes straight to
        // postError.
        if (status.getCode() == 2) {

            if (status.getSubCode() == 31) {
                // someone before myself has got the sessionInvalid error message, so enqueue retry assignment
                AuthRetryManager.enqueueRetry(request, this);
            } else {
                AuthRetryManager.logout();
                boolean handled = deliverError(request, status);
                if (!handled) {
                    postError(request, status);
                }
            }

        } else if (status.getCode() == 21003 || status.getCode() == 21004) {
            AuthRetryManager.logout();
            boolean handled = deliverError(request, status);
            if (!handled) {
                postError(request, status);
            }
        } else {
            postError(request, status);
        }
    }
}
