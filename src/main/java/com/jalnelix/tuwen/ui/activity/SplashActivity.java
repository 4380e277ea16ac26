/*
 * Decides the launch path in onCreate. Without a ready bitmap it goes straight to the main screen.
 * With one, it shows the picture and arms a delayed openMain. A tap on a linked picture calls
 * openMain too. The done flag lets only the first of timer and tap take effect.
 */
package com.jalnelix.tuwen.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.jalnelix.tuwen.router.PageRouter;
import com.jalnelix.tuwen.splash.SplashManager;

/**
 * The launch screen: shows the fetched splash image for its display time (a tap opens its link
 * over the main screen), then goes on to the main screen.
 */
public class SplashActivity extends LucBaseActivity {
    /**
     * Handler and Runnable are kept as single instances so that removeCallbacks(openMain) can
     * cancel the exact timer that was posted.
     */
    private final Handler handler = new Handler();
    private final Runnable openMain = this::openMain;
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SplashManager splash = SplashManager.getInstance();
        Bitmap bitmap = splash.isReady() ? splash.getBitmap() : null;
        if (bitmap == null) {
            // Posting defers the jump until after onCreate has returned, so finish is not called
            // from inside onCreate.
            handler.post(openMain);
            return;
        }
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bitmap);
        final String link = splash.getLink();
        if (!TextUtils.isEmpty(link)) {
            imageView.setOnClickListener(v -> {
                // openMain returns true only on its first call, so a tap after the timer fired
                // opens nothing. The main screen starts before the link, so the link page opens
                // over it. The application context is used because openMain has just finished this
                // activity.
                if (openMain()) {
                    PageRouter.openPath(getApplicationContext(), link);
                }
            });
        }
        setContentView(imageView);
        // The display duration is in seconds, so 3 becomes 3000 ms.
        handler.postDelayed(openMain, splash.getDisplayDuration() * 1000);
    }

    private boolean openMain() {
        if (done) {
            return false;
        }
        done = true;
        handler.removeCallbacks(openMain);
        PageRouter.openMain(this);
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        // Drops a pending timer so that leaving early does not start the main screen later.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
