/*
 * The app implements this and is called through AccountAdaptee, which maps getWdUserId to
 * getSellerId and refreshToken to refreshTokenSync.
 */
package com.jalnelix.android.lib.adaptee;

import android.content.Context;
import android.os.Bundle;

/**
 * The signed-in account, as the network libraries need it.
 */
public interface LoginProvider {
    boolean isLoggedIn(Context context);

    String getUserId(Context context);

    String getSellerId(Context context);

    String getUss(Context context);

    boolean logout(Context context, Bundle options);

    String getToken(Context context);

    String getRefreshToken(Context context);

    boolean refreshTokenSync(Context context);
}
