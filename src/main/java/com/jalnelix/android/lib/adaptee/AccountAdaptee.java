package com.jalnelix.android.lib.adaptee;

import android.content.Context;

/**
 * The account side of the network libraries, answered by the app's {@link LoginProvider}.
 */
public class AccountAdaptee {

    private final LoginProvider provider;

    /**
     * Every call goes straight to the provider. Nothing is cached here, so each answer is current.
     */
    public AccountAdaptee(LoginProvider provider) {
        this.provider = provider;
    }

    public boolean isLogin(Context context) {
        return provider.isLoggedIn(context);
    }

    public String getUserId(Context context) {
        return provider.getUserId(context);
    }

    /**
     * The libraries' WD user id is the provider's seller id.
     */
    public String getWdUserId(Context context) {
        return provider.getSellerId(context);
    }

    public String getUss(Context context) {
        return provider.getUss(context);
    }

    public String getToken(Context context) {
        return provider.getToken(context);
    }

    public String getRefreshToken(Context context) {
        return provider.getRefreshToken(context);
    }

    /** Refreshes the token and waits for it; true when a new one was obtained. */
    public boolean refreshToken(Context context) {
        // The caller's thread waits until the provider's refresh ends.
        return provider.refreshTokenSync(context);
    }

    public boolean logout(Context context, android.os.Bundle options) {
        return provider.logout(context, options);
    }
}
