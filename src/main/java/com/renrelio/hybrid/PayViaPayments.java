/*
 * Runs the trip payment screen: it shows the fare, asks the server for the user's available funds,
 * lets the user split the fare between those funds and a card through two checkboxes, and submits
 * the payment. Every server call is an AsyncTask that posts one separator-joined string as the
 * form field "data" to a base URL from preferences plus a command code. Every reply is read from
 * its second "~"-separated piece. With no card share, pay sends 8PA at once. With a card share,
 * 8BTC and then 8CT or 8CTC yield a client token for the Braintree drop-in; its nonce goes out in
 * 8FT, and the 8FT reply feeds the final 8PA. The checkbox labels are the shared state, since
 * callPayNow reads the amounts back from them.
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
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braintreepayments.api.PayPal;
import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.dropin.DropInResult;
import com.renrelio.hybrid.futuretrips.objects.TripItem;
import com.renrelio.hybrid.payment.BraintreeSettings;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.Collections;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.Response;

/**
 * Fragment that owns the views bound by ButterKnife, the trip being paid and the amounts. The
 * nested tasks call back into its process methods on the main thread, and each of those either
 * starts the next task or shows a dialog.
 */
public class PayViaPayments extends BaseFragment {

    @BindView(R.id.btPayMethods)
    Button btPayMethods;

    @BindView(R.id.cb_selected)
    CheckBox cb_selected;

    /**
     * Request code passed to startActivityForResult for the drop-in; onActivityResult handles only
     * results that carry this value.
     */
    public static int REQUEST_CODE = 301;

    @BindView(R.id.tvPayableAmount)
    TextView tvPayableAmount;

    /**
     * Joins the fields inside one request and splits the fields inside a reply payload. The 8PA
     * request joins its trip, funds and card parts with AppUtils.char15 instead.
     */
    String separator = AppUtils.char14;

    private BaseActivity mActivity;

    private TripItem mTripItem;

    @BindView(R.id.fragment_title)
    TextView tvFragmentTitle;

    @BindView(R.id.fragment_index)
    TextView tvFragmentIndex;

    /**
     * Fare parsed from the trip item in onCreateView; every split decision compares against it.
     */
    double tripFare;

    @BindView(R.id.progressBar)
    ContentLoadingProgressBar mProgressBar;


    private PreferencesManager mPreferencesManager;
    private LogHelper mLogHelper;

    @BindView(R.id.cbPayViaAvailableFunds)
    CheckBox cbPayViaAvailableFunds;

    @BindView(R.id.cbPayViaCC)
    CheckBox cbPayViaCC;

    @BindView(R.id.tvAvailableFundsValue)
    TextView tvAvailableFundsValue;

    /**
     * Funds from the 8FA reply. It stays 0.00 until the reply arrives, and also when the value
     * cannot be parsed.
     */
    double availableFunds;
    private boolean isTotalPayViaCC = false;
    /**
     * Card share when funds cover only part of the fare. For example, a fare of 30.00 with funds
     * of 12.50 leaves 17.50.
     */
    double remainingFare = 0;

    /**
     * Copy of AppUtils.rc_null taken when the fragment is constructed, used as the filler for
     * unused request fields.
     */
    private String rcNull = AppUtils.rc_null;


    /**
     * Posts the 8BTC request for the user's stored Braintree id. Its reply goes to
     * processPayload_8BTC, which decides whether 8CT or 8CTC follows.
     */
    private class GetClientTokenForBrainTree extends AsyncTask<String, String, String> {

        /**
         * Runs off the main thread. A null response or any exception leaves the result as the
         * empty string, which the reply handlers then treat as a missing payload; the same holds
         * for every task below.
         */
        @Override
        protected String doInBackground(String... strings) {

            String response = "";
            String dataToServerCust = strings[0];

            try {

                String result_tripFared_url = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "");
                String url = result_tripFared_url + "8BTC";

                FormBody.Builder formbuilder = new FormBody.Builder()
                        .add("data", dataToServerCust);

                FormBody formBody = formbuilder.build();

                mLogHelper.Msg("GetClientTokenForBrainTree rest request :: ", url + " :: " + dataToServerCust);

                Response response_8BTC = AppUtils.post(url, formBody);

                if (response_8BTC != null) {
                    // The body is read fully into a string inside the try, so a failure while
                    // reading also ends in the empty result.
                    response = response_8BTC.body().string();
                }
                mLogHelper.Msg("GetClientTokenForBrainTree rest response :: ", response);


            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        /**
         * Runs on the main thread, so it may touch views. It hides the spinner shown by
         * getBrainTreeCustomerId before passing the reply on.
         */
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            if (mProgressBar != null) {
                mProgressBar.hide();
            }
            processPayload_8BTC(response);
        }
    }
    /**
     * Posts 8CT with rc_null as its data, used when no Braintree id is stored; process8CT takes
     * the client token from the reply.
     */
    private class GetTokenForBrainTreeTocken extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {

            String response = "";
            String dataToServerCust = strings[0];

            try {

                String result_tripFared_url = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "");
                String url = result_tripFared_url + "8CT";

                FormBody.Builder formbuilder = new FormBody.Builder()
                        .add("data", dataToServerCust);

                FormBody formBody = formbuilder.build();

                mLogHelper.Msg("rest request :: ", url + dataToServerCust);

                Response response_8CT = AppUtils.post(url, formBody);

                if (response_8CT != null) {
                    response = response_8CT.body().string();
                }
                mLogHelper.Msg("Get Toccken", response);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            if (mProgressBar != null) {
                mProgressBar.hide();
            }
            process8CT(response);
        }
    }
    /**
     * Posts 8CTC with the stored Braintree id as its data; process8CTC reads the client token the
     * same way process8CT does.
     */
    private class GetClientTokenForBrainTreeTocken extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {

            String response = "";
            String dataToServerCust = strings[0];

            try {

                String result_tripFared_url = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "");
                String url = result_tripFared_url + "8CTC";

                FormBody.Builder formbuilder = new FormBody.Builder()
                        .add("data", dataToServerCust);

                FormBody formBody = formbuilder.build();

                mLogHelper.Msg("rest request :: ", url + dataToServerCust);

                Response response_8CT = AppUtils.post(url, formBody);

                if (response_8CT != null) {
                    response = response_8CT.body().string();
                }
                mLogHelper.Msg("Get Toccken", response);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            if (mProgressBar != null) {
                mProgressBar.hide();
            }
            process8CTC(response);
        }
    }
    /**
     * Posts the final 8PA payment request built by either request8PA overload; process8PA turns
     * the reply into a success or failure dialog.
     */
    private class ProcessPayment8PA extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {

            String response = "";
            String dataTransferCommand = strings[0];

            try {

                String result_tripFared_url = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "");
                String url = result_tripFared_url + "8PA";

                FormBody.Builder formbuilder = new FormBody.Builder()
                        .add("data", dataTransferCommand);

                FormBody formBody = formbuilder.build();

                mLogHelper.Msg("rest request :: ", url + dataTransferCommand);

                Response response_8FT = AppUtils.post(url, formBody);

                if (response_8FT != null) {

                    response = response_8FT.body().string();
                }
                mLogHelper.Msg("8PA ", response);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            if (mProgressBar != null) {
                mProgressBar.hide();
            }
            process8PA(response);
        }
    }
    /**
     * Posts the 8FT request that preparePayment builds after the drop-in returns a nonce.
     * process8FT reads the reply and, on "Ok", sends the final 8PA.
     */
    private class TransferFunds8FT extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {

            String response = "";
            String dataTransferCommand = strings[0];

            try {

                String result_tripFared_url = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "");
                String url = result_tripFared_url + "8FT";

                FormBody.Builder formbuilder = new FormBody.Builder()
                        .add("data", dataTransferCommand);

                FormBody formBody = formbuilder.build();

                mLogHelper.Msg("rest request :: ", url + dataTransferCommand);

                Response response_8FT = AppUtils.post(url, formBody);

                if (response_8FT != null) {
                    response = response_8FT.body().string();
                }
                mLogHelper.Msg("Transfer Funds", response);


            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            if (mProgressBar != null) {
                mProgressBar.hide();
            }
            process8FT(response);
        }
    }
    /**
     * Posts 8FA to fetch the user's available funds when the screen is created. Unlike the other
     * tasks, it neither shows nor hides the spinner.
     */
    private class GetAvailableFunds extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {

            String response = "";
            String requestPayload = strings[0];

            try {

                String result_tripFared_url = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "");
                String url = result_tripFared_url + "8FA";

                FormBody.Builder formbuilder = new FormBody.Builder()
                        .add("data", requestPayload);

                FormBody formBody = formbuilder.build();

                mLogHelper.Msg("rest request :: ", url + requestPayload);

                Response response_8FA = AppUtils.post(url, formBody);

                if (response_8FA != null) {
                    response = response_8FA.body().string();
                }
                mLogHelper.Msg("Available Funds", response);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            // Runs on the main thread, so process8FA may update the checkboxes and the funds label
            // directly.
            process8FA(response);
        }
    }

    public PayViaPayments() {

    }

    /**
     * Pays with the split currently shown in the checkbox labels, not with the fields behind them.
     */
    @OnClick(R.id.btPayMethods)
    public void callPayNow() {

        // Labels have the form "Amount: $12.50". Splitting on a literal "$" gives ["Amount: ",
        // "12.50"], so index 1 is the amount, and a label without "$" would throw here.
        String payFundsAmount = cbPayViaAvailableFunds.getText().toString();
        String payCCAmount = cbPayViaCC.getText().toString();

        String[] tempfundsAmount = payFundsAmount.split("\\$");
        String[] tempCCAmount = payCCAmount.split("\\$");

        // onBraintreeSubmit later reads these values for the drop-in amount, and request8PA reads
        // them for the EF and CC parts of the payload.
        fundsAmount = Double.parseDouble(tempfundsAmount[1]);
        cardAmount = Double.parseDouble(tempCCAmount[1]);

        // A card portion goes through Braintree first
        if (cardAmount > 0) {
            getBrainTreeCustomerId();
        }
        else {
            // With no card share, the whole fare goes straight to 8PA and the Braintree chain is
            // skipped.
            request8PA(String.valueOf(tripFare));
        }

        // The button stays unclickable for the rest of the flow; only a canceled drop-in makes it
        // clickable again.
        btPayMethods.setClickable(false);

    }

    /**
     * Android has already toggled the box when this runs, so isChecked is the new state. For
     * example, with a fare of 30.00 and funds of 12.50, checking it shows funds $12.50 and card
     * $17.50, while unchecking it shows funds $0.00 and card $30.00.
     */
    @OnClick(R.id.cbPayViaAvailableFunds)
    public void clickCbPayViaAvailableFunds() {

        if (cbPayViaAvailableFunds.isChecked()) {

            // Funds cover everything: funds pay the full fare and the card share drops to $0.00.
            if (availableFunds >= tripFare) {
                cbPayViaAvailableFunds.setEnabled(true);
                cbPayViaAvailableFunds.setChecked(true);
                cbPayViaAvailableFunds.setText("Amount: " + formattedTripFare);
                cbPayViaAvailableFunds.setClickable(true);

                cbPayViaCC.setEnabled(true);
                cbPayViaCC.setChecked(false);
                cbPayViaCC.setText("Amount: $0.00");
            }
            else if (availableFunds <= 0) {

                // No funds: the funds box is checked but locked at the available amount, and the
                // card box is locked at the full fare.
                cbPayViaAvailableFunds.setEnabled(false);
                cbPayViaAvailableFunds.setChecked(true);
                cbPayViaAvailableFunds.setText("Amount: " + formattedAvailableFunds);
                cbPayViaAvailableFunds.setClickable(false);

                cbPayViaCC.setEnabled(true);
                cbPayViaCC.setChecked(true);
                cbPayViaCC.setText("Amount: " + formattedTripFare);

                cbPayViaCC.setClickable(false);
            }
            else if ((availableFunds > 0) && (availableFunds < tripFare)) {

                // Partial funds: the card takes the difference, formatted to two decimals in US
                // style so the label always uses a dot. For example, 30.00 minus 12.50 gives
                // "$17.50".
                remainingFare = tripFare - availableFunds;
                String formattedRemainingFare = "$" + String.format(Locale.US,"%.2f", remainingFare);

                cbPayViaAvailableFunds.setEnabled(true);
                cbPayViaAvailableFunds.setChecked(true);
                cbPayViaAvailableFunds.setText("Amount: " + formattedAvailableFunds);

                cbPayViaCC.setEnabled(true);
                cbPayViaCC.setChecked(true);
                cbPayViaCC.setText("Amount: " + formattedRemainingFare);

                cbPayViaCC.setClickable(false);
            }
        }
        else {

            // Unchecking moves the whole fare to the card. With funds of zero or less, the labels
            // are left as they are.
            if (availableFunds > 0) {

                cbPayViaAvailableFunds.setEnabled(true);
                cbPayViaAvailableFunds.setChecked(false);
                cbPayViaAvailableFunds.setText("Amount: $0.00");
                cbPayViaAvailableFunds.setClickable(true);

                cbPayViaCC.setEnabled(true);
                cbPayViaCC.setChecked(true);
                cbPayViaCC.setText("Amount: " + formattedTripFare);

                cbPayViaCC.setClickable(false);
            }
        }
    }

    /**
     * Acts only when funds cover the whole fare. In the partial and no-funds cases, the card box
     * is made unclickable elsewhere and its label is left alone here.
     */
    @OnClick(R.id.cbPayViaCC)
    public void clickCbPayViaCC() {

        // Checking the card box moves the full fare to the card and sets funds to $0.00.
        if (cbPayViaCC.isChecked()) {

            if (availableFunds >= tripFare) {

                cbPayViaAvailableFunds.setEnabled(true);
                cbPayViaAvailableFunds.setChecked(false);
                cbPayViaAvailableFunds.setText("Amount: $0.00");
                cbPayViaAvailableFunds.setClickable(true);

                cbPayViaCC.setEnabled(true);
                cbPayViaCC.setChecked(true);
                cbPayViaCC.setText("Amount: " + formattedTripFare);

            }
        }

        else {

            // Unchecking the card box moves the full fare back to funds.
            if (availableFunds >= tripFare) {

                cbPayViaAvailableFunds.setEnabled(true);
                cbPayViaAvailableFunds.setChecked(true);
                cbPayViaAvailableFunds.setText("Amount: " + formattedTripFare);
                cbPayViaAvailableFunds.setClickable(true);

                cbPayViaCC.setEnabled(true);
                cbPayViaCC.setChecked(false);
                cbPayViaCC.setText("Amount: $0.00");

                cbPayViaCC.setClickable(true);
            }
        }
    }

    /**
     * The 8FA request is user id, "RenreLio" and the funds id, joined by separator.
     */
    private void getAvailableFunds() {

        // Sent once, from onCreateView. If no user id is stored, the first field is empty, because
        // the default here is "" while the payment requests default to "...".
        String requestPayload8FA = mPreferencesManager.getStringValue(AppUtils.USERID, "") +
                separator + "RenreLio" + separator + AppUtils.mUserFsid;

        AppUtils.executeAsyncTask(new GetAvailableFunds(), requestPayload8FA);
    }

    /**
     * Fare and funds as "$" plus two decimals; for example, 30 becomes "$30.00". Both start at
     * "$0.00" until onCreateView and process8FA fill them.
     */
    String formattedTripFare = "$0.00", formattedAvailableFunds = "$0.00";
    /**
     * Funds and card shares read back from the checkbox labels in callPayNow; both stay 0.00 until
     * the pay button is pressed.
     */
    double fundsAmount = 0.00, cardAmount = 0.00;

    /**
     * Reads the available funds from the 8FA reply after the first "~"; with no "~" the default
     * "0.00" is used, and funds of zero or less mark the funds checkbox disabled but checked. A
     * non-numeric value counts as 0.00 too.
     */
    private void process8FA(String response) {

        // String.split drops trailing empty pieces, so a reply such as "x~" yields one piece and
        // the default below is kept.
        String[] parts = response.split("~");

        String avilableFundsAmount = "0.00";

        if (parts.length > 1) {
            avilableFundsAmount = parts[1];
        }
        // An empty middle piece, as in "a~~b", skips this whole block and leaves the labels
        // untouched.
        if (avilableFundsAmount.length() > 0) {

            try {
                availableFunds = Double.parseDouble(avilableFundsAmount);
            } catch (NumberFormatException e) {
                availableFunds = 0.00;
            }

            formattedAvailableFunds = "$" + String.format(Locale.US,"%.2f", availableFunds);
            tvAvailableFundsValue.setText(formattedAvailableFunds);

            // The first pass sets only the funds box, for each of three cases: full cover, no
            // funds, or partial funds.
            if (availableFunds >= tripFare) {

                cbPayViaAvailableFunds.setEnabled(true);
                cbPayViaAvailableFunds.setChecked(true);

                cbPayViaAvailableFunds.setText("Amount: " + formattedTripFare);

            }
            else if (availableFunds <= 0) {

                cbPayViaAvailableFunds.setEnabled(false);
                cbPayViaAvailableFunds.setChecked(true);

                cbPayViaAvailableFunds.setText("Amount: $0.00");
            }
            else if ((availableFunds > 0) && (availableFunds < tripFare)) {

                cbPayViaAvailableFunds.setEnabled(true);
                cbPayViaAvailableFunds.setChecked(true);

                cbPayViaAvailableFunds.setText("Amount: " + formattedAvailableFunds);
            }



            // The second pass sets the card box for the same three cases and repeats the funds-box
            // settings. As a result, for funds of zero or less, the funds label ends as
            // formattedAvailableFunds rather than the "$0.00" set above.
            if (availableFunds >= tripFare) {

                cbPayViaCC.setEnabled(true);
                cbPayViaCC.setChecked(false);

                cbPayViaCC.setText("Amount: $0.00");
            }
            else if (availableFunds <= 0) {

                cbPayViaAvailableFunds.setEnabled(false);
                cbPayViaAvailableFunds.setChecked(true);
                cbPayViaAvailableFunds.setText("Amount: " + formattedAvailableFunds);
                cbPayViaAvailableFunds.setClickable(false);

                cbPayViaCC.setEnabled(true);
                cbPayViaCC.setChecked(true);

                cbPayViaCC.setText("Amount: " + formattedTripFare);

                cbPayViaCC.setClickable(false);
            }
            else if ((availableFunds > 0) && (availableFunds < tripFare)) {

                // Example: a fare of 30.00 and the reply "x~12.5" give funds $12.50 and card
                // $17.50, with the card box locked checked.
                remainingFare = tripFare - availableFunds;
                String formattedRemainingFare = "$" + String.format(Locale.US,"%.2f", remainingFare);

                cbPayViaAvailableFunds.setEnabled(true);
                cbPayViaAvailableFunds.setChecked(true);

                cbPayViaAvailableFunds.setText("Amount: " + formattedAvailableFunds);

                cbPayViaCC.setEnabled(true);
                cbPayViaCC.setChecked(true);

                cbPayViaCC.setText("Amount: " + formattedRemainingFare);

                cbPayViaCC.setClickable(false);
            }
        }
    }

    /**
     * The bundle must carry the trip item under "tripItem", because onCreateView reads it and
     * dereferences it unconditionally.
     */
    public static PayViaPayments newInstance(Bundle bundle) {

        PayViaPayments payViaPayments = new PayViaPayments();
        payViaPayments.setArguments(bundle);

        return payViaPayments;
    }

    /**
     * Starts the card path: the spinner is shown, then 8BTC runs, and its reply leads through
     * getBrainTreeToken to the drop-in.
     */
    private void getBrainTreeCustomerId() {

        if (mProgressBar != null) {
            mProgressBar.hide();
            mProgressBar.show();
        }

        // The 8BTC request is user id, "RenreLio" and rc_null, joined by separator; its reply starts
        // the token chain that ends in the drop-in.
        String getBrainTreeCustomerIDPayload = mPreferencesManager.getStringValue(AppUtils.USERID, "") +
                separator + "RenreLio" + separator  + AppUtils.rc_null;

        AppUtils.executeAsyncTask(new GetClientTokenForBrainTree(), getBrainTreeCustomerIDPayload);
    }

    /**
     * Chooses the token request from the value processPayload_8BTC has just stored, so it must run
     * after that store.
     */
    private void getBrainTreeToken()
    {
        if (mProgressBar != null) {
            mProgressBar.hide();
            mProgressBar.show();
        }

        String braintree_Tocken_ID = mPreferencesManager.getStringValue(AppUtils.BRAINTREETOCKENID, "");
        // rc_null, compared without case, means no usable id was returned, and 8CT is then sent
        // with rc_null. Otherwise 8CTC is sent with the stored id.
        if(braintree_Tocken_ID.equalsIgnoreCase(AppUtils.rc_null))
        {
            AppUtils.executeAsyncTask(new GetTokenForBrainTreeTocken(), AppUtils.rc_null);
        }
        else {
            AppUtils.executeAsyncTask(new GetClientTokenForBrainTreeTocken(), braintree_Tocken_ID);
        }
    }
    /**
     * Stores the first separator-delimited field of the reply payload as the Braintree id. It
     * stores rc_null instead when the payload or that field is empty or already rc_null.
     */
    private void processPayload_8BTC(String serverResponse) {
        String[] parts = serverResponse.split("~");

        String brainTreeClientID = "";

        if (parts.length > 1) {
            brainTreeClientID = parts[1];
        }

        if (brainTreeClientID != null && brainTreeClientID.length() > 0) {

            // Example: a payload of "abc" + separator + "def" stores "abc" after trimming.
            String[] brainTreeDataParts = brainTreeClientID.split(separator);
            if(brainTreeDataParts[0]!=null)
            {
                if(brainTreeDataParts[0].length()>0 && !brainTreeDataParts[0].equalsIgnoreCase(AppUtils.rc_null))
                {
                    mPreferencesManager.setValue(AppUtils.BRAINTREETOCKENID, brainTreeDataParts[0].trim());
                }
                else
                {
                    mPreferencesManager.setValue(AppUtils.BRAINTREETOCKENID, AppUtils.rc_null);
                }
            }
            else
            {
                mPreferencesManager.setValue(AppUtils.BRAINTREETOCKENID, AppUtils.rc_null);
            }
        }
        else
        {
            mPreferencesManager.setValue(AppUtils.BRAINTREETOCKENID, AppUtils.rc_null);
        }
        // Called on every path, so an empty 8BTC reply still leads to an 8CT request.
        getBrainTreeToken();
    }

    /**
     * Trims the client token from the second "~" piece and opens the drop-in. An empty or "~"-less
     * reply opens nothing, leaving the spinner hidden and the pay button unclickable.
     */
    private void process8CT(String serverResponse) {
        String[] parts = serverResponse.split("~");

        String brainTreeClientID = "";

        if (parts.length > 1) {
            brainTreeClientID = parts[1];
        }

        if (brainTreeClientID != null && brainTreeClientID.length() > 0) {

            onBraintreeSubmit(brainTreeClientID.trim());
        }
    }

    /**
     * Same parsing as process8CT, applied to the 8CTC reply.
     */
    private void process8CTC(String serverResponse) {
        String[] parts = serverResponse.split("~");

        String brainTreeClientID = "";

        if (parts.length > 1) {
            brainTreeClientID = parts[1];
        }

        if (brainTreeClientID != null && brainTreeClientID.length() > 0) {

            onBraintreeSubmit(brainTreeClientID.trim());
        }
    }
    /**
     * Builds the separator-delimited 8FT transfer request from user id, "RenreLio", rc_null, user
     * name, "CC", the two arguments and fixed flags, then sends it. The last argument is parsed as
     * a double, so it must hold a number or parseDouble throws.
     */
    private void preparePayment(String grandTotal, String CCNumber) {

        // The spinner is hidden here and shown again just before the task starts.
        if(mProgressBar!=null)
        {
            mProgressBar.hide();
        }

        // A missing user id or user name is sent as "...". The second argument goes through
        // Double.parseDouble and back to a string, so "17.50" is sent as "17.5".
        String eight_PA_Command = mPreferencesManager.getStringValue(AppUtils.USERID, "...") + separator;

        eight_PA_Command += "RenreLio" + separator;
        eight_PA_Command += AppUtils.rc_null + separator;
        eight_PA_Command += mPreferencesManager.getStringValue(AppUtils.USERNAME, "...") + separator;
        eight_PA_Command += "CC" + separator;
        eight_PA_Command += grandTotal + separator;
        eight_PA_Command += Double.parseDouble(CCNumber) + separator;
        eight_PA_Command += "Y" + separator;
        eight_PA_Command += "1" + separator;
        eight_PA_Command += AppUtils.rc_null;

        if(eight_PA_Command.length()>0)
        {
            if(mProgressBar!=null)
            {
                mProgressBar.hide();
                mProgressBar.show();
            }

            AppUtils.executeAsyncTask(new TransferFunds8FT(), eight_PA_Command);
        }
    }

    public void onBraintreeSubmit(String braintreeToken) {
        // A token that comes back after the user left the screen opens nothing.
        if (!isAdded()) return;

        // The drop-in charges cardAmount as Double.toString gives it; for example, 17.5 becomes
        // "17.5". The request asks for 3-D Secure and device data collection, and it masks the
        // card number and security code.
        DropInRequest dropInRequest = new DropInRequest()
                .clientToken(braintreeToken.trim())
                .amount(String.valueOf(cardAmount))
                .collectDeviceData(true)
                .requestThreeDSecureVerification(true)
                .maskCardNumber(true)
                .maskSecurityCode(true).
                vaultManager(true);
        // PayPal asks for a shipping address only when BraintreeSettings reports that the address
        // scope is requested for this activity.
        if (BraintreeSettings.isPayPalAddressScopeRequested(mActivity)) {
            dropInRequest.paypalRequest(new com.braintreepayments.api.models.PayPalRequest().shippingAddressRequired(true));
        }

        Intent intent = dropInRequest.getIntent(mActivity);
        // The result arrives in this fragment's onActivityResult under REQUEST_CODE.
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Used when there is no card share. ccAmount holds the full fare and fills the trip part's
     * amount; the EF and CC parts carry fundsAmount and cardAmount, with rc_null in the card
     * part's last field.
     */
    private void request8PA(String ccAmount) {
        // Trip part, then the funds (EF) part and the card (CC) part, each joined with char15

       if (mTripItem.getTripId().startsWith("R"))
        {
            // Recurring trip: the first "|" segment of the details must hold pickup and drop times
            // separated by ",". For example, "a,b|c" gives "a" and "b", and fewer than two values
            // throws.
            String soDetails = mTripItem.getSoDetails();
            String[] soTokens = soDetails.split("\\|");

            String[] tripDetails = soTokens[0].split(",");

            String pickupDateTime = tripDetails[0];
            String dropDateTime = tripDetails[1];

            // Trip part: user id (or "..."), "RenreLio", rc_null, "CC", "RRP", trip id, amount,
            // start, end, three rc_null fillers and "0".
            String traxPayload = mPreferencesManager.getStringValue(AppUtils.USERID, "...") + separator +
                    "RenreLio" + separator +
                    rcNull + separator +
                    "CC" + separator +
                    "RRP" + separator +
                mTripItem.getTripId() + separator + ccAmount +
                    separator + pickupDateTime + separator +
                    dropDateTime + separator +
                    rcNull + separator +
                    rcNull + separator +
                    rcNull + separator + "0";

            // Amounts are doubles concatenated with Double.toString, so a funds share of 12.50 is
            // sent as "12.5".
            traxPayload = traxPayload + AppUtils.char15 +
                    AppUtils.mUserFsid + separator + fundsAmount + separator + "EF" + separator
                    + AppUtils.rc_null;

            traxPayload = traxPayload + AppUtils.char15 + AppUtils.mUserFsid +
                    separator + cardAmount + separator + "CC" + separator + AppUtils.rc_null;

            if (mProgressBar != null) {
                mProgressBar.show();
            }

            AppUtils.executeAsyncTask(new ProcessPayment8PA(), traxPayload);
        }

        else // Normal trip
        {
            // A normal trip uses its travel date as both start and end, with "TRP" in place of
            // "RRP".
            String tripDate = mTripItem.getTravelDate();

            String traxPayload = mPreferencesManager.getStringValue(AppUtils.USERID, "...") + separator +
                    "RenreLio" + separator + rcNull + separator + "CC" + separator +
                    "TRP" + separator +mTripItem.getTripId()+ separator + ccAmount +
                    separator + tripDate + separator + tripDate + separator + rcNull + separator + rcNull +
                    separator + rcNull + separator + "0";


            traxPayload = traxPayload + AppUtils.char15 + AppUtils.mUserFsid +
                    separator + fundsAmount + separator + "EF" + separator + AppUtils.rc_null;

            traxPayload = traxPayload + AppUtils.char15 + AppUtils.mUserFsid +
                    separator + cardAmount + separator + "CC" + separator + AppUtils.rc_null;


            if (mProgressBar != null) {
                mProgressBar.show();
            }

            AppUtils.executeAsyncTask(new ProcessPayment8PA(), traxPayload);
        }
    }

    /**
     * Used after 8FT succeeds. The trip part carries tripFare, the CC part carries ccAmount from
     * the 8FT reply, and the card part ends with tocken instead of rc_null.
     */
    private void request8PA(String ccAmount, String nonce, String deviceData, String tocken) {
        // Trip part, then the funds (EF) part and the card (CC) part, each joined with char15

        if (mTripItem.getTripId().startsWith("R"))
        {
            String soDetails = mTripItem.getSoDetails();
            String[] soTokens = soDetails.split("\\|");

            String[] tripDetails = soTokens[0].split(",");

            String pickupDateTime = tripDetails[0];
            String dropDateTime = tripDetails[1];

            String traxPayload = mPreferencesManager.getStringValue(AppUtils.USERID, "...") + separator +
                    "RenreLio" + separator +
                    rcNull + separator +
                    "CC" + separator +
                    "RRP" + separator +
                    mTripItem.getTripId() + separator + tripFare +
                    separator + pickupDateTime + separator +
                    dropDateTime + separator +
                    rcNull + separator +
                    rcNull + separator +
                    rcNull + separator + "0";

            traxPayload = traxPayload + AppUtils.char15 +
                    AppUtils.mUserFsid + separator + fundsAmount + separator + "EF" + separator
                    + AppUtils.rc_null;

            traxPayload = traxPayload + AppUtils.char15 + AppUtils.mUserFsid +
                    separator + ccAmount + separator + "CC" + separator + tocken;

            if (mProgressBar != null) {
                mProgressBar.show();
            }

            AppUtils.executeAsyncTask(new ProcessPayment8PA(), traxPayload);
        }

        else // Normal trip
        {
            String tripDate = mTripItem.getTravelDate();
            String traxPayload = mPreferencesManager.getStringValue(AppUtils.USERID, "...") + separator +
                    "RenreLio" + separator +
                    rcNull + separator +
                    "CC" + separator +
                    "TRP" + separator +
                    mTripItem.getTripId() + separator + tripFare +
                    separator + tripDate + separator +
                    tripDate + separator + rcNull + separator +
                    rcNull + separator + rcNull + separator + "0";

            traxPayload = traxPayload + AppUtils.char15 + AppUtils.mUserFsid + separator +
                    fundsAmount + separator + "EF" + separator + AppUtils.rc_null;

            traxPayload = traxPayload + AppUtils.char15 + AppUtils.mUserFsid + separator +
                    ccAmount + separator + "CC" + separator + tocken;

            if (mProgressBar != null) {
                mProgressBar.show();
            }

            AppUtils.executeAsyncTask(new ProcessPayment8PA(), traxPayload);
        }
    }
    /**
     * Needs a reply longer than one character that contains a "~"; otherwise it shows the
     * could-not-connect alert.
     */
    private void process8FT(String response) {
        if (response != null && response.length() > 1) {

            String[] parts = response.split("~");

            if (parts.length > 1) {
                String actualResponse = parts[1];

                // "NOK", compared without case, ends the flow with a support dialog whose OK
                // button returns to the home screen.
                if (actualResponse.equalsIgnoreCase("NOK")) {

                    String title = "Payment for the trip could not be done. Please contact support. Trip ID " +mTripItem.getTripId();
                    showDialog(mActivity, title);
                    return;
                }
                String[] responseElements = actualResponse.split(separator);

                // On "Ok", the payload must hold at least five fields, because fields 1 to 4 are
                // read by index.
                if (responseElements[0].equalsIgnoreCase("Ok")) {

                    String CCNumberReference = responseElements[1];
                    String tocken = responseElements[2];

                    // Field 1 becomes the CC amount of the 8PA request, field 2 its closing token,
                    // and fields 3 and 4 the remaining two arguments.
                    request8PA(CCNumberReference, responseElements[3], responseElements[4], tocken);

                }
                // Any other first field ends here with no dialog, leaving the spinner hidden and
                // the pay button unclickable.
                return;
            }
        }
        AppUtils.showAlertDialog(mActivity, getString(R.string.could_not_connect_to_server));
    }

    /**
     * The checks below are separate ifs rather than a chain. An exact "NOK" reply therefore
     * matches both the failure check and the separator check, and each shows its own dialog.
     */
    private void process8PA(String paymentResponse) {
        String[] parts = paymentResponse.split("~");

        if (parts.length > 1) {
            String actualResponse = parts[1];

            String title;
            if (actualResponse.equalsIgnoreCase("Ok"))
            {
                // The recurring-trip wording is chosen when the trip id contains "R" anywhere.
                if(!mTripItem.getTripId().contains("R"))
                {
                    title = "Payment for the trip has been done successfully. Trip ID " + mTripItem.getTripId();
                }
                else
                {
                    title = "Payment for the recurring trip has been done successfully. Trip ID " + mTripItem.getTripId();
                }
                showDialog(mActivity, title);
            }
            if (actualResponse.equalsIgnoreCase("NOK")) {

                if(!mTripItem.getTripId().contains("R"))
                {
                    title = "Payment for the trip could not be done. Please contact support. Trip ID " + mTripItem.getTripId();
                }
                else
                {
                    title = "Payment for the recurring trip could not be done. Please contact support. Trip ID " + mTripItem.getTripId();
                }
                showDialog(mActivity, title);
            }

            // When the first separator field of the payload is "NOK", the second field is shown as
            // the message if present; for example, "NOK" + separator + "Card declined" shows "Card
            // declined". Other non-empty payloads besides "Ok" show nothing.
            if (actualResponse.length() > 0) {
                String[] recuringProcess = actualResponse.split(separator);

                if (recuringProcess[0].equalsIgnoreCase("NOK"))
                {
                    if (recuringProcess.length > 1 && recuringProcess[1].length()>0)
                    {
                        title=recuringProcess[1];
                        showDialog(mActivity, title);
                    }
                    else
                    {
                        title = "Payment for the recurring trip could not be done. Please contact support. Trip ID " + mTripItem.getTripId();
                        showDialog(mActivity, title);
                    }
                }
            }
            // Reached for an empty payload, as in "a~~b"; a reply with no "~" goes to the else
            // branch instead.
            if (actualResponse.length() <= 0) {

                if (!mTripItem.getTripId().contains("R")) {
                    title = "Payment for the trip could not be done. Please contact support. Trip ID " + mTripItem.getTripId();
                } else {
                    title = "Payment for the recurring trip could not be done. Please contact support. Trip ID " + mTripItem.getTripId();
                }
                showDialog(mActivity, title);
            }
        }
        else {
            // Also covers an empty reply, which a failed or thrown request leaves behind.
            AppUtils.showAlertDialog(mActivity, getString(R.string.could_not_connect_to_server));
        }
    }
    /**
     * Handles only the drop-in result; other request codes go to the superclass alone.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The result is read with the drop-in's extra key, and its nonce is what the 8FT
                // request carries.
                DropInResult result = data.getParcelableExtra("com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT");
                String nonceString = result.getPaymentMethodNonce().getNonce();
                // Example: a cardAmount of 17.5 gives "17.5". The nonce fills preparePayment's
                // first argument and this amount its second, which preparePayment parses as a
                // double.
                String grandTotal = String.valueOf(this.cardAmount);
                preparePayment(nonceString, grandTotal);
            } else  {
                if(mProgressBar!=null) {
                    mProgressBar.hide();
                }
                // On cancel, the user can press pay again. On an error, the message is shown and
                // the button stays unclickable.
                if (resultCode == Activity.RESULT_CANCELED) {
                    // the user canceled
                    btPayMethods.setClickable(true);
                } else {
                    // the drop-in reports an error
                    Exception error = (Exception) data.getSerializableExtra("com.braintreepayments.api.dropin.EXTRA_ERROR");
                    AppUtils.showAlertDialog(mActivity, error.getMessage());
                    btPayMethods.setClickable(false);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Views must be bound before anything below touches them.
        View inflatedView = inflater.inflate(R.layout.fragment_from_booking, container, false);
        ButterKnife.bind(this, inflatedView);

        // The preferences and log helpers are created here, so no task may start before this
        // point; getAvailableFunds at the end relies on them.
        mActivity = ((BaseActivity) getActivity());
        mPreferencesManager = PreferencesManager.getInstance(mActivity);
        mLogHelper = LogHelper.getInstance(mActivity);

        setRequireActionBar(true);

        tvFragmentTitle.setText(R.string.payments);
        tvFragmentIndex.setText("");

        tvAvailableFundsValue.setVisibility(View.VISIBLE);

        // Without arguments, mTripItem stays null and the fare lookup below throws.
        if (getArguments() != null) {
            mTripItem = (TripItem) getArguments().getSerializable("tripItem");
        }

        // The fare string must be numeric; for example, "30" parses to 30.0 and shows as "$30.00".
        String fare = mTripItem.getTripFare();
        tripFare = Double.parseDouble(fare);

        formattedTripFare = "$" + String.format(Locale.US,"%.2f", tripFare);

        tvPayableAmount.setText("Total Fare: " + formattedTripFare);

        // Started last, so that tripFare and formattedTripFare are set before process8FA compares
        // against them and uses them in labels.
        getAvailableFunds();

        isTotalPayViaCC = false;

        return inflatedView;
    }

    /**
     * Uses the static HomeScreen.sHomeScreen, so that screen must exist. It clears the fragment
     * stack down to 1 and loads a blank page.
     */
    public static void redirectToHomeScreen() {

        HomeScreen.sHomeScreen.clearFragmentStack(1);
        HomeScreen.sHomeScreen.loadWebViewWithUrl("about:blank");
    }

    /**
     * Static, so any context can be passed. The dialog is not cancelable and has a single OK
     * button, which returns to the home screen.
     */
    public static void showDialog(Context mContext, String alertMessage) {

        if (mContext == null) {
            return;
        }
        // Any failure while building or showing the dialog is printed and otherwise ignored.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(R.string.app_name)
                    .setMessage(alertMessage)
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
}
