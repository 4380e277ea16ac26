/*
 * Image pipeline cancellation hook for one OkHttp call. It cancels inline when the request arrives
 * off the main thread; otherwise it hands the cancel to the fetcher's cancellation executor.
 */
package com.qualator.wdimage.imagelib.fetch;

import android.os.Looper;

import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;

import okhttp3.Call;

class CancelCallbacks extends BaseProducerContextCallbacks {
    final WdOkHttpNetworkFetcher fetcher;
    final Call call;

    CancelCallbacks(WdOkHttpNetworkFetcher fetcher,Call call) {
        this.fetcher = fetcher;
        this.call = call;
    }

    @Override
    public void onCancellationRequested() {
        // A thread without a looper has a null myLooper, which also takes the inline branch.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            this.call.cancel();
        } else {
            fetcher.cancellationExecutor.execute(new CancelCallRunnable(this));
        }
    }

}
