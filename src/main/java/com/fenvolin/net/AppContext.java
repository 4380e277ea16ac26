package com.fenvolin.net;

import android.content.Context;

import com.fenvolin.ApplicationHolder;

/**
 * The application context the network stack works in.
 */
class AppContext {
    static Context getContext() {
        return ApplicationHolder.getApplication();
    }
}
