/*
 * After every edit of the password field, enables the submit button only when the text is
 * non-empty, and dims the button otherwise.
 */
package com.jalnelix.login.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables submit once a password is typed on the set-password page.
 */
class RegisterPasswordWatcher implements TextWatcher {
    final RegisterOrResetActivity activity;

    RegisterPasswordWatcher(RegisterOrResetActivity activity) {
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
        activity.submitButton.setEnabled(s.length() > 0);
        // The alpha follows the enabled state: a one-character password gives 1.0, and clearing
        // the field gives 0.3.
        activity.submitButton.setAlpha(s.length() > 0 ? 1.0f : 0.3f);
    }
}
