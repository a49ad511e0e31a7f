/*
 * Sends one HTTP POST in the background and passes the reply to the task object given to the
 * constructor. onPreExecute fetches the shared singletons and, when showDialog is set, shows a
 * progress dialog and schedules a 40-second timeout. doInBackground picks the base URL from
 * preferences according to the WebURI value, adds the command (or, for the tracker, the message),
 * posts it and publishes either the body text or null. onProgressUpdate, on the main thread,
 * dismisses the dialog, cancels the timeout and sends text to HandlePayload and null to
 * HandleClose. Each of those picks a receiver through an instanceof chain and falls back to
 * WebApiLookup.
 */
package com.renrelio.hybrid;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.neovisionaries.ws.client.WebSocket;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.community.GetPurchasedQCardsList_24CQ;
import com.renrelio.hybrid.community.tasks.GetCommunityListBy_5G;
import com.renrelio.hybrid.community.tasks.GetCommunityServices_11PL;
import com.renrelio.hybrid.community.tasks.GetCommunity_20LC;
import com.renrelio.hybrid.community.tasks.GetJoinedCommunities_106MC;
import com.renrelio.hybrid.community.tasks.GetJoinedCommunities_20AUC;
import com.renrelio.hybrid.community.tasks.GetStatelist_12S;
import com.renrelio.hybrid.community.tasks.LeaveCommunity_20DM;
import com.renrelio.hybrid.community.tasks.RequestCommunityMember;
import com.renrelio.hybrid.communitytracking.task.GetRouteGpsData_601S;
import com.renrelio.hybrid.communitytracking.task.GetRouteList_601R;
import com.renrelio.hybrid.bustracking.ProgressDialog;
import com.renrelio.hybrid.drivertracking.GetDriverGpsData_601S;
import com.renrelio.hybrid.drivertracking.GetDriverGps_601SD;
import com.renrelio.hybrid.drivertracking.GetGpsForEta_601SD;
import com.renrelio.hybrid.gcm.tasks.SendGCMToken100UT;
import com.renrelio.hybrid.gps.MonitorLocation;
import com.renrelio.hybrid.gps.SendAcknowledgment102A;
import com.renrelio.hybrid.gps.SendNotification101;
import com.renrelio.hybrid.gps.SendRequest104G;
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

import okhttp3.FormBody;
import okhttp3.Response;

/**
 * Universal class for making client server communication
 * request data sent to server is passed as string
 * response data is passed as per the Object implemented and passed in constructor
 */

public class Connection_Universal extends AsyncTask<String, String, String> {

    /**
     * Needed for the dialog, alert text, preferences, logging and the connectivity check, so it
     * must be a context that can show dialogs when showDialog is true.
     */
    private Context context;
    private ProgressDialog progressd;
    private Handler handler;
    /**
     * cmd and msg are filled from strings[0] and strings[1] in doInBackground. The field response
     * is never assigned in this class, so every publishProgress(response) publishes null, which
     * the main thread treats as a failure.
     */
    private String cmd = "", msg = "", response;
    private boolean showDialog = false;
    private WebSocket webSocket;
    private WebApiLookup mWebApiLookup;
    private PreferencesManager mPreferencesManager;
    /**
     * The concrete class of this object decides which Process method HandlePayload or HandleClose
     * calls. The first matching instanceof wins.
     */
    private Object obj;
    private LogHelper mLogHelper;
    /**
     * Chooses the base URL in doInBackground. A value with no case in that switch leaves wsuri
     * null.
     */
    private AppUtils.WebURI mWebURI;
    private String wsuri = null;


    /**
     * Only stores its arguments. The singletons are fetched later in onPreExecute, which AsyncTask
     * runs before doInBackground.
     */
    public Connection_Universal(Context context, Object obj, boolean showDialog,AppUtils.WebURI webURI) {
        this.mWebURI = webURI;
        this.context = context;
        this.showDialog = showDialog;
        this.obj = obj;
    }

    /**
     * Posted only when showDialog is true and removed in onProgressUpdate, so it fires only if no
     * result was published within 40 seconds. It then dismisses the dialog and shows the
     * connect-failure alert.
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
                } catch (Exception ex) {

                }

                if (showDialog) {
                    // isDataReceived is never set to true in this class, so this check always
                    // passes once the timeout fires.
                    if (!isDataReceived) {
                        if (context == null)
                            return;
                        mLogHelper.Msg("Connection Universal Timeout", cmd + "~" + isDataReceived);
                        AppUtils.showAlertDialog(context, context.getString(R.string.could_not_connect_to_server));
                    }
                }

            } catch (Exception e) {

            }
        }
    };

    /**
     * Starts false and is read by the timeout and by HandleClose as the no-reply-yet marker.
     */
    private boolean isDataReceived = false;

    /**
     * Handles a null result (offline, empty cmd or msg, or an exception while posting). data is
     * the original request message. Listed task types get a failure string such as cmd + "~" + the
     * nok text; any other type falls through to sendFailurePayload.
     */
    private void HandleClose(String tag, String data, String message) {
        // handler is non-null only when showDialog was set, so the alert is shown only for
        // requests that showed a progress dialog.
        if (handler != null && tag != null) {
            handler.removeCallbacks(rbl_timeout);
            if (showDialog) {
                AppUtils.showAlertDialog(context, context.getString(R.string.could_not_connect_to_server));
            }
        }

        if (tag != null && !isDataReceived) {
            if (obj instanceof SendGCMToken100UT) {
                ((SendGCMToken100UT) obj).Process(tag + "~" + context.getString(R.string.nok));
            }
            else if (obj instanceof SendNotification101) {
                ((SendNotification101) obj).Process(tag + "~" + context.getString(R.string.nok));
            }
            else if (obj instanceof SendAcknowledgment102A) {
                // The acknowledgement task gets no failure string; instead, MonitorLocation's
                // acknowledgement handler is set up again.
                MonitorLocation.instantiateAcknowledgeMessageHandler();
            }
            else if (obj instanceof ValidateContacts) {
                ((ValidateContacts) obj).mSyncContactsApiLookup.contactsSyncedFailed();
            }
            else if (obj instanceof GetStatelist_12S) {
                ((GetStatelist_12S) obj).Process(tag + "~" + context.getString(R.string.no_data_found));
            }
            else if (obj instanceof GetJoinedCommunities_106MC) {
                ((GetJoinedCommunities_106MC) obj).Process(tag + "~" + context.getString(R.string.no_data_found));
            }
            else if (obj instanceof GetDriverGps_601SD) {
                ((GetDriverGps_601SD) obj).Process(tag + "~" + context.getString(R.string.nok));
            }
            else if (obj instanceof GetGpsForEta_601SD) {
                ((GetGpsForEta_601SD) obj).Process(tag + "~" + context.getString(R.string.nok));
            }
            else if (obj instanceof GetRouteList_601R) {
                ((GetRouteList_601R) obj).Process(tag + "~" + context.getString(R.string.nok));
            }
            else if (obj instanceof GetRouteGpsData_601S) {
                ((GetRouteGpsData_601S) obj).Process(tag + "~" + context.getString(R.string.nok));
            }
            else if (obj instanceof GetCommunityListBy_5G) {
                ((GetCommunityListBy_5G) obj).Process(tag + "~" + context.getString(R.string.nok));
            }
            else if (obj instanceof GetJoinedCommunities_20AUC) {
                ((GetJoinedCommunities_20AUC) obj).Process(tag + "~" + context.getString(R.string.nok));
            }
            else {
                // Types without a branch above, such as the phone or password tasks, report
                // failure through WebApiLookup with the command and request message.
                mWebApiLookup.sendFailurePayload(tag, data);
            }
        }


    }

    /**
     * Receives the response body as text, which may be "" when post returned null. A null tag does
     * nothing. A new task type needs a branch here, and one in HandleClose if it must hear about
     * failures.
     */
    private void HandlePayload(String tag, String data) {
        if (tag != null) {
            if (obj instanceof SendGCMToken100UT) {
                ((SendGCMToken100UT) obj).Process(data);

            }

            else if (obj instanceof VerifyUserPhoneNumber_100UV) {
                ((VerifyUserPhoneNumber_100UV) obj).Process(data);
            }

            else if (obj instanceof VerifyCommunityID) {
                ((VerifyCommunityID) obj).Process(data);
            }

            else if (obj instanceof SendNotification101) {
                ((SendNotification101) obj).Process(data);
            }
            else if (obj instanceof GetCommunity_20LC) {
                ((GetCommunity_20LC) obj).Process(data);
            }
            else if (obj instanceof GetJoinedCommunities_106MC) {
                ((GetJoinedCommunities_106MC) obj).Process(data);
            }
            else if (obj instanceof GetStatelist_12S) {
                ((GetStatelist_12S) obj).Process(data);
            }
            else if (obj instanceof LeaveCommunity_20DM) {
                ((LeaveCommunity_20DM) obj).Process(data);
            }
            else if (obj instanceof RequestCommunityMember) {
                ((RequestCommunityMember) obj).Process(data);
            }
            else if (obj instanceof com.renrelio.hybrid.community.tasks.VerifyCommunityID) {
                ((com.renrelio.hybrid.community.tasks.VerifyCommunityID) obj).Process(data);
            } else if (obj instanceof ResetPassword_106RP) {
                ((ResetPassword_106RP) obj).Process(data);
            } else if (obj instanceof UpdatePassword_5RP) {
                ((UpdatePassword_5RP) obj).Process(data);
            } else if (obj instanceof ValidateContacts) {
                ((ValidateContacts) obj).Process(data);
            } else if (obj instanceof GetUnreadMsgs102) {
                ((GetUnreadMsgs102) obj).Process(data);
            } else if (obj instanceof GetActivatedQuons_105A) {
                ((GetActivatedQuons_105A) obj).Process(data);
            } else if (obj instanceof SendAcknowledgment102A) {
                ((SendAcknowledgment102A) obj).Process(data);
            } else if (obj instanceof UpdateMessageCount_102U) {
                ((UpdateMessageCount_102U) obj).Process(data);
            } else if (obj instanceof GetCommunityServices_11PL) {
                ((GetCommunityServices_11PL) obj).Process(data);
            }
            else if (obj instanceof GetPurchasedQCardsList_24CQ) {
                ((GetPurchasedQCardsList_24CQ) obj).Process(data);
            }
            else if (obj instanceof GetDriverGps_601SD) {
                ((GetDriverGps_601SD) obj).Process(data);
            }
            else if (obj instanceof GetGpsForEta_601SD) {
                ((GetGpsForEta_601SD) obj).Process(data);
            }
            else if (obj instanceof GetRouteList_601R) {
                ((GetRouteList_601R) obj).Process(data);
            }
            else if (obj instanceof GetRouteGpsData_601S) {
                ((GetRouteGpsData_601S) obj).Process(data);
            }
            else if (obj instanceof GetDriverGpsData_601S) {
                ((GetDriverGpsData_601S) obj).Process(data);
            }
            else if (obj instanceof GetCommunityListBy_5G) {
                ((GetCommunityListBy_5G) obj).Process(data);
            }
            else if (obj instanceof GetJoinedCommunities_20AUC) {
                ((GetJoinedCommunities_20AUC) obj).Process(data);
            }
            else if (obj instanceof SendRequest104G) {
                ((SendRequest104G) obj).Process(tag, msg, data);
            }
            else {
                // Any object type not listed above has its reply passed to WebApiLookup, keyed by
                // the command.
                mWebApiLookup.sendResponsePayload(tag, data);
            }
        }
    }

    /**
     * Sends a close frame only if the socket is still open.
     */
    public void closeConnection(WebSocket client) {
        if (client.isOpen())
            client.sendClose();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Fetched here on the main thread before doInBackground, which relies on
        // mPreferencesManager and mLogHelper being set.
        mWebApiLookup = WebApiLookup.getInstance();
        try {
            // A failure to show the dialog is swallowed and leaves progressd null; every later use
            // checks for null first.
            if (showDialog)
                progressd = ProgressDialog.show(context, "", "");
        } catch (Exception e) {
        }

        mPreferencesManager = PreferencesManager.getInstance(context);
        mLogHelper = LogHelper.getInstance(context);
        try {
            if (showDialog) {
                // Created on the main thread so the timeout runs there. Without showDialog,
                // handler stays null and no timeout is scheduled. 40000 ms is 40 seconds.
                handler = new Handler();
                handler.postDelayed(rbl_timeout, 40000);

            }

        } catch (Exception e) {

        }
    }

    @Override
    protected String doInBackground(String... strings) {
        FormBody body;
        // QTAP and QTIP both read the resturi_QTIP preference. For QMAP, a stored base B becomes
        // B/Qmapp_api/, and the command is appended to that later.
        switch (mWebURI) {

            case wsURI_QTAP:
            case wsURI_QTIP:
                wsuri = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "");
                break;
            case wsURI_AUTORIDE:
                wsuri = mPreferencesManager.getStringValue(AppUtils.wsuri_SMS, "");
                break;
            case wsURI_QMAP:
                wsuri = mPreferencesManager.getStringValue(AppUtils.url_QMAP, "")+"/Qmapp_api/";
                break;
            case restURI_TRACKER:
                wsuri = AppUtils.mCommunityTrackerUrl;
                break;
        }
        // The caller must pass at least two strings: the command, then the message.
        cmd = strings[0];
        msg = strings[1];
        //check for internet first
        if (!AppUtils.isConnectedToInternet(context)) {
            publishProgress(response);
            return null;
        }

        // A null or empty command or message sends nothing and publishes null, so the task's
        // failure branch runs.
        if (cmd != null && cmd.length() != 0 && msg != null && msg.length() != 0) {
            // Password-related requests are logged with an empty message so their contents are
            // kept out of the logs.
            String loggedMsg = (obj instanceof ResetPassword_106RP || obj instanceof UpdatePassword_5RP) ? "" : msg;
            mLogHelper.Msg(cmd + " request::", "" + loggedMsg);
            RenreLioLogger.log(context, "rest request", wsuri + cmd + "  data ::  " + loggedMsg);
            try {
                // For non-tracker endpoints, the URL is base plus command (for example B/ and C
                // give B/C), and the message travels as the form field "data".
                if (mWebURI != AppUtils.WebURI.restURI_TRACKER) {
                    wsuri = wsuri+cmd;
                    body = new FormBody.Builder()
                            .add("data", msg)
                            .build();
                } else {
                    // tracker requests carry their data in the url
                    wsuri = wsuri+msg;
                    body = new FormBody.Builder()
                            .build();
                }
                // A null response publishes "", so HandlePayload receives an empty string rather
                // than a failure. If post throws, null is published and the failure goes to
                // HandleClose.
                Response response = AppUtils.post(wsuri, body);
                this.publishProgress(response!=null?response.body().string():"");
            } catch (Exception e) {
                e.printStackTrace();
                // Publishes the null field, so a failed request still reaches HandleClose and
                // cancels the timeout.
                publishProgress(response);
            }
            // Returns the never-assigned field, which is null and unused by onPostExecute.
            return response;

        } else
            publishProgress(response);

        return null;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        try {
            if (progressd != null && progressd.isShowing())
                progressd.dismiss();
        } catch (Exception ex) {

        }

        String result = values[0];

        // Cancels the 40-second timeout so no connect-failure alert appears after a result has
        // arrived.
        if (handler != null) {
            handler.removeCallbacks(rbl_timeout);
        }
        try {
            mLogHelper.Msg(cmd + "rest response", result);
            RenreLioLogger.log(context, "rest response", result);
            // For failures, the request message msg is passed on as data, so the failure handlers
            // can see what was sent.
            if (result == null)
                HandleClose(cmd, msg, result);//cmd for communication log
            else
                HandlePayload(cmd, result);//cmd for communication log

        } catch (Exception e) {
            // Exceptions thrown by a task's Process method are caught and logged here so they do
            // not crash the main thread.
            mLogHelper.Msg("Connection Universal::", "Exception in " + e);
            e.printStackTrace();
        }

    }

    /**
     * Does nothing beyond the base call; all result delivery already happened in onProgressUpdate.
     */
    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

    }

}
