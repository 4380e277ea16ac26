/*
 * Passes the log entries that LogCache loads for UtManager.flushPending on to
 * UtManager.scheduleRecords, which posts one delayed upload per entry that checks for Wi-Fi before
 * sending.
 */
package com.jalnelix.android.lib.ut;

import com.jalnelix.android.lib.ut.cache.LogCache;
import com.jalnelix.android.lib.ut.cache.LogEntries;

import java.util.List;

class BatchCallback implements LogCache.LogCallback<LogEntries.Entry> {

    final UtManager owner;

    BatchCallback(UtManager owner) {
        this.owner = owner;
    }

    @Override
    public void onLogsLoaded(List<LogEntries.Entry> records) {
        owner.scheduleRecords(records);
    }

}
