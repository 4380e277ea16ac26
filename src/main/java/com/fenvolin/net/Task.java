/*
 * Runs one request and reports to every callback attached to it, including those merged in from
 * duplicate tasks. run calls onStart, sends the request, follows at most one redirect and retries
 * timeouts, then reads the whole body. Each callback then parses the body and gets cancel, success
 * or failure. Any exception becomes a RequestError for all callbacks, and the task always marks
 * itself done and leaves TaskQueue before onFinish.
 */
package com.fenvolin.net;

import com.fenvolin.net.excepiton.RequestError;
import com.fenvolin.net.excepiton.TimeoutError;
import com.fenvolin.net.handler.Callback;
import com.fenvolin.net.request.Request;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs one request: sends it (following a redirect, retrying a timeout per the retry policy) and
 * hands the answer to its callback and to those of requests merged into it.
 */
class Task implements Runnable {
    private final Request request;
    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();
    private final RetryHandler retryPolicy = new DefaultRetryPolicy();
    private volatile boolean done;
    /**
     * Set when run starts and null before, so isInterrupted reads false for a task not yet
     * running.
     */
    private volatile Thread thread;

    Task(Request request, Callback callback) {
        this.request = request;
        this.callbacks.add(callback);
    }

    Request getRequest() {
        return request;
    }

    boolean isDone() {
        return done;
    }

    boolean isInterrupted() {
        Thread running = thread;
        return running != null && running.isInterrupted();
    }

    void merge(Task task) {
        // Copy-on-write list: a merge during one of run's loops is not seen by that loop, only by
        // later ones.
        callbacks.addAll(task.callbacks);
    }

    @Override
    public void run() {
        thread = Thread.currentThread();
        for (Callback callback : callbacks) {
            callback.onStart();
        }
        try {
            HttpResponse response = send(request);
            int code = response.getStatusLine().getStatusCode();
            if (code >= 300 && code < 400) {
                // Only the first callback's interceptor decides the redirect, and only one hop is
                // taken; a null result keeps the 3xx response, which is then reported as a
                // failure.
                Request next = callbacks.get(0).getInterceptor().intercept(response);
                if (next != null) {
                    response = send(next);
                    code = response.getStatusLine().getStatusCode();
                }
            }
            Header[] headers = response.getAllHeaders();
            HttpEntity entity = response.getEntity();
            byte[] body = new byte[0];
            if (entity != null) {
                try (InputStream in = entity.getContent()) {
                    if (in != null) {
                        // The body is read fully into memory once, so each callback gets its own
                        // stream over the same bytes.
                        body = in.readAllBytes();
                    }
                }
            }
            TaskHandle handle = new TaskHandle(this);
            for (Callback callback : callbacks) {
                Object content = callback.parseResponse(request, headers, new ByteArrayInputStream(body), body.length, handle);
                // Checked after each parse, so a cancellation that lands mid-loop sends onCancel
                // to the remaining callbacks.
                if (handle.isCancelled()) {
                    callback.onCancel();
                } else if (code >= 200 && code < 300) {
                    callback.onSuccess(request, code, headers, content);
                } else {
                    callback.onFailure(request, code, headers, content, new RequestError("http code " + code));
                }
            }
        } catch (Exception e) {
            // An exception that is already a RequestError keeps its type; others are wrapped with
            // their message, which is "null" when they have none.
            RequestError error = e instanceof RequestError ? (RequestError) e : new RequestError(String.valueOf(e.getMessage()), e);
            for (Callback callback : callbacks) {
                callback.onRequestError(error);
                callback.onFailure(request, 0, null, null, error);
            }
        } finally {
            done = true;
            // In finally, so the task is marked done and removed from the queue whether the
            // request succeeded, failed or threw.
            TaskQueue.remove(this);
            for (Callback callback : callbacks) {
                callback.onFinish();
            }
        }
    }

    private HttpResponse send(Request req) throws Exception {
        // beforeRequest runs once per send, not once per retry.
        retryPolicy.beforeRequest(req);
        while (true) {
            try {
                return NetClient.createStack().execute(req);
            } catch (SocketTimeoutException e) {
                // The loop ends only with a response or an exception, so after a timeout it sends
                // again until retry throws; any other exception leaves at once.
                retryPolicy.retry(req, new TimeoutError("request timed out", e));
            }
        }
    }
}
