/*
 * Sends the 14MU request to the web service through Connection_Universal and handles the reply.
 * requestData starts an async call and remembers the message and progress flag. Process takes a
 * reply of the form command~payload and either forwards a non-empty payload to WebApiLookup or
 * resends the remembered message. Retries stop once attempt_count reaches the max_attempt
 * resource.
 */
package com.renrelio.hybrid.profile.tasks;

import android.app.Activity;

import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;

public class UpdateUserMobility_14MU {
    private static String theCmd = "14MU";
    private WebApiLookup mWebApiLookup;
    private Connection_Universal ws = null;
    private Activity context;
    private boolean showProgress;
    private String[] params = new String[2];
    private String char14 = Character.toString((char) 14);
    /**
     * The constructor counts as one attempt, so with max_attempt of 3 only two requests go out:
     * counts 1 and 2 pass the check, and 3 stops it.
     */
    private int attempt_count = 0;
    private String theMsg;

    public UpdateUserMobility_14MU(Activity context) {
        this.context = context;
        attempt_count++;
        mWebApiLookup = WebApiLookup.getInstance();
    }


    public void Process(String theResId) {
        // A reply without a "~" has a null response and is sent again.
        String theCmd = theResId.split("~", 2)[0];
        String theResponse = theResId.contains("~") ? theResId.split("~", 2)[1] : null;
        // check if the backend has send any response
        if (!theCmd.equalsIgnoreCase(UpdateUserMobility_14MU.theCmd)) {
            // A reply for a different command is treated like a failure, and the last message is
            // sent again.
            requestData(theMsg, showProgress);
        } else {
            if (theResponse != null && theResponse.length() > 0) {
                // For example, "14MU~ok" splits into "14MU" and "ok". The limit of 2 keeps any
                // further ~ inside the payload.
                mWebApiLookup.sendResponsePayload(theCmd, theResponse);
            } else {
                requestData(theMsg, showProgress);
            }
        }
    }


    public void requestData(String rmsg, boolean show) {
        int attempt = context.getResources().getInteger(R.integer.max_attempt);
        String msg = rmsg;
        String[] str1;
        if (attempt_count < attempt) {
            attempt_count++;
            showProgress = show;
            // Each attempt builds a new connection that carries this object and the wsURI_QTIP
            // address.
            ws = new Connection_Universal(context, this, show, AppUtils.WebURI.wsURI_QTIP);
            if (ws == null) return;
            // Stored so Process can resend the same message on a retry.
            theMsg = msg;
            str1 = new String[]{theCmd, msg};
            params = str1;
            AppUtils.executeAsyncTask(ws, str1);
        } else if (show) {
            AppUtils.showAlertDialog(context, context.getString(R.string.could_not_connect_to_server));
        }
    }
}
