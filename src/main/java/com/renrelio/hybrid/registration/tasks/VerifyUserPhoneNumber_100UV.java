/*
 * Sends 100UV with the given message through Connection_Universal, counting each attempt; Process
 * hands a reply for the same command to WebApiLookup and otherwise sends the stored message again
 * until max_attempt is reached, when a connection alert is shown instead.
 */
package com.renrelio.hybrid.registration.tasks;

import android.content.Context;

import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;

/**
 * Sends "100UV": asks the server to text the one-time code (generated on the device and carried
 * in the message) to the phone number, and forwards the reply payload ("OK" or "NOK^message") to
 * WebApiLookup.
 */
public class VerifyUserPhoneNumber_100UV {

    private String themsg;

    private Connection_Universal ws = null;
    private String[] params = new String[2];

    private static String cmd = "100UV";

    private int attempt_count = 0;

    private Context context;

    private WebApiLookup mWebApiLookup;

    public VerifyUserPhoneNumber_100UV(Context context) {
        this.context = context;
        // The count is 1 before any send, so at most max_attempt minus one sends are made; with
        // max_attempt 1 the first call already shows the alert.
        this.attempt_count = attempt_count + 1;
        mWebApiLookup = WebApiLookup.getInstance();
    }

    public void Process(String origPayload) {

        String[] returnPayload = origPayload.split("~", 2);
        String pcmd = returnPayload[0];
        // A reply without "~" yields an empty payload rather than null, so a bare "100UV" forwards
        // "".
        String payload = returnPayload.length > 1 ? returnPayload[1] : "";

        if (pcmd.equalsIgnoreCase(cmd)) {
            mWebApiLookup.sendResponsePayload(pcmd, payload);
        } else {
            VerifyNumber(themsg);
        }
    }

    public void VerifyNumber(String themsg) {
        int max_attempt = context.getResources().getInteger(R.integer.max_attempt);
        // Matching commands ignore case, and each resend reuses the message stored by the last
        // successful send.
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
