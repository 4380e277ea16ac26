package com.jalnelix.login.ui.activity;

/**
 * Measures the page once laid out: the screen width and how far the input area moves up when the logo shrinks.
 */
class LayoutMeasureRunnable implements Runnable {
    final WdLoginActivity activity;

    LayoutMeasureRunnable(WdLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Valid only after layout; read earlier, both sizes would be 0.
        activity.screenWidth = activity.rootLayout.getWidth();
        activity.containerOffset = activity.jalnelixLogo.getHeight();
    }
}
