// Arrival alerts for favourite stops: a stop favoured on the side menu's Favorite Routes screen;
// the job manager runs ScheduleNotificationJob, whose alarms fire NotificationReceiver's alert;
// tapping it opens the bus tracker.
package com.renrelio.hybrid.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;

import com.evernote.android.job.Job;
import com.renrelio.hybrid.AppHost;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bustracking.application.NotificationReceiver;
import com.renrelio.hybrid.bustracking.application.ScheduleNotificationJob;
import com.renrelio.hybrid.bustracking.ui.favorite_routes.FavoriteRoutesActivity;
import com.renrelio.hybrid.bustracking.ui.favorite_stops.FavoriteStopsActivity;
import com.renrelio.hybrid.bustracking.ui.map.MapActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ArrivalAlertTest {

    private final TimeZone zone = TimeZone.getDefault();

    /** Whenever the test runs, its clock is at about noon (in a zone where it is then), so its alerts fall on that day. */
    @Before
    public void atNoon() {
        AppHost.atNoon();
    }

    @After
    public void backToTheZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void favouriteStopAlertsTenAndTwoMinutesBeforeTheBus() throws Exception {
        AppHost host = new AppHost();
        // the next bus at 5th St & Cook St is due in half an hour
        Calendar due = Calendar.getInstance();
        // Due a whole half hour after about noon, so it stays on the same day.
        due.add(Calendar.MINUTE, 30);
        // Seconds and millis are zeroed because the eta below holds only whole minutes.
        due.set(Calendar.SECOND, 0);
        due.set(Calendar.MILLISECOND, 0);
        host.store.busRoutes.get(1).stops.get(1).etas.clear();
        // Minutes since midnight: due at 12:30 gives 12 * 60 + 30 = 750.
        host.store.busRoutes.get(1).stops.get(1).etas.add(due.get(Calendar.HOUR_OF_DAY) * 60 + due.get(Calendar.MINUTE));
        HomeScreen home = Tracking.signIn(host);
        // the rider picks City Ride Transit, turns on its Red route and favours one of its stops
        Tracking.turnOnRedRouteOfCityRide(host, home);
        Tracking.menu(home, R.string.title_favorite_routes);
        assertTrue(host.describe(), host.runUntilScreen(FavoriteRoutesActivity.class, 10000));
        ExpandableListView routes = host.current().findViewById(R.id.lv_subscribed);
        // the rider scrolls down to the Red route's stops
        routes.setSelection(routes.getCount() - 1);
        assertTrue(host.describe(), host.runUntil(() -> AppHost.texts(routes).contains("5th St & Cook St"), 5000));
        View cook = null;
        for (int i = 0; i < routes.getChildCount(); i++) {
            if (AppHost.texts(routes.getChildAt(i)).contains("5th St & Cook St")) cook = routes.getChildAt(i);
        }
        cook.findViewById(R.id.tb_favorite).performClick();
        // Back to home first, since Favorite Stops opens from home's side menu.
        host.current().onBackPressed();
        assertTrue(host.runUntil(() -> host.current() == home, 5000));
        Tracking.menu(home, R.string.title_favorite_stops);
        assertTrue(host.describe(), host.runUntilScreen(FavoriteStopsActivity.class, 10000));
        assertEquals("5th St & Cook St", AppHost.texts(host.current().findViewById(R.id.lv_stops)).get(0));

        assertEquals(Job.Result.SUCCESS, Tracking.runJob(host, ScheduleNotificationJob.TAG));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> alerts = new ArrayList<>();
        // Keep only alarms whose PendingIntent targets NotificationReceiver; other alarms and
        // intents without a component are skipped.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (a.operation != null && NotificationReceiver.class.getName().equals(String.valueOf(shadowOf(a.operation).getSavedIntent().getComponent() == null
                    ? null : shadowOf(a.operation).getSavedIntent().getComponent().getClassName()))) alerts.add(a);
        }
        assertEquals(2, alerts.size());
        alerts.sort((a, b) -> Long.compare(a.triggerAtTime, b.triggerAtTime));
        // Trigger times are cut to the whole minute: due 12:30 gives alerts at 12:20 and 12:28.
        assertEquals(due.getTimeInMillis() - 10 * 60000, alerts.get(0).triggerAtTime / 60000 * 60000);
        assertEquals(due.getTimeInMillis() - 2 * 60000, alerts.get(1).triggerAtTime / 60000 * 60000);

        // The earlier alarm is the 10-minute one, matching the text asserted below.
        alarms.fireAlarm(alerts.get(0));
        // The result isn't asserted; if no notification arrives, get(0) on the next line throws.
        host.runUntil(() -> !shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty(), 5000);
        Notification alert = shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Red", shadowOf(alert).getContentTitle());
        assertEquals("Your bus will arrive at 5th St & Cook St in 10 minutes.", shadowOf(alert).getContentText());

        // tapped while Favorite Stops is on top, the alert opens a new home screen at the tracker
        host.start(shadowOf(alert.contentIntent).getSavedIntent());
        assertTrue(host.describe(), host.runUntil(() -> host.current() != home && Tracking.shown(host, MapActivity.class) != null, 10000));
    }
}
