/*
 * Sends the 100V command with the given message through Connection_Universal, and in Process
 * routes the reply payload to WebApiLookup or sends the stored message again when the reply names
 * another command. Attempts are counted across sends and resends, and the last message is kept for
 * resending.
 */
package com.renrelio.hybrid.registration.tasks;

import android.app.Activity;

import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;

/**
 * Sends the community/promo code entered at registration as "100V" and forwards the reply payload
 * to WebApiLookup; a reply for another command resends the same message until the attempt limit.
 */
public class VerifyCommunityID {

    private String themsg;

    private Connection_Universal ws = null;
    private String[] params = new String[2];

    private static String cmd = "100V";

    private int attempt_count = 0;

    private Activity context;

    private WebApiLookup mWebApiLookup;

    public VerifyCommunityID(Activity context) {
        this.context = context;
        // The count starts at 1, so with max_attempt 3 two sends happen, at counts 1 and 2, and
        // the third call shows the connection alert.
        this.attempt_count = attempt_count + 1;
        mWebApiLookup = WebApiLookup.getInstance();
    }

    public void Process(String origPayload) {

        // Splits at the first "~" only: "100V~OK^a~b" gives command "100V" and payload "OK^a~b";
        // without a "~" the payload is null.
        String[] returnPayload = origPayload.split("~", 2);
        String cmd = returnPayload[0];
        String payload = returnPayload.length > 1 ? returnPayload[1] : null;

        if (cmd.equalsIgnoreCase(VerifyCommunityID.cmd)) {
            mWebApiLookup.sendResponsePayload(cmd, payload);
        } else {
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
                AppUtils.executeAsyncTask(ws, params);
            }
        } else {
            AppUtils.showAlertDialog(context, context.getString(R.string.could_not_connect_to_server));
        }

    }

}
