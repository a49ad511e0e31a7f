/*
 * Sends the "24CQ" request through Connection_Universal with the caller's message. It retries
 * until the resource limit max_attempt is reached, then shows a connection alert. A well-formed
 * reply is passed to WebApiLookup.sendResponsePayload with its command and payload.
 */
package com.renrelio.hybrid.community;

import android.app.Activity;

import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;

public class GetPurchasedQCardsList_24CQ {
    private static String cmd = "24CQ";
    private Connection_Universal ws = null;
    private String[] params = new String[2];
    private Activity context;
    /**
     * Starts at 1 after construction and rises with each send. With max_attempt 3, the first send
     * makes it 2 and one retry makes it 3, and the next call shows the alert. That limit allows
     * two sends in total.
     */
    private int attempt_count = 0;
    private String themsg;
    private WebApiLookup mWebApiLookup;
    public GetPurchasedQCardsList_24CQ(Activity context) {
        this.context = context;
        this.attempt_count++;
        mWebApiLookup = WebApiLookup.getInstance();
    }

    public void Process(String response) {
        // The reply is "cmd~payload", split only at the first "~". A reply with no "~" is resent.
        String[] parts = response.split("~", 2);
        String cmd = parts[0];
        String payload = parts.length > 1 ? parts[1] : null;

        // A reply without a payload or with another command is resent using the stored message,
        // and each resend counts toward the limit.
        if (payload == null || !cmd.equalsIgnoreCase("24CQ")) {
            requestData(themsg);
        } else {
            mWebApiLookup.sendResponsePayload(cmd, payload);
        }
    }
    public void requestData(String themsg) {
        int maxRetry = context.getResources().getInteger(R.integer.max_attempt);
        if (this.attempt_count < maxRetry){
            this.attempt_count += 1;
            // The message is stored so that Process can resend it.
            this.themsg = themsg;
            ws = new Connection_Universal(context,this,true, AppUtils.WebURI.wsURI_QTIP);
            if (ws == null) return;
            params = new String[]{cmd, themsg};
            AppUtils.executeAsyncTask(ws, params);
        }else{
            AppUtils.showAlertDialog(this.context, context.getString(R.string.could_not_connect_to_server));
        }
    }
}
