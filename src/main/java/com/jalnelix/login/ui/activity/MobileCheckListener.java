/*
 * Relays every check-state change of a toggle to InputMobileNumberActivity so that it re-evaluates
 * its next button.
 */
package com.jalnelix.login.ui.activity;

import android.widget.CompoundButton;

class MobileCheckListener implements CompoundButton.OnCheckedChangeListener {

    final InputMobileNumberActivity activity;

    MobileCheckListener(InputMobileNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isChecked is ignored, so updateNextButton must work out the button state from the
        // activity's own fields rather than from this event.
        activity.updateNextButton();
    }
}
