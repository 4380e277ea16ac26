// Stand-in for betterpickers: ...radialtimepicker.RadialTimePickerDialogFragment.
package com.codetroopers.betterpickers.radialtimepicker;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;

import java.util.Calendar;

/**
 * Over android.app.TimePickerDialog; names as the callers use them.
 */
public class RadialTimePickerDialogFragment extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(RadialTimePickerDialogFragment dialog, int hourOfDay, int minute);
    }

    private OnTimeSetListener listener;
    private String doneText;
    private String cancelText;
    private Boolean force24Hour;

    public RadialTimePickerDialogFragment setOnTimeSetListener(OnTimeSetListener listener) {
        this.listener = listener;
        return this;
    }

    /** Sets the done button text. */
    public RadialTimePickerDialogFragment setDoneText(String text) {
        this.doneText = text;
        return this;
    }

    /** Sets the cancel button text. */
    public RadialTimePickerDialogFragment setCancelText(String text) {
        this.cancelText = text;
        return this;
    }

    /** Forces the 24-hour clock. */
    public RadialTimePickerDialogFragment a() {
        this.force24Hour = true;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar now = Calendar.getInstance();
        boolean is24Hour = force24Hour != null ? force24Hour : DateFormat.is24HourFormat(getActivity());
        // The platform TimePickerDialog is shown instead of the library's own radial clock face.
        TimePickerDialog dialog = new TimePickerDialog(getActivity(), (view, hourOfDay, minute) -> {
            if (listener != null) {
                listener.onTimeSet(this, hourOfDay, minute);
            }
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), is24Hour);
        if (doneText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, doneText, dialog);
        }
        if (cancelText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, (DialogInterface.OnClickListener) null);
        }
        return dialog;
    }
}
