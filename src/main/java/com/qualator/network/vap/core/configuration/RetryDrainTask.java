package com.qualator.network.vap.core.configuration;

import android.util.Pair;

import com.jalnelix.vap.android.http.Response;
import com.qualator.network.vap.core.VapCallback;

/**
 * Retries every queued request on the current thread until the queue is empty, including entries
 * added while it runs.
 */
final class RetryDrainTask implements Runnable {
    @Override
    public void run() {
        Pair<Response, ? extends VapCallback<?>> needRetry = null;
        while ((needRetry = AuthRetryManager.pendingRetries.poll()) != null) {
            needRetry.second.retryRequest(needRetry.first, needRetry.first.getStatus());
        }
    }
}
