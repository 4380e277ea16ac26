/*
 * Receives OkHttp's asynchronous result for one image request and relays it to the pipeline's
 * NetworkFetcher.Callback, reporting through the owning fetcher. A non-successful response is
 * closed and sent to onFetchError with its HTTP status code as the code. A successful one streams
 * its body to the pipeline and then records success with the content length. An exception while
 * handing over the body, or a transport failure, also goes to onFetchError, which chooses between
 * cancellation and failure.
 */
package com.qualator.wdimage.imagelib.fetch;

import android.net.Uri;
import android.os.SystemClock;

import com.facebook.common.logging.FLog;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.producers.NetworkFetcher;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

class FetchCallback implements Callback {
    final WdOkHttpNetworkFetcher fetcher;
    final OkHttpNetworkFetcher.OkHttpNetworkFetchState fetchState;
    final NetworkFetcher.Callback callback;
    final Uri uri;

    FetchCallback(WdOkHttpNetworkFetcher fetcher,OkHttpNetworkFetcher.OkHttpNetworkFetchState fetchState,NetworkFetcher.Callback callback,Uri uri){
        this.fetcher = fetcher;
        this.fetchState = fetchState;
        this.callback = callback;
        this.uri = uri;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The final request URL after any redirects OkHttp followed; it is reported next to the
        // original uri.
        String responseUri = response.request().url().toString();
        ResponseBody responseBody = null;
        // Stamped before the status check, so failed responses also get a response time.
        fetchState.responseTime = SystemClock.elapsedRealtime();
        if (!response.isSuccessful()) {
            response.close();
            fetcher.onFetchError(call, new IOException(
                            "Unexpected HTTP code and message is :" + response.message()),
                    String.valueOf(response.code()),callback, uri.toString(), responseUri);
            return;
        }
        try {
            responseBody = response.body();
            long contentLength = responseBody.contentLength();
            // OkHttp gives -1 for an unknown length; it is clamped to 0 before being passed on as
            // the expected size.
            if (contentLength < 0) {
                contentLength = 0;
            }
            // The body is closed in the finally block once onResponse returns, so the stream must
            // be consumed within this call.
            callback.onResponse(responseBody.byteStream(), (int) contentLength);
            fetcher.onFetchSuccess(fetchState,(int) contentLength, uri.toString(), responseUri);
        } catch (Exception e) {
            // Exceptions on this path carry an empty code, unlike the status-code path above.
            fetcher.onFetchError(call, e, "", callback, uri.toString(), responseUri);
        } finally {
            try {
                if (responseBody != null) {
                    responseBody.close();
                }
            } catch (Exception e) {
                FLog.w("WdOkHttpNetworkFetch", "Exception when closing response body", e);
            }
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // No response exists here, so the URL comes from the call's own request.
        String responseUri = call.request().url().toString();
        fetcher.onFetchError(call, e, "", callback, uri.toString(), responseUri);
    }
}
