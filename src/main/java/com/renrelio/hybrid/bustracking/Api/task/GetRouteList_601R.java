/*
 * Requests route data with command 601R through Connection_Universal and checks each raw reply.
 * Process resends the same message when the reply's command prefix is missing or different. A good
 * reply goes to the WebApiLookup callback, tagged 601RR when the message contained "ALL".
 */
package com.renrelio.hybrid.bustracking.Api.task;

import android.app.Activity;

import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bustracking.Api.Connection_Universal;
import com.renrelio.hybrid.bustracking.Api.WebApiLookup;
import com.renrelio.hybrid.bustracking.AppUtilsBusTracker;

public class GetRouteList_601R {

    private Activity context;
    private Connection_Universal ws = null;
    private static String cmd = "601R";
    private String themsg;
    /**
     * The constructor raises this to 1, so requestData sends at counts 1 and 2 and refuses at 3.
     * That allows at most two posts per instance, the second being a retry.
     */
    private int attempt_count = 0;
    private String[] params = new String[2];
    private boolean showProgress;

    private WebApiLookup mWebApiLookup;

    public void Process(String data) {
        String _cmd = "";
        // Replies are "command~payload"; split with limit 2 keeps any later '~' in the payload. A
        // reply without '~' is re-sent like one with a mismatched prefix.
        _cmd = data.split("~", 2)[0];
        if (!data.contains("~") || !_cmd.equalsIgnoreCase(cmd)) {
            requestData(themsg, showProgress);
            return;
        }

        // the whole response, command prefix included, is passed on
        if (themsg.contains("ALL")) {
            // Lets the callback tell an all-routes reply from a single-route one that share the
            // same prefix.
            mWebApiLookup.sendResponsePayload("601RR", data);
        } else {
            mWebApiLookup.sendResponsePayload(_cmd, data);
        }
    }

    public void requestData(String themsg, boolean showp) {
        showProgress = showp;
        if (attempt_count < 3) {
            attempt_count++;
            this.themsg = themsg;
            ws = new Connection_Universal(context, this, showp, AppUtilsBusTracker.WebURI.wsURI_QMAP);
            if (ws == null) {
                return;
            }
            params = new String[]{cmd, themsg};

            AppUtilsBusTracker.executeAsyncTask(ws, params);
        } else {
            // Out of attempts; the alert appears only for requests that showed a spinner.
            if (showProgress == true) {
                AppUtilsBusTracker.showAlertDialog(context, context.getString(R.string.could_not_connect_to_server));
            }
        }
    }

    public GetRouteList_601R(Activity param) {
        context = param;
        attempt_count++;
        mWebApiLookup = WebApiLookup.getInstance();
    }
}
