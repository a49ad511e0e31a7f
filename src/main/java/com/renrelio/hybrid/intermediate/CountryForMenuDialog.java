/*
 * Shows a dialog that cannot be cancelled, asking whether the web UI should use the US or IN
 * country. Both buttons share one listener, which saves the chosen code under
 * AppUtils.USERTEMPISOCODE and then restarts HomeScreen in a fresh task. It also closes the dialog
 * and finishes the host activity.
 */
package com.renrelio.hybrid.intermediate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

public class CountryForMenuDialog {
    private Context context;
    private PreferencesManager mPreferencesManager;
    private String mPushType;
    private String mQuonId;

    /**
     * The context must be an Activity, because the click handler casts it to call finish(); any
     * other Context would throw ClassCastException after the new activity has started.
     */
    public CountryForMenuDialog(Context context, String pushType, String qId) {
        this.context = context;
        mPreferencesManager = PreferencesManager.getInstance(context);
        this.mPushType = pushType;
        this.mQuonId = qId;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.app_name);
        builder.setMessage("Which country do you want to set for the web ui?");
        builder.setCancelable(false);
        builder.setPositiveButton("US", dialogClickListener);
        builder.setNegativeButton("IN", dialogClickListener);
        builder.show();
    }

    private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(context, HomeScreen.class);
            // NEW_TASK together with CLEAR_TASK drops the existing back stack, so HomeScreen
            // starts as the only activity in its task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    mPreferencesManager.setValue(AppUtils.USERTEMPISOCODE, "US");
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    mPreferencesManager.setValue(AppUtils.USERTEMPISOCODE, "IN");
                    break;

                // Any other button id returns early, leaving the preference unchanged and starting
                // no activity.
                default:
                    return;
            }

            // The country code is saved before HomeScreen is started, and the dialog is dismissed
            // before the activity finishes.
            context.startActivity(intent);
            dialog.dismiss();
            ((Activity)context).finish();
        }
    };
}
