/*
 * Callback used by UtEventReporter.sendEventFast. A non-null LogRecord is encoded and passed
 * straight to UtManager.sendNow rather than handleEvent, so whatever handleEvent applies is
 * skipped. Null results are ignored.
 */
package com.jalnelix.android.lib.ut;

import android.content.Context;

import com.jalnelix.android.lib.ut.bean.LogRecord;
import com.jalnelix.android.lib.ut.storage.ResultCallback;

class ReportBeanFastCallback implements
        ResultCallback<LogRecord> {

    final UtEventReporter reporter;

    final Context context;

    ReportBeanFastCallback(UtEventReporter reporter,
                           Context context) {
        this.reporter = reporter;
        this.context = context;
    }

    @Override
    public void onResult(LogRecord result) {
        if (result != null) {
            UtManager.getInstance(context).sendNow(result.encode());
        }
    }

}
