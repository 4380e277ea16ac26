/*
 * Saves, reads and clears the access and refresh tokens as two string entries of LoginStorage,
 * under "token" and "refresh_token".
 */
package com.jalnelix.login.util;

import android.content.Context;

/**
 * Keeps the access and refresh tokens of the signed-in user.
 */
public class TokenStore {

    public static void saveToken(Context context, String token) {
        LoginStorage.putString(context, "token", token);
    }

    public static void saveRefreshToken(Context context, String refreshToken) {
        LoginStorage.putString(context, "refresh_token", refreshToken);
    }

    /**
     * null when no token was saved or after clear.
     */
    public static String readToken(Context context) {
        return LoginStorage.getString(context, "token");
    }

    public static String readRefreshToken(Context context) {
        return LoginStorage.getString(context, "refresh_token");
    }

    /**
     * Removes both entries, each with its own commit.
     */
    public static void clear(Context context) {
        LoginStorage.remove(context, "token");
        LoginStorage.remove(context, "refresh_token");
    }
}
