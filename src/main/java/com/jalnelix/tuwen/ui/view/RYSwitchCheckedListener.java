/*
 * Internal checked-change listener for RYSwitch. It first refreshes the switch's track image, then
 * forwards the event to the switch's own checkedListener if one is set.
 */
package com.jalnelix.tuwen.ui.view;

import android.widget.CompoundButton;

class RYSwitchCheckedListener
        implements CompoundButton.OnCheckedChangeListener {
    final RYSwitch switchView;

     RYSwitchCheckedListener(RYSwitch switchView) {
        this.switchView = switchView;
    }

    @Override
    public void onCheckedChanged(
            CompoundButton buttonView,
            boolean isChecked) {
        switchView.updateTrackResource();

        if (null != switchView.checkedListener) {
            switchView.checkedListener.onCheckedChanged(buttonView, isChecked);
        }
    }
}
