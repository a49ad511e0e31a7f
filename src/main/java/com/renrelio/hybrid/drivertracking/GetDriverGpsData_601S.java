/*
 * Sends the 601S command with a caller-supplied message to the QMAP web service, and hands any
 * non-empty reply payload to the shared WebApiLookup. requestData starts each send through
 * Connection_Universal and counts attempts, and Process splits a reply into key and payload. Sends
 * are capped per instance. Past the cap, an alert is shown only when progress display was
 * requested.
 */
package com.renrelio.hybrid.drivertracking;

import android.app.Activity;

import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;

public class GetDriverGpsData_601S {
    private Connection_Universal ws = null;
    private String[] params = new String[2];
    private static String cmd = "601S";
    private String themsg;
    private int attempt_count = 0;

    private Activity context;
    private boolean showProgress;
    private WebApiLookup mWebApiLookup;

    public GetDriverGpsData_601S(Activity context) {
        this.context = context;
        // The constructor already counts one attempt. With the limit of 3 in requestData, an
        // instance therefore sends at most two requests, and the third call reaches the else
        // branch.
        attempt_count = attempt_count + 1;
        mWebApiLookup = WebApiLookup.getInstance();

    }

    /**
     * Expects "key~payload"; a response without "~" has an empty payload and is not forwarded.
     */
    public void Process(String resp) {
        // Splitting with limit 2 keeps any later "~" inside the payload: "601S~a~b" gives key
        // "601S" and payload "a~b". The key is not checked against cmd here.
        String pKey = resp.split("~", 2)[0];
        String pPayload = resp.contains("~") ? resp.split("~", 2)[1] : "";
        if (pPayload != null && pPayload.length() > 0) {
            mWebApiLookup.sendResponsePayload(pKey, pPayload);
        }
    }

    public void requestData(String msg, boolean showProgress) {
        this.showProgress = showProgress;
        if (attempt_count < 3) {
            attempt_count = attempt_count + 1;
            this.themsg = msg;

            ws = new Connection_Universal(context, this, showProgress, AppUtils.WebURI.wsURI_QMAP);
            if (ws == null) return;

            // The command always goes first and the message second in the parameters handed to the
            // async task.
            params = new String[]{cmd, msg};
            AppUtils.executeAsyncTask(ws, params);
        } else {
            if (showProgress)
                AppUtils.showAlertDialog(context, context.getString(R.string.could_not_connect_to_server));
        }
    }
}
