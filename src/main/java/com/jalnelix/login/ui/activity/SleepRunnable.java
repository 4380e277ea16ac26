package com.jalnelix.login.ui.activity;

/**
 * Allows the next WeChat login tap once the retry delay has passed.
 */
class SleepRunnable implements Runnable {
    final WdLoginActivity activity;

    SleepRunnable(WdLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Sleeps retryDelay ms, so keep it off the main thread; an interrupt still re-allows
            // taps.
            Thread.sleep(activity.retryDelay);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        activity.firstWxClick = true;
    }
}
