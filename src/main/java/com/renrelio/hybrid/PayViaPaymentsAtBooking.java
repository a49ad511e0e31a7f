/*
 * Lets a user pay the fare of the trip passed in the fragment arguments from saved funds, by card
 * through the Braintree Drop-in UI, or by both. On creation it fetches the available balance and
 * then the list of saved funds, and shows the funds through an adapter that tracks which ones the
 * user selects. The saved-methods button either pays the whole fare from the selected funds in one
 * payment request, or puts the card remainder into cardPaymentAmount. The card path fetches a
 * client token, opens Drop-in, posts a fund transfer with the returned nonce and, on success,
 * sends the payment request with the card share added. Every server call is an AsyncTask that
 * posts one char14/char15-joined "data" form field to a stored base URL plus an action code, and
 * each reply is read from the text after its first "~".
 */
package com.renrelio.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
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
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.renrelio.hybrid.futuretrips.objects.TripItem;
import com.renrelio.hybrid.payment.BraintreeSettings;
import com.renrelio.hybrid.payment.object.ExistingFundsItem;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.Collections;

import okhttp3.FormBody;
import okhttp3.Response;

/**
 * Fragment state is filled in a fixed order: availableFunds by the balance reply, the adapter by
 * the fund-list reply, and cardPaymentAmount by a button press before any card flow. The payment
 * methods read all three.
 */
public class PayViaPaymentsAtBooking extends BaseFragment {

    @BindView(R.id.fragment_title)
    TextView tvFragmentTitle;
    @BindView(R.id.btPayCC)
    Button btPayCC;
    @BindView(R.id.btPayMethods)
    Button btPayMethods;
    @BindView(R.id.btPayViaCC)
    Button btPayViaCC;
    @BindView(R.id.tvInsufficientFunds)
    TextView tvInsufficientFunds;
    @BindView(R.id.tvAvailableFunds)
    TextView tvAvailableFunds;
    @BindView(R.id.tvAvailableFundsValue)
    TextView tvAvailableFundsValue;
    @BindView(R.id.tvPayableAmount)
    TextView tvPayableAmount;
    @BindView(R.id.rvExistingFunds)
    RecyclerView rvExistingFunds;
    @BindView(R.id.tvNodataLayout)
    ConstraintLayout tvNodataLayout;
    @BindView(R.id.progressBar)
    ContentLoadingProgressBar mProgressBar;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private PreferencesManager mPreferencesManager;
    private LogHelper mLogHelper;
    private BaseActivity mActivity;
    private TripItem mTripItem;
    private PayViaExistingFundsAdapter mExistingFundsAdapter;
    private ArrayList<ExistingFundsItem> mExistingFundsItem;
    /**
     * Field separator inside every request payload and inside each fund record of a reply; char15
     * separates whole records.
     */
    String separator = AppUtils.char14;
    /**
     * The rc_null value written into the payload fields this screen does not fill.
     */
    private String rcNull = AppUtils.rc_null;
    /**
     * tripFare is parsed once in onCreateView. availableFunds stays 0 until the balance reply
     * arrives, and a swipe refresh does not update it.
     */
    double availableFunds, tripFare;

    /**
     * Arguments must carry a serializable TripItem under "tripItem", because onCreateView reads
     * its fare right away.
     */
    public static PayViaPaymentsAtBooking newInstance(Bundle args) {
        PayViaPaymentsAtBooking fragment = new PayViaPaymentsAtBooking();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_payvia_payments, container, false);
        ButterKnife.bind(this, rootView);

        // The cast expects the host activity to extend BaseActivity. That activity is also the
        // context for dialogs, toasts and the Drop-in intent.
        mActivity = (BaseActivity) getActivity();
        mPreferencesManager = PreferencesManager.getInstance(mActivity);
        mLogHelper = LogHelper.getInstance(mActivity);

        setRequireActionBar(true);
        tvFragmentTitle.setText(R.string.payments);
        tvAvailableFunds.setVisibility(View.GONE);
        tvAvailableFundsValue.setVisibility(View.GONE);

        if (getArguments() != null) {
            mTripItem = (TripItem) getArguments().getSerializable("tripItem");
        }
        // Every later comparison and payload uses this parsed double, while the label below shows
        // the fare string as received. For example, a fare of "25" is shown as $25 but sent as
        // 25.0.
        tripFare = Double.parseDouble(mTripItem.getTripFare());
        tvPayableAmount.setText("Payable Amount: $" + mTripItem.getTripFare());

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        rvExistingFunds.setLayoutManager(layoutManager);
        rvExistingFunds.setHasFixedSize(true);
        rvExistingFunds.setNestedScrollingEnabled(false);
        mExistingFundsItem = new ArrayList<>();

        // Pull-to-refresh reloads only the fund list; the balance request is not repeated.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAvailableExistingFunds();
            }
        });

        // Until the fund list arrives, showSavedPayments finds no adapter and shows the
        // insufficient-funds toast.
        getAvailableFunds();
        return rootView;
    }

    /**
     * Sends only the user id, or "" if none is stored. The spinner shown here is hidden again in
     * processExistingFundsResponse.
     */
    private void getAvailableExistingFunds() {
        mProgressBar.setVisibility(View.VISIBLE);
        String userId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
        AppUtils.executeAsyncTask(new GetAvailableExistingFunds(), userId);
    }

    /**
     * Payload is userId, "RenreLio" and AppUtils.mUserFsid, joined by char14. It starts the chain
     * that later loads the existing funds.
     */
    private void getAvailableFunds() {
        String userId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
        String data = userId + separator +
                "RenreLio" + separator +
                AppUtils.mUserFsid;
        // The reply reaches processAvailableFundsResponse on the main thread through
        // onPostExecute.
        AppUtils.executeAsyncTask(new GetAvailableFunds(), data);
    }


    /**
     * Posts the stored token id to the stored base URL with the action code appended and returns
     * the whole body. It returns "" when no response comes back or the call throws, so the caller
     * gets an empty reply instead of an error.
     */
    private class GetClientTokenForBrainTreeTocken extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String response = "";
            String data = params[0];
            try {
                String actionCode = "8CTC";
                String url = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "") + actionCode;
                FormBody body = new FormBody.Builder()
                        .add("data", data)
                        .build();

                Response response1 = AppUtils.post(url, body);
                if (response1 != null) {
                    response = response1.body().string();
                }
                mLogHelper.Msg("Get Toccken", response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An empty or tilde-less reply gives an empty token, and then nothing opens and no
            // message is shown.
            processClientTokenResponse(result);
        }
    }

    /**
     * Same post-and-read shape as the token task, carrying the balance payload built in
     * getAvailableFunds.
     */
    private class GetAvailableFunds extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String response = "";
            String data = params[0];
            try {
                String actionCode = "8FA";
                String url = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "") + actionCode;
                FormBody body = new FormBody.Builder()
                        .add("data", data)
                        .build();

                Response response1 = AppUtils.post(url, body);
                if (response1 != null) {
                    response = response1.body().string();
                }
                mLogHelper.Msg("Available Fund", response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            processAvailableFundsResponse(result);
        }
    }

    /**
     * Same shape again, with the user id as the only payload.
     */
    private class GetAvailableExistingFunds extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String response = "";
            String data = params[0];
            try {
                String action_code = "25FA";
                String url = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "") + action_code;
                FormBody body = new FormBody.Builder()
                        .add("data", data)
                        .build();

                Response response1 = AppUtils.post(url, body);
                if (response1 != null) {
                    response = response1.body().string();
                }
                mLogHelper.Msg("Existing Funds", response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A reply that comes after the user left the screen is dropped.
            if (!isAdded()) return;
            processExistingFundsResponse(result);
        }
    }

    /**
     * Posts the card transfer built by preparePayment. Unlike the lookups, it logs the URL and
     * payload before sending.
     */
    private class TransferFundsTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String response = "";
            String data = params[0];
            try {
                String action_code = "8FT";
                String url = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "") + action_code;
                FormBody body = new FormBody.Builder()
                        .add("data", data)
                        .build();
                mLogHelper.Msg("rest request :: ", url + " :: " + data);
                Response response1 = AppUtils.post(url, body);
                if (response1 != null) {
                    response = response1.body().string();
                }
                mLogHelper.Msg("rest response :: ", response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            processTransferFundsResponse(result);
        }
    }

    /**
     * Posts the final payment payload from either requestPayment overload and hands the reply to
     * processPaymentResponse.
     */
    private class ProcessPaymentTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String response = "";
            String data = params[0];
            try {
                String action_code = "8PA";
                String url = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "") + action_code;
                FormBody body = new FormBody.Builder()
                        .add("data", data)
                        .build();
                mLogHelper.Msg("rest request :: ", url + " :: " + data);
                Response response1 = AppUtils.post(url, body);
                if (response1 != null) {
                    response = response1.body().string();
                }
                mLogHelper.Msg("rest response :: ", response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            processPaymentResponse(result);
        }
    }

    /**
     * Rebuilds the fund list from "prefix~" + records split by char15, each record holding fields
     * split by char14 in the order fsid, source, type, amount, userId, communityFund. A response
     * with no "~" shows the no-data layout.
     */
    private void processExistingFundsResponse(String response) {
        // The spinner and refresh indicator are cleared first, so they stop on every reply,
        // including the empty string a failed task returns.
        mSwipeRefreshLayout.setRefreshing(false);
        mProgressBar.setVisibility(View.GONE);

        // An empty reply splits into one part and so lands in the no-data branch.
        String[] parts = response.split("~");
        String responseAfter = parts.length > 1 ? parts[1] : null;
        // The list is cleared before new records are added, so a refresh replaces the old records
        // instead of appending to them.
        if (mExistingFundsItem != null && mExistingFundsItem.size() > 0)
            mExistingFundsItem.clear();
        if (responseAfter == null || responseAfter.equalsIgnoreCase(getString(R.string.nok)) || responseAfter.equalsIgnoreCase(getString(R.string.no_data_found))) {
            rvExistingFunds.setVisibility(View.GONE);
            tvNodataLayout.setVisibility(View.VISIBLE);
        } else {
            // Writing char14 as |, a record F1|S|T|12.50|U1|N yields fsid F1 and amount "$12.50".
            // A record with fewer fields leaves the later ones unset, and extra fields are
            // ignored.
            String[] separate = responseAfter.split(AppUtils.char15);
            for (String str : separate) {
                String s[] = str.split(AppUtils.char14);
                ExistingFundsItem item = new ExistingFundsItem();
                for (int i = 0; i < s.length; i++) {
                    switch (i) {
                        case 0:
                            item.setFsid(s[i]);
                            break;
                        case 1:
                            item.setFundSource(s[i]);
                            break;
                        case 2:
                            item.setFundType(s[i]);
                            break;
                        case 3:
                            // The "$" stays in the stored amount. Every later reader strips it
                            // with replace before parsing or sending, so the field must be a plain
                            // number.
                            item.setAmount("$" + s[i]);
                            break;
                        case 4:
                            item.setUserId(s[i]);
                            break;
                        case 5:
                            item.setUserCommunityFund(s[i]);
                            break;
                    }
                    // This runs once per field, and split always yields at least one field, so
                    // every parsed record ends up enabled.
                    item.setEnabled(true);
                }
                mExistingFundsItem.add(item);
            }
            if (mExistingFundsItem != null && mExistingFundsItem.size() > 0) {
                // A new adapter is made on each load, so selections made before a refresh are
                // lost. The adapter also receives the fare.
                mExistingFundsAdapter = new PayViaExistingFundsAdapter(mActivity, mExistingFundsItem, tripFare);
                rvExistingFunds.setAdapter(mExistingFundsAdapter);
                rvExistingFunds.setVisibility(View.VISIBLE);
                tvNodataLayout.setVisibility(View.GONE);
            } else {
                rvExistingFunds.setVisibility(View.GONE);
                tvNodataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void processClientTokenResponse(String result) {
        String[] parts = result.split("~");
        // Only the text between the first and second "~" is taken as the token.
        String clientToken = parts.length > 1 ? parts[1] : "";
        if (clientToken.length() > 0) {
            onBraintreeSubmit(clientToken.trim());
        }
    }

    /**
     * The part after "~" is a number; a reply without it, or with text that is not a number,
     * counts as 0.00. The card-only button is hidden and the saved-methods button shown whatever
     * the balance, and the fund list is then loaded, so the two requests always run in this order.
     */
    private void processAvailableFundsResponse(String result) {
        String[] parts = result.split("~");
        try {
            availableFunds = Double.parseDouble(parts.length > 1 ? parts[1] : "0.00");
        } catch (NumberFormatException e) {
            availableFunds = 0.00;
        }
        btPayViaCC.setVisibility(View.GONE);
        tvInsufficientFunds.setVisibility(View.GONE);
        btPayMethods.setVisibility(View.VISIBLE);
        getAvailableExistingFunds();
    }

    /**
     * Expects "prefix~Ok<sep>amount<sep>?<sep>businessMsg<sep>transactionId". Fields 1, 3 and 4
     * feed the payment request. A non-"Ok" first field shows that the payment could not be done.
     */
    private void processTransferFundsResponse(String result) {
        // A null or one-character reply, including the empty string the task returns on failure,
        // is treated as no connection.
        if (result != null && result.length() > 1) {
            String[] parts = result.split("~");
            String res = parts.length > 1 ? parts[1] : "";
            // Writing char14 as |, the reply "x~Ok|15.0|a|MSG|T9" gives amount 15.0, business
            // message MSG and transaction id T9.
            String s[] = res.split(separator);
            if (s[0].equalsIgnoreCase("Ok")) {
                String amountToUse = s[1];
                String respBusinessMessage = s[3];
                String transactionId = s[4];
                requestPayment(amountToUse, respBusinessMessage, transactionId);
            } else {
                // The whole reply is passed on. Its part after "~" cannot equal Ok here, since its
                // first field already differs from Ok, so the failure dialog is shown.
                processPaymentResponse(result);
            }
        } else {
            AppUtils.showAlertDialog(mActivity, getString(R.string.could_not_connect_to_server));
        }

    }

    private void processPaymentResponse(String result) {
        String[] parts = result.split("~");
        String res = parts.length > 1 ? parts[1] : "";
        BaseActivity activity;
        String str;
        // Success needs the text after the first "~" to be Ok in any case. Anything else,
        // including an empty reply, gives the failure wording.
        if (res.equalsIgnoreCase("Ok")) {
            // The recurring wording is chosen when the trip id contains R anywhere.
            if (!mTripItem.getTripId().contains("R")) {
                activity = mActivity;
                str = "Payment for the trip has been done successfully. Trip ID ";
            } else {
                activity = mActivity;
                str = "Payment for the recurring trip has been done successfully. Trip ID ";
            }
        } else {
            if (!mTripItem.getTripId().contains("R")) {
                activity = mActivity;
                str = "Payment for the trip could not be done. Please contact support. Trip ID ";
            } else {
                activity = mActivity;
                str = "Payment for the recurring trip could not be done. Please contact support. Trip ID ";
            }
        }
        // The dialog's OK goes home whether the payment worked or not.
        showDialog(activity, str + mTripItem.getTripId());
    }

    /**
     * Static so the dialog's click listener can call it. It relies on HomeScreen.sHomeScreen
     * having been set.
     */
    public static void redirectToHomeScreen() {
        HomeScreen.sHomeScreen.clearFragmentStack(1);
        HomeScreen.sHomeScreen.loadWebViewWithUrl("about:blank");
    }

    /**
     * Pays the whole fare from the selected funds with no card step. It builds a 13-field header
     * joined by char14, then appends one char15-led record per selected fund.
     */
    private void requestPayment(String amountToUse) {
        // Trip ids starting with R are sent as RRP with a soid/siid pair; all others are sent as
        // TRP with a date range.
        String accountSource = "CC", paymentType = mTripItem.getTripId().startsWith("R") ? "RRP" : "TRP";
        String data = "";
        if (paymentType.equalsIgnoreCase("RRP")) {
            String vcSoDetails = mTripItem.getSoDetails();
            // The pipe is escaped because split takes a regex. For example, "11,22|33,44" gives
            // soid 11 and siid 22, and later pairs are ignored.
            String vc_so_details[] = vcSoDetails.split("\\|");
            String vc_so_details_first = vc_so_details[0];
            String details[] = vc_so_details_first.split(",");
            String soid = details[0];
            String siid = details[1];
            // Header order: userId ("..." if none is stored), the fixed application string,
            // rc_null, CC, payment type, trip id, amount, soid, siid, three rc_null fields and
            // "0".
            data = mPreferencesManager.getStringValue(AppUtils.USERID, "...") + separator +
                    "RenreLio" + separator +
                    rcNull + separator +
                    accountSource + separator +
                    paymentType + separator +
                    mTripItem.getTripId() + separator +
                    amountToUse + separator +
                    soid + separator +
                    siid + separator +
                    rcNull + separator +
                    rcNull + separator +
                    rcNull + separator + "0"
            ;
            if (mExistingFundsAdapter != null && mExistingFundsAdapter.items != null && mExistingFundsAdapter.items.size() > 0) {
                for (ExistingFundsItem item : mExistingFundsAdapter.items) {
                    if (item.isSelected()) {
                        // Each selected fund adds its fsid, its amount without "$", and EF, in
                        // adapter order. For example, "$10.00" is sent as 10.00.
                        data = data + AppUtils.char15 + item.getFsid() + separator + item.getAmount().replace("$", "") + separator + "EF";
                    }
                }
            }
        } else {
            // One-off trips send the travel date as both the start and the end of the range.
            String hstDate = mTripItem.getTravelDate();
            String startDate = hstDate;
            String endDate = hstDate;
            data = mPreferencesManager.getStringValue(AppUtils.USERID, "...") + separator +
                    "RenreLio" + separator +
                    rcNull + separator +
                    accountSource + separator +
                    paymentType + separator +
                    mTripItem.getTripId() + separator +
                    amountToUse + separator +
                    startDate + separator +
                    endDate + separator +
                    rcNull + separator +
                    rcNull + separator +
                    rcNull + separator + "0"
            ;
            if (mExistingFundsAdapter != null && mExistingFundsAdapter.items != null && mExistingFundsAdapter.items.size() > 0) {
                for (ExistingFundsItem item : mExistingFundsAdapter.items) {
                    if (item.isSelected()) {
                        data = data + AppUtils.char15 + item.getFsid() + separator + item.getAmount().replace("$", "") + separator + "EF";
                    }
                }
            }
        }
        AppUtils.executeAsyncTask(new ProcessPaymentTask(), data);
    }

    /**
     * Runs after a card transfer succeeds. The header carries the full fare as a double, for
     * example 25.0, and the selected funds follow as in the other overload.
     */
    private void requestPayment(String amountToUse, String businessMsg, String transactionId) {
        String accountSource = "CC", paymentType = mTripItem.getTripId().startsWith("R") ? "RRP" : "TRP";
        String data = "";

        if (paymentType.equalsIgnoreCase("RRP")) {
            String vcSoDetails = mTripItem.getSoDetails();
            String vc_so_details[] = vcSoDetails.split("\\|");
            String vc_so_details_first = vc_so_details[0];
            String details[] = vc_so_details_first.split(",");
            String soid = details[0];
            String siid = details[1];
            data = mPreferencesManager.getStringValue(AppUtils.USERID, "...") + separator +
                    "RenreLio" + separator +
                    rcNull + separator +
                    accountSource + separator +
                    paymentType + separator +
                    mTripItem.getTripId() + separator +
                    tripFare + separator +
                    soid + separator +
                    siid + separator +
                    rcNull + separator +
                    rcNull + separator +
                    rcNull + separator + "0"
            ;
            if (mExistingFundsAdapter != null && mExistingFundsAdapter.items != null && mExistingFundsAdapter.items.size() > 0) {
                for (ExistingFundsItem item : mExistingFundsAdapter.items) {
                    if (item.isSelected()) {
                        data = data + AppUtils.char15 + item.getFsid() + separator + item.getAmount().replace("$", "") + separator + "EF";
                    }
                }
            }
        } else {
            String hstDate = mTripItem.getTravelDate();
            String startDate = hstDate;
            String endDate = hstDate;
            data = mPreferencesManager.getStringValue(AppUtils.USERID, "...") + separator +
                    "RenreLio" + separator +
                    rcNull + separator +
                    accountSource + separator +
                    paymentType + separator +
                    mTripItem.getTripId() + separator +
                    tripFare + separator +
                    startDate + separator +
                    endDate + separator +
                    rcNull + separator +
                    rcNull + separator +
                    rcNull + separator + "0"
            ;
            if (mExistingFundsAdapter != null && mExistingFundsAdapter.items != null && mExistingFundsAdapter.items.size() > 0) {
                for (ExistingFundsItem item : mExistingFundsAdapter.items) {
                    if (item.isSelected()) {
                        data = data + AppUtils.char15 + item.getFsid() + separator + item.getAmount().replace("$", "") + separator + "EF";
                    }
                }
            }
        }

        // The card share is added as a last record of business message, transferred amount and EF,
        // so the server gets the selected funds and the card share in one request.
        data = data + AppUtils.char15 + businessMsg + separator + amountToUse + separator + "EF";
        AppUtils.executeAsyncTask(new ProcessPaymentTask(), data);
    }

    /**
     * A null context returns with nothing shown. The dialog cannot be cancelled, so OK, which
     * always goes home, is the only way out, and a failure to show it is only printed.
     */
    public static void showDialog(Context context, String msg) {
        if (context == null) return;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.app_name)
                    .setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            redirectToHomeScreen();
                        }
                    });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.btPayCC)
    public void PaymentsWithCc() {
        // Card path for the full fare. The amount must be set before the token request, because
        // onBraintreeSubmit and onActivityResult read it.
        cardPaymentAmount = tripFare;
        getBrainTreeToken();
    }

    @OnClick(R.id.btPayMethods)
    public void showSavedPayments() {
        // Without a loaded adapter, or with an empty list, nothing can be paid from funds.
        if (mExistingFundsAdapter != null && mExistingFundsAdapter.items != null && mExistingFundsAdapter.items.size() > 0) {
            double selectedAmount = 0.0;
            for (ExistingFundsItem item : mExistingFundsAdapter.items) {
                if (item.isSelected()) {
                    // Selected amounts are summed after the "$" is stripped.
                    selectedAmount = selectedAmount + Double.parseDouble(item.getAmount().replace("$", ""));
                }
            }
            // Traces with fare 25: balance 30 and nothing selected asks for a selection; 25
            // selected pays from funds alone; balance 20 with 10 selected charges 15 by card;
            // balance 0 with nothing selected charges all 25 by card; balance 30 with 10 selected
            // asks for a selection again.
            if (availableFunds > 0 && selectedAmount <= 0) {
                AppUtils.showToast("Please select a payment source before making payment.", mActivity);
            } else if (selectedAmount >= tripFare) {
                requestPayment(String.valueOf(tripFare));
            } else if (selectedAmount >= availableFunds || tripFare > availableFunds) {
                // The remainder is rounded to two places. The selected funds themselves are added
                // later by requestPayment, after the card transfer succeeds.
                cardPaymentAmount = AppUtils.round(tripFare - selectedAmount, 2);
                getBrainTreeToken();
            } else {
                AppUtils.showToast("Please select a payment source before making payment.", mActivity);
            }
        } else {
            AppUtils.showToast("You don't have sufficient funds for payment.", mActivity);
        }
    }

    /**
     * Amount handed to the Drop-in UI and later to preparePayment. It is set before every token
     * request: the full fare from the card button, or the fare minus the selected funds from the
     * saved-methods button, in whole cents. Example: fare 25.00 with 10.00 selected gives 15.0.
     */
    double cardPaymentAmount = 0;

    private void getBrainTreeToken() {
        // Sends the stored token id, or "" if none is stored; the reply opens Drop-in through
        // processClientTokenResponse.
        String btt = mPreferencesManager.getStringValue(AppUtils.BRAINTREETOCKENID, "");
        AppUtils.executeAsyncTask(new GetClientTokenForBrainTreeTocken(), btt);
    }

    /**
     * Builds the fund-transfer payload from the Drop-in nonce. The fields in order are userId,
     * "RenreLio", rc_null, username, "CC", nonce, amount, "Y", "1", each with char14 after it except
     * the last. The amount is parsed and printed again, so "15" becomes "15.0".
     */
    private void preparePayment(String nonce, String amount) {
        // Each field carries its own trailing separator, so the concatenation below adds none and
        // the last field, "1", has none.
        String userId = mPreferencesManager.getStringValue(AppUtils.USERID, "...") + separator,
                application = "RenreLio" + separator,
                rcNull = AppUtils.rc_null + separator,
                userAddress = mPreferencesManager.getStringValue(AppUtils.USERNAME, "...") + separator,
                accountSource = "CC" + separator,
                paymentToken = nonce + separator,
                amountToUse = Double.parseDouble(amount) + separator,
                tnc = "Y" + separator,
                email = "1";    //emailNotification

        String data = userId + application + rcNull + userAddress + accountSource + paymentToken + amountToUse + tnc + email;

        if (data != null && data.length() > 0) {
            AppUtils.executeAsyncTask(new TransferFundsTask(), data);
        }
    }

    /**
     * Shared by startActivityForResult and onActivityResult to tell the Drop-in result apart from
     * other results.
     */
    public static int REQUEST_CODE = 301;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The Drop-in result comes in this extra. Its nonce, together with the amount set
                // before the token request, goes to preparePayment.
                DropInResult result = resultIntent.getParcelableExtra("com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT");
                PaymentMethodNonce paymentMethodNonce = result.getPaymentMethodNonce();
                String nonce = paymentMethodNonce.getNonce().toString();
                preparePayment(nonce, String.valueOf(cardPaymentAmount));
            } else if (resultCode != Activity.RESULT_CANCELED) {
                Exception error = (Exception) resultIntent.getSerializableExtra("com.braintreepayments.api.dropin.EXTRA_ERROR");
                AppUtils.showAlertDialog(mActivity, error.getMessage());
            }

        }
    }

    public void onBraintreeSubmit(String btTocken) {
        // A token that comes back after the user left the screen opens nothing.
        if (!isAdded()) return;
        // Drop-in gets the same amount that later goes into the transfer, with device data
        // collection, 3-D Secure verification, a masked card number and security code, and the
        // vault manager enabled.
        DropInRequest dropInRequest = new DropInRequest()
                .clientToken(btTocken.trim())
                .amount(String.valueOf(cardPaymentAmount))
                .collectDeviceData(true)
                .requestThreeDSecureVerification(true)
                .maskCardNumber(true)
                .maskSecurityCode(true)
                .vaultManager(true);

        // The PayPal flow asks for a shipping address only when the stored Braintree settings say
        // so.
        if (BraintreeSettings.isPayPalAddressScopeRequested(mActivity)) {
            dropInRequest.paypalRequest(new com.braintreepayments.api.models.PayPalRequest().shippingAddressRequired(true));
        }

        // Started from the fragment, so the result comes back to this fragment's onActivityResult.
        startActivityForResult(dropInRequest.getIntent(mActivity), REQUEST_CODE);
    }
}
