/*
 * Fetches images over OkHttp for the image pipeline and reports each outcome. fetch stamps
 * submitTime and builds a GET that OkHttp's cache must not store, with the User-Agent from
 * ImageEventReporter. It registers CancelCallbacks so pipeline cancellation cancels the call, then
 * enqueues it with a FetchCallback. That callback comes back through onFetchSuccess or
 * onFetchError, which turn the result into pipeline callbacks and ImageEventReporter events. Those
 * events are keyed by the value ImageCenter's URL map holds for the requested URI.
 */
package com.qualator.wdimage.imagelib.fetch;

import android.net.Uri;
import android.os.SystemClock;

import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.qualator.wdimage.imagelib.ImageCenter;
import com.qualator.wdimage.imagelib.util.ImageEventReporter;

import java.util.concurrent.Executor;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 继承{@link OkHttpNetworkFetcher}，请求时设置User-Agent并上报图片加载事件
 */
public class WdOkHttpNetworkFetcher extends OkHttpNetworkFetcher {
    private final OkHttpClient okHttpClient;
    Executor cancellationExecutor;

    public WdOkHttpNetworkFetcher(OkHttpClient okHttpClient) {
        super(okHttpClient);
        this.okHttpClient = okHttpClient;
        // Reuses the client's dispatcher thread pool, so cancels requested on the main thread run
        // on OkHttp's own threads.
        this.cancellationExecutor = okHttpClient.dispatcher().executorService();
    }

    @Override
    public void fetch(
            final OkHttpNetworkFetchState fetchState,
            final NetworkFetcher.Callback callback) {
        // Start of the elapsed time that onFetchSuccess reports.
        fetchState.submitTime = SystemClock.elapsedRealtime();
        final Uri uri = fetchState.getUri();
        Request request = new Request.Builder()
                .cacheControl(new CacheControl.Builder().noStore().build())
                .removeHeader("User-Agent")
                .addHeader("User-Agent", ImageEventReporter.getUserAgent())
                .url(uri.toString())
                .get()
                .build();

        final Call call = okHttpClient.newCall(request);

        // Registered before enqueue so a cancellation that arrives while the call is still queued
        // also cancels it.
        fetchState.getContext().addCallbacks(new CancelCallbacks(this,call));

        call.enqueue(new FetchCallback(this,fetchState,callback,uri));
    }

    /**
     * 上报图片错误事件
     * @param call okhttp call
     * @param exception 异常
     * @param callback 回调
     */
    final void onFetchError(Call call, Exception exception, String code,
                                   final NetworkFetcher.Callback callback, String requestUri, String responseUri) {
        // An error on a cancelled call becomes a pipeline cancellation and a cache-status event,
        // not a failure and error event.
        if (call.isCanceled()) {
            callback.onCancellation();
            ImageEventReporter.reportCacheStatus(ImageCenter.getInstance().getUrlMap().get(requestUri), responseUri);
        } else {
            callback.onFailure(exception);
            // The code is the HTTP status string for unsuccessful responses and empty for
            // exceptions.
            ImageEventReporter.reportEvent(ImageCenter.getInstance().getUrlMap().get(requestUri), responseUri, code, exception.getMessage());
        }
    }

    /**
     * 上报图片请求成功
     * @param fetchState 请求
     * @param responseBody 返回内容长度
     * @param requestUri 请求uri
     * @param responseUri 返回的uri
     */
    final void onFetchSuccess(OkHttpNetworkFetchState fetchState,int responseBody,
                                     String requestUri, String responseUri) {
        fetchState.fetchCompleteTime = SystemClock.elapsedRealtime();
        // Reports byte length, duration and code "0"; e.g. submitTime 1000 and completion 1350
        // give duration 350 ms on the elapsedRealtime clock.
        ImageEventReporter.reportPageEvent(String.valueOf(responseBody),
                String.valueOf(fetchState.fetchCompleteTime - fetchState.submitTime),
                ImageCenter.getInstance().getUrlMap().get(requestUri), responseUri, "0");
    }
}
