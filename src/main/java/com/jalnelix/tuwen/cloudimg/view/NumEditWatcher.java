/*
 * Keeps NumEditView.num in step with its text field by parsing the field's text after every
 * change, passing 0 as the fallback.
 */
package com.jalnelix.tuwen.cloudimg.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.jalnelix.tuwen.utils.NumberUtils;

class NumEditWatcher implements TextWatcher {
    final NumEditView view;

    private CharSequence previousText;

    NumEditWatcher(NumEditView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousText = s;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(final Editable s) {
        // Text "12" gives 12, while the fallback 0 fails NumEditView.isValid.
        int tempNum = NumberUtils.parseIntOrDefault(s.toString(), 0);
        view.num = tempNum;
    }
}
