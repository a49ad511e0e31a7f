/*
 * Maps the ScheduleNotificationJob tag to a new job for the job library and returns null for any
 * other tag.
 */
package com.renrelio.hybrid.bustracking.application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class ScheduleNotificationJobCreator implements JobCreator {

    @Nullable
    @Override
    public Job create(@NonNull String tag) {
        if (tag.equals(ScheduleNotificationJob.TAG)) {
            return new ScheduleNotificationJob();
        }
        return null;
    }
}
