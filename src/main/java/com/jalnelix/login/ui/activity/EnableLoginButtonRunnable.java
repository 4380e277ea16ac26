package com.jalnelix.login.ui.activity;

/**
 * Enables the login button again after a failed attempt.
 */
class EnableLoginButtonRunnable implements Runnable {
    final WdLoginActivity activity;

    EnableLoginButtonRunnable(WdLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Enabled unconditionally, even if a field was emptied meanwhile.
        activity.loginButton.setEnabled(true);
    }
}
