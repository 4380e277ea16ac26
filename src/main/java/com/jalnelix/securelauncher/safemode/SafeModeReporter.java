package com.jalnelix.securelauncher.safemode;

import com.jalnelix.securelauncher.log.Logger2;

/**
 * Reports that this launch ran in safe mode (the mode is reset right after).
 */
public final class SafeModeReporter {

    private SafeModeReporter() {
    }

    public static void reportActive() {
        // Logs before the reset, so the line is written while safe mode still holds.
        Logger2.log("launched in safe mode");
        SafeModeState.reportExitSafeMode();
    }
}
