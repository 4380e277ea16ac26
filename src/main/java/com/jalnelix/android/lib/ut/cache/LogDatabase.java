/*
 * Creates the log database helper lazily and returns its writable database. The synchronized
 * accessor makes concurrent first calls share one helper.
 */
package com.jalnelix.android.lib.ut.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Holds the shared helper of the log database.
 */
final class LogDatabase {
    public static synchronized SQLiteDatabase getDatabase(Context context) {
        return getHelper(context).getWritableDatabase();
    }
    private static LogDbHelper helper = null;
    private static LogDbHelper getHelper(Context context) {
        if (helper == null) {
            helper = new LogDbHelper(context.getApplicationContext());
        }
        return helper;
    }
}
