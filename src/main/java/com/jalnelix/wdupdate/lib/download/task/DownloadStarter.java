/*
 * Starts a download for a task once storage checks pass, choosing which observer reports progress.
 * checkStorage shows a toast and returns false when external storage is not ready or space is low,
 * and creates the apk directory when missing. onResult runs it before any other check, so the
 * toast and directory creation happen even for an invalid task.
 */
package com.jalnelix.wdupdate.lib.download.task;

import android.text.TextUtils;

import com.jalnelix.wdupdate.lib.UpdateManager;
import com.jalnelix.wdupdate.lib.download.DownloadManager2;
import com.jalnelix.wdupdate.lib.progress.NotificationObserver;
import com.jalnelix.wdupdate.lib.progress.SilentObserver;
import com.jalnelix.wdupdate.lib.util.UpdateUtil;

import io.reactivex.Observer;

import java.io.File;

public class DownloadStarter implements ResultCallback {
    public DownloadStarter() {
    }

    public boolean checkStorage() {
        boolean isRight2Go = false;
        if (!UpdateUtil.isExternalStorageReady()) {
            UpdateUtil.showToast("SD卡未准备好，请插入SD卡后重试");
        } else {
            File updateFolder = new File(UpdateUtil.getApkDir(UpdateManager.getInstance().getContext()));
            if (!updateFolder.exists()) {
                updateFolder.mkdirs();
            }

            if (UpdateUtil.isStorageLow()) {
                UpdateUtil.showToast("磁盘空间不足，请删除部分文件后重试");
            } else {
                isRight2Go = true;
            }
        }
        return isRight2Go;
    }

    @Override
    public void onResult(DownloadTaskBuilder status) {
        // Also requires a non-null response with a non-empty apkUrl.
        if (this.checkStorage() && status != null && status.getResponse() != null && !TextUtils.isEmpty(status.getResponse().apkUrl)) {
            Observer observer;
            // Precedence: an explicit observer wins over silent, which wins over the notification
            // observer used by default.
            if (status.getObserver() != null) {
                observer = status.getObserver();

            } else if (status.isSilent()) {
                observer = new SilentObserver();

            } else {
                observer = new NotificationObserver();
            }
            DownloadManager2.getInstance().download(status.getResponse(), observer);
        }

    }
}
