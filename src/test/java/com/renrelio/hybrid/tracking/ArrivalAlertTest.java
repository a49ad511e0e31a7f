// Arrival alerts for favourite stops: the job manager runs ScheduleNotificationJob, whose alarms
// fire NotificationReceiver's alert; tapping it opens the bus tracker.
package com.renrelio.hybrid.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.renrelio.hybrid.AppHost;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.bustracking.application.NotificationReceiver;
import com.renrelio.hybrid.bustracking.application.RealmManager;
import com.renrelio.hybrid.bustracking.application.ScheduleNotificationJob;
import com.renrelio.hybrid.bustracking.model.Route;
import com.renrelio.hybrid.bustracking.model.RouteStop;
import com.renrelio.hybrid.bustracking.ui.map.MapActivity;
import com.renrelio.hybrid.bustracking.workers.SystemWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ArrivalAlertTest {

    @Test
    public void favouriteStopAlertsTenAndTwoMinutesBeforeTheBus() throws Exception {
        AppHost host = new AppHost();
        HomeScreen home = Tracking.signIn(host);
        // the bus tracker holds City Ride Transit's Red route; the rider favoured one of its stops
        new SystemWorker().setSystem(home, "City Ride Transit", "Bus");
        Calendar due = Calendar.getInstance();
        due.add(Calendar.MINUTE, 30);
        RouteStop jefferson = new RouteStop("5th St & Jefferson St", 39.82, -89.65), cook = new RouteStop("5th St & Cook St", 39.78, -89.65);
        jefferson.addEta(String.format(Locale.US, "%d%02d", due.get(Calendar.HOUR_OF_DAY), due.get(Calendar.MINUTE)));
        cook.addEta(String.format(Locale.US, "%d%02d", due.get(Calendar.HOUR_OF_DAY), due.get(Calendar.MINUTE)));
        RealmManager realm = RealmManager.getInstance();
        realm.saveTransitSystem(realm.getTransitSystem("city ride transit"),
                List.of(new Route("BUS201", "Red", List.of(jefferson, cook), new ArrayList<>(), List.of("BUS201"))));
        realm.favoriteStop("BUS201", "5th St & Cook St", true);

        JobRequest request = JobManager.instance().getAllJobRequestsForTag(ScheduleNotificationJob.TAG).iterator().next();
        assertEquals(Job.Result.SUCCESS, new JobProxy.Common(host.app, new JobCat("host"), request.getJobId()).executeJobRequest(request, null));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> alerts = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (a.operation != null && NotificationReceiver.class.getName().equals(String.valueOf(shadowOf(a.operation).getSavedIntent().getComponent() == null
                    ? null : shadowOf(a.operation).getSavedIntent().getComponent().getClassName()))) alerts.add(a);
        }
        assertEquals(2, alerts.size());
        alerts.sort((a, b) -> Long.compare(a.triggerAtTime, b.triggerAtTime));
        assertEquals(due.getTimeInMillis() - 10 * 60000, alerts.get(0).triggerAtTime, 5000);
        assertEquals(due.getTimeInMillis() - 2 * 60000, alerts.get(1).triggerAtTime, 5000);

        alarms.fireAlarm(alerts.get(0));
        host.runUntil(() -> !shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty(), 5000);
        Notification alert = shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Red", shadowOf(alert).getContentTitle());
        assertEquals("Your bus will arrive at 5th St & Cook St in 10 minutes.", shadowOf(alert).getContentText());

        host.start(shadowOf(alert.contentIntent).getSavedIntent());
        assertTrue(host.describe(), host.runUntil(() -> Tracking.shown(host, MapActivity.class) != null, 10000));
    }
}
