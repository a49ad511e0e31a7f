package com.renrelio.hybrid;

import android.app.Activity;

import com.renrelio.hybrid.sqlite.DataSource;

import java.util.ArrayList;

/**
 * Holds the app's notification list, read from the local database; updateListData reloads it
 * after new messages or read marks.
 */
public class NotificationHolder {
    private static NotificationHolder sInstance;
    private final DataSource mDataSource;
    private ArrayList<Notification> mNotifications = new ArrayList<>();

    /**
     * Uses the database helper for the first activity passed in.
     */
    private NotificationHolder(Activity activity) {
        mDataSource = DataSource.getInstance(activity);
    }

    /**
     * Only the first call's activity matters; later calls ignore theirs.
     */
    public static synchronized NotificationHolder getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new NotificationHolder(activity);
        }
        return sInstance;
    }

    public void updateListData() {
        // Replaces the list with a fresh read; the old list object is not changed.
        mNotifications = mDataSource.get_Notifications();
    }
}
