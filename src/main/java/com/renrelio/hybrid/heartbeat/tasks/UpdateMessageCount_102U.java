package com.renrelio.hybrid.heartbeat.tasks;

import android.content.Context;

import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;

/**
 * Sends "102U" (OK|NOK c14 ISO.phone): tells the server whether the unread messages fetched by
 * 102G were taken in, so it can clear or keep them; a reply for another command resends it until
 * the attempt limit.
 */
public class UpdateMessageCount_102U {

    private static String cmd = "102U";
    private Connection_Universal ws = null;
    private Context context;
    private String[] params = new String[2];
    private String theMsg;
    private int attempt_count = 0;

    public UpdateMessageCount_102U(Context context) {
        this.context = context;
    }

    public void Process(String value) {
        // Only the command field before the first "~" is compared; a reply with no "~" is compared
        // whole.
        String cmdRecv = value.split("~", 2)[0];

        // A reply naming another command resends the last message, and that resend counts against
        // max_attempt.
        if (!cmdRecv.equalsIgnoreCase(cmd)) {
            requestData(theMsg);
        }
    }

    public void requestData(String theMsg) {
        int max_attempt = context.getResources().getInteger(R.integer.max_attempt);
        // attempt_count is never reset, so max_attempt bounds every send of this instance, the
        // first included; past it nothing is sent.
        if (attempt_count < max_attempt) {
            attempt_count = attempt_count + 1;
            this.theMsg = theMsg;
            ws = new Connection_Universal(context, this, false, AppUtils.WebURI.wsURI_QTAP);
            if (ws == null)
                return;
            params = new String[]{cmd, theMsg};
            AppUtils.executeAsyncTask(ws, params);
        }
    }
}
