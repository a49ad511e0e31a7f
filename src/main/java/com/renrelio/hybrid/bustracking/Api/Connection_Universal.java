/*
 * Sends one form POST to the bus tracker's REST host off the main thread and routes the reply back
 * on the UI thread. The owner passes itself as obj and gives the command and message as the two
 * execute parameters. onPreExecute sets up the optional spinner and a 60-second timeout.
 * doInBackground builds the URL and posts, and onProgressUpdate cancels the timeout and hands the
 * text to HandlePayload. GetRouteList_601R and GetRouteList_601S get the raw reply through their
 * Process method, and any other owner's reply goes to the WebApiLookup singleton's callback.
 */
package com.renrelio.hybrid.bustracking.Api;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bustracking.Api.task.GetRouteList_601R;
import com.renrelio.hybrid.bustracking.Api.task.GetRouteList_601S;
import com.renrelio.hybrid.bustracking.AppUtilsBusTracker;
import com.renrelio.hybrid.bustracking.ProgressDialog;
import com.renrelio.hybrid.bustracking.application.SharedPreferencesManager;
import com.renrelio.hybrid.utils.AppUtils;

import okhttp3.FormBody;
import okhttp3.Response;
import okhttp3.WebSocket;

public class Connection_Universal extends AsyncTask<String, String, String> {
    private Context context;
    private ProgressDialog progressd;
    private String cmd = "";
    private String msg = "";
    private Handler handler;
    private WebApiLookup mWebApiLookup;
    private SharedPreferencesManager mPreferencesManager;
    private WebSocket webSocket;
    private boolean showDialog = false;
    private Object obj;
    private boolean isDataReceived = false;
    private AppUtilsBusTracker.WebURI mWebURI;
    private String wsuri = null;
    private String response;

    public Connection_Universal(Context context, Object obj, boolean showdialog, AppUtilsBusTracker.WebURI cmd) {
        this.mWebURI = cmd;
        this.context = context;
        showDialog = showdialog;
        this.obj = obj;
    }

    /**
     * Posted 60 seconds after onPreExecute, and only when showDialog is set. onProgressUpdate
     * removes it once any value is published, so the alert appears only when nothing came back in
     * time.
     */
    private Runnable rbl_timeout = new Runnable() {
        @Override
        public void run() {
            try {
                if (context == null) {
                    return;
                }
                try {
                    if (progressd != null && progressd.isShowing()) {
                        progressd.dismiss();
                    }
                } catch (Exception e) {
                }
                if (showDialog) {
                    if (isDataReceived == false) {
                        if (context != null) {
                            System.out.println("Connection Universal Timeout :: " + cmd + "~" + isDataReceived);
                            AppUtilsBusTracker.showAlertDialog(context, context.getString(R.string.could_not_connect_to_server));
                        }
                    }

                }
            } catch (Exception e) {
            }
        }
    };

    private void HandleClose(String code, String reason, String data) {
        System.out.println("HandleClose :: " + response);
    }

    /**
     * The reply text is handed on unparsed, and a null cmd drops it.
     */
    private void HandlePayload(String cmd, String data) {
        if (cmd != null) {
            if (obj instanceof GetRouteList_601R) {
                ((GetRouteList_601R) obj).Process(data);
            } else if (obj instanceof GetRouteList_601S) {
                ((GetRouteList_601S) obj).Process(data);
            }
            else {
                mWebApiLookup.sendResponsePayload(cmd, data);
            }
        }

    }

    @Override
    protected String doInBackground(String... params) {

        // Only wsURI_QMAP sets a base URL here.
        switch (mWebURI) {
            case wsURI_QMAP:
                wsuri = AppUtils.QMapRestUrl;
                break;
        }

        cmd = params[0];
        msg = params[1];
        String APIresponse = "";
        // Early exits publish the response field, which nothing in this class assigns.
        // onProgressUpdate therefore receives null and goes to HandleClose instead of the owner.
        if (!AppUtilsBusTracker.isConnectedToInternet(context)) {
            publishProgress(response);
            return null;
        }
        if (cmd == null || cmd.length() == 0 || msg == null || msg.length() == 0) {
            publishProgress(response);
            return null;
        }
        // "601R" is posted to the base URL itself, while other commands are appended, e.g. "601S"
        // gives QMapRestUrl + "601S".
        if (cmd.equalsIgnoreCase("601R")) {
            cmd = "";
        }
        wsuri = wsuri + cmd;
        System.out.println("rest request :: " + wsuri + "  data ::" + msg);

        try {
            FormBody requestBody = new FormBody.Builder()
                    .add("data", msg)
                    .build();

            Response r = AppUtilsBusTracker.post(wsuri, requestBody);
            // A null response becomes "", which the task classes treat as a malformed reply and
            // resend.
            APIresponse = (r != null) ? r.body().string() : "";

            // Publishing rather than returning delivers the reply through onProgressUpdate on the
            // UI thread. If an exception is thrown first, nothing is published, so the owner is
            // never called back and only the timeout can react.
            publishProgress(APIresponse);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        try {
            if (progressd != null && progressd.isShowing()) {
                progressd.dismiss();
            }
        } catch (Exception e) {
        }
        String m = values[0];

        if (handler != null) {
            handler.removeCallbacks(rbl_timeout);
        }

        try {
            System.out.println("rest response :: " + m);
            if (m == null) {
                HandleClose(cmd, msg, m);
                return;
            }
            HandlePayload(cmd, m);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Set here, before the background work, so HandlePayload can use it for owners other than
        // the two task classes.
        mWebApiLookup = WebApiLookup.getInstance();
        try {
            if (showDialog) {
                progressd = com.renrelio.hybrid.bustracking.ProgressDialog.show(context, "", "");
            }
        } catch (Exception e) {
        }
        mPreferencesManager = SharedPreferencesManager.getInstance();
        try {
            if (showDialog) {
                // Handler() binds to the thread running onPreExecute, so the timeout runs on the
                // UI thread.
                handler = new Handler();
                handler.postDelayed(rbl_timeout, 60000);
            }
        } catch (Exception e) {
        }
    }

}
