/*
 * Shows a confirm dialog that cannot be cancelled. One listener serves both buttons and finishes
 * the given activity only on the positive Exit button, while Cancel just closes the dialog.
 */
package com.renrelio.hybrid;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Asks before leaving the app; exiting finishes the activity, whose onDestroy ends the app.
 */
public class ExitAppDialog {

    private Activity mActivity;

    public ExitAppDialog(Activity activity) {
        mActivity = activity;
    }

    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The negative button falls through here, and the dialog closes by itself.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                mActivity.finish();
            }
        }
    };

    public void getDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // With setCancelable(false), neither back nor a touch outside closes the dialog, so one of
        // the two buttons must be chosen.
        builder.setTitle(R.string.app_name).setMessage(R.string.txt_are_you_sure_want_to_exit).setCancelable(false)
                .setPositiveButton(R.string.exit, dialogClickListener)
                .setNegativeButton(R.string.cancel, dialogClickListener)
                .show();
    }
}
