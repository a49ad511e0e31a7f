/*
 * Shows a time picker that starts at the current time and follows the device's 12- or 24-hour
 * setting. The chosen hour and minute go to HomeScreen.setTimeControl as strings, together with
 * the optional "message" argument. sTimePickerFragment points to this fragment once its dialog is
 * created and is cleared on dismiss. The host activity must be a HomeScreen.
 */
package com.renrelio.hybrid;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    String message = null;
    public static TimePickerFragment sTimePickerFragment = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        if (getArguments() != null) {
            message = getArguments().getString("message");
        }
        sTimePickerFragment = this;
        TimePickerDialog mTimePickerDialog = new TimePickerDialog(getActivity(), this, hour, minute,
                DateFormat.is24HourFormat(getActivity()));

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            mTimePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return mTimePickerDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        sTimePickerFragment = null;
    }

    /**
     * The hour always arrives on the 0–23 scale whatever the display format, and neither value is
     * zero-padded: 2:05 PM is passed as "14" and "5".
     */
    @Override
    public void onTimeSet(TimePicker timePicker, int i, int i1) {
        ((HomeScreen) getActivity()).setTimeControl(String.valueOf(i), String.valueOf(i1), message);
    }

}
