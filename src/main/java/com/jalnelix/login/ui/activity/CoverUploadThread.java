/*
 * TextWatcher that, after every edit of the watched field, has InputMobileNumberActivity recompute
 * its next button.
 */
package com.jalnelix.login.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Updates the next button as the phone number is typed.
 */
class CoverUploadThread implements TextWatcher {
    final InputMobileNumberActivity activity;

    CoverUploadThread(InputMobileNumberActivity activity) {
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
        // Only this callback acts. It runs after the text is updated, so updateNextButton sees the
        // new content.
        activity.updateNextButton();
    }
}
