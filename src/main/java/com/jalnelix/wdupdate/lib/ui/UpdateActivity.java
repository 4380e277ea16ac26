/*
 * Shows the update offer from the intent and drives its download. The update button starts
 * DownloadManager2 with this activity as the RxJava observer; onNext turns byte counts into a
 * percent for the progress bar, and onComplete hands the last reported file to the installer.
 * Leaving is allowed unless the update is forced and not cancelable, which hides the later button,
 * ignores back and keeps the page open after the installer starts. The disposable from onSubscribe
 * is disposed in onDestroy.
 */
package com.jalnelix.wdupdate.lib.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnelix.wdupdate.lib.UpdateManager;
import com.jalnelix.wdupdate.lib.download.DownloadInfo;
import com.jalnelix.wdupdate.lib.download.DownloadManager2;
import com.jalnelix.wdupdate.lib.progress.NotificationObserver;
import com.jalnelix.wdupdate.lib.update.UpdateResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Offers the update in "data" (an {@link UpdateResponse}); "layout" may name a custom layout.
 * Update downloads the apk here with a progress bar and then opens the installer. Under a forced
 * update that is not cancelable, the page can't be left.
 */
public class UpdateActivity extends Activity implements Observer<DownloadInfo> {

    private UpdateResponse response;
    private ProgressBar progressBar;
    private TextView statusText;
    private Button updateButton;
    private Disposable disposable;
    private DownloadInfo last;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an offer there is nothing to show, so the page closes at once.
        response = (UpdateResponse) getIntent().getSerializableExtra("data");
        if (response == null) {
            finish();
            return;
        }
        int layout = getIntent().getIntExtra("layout", 0);
        // A custom layout returns before the default views are built, so the view fields stay
        // null, and the callbacks below check for that.
        if (layout != 0) {
            setContentView(layout);
            return;
        }
        // 16 dp in pixels: a density of 3 gives 48 px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText("发现新版本 " + response.versionName);
        title.setTextSize(18);
        root.addView(title);
        statusText = new TextView(this);
        root.addView(statusText);
        // The horizontal style gives a determinate bar, and a max of 100 lets the percent be set
        // directly; it stays hidden until a download starts.
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        updateButton = new Button(this);
        updateButton.setText("立即更新");
        updateButton.setOnClickListener(v -> startDownload());
        root.addView(updateButton);
        // The later button exists only when leaving is allowed.
        if (canLeave()) {
            Button later = new Button(this);
            later.setText("以后再说");
            later.setOnClickListener(v -> finish());
            root.addView(later);
        }
        setContentView(root);
    }

    private boolean canLeave() {
        UpdateManager manager = UpdateManager.getInstance();
        // Forced and not cancelable gives false; not forced gives true whatever cancelable says.
        return !manager.isForceUpdate() || manager.isCancelable();
    }

    private void startDownload() {
        // Disabled so a second tap can't start another download; onError enables it again for a
        // retry.
        updateButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        DownloadManager2.getInstance().download(response, this);
    }

    @Override
    public void onBackPressed() {
        // Back does nothing when leaving isn't allowed.
        if (canLeave()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Null when no download was subscribed.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(DownloadInfo info) {
        last = info;
        // A total of 0 or less skips the update and avoids dividing by zero.
        if (progressBar != null && info.totalSize > 0) {
            // Multiplying before dividing keeps small fractions from truncating to 0: 3,000,000 of
            // 12,000,000 bytes gives 25.
            int percent = (int) (info.downloadedSize * 100 / info.totalSize);
            progressBar.setProgress(percent);
            statusText.setText(percent + "%");
        }
    }

    @Override
    public void onError(Throwable e) {
        if (statusText != null) {
            statusText.setText("下载失败：" + e.getMessage());
            updateButton.setEnabled(true);
        }
    }

    @Override
    public void onComplete() {
        // last holds the latest onNext value, and its localPath is taken as the finished file.
        if (last != null) {
            NotificationObserver.install(this, last.localPath);
        }
        // Under a forced update that is not cancelable, the page stays open after the installer
        // opens.
        if (canLeave()) {
            finish();
        }
    }
}
