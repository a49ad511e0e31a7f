/*
 * Sends the fixed command code and a caller's message through a Connection_Universal run by
 * AppUtils' async executor, then checks reply strings passed to Process. A matching reply with a
 * nonempty payload goes to the shared WebApiLookup instance. Any other reply resends the last
 * message until the attempt limit read from resources is reached.
 */
package com.renrelio.hybrid.bookride.tasks;

import android.app.Activity;

import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;

public class BookLyftRide_6L {

    /**
     * Sent first in the request parameters, and compared without regard to case against the
     * command part of each reply.
     */
    private static String theCmd = "6L";
    private String[] params = new String[2];

    private String char14 = Character.toString((char) 14);
    private int attempt_count = 0;
    private Activity activity;

    private String theMsg;
    private boolean showProgress;

    private WebApiLookup mWebApiLookup;
    private Connection_Universal ws = null;

    public BookLyftRide_6L(Activity activity) {
        this.activity = activity;
        // The counter starts at 1, not 0. With max_attempt 3, requestData sends at counts 1 and 2,
        // and the third call sees 3 < 3 fail, so only max_attempt minus one sends happen.
        this.attempt_count++;
        mWebApiLookup = WebApiLookup.getInstance();
    }


    /**
     * data without a '~' has a null payload and is resent. Splitting with limit 2 keeps any later
     * '~' inside the payload, so "6L~a~b" gives the payload "a~b".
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

            // Saved together with showProgress so that Process can resend the same message with
            // the same progress setting.
            theMsg = msg;
            params = new String[] {theCmd, msg};
            AppUtils.executeAsyncTask(ws, params);
        } else {
            // At the limit, only requests that showed progress alert the user; silent requests
            // stop without any notice.
            if (progress) {
                AppUtils.showAlertDialog(activity, activity.getString(R.string.could_not_connect_to_server));
            }
        }
    }
}
