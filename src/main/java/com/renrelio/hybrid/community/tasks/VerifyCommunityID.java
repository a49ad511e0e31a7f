/*
 * Sends a community-ID check with command "100V" over a connection and handles the reply string.
 * requestVerify saves the message, counts the attempt and starts the request through
 * AppUtils.executeAsyncTask. Process splits a reply into command and payload. It forwards a "100V"
 * payload to the shared WebApiLookup and otherwise sends the saved message again. Every send and
 * retry of one instance uses the same attempt counter, so once the counter reaches the configured
 * maximum an alert is shown instead.
 */
package com.renrelio.hybrid.community.tasks;

import android.app.Activity;

import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.community.CommunityStateFragment;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

public class VerifyCommunityID {

    private String[] payloadElements;
    private String reason;
    private String themsg;
    private String char14 = Character.toString((char) 0x0E);

    private Connection_Universal ws = null;
    private String[] params = new String[2];

    private static String cmd = "100V";
    private CommunityStateFragment commStateInstance = CommunityStateFragment.comstateScreen;

    private int attempt_count = 0;

    private Activity context;

    private WebApiLookup mWebApiLookup;
    private PreferencesManager mPreferencesManager;

    public VerifyCommunityID(Activity context) {
        this.context=context;
        // The constructor already counts one attempt. With max_attempt of 3, requestVerify sends
        // at most twice (count 1 to 2, then 2 to 3), and the third call shows the alert.
        this.attempt_count = attempt_count + 1;
        this.mPreferencesManager = PreferencesManager.getInstance(context);
        mWebApiLookup = WebApiLookup.getInstance();
    }

    public void Process(String origPayload) {

        // A reply without "~" has a null payload.
        String[] returnPayload = origPayload.split("~", 2);
        String cmd = returnPayload[0];
        String payload = returnPayload.length > 1 ? returnPayload[1] : null;

        if (cmd.equalsIgnoreCase("100V")) {
            try {
                mWebApiLookup.sendResponsePayload(cmd , payload);

            } catch (Exception e) {
                // A failure while forwarding is retried with the message saved by the last
                // requestVerify call.
                requestVerify(themsg);
            }
        } else {
            // Unexpected command in the response: retry the request
            requestVerify(themsg);
        }
    }

    public void requestVerify(String themsg) {
        int max_attempt = context.getResources().getInteger(R.integer.max_attempt);
        if (attempt_count < max_attempt) {

            attempt_count = attempt_count + 1;
            this.themsg = themsg;

            ws = new Connection_Universal(context, this, true,
                    AppUtils.WebURI.wsURI_QTAP);

            if (ws != null) {
                params = new String[]{cmd, themsg};
                //Calling async task using custom method
                AppUtils.executeAsyncTask(ws, params);
            }
        } else {
            AppUtils.showAlertDialog(context, context.getString(R.string.could_not_connect_to_server));
        }

    }

}
