/*
 * PageTracker callback that forwards each non-null LogRecord to UtManager.handleEvent. It holds no
 * context of its own, so it resolves UtManager through the application in ApplicationHolder when
 * the result arrives.
 */
package com.jalnelix.android.lib.ut;

import com.jalnelix.android.lib.ut.bean.LogRecord;
import com.jalnelix.android.lib.ut.storage.ResultCallback;
import com.jalnelix.android.lib.ut.util.ApplicationHolder;

class StatBeanCallback implements
        ResultCallback<LogRecord> {

    final PageTracker owner;

    StatBeanCallback(PageTracker owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(LogRecord result) {
        if (result != null) {
            UtManager.getInstance(ApplicationHolder.getApplication())
                    .handleEvent(result);
        }
    }

}
