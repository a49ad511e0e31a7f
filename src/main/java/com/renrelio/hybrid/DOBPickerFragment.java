/*
 * Opens a date picker set to the "selecteddate" argument (MM/dd/yyyy), or to today when that
 * argument is missing or cannot be parsed. The picked date, in the same format, goes to the
 * registration form through a static instance: RegisterUserFragment when the host is
 * LoginActivity, otherwise NEMTRegistrastionFragment.
 */
package com.renrelio.hybrid;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.renrelio.hybrid.registration.LoginActivity;
import com.renrelio.hybrid.registration.NEMTRegistrastionFragment;
import com.renrelio.hybrid.registration.RegisterUserFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date of birth picker of the registration screens; no date after today can be picked.
 */
public class DOBPickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        if (getArguments() != null && getArguments().getString("selecteddate") != null) {
            try {
                // A date that cannot be parsed leaves the picker on today.
                c.setTime(mDateFormat.parse(getArguments().getString("selecteddate")));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        DatePickerDialog mDatePickerDialog = new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        mDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        return mDatePickerDialog;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // The picker's month is zero-based, as Calendar.set expects, and the format turns month 0
        // into "01".
        c.set(year, month, day);
        String dob = mDateFormat.format(c.getTime());
        if (getActivity() instanceof LoginActivity) {
            RegisterUserFragment.mRegisterUserFragment.setDateControl(dob);
        } else {
            NEMTRegistrastionFragment.sNEMTNemtRegistrastionFragment.setDateControl(dob);
        }
    }

}
