/*
 * Defines the log table schema and the query that reads it newest first, and opens the database
 * file. Any version change, up or down, drops and recreates the table, so all stored rows are
 * lost.
 */
package com.jalnelix.android.lib.ut.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

final class LogDbHelper extends SQLiteOpenHelper {
    public LogDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Dropping first lets upgrade and downgrade reuse this method to rebuild the table from
        // scratch.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        db.execSQL(TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    static final String DATABASE_NAME = "ut.db";
    private static final int DATABASE_VERSION = 1;
    // Each row holds one log line and the time it was stored.
    public final static String TABLE_NAME = "t_log";
    private static final String TABLE_CREATE =
            "CREATE TABLE  "
                    + TABLE_NAME
                    + "( "
                    + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT "
                    + ",time INTEGER NOT NULL"
                    + ",content TEXT NOT NULL);";
    /**
     * Orders by _id descending, so the highest and most recently inserted ids come first; the
     * limit is bound by LoadLogsTask.
     */
    static final String SELECT_BY_WORD = "select * from " + TABLE_NAME + " ORDER BY _id DESC LIMIT ?";
}
