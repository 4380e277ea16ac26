/*
 * Follows a stream of download progress values and mirrors it in one system notification, then
 * hands the finished file to the package installer. onSubscribe posts a notification at 0, onNext
 * reposts only when the whole-number percentage changes, onError turns it into a failure notice
 * and shows a toast, and onComplete removes it and installs the last reported localPath. Every
 * post uses the same notification id, so each replaces the one before. The context is read from
 * UpdateManager when the observer is created; if it is null, every notification step does nothing.
 */
package com.jalnelix.wdupdate.lib.progress;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.fenvolin.jsbridge.InjectedChromeClient;
import com.jalnelix.wdupdate.lib.UpdateManager;
import com.jalnelix.wdupdate.lib.download.DownloadInfo;
import com.jalnelix.wdupdate.lib.util.UpdateUtil;

import java.io.File;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Shows the download progress in a notification and opens the installer when done.
 */
public class NotificationObserver implements Observer<DownloadInfo> {

    private static final int NOTIFICATION_ID = 0x7d0;
    private static final String CHANNEL_ID = "wdupdate";

    /**
     * Read once, when the observer is built; a null here makes manager() answer null for the
     * observer's whole life.
     */
    private final Context context = UpdateManager.getInstance().getContext();
    private DownloadInfo last;
    /**
     * Starts at -1 so that the first onNext always posts, even at 0%.
     */
    private int lastPercent = -1;

    @Override
    public void onSubscribe(Disposable d) {
        notify(0, "正在下载");
    }

    @Override
    public void onNext(DownloadInfo info) {
        last = info;
        // Multiplying before dividing keeps the whole-number result exact: 512 of 2048 bytes gives
        // 51200 / 2048 = 25. A total of 0 or less shows 0 and avoids dividing by zero.
        int percent = info.totalSize > 0 ? (int) (info.downloadedSize * 100 / info.totalSize) : 0;
        if (percent != lastPercent) {
            lastPercent = percent;
            notify(percent, "正在下载 " + percent + "%");
        }
    }

    @Override
    public void onError(Throwable e) {
        // A percent of -1 leaves out the progress bar and makes the notification not ongoing, so
        // the user can swipe it away.
        notify(-1, "下载失败");
        UpdateUtil.showToast("下载失败：" + e.getMessage());
    }

    @Override
    public void onComplete() {
        NotificationManager manager = manager();
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
        // Only the latest onNext carries the path, so a stream that completes without items
        // installs nothing.
        if (last != null) {
            install(context, last.localPath);
        }
    }

    private NotificationManager manager() {
        return context == null ? null : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void notify(int percent, String text) {
        NotificationManager manager = manager();
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        // Channels are required from Android 8. The channel is created again on every post, and
        // the same id names it each time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "update", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // Ongoing only from 0 to 99, so a finished or failed notification can be dismissed.
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(text)
                .setOngoing(percent >= 0 && percent < 100);
        if (percent >= 0) {
            builder.setProgress(100, percent, false);
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    /** Opens the system installer for the downloaded apk. */
    public static void install(Context context, String apkPath) {
        if (context == null || apkPath == null) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // From Android 7 the installer reads the apk through the app's FileProvider, not a file uri.
            intent.setDataAndType(InjectedChromeClient.formatFileProviderUri(context, new File(apkPath)), "application/vnd.android.package-archive");
            // NEW_TASK lets a non-activity context start the installer, and the read grant lets
            // the installer open the provider uri.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            // Failures such as a missing installer are logged and not rethrown.
            UpdateUtil.logWithTime("install failed: " + e.getMessage());
        }
    }
}
