/*
 * Sends one text command over a WebSocket as cmd~msg and hands the server's text reply, or a
 * failure, back to the requesting object. onPreExecute fetches the shared helpers and, when
 * showDialog is set, shows a progress dialog and arms a 40-second timeout. doInBackground connects
 * and sends on the worker thread and reports every outcome through publishProgress, so routing
 * happens on the UI thread in onProgressUpdate. A non-null value goes to HandlePayload and null to
 * HandleClose; each picks the receiver by the requester's runtime type and falls back to
 * WebApiLookup.
 */
package com.renrelio.hybrid.websocket;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.neovisionaries.ws.client.OpeningHandshakeException;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.community.GetPurchasedQCardsList_24CQ;
import com.renrelio.hybrid.community.tasks.GetCommunityServices_11PL;
import com.renrelio.hybrid.community.tasks.GetCommunity_20LC;
import com.renrelio.hybrid.community.tasks.GetJoinedCommunities_106MC;
import com.renrelio.hybrid.community.tasks.GetStatelist_12S;
import com.renrelio.hybrid.community.tasks.LeaveCommunity_20DM;
import com.renrelio.hybrid.community.tasks.RequestCommunityMember;
import com.renrelio.hybrid.bustracking.ProgressDialog;
import com.renrelio.hybrid.gcm.tasks.SendGCMToken100UT;
import com.renrelio.hybrid.gps.MonitorLocation;
import com.renrelio.hybrid.gps.SendAcknowledgment102A;
import com.renrelio.hybrid.gps.SendNotification101;
import com.renrelio.hybrid.heartbeat.tasks.GetUnreadMsgs102;
import com.renrelio.hybrid.heartbeat.tasks.UpdateMessageCount_102U;
import com.renrelio.hybrid.quon.tasks.GetActivatedQuons_105A;
import com.renrelio.hybrid.registration.tasks.VerifyCommunityID;
import com.renrelio.hybrid.registration.tasks.VerifyUserPhoneNumber_100UV;
import com.renrelio.hybrid.settings.resetpassword.tasks.ResetPassword_106RP;
import com.renrelio.hybrid.settings.resetpassword.tasks.UpdatePassword_5RP;
import com.renrelio.hybrid.synccontacts.ValidateContacts;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;
import com.renrelio.hybrid.utils.RenreLioLogger;

import java.util.List;
import java.util.Map;

/**
 * Each instance handles one request; the fields below carry state between the worker thread, the
 * socket listener and the UI thread.
 */
public class WSConnection_Universal extends AsyncTask<String, String, String> {

    /**
     * Selects which stored preference key supplies the socket URI in doInBackground.
     */
    private AppUtils.WebURI mWebURI;

    private WebApiLookup mWebApiLookup;
    private Handler handler;
    private Context context;
    /**
     * cmd and msg are copied from the execute arguments; response stays null until a text message
     * arrives, so publishing it before then reports failure.
     */
    private String cmd = "", msg = "", response;
    /**
     * The requester; its concrete type decides which Process method, or which WebApiLookup
     * fallback, receives the result.
     */
    private Object obj;
    private LogHelper mLogHelper;
    /**
     * When true, a progress dialog and the timeout handler are created in onPreExecute, and
     * failures raise an alert.
     */
    private boolean showDialog = false;
    private ProgressDialog progressd;
    private PreferencesManager mPreferencesManager;
    private String wsuri = null;
    private WebSocket webSocket;

    /**
     * Set by onTextMessage before the reply is published, so later close and disconnect callbacks
     * skip the failure report.
     */
    private boolean isDataReceived = false;
    /**
     * Set by the first HandleClose call and never reset, so an instance serves a single request.
     */
    private boolean isCloseHandled = false;

    /**
     * Helpers such as mPreferencesManager and mLogHelper are left null here and set in
     * onPreExecute, which AsyncTask runs before doInBackground.
     */
    public WSConnection_Universal(Context context, Object obj, boolean showDialog, AppUtils.WebURI mWebURI) {
        this.mWebURI = mWebURI;
        this.context = context;
        this.showDialog = showDialog;
        this.obj = obj;
    }

    @Override
    protected String doInBackground(String... params) {

        // A missing preference yields an empty string as the URI; wsURI_AUTORIDE reads the
        // wsuri_SMS key.
        switch (mWebURI) {
            case wsURI_QTAP:
                wsuri = mPreferencesManager.getStringValue(AppUtils.wsuri_QTAP, "");
                break;
            case wsURI_QTIP:
                wsuri = mPreferencesManager.getStringValue(AppUtils.wsuri_QTIP, "");
                break;
            case wsURI_AUTORIDE:
                wsuri = mPreferencesManager.getStringValue(AppUtils.wsuri_SMS, "");
                break;
        }
        // params must hold at least two entries: the command and its message body.
        cmd = params[0];
        msg = params[1];

        // response is still null here, so these early exits take the failure path in
        // onProgressUpdate without opening a socket.
        if (!AppUtils.isConnectedToInternet(context)) {
            publishProgress(response);
            return null;
        }

        // Either part empty, for example cmd X with msg "", is treated as a failed request.
        if (cmd == null || cmd.length() == 0 || msg == null || msg.length() == 0) {
            publishProgress(response);
            return null;
        }

        try {

            mLogHelper.Msg(cmd + " request::", msg);
            RenreLioLogger.log(context, "Data Sent", (cmd + "~" + msg));

            // Connection attempts wait up to 61000 ms, longer than the 40000 ms dialog timeout, so
            // with showDialog the alert can appear about 21 seconds before the connect gives up.
            webSocket = new WebSocketFactory().setConnectionTimeout(61000).createSocket(wsuri);
            if (webSocket.isOpen()) {
                webSocket.sendClose();
            }

            // Several error callbacks can fire for one failure, so onProgressUpdate may run more
            // than once with null. HandleClose acts only on the first of these, and returns early
            // if data has already arrived.
            webSocket.addListener(new WebSocketAdapter() {
                // A connection failure sends a close frame if the socket is open and reports
                // response, which is still null at this point.
                @Override
                public void onConnectError(WebSocket websocket, WebSocketException cause) throws Exception {
                    super.onConnectError(websocket, cause);
                    closeConnection(websocket);
                    publishProgress(response);
                }

                // A server close frame counts as failure only when no reply has arrived yet; after
                // a reply it is ignored.
                @Override
                public void onCloseFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
                    super.onCloseFrame(websocket, frame);
                    if (!isDataReceived) {
                        websocket.disconnect();
                        publishProgress(response);
                    }

                }

                // Also fires after onTextMessage disconnects; the isDataReceived check keeps that
                // normal shutdown from reporting failure.
                @Override
                public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
                    super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);
                    if (!isDataReceived)
                        publishProgress(response);
                }

                // Reports response as it stands, which is null unless a reply has already arrived.
                @Override
                public void onError(WebSocket websocket, WebSocketException exception) throws Exception {
                    super.onError(websocket, exception);
                    closeConnection(websocket);
                    publishProgress(response);
                }

                // A text frame that cannot be decoded is handled like the other errors.
                @Override
                public void onTextMessageError(WebSocket websocket, WebSocketException cause, byte[] data) throws Exception {
                    super.onTextMessageError(websocket, cause, data);
                    closeConnection(websocket);
                    publishProgress(response);
                }

                // The flag is set before publishing so the close and disconnect callbacks
                // triggered by the disconnect below see the reply as delivered.
                @Override
                public void onTextMessage(WebSocket websocket, String text) {
                    isDataReceived = true;
                    response = text;

                    RenreLioLogger.log(context, "Data Received", response);

                    // called when a text message is received.
                    publishProgress(response);
                    // One reply completes the request, so the socket is dropped right after the
                    // reply is handed on.
                    websocket.disconnect();
                    if (websocket.isOpen()) {
                        websocket.sendClose();
                    }
                }

                @Override
                public void onUnexpectedError(WebSocket websocket, WebSocketException cause) throws Exception {
                    super.onUnexpectedError(websocket, cause);
                    closeConnection(websocket);
                    publishProgress(response);
                }

                @Override
                public void onSendError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame) throws Exception {
                    super.onSendError(websocket, cause, frame);
                    closeConnection(websocket);
                    publishProgress(response);
                }

                // Nothing is sent here; the request text goes out through sendText after connect()
                // returns.
                @Override
                public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
                    super.onConnected(websocket, headers);
                }

                // Called by the library when one of these listener methods throws; it is treated
                // like a connection error.
                @Override
                public void handleCallbackError(WebSocket websocket, Throwable cause) throws Exception {
                    super.handleCallbackError(websocket, cause);
                    closeConnection(websocket);
                    publishProgress(response);
                }
            }).connect().sendText(cmd + "~" + msg);

        } catch (OpeningHandshakeException e) {
            // A violation against the WebSocket protocol was detected
            // during the opening handshake.
            if (webSocket != null)
                webSocket.disconnect();
            // OpeningHandshakeException is a WebSocketException subtype, so its clause has to come
            // before the broader one.
            publishProgress(response);
        } catch (WebSocketException e) {
            // Failed to establish a WebSocket connection.
            if (webSocket != null)
                webSocket.disconnect();
            // Only this branch logs the exception text.
            mLogHelper.Msg("WebSocket Exception", e.toString());
            publishProgress(response);
        } catch (Exception e) {
            if (webSocket != null)
                webSocket.disconnect();
            // Any other exception from creating, connecting or sending also reports response,
            // which is normally still null here.
            publishProgress(response);
        }

        // The reply is read after sendText queues the request, so this is normally still null;
        // onPostExecute does nothing with it, and results reach callers only through
        // onProgressUpdate.
        return response;
    }

    @Override
    protected void onPostExecute(String data) {
        super.onPostExecute(data);
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        super.onProgressUpdate(progress);

        try {
            // The dialog is dismissed on any update, success or failure; any exception from
            // dismissing is swallowed.
            if (progressd != null && progressd.isShowing()) {
                progressd.dismiss();
            }
        } catch (Exception e) {

        }

        // null means failure and any other value is the server reply. Callers receive either one
        // of the two paths, and the failure path at most once.
        String data = progress[0];

        // Removing the pending timeout stops its alert from firing after a result has already been
        // handled; handler is null unless showDialog was set.
        if (handler != null) {
            handler.removeCallbacks(rbl_timeout);
        }

        // Exceptions thrown by the receivers' Process methods are logged here instead of
        // propagating out of the UI-thread callback.
        try {
            mLogHelper.Msg(cmd + " response::", data);
            if (data == null) {
                HandleClose(cmd, msg, data);
            } else {
                HandlePayload(cmd, data);
            }

        } catch (Exception e) {
            mLogHelper.Msg("WebSocket Universal::", "Exception in " + e);
        }
    }

    /**
     * Only sends a close frame when the socket is open; callers publish the failure themselves
     * afterwards.
     */
    public void closeConnection(WebSocket websocket) {
        if (websocket.isOpen()) {
            websocket.sendClose();
        }
    }

    /**
     * Runs on the UI thread when a null result is published.
     */
    private void HandleClose(String cmd, String msg, String data) {

        if (isCloseHandled)
            return;
        isCloseHandled = true;

        // handler exists only when showDialog was set, so the inner check repeats that condition;
        // the timeout is removed so that its own alert does not appear a second time.
        if (handler != null && cmd != null) {
            handler.removeCallbacks(rbl_timeout);
            if (showDialog)
                AppUtils.showAlertDialog(context, context.getString(R.string.could_not_connect_to_server));
        }

        // The alert above still shows when a reply has arrived, but receivers are not told of a
        // failure in that case.
        if (cmd == null || isDataReceived)
            return;

        // The first matching instanceof wins. Most string receivers get cmd joined by ~ to a
        // status text; for example, cmd X gives "X~" followed by the nok string.
        if (this.obj instanceof SendGCMToken100UT) {
            ((SendGCMToken100UT) this.obj).Process(cmd + "~" + context.getString(R.string.nok));
        } else if (this.obj instanceof SendNotification101) {
            ((SendNotification101) this.obj).Process(cmd + "~" + context.getString(R.string.nok));
        } else if (this.obj instanceof SendAcknowledgment102A) {
            // For acknowledgements no string is passed; this static MonitorLocation call is made
            // instead of Process.
            MonitorLocation.instantiateAcknowledgeMessageHandler();
        } else if (this.obj instanceof ValidateContacts) {
            ((ValidateContacts) this.obj).mSyncContactsApiLookup.contactsSyncedFailed();
        } else if (this.obj instanceof GetStatelist_12S) {
            ((GetStatelist_12S) this.obj).Process(cmd + "~" + context.getString(R.string.no_data_found));
        } else if (this.obj instanceof GetJoinedCommunities_106MC) {
            ((GetJoinedCommunities_106MC) this.obj).Process(cmd + "~" + context.getString(R.string.no_data_found));
        } else if (this.obj instanceof GetPurchasedQCardsList_24CQ) {
            ((GetPurchasedQCardsList_24CQ) this.obj).Process(cmd + "~" + context.getString(R.string.nok));
        } else {
            // Requesters not listed here fall back to WebApiLookup with the original request body,
            // not with a reply.
            mWebApiLookup.sendFailurePayload(cmd, msg);
        }
    }

    /**
     * Hands the full reply text unchanged to the matching requester's Process method.
     */
    private void HandlePayload(String cmd, String data) {
        if (cmd == null)
            return;

        // Two different VerifyCommunityID classes are checked below: the imported one, and one
        // written out with the community tasks package.
        if (this.obj instanceof SendGCMToken100UT) {
            ((SendGCMToken100UT) this.obj).Process(data);
        } else if (this.obj instanceof VerifyUserPhoneNumber_100UV) {
            ((VerifyUserPhoneNumber_100UV) this.obj).Process(data);
        } else if (this.obj instanceof VerifyCommunityID) {
            ((VerifyCommunityID) this.obj).Process(data);
        } else if (this.obj instanceof SendNotification101) {
            ((SendNotification101) this.obj).Process(data);
        } else if (this.obj instanceof GetCommunity_20LC) {
            ((GetCommunity_20LC) this.obj).Process(data);
        } else if (this.obj instanceof GetJoinedCommunities_106MC) {
            ((GetJoinedCommunities_106MC) this.obj).Process(data);
        } else if (this.obj instanceof GetStatelist_12S) {
            ((GetStatelist_12S) this.obj).Process(data);
        } else if (this.obj instanceof LeaveCommunity_20DM) {
            ((LeaveCommunity_20DM) this.obj).Process(data);
        } else if (this.obj instanceof RequestCommunityMember) {
            ((RequestCommunityMember) this.obj).Process(data);
        } else if (this.obj instanceof com.renrelio.hybrid.community.tasks.VerifyCommunityID) {
            ((com.renrelio.hybrid.community.tasks.VerifyCommunityID) this.obj).Process(data);
        } else if (this.obj instanceof ResetPassword_106RP) {
            ((ResetPassword_106RP) this.obj).Process(data);
        } else if (this.obj instanceof UpdatePassword_5RP) {
            ((UpdatePassword_5RP) this.obj).Process(data);
        } else if (this.obj instanceof ValidateContacts) {
            ((ValidateContacts) this.obj).Process(data);
        } else if (this.obj instanceof GetUnreadMsgs102) {
            ((GetUnreadMsgs102) this.obj).Process(data);
        } else if (this.obj instanceof GetActivatedQuons_105A) {
            ((GetActivatedQuons_105A) this.obj).Process(data);
        } else if (this.obj instanceof SendAcknowledgment102A) {
            ((SendAcknowledgment102A) this.obj).Process(data);
        } else if (this.obj instanceof UpdateMessageCount_102U) {
            ((UpdateMessageCount_102U) this.obj).Process(data);
        } else if (this.obj instanceof GetCommunityServices_11PL) {
            ((GetCommunityServices_11PL) this.obj).Process(data);
        } else if (this.obj instanceof GetPurchasedQCardsList_24CQ) {
            ((GetPurchasedQCardsList_24CQ) this.obj).Process(data);
        } else {
            // cmd is passed alongside the reply so that WebApiLookup can identify the request,
            // since data is forwarded unchanged.
            mWebApiLookup.sendResponsePayload(cmd, data);
        }
    }

    /**
     * Posted 40000 ms after onPreExecute when showDialog is set and cancelled by any
     * onProgressUpdate, so it fires only when neither a reply nor a failure has been published in
     * that time.
     */
    private Runnable rbl_timeout = new Runnable() {
        @Override
        public void run() {
            try {
                if (context == null)
                    return;
                try {
                    if (progressd != null && progressd.isShowing())
                        progressd.dismiss();
                } catch (Exception e) {
                }

                // Only the showDialog path posts this runnable, so the flag is always true here;
                // the check still skips the alert once a reply has been flagged.
                if (showDialog && !isDataReceived && context != null) {
                    mLogHelper.Msg("WS Connection Universal Timeout", cmd + "~" + isDataReceived);
                    AppUtils.showAlertDialog(context, context.getString(R.string.could_not_connect_to_server));
                }
            } catch (Exception ignored) {
            }
        }
    };


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // These singletons are fetched on the UI thread before doInBackground needs
        // mPreferencesManager and mLogHelper.
        mWebApiLookup = WebApiLookup.getInstance();

        try {
            // ProgressDialog is the app's bustracking class, shown here with an empty title and
            // message.
            if (showDialog)
                progressd = ProgressDialog.show(context, "", "");
        } catch (Exception e) {
        }

        mPreferencesManager = PreferencesManager.getInstance(context);

        mLogHelper = LogHelper.getInstance(context);

        try {
            if (showDialog) {
                // The Handler is created in onPreExecute so that it binds to the UI thread's
                // looper, where the timeout runnable then runs.
                handler = new Handler();
                handler.postDelayed(rbl_timeout, 40000);
            }
        } catch (Exception e) {
        }
    }
}
