/*
 * Deletes one stored log row by its _id on an executor thread, inside a transaction. Errors are
 * logged rather than thrown, and an id with no matching row deletes nothing.
 */
package com.jalnelix.android.lib.ut.cache;

import android.database.sqlite.SQLiteDatabase;

import com.jalnelix.android.lib.ut.WDUT;

class DeleteLogTask implements Runnable {
    final LogCache cache;
    final long id;

    DeleteLogTask(LogCache cache, long id) {
        this.cache = cache;
        this.id = id;
    }

    @Override
    public void run() {
        String[] args = new String[]{String.valueOf(id)};
        SQLiteDatabase db = LogDatabase.getDatabase(cache.context);
        try {
            db.beginTransaction();
            db.delete(LogDbHelper.TABLE_NAME, "_id =?", args);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            WDUT.logger.error(e.getMessage(), e);
        } finally {
            // Runs whether or not the delete threw; without setTransactionSuccessful the
            // transaction rolls back.
            db.endTransaction();
        }
    }
}
