/*
 * Periodic job, run about every 23 hours, that sets arrival alarms for the user's favorite stops.
 * onRunJob walks each route and stop of the selected transit system and keeps those whose "routeId
 * address" key matches a favorite. For each ETA of such a stop it asks scheduleNotification for
 * two alarms, 10 and 2 minutes ahead. Each alarm broadcasts to NotificationReceiver with the route
 * name, stop address and lead minutes.
 */
package com.renrelio.hybrid.bustracking.application;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.renrelio.hybrid.bustracking.model.FavoriteStop;
import com.renrelio.hybrid.bustracking.model.Route;
import com.renrelio.hybrid.bustracking.model.RouteStop;
import com.renrelio.hybrid.bustracking.model.TransitSystem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ScheduleNotificationJob extends Job {

    public static final String TAG = "ScheduleNotificationJob";
    private static final int TWENTY_THREE_HOURS_INTERVAL = 23 * 60 * 60 * 1000;
    private SharedPreferencesManager preferencesManager = SharedPreferencesManager.getInstance();
    private RealmManager realmManager = RealmManager.getInstance();

    public static void scheduleJob() {
        new JobRequest.Builder(ScheduleNotificationJob.TAG)
                .setPeriodic(TWENTY_THREE_HOURS_INTERVAL)
                .setUpdateCurrent(true)
                .build()
                .schedule();
    }

    /**
     * eta must hold at least four digits, hours then minutes, and leadTime is negative. E.g.
     * "0815" with -10 gives hour 8 and 15 - 10 = 5 minutes, so the alarm is 08:05 today; "0805"
     * gives -5, which the add below turns into 07:55.
     */
    private void scheduleNotification(String routeName, String address, String eta, int leadTime) {
        int etaHour = Integer.parseInt(eta.substring(0, 2));
        int etaMinutes = Integer.parseInt(eta.substring(2, 4)) + leadTime;

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, etaHour);
        // Zeroing the minutes and then adding lets a negative value roll back into the previous
        // hour.
        calendar.set(Calendar.MINUTE, 0);
        calendar.add(Calendar.MINUTE, etaMinutes);

        Intent notificationIntent = new Intent("local.notification");
        notificationIntent.setClass(getContext(), NotificationReceiver.class);
        notificationIntent.putExtra("routeName", routeName);
        notificationIntent.putExtra("address", address);
        // Dividing by -1 turns -10 or -2 into the positive minute count the notification text
        // shows.
        notificationIntent.putExtra("eta", leadTime / -1);

        AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        // Alarm times already past today get no alarm.
        if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), PendingIntent.getBroadcast(getContext(),
                    (address + calendar.getTimeInMillis()).hashCode(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
    }

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        List<FavoriteStop> favoriteStopList = realmManager.getFavoriteStops();

        String selectedTransitSystemName = preferencesManager.getSelectedSystem(getContext());
        TransitSystem selectedTransitSystem = realmManager.getTransitSystem(selectedTransitSystemName);

        List<String> etas = new ArrayList<>();

        // If no transit system is stored for the saved selection, there is nothing to schedule and
        // the job still reports success.
        if (selectedTransitSystem == null) {
            return Result.SUCCESS;
        }

        for (Route route : selectedTransitSystem.getRoutes()) {
            for (RouteStop routeStop : route.getStops()) {
                for (FavoriteStop favoriteStop : favoriteStopList) {
                    String id = String.format("%s %s", route.getRouteId(), routeStop.getAddress());
                    String routeName = route.getRouteName();
                    String stopName = routeStop.getAddress();

                    if (!favoriteStop.getId().equals(id)) {
                        continue;
                    }

                    // A key already handled is skipped, so a stop listed twice, or matched by two
                    // favorites, gets no duplicate alarms.
                    if (etas.contains(id)) {
                        continue;
                    }

                    etas.add(id);

                    for (String eta : routeStop.getEtas()) {

                        // create 10-min notification alert
                        scheduleNotification(routeName, stopName, StringUtils.padLeft(eta), -10);

                        // create 2-min notification alert
                        scheduleNotification(routeName, stopName, StringUtils.padLeft(eta), -2);
                    }
                }
            }
        }
        return Result.SUCCESS;
    }
}
