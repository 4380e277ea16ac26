/*
 * Receives a millisecond timestamp. When it is older than the configured reset window, it reports
 * the old session, starts a new one and reports a launch, in that order.
 */
package com.jalnelix.android.lib.ut;

import android.content.Context;

import com.jalnelix.android.lib.ut.storage.ResultCallback;

class ExpireCheckCallback implements ResultCallback<Long> {

    final PageTracker owner;

    final Context context;

    ExpireCheckCallback(PageTracker owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onResult(Long result) {
        // Example: with a window of 1,800,000 ms, a time 2,000,000 ms old restarts the session; a
        // result of zero is skipped.
        if (result != 0 && System.currentTimeMillis() - result > UtConfig
                .getInstance().getResetSessionMillis()) {
            owner.reportSession(context, result);
            owner.initSession(context);
            owner.reportLaunch();
        }
    }

}
