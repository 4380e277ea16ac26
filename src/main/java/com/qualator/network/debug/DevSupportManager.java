package com.qualator.network.debug;

import android.content.Context;

/**
 * Holds the application context for the network debug tools.
 */
public class DevSupportManager {
    private static final DevSupportManager instance = new DevSupportManager();

    private Context context;

    public static DevSupportManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context so the singleton holds no activity.
        this.context = context.getApplicationContext();
    }
}
