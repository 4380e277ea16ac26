package com.jalnelix.android.lib.ut.util;

/**
 * Hands location results to the helper's callback: a fix (error 0) or the error's reason.
 */
class LocationListenerBridge implements com.tencent.map.a.d {

    private final LocationHelper helper;

    LocationListenerBridge(LocationHelper helper) {
        this.helper = helper;
    }

    @Override
    public void a(com.tencent.map.a.c location, int error, String reason) {
        if (helper.callback == null) {
            return;
        }
        if (error == 0 && location != null) {
            helper.callback.onLocationChanged(location);
        } else {
            helper.callback.onError(reason);
        }
    }

    @Override
    public void a(String name, int status, String desc) {
    }
}
