/*
 * Requests 601SD data from the QMAP web service for ETA use and passes a matching reply's key and
 * payload to the static HomeScreen instance. A reply with another key or an empty payload triggers
 * requestData again with the last stored message. This repeats until the max_attempt resource
 * limit is reached, after which replies that need a retry are dropped without notice.
 */
package com.renrelio.hybrid.drivertracking;

import android.content.Context;

import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;

public class GetGpsForEta_601SD {
    public Connection_Universal ws = null;
    private String[] params = new String[2];
    private static String cmd = "601SD";
    private String theMsg;
    private int attempt_count = 0;
    private WebApiLookup mWebApiLookup;

    private Context context;

    public GetGpsForEta_601SD(Context context) {
        this.context = context;
        // Counting one attempt here means at most max_attempt minus one sends, for example two
        // when the resource is 3.
        attempt_count = attempt_count + 1;
        mWebApiLookup = WebApiLookup.getInstance();
    }

    public void Process(String resp) {
        String pKey = resp.split("~", 2)[0];
        // Without "~" in the response the payload is empty, so the request is sent again.
        String pPayload = resp.contains("~") ? resp.split("~", 2)[1] : "";
        // A case-insensitive mismatch, such as a reply keyed "601S", is treated like a failure and
        // retried.
        if (!pKey.equalsIgnoreCase(cmd)) {
            requestData(theMsg);
        } else {
            if (pPayload != null && pPayload.length() > 0) {
                // Reads the static HomeScreen.sHomeScreen at reply time, so that instance must
                // already be set when a reply arrives.
                HomeScreen.sHomeScreen.onRequestSuccessful(pKey, pPayload);
            } else {
                requestData(theMsg);
            }
        }
    }

    public void requestData(String aTheMsg) {
        // The limit is read from resources on every call rather than cached.
        int attempt_max = context.getResources().getInteger(R.integer.max_attempt);
        if (attempt_count < attempt_max) {
            attempt_count = attempt_count + 1;
            ws = new Connection_Universal(context, this, false, AppUtils.WebURI.wsURI_QMAP);
            if (ws == null) {
                return;
            }
            this.theMsg = aTheMsg;
            params = new String[]{cmd, aTheMsg};
            AppUtils.executeAsyncTask(ws, params);
        }
    }
}
