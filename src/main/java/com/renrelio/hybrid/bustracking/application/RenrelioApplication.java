/*
 * Sets up the app process: registers the creators for both background jobs with the job library,
 * schedules the weekly data fetch and the 23-hour notification job, and initialises Realm.
 */
package com.renrelio.hybrid.bustracking.application;

import androidx.multidex.MultiDexApplication;

import com.evernote.android.job.JobManager;

import io.realm.Realm;

public class RenrelioApplication extends MultiDexApplication {


    @Override
    public void onCreate() {
        super.onCreate();
        // Create JobManager instance
        JobManager.create(this).addJobCreator(new FetchDataJobCreator());
        JobManager.create(this).addJobCreator(new ScheduleNotificationJobCreator());
        // Schedule job
        FetchDataJob.scheduleJob();
        ScheduleNotificationJob.scheduleJob();
        Realm.init(this);
    }
}
