package com.renrelio.hybrid.community.tasks;

import android.app.Activity;

import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.community.CommunityStateFragment;
import com.renrelio.hybrid.community.RequestOtherStateCommunities;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

/**
 * Sends a "20AD" request over Connection_Universal and handles its reply in Process; each instance
 * counts its own attempts, so a fresh instance starts again from zero.
 */
public class RequestCommunityMember {

    private Activity context;
    private CommunityStateFragment comStateInstance = CommunityStateFragment.comstateScreen;
    private RequestOtherStateCommunities reqInstance = RequestOtherStateCommunities.sRequestOtherStateCommunities;

    private String char14 = Character.toString((char) 0x0E);
    private int position;
    private static String cmd = "20AD";
    private String themsg;
    private String lastMsg;

    private WebApiLookup mWebApiLookup;
    private PreferencesManager mPreferencesManager;

    private Connection_Universal ws = null;
    private String[] params = new String[2];

    private int attempt_count = 0;

    public RequestCommunityMember(Activity context,int position) {
        this.context = context;
        this.position = position;
        this.mPreferencesManager = PreferencesManager.getInstance(context);
        mWebApiLookup = WebApiLookup.getInstance();
    }

    public void Process(String origPayload) {
        // The split keeps everything after the first "~" as one payload, so later "~" characters
        // stay in it; a reply without "~" has a null payload and is retried.
        String[] returnPayload = origPayload.split("~", 2);
        String cmd = returnPayload[0];
        String payload = returnPayload.length > 1 ? returnPayload[1] : null;

        if (cmd.equalsIgnoreCase("20AD")) {
            /* -- This is the response  -- */

            if ((payload != null)) {
                // Send to Repository
                mWebApiLookup.sendResponsePayload(cmd , payload + "\\^"+position);
            } else {
                // A null payload is retried with the last unwrapped message, which requestData
                // wraps again with the user-id prefix.
                requestData(lastMsg);
            }

        } else {
            // Unexpected command in the response: retry the request
            requestData(lastMsg);
        }
    }


    public void requestData(String msg) {

        int max_attempt = context.getResources().getInteger(R.integer.max_attempt);

        // Retries stop once attempt_count reaches the max_attempt resource; after that an alert is
        // shown and nothing is sent.
        if ( attempt_count < max_attempt){

            attempt_count = attempt_count + 1;
            lastMsg = msg;

            // Fields are joined with the 0x0E control character; the user id falls back to "" when
            // none is stored.
            themsg = mPreferencesManager.getStringValue(AppUtils.USERID,"") + char14 + "renrelio"
                    + char14 + msg + char14 + "CA" + char14 + AppUtils.rc_null + AppUtils.char14 + "Y";

            ws = new Connection_Universal(context, this, true,  AppUtils.WebURI.wsURI_QTIP);
            if (ws != null) {
                params = new String[]{cmd, themsg};
                //Calling asyncTask using custom handler
                AppUtils.executeAsyncTask(ws, params);
            }
        }else {
            AppUtils.showAlertDialog(context, "Couldn't process your request.Please try later!");
        }
    }


}
