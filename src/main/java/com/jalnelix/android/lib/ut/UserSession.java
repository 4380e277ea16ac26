/*
 * Keeps the signed-in user for the process, cached in memory and in StatStorage as JSON.
 * getUserInfo serves the memory copy, falls back to the stored copy, and uses cacheMissing to skip
 * storage reads once storage is known to be empty. login and register both save the user first and
 * then commit a user event with different event ids, while logout clears memory and storage
 * together.
 */
package com.jalnelix.android.lib.ut;

import android.content.Context;
import android.text.TextUtils;

import com.jalnelix.android.lib.ut.bean.PageEvent;
import com.jalnelix.android.lib.ut.bean.UserInfo;
import com.jalnelix.android.lib.ut.storage.StatStorage;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

final class UserSession {

    private static volatile UserSession instance = null;

    final Context context;

    private UserInfo userInfo = new UserInfo();

    /**
     * True after a read found no stored user, or after logout. saveUser resets it.
     */
    private AtomicBoolean cacheMissing = new AtomicBoolean();

    private UserSession(Context context) {
        this.context = context.getApplicationContext();
    }

    static UserSession getInstance(Context context) {
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession(context);
                }
            }
        }
        return instance;
    }

    public UserInfo getUserInfo() {
        // Order of checks: a known-missing user gives null, then a non-empty in-memory userId
        // wins, and otherwise the stored JSON is parsed.
        if (cacheMissing.get()) {
            return null;
        }
        if (!TextUtils.isEmpty(userInfo.userId)) {
            return userInfo;
        }
        String userJson = StatStorage.getUser(context);
        if (TextUtils.isEmpty(userJson)) {
            cacheMissing.set(true);
            return null;
        } else {
            UserInfo result = UserInfo.fromJson(userJson);
            // A failed parse returns null but leaves cacheMissing unchanged, so the next call
            // reads storage again.
            if (result != null) {
                cacheMissing.set(false);
                userInfo = result;
            }
            return result;
        }
    }

    void logout() {
        synchronized (userInfo) {
            userInfo.clear();
            cacheMissing.set(true);
            StatStorage.clearUser(context);
        }
    }

    void register(String userId, String cellphone) {
        saveUser(userId, cellphone);
        commitUserEvent(1006, userId, cellphone);
    }

    void login(String userId, String cellphone) {
        saveUser(userId, cellphone);
        commitUserEvent(1007, userId, cellphone);
    }

    private void saveUser(String userId, String cellphone) {
        synchronized (userInfo) {
            userInfo = new UserInfo(userId, cellphone);
            cacheMissing.set(false);
            StatStorage.saveUser(context, userInfo.toString());
        }
    }

    /**
     * Records the event under page "Page_UT" with userId as the event name and cellphone as the
     * label, plus "dep" set to the current page index.
     */
    private void commitUserEvent(int eventId, String userId, String cellphone) {
        PageEvent.Builder builder = new PageEvent.Builder().setEventId(eventId)
                .setPageName("Page_UT").setEventName(userId)
                .setEventLabel(cellphone);
        HashMap<String, String> properties = new HashMap<String, String>(1);
        properties.put("dep", String.valueOf(
                PageTracker.getInstance()
                        .getPageIndex()));
        builder.setProperties(properties);
        WDUT.commitEvent(builder);
    }
}
