/*
 * Runnable that, when run, sets RegisterOrResetActivity's submitButton enabled again.
 */
package com.jalnelix.login.ui.activity;

/**
 * Enables submit again after a failed attempt.
 */
class EnableRegisterButtonRunnable implements Runnable {
    final RegisterOrResetActivity activity;

    EnableRegisterButtonRunnable(RegisterOrResetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.submitButton.setEnabled(true);
    }
}
