/*
 * Callback that UtEventReporter.sendEvent gives to ReportUtil. A non-null LogRecord goes to
 * UtManager.handleEvent, unlike the fast variant, which encodes and sends it immediately. Null is
 * ignored.
 */
package com.jalnelix.android.lib.ut;

import android.content.Context;

import com.jalnelix.android.lib.ut.bean.LogRecord;
import com.jalnelix.android.lib.ut.storage.ResultCallback;

class ReportBeanCallback implements ResultCallback<LogRecord> {

    final UtEventReporter reporter;

    final Context context;

    ReportBeanCallback(UtEventReporter reporter, Context context) {
        this.reporter = reporter;
        this.context = context;
    }

    @Override
    public void onResult(LogRecord result) {
        if (result != null) {
            UtManager.getInstance(context).handleEvent(result);
        }
    }

}
