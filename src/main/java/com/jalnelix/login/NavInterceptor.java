/*
 * Navigation interceptor that inspects the data URI of each Intent for LoginManager. A logout URI
 * triggers logout, and a login-page path whose query asks for phone binding opens mobile input;
 * both return false. Other login-page Intents get the app name, param and a category added, and
 * every remaining path returns true.
 */
package com.jalnelix.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fenvolin.nav.Nav;

import java.io.Serializable;

/**
 * <p>Nav Interceptor.
 */
class NavInterceptor implements Nav.Interceptor {

    final LoginManager manager;

    NavInterceptor(LoginManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean handleIntent(Intent intent) {
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                if (manager.isLogoutUri(uri)) {
                    manager.logout();
                    return false;
                }
                // Matches on the path only, for any host, so the four login pages are caught on
                // every domain.
                if ("/login/index.php".equals(uri.getPath()) ||
                        "/m/login/".equals(uri.getPath()) ||
                        "/m/login/index.html".equals(uri.getPath()) ||
                        "/m/login/forget/index.html".equals(uri.getPath())) {
                    // The query is parsed as JSON by isBindPhoneRequired; jumpType 3 leaves
                    // force_to_reset false in the mobile input screen.
                    if (!TextUtils.isEmpty(uri.getQuery()) && manager.isBindPhoneRequired(uri.getQuery())) {
                        manager.startInputMobile(manager.getContext(), 3);
                        return false;
                    }

                    // Uses the appName field directly rather than getAppName, so it sends the name
                    // last stored there.
                    intent.putExtra("app_name", manager.appName);

                    if (manager.param != null) {
                        if (manager.param instanceof Serializable) {
                            Serializable s = (Serializable) manager.param;
                            intent.putExtra("param_type", "serializable");
                            intent.putExtra("param", s);
                        } else if (manager.param instanceof Parcelable) {
                            intent.putExtra("param_type", "parcelable");
                            intent.putExtra("param", (Parcelable) manager.param);

                        }
                    }
                    intent.addCategory("com.jalnelix.login.cat");

                }
            }
        }
        return true;
    }
}
