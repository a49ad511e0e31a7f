/*
 * Sends a 601S request over Connection_Universal, reading the vehicle id later from the message it
 * sent. requestData must run before Process, because Process reads the saved message. Because the
 * constructor already raises attempt_count to 1, requestData sends at most two requests per
 * instance. After that, it only shows an alert, and only if showProgress is true.
 */
package com.renrelio.hybrid.communitytracking.task;

import android.app.Activity;

import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;

/**
 * Sends command 601S to the community's tracker URL (message "/bustracking?cmd=601S&...
 * &TripParam=VEHICLE c14 date c14 adid") and hands the reply, with "~VEHICLE" appended, to
 * WebApiLookup.
 */
public class GetRouteGpsData_601S {
    private Connection_Universal ws = null;
    private String[] params = new String[2];
    private static String cmd = "601S";
    private String themsg;
    /**
     * Counts sends. It starts at 1 after construction, so the limit of 3 in requestData allows two
     * sends.
     */
    private int attempt_count = 0;

    private Activity context;
    private boolean showProgress;
    private WebApiLookup mWebApiLookup;

    public GetRouteGpsData_601S(Activity context) {
        this.context = context;
        attempt_count = attempt_count + 1;
        mWebApiLookup = WebApiLookup.getInstance();
    }

    public void Process(String resp) {
        // Splits at the first "~" only. The key is the text before it; the payload is everything
        // after it, or "" if there is no "~".
        String pKey = resp.split("~", 2)[0];
        String pPayload = resp.contains("~") ? resp.split("~", 2)[1] : "";
        // An empty payload sends nothing on and, unlike the send path, does not retry.
        if (pPayload != null && pPayload.length() > 0) {
            // The vehicle id is the text after "TripParam=" up to the first AppUtils.char14.
            // Example: "…TripParam=V12" + char14 + "…" gives "V12".
            String vehicleId = themsg.substring(themsg.indexOf("TripParam=") + "TripParam=".length()).split(AppUtils.char14)[0];
            mWebApiLookup.sendResponsePayload(pKey, resp + "~" + vehicleId);
        }
    }

    public void requestData(String msg, boolean showProgress) {
        this.showProgress = showProgress;
        if (attempt_count < 3) {
            attempt_count = attempt_count + 1;
            // Saved so Process can recover the vehicle id from the message once the reply arrives.
            this.themsg = msg;

            ws = new Connection_Universal(context, this, showProgress, AppUtils.WebURI.restURI_TRACKER);
            if (ws == null) return;

            params = new String[]{cmd, msg};
            AppUtils.executeAsyncTask(ws, params);
        } else {
            if (showProgress)
                AppUtils.showAlertDialog(context, context.getString(R.string.could_not_connect_to_server));
        }
    }
}
