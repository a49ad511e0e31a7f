package com.renrelio.hybrid.customwidgets;

import android.view.View;

import java.util.List;

/**
 * Called by WeekdaysPicker when a day is toggled; days are Calendar.SUNDAY..Calendar.SATURDAY.
 */
public interface OnWeekdaysChangeListener {
    /**
     * selectedDays is a sorted copy, so changing it does not change the picker.
     */
    void onChange(View view, int clickedDayOfWeek, List<Integer> selectedDays);
}
