/*
 * Calls killApp on the current Application when it is a BaseApplication; any other Application
 * type is left untouched.
 */
package com.fenvolin.env;

import android.app.Application;

import com.fenvolin.ApplicationHolder;
import com.fenvolin.compat.BaseApplication;

class InitTask implements Runnable {

    @Override
    public void run() {
        Application application = ApplicationHolder.getApplication();
        if (application instanceof BaseApplication) {
            ((BaseApplication) application).killApp();
        }
    }
}
