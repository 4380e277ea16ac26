/*
 * Exposes static entry points that delegate to internal singletons: the user id from PageTracker,
 * device info through DeviceIdManager, event priority from UtConfig and user info from
 * UserSession.
 */
package com.jalnelix.android.lib.ut;

import android.content.Context;

import com.jalnelix.android.lib.ut.bean.UserInfo;

/**
 * UT Facade
 */

public final class UtFacade {

    /**
     * Returns the user id the page tracker reports events under.
     */
    public static String getUserId() {
        return PageTracker.getInstance().getUserId();
    }

    public static void setListener(Context context, ResultListener listener) {
        DeviceIdManager.getInstance().fetchDeviceInfo(context, listener);
    }

    public static int getPriority(int eventId) {
        // Returns 0 until a remote config lists the event.
        return UtConfig.getInstance().getEventPriority(eventId);
    }

    public static UserInfo getStatConfig(Context context) {
        return UserSession.getInstance(context).getUserInfo();
    }
}
