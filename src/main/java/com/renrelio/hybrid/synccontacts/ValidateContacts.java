/*
 * Sends the joined number list to the server under the command in cmd through Connection_Universal
 * and turns the reply into registration updates in DataSource. Process receives a reply: a
 * matching command hands the message to ProcessData on a background thread, while any other
 * command resends the last message. Attempts are counted per instance and capped by the
 * max_attempt resource; once the cap is reached, requestdata sends nothing.
 */
package com.renrelio.hybrid.synccontacts;

import android.app.Activity;
import android.os.AsyncTask;

import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

public class ValidateContacts {

    /**
     * Points at the most recently constructed instance.
     */
    public static ValidateContacts validateContacts;
    public SyncContactsApiLookup mSyncContactsApiLookup;
    private PreferencesManager mPreferencesManager;
    private DataSource mDataSource;
    private Activity context;
    private Connection_Universal ws = null;
    private String[] payloadElements;
    private String[] params = new String[2];
    /**
     * Never reset, so each instance sends at most max_attempt requests, resends included.
     */
    private int attempt_count = 0;
    private String theMsg;
    private static String cmd = "103G";

    public ValidateContacts(Activity context) {
        this.context = context;
        validateContacts = this;
        mSyncContactsApiLookup = SyncContactsApiLookup.getInstance();
        mPreferencesManager = PreferencesManager.getInstance(context);
        mDataSource = DataSource.getInstance(context);

    }

    public void Process(String payLoad) {

        // The reply is "command~message"; with no "~", the message is taken as empty.
        String[] separated_send = payLoad.split("~", 2);
        String InCommand = separated_send[0];
        String InMSG = separated_send.length > 1 ? separated_send[1] : "";

        if (!InCommand.equalsIgnoreCase(cmd)) {
            // Resends the stored message, and this counts as another attempt.
            requestdata(theMsg);
        } else {
            AppUtils.executeAsyncTask(new ProcessData(), new String[]{InMSG});
        }
    }

    public void requestdata(String theMsg) {
        if (attempt_count < context.getResources().getInteger(R.integer.max_attempt)) {
            attempt_count = attempt_count + 1;

            // Kept so a mismatched reply can trigger a resend of the same numbers.
            this.theMsg = theMsg;

            ws = new Connection_Universal(context, this, false, AppUtils.WebURI.wsURI_QTAP);
            if (ws == null)
                return;
            params = new String[2];
            params[0] = cmd;
            params[1] = theMsg;
            AppUtils.executeAsyncTask(ws, params);
        }
    }

    private class ProcessData extends AsyncTask<String, String, String> {

        private boolean failed = false;

        protected String doInBackground(String... strings) {
            String receivedMsg = strings[0];
            String status = "ok";
            // A null message changes nothing but still reports success.
            if (receivedMsg != null) {
                // Marked synced before the updates and set back to false if any of them throws.
                mPreferencesManager.setValue(AppUtils.CONTACT_SYNCED, true);
                try {
                    // Several entries are split on char14 and passed together to
                    // updateContactRegisterFlag. A single entry containing Q, such as
                    // 4155550100:Q, has :Q removed and goes to setContactRegistered with true; any
                    // other single entry goes with false.
                    if (receivedMsg.contains(AppUtils.char14)) {
                        payloadElements = receivedMsg.split(AppUtils.char14);
                        status = mDataSource.updateContactRegisterFlag(payloadElements);

                    } else {
                        if (receivedMsg != null && receivedMsg.contains("Q")) {
                            mDataSource.setContactRegistered(true, receivedMsg.replace(":Q", "").trim());
                        } else
                            mDataSource.setContactRegistered(false, receivedMsg.trim());
                    }
                } catch (Exception e) {
                    failed = true;
                    status = "error";
                    mPreferencesManager.setValue(AppUtils.CONTACT_SYNCED, false);
                }
            }
            return status;
        }

        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // failed is set only by an exception in doInBackground.
            if (!failed)
                mSyncContactsApiLookup.contactsSyncedSuccessfully();
            else
                mSyncContactsApiLookup.contactsSyncedFailed();
        }
    }
}
