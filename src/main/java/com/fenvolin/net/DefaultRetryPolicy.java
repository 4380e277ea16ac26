package com.fenvolin.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenvolin.net.request.Request;
import com.fenvolin.net.excepiton.RequestError;
import com.fenvolin.net.excepiton.TimeoutError;

/**
 * The default retry policy.
 */
public class DefaultRetryPolicy implements RetryHandler {

    /** The current timeout in milliseconds. */
    private int timeoutMs;

    /** The current retry count. */
    private int retryCount;

    /** The maximum number of retries. */
    private final int maxRetries;

    /**
     * Constructs a new retry policy with an initial timeout of 15 seconds.
     */
    public DefaultRetryPolicy() {
        this(15000, 0);
    }

    /**
     * Constructs a new retry policy.
     * @param initialTimeoutMs The initial timeout for the policy.
     */
    public DefaultRetryPolicy(int initialTimeoutMs) {
        this(initialTimeoutMs, 0);
    }


    /**
     * Constructs a new retry policy.
     * @param initialTimeoutMs The initial timeout for the policy.
     * @param maxRetries The maximum number of retries.
     */
    public DefaultRetryPolicy(int initialTimeoutMs, int maxRetries) {
        this.timeoutMs = initialTimeoutMs;
        this.maxRetries = maxRetries;
    }

    private int getRetryCount() {
        return retryCount;
    }

    @Override
    public void retry(Request req, RequestError error) throws RequestError {
        // Only timeouts are retried. Any other error is rethrown at once.
        if (!(error instanceof TimeoutError)) {
            // only timeout error will retry
            throw error;
        }

        retryCount++;
        // Every retry doubles the timeout, e.g. 15000, then 30000, then 60000. The count and
        // timeout stay on this instance and are never reset.
        timeoutMs *= 2;
        // With the default maxRetries of 0, the first timeout is rethrown.
        if (getRetryCount() > maxRetries || !isNetworkAvailable()) {
            throw error;
        }
    }

    @Override
    public void beforeRequest(Request req) {
    }

    private static boolean isNetworkAvailable() {
        Context ctx = AppContext.getContext();
        if (ctx != null) {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            return ni != null && (ni.isAvailable() || ni.isConnected());
        }
        // With no context the network is assumed to be up, so retrying is not blocked.
        return true;
    }
}
