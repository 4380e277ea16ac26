/*
 * Blocks its thread for 2000 ms and then sets firstRun to true; an interrupt ends the wait early
 * but still sets the flag, so running this on the main thread would freeze the screen.
 */
package com.jalnelix.login.ui.activity;

/**
 * Allows the next WeChat tap after two seconds.
 */
class WeChatDelayRunnable implements Runnable {
    final WeChatLoginDialog activity;

    WeChatDelayRunnable(WeChatLoginDialog activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        activity.firstRun = true;
    }
}
