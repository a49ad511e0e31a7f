/*
 * Holds a favorite stop's name and its wait in minutes, and turns that wait into readable
 * hours-and-minutes text using string resources from the given context.
 */
package com.renrelio.hybrid.bustracking.ui.favorite_stops;

import android.content.Context;

import com.renrelio.hybrid.R;

public class FavoriteStopViewModel {

    private String stopName;

    private Integer nextStop; // minutes

    public FavoriteStopViewModel(String stopName, Integer nextStop) {
        this.stopName = stopName;
        this.nextStop = nextStop;
    }

    /**
     * Splits the wait into whole hours and leftover minutes, e.g. 125 gives 2 and 5 and uses the
     * plural hour and minute strings; under an hour only the minutes part is shown.
     */
    public String getNextStop(Context context) {
        int hours = nextStop / 60;
        int minutes = nextStop % 60;

        String hourText = context.getString(R.string.hour);
        String hoursText = context.getString(R.string.hours);
        String minuteText = context.getString(R.string.minute);
        String minutesText = context.getString(R.string.minutes);

        // A zero minutes count still takes the plural minute string, e.g. 60 shows 1 with the
        // singular hour string and 0 with the plural minute string.
        if (hours > 0) return String.format("%s %s, %s %s", hours, hours > 1 ? hoursText : hourText,
                minutes, minutes != 1 ? minutesText : minuteText);

        return String.format("%s %s", minutes, minutes == 1 ? minuteText : minutesText);
    }

    public String getStopName() {
        return stopName;
    }

    public void setNextStop(Integer nextStop) {
        this.nextStop = nextStop;
    }

    public void setStopName(String stopName) {
        this.stopName = stopName;
    }
}
