/*
 * Reads up to a given number of the newest stored log rows and hands them to a callback as entries
 * of id, time and content. The callback runs on the executor thread in every case, including after
 * a query error, so it may receive an empty or partial list.
 */
package com.jalnelix.android.lib.ut.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.jalnelix.android.lib.ut.WDUT;

import java.util.ArrayList;
import java.util.List;

class LoadLogsTask implements Runnable {
    final LogCache cache;
    /**
     * A one-element array holding the row limit as text, bound to the LIMIT placeholder of the
     * query.
     */
    final String[] limitArgs;
    final LogCache.LogCallback callback;

    LoadLogsTask(LogCache cache, String[] limitArgs, LogCache.LogCallback callback) {
        this.cache = cache;
        this.limitArgs = limitArgs;
        this.callback = callback;
    }

    @Override
    public void run() {
        SQLiteDatabase db = LogDatabase.getDatabase(cache.context);
        Cursor c = null;
        final List<LogEntries.Entry> logs = new ArrayList<>();
        try {
            c = db.rawQuery(LogDbHelper.SELECT_BY_WORD, limitArgs);
            if (c.moveToFirst()) {
                do {
                    String content = c.getString(c.getColumnIndexOrThrow("content"));
                    // Rows with empty content are skipped, so the list can be shorter than the
                    // limit.
                    if (!TextUtils.isEmpty(content)) {
                        long id = c.getLong(c.getColumnIndexOrThrow(BaseColumns._ID));
                        long time = c.getLong(c.getColumnIndexOrThrow("time"));
                        LogEntries.Entry entry = new LogEntries.Entry(id, time, content);
                        logs.add(entry);
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            WDUT.logger.error(e.getMessage(), e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (callback != null) {
                callback.onLogsLoaded(logs);
            }
        }
    }

}
