/*
 * Wraps a caller's callback around a token report, updating PushRouter's shared state before
 * forwarding the outcome.
 */
package com.fenvolin.lib.push;

import android.content.Context;

import java.util.List;

final class TokenReportCallback implements PushTokenCallback {

    final Context context;
    final PushTokenCallback callback;
    final List channels;

    TokenReportCallback(Context context, PushTokenCallback callback, List channels) {
        this.context = context;
        this.callback = callback;
        this.channels = channels;
    }

    @Override
    public void onSuccess() {
        // Success sets the flag and timestamp that ReportTokenTask uses to skip or hold back the
        // next report.
        PushRouter.tokenReported = true;
        PushPrefs.putLong(context, "key_lost_report_token", System.currentTimeMillis());
        if (callback != null) {
            callback.onSuccess();
        }
        PushRouter.logger.debug("report token success");
    }

    @Override
    public void onError(String errorMsg) {
        // Clearing the flag means the next equal list is no longer skipped as a repeat; the
        // manager hears of the error only while the network is available, but the caller's
        // callback always does.
        PushRouter.tokenReported = false;
        if (PushHelper.isNetworkAvailable(context)) {
            PushManager pushManager = PushManager.getInstance(context);
            pushManager.dispatchTokenError(channels, errorMsg);
            PushRouter.logger.error("report token error" + ":[" + errorMsg + "]");
        }
        if (callback != null) {
            callback.onError(errorMsg);
        }
    }
}
