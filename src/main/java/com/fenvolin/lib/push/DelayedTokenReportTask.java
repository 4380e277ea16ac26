/*
 * Runnable that, when run later, forces a token report for the stored context through PushRouter.
 */
package com.fenvolin.lib.push;

import android.content.Context;

final class DelayedTokenReportTask implements Runnable {

    final Context context;

    DelayedTokenReportTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        PushRouter.reportToken(context, true);
    }
}
