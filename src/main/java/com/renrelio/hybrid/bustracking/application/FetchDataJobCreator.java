/*
 * Maps the FetchDataJob tag to a new job for the job library, returning null for any other tag so
 * another registered creator can handle it.
 */
package com.renrelio.hybrid.bustracking.application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class FetchDataJobCreator implements JobCreator {

    @Nullable
    @Override
    public Job create(@NonNull String tag) {
        if (tag.equals(FetchDataJob.TAG)) {
            return new FetchDataJob();
        }
        return null;
    }
}
