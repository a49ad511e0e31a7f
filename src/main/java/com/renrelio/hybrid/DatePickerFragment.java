/*
 * Shows a date picker set to the "message" argument (MM/dd/yyyy), or to today when that argument
 * is empty or cannot be parsed. It sends the picked date to HomeScreen.setDateControl along with
 * the "identifier" argument. sDatePickerFragment points at this picker from onCreateDialog until
 * onDismiss.
 */
package com.renrelio.hybrid;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker opened by a web page; the picked date goes back to the page's control.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    String message = null;
    String identifier = null;
    public static DatePickerFragment sDatePickerFragment = null;
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        if (getArguments() != null) {
            message = getArguments().getString("message");
            identifier = getArguments().getString("identifier");
        }
        if (message != null && message.length() > 0) {
            try {
                c.setTime(mDateFormat.parse(message));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The static field is set each time the dialog is built, so it points at the picker shown
        // most recently.
        sDatePickerFragment = this;
        return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cleared on dismiss, so the static field stops pointing at a closed picker.
        sDatePickerFragment = null;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // The value carries a "date:" prefix before the MM/dd/yyyy text, and the host activity
        // must be a HomeScreen for the cast to work.
        c.set(year, month, day);
        ((HomeScreen) getActivity()).setDateControl(identifier, "date:" + mDateFormat.format(c.getTime()));
    }

}
