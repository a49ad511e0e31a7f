/*
 * Sends the 5RP password update built by ResetPasswordFragment through Connection_Universal to the
 * wsURI_QTIP endpoint. Process checks that the reply names 5RP and passes its command and data to
 * the WebApiLookup instance, leaving success and failure handling to the registered callback. A
 * reply naming another command triggers a retry of the stored message. Attempts are counted as in
 * ResetPassword_106RP, with the constructor counting the first.
 */
package com.renrelio.hybrid.settings.resetpassword.tasks;

import android.app.Activity;

import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

public class UpdatePassword_5RP {
    private static String cmd = "5RP";
    private Connection_Universal ws = null;
    private String[] params = new String[2];
    private String theMsg;
    private int attempt_count = 0;
    /**
     * Static reference to the most recently constructed instance.
     */
    public static UpdatePassword_5RP getM_106RP;
    private Activity context;
    private PreferencesManager mPreferencesManager;

    public UpdatePassword_5RP(Activity localActivity) {
        context = localActivity;
        attempt_count++;
        getM_106RP = this;
        mWebApiLookup = WebApiLookup.getInstance();
        mPreferencesManager = PreferencesManager.getInstance(context);
    }

    public void Process(String theMsg) {
        // Split the response into command and data.
        String[] keywords = theMsg.split("~", 2);
        String respCmd = keywords[0];
        String respData = keywords.length > 1 ? keywords[1] : null;
        // For 5RP~OK the command is 5RP and OK goes to WebApiLookup; a bare 5RP passes null data.
        if (!respCmd.equalsIgnoreCase("5RP")) {
            reAttempt_getData(cmd, this.theMsg, context);
        } else {
            mWebApiLookup.sendResponsePayload(respCmd, respData);
        }
    }

    public void reAttempt_getData(String cmd, String theMsg, Activity context) {
        // Same limit as requestData, read from the max_attempt integer resource; once it is
        // reached an alert replaces the retry.
        if (attempt_count < context.getResources().getInteger(R.integer.max_attempt)) {
            attempt_count++;
            ws = new Connection_Universal(context, this, true, AppUtils.WebURI.wsURI_QTIP);
            if (ws == null) {
                return;
            }
            params = new String[]{cmd, theMsg};
            AppUtils.executeAsyncTask(ws, params);
        } else {
            AppUtils.showAlertDialog(context, context.getString(R.string.could_not_connect_to_server));
        }
    }

    public void requestData(String theMsg) {
        if (attempt_count < context.getResources().getInteger(R.integer.max_attempt)) {
            attempt_count++;
            ws = new Connection_Universal(context, this, true, AppUtils.WebURI.wsURI_QTIP);
            if (ws == null) {
                return;
            }
            // Stored only after the connection is created; Process resends this message if the
            // reply names another command.
            this.theMsg = theMsg;
            params = new String[]{cmd, theMsg};
            AppUtils.executeAsyncTask(ws, params);
        } else {
            AppUtils.showAlertDialog(context, context.getString(R.string.could_not_connect_to_server));
        }
    }

    /**
     * Set in the constructor, before Process can forward any reply through it.
     */
    private WebApiLookup mWebApiLookup;
}
