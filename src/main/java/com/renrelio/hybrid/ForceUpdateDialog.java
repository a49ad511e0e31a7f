package com.renrelio.hybrid;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.renrelio.hybrid.splash.SplashActivity;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.Calendar;

/**
 * Component implementation responsible for Displaying and Handling clicks of Force Update dialog, used when
 * a new update version is found on remote server
 */
public class ForceUpdateDialog {

    private String forceUpdate, currentVersion;
    private Activity mActivity;
    private PreferencesManager mPreferencesManager;


    /**
     * Initializes the dialog with the given current activity, flag (from server, to decide whether or not to
     * Force update), and server version
     *
     * @param activity       - The presenting activity of this screen
     * @param forceUpdate    - The server driven flag to decide whether or not to Force update
     * @param currentVersion - The version stored when the user chooses to be reminded later
     */
    public ForceUpdateDialog(Activity activity, String forceUpdate, String currentVersion) {
        // initialize all instances
        mActivity = activity;
        this.forceUpdate = forceUpdate;
        this.currentVersion = currentVersion;
        mPreferencesManager = PreferencesManager.getInstance(mActivity);
    }

    /**
     * Displays Update verification dialog to user based upon Force Update(server driven) flag
     */
    public void getDialog() {

        // build an alert dialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
        // Apply desired properties to dialog
        AlertDialog.Builder mBuilder;
        // Only "Y" in any case forces the update; any other value shows the remind-later choice,
        // and a null flag throws here.
        boolean forceUpdateEnable = forceUpdate.equalsIgnoreCase("Y");

        // Not cancelable, so the user must pick a button and the chosen listener always runs.
        mBuilder = alertDialogBuilder.setTitle(R.string.app_name)
                .setMessage("New version found. Do you like to update?").setCancelable(false);

        if (forceUpdateEnable)
            mBuilder.setPositiveButton("Yes", forceUpdateListener).setNegativeButton(R.string.exit, forceUpdateListener);
        else
            mBuilder.setPositiveButton("Remind me Later", remindLaterListener)
                    .setNegativeButton("Yes", remindLaterListener);

        // create alert dialog
        AlertDialog alertDialog = mBuilder.create();
        // show it
        alertDialog.show();
    }


    /**
     * Implementation of click listener of 'Positive' and  'Negative' button of Force update dialog
     */
    DialogInterface.OnClickListener forceUpdateListener = new DialogInterface.OnClickListener() {
        // Both buttons finish the activity; in the forced case the app cannot continue past the
        // dialog.
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Redirect to GooglePlay
                    AppUtils.openGooglePlay(mActivity, "com.example.app");
                    // exit the app
                    if (mActivity != null) {
                        mActivity.finish();
                    }
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    // Finish
                    if (mActivity != null) {
                        mActivity.finish();
                    }
                    break;
            }
        }
    };

    /**
     * Implementation of click listener of 'Positive' and  'Negative' button of Remind Later dialog
     */
    DialogInterface.OnClickListener remindLaterListener = new DialogInterface.OnClickListener() {
        // Here the positive button is "Remind me Later" and the negative is "Yes", the reverse of
        // the forced dialog.
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Remind me Later - store the current date and the version
                    long time = Calendar.getInstance().getTimeInMillis();
                    // The same key is written through both setValue and setLongValue with the same
                    // time in milliseconds.
                    mPreferencesManager.setValue(AppUtils.RemindmeLaterCDate, time);
                    mPreferencesManager.setLongValue(AppUtils.RemindmeLaterCDate, time);
                    // The version is stored with the date so a later check can compare against it.
                    mPreferencesManager.setValue(AppUtils.RemindmeLaterCVersion, currentVersion);

                    // navigate to the next screen
                    ((SplashActivity) mActivity).getOERegistryValues();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    // Yes - Redirect to GooglePlay
                    AppUtils.openGooglePlay(mActivity, "com.example.app");
                    if (mActivity != null) {
                        mActivity.finish();
                    }
                    break;
            }
        }
    };
}
