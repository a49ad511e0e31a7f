/*
 * Runs an address search off the UI thread. onPreExecute hides the keyboard and shows a progress
 * indicator. doInBackground checks connectivity and calls PlacesApi with the first execute
 * argument. onPostExecute dismisses the indicator, then shows a no-connection alert, reports a
 * failure, or opens the selection dialog. A failure goes to the SearchAddressLookup callback and
 * is also shown as a toast; a success reaches the callback only when the user picks a row.
 */
package com.renrelio.hybrid.addressapi;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.inputmethod.InputMethodManager;

import com.renrelio.hybrid.R;
import com.renrelio.hybrid.customwidgets.ProgressHUD;
import com.renrelio.hybrid.heartbeat.PlaceAddress;
import com.renrelio.hybrid.utils.AppUtils;

import java.util.ArrayList;

public class SearchAddress extends AsyncTask<String, String, Integer> {
    /**
     * Result codes that doInBackground returns and onPostExecute switches on.
     */
    private static final int FAIL = 952, NETWORKFAIL = 801,SUCCESS=373;
    private ProgressHUD progressDialog;
    private Activity instance;
    /**
     * Replaced by the PlacesApi result in doInBackground, then read on the UI thread when the
     * dialog is built.
     */
    private ArrayList<PlaceAddress> PlaceAddresslist = new ArrayList<PlaceAddress>();
    private String inputAddrStr;
    private SearchAddressLookup mseSearchAddressLookup;

    public SearchAddress(Activity instance) {
        this.instance = instance;
        mseSearchAddressLookup = SearchAddressLookup.getInstance();
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        if (this.isCancelled()) {
            return;
        }
        switch (result) {
            case NETWORKFAIL:
                AppUtils.showAlertDialog(this.instance, this.instance.getResources().getString(R.string.no_internet));
                break;
            case FAIL:
                addressFoundFailed();
                break;
            case SUCCESS:
                SearchAddressDialog customerDestinationplace = new SearchAddressDialog(this.instance,PlaceAddresslist);
                customerDestinationplace.getDialog();
                break;
        }
    }

    @Override
    protected void onPreExecute() {

        InputMethodManager imm = (InputMethodManager) instance.getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            // getCurrentFocus can return null when no view has focus; the catch absorbs that so
            // the progress indicator is still shown.
            imm.hideSoftInputFromWindow(instance.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {

        }

        this.progressDialog = ProgressHUD.show(this.instance, this.instance.getResources().getString(R.string.processingdata), true, false, null);
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Connectivity is checked before the query is read, so an empty query with no connection
        // reports no internet rather than a failure.
        if (!AppUtils.isConnectedToInternet(this.instance)) {
            return NETWORKFAIL;
        }

        inputAddrStr = params[0];
        try {
            if (inputAddrStr == null || inputAddrStr.length() == 0) {
                return FAIL;
            }

            PlaceAddresslist = PlacesApi.GetAddresses(instance,inputAddrStr);
            // A null list (error or non-OK status) and an empty list both count as failure.
            if(PlaceAddresslist == null || PlaceAddresslist.isEmpty()) {
                return FAIL;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return FAIL;

        }
        return SUCCESS;
    }

    private void addressFoundFailed() {
        final String title = instance.getResources().getString(R.string.enter_valid_address);
        if (this.progressDialog != null) {
            progressDialog.dismiss();
        }

        // Called from onPostExecute, which runs on the UI thread, so runOnUiThread runs the block
        // at once.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mseSearchAddressLookup.FailureAddressFound(title);
                AppUtils.showToast(title, instance);
            }
        });
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (this.progressDialog != null) {
            progressDialog.dismiss();
        }
    }

}
