package com.jalnelix.tuwen.article.mark;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * The confirm text can be tapped only while the new mark has some text.
 */
class MarkTextWatcher implements TextWatcher {
    final MarkActivity activity;

    MarkTextWatcher(MarkActivity activity) {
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
        // Trimming keeps a mark of only spaces unconfirmable. This runs after every edit,
        // deletions included, so the state always follows the text.
        activity.yesTxt.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
    }
}
