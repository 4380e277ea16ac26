/*
 * PageTracker callback that passes each non-null LogRecord to UtManager.handleEvent, using the
 * context captured at creation. Null results produce no call, the same as the persist callback.
 */
package com.jalnelix.android.lib.ut;

import android.content.Context;

import com.jalnelix.android.lib.ut.bean.LogRecord;
import com.jalnelix.android.lib.ut.storage.ResultCallback;

class SaveBeanCallback implements
        ResultCallback<LogRecord> {

    final PageTracker owner;

    final Context context;

    SaveBeanCallback(PageTracker owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onResult(LogRecord result) {
        if (result != null) {
            UtManager.getInstance(context).handleEvent(result);
        }
    }

}
