/*
 * Keeps a small SQLite table of recently received push messages so repeats can be detected.
 * hasReceived looks a message up by its push id, or by the MD5 of its JSON text when it has none.
 * saveReceived prunes rows older than 72 hours and then inserts the new one. Both methods catch
 * every exception, so a storage failure reads as not received and the insert is lost.
 */
package com.fenvolin.lib.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.lib.log.TagLogger;
import com.fenvolin.lib.monitor.MonitorFacade;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class PushDatabase {
    /**
     * Static and set by the constructor; since getInstance builds one instance, the first caller's
     * context decides the helper.
     */
    private static SQLiteOpenHelper dbHelper;
    private static Context appContext;
    private static final TagLogger logger = LoggerFactory.getLogger("kdpush");

    private PushDatabase(Context context) {
        dbHelper = new PushDbHelper(context);
        appContext = context.getApplicationContext();
    }

    private static PushDatabase instance;

    /**
     * Synchronized so concurrent first calls create one instance; the context passed on later
     * calls is ignored.
     */
    public static synchronized PushDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new PushDatabase(context);
        }

        return instance;
    }

    boolean hasReceived(Context context, JSONObject msg) {
        boolean hasRecord = false;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            // "PushId" is tried before "pushId", the same order saveReceived uses, so a stored id
            // matches its lookup.
            String pushIdTag = "PushId";
            String pushId = msg.optString(pushIdTag);
            if (TextUtils.isEmpty(pushId)) {
                pushIdTag = "pushId";
                pushId = msg.optString(pushIdTag);
            }

            String where;
            String[] whereArgs;
            // Without an id, the match falls back to the MD5 of msg.toString(), so two id-less
            // messages match only when their JSON text is identical.
            if (!TextUtils.isEmpty(pushId)) {
                where = "push_id=?";
                whereArgs = new String[]{pushId};
            } else {
                where = "md5=?";
                whereArgs = new String[]{Md5Util.md5Hex(msg.toString())};
            }

            Cursor c = db.query("push",
                    new String[]{"_id"},
                    where,
                    whereArgs,
                    null,
                    null,
                    null,
                    null);

            if (c != null) {
                // Any matching row counts as received.
                hasRecord = c.getCount() > 0;
                logger.debug("push[" + pushId + "] message count:" + c.getCount());
                c.close();
            } else {
                hasRecord = false;
            }

        } catch (Exception e) {
            logger.debug("check has received error", e);
        }

        return hasRecord;
    }

    void saveReceived(Context context, JSONObject msg) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            String pushIdTag = "PushId";
            String pushId = msg.optString(pushIdTag);
            if (TextUtils.isEmpty(pushId)) {
                pushIdTag = "pushId";
                pushId = msg.optString(pushIdTag);
            }
            long currentTime = currentTime(pushId);
            int delCount;
            // Pruning runs before each insert: at time T, rows dated below T minus 259200000 ms
            // (72 hours) are deleted, so a repeat older than that counts as new.
            delCount = db.delete("push", "date<" + (currentTime - 72 * 60 * 60 * 1000), null);
            logger.debug("delete count:" + delCount);
            String pushMessage = msg.toString();
            ContentValues values = new ContentValues();
            values.put("date", currentTime);
            values.put("md5", Md5Util.md5Hex(pushMessage));
            // An id-less message gets the current time as its push_id, so later lookups for it
            // succeed only through the md5 column.
            values.put("push_id", TextUtils.isEmpty(pushId) ? "" + System.currentTimeMillis() : pushId);
            long id = db.insert("push", null, values);
            if (TextUtils.isEmpty(pushId)) {
                Map<String, String> dimensionValues = new HashMap();
                dimensionValues.put("type", "pushID is empty");
                MonitorFacade.reportEventData("push_error", dimensionValues);
            }
            logger.debug("[" + id + "]has insert one push message：[" + pushMessage + "]" + "-[" + pushId + "]");
        } catch (Exception e) {
            logger.debug("insert push message error", e);
        }

    }

    private long currentTime(String pushMessage) {
        return System.currentTimeMillis();
    }

    private static class PushDbHelper extends SQLiteOpenHelper {

        public PushDbHelper(Context context) {
            super(context.getApplicationContext(), "kdpush.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // push_id and md5 are the lookup columns; date holds the insert time in milliseconds,
            // used for pruning.
            db.execSQL("create table push(_id integer primary key,push_id text,content text,md5 text,date integer)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

    }
}
