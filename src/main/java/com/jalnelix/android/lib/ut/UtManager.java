/*
 * Routes encoded records to upload. handleEvent feeds each record to EventBuffer and, once a batch
 * is ready, starts UploadTasks for the batch and for any buffered lines. As UploadTask's callback
 * it keeps data that was not sent, either in EventBuffer's line buffer or in LogCache, and onEvent
 * deletes LogCache entries by id. flushPending retries stored entries through BatchCallback and
 * DelayedUpload, and requestConfig and requestBlacklist upload crash data saved by CrashStorage.
 */
package com.jalnelix.android.lib.ut;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jalnelix.android.lib.ut.bean.LogRecord;
import com.jalnelix.android.lib.ut.storage.CrashStorage;
import com.jalnelix.android.lib.ut.cache.LogCache;
import com.jalnelix.android.lib.ut.cache.LogEntries;
import com.jalnelix.android.lib.ut.util.NetworkUtils;

import java.util.List;

/**
 * UTManager, buffering events and uploading them
 */
class UtManager implements UploadTask.UploadCallback {

    private static volatile UtManager instance;
    /**
     * Main-thread handler that runs the DelayedUpload posts; flushPending clears it.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    Context appContext;
    final EventBuffer cache;

    private UtManager(Context context) {
        cache = new EventBuffer(context);
        appContext = context.getApplicationContext();
    }

    /**
     * Only the first call uses the context; later calls return the existing instance whatever
     * context they pass.
     */
    static UtManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UtManager.class) {
                if (instance == null) {
                    instance = new UtManager(context);
                }
            }
        }
        return instance;
    }

    public void handleEvent(LogRecord record) {
        String body = cache.offerAndDrain(record);
        if (!TextUtils.isEmpty(body)) {
            // The buffered lines go out as a second task created with false, separate from the new
            // batch.
            sendBatch(body, cache.drainBuffer());
        }
    }

    private void sendBatch(String body, String cached) {
        new UploadTask(UtManager.this, body, true).execute();
        if (!TextUtils.isEmpty(cached)) {
            new UploadTask(UtManager.this, cached, false).execute();
        }
    }

    @Override
    public void onLocalCommit(String data, boolean buffered) {
        // Buffered data goes to EventBuffer's in-memory line buffer, which skips duplicates; other
        // data is written to LogCache.
        if (buffered) {
            cache.appendLine(data);
        } else {
            LogCache.getInstance(appContext).insertLog(data);
        }
    }

    @Override
    public void onEvent(LogEntries.Entry entry) {
        if (null != entry) {
            LogCache.getInstance(appContext).deleteLog(entry.id);
        }
    }

    public void flushPending() {
        // Dropping every pending post first keeps entries from an earlier flush from being
        // scheduled twice.
        mainHandler.removeCallbacksAndMessages(null);
        LogCache.getInstance(appContext).loadLogs(5, new BatchCallback(UtManager.this));
    }

    void scheduleRecords(List<LogEntries.Entry> entries) {
        if (entries == null || entries.isEmpty()) {
            return;
        }
        int count = entries.size();
        for (int i = 0; i < count; i++) {
            LogEntries.Entry entry = entries.get(i);
            // Each entry gets its own DelayedUpload 15 ms later; all of them run on the main
            // thread and check for Wi-Fi there.
            mainHandler.postDelayed(new DelayedUpload(UtManager.this, entry), 15);
        }
    }

    public void requestConfig() {
        CrashStorage.getLastCrashAsync(appContext, new UploadCallback(UtManager.this));
    }

    public void requestBlacklist() {
        CrashStorage.fetchCrash(appContext, new ReportCallback(UtManager.this));
    }

    public void sendNow(final String body) {
        if (!TextUtils.isEmpty(body)) {
            new UploadTask(UtManager.this, body, true).execute();
        }
    }

    public boolean saveLocal(String content) {
        boolean saved = false;
        if (!TextUtils.isEmpty(content)) {
            CrashStorage.saveLastCrash(appContext, content);
            saved = true;
        }
        return saved;
    }

    public boolean uploadCached() {
        String fromQeueu = cache.drainAll();
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(fromQeueu)) {
            builder.append(fromQeueu);
        }
        String fromBuffer = cache.drainBuffer();
        if (!TextUtils.isEmpty(fromBuffer)) {
            // A newline separates the two parts only when queued records came first.
            builder.append(TextUtils.isEmpty(builder) ? fromBuffer : "\n" + fromBuffer);
        }
        String body = builder.toString();
        if (!TextUtils.isEmpty(body)) {
            boolean connected = NetworkUtils.isNetworkAvailable(appContext);
            // Returns true only when the data was saved locally because no network was available;
            // starting an upload, or having nothing to send, returns false.
            if (connected) {
                new UploadTask(UtManager.this, body, true).execute();
                return false;
            } else {
                return saveLocal(body);
            }
        }
        return false;
    }

    public void setUploadInterval() {
        // Prunes LogCache through deleteOlderThan with the fixed value 432000000L; the method
        // takes no interval argument.
        LogCache.getInstance(appContext).deleteOlderThan(432000000L);
    }
}
