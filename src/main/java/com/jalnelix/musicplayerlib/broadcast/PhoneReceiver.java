/*
 * Pauses or resumes a PlayService from call broadcasts: an outgoing call pauses at once; otherwise
 * the phone state extra decides, idle resuming and any other non-null state pausing.
 */
package com.jalnelix.musicplayerlib.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.jalnelix.musicplayerlib.service.PlayService;

/**
 * Pauses the music while a call rings or is in progress, and resumes it when the call ends.
 */
public class PhoneReceiver extends BroadcastReceiver {

    private final PlayService service;

    public PhoneReceiver(PlayService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Outgoing-call intents return before the state extra is read.
        if ("android.intent.action.NEW_OUTGOING_CALL".equals(intent.getAction())) {
            service.pause();
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            service.resume();
        } else if (state != null) {
            service.pause();
        }
    }
}
