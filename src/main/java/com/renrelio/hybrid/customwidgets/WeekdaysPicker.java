/*
 * Lays out seven one-letter day toggles and keeps the selected days as Calendar day constants.
 * Each tap flips the tapped day in selectedDays and repaints every toggle from that list through
 * updateDayViews. It then passes the tapped day and a sorted copy of the selection to the
 * listener, if one is set.
 */
package com.renrelio.hybrid.customwidgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renrelio.hybrid.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * A row of seven day toggles, Sunday to Saturday. Days are Calendar.SUNDAY..Calendar.SATURDAY.
 */
public class WeekdaysPicker extends LinearLayout implements View.OnClickListener {
    private final List<Integer> selectedDays = new ArrayList<>();
    private OnWeekdaysChangeListener onWeekdaysChangeListener;

    public WeekdaysPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // getShortWeekdays is indexed by the Calendar constants 1 to 7, with slot 0 unused, so
        // names[day] is that day's short name in the default locale; its first letter becomes the
        // label.
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            TextView dayView = new TextView(context);
            dayView.setText(names[day].substring(0, 1));
            dayView.setGravity(Gravity.CENTER);
            dayView.setPadding(0, 16, 0, 16);
            // The tag carries the Calendar constant that onClick and updateDayViews read back.
            dayView.setTag(day);
            dayView.setOnClickListener(this);
            addView(dayView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        updateDayViews();
    }

    public List<Integer> getSelectedDays() {
        // A sorted copy, so callers see days Sunday first whatever the tap order was, and changing
        // the returned list leaves the picker's state alone.
        List<Integer> days = new ArrayList<>(selectedDays);
        Collections.sort(days);
        return days;
    }

    public void setSelectedDays(List<Integer> days) {
        selectedDays.clear();
        selectedDays.addAll(days);
        updateDayViews();
    }

    public void setOnWeekdaysChangeListener(OnWeekdaysChangeListener listener) {
        onWeekdaysChangeListener = listener;
    }

    @Override
    public void onClick(View view) {
        Integer day = (Integer) view.getTag();
        // day is an Integer, so this calls remove(Object) and removes the value, not an index. It
        // returns false when the day was not selected, and the day is then added. With [2, 4],
        // tapping 4 gives [2] and tapping 6 gives [2, 6].
        if (!selectedDays.remove(day)) {
            selectedDays.add(day);
        }
        updateDayViews();
        if (onWeekdaysChangeListener != null) {
            onWeekdaysChangeListener.onChange(this, day, getSelectedDays());
        }
    }

    private void updateDayViews() {
        int selectedColor = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        for (int i = 0; i < getChildCount(); i++) {
            TextView dayView = (TextView) getChildAt(i);
            boolean selected = selectedDays.contains((Integer) dayView.getTag());
            dayView.setSelected(selected);
            dayView.setBackgroundColor(selected ? selectedColor : Color.TRANSPARENT);
            dayView.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
        }
    }
}
