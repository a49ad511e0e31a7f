/*
 * Before logout or exit, asks the user through a non-cancelable Yes/No dialog whose message
 * depends on isLogout. On Yes during logout, ClearCacheData stops the monitoring service, wipes
 * preferences except phone and user id, clears the local database, and then finishes HomeScreen.
 * On Yes for exit, HomeScreen finishes at once. Both buttons then call setIndexOfSelectedActivity,
 * so the context passed in must be a BaseActivity.
 */
package com.renrelio.hybrid;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

public class SuggestAppSyncDialog {

    private PreferencesManager mPreferencesManager;
    private DataSource mDataSource;
    private Context context;
    private boolean isLogout = false;

    public SuggestAppSyncDialog(Context con, boolean isLogoutValue) {
        context = con;
        isLogout = isLogoutValue;
        mPreferencesManager = PreferencesManager.getInstance(context);
        mDataSource = DataSource.getInstance(con);

    }

    public void getDialog() {

        String dialogMessage = null;
        if (isLogout) {
            dialogMessage = context.getString(R.string.suggest_to_synce_onlogout);
        } else {

            dialogMessage = context.getString(R.string.suggest_to_sync_onexit);
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(dialogMessage)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, dialogClickListener)
                .setNegativeButton(R.string.no, dialogClickListener)
                .show();
    }

    /**
     * Created before the constructor body runs, but it reads isLogout only at click time, so the
     * constructor's value is the one used.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    if (isLogout) {
                        AppUtils.executeAsyncTask(new ClearCacheData());
                    } else {
                        if (HomeScreen.sHomeScreen != null)
                            HomeScreen.sHomeScreen.finish();
                    }

                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }
            ((BaseActivity)context).setIndexOfSelectedActivity();
        }
    };


    private class ClearCacheData extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            if (HomeScreen.sHomeScreen != null)
                HomeScreen.sHomeScreen.stopMonitoringService();
            // Phone and user id are read before clear() because clear() erases them; they are
            // written back straight after, so a later login can reuse them.
            String phoneToKeep = mPreferencesManager.getStringValue(AppUtils.USERPHONE, "");
            String userIdToKeep = mPreferencesManager.getStringValue(AppUtils.USERID, "");
            mPreferencesManager.clear();
            mPreferencesManager.setValue(AppUtils.USERPHONE, phoneToKeep);
            mPreferencesManager.setValue(AppUtils.USERID, userIdToKeep);
            // This runs in doInBackground, so the database wipe stays off the UI thread;
            // onPostExecute runs on the main thread only after it finishes.
            mDataSource.clearAll();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (HomeScreen.sHomeScreen != null)
                HomeScreen.sHomeScreen.finish();
        }
    }


}
