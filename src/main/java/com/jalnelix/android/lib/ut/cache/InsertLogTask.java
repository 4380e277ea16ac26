/*
 * Stores one log line as a new row stamped with the current time, in a transaction on the shared
 * database. Errors are logged, and the row is not kept.
 */
package com.jalnelix.android.lib.ut.cache;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.jalnelix.android.lib.ut.WDUT;

class InsertLogTask implements Runnable {
    final LogCache cache;
    final String content;

    InsertLogTask(LogCache cache, String content) {
        this.cache = cache;
        this.content = content;
    }

    @Override
    public void run() {
        // The time is read when the task runs on the executor, not when insertLog queued it, so
        // any queue delay shifts the stamp later.
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("time", now);
        values.put("content", content);
        SQLiteDatabase db = LogDatabase.getDatabase(cache.context);
        try {
            db.beginTransaction();
            db.insert(LogDbHelper.TABLE_NAME, null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            WDUT.logger.error(e.getMessage(), e);
        } finally {
            db.endTransaction();
        }
    }
}
