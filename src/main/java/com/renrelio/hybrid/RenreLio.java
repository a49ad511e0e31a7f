/*
 * At process start, registers the fetch-data and notification job creators with JobManager,
 * schedules both jobs and initializes Realm. It also hands out one Google Analytics tracker, built
 * the first time it is requested.
 */
package com.renrelio.hybrid;

import androidx.multidex.MultiDexApplication;

import com.evernote.android.job.JobManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.renrelio.hybrid.bustracking.application.FetchDataJob;
import com.renrelio.hybrid.bustracking.application.FetchDataJobCreator;
import com.renrelio.hybrid.bustracking.application.ScheduleNotificationJob;
import com.renrelio.hybrid.bustracking.application.ScheduleNotificationJobCreator;

import io.realm.Realm;

public class RenreLio extends MultiDexApplication {

    private Tracker mTracker;

    /**
     * Gets the default {@link Tracker} for this application.
     * @return tracker
     */
    synchronized public Tracker getDefaultTracker(){
        // The method is synchronized, so concurrent first callers can't build two trackers; the
        // tracker takes its settings from R.xml.global_tracker.
        if(mTracker == null){
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        FetchDataJobCreator fetchDataJobCreator=new FetchDataJobCreator();
        JobManager.create(this).addJobCreator(fetchDataJobCreator);

        ScheduleNotificationJobCreator scheduleNotificationJobCreator=new ScheduleNotificationJobCreator();
        JobManager.create(this).addJobCreator(scheduleNotificationJobCreator);

        // Scheduling follows creator registration, so JobManager already holds creators for both
        // jobs when they are scheduled.
        FetchDataJob.scheduleJob();
        ScheduleNotificationJob.scheduleJob();

        Realm.init(RenreLio.this);
    }

}
