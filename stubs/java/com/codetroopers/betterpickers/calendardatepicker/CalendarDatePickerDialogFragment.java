// Stand-in for betterpickers: ...calendardatepicker.CalendarDatePickerDialogFragment.
package com.codetroopers.betterpickers.calendardatepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;

/**
 * Over android.app.DatePickerDialog; names as the callers use them.
 */
public class CalendarDatePickerDialogFragment extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener listener;
    private int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
    private MonthAdapter.CalendarDay minDate;
    private MonthAdapter.CalendarDay maxDate;
    private String doneText;
    private String cancelText;
    private boolean lightTheme;
    private final Calendar preselected = Calendar.getInstance();

    public CalendarDatePickerDialogFragment setOnDateSetListener(OnDateSetListener listener) {
        this.listener = listener;
        return this;
    }

    /** Sets the first day of the week (Calendar.SUNDAY ...). */
    public CalendarDatePickerDialogFragment setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
        return this;
    }

    /** Limits the selectable range; a null end leaves it open. */
    public CalendarDatePickerDialogFragment setDateRange(MonthAdapter.CalendarDay start, MonthAdapter.CalendarDay end) {
        this.minDate = start;
        this.maxDate = end;
        return this;
    }

    /** Sets the done button text. */
    public CalendarDatePickerDialogFragment setDoneText(String text) {
        this.doneText = text;
        return this;
    }

    /** Sets the cancel button text. */
    public CalendarDatePickerDialogFragment setCancelText(String text) {
        this.cancelText = text;
        return this;
    }

    /** Uses the light theme. */
    public CalendarDatePickerDialogFragment g() {
        this.lightTheme = true;
        return this;
    }

    public CalendarDatePickerDialogFragment setPreselectedDate(int year, int monthOfYear, int dayOfMonth) {
        preselected.set(year, monthOfYear, dayOfMonth);
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int theme = lightTheme ? android.R.style.Theme_Material_Light_Dialog : android.R.style.Theme_Material_Dialog;
        // The platform DatePickerDialog is shown instead of the library's own month-grid picker,
        // so its look and behaviour come from the platform widget.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), theme, (view, year, month, day) -> {
            if (listener != null) {
                listener.onDateSet(this, year, month, day);
            }
        }, preselected.get(Calendar.YEAR), preselected.get(Calendar.MONTH), preselected.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setFirstDayOfWeek(firstDayOfWeek);
        if (minDate != null) {
            dialog.getDatePicker().setMinDate(minDate.getDateInMillis());
        }
        if (maxDate != null) {
            dialog.getDatePicker().setMaxDate(maxDate.getDateInMillis());
        }
        if (doneText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, doneText, dialog);
        }
        if (cancelText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, (DialogInterface.OnClickListener) null);
        }
        return dialog;
    }
}
