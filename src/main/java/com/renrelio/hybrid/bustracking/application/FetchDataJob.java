package com.renrelio.hybrid.bustracking.application;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

/**
 * Weekly periodic job that requires a network connection; its run method has no body beyond
 * returning.
 */
public class FetchDataJob extends Job {

    public static final String TAG = "FetchDataJob";
    /**
     * 7*24*60*60*1000 = 604,800,000 ms, which still fits in an int.
     */
    private static final int SEVEN_DAYS_INTERVAL = 7 * 24 * 60 * 60 * 1000;

    public static void scheduleJob() {
        // schedule periodic job
        // this requires network connectivity
        new JobRequest.Builder(FetchDataJob.TAG)
                .setPeriodic(SEVEN_DAYS_INTERVAL)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setUpdateCurrent(true)
                .setRequirementsEnforced(true)
                .build()
                .schedule();
    }

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        return null;
    }
}
