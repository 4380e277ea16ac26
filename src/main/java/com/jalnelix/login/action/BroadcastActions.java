/*
 * Broadcast action names for sign-in, sign-out, the WE_CHAT login and redirect events, each ending
 * with the app name from LoginManager.
 */
package com.jalnelix.login.action;

import com.jalnelix.login.LoginManager;

public class BroadcastActions {

    /**
     * Built once when this class first initializes, so LoginManager must already return the right
     * app name by then; for an app name of demo this becomes login_or_register_finish_demo.
     */
    public static final String LOGIN_FINISH_ACTION = "login_or_register_finish_" + LoginManager.getInstance().getAppName();
    public static final String LOGOUT_FINISH_ACTION = "logout_finish_" + LoginManager.getInstance().getAppName();
    public static final String WE_CHAT_LOGIN_ACTION =
            "wd_action_we_chat_login" + LoginManager.getInstance().getAppName();
    public static final String COMMON_REDIRECT_ACTION =
            "common_redirect_" + LoginManager.getInstance().getAppName();

}
