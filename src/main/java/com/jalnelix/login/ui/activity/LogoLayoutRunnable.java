package com.jalnelix.login.ui.activity;

/**
 * Takes the logo's enlarged top margin into the distance the input area moves up.
 */
class LogoLayoutRunnable implements Runnable {
    final WdLoginActivity activity;

    LogoLayoutRunnable(WdLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Bottom minus half the height, in float: bottom 300 and height 101 give 249.5.
        activity.containerOffset = activity.jalnelixLogo.getBottom() - activity.jalnelixLogo.getHeight() / 2f;
    }
}
