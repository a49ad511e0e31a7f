/*
 * Stand-in for Google Analytics (play-services-analytics 8.4.0 fails against basement 17.x):
 * its trackers keep the hits sent in memory; nothing goes over the network.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * The tracker's configuration resource only names the Analytics property to send to.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
