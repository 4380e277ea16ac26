/*
 * Copies the address field into the activity's linkUrl on each edit and uses whether the text is
 * empty to show or hide the parse button and to switch the preview. For each edit, Android calls
 * onTextChanged before afterTextChanged. So the reset in afterTextChanged runs after the preview
 * has been enabled, and both methods write linkUrl.
 */
package com.jalnelix.tuwen.hyperlink;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.jalnelix.tuwen.R;

class AddressTextWatcher implements TextWatcher {
    final HyperlinkTransformActivity activity;

    AddressTextWatcher(HyperlinkTransformActivity activity) {
        this.activity = activity;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.activity.linkUrl = s.toString();
        if (s.length() > 0) {
            this.activity.parseButton.setImageResource(R.drawable.ic_hyper_input_clear);
            // This flag is set whenever the field holds any text after an edit.
            this.activity.clipboardApplied = true;
            this.activity.parseButton.setVisibility(View.VISIBLE);
            this.activity.enablePreview();
            return;
        }
        this.activity.parseButton.setVisibility(View.GONE);
        this.activity.showEmptyState();
    }
    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every edit, including one that empties the field, after onTextChanged has
        // already set the button state.
        this.activity.setLoading(false);
        this.activity.resetState();
        this.activity.hideCards();
        this.activity.linkUrl = s.toString();
    }
}
