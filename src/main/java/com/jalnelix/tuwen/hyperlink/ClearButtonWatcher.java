/*
 * Copies the description field into the activity's linkDesc and shows the clear button only while
 * the field has text. Emptying the field calls showEmptyState instead of enablePreview. After each
 * edit, a description of 15 or more characters raises a toast.
 */
package com.jalnelix.tuwen.hyperlink;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.jalnelix.tuwen.utils.ToastUtils;

class ClearButtonWatcher implements TextWatcher {
    final HyperlinkTransformActivity activity;

    ClearButtonWatcher(HyperlinkTransformActivity activity) {
        this.activity = activity;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.activity.linkDesc = s.toString();
        if (s.length() > 0) {
            this.activity.enablePreview();
            this.activity.clearButton.setVisibility(View.VISIBLE);
            return;
        }
        this.activity.showEmptyState();
        this.activity.clearButton.setVisibility(View.GONE);
    }
    @Override
    public void afterTextChanged(Editable s) {
        this.activity.linkDesc = s.toString();
        // The check is >=, so exactly 15 characters already shows the toast, and each further edit
        // at that length shows it again.
        if (this.activity.linkDesc.length() >= 15) {
            ToastUtils.showToast(this.activity, "最多输入15个字~");
        }
    }
}
