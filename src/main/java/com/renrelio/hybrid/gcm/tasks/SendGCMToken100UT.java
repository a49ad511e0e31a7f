package com.renrelio.hybrid.gcm.tasks;

import android.content.Context;

import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;

/**
 * Sends "100UT" (device id c14 phone c14 FCM token) so the server can push to this device; a
 * reply for another command or a NOK resends it until the attempt limit.
 */
public class SendGCMToken100UT {

    private static String cmd = "100UT";
    private Connection_Universal ws = null;
    private Context context;
    private String[] params = new String[2];
    private String theMsg;
    private int attempt_count = 0;

    public SendGCMToken100UT(Context context) {
        this.context = context;
    }

    public void Process(String value) {
        // The reply is "command~payload". With no "~", the payload is "".
        String cmdRecv = value.split("~", 2)[0];
        String payload = value.contains("~") ? value.split("~", 2)[1] : "";

        // The stored message is sent again when the reply belongs to another command or its
        // payload contains the nok text.
        if (!cmdRecv.equalsIgnoreCase(cmd) || payload.contains(context.getString(R.string.nok))) {
            request(theMsg);
        }
    }

    public void request(String theMsg) {
        // attempt_count counts every send, including the first, so at most max_attempt sends
        // happen in total. This class never resets the count.
        int max_attempt = context.getResources().getInteger(R.integer.max_attempt);
        if (attempt_count < max_attempt) {
            attempt_count = attempt_count + 1;
            // The message is kept so that Process can resend the same text.
            this.theMsg = theMsg;
            ws = new Connection_Universal(context, this, false, AppUtils.WebURI.wsURI_QTAP);
            if (ws == null)
                return;
            params = new String[]{cmd, theMsg};
            AppUtils.executeAsyncTask(ws, params);
        }
    }
}
