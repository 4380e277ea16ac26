/*
 * Runs one token refresh off the calling thread, replaying the queued requests on success or
 * failing them all through onAuthStatus otherwise.
 */
package com.qualator.network.vap.core.configuration;

import com.jalnelix.android.lib.adaptee.AccountAdaptee;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.VapCore;

final class RefreshTokenTask implements Runnable {

    final AccountAdaptee accountAdapter;

    RefreshTokenTask(final AccountAdaptee accountAdapter) {
        this.accountAdapter = accountAdapter;
    }

    @Override
    public void run() {
        if (accountAdapter.refreshToken(VapCore.getInstance().getContext())) {
            AuthRetryManager.retryPending();
        } else {
            AuthRetryManager.onAuthStatus(null, new Status(2, 31, "token刷新失败", "token刷新失败"));
        }
        // Stamped after failures too, so any finished attempt blocks a new refresh for two
        // seconds; the flag is cleared last.
        AuthRetryManager.lastRefreshMillis = System.currentTimeMillis();
        AuthRetryManager.refreshing.set(false);
    }
}
