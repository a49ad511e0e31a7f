package com.renrelio.hybrid;

import android.app.Activity;

import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.utils.AppUtils;

/*This class calls the server API for getting client token from server for Brain Tree*/

public class GetClientTokenForBrainTree_8BTC {

    private WebApiLookup mWebApiLookup;

    private Connection_Universal ws = null;
    private String[] params = new String[2];
    private Activity context;
    private static String theCmd = "8BTC";

    private String char14 = Character.toString((char) 14);
    private int attempt_count = 0;
    private boolean showProgress;
    private String theMsg;

    public GetClientTokenForBrainTree_8BTC(Activity context) {
        this.context = context;
        this.attempt_count += 1;
        mWebApiLookup = WebApiLookup.getInstance();
    }

    /**
     * Expects "cmd~payload"; a response with no "~" is handled as an empty payload.
     */
    public void Process(String responseText) {
        String[] s = responseText.split("~", 2);
        String cmd = s[0]; // cmd for GetClientToken
        String payload = s.length > 1 ? s[1] : null;
        if (!cmd.equalsIgnoreCase(theCmd)) {
            requestData(theMsg, showProgress);
            return;
        }
        // An empty payload triggers a retry with the last message and progress flag.
        if (payload != null && payload.length() > 0) {
            // pass payload and cmd no to webApiLookup
            mWebApiLookup.sendResponsePayload(cmd, payload);
        } else
            requestData(theMsg, showProgress);
    }

    /**
     * Each call counts one attempt; the constructor already counted one, so with a max of 3 only
     * two requests are sent.
     */
    public void requestData(String theMsg, boolean showProgress) {

        int max_attempt_count = context.getResources().getInteger(R.integer.max_attempt);  //no of max attempts for fetching data
        if (attempt_count < max_attempt_count) {
            attempt_count += 1;
            this.showProgress = showProgress;
            // A new connection is created per attempt; the null check never fires after a
            // constructor call.
            ws = new Connection_Universal(context, this, showProgress, AppUtils.WebURI.wsURI_QTIP);
            if (ws == null)
                return;

            this.theMsg = theMsg;
            params[0] = theCmd;
            params[1] = theMsg;

            AppUtils.executeAsyncTask(ws, params);

        } else {
            // The failure alert is shown only when the caller asked for progress UI.
            if (showProgress) {
                AppUtils.showAlertDialog(context, context.getString(R.string.could_not_connect_to_server));
            }
        }

    }
}
