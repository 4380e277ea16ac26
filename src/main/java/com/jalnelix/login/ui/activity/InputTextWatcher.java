package com.jalnelix.login.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear button while a phone number is typed and enables login when both fields are filled.
 */
class InputTextWatcher implements TextWatcher {
    final WdLoginActivity activity;

    InputTextWatcher(WdLoginActivity activity) {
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
        activity.phoneClearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        // s is the phone field's text; the password length is read fresh on every change.
        activity.loginButton.setEnabled(s.length() > 0 && activity.passwordInput.length() > 0);
    }
}
