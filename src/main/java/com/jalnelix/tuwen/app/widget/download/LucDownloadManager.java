/*
 * Singleton enum that queues downloads with the system DownloadManager and reports their progress
 * to per-download listeners. Listeners sit in a concurrent map keyed by download id. Adding a
 * download or a listener schedules DownloadStateUpdater on a dedicated HandlerThread, and
 * DownloadCompleteReceiver posts the same runnable on completion broadcasts. The poller calls
 * notifyListener or removeDownload, and a map entry lives until its download succeeds, fails or is
 * removed.
 */
package com.jalnelix.tuwen.app.widget.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.jalnelix.tuwen.app.TuWenApp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum LucDownloadManager implements Serializable {
    INSTANCE;

    public static final long INVALID_DOWNLOAD_ID = -1;
    /**
     * Delay in milliseconds before the poll that follows addDownload or addDownloadListener.
     */
    private static final int QUERY_DURATION = 500;//查询间隔时间
    Map<Long, List<DownloadStatusListener>> downloadStatusListenerMap = new ConcurrentHashMap<>();
    DownloadManager downloadManager;
    Handler updateDownloadStateHandler;
    private HandlerThread updateDownloadStateThread = new HandlerThread("check_download_state");
    private BroadcastReceiver completeReceiver = new DownloadCompleteReceiver(this);
    Runnable updateDownloadStateRunnable = new DownloadStateUpdater(this);

    /**
     * 下载状态监听器
     */
    public interface DownloadStatusListener {
        void onStarted(long downloadId);

        /**
         * @param bytesSoFar 已下载大小，单位byte
         * @param totalSize  文件总大小，单位byte
         */
        void onProgress(long downloadId, int bytesSoFar, int totalSize);

        void onPaused(long downloadId, int reason);

        void onSucceeded(long downloadId, String localFileUri);

        void onRemoved(long downloadId);

        void onFailed(long downloadId, int reason);
    }

    public long addDownload(final DownloadManager.Request request, @Nullable final DownloadStatusListener listener) {
        long downloadId = downloadManager.enqueue(request);
        if (listener != null) {
            addDownloadListener(downloadId, listener);
        }
        // Removing before posting collapses repeated calls into one pending poll, which runs 500
        // ms after the latest call.
        updateDownloadStateHandler.removeCallbacks(updateDownloadStateRunnable);
        updateDownloadStateHandler.postDelayed(updateDownloadStateRunnable, QUERY_DURATION);
        return downloadId;
    }

    /**
     * Cancels the download in the system DownloadManager and drops its map entry so the poller
     * stops querying it. Each listener that was attached then gets onRemoved. The poller also
     * calls this for ids its query no longer returns.
     */
    public void removeDownload(long downloadId) {
        downloadManager.remove(downloadId);
        List<DownloadStatusListener> listeners = downloadStatusListenerMap.remove(downloadId);
        if (listeners != null) {
            for (DownloadStatusListener listener : listeners) {
                listener.onRemoved(downloadId);
            }
        }
    }

    public void addDownloadListener(long downloadId, @NonNull DownloadStatusListener listener) {
        List<DownloadStatusListener> listeners = downloadStatusListenerMap.get(downloadId);
        if (listeners == null) {
            listeners = new ArrayList<>();
            downloadStatusListenerMap.put(downloadId, listeners);
        }
        listeners.add(listener);
        updateDownloadStateHandler.removeCallbacks(updateDownloadStateRunnable);
        updateDownloadStateHandler.postDelayed(updateDownloadStateRunnable, QUERY_DURATION);
    }

    /**
     * Clears the listeners but keeps the key, so the id is still polled, with no callbacks. An id
     * that has no entry is not added.
     */
    public void removeAllDownloadListener(long downloadId) {
        if (downloadStatusListenerMap.containsKey(downloadId)) {
            downloadStatusListenerMap.put(downloadId, new ArrayList<>());
        }
    }

    /**
     * Matches by identity and removes the listener from every download's list; keys stay even when
     * their lists become empty.
     */
    public void removeDownloadListener(DownloadStatusListener listener) {
        for (Long downloadId : downloadStatusListenerMap.keySet()) {
            List<DownloadStatusListener> list = downloadStatusListenerMap.get(downloadId);
            if (list != null) {
                Iterator<DownloadStatusListener> iterator = list.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next() == listener) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    LucDownloadManager() {
        Context context = TuWenApp.getInstance();
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        context.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        updateDownloadStateThread.start();
        updateDownloadStateHandler = new Handler(updateDownloadStateThread.getLooper());
    }

    /**
     * Runs the callback matching the row's status for each listener, iterating a copy so callbacks
     * can change the list safely. On success or failure the entry is removed after the first
     * listener's callback, yet the copy still lets the remaining listeners get theirs. The next
     * poll then skips the id. Other status values are ignored.
     */
    final void notifyListener(long downloadId, int status, int reason, int bytesSoFar, int totalBytes, String localFileUri) {
        List<DownloadStatusListener> statusListeners = downloadStatusListenerMap.get(downloadId);
        if (statusListeners != null) {
            for (DownloadStatusListener statusListener : new ArrayList<>(statusListeners)) {
                if (statusListener != null) {
                    switch (status) {
                        case DownloadManager.STATUS_PENDING:
                            statusListener.onStarted(downloadId);
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            statusListener.onProgress(downloadId, bytesSoFar, totalBytes);
                            break;
                        case DownloadManager.STATUS_PAUSED:
                            statusListener.onPaused(downloadId, reason);
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            statusListener.onSucceeded(downloadId, localFileUri);
                            downloadStatusListenerMap.remove(downloadId);
                            break;
                        case DownloadManager.STATUS_FAILED:
                            statusListener.onFailed(downloadId, reason);
                            downloadStatusListenerMap.remove(downloadId);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
