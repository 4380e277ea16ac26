/*
 * Polls the system DownloadManager for every download id that has a listener entry and passes each
 * row's status to LucDownloadManager.notifyListener. Ids the query no longer returns are removed,
 * and the poller reposts itself every 500 ms while any row comes back. It runs on the manager's
 * handler thread and treats the listener map's key set as the list of downloads to watch, so an id
 * stays polled until its map entry is removed.
 */
package com.jalnelix.tuwen.app.widget.download;

import android.app.DownloadManager;
import android.database.Cursor;

import com.fenvolin.compat.BaseApplication;

import java.util.ArrayList;
import java.util.List;

class DownloadStateUpdater implements Runnable {

    final LucDownloadManager manager;

    DownloadStateUpdater(LucDownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        List<Long> downloadIdList = new ArrayList<>();
        // A snapshot of the keys. If it is empty, the method returns without reposting, which ends
        // the polling loop until addDownload, addDownloadListener or the complete receiver posts
        // it again.
        downloadIdList.addAll(manager.downloadStatusListenerMap.keySet());
        if (downloadIdList.size() != 0) {
            long[] downloadIdArray = new long[downloadIdList.size()];
            for (int i = 0; i < downloadIdArray.length; i++) {
                downloadIdArray[i] = downloadIdList.get(i);
            }
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadIdArray);
            Cursor c = null;
            try {
                c = manager.downloadManager.query(query);
                // The list is reused to hold the ids the query actually returned, which are
                // checked below against the requested array.
                downloadIdList.clear();
                while (c != null && c.moveToNext()) {
                    final int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    final long downloadId = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
                    final int reason = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON));
                    final int totalBytes = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    final int bytesSoFar = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    final String localFileUri = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                    downloadIdList.add(downloadId);
                    BaseApplication.post(() -> manager.notifyListener(downloadId, status, reason, bytesSoFar, totalBytes, localFileUri));
                }
                // Example: ids 5 and 9 are queried but only row 5 comes back, so 5 is notified,
                // removeDownload(9) is posted, and polling continues for 5.
                for (final long downloadId : downloadIdArray) {
                    if (!downloadIdList.contains(downloadId)) {//查询结果中没有的下载，连同其监听一起移除
                        BaseApplication.post(() -> manager.removeDownload(downloadId));
                    }
                }
                if (downloadIdList.size() != 0) {
                    // Clearing any queued copy first keeps a single pending run. This 500L is
                    // separate from QUERY_DURATION, so changing one does not change the other.
                    manager.updateDownloadStateHandler.removeCallbacks(this);
                    manager.updateDownloadStateHandler.postDelayed(this, 500L);
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
    }
}
