package com.jalnelix.login.ui.activity;

/**
 * Closes the "waking WeChat" progress once the WeChat code is being submitted.
 */
class ClearStateRunnable implements Runnable {
    final WdLoginActivity activity;

    ClearStateRunnable(WdLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only dismisses the progress; the login itself goes on elsewhere.
        activity.dismissLoading();
    }
}
