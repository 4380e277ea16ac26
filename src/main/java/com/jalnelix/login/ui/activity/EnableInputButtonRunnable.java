package com.jalnelix.login.ui.activity;

/**
 * Re-enables the next button after a failed attempt.
 */
class EnableInputButtonRunnable implements Runnable {
    final InputMobileNumberActivity activity;

    EnableInputButtonRunnable(InputMobileNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Recomputes the button state through the activity rather than forcing it on.
        activity.updateNextButton();
    }
}
