/*
 * Sends a message to the web service under the "44EE" command and resends it until a non-empty
 * reply comes back or the attempt limit is reached. requestData builds a Connection_Universal with
 * this object passed in and runs it asynchronously. Process takes a reply string and splits it at
 * the first '~' into a command name and a payload. A matching, non-empty payload goes to the
 * shared WebApiLookup; any other reply makes requestData resend the remembered message.
 */
package com.renrelio.hybrid;

import android.content.Context;

import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.utils.AppUtils;

public class SendEmail_44EE {

    private WebApiLookup mWebApiLookup;
    public Connection_Universal ws = null;
    private String[] params = new String[2];
    private static String cmd = "44EE";
    /**
     * The constructor raises this to 1, so with max_attempt set to 3, requestData sends at most
     * twice: 1<3 becomes 2 and sends, 2<3 becomes 3 and sends, then 3<3 stops.
     */
    private int attempt_count = 0;
    private Context context;
    private String theMsg;

    public SendEmail_44EE(Context context) {
        super();
        this.context = context;
        attempt_count += 1;
        mWebApiLookup = WebApiLookup.getInstance();
    }

    public void Process(String theResponse) {
        String[] parts = theResponse.split("~", 2);
        String cmdName = parts[0];
        String respMessage = parts.length > 1 ? parts[1] : null;
        if (cmdName.equalsIgnoreCase("44EE")) {
            if(respMessage != null && respMessage.length() > 0) {
                mWebApiLookup.sendResponsePayload(cmdName,respMessage);
            }else {
                requestData(theMsg);
            }
        }else {
            requestData(theMsg);
        }
    }

    public void requestData(String messageToSend) {
        int maxAttempts = context.getResources().getInteger(R.integer.max_attempt);
        if (attempt_count < maxAttempts) {
            attempt_count += 1;
            ws = new Connection_Universal(context, this , false, AppUtils.WebURI.wsURI_QTIP);
            if (ws == null) {
                return;
            }
            theMsg = messageToSend;
            params = new String[]{cmd, messageToSend};
            AppUtils.executeAsyncTask(ws, params);
        }
    }
}
