/*
 * Requests 601SD data from the QMAP web service and forwards a matching reply's payload to the
 * shared WebApiLookup. Process calls requestData again whenever the reply key differs from 601SD
 * or the payload is empty, reusing the last stored message, so requestData must have stored a
 * message first. Retries stop silently at the max_attempt resource limit.
 */
package com.renrelio.hybrid.drivertracking;

import android.content.Context;

import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;

public class GetDriverGps_601SD {
    public Connection_Universal ws = null;
    private String[] params = new String[2];
    private static String cmd = "601SD";
    private String theMsg;
    private int attempt_count = 0;
    private WebApiLookup mWebApiLookup;

    private Context context;

    public GetDriverGps_601SD(Context context) {
        this.context = context;
        // Starting at 1 means an instance sends at most max_attempt minus one requests, for
        // example two when the resource is 3.
        attempt_count = attempt_count + 1;
        mWebApiLookup = WebApiLookup.getInstance();

    }

    public void Process(String resp) {
        String pKey = resp.split("~", 2)[0];
        String pPayload = resp.contains("~") ? resp.split("~", 2)[1] : "";
        // The key comparison ignores case, so "601sd" also counts as a match.
        if (!pKey.equalsIgnoreCase(cmd)) {
            requestData(theMsg);
        } else {
            if (pPayload != null && pPayload.length() > 0) {
                mWebApiLookup.sendResponsePayload(pKey, pPayload);
            } else {
                requestData(theMsg);
            }
        }

    }

    public void requestData(String aTheMsg) {
        int attempt_max = context.getResources().getInteger(R.integer.max_attempt);
        if (attempt_count < attempt_max) {
            attempt_count = attempt_count + 1;
            ws = new Connection_Universal(context, this, false, AppUtils.WebURI.wsURI_QMAP);
            if (ws == null) {
                return;
            }
            // The message is stored only when a send actually starts, so a call past the limit
            // leaves the previous message in place.
            this.theMsg = aTheMsg;
            params = new String[]{cmd, aTheMsg};
            AppUtils.executeAsyncTask(ws, params);
        }
    }
}
