/*
 * Removes every stored log row whose time is earlier than the deadline, in milliseconds since the
 * epoch, in one transaction. Failures are logged and rolled back.
 */
package com.jalnelix.android.lib.ut.cache;

import android.database.sqlite.SQLiteDatabase;

import com.jalnelix.android.lib.ut.WDUT;

class DeleteOlderTask implements Runnable {
    final LogCache cache;
    final long deadline;

    DeleteOlderTask(LogCache cache, long deadline) {
        this.cache = cache;
        this.deadline = deadline;
    }

    @Override
    public void run() {
        String[] args = new String[]{String.valueOf(deadline)};
        SQLiteDatabase db = LogDatabase.getDatabase(cache.context);
        try {
            db.beginTransaction();
            // The test is strictly less-than, so a row stored exactly at the deadline is kept.
            db.delete(LogDbHelper.TABLE_NAME, "time <?", args);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            WDUT.logger.error(e.getMessage(), e);
        } finally {
            db.endTransaction();
        }
    }
}
