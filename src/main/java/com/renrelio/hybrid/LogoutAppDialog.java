/*
 * Asks the user to confirm logging out in a dialog that can't be dismissed by tapping outside it,
 * with Logout and Cancel buttons that share one click listener. Logout sends a "User Logged Out"
 * analytics event when the home screen instance exists, then clears cached data with an
 * asynchronous ClearCacheData task.
 */
package com.renrelio.hybrid;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.renrelio.hybrid.utils.AppUtils;

public class LogoutAppDialog {

    private Context context;

    public LogoutAppDialog(Context context) {
        this.context = context;
    }

    /**
     * Both buttons, Cancel included, end in setIndexOfSelectedActivity, so the context passed in
     * must be a BaseActivity or the cast throws ClassCastException.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    if (HomeScreen.sHomeScreen != null) {
                        HomeScreen.sHomeScreen.sendAnalytics("User Logged Out");
                    }
                    AppUtils.executeAsyncTask(new ClearCacheData(context));
                    break;

                default:
                    break;
            }
            ((BaseActivity) context).setIndexOfSelectedActivity();
        }
    };

    public void getDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.app_name).setMessage(R.string.txt_are_you_sure_want_to_logout).setCancelable(false)
                .setPositiveButton(R.string.logout, dialogClickListener)
                .setNegativeButton(R.string.cancel, dialogClickListener)
                .show();
    }
}
