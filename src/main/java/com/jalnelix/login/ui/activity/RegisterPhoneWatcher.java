/*
 * Enables or disables the submit button of RegisterOrResetActivity as the watched phone text
 * changes, but only for some jump types. Each callback reads the activity's current jumpType and
 * submitButton fields, so both must be set before the first text change arrives.
 */
package com.jalnelix.login.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

class RegisterPhoneWatcher implements TextWatcher {

    final RegisterOrResetActivity activity;

    RegisterPhoneWatcher(RegisterOrResetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // For jumpType 3, -1 or 4, non-empty text gives full opacity and enables the button, and
        // empty text dims it to 0.3 and disables it. For any other jumpType both branches are
        // skipped and the button keeps whatever state it had.
        if (s.length() > 0 && (activity.jumpType == 3 || activity.jumpType == -1 || activity.jumpType == 4)) {
            activity.submitButton.setAlpha(1.0f);
            activity.submitButton.setEnabled(true);
        } else if (s.length() == 0 && (activity.jumpType == 3 || activity.jumpType == -1 || activity.jumpType == 4)) {
            activity.submitButton.setAlpha(0.3f);
            activity.submitButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
