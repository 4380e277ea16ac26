/*
 * A countdown that closes the activity's welcome dialog when time runs out; ticks are ignored.
 */
package com.jalnelix.tuwen.index;

import android.os.CountDownTimer;

class DialogDismissTimer extends CountDownTimer {

    final MainActivity activity;

    DialogDismissTimer(MainActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        // Only a dialog still showing is dismissed and welcomeTimer cleared; state loss is allowed
        // so dismissal works even after the activity saved its state.
        if (activity.welcomeDialog.isVisible()) {
            activity.welcomeDialog.dismissAllowingStateLoss();
            activity.welcomeTimer = null;
        }
    }
}
