/*
 * Restyles the AddInvitationDialog confirm button on every text change, depending on whether the
 * input field holds any text.
 */
package com.jalnelix.tuwen.ui.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.jalnelix.tuwen.R;

class ConfirmButtonTextWatcher
        implements TextWatcher {
    final AddInvitationDialog owner;

     ConfirmButtonTextWatcher(AddInvitationDialog owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(
            CharSequence s,
            int start,
            int count,
            int after) {

    }

    @Override
    public void onTextChanged(
            CharSequence s,
            int start,
            int before,
            int count) {
        // Reads the field's current text rather than s. Non-empty text gives the main-colour
        // background with white text, and empty text gives the gray background with gray text.
        owner.confirmButton.setBackgroundDrawable(owner.inputField.getText().length() > 0 ?
                owner.getContext().getResources().getDrawable(R.drawable.light_main_color_3dp_round_bg) :
                owner.getContext().getResources().getDrawable(R.drawable.gray_color_3dp_round_bg));
        owner.confirmButton.setTextColor(owner.inputField.getText().length() > 0 ?
                owner.getContext().getResources().getColor(R.color.pure_white) :
                owner.getContext().getResources().getColor(R.color.gray_font));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
