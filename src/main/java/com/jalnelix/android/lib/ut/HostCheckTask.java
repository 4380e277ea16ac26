/*
 * Timer task that runs DiagnosticsManager.checkHosts with the stored context; DiagnosticsManager
 * schedules it five seconds after onStart.
 */
package com.jalnelix.android.lib.ut;

import android.content.Context;

import java.util.TimerTask;

class HostCheckTask extends TimerTask {

    final DiagnosticsManager owner;
    final Context context;

    HostCheckTask(DiagnosticsManager owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        owner.checkHosts(context);
    }
}
