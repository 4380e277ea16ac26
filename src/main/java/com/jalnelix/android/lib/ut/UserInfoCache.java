package com.jalnelix.android.lib.ut;

import android.content.Context;

import com.jalnelix.android.lib.ut.bean.UserInfo;
import com.jalnelix.android.lib.ut.util.ApplicationHolder;

/**
 * The id of the user statistics are currently reported for.
 */
public final class UserInfoCache {

    private UserInfoCache() {
    }

    /** The stored user's id, or "" when there is none. */
    public static String getUserId() {
        Context context = ApplicationHolder.getApplication();
        // Before an application is stored there is no session to read, so no user is reported.
        if (context == null) {
            return "";
        }
        UserInfo info = UserSession.getInstance(context).getUserInfo();
        // Callers always get a non-null string.
        return info == null || info.userId == null ? "" : info.userId;
    }
}
