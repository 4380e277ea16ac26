/*
 * Login state listener bound to a LoginManager; its onLogout does nothing, so logout notifications
 * reaching it have no effect.
 */
package com.jalnelix.login;

import com.jalnelix.login.listener.LoginStateListener;

/**
 * <p>LoginStateListener Adapter.
 */
class LoginStateAdapter implements LoginStateListener {

    final LoginManager manager;

    LoginStateAdapter(LoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onLogout() {
    }
}
