/*
 * After each title edit, refreshes the album dialog's remaining-character count and sets the
 * confirm button to its active look for non-empty text or its grey look for empty text.
 */
package com.jalnelix.tuwen.cloudimg.view;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.jalnelix.tuwen.R;

class TitleCountWatcher implements TextWatcher {
    final CreateAlbumDialog dialog;
    final int maxCount;

    TitleCountWatcher(CreateAlbumDialog dialog, int max) {
        this.dialog = dialog;
        maxCount = max;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The remaining count is maxCount minus the current length, so maxCount 20 with "abc"
        // shows 17.
        int remainCount = maxCount - editable.toString().length();

        //最少为1个字
        dialog.ensureBtn.setTextColor(editable.toString().length() > 0 ? dialog.getContext().getResources().getColor(R.color.pure_white) : Color.parseColor("#A6A4B3"));
        // The grey drawable and colour match the starting state set in CreateAlbumDialog.
        dialog.ensureBtn.setBackgroundDrawable(editable.toString().length() > 0 ? dialog.getContext().getResources().getDrawable(R.drawable.main_color_3dp_round_bg) : dialog.getContext().getResources().getDrawable(R.drawable.gray_color_3dp_round_bg));

        dialog.countText.setText(String.valueOf(remainCount));
    }
}
