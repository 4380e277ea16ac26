/*
 * Completes the wait in refreshTokenSync: each outcome sets the shared flag, releases the latch
 * and then notifies LoginManager's refresh listeners. On success the response first goes through
 * notifyLoginSuccess, which stores it.
 */
package com.jalnelix.login;

import com.jalnelix.login.model.response.LoginResponse;
import com.jalnelix.login.callback.ResponseCallback;
import com.jalnelix.vap.android.Status;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

class RefreshCallback implements ResponseCallback {

    final LoginManager manager;
    final AtomicBoolean success;
    final CountDownLatch latch;

    RefreshCallback(LoginManager manager, AtomicBoolean success, CountDownLatch latch) {
        this.manager = manager;
        this.success = success;
        this.latch = latch;
    }

    /**
     * The flag is set before notifying and countDown sits in finally, so the waiting thread is
     * released with true even if a login callback throws. Refresh listeners run only if the
     * notification returns normally.
     */
    @Override
    public void onSuccess(Object o) {
        success.set(true);
        try {
            manager.notifyLoginSuccess((LoginResponse) o);
        } finally {
            latch.countDown();
        }
        for (LoginManager.RefreshListener listener : manager.refreshListeners) {
            if (listener != null) {
                listener.onRefreshSuccess();
            }
        }
    }

    @Override
    public void onFailure(Status failure) {
        success.set(false);
        latch.countDown();
        for (LoginManager.RefreshListener listener : manager.refreshListeners) {
            if (listener != null) {
                listener.onRefreshFailure(failure);
            }
        }
        // The failure is reported as a "refreshToken" event after the listeners, using the Status
        // text as label.
        manager.commitExceptionEvent("refreshToken", failure.toString());
    }
}
