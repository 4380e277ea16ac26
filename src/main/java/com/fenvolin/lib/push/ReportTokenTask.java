/*
 * Executor task that decides whether a token list is actually sent. After a success it skips an
 * unforced report of an equal list. Otherwise it lets a report through only when forced or when
 * 432000000 ms (five days) have passed since key_lost_report_token, which TokenReportCallback
 * stamps on success.
 */
package com.fenvolin.lib.push;

import android.content.Context;

import java.util.List;
import java.util.Map;

final class ReportTokenTask implements Runnable {

    final List channels;
    final boolean forceReport;
    final Context context;
    final Map extras;
    final PushTokenCallback callback;

    ReportTokenTask(List channels, boolean forceReport, Context context, Map extras, PushTokenCallback callback) {
        this.channels = channels;
        this.forceReport = forceReport;
        this.context = context;
        this.extras = extras;
        this.callback = callback;
    }

    @Override
    public void run() {
        // channels may be null when a forced report finds no stored tokens.
        PushRouter.logger.debug("start to report token " + channels);
        if (PushRouter.isTokenReported() && PushRouter.lastReportedChannels != null
                && PushRouter.lastReportedChannels.equals(channels) && !forceReport) {
            PushRouter.logger.debug("Two reported data consistent, ignored");
        } else {
            // The last list is recorded only when the throttle below lets the report through.
            long lastReportedTime = PushPrefs.getLong(context, "key_lost_report_token");
            // For example, an unforced report of a changed list, with the last success stamped
            // 1000 ms ago, is still held back until the five days have passed.
            if (forceReport || Math.abs(System.currentTimeMillis() - lastReportedTime) >= 432000000L) {
                PushRouter.setLastReportedChannels(channels);
                PushRouter.doReportToken(context, extras, callback, (List<PushToken>) channels);
            }
        }
    }
}
