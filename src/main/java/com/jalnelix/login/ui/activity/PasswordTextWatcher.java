/*
 * Recomputes the login button's enabled state after each edit of the password field, so an empty
 * password or an empty phone number keeps the button off.
 */
package com.jalnelix.login.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables login when both the phone number and the password are filled.
 */
class PasswordTextWatcher implements TextWatcher {
    final WdLoginActivity activity;

    PasswordTextWatcher(WdLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // s holds the password text, and the phone number length is read from usernameInput at
        // this moment.
        activity.loginButton.setEnabled(s.length() > 0 && activity.usernameInput.length() > 0);
    }
}
