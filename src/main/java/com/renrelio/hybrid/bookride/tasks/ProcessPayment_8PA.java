/*
 * Sends the command "8PA" and a message through a Connection_Universal started by
 * AppUtils.executeAsyncTask, and Process handles the reply. When the reply's command matches and
 * it carries a nonempty payload, both are handed to WebApiLookup's shared instance. Otherwise the
 * stored message is sent again, while the attempt counter stays below the max_attempt resource.
 */
package com.renrelio.hybrid.bookride.tasks;

import android.app.Activity;

import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;

public class ProcessPayment_8PA {

    /**
     * Goes out first in params, and any reply whose command differs from it, ignoring case, is
     * resent.
     */
    private static String theCmd = "8PA";
    private String[] params = new String[2];

    private String char14 = Character.toString((char) 14);
    private int attempt_count = 0;
    private Activity activity;

    private String theMsg;
    private boolean showProgress;

    private WebApiLookup mWebApiLookup;
    private Connection_Universal ws = null;

    public ProcessPayment_8PA(Activity activity) {
        this.activity = activity;
        // Starting at 1 means max_attempt 2 gives a single send: count 1 passes, then 2 < 2 fails.
        this.attempt_count++;
        mWebApiLookup = WebApiLookup.getInstance();
    }


    /**
     * data without a '~' has a null payload and is resent. Splitting with limit 2 keeps any later
     * '~' in the payload, so "8PA~p~q" gives the payload "p~q".
     */
    public void Process(String data) {
        // response format: <cmd>~<payload>
        String cmd = data.split("~", 2)[0];
        String payload = data.contains("~") ? data.split("~", 2)[1] : null;
        if (!cmd.equalsIgnoreCase(theCmd)) {
            requestData(theMsg, showProgress);
        } else {
            if (payload != null && payload.length() > 0) {
                mWebApiLookup.sendResponsePayload(cmd, payload);
            } else
                requestData(theMsg, showProgress);
        }
    }

    public void requestData(String msg, boolean progress) {

        int max_attempt = activity.getResources().getInteger(R.integer.max_attempt);
        if (attempt_count < max_attempt) {
            attempt_count++;
            this.showProgress = progress;
            ws = new Connection_Universal(activity, this, progress, AppUtils.WebURI.wsURI_QTIP);
            if (ws == null)
                return;

            // Retained with showProgress so that Process can repeat the request unchanged.
            theMsg = msg;
            params = new String[] {theCmd, msg};
            AppUtils.executeAsyncTask(ws, params);
        } else {
            // Past the limit, the user sees an alert only when progress was requested; otherwise
            // nothing is shown.
            if (progress) {
                AppUtils.showAlertDialog(activity, activity.getString(R.string.could_not_connect_to_server));
            }
        }
    }
}
