/*
 * Sends a "7GM" request through Connection_Universal and passes a valid reply's payload on to
 * WebApiLookup. When a reply has the wrong code or no payload, it sends the same request again.
 * Process and requestData share the last message, the progress flag and an attempt counter.
 * Retries stop at the R.integer.max_attempt limit, and an alert is shown only if progress is
 * visible.
 */
package com.renrelio.hybrid.futuretrips.tasks;

import android.app.Activity;

import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;

public class GetTrips_7GM {

    private String[] params = new String[2];
    private boolean showProgress;
    private static String cmd = "7GM";
    private Connection_Universal ws = null;
    private String char14 = Character.toString((char) 14);
    private Activity context;
    private String theMsg;
    /**
     * The constructor raises this to 1 before any request, so a max_attempt of 3 allows two sends:
     * the counter goes 1→2, then 2→3, and then 3<3 fails.
     */
    private int attempt_count = 0;

    private WebApiLookup mWebApiLookup;


    public GetTrips_7GM(Activity con) {
        context = con;
        attempt_count++;

        mWebApiLookup = WebApiLookup.getInstance();
    }

    public void Process(String _result) {
        // The split limit of 2 keeps later "~" in the payload, so "7GM~a~b" gives code "7GM" and
        // payload "a~b". A reply without "~" gets a null payload and is retried.
        String rArray[] = _result.split("~", 2);
        String aRC = rArray[0];
        String aPayload = rArray.length > 1 ? rArray[1] : null;
        if (!aRC.equalsIgnoreCase("7GM")) {
            // Resends the message and progress flag saved by the last requestData call.
            requestData(theMsg, showProgress);
            return;
        }
        if (aPayload != null && aPayload.length() > 0) {

            mWebApiLookup.sendResponsePayload(aRC, aPayload);

        } else {
            requestData(theMsg, showProgress);
        }
    }


    public void requestData(String str, boolean showProgress) {
        int maxAttmepts = context.getResources().getInteger(R.integer.max_attempt);
        if (attempt_count < maxAttmepts) {
            attempt_count++;
            this.showProgress = showProgress;
            ws = new Connection_Universal(context, this, showProgress, AppUtils.WebURI.wsURI_QTIP);
            if (ws == null) {
                return;
            }
            // Saved so that retries from Process can resend the same message.
            this.theMsg = str;
            params = new String[]{cmd, str};

            AppUtils.executeAsyncTask(ws, params);
        } else {
            // When progress is hidden, running out of attempts ends silently.
            if (showProgress)
                AppUtils.showAlertDialog(context, context.getString(R.string.could_not_connect_to_server));
        }
    }
}
