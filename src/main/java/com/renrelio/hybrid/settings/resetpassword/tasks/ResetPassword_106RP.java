/*
 * Sends a 106RP request through Connection_Universal to the wsURI_QTAP endpoint and handles its
 * reply in Process. The data from a successful reply becomes AppUtils.tempPassword, the recovery
 * password that the reset screen checks, and a dialog then opens that screen. requestData and
 * reAttempt_getData share one attempt counter, capped by the max_attempt integer resource, and the
 * constructor already counts one attempt. The static getM_106RP field exposes the most recently
 * created instance.
 */
package com.renrelio.hybrid.settings.resetpassword.tasks;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;

public class ResetPassword_106RP {
    private static String cmd = "106RP";
    private Connection_Universal ws = null;
    private String _tripId;
    /**
     * Two-element argument array for the async task: the command, then the message.
     */
    private String[] params = new String[2];
    private String theMsg;
    public static ResetPassword_106RP getM_106RP;
    private String char14;
    /**
     * Counts attempts across the constructor, requestData and each retry. With max_attempt 3, the
     * constructor sets it to 1, requestData checks 1 < 3 and sets 2, one retry checks 2 < 3 and
     * sets 3, and the next retry shows the failure alert.
     */
    private int attempt_count = 0;
    private Activity context;

    public ResetPassword_106RP(Activity localActivity) {
        char14 = Character.toString((char) 14);
        context = localActivity;
        attempt_count++;
        getM_106RP = this;
    }

    public void Process(String theMsg) {
        // Split the response into command and data.
        String[] keywords = theMsg.split("~", 2);
        // The split limit of 2 keeps any later ~ inside the data: 106RP~abc~d gives command 106RP
        // and data abc~d, while a bare 106RP gives null data.
        String respCmd = keywords[0];
        String respData = keywords.length > 1 ? keywords[1] : null;
        // A reply for any other command resends the stored original message under 106RP.
        if (!respCmd.equalsIgnoreCase("106RP")) {
            reAttempt_getData(cmd, this.theMsg, context);
        } else {
            if (respData != null && respData.length() > 0) {
                if (respData.equalsIgnoreCase("NOK") || respData.equalsIgnoreCase("NO DATA FOUND") || respData.equalsIgnoreCase("NO_DATA_FOUND")) {
                    AppUtils.showAlertDialog(context, "Could not process request.Please try again");
                } else {
                    // Stored in a static so ResetPasswordFragment can compare the entered recovery
                    // password with it.
                    AppUtils.tempPassword = respData;
                    new AlertDialog.Builder(context).setTitle(R.string.app_name)
                            .setMessage("We've sent a temporary password to your mobile number. Please use it to log in and update your password.")
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    ((BaseActivity) context).loadFragment(null, "resetpassword");
                                    dialog.dismiss();
                                }
                            }).show();
                }
            } else {
                // Empty or missing data triggers a resend; respCmd matched 106RP ignoring case, so
                // the retry goes out under the reply's spelling of it.
                reAttempt_getData(respCmd, this.theMsg, context);
            }
        }
    }

    public void reAttempt_getData(String cmd, String theMsg, Activity context) {
        if (attempt_count < context.getResources().getInteger(R.integer.max_attempt)) {
            attempt_count++;
            // Each retry builds a fresh Connection_Universal with this instance passed in, so the
            // shared counter and stored message carry over.
            ws = new Connection_Universal(context, this, true, AppUtils.WebURI.wsURI_QTAP);
            if (ws == null) {
                return;
            }
            params = new String[]{cmd, theMsg};
            AppUtils.executeAsyncTask(ws, params);
        } else {
            AppUtils.showAlertDialog(context, "Couldn't process your request.Please try later!");
        }
    }

    public void requestData(String theMsg) {
        if (attempt_count < context.getResources().getInteger(R.integer.max_attempt)) {
            attempt_count++;
            // The message is kept so that retries can resend it.
            this.theMsg = theMsg;
            ws = new Connection_Universal(context, this, true, AppUtils.WebURI.wsURI_QTAP);
            if (ws == null) {
                return;
            }
            params = new String[]{cmd, theMsg};
            AppUtils.executeAsyncTask(ws, params);
        } else {
            AppUtils.showAlertDialog(context, context.getString(R.string.could_not_connect_to_server));
        }
    }
}
