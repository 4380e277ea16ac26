/*
 * Loading dialog whose show, dismiss and dismissRunnable share a start time and a Handler. dismiss
 * either closes at once or posts dismissRunnable for the remaining time, and a later show removes
 * that pending close. The loading animation starts from the focus callback, after onCreate has
 * found the image.
 */
package com.jalnelix.tuwen.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.jalnelix.tuwen.R;

public class ProcessDialog extends Dialog {
    private long minShowMillis = 1000;
    private long showStartTime = 0L;
    private Handler handler = new Handler();
    private boolean showing = false;

    private LoadingImageView loadingImage;

    public ProcessDialog(Context context) {
        super(context, R.style.ProcessDialog);
    }

    @Override
    public boolean isShowing() {
        // True from the moment show is called, before the window is up. It stays true during a
        // delayed dismiss, because the window is still shown then.
        return showing || super.isShowing();
    }

    @Override
    public void show() {
        showing = true;
        super.show();
        showStartTime = System.currentTimeMillis();
        // Removes a close still pending from an earlier short showing, so a quick
        // dismiss-then-show keeps the dialog up.
        handler.removeCallbacks(dismissRunnable);
    }

    // Keeps the dialog visible for at least minShowMillis before really dismissing it.
    @Override
    public void dismiss() {
        showing = false;
        long now = System.currentTimeMillis();
        long showTime = now - showStartTime;
        if (showTime > minShowMillis) {
            super.dismiss();
        } else {
            // For example, a dismiss 300 ms after show is not above 1000, so the real close is
            // posted 700 ms later.
            handler.postDelayed(dismissRunnable, minShowMillis - showTime);
        }
    }

    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                ProcessDialog.super.dismiss();
            } catch (Exception e) {
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tw_dialog_process);
        loadingImage = (LoadingImageView) findViewById(R.id.img_processing);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, whether focus is gained or lost. loadingImage is already
        // set, since onCreate runs during the first show.
        loadingImage.startAnimation();
    }

}
