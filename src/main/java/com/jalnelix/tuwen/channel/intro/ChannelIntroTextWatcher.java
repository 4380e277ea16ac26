package com.jalnelix.tuwen.channel.intro;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Writes the typed introduction back to the activity and shows how many of the 100 characters are
 * left.
 */
class ChannelIntroTextWatcher implements TextWatcher {
    final ChannelIntroActivity activity;

    ChannelIntroTextWatcher(ChannelIntroActivity activity) {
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
        // Stored on every edit, so the activity always holds the current text without reading the
        // view.
        activity.introduction = s.toString();
        // 100 is the length limit, e.g. 37 characters typed shows 63. The number goes negative if
        // the field takes more than 100.
        activity.remainLengthView.setText(String.valueOf(100 - s.length()));
    }
}
