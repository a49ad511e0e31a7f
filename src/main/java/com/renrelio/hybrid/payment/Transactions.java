/*
 * Lists the user's payment transactions and opens the Braintree drop-in so the user can manage
 * saved payment methods. onCreateView sets up the list and swipe refresh and, when a network is
 * available, starts GetTransactions_25RT, which posts the request in the background and hands the
 * raw reply to process25RT to parse into TransactionItem rows. The pay-methods button asks for a
 * Braintree client token; a reply named 8CTC reaches process8CT, which opens the drop-in, and a
 * successful drop-in result asks for a token again. viewDestroyed keeps the parse step from
 * touching views after the layout is gone.
 */
package com.renrelio.hybrid.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braintreepayments.api.PayPal;
import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.dropin.DropInResult;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bookride.tasks.GetClientTokenForBrainTree_8CT;
import com.renrelio.hybrid.payment.object.TransactionItem;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;
import com.renrelio.hybrid.utils.RenreLioLogger;

import java.util.ArrayList;
import java.util.Collections;

import okhttp3.FormBody;
import okhttp3.Response;

public class Transactions extends BaseFragment {

    private static final String transactionsCommand = "25RT";
    /**
     * Request code passed to startActivityForResult in onBraintreeSubmit and matched in
     * onActivityResult.
     */
    public static int REQUEST_CODE = 301;
    @BindView(R.id.progressBar)
    ContentLoadingProgressBar mProgressBar;
    @BindView(R.id.rvFutureTrips)
    RecyclerView rvTransactions;
    @BindView(R.id.tvNodataLayout)
    ConstraintLayout tvNodataLayout;
    @BindView(R.id.header)
    View header;
    @BindView(R.id.fragment_title)
    TextView tvFragmentTitle;
    @BindView(R.id.btPayMethods)
    Button btPayMethods;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set in onDestroyView and reset in onCreateView; process25RT checks it because the background
     * request can finish after the views are released.
     */
    boolean viewDestroyed = false;
    private TransactionsAdapter mTransactionsAdapter;
    private ArrayList<TransactionItem> mTransactionItems;
    private BaseActivity mActivity;
    private WebApiLookup mWebApiLookup;
    private LogHelper mLogHelper;
    private PreferencesManager mPreferencesManager;

    public static Transactions newInstance(Bundle bundle) {
        Transactions f = new Transactions();
        f.setArguments(bundle);
        return f;
    }

    private void getBrainTreeToken() {

        // Requests a new client token for the id stored in preferences; onRequestSuccessful
        // handles replies named 8CTC by passing them to process8CT.
        String userid = mPreferencesManager.getStringValue(AppUtils.BRAINTREETOCKENID, "");
        new GetClientTokenForBrainTree_8CT(mActivity).requestData(userid, true);
    }

    /**
     * Keeps hours and minutes plus the third space-separated token: "D 09:30:15 PM" splits into D,
     * 09:30:15 and PM, then into 09, 30 and 15, and comes back as "09:30 PM". Input with fewer
     * than three spaced tokens, or with no colon in the second one, throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getDateInTime(String transactionTime) {

        String[] timeVsDate = transactionTime.toString().split(" ");
        String[] timeOnly = timeVsDate[1].toString().split(":");

        return timeOnly[0] + ":" + timeOnly[1] + " " + timeVsDate[2];
    }

    private void process25RT(String ServerResponce) {

        // Returns before touching any view, because the reply can arrive after onDestroyView.
        if (viewDestroyed) {
            return;
        }

        mSwipeRefreshLayout.setRefreshing(false);
        mProgressBar.setVisibility(View.GONE);

        String transactionReport = "";
        // Only the part after the first ~ holds the report; a reply without ~, such as the empty
        // string from a failed request, leaves the report empty, yields no rows below and ends in
        // the no-data view.
        if (ServerResponce.split("~").length > 1)
            transactionReport = ServerResponce.split("~")[1];

        // Clearing first makes each refresh replace the list instead of appending to it.
        if (mTransactionItems != null && mTransactionItems.size() > 0) {
            mTransactionItems.clear();
        }

        // A report equal to the nok or no-data strings, compared without case, goes straight to
        // the empty-state layout.
        if (transactionReport == null || transactionReport.equalsIgnoreCase(getString(R.string.nok)) || transactionReport.equalsIgnoreCase(getString(R.string.no_data_found))) {
            rvTransactions.setVisibility(View.GONE);
            tvNodataLayout.setVisibility(View.VISIBLE);
            return;
        }

        // Rows are split on char15 and fields on char14; the loop skips row 0, so a report that
        // splits into three pieces yields at most two items.
        String[] transactionRows = transactionReport.split(AppUtils.char15);

        if (transactionRows.length > 1) {
            for (int i = 1; i < transactionRows.length; i++) {
                // Rows that are only the no-data marker are dropped.
                if (!transactionRows[i].equalsIgnoreCase(getString(R.string.no_data_found))) {

                    String[] transactionspecs = transactionRows[i].split(AppUtils.char14);
                    TransactionItem item = new TransactionItem();

                    // Fields map by position: 0 is the date and time, 1 the transaction id, 2 the
                    // user id, 3 what it was for, 6 the deposit and 7 the paid amount, the last
                    // two prefixed with a dollar sign. Fields 4, 5 and any past 7 are ignored, and
                    // a row with fewer fields leaves the rest unset.
                    for (int j = 0; j < transactionspecs.length; j++) {
                        switch (j) {
                            case 0:
                                // The date is the text before the first space; getDateInTime takes
                                // the time from the same field.
                                item.setTransactionDate(transactionspecs[j].split(" ")[0]);
                                item.setTransactionTime(getDateInTime(transactionspecs[j]));
                                break;
                            case 1:
                                item.setTransactionId(transactionspecs[j]);
                                break;
                            case 2:
                                item.setUserId(transactionspecs[j]);
                                break;
                            case 3:
                                item.setTransactionFor(transactionspecs[j]);
                                break;
                            case 6:
                                item.setDepositAmount("$" + transactionspecs[j]);
                                break;
                            case 7:
                                item.setPaidAmount("$" + transactionspecs[j]);
                                break;
                        }
                    }

                    mTransactionItems.add(item);
                }
            }

        }

        if (mTransactionItems != null && mTransactionItems.size() > 0) {

            // A new adapter is built on every reply, so the list shows the latest parse.
            mTransactionsAdapter = new TransactionsAdapter(mActivity, mTransactionItems);
            rvTransactions.setAdapter(mTransactionsAdapter);

            rvTransactions.setVisibility(View.VISIBLE);
            tvNodataLayout.setVisibility(View.GONE);
        } else {
            rvTransactions.setVisibility(View.GONE);
            tvNodataLayout.setVisibility(View.VISIBLE);
        }
    }

    private void requestTransactionData(boolean isFirst) {

        // Requests go out only when the home screen exists and reports a network; otherwise both
        // loading indicators are turned off so a pull-to-refresh does not keep spinning.
        if ((HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity))) {

            String userId = mPreferencesManager.getStringValue(AppUtils.USERID, "...");
            String loginType = "RenreLio";
            String lang = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "...");
            // The payload is the user id, the fixed login type and the language, joined with
            // char14.
            String server_data = userId + AppUtils.char14 + loginType + AppUtils.char14 + lang;

            // The progress bar shows only on the first load, because a pull-to-refresh already
            // shows the swipe spinner.
            if (isFirst)
                mProgressBar.setVisibility(View.VISIBLE);
            AppUtils.executeAsyncTask(new GetTransactions_25RT(), new String[]{server_data});

        } else {
            mProgressBar.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
        }

    }

    private void process8CT(String server_response) {

        // A response with no token after "~" skips the drop-in.
        String[] parts = server_response.split("~");
        String brainTreeToken = parts.length > 1 ? parts[1] : "";

        if (brainTreeToken.length() > 0) {
            onBraintreeSubmit(brainTreeToken.trim());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the drop-in started in onBraintreeSubmit are handled here.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                DropInResult result = (DropInResult) data.getParcelableExtra("com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT");

                // A successful result requests a new client token, the same step the pay-methods
                // button starts.
                getBrainTreeToken();

            } else if (resultCode == Activity.RESULT_CANCELED) {
                // the user canceled
            } else {
                // an exception may be available in data
                Exception error = (Exception) data.getSerializableExtra("com.braintreepayments.api.dropin.EXTRA_ERROR");
                AppUtils.showAlertDialog(mActivity, error.getMessage());
            }
        }


    }

    public void onBraintreeSubmit(String brainTreeToken) {
        // A token that comes back after the user left the screen opens nothing.
        if (!isAdded()) return;

        // The drop-in is set up with a zero amount and the vault manager on, collects device data,
        // requests 3-D Secure verification and masks the card number and security code.
        DropInRequest dropInRequest = new DropInRequest()
                .clientToken(brainTreeToken.trim())
                .amount("0.0")
                .collectDeviceData(true)
                .requestThreeDSecureVerification(true)
                .maskCardNumber(true)
                .maskSecurityCode(true)
                .vaultManager(true);

        // PayPal is asked for a shipping address only when the settings flag is on for this
        // activity.
        if (BraintreeSettings.isPayPalAddressScopeRequested(mActivity)) {
            dropInRequest.paypalRequest(new com.braintreepayments.api.models.PayPalRequest().shippingAddressRequired(true));
        }

        // REQUEST_CODE routes the drop-in result back to onActivityResult.
        startActivityForResult(dropInRequest.getIntent(mActivity), REQUEST_CODE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_transactions, container, false);

        mWebApiLookup = WebApiLookup.getInstance();
        mWebApiLookup.setWebApiCallback(this);

        ButterKnife.bind(this, view);

        mActivity = (BaseActivity) getActivity();
        mPreferencesManager = PreferencesManager.getInstance(mActivity);

        mWebApiLookup = WebApiLookup.getInstance();
        mWebApiLookup.setWebApiCallback(this);

        mLogHelper = LogHelper.getInstance(mActivity);

        setRequireActionBar(true);
        // Reset because the fragment instance can outlive its view and get a new one, after which
        // replies must be processed again.
        viewDestroyed = false;
        header.setVisibility(View.GONE);

        tvFragmentTitle.setText(R.string.payments);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(mActivity);
        rvTransactions.setLayoutManager(layoutManager2);

        // Created before any request starts, so process25RT always has a list to add to.
        mTransactionItems = new ArrayList<>();

        // Pull-to-refresh repeats the request without the progress bar, or just stops the spinner
        // when there is no network.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {
                    requestTransactionData(false);

                } else {
                    mProgressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                }

            }
        });

        // The first load runs only with a network; without one the list stays empty until the user
        // pulls to refresh.
        if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {
            requestTransactionData(true);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewDestroyed = true;
    }

    @Override
    public void requestData(String serverRequest, String server_Command) {
        super.requestData(serverRequest, server_Command);
    }

    @Override
    public void onRequestSuccessful(String requestName, String data) {
        // Only the client-token reply is handled; replies with any other request name are ignored.
        if (requestName.equalsIgnoreCase("8CTC")) process8CT(data);
    }

    @OnClick(R.id.btPayMethods)
    public void showSavedPayments() {
        getBrainTreeToken();
    }

    /**
     * Runs the transactions request off the main thread and hands the raw reply to process25RT on
     * the main thread.
     */
    private class GetTransactions_25RT extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... passing) {

            String resp = "";
            String req = passing[0];
            try {
                // The endpoint is the stored REST base URI with the 25RT command appended, and the
                // request is sent as a form with a single data field.
                String uri = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "") + transactionsCommand;
                FormBody.Builder build = new FormBody.Builder().add("data", req);
                FormBody formBody = build.build();

                mLogHelper.Msg("rest request ", uri + " :: " + req);
                RenreLioLogger.log(mActivity, "rest request ", uri + " :: " + req);

                Response response = AppUtils.post(uri, formBody);
                // A null response or any exception leaves resp empty, which process25RT turns into
                // the no-data view.
                if (response != null)
                    resp = response.body().string();

                mLogHelper.Msg("rest response", resp);
                RenreLioLogger.log(mActivity, "rest response ", resp);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return resp;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // hides the progress bar and shows the parsed transactions
            process25RT(result);
        }
    }
}
