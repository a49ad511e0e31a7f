/*
 * Runs the payment screen for one trip. It shows the fare, lists fund sources with a positive
 * balance, lets the fare be split between a chosen source and a card, and submits the payment.
 * onCreateView reads the trip and requests the sources from 25FA. Picking a source sets
 * availableFundsBalance, and the two checkbox labels then carry the split in dollars. callPayNow
 * parses those labels: with no card share it sends 8PA, or 8PAW for multi-leg trips; otherwise it
 * chains 8BTC, 8CTC or 8CT, the Braintree drop-in screen, and 8FT before 8PA for single-leg trips.
 */
package com.renrelio.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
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
 * The host activity must be a BaseActivity, and the arguments must carry a TripItem under
 * "tripItem" whose fare parses as a number, because onCreateView casts and dereferences both
 * without a check. Each network step first needs HomeScreen.sHomeScreen to be set and to report a
 * connection; otherwise that step sends nothing and shows nothing.
 */
public class PaymentFromBooking extends BaseFragment {

    /**
     * Request code for the drop-in activity; onActivityResult acts only on results that carry this
     * value.
     */
    public static int REQUEST_CODE = 301;
    /**
     * Layout params rebuilt for each radio button added to the source group.
     */
    RadioGroup.LayoutParams rprms;
    /**
     * Fare parsed from the trip in onCreateView; it caps the funds share and is the total split
     * between the two checkboxes.
     */
    double tripFare = 0.00;
    /**
     * Amount the selected fund source will cover, capped at tripFare when set from the source
     * list. It is zero until a source is picked and is reset to zero when the funds box is
     * unchecked.
     */
    double availableFundsBalance = 0.00;
    String companyName;
    @BindView(R.id.fragment_index)
    TextView tvFragmentIndex;
    @BindView(R.id.fragment_title)
    TextView tvFragmentTitle;
    @BindView(R.id.tvPayableAmount)
    TextView tvPayableAmount;
    @BindView(R.id.tvAvailableFundsValue)
    TextView tvAvailableFundsValue;
    @BindView(R.id.cbPayViaAvailableFunds)
    CheckBox cbPayViaAvailableFunds;
    /**
     * Field separator inside request payloads and inside each fund-source record, while
     * AppUtils.char15 separates whole segments and records.
     */
    String separator = AppUtils.char14;
    /**
     * Card share when funds cover only part of the fare: tripFare minus availableFundsBalance,
     * e.g. 20.00 - 12.50 = 7.50.
     */
    double remainingAmount = 0.00;
    @BindView(R.id.cbPayViaCC)
    CheckBox cbPayViaCC;
    /**
     * Set in onCreateView and used as the context for network checks, new radio buttons and
     * dialogs.
     */
    private BaseActivity mActivity;
    private PreferencesManager mPreferencesManager;
    private LogHelper mLogHelper;
    private TripItem mTripItem;
    private boolean isTotalPayViaCC = false;
    private String rcNull = AppUtils.rc_null;
    @BindView(R.id.progressBar)
    ContentLoadingProgressBar mProgressBar;
    @BindView(R.id.btPayMethods)
    Button btPayMethods;
    /**
     * Inflated view, kept so callPayNow can look up the checked radio button by id.
     */
    View rootView;
    /**
     * Fare as shown in labels, "$" plus two decimals, e.g. 20 becomes "$20.00"; callPayNow later
     * parses such labels back into numbers.
     */
    String formattedFare = "$0.00";
    /**
     * availableFundsToUse and creditCardAmount are parsed from the checkbox labels in callPayNow
     * and then read by every request builder and by the drop-in request.
     */
    double availableFundsToUse = 0.0;
    double creditCardAmount = 0.0;
    /**
     * Static copy of the trip notes, read by the static redirectToHomeScreen; the most recently
     * created screen sets it for all.
     */
    public static String isPayFromBooked;
    @BindView(R.id.radioGroup)
    RadioGroup rgRadioGroup;
    String formattedAvailableFunds = "$0.00";
    /**
     * Payment type and source id for the funds segment; callPayNow resets them to "EF" and
     * AppUtils.mUserFsid, then takes them from the checked source's record when one is picked.
     */
    String paymentType = "EF";
    String fundingSourceId = "";
    /**
     * A multiLegFlag of "Y", in any case, routes the payment to 8PAW instead of 8PA; multiLegFare
     * fills the amount field of non-recurring 8PAW payloads.
     */
    String multiLegFlag = "N", multiLegFare = "";
    int radioButtonCount = 5;
    private String nonceForMultiModalPayment = "";


    /**
     * Asks 25FA for the user's fund sources, sending the stored user id and "1"; process25FA
     * builds the radio buttons from the reply, so without HomeScreen or network the list stays
     * empty and the whole fare stays on the card.
     */
    private void getAvailableFunds() {
        String payload = mPreferencesManager.getStringValue(AppUtils.USERID, "") + separator + "1";
        GetAvailableFundsSource aGetAvailableFunds = new GetAvailableFundsSource();
        if (HomeScreen.sHomeScreen != null) {
            final boolean isNetworkAvailable = HomeScreen.sHomeScreen.networkChangeReceiver
                    .isNetworkAvailable(mActivity);
            if (isNetworkAvailable) {
                AppUtils.executeAsyncTask(aGetAvailableFunds, payload);
            }
        }
    }

    /**
     * First step of the card path: sends the user id to 8BTC, whose reply processPayload_8BTC
     * stores before it calls getBrainTreeToken.
     */
    private void getBrainTreeCustomerId() {
        String payload = mPreferencesManager.getStringValue(AppUtils.USERID, "") + separator + "Transitly" + separator + AppUtils.rc_null;
        GetClientTokenForBrainTree aGetClientTokenForBrainTree = new GetClientTokenForBrainTree();
        if (HomeScreen.sHomeScreen != null) {
            final boolean isNetworkAvailable = HomeScreen.sHomeScreen.networkChangeReceiver
                    .isNetworkAvailable(mActivity);
            if (isNetworkAvailable) {
                if (mProgressBar != null) {
                    mProgressBar.hide();
                    mProgressBar.show();
                }
                AppUtils.executeAsyncTask(aGetClientTokenForBrainTree, payload);
            }
        }

    }

    /**
     * Chooses the token request from the stored value that processPayload_8BTC has just written. A
     * stored id other than the AppUtils.rc_null value is sent to 8CTC, and the AppUtils.rc_null
     * value itself is sent to 8CT. Both replies end in onBraintreeSubmit, or re-enable the pay
     * button when they carry no token.
     */
    private void getBrainTreeToken() {
        String value = "";
        value = mPreferencesManager.getStringValue(AppUtils.BRAINTREETOCKENID, "");
        if (HomeScreen.sHomeScreen != null) {
            final boolean isNetworkAvailable = HomeScreen.sHomeScreen.networkChangeReceiver
                    .isNetworkAvailable(mActivity);
            if (isNetworkAvailable) {
                if (mProgressBar != null) {
                    mProgressBar.hide();
                    mProgressBar.show();
                }
                if (!value.equalsIgnoreCase(AppUtils.rc_null)) {
                    GetClientTokenForBrainTreeTocken aGetClientTokenForBrainTree = new GetClientTokenForBrainTreeTocken();
                    AppUtils.executeAsyncTask(aGetClientTokenForBrainTree, value);
                } else {
                    GetTokenForBrainTreeTocken aGetClientTokenForBrainTree = new GetTokenForBrainTreeTocken();
                    AppUtils.executeAsyncTask(aGetClientTokenForBrainTree, AppUtils.rc_null);
                }
            }
        }


    }

    /**
     * Bound to the pay button. The funds type and source come from the checked radio button's tag,
     * or keep their defaults when none is checked, and both amounts come from the checkbox labels.
     * A positive card amount starts the token chain, and the rest of the card path resumes in
     * onActivityResult. Otherwise the payment goes out at once with the fare text in the
     * transaction slot.
     */
    @OnClick(R.id.btPayMethods)
    public void callPayNow() {
        paymentType = "EF";
        fundingSourceId = AppUtils.mUserFsid;
        int checkedRNo = rgRadioGroup.getCheckedRadioButtonId();
        // With nothing checked the id is -1, which findViewById does not resolve, so rb is null
        // and the defaults set above stay.
        RadioButton rb = (RadioButton) rootView.findViewById(checkedRNo);
        if (rb != null) {
            // The tag is the whole record from process25FA: field 0 becomes the source id and
            // field 3 the payment type, so each record needs at least four fields here.
            String rData = (String) rb.getTag();
            String splData[] = rData.split(separator);
            fundingSourceId = splData[0];
            String pType = splData[3];
            paymentType = pType;
        }
        String fundText = cbPayViaAvailableFunds.getText().toString();
        String ccText = cbPayViaCC.getText().toString();
        // Labels end in "$" and an amount, so the text after the first "$" is the value, e.g. a
        // label ending " $12.50" yields 12.5; the labels must hold exactly one "$" for these
        // indexes to match.
        String arrFunds[] = fundText.split("\\$");
        String arrCC[] = ccText.split("\\$");
        availableFundsToUse = Double.parseDouble(arrFunds[1]);//value of Available Funds
        creditCardAmount = Double.parseDouble(arrCC[1]);//value of CC

        // A negative funds value is clamped to zero so the funds segment never carries a negative
        // share.
        if (availableFundsToUse < 0) {
            availableFundsToUse = 0;
        }
        if (HomeScreen.sHomeScreen != null) {
            final boolean isNetworkAvailable = HomeScreen.sHomeScreen.networkChangeReceiver
                    .isNetworkAvailable(mActivity);
            if (isNetworkAvailable) {
                if (creditCardAmount > 0) {
                    getBrainTreeCustomerId();
                } else {
                    if (multiLegFlag != null && multiLegFlag.equalsIgnoreCase("Y")) {
                        // String.valueOf(tripFare) fills the transaction slot, e.g. a fare of 20
                        // is sent as "20.0".
                        request8PAW(String.valueOf(tripFare));
                    } else {
                        request8PA(String.valueOf(tripFare));
                    }

                }

                // The button stays unclickable until a card checkout is cancelled or fails, no
                // token arrives, or the payment request gets no reply; a successful payment
                // leaves it locked, so the same trip is not submitted twice from this screen.
                btPayMethods.setClickable(false);
            }
        }
    }

    /**
     * Handles the 8CT reply: the token is the text between the first and second "~", trimmed
     * before use; a reply with no "~" or an empty token re-enables the pay button instead of
     * opening the card screen.
     */
    private void process8CT(String payload) {
        String arr[] = payload.split("~");
        String respPayload = "";
        if (arr.length > 1) {
            respPayload = arr[1];
        }
        if (respPayload.length() > 0) {
            onBraintreeSubmit(respPayload.trim());
        } else {
            btPayMethods.setClickable(true);
        }
    }

    /**
     * Handles the 8CTC reply with the same rules as process8CT: the text after the first "~" is
     * the client token.
     */
    private void process8CTC(String payload) {
        String arr[] = payload.split("~");

        String reqData = "";
        if (arr.length > 1) {
            reqData = arr[1];
        }
        if (reqData.length() > 0) {
            onBraintreeSubmit(reqData.trim());
        } else {
            btPayMethods.setClickable(true);
        }
    }

    /**
     * Opens the Braintree drop-in screen for the card share only, passing creditCardAmount as a
     * plain double string such as "7.5". It asks for device data and 3-D Secure, masks the card
     * fields and turns on the vault manager. PayPal is asked for a shipping address only when
     * BraintreeSettings says so, and the result returns to onActivityResult under REQUEST_CODE.
     */
    public void onBraintreeSubmit(String tokenStr) {
        // A token that comes back after the user left the screen opens nothing.
        if (!isAdded()) return;
        if (HomeScreen.sHomeScreen != null) {
            final boolean isNetworkAvailable = HomeScreen.sHomeScreen.networkChangeReceiver
                    .isNetworkAvailable(mActivity);
            if (isNetworkAvailable) {
                DropInRequest dropInRequest = new DropInRequest()
                        .clientToken(tokenStr.trim())
                        .amount(String.valueOf(creditCardAmount))
                        .collectDeviceData(true)
                        .requestThreeDSecureVerification(true)
                        .maskCardNumber(true).maskSecurityCode(true)
                .vaultManager(true);


                if (BraintreeSettings.isPayPalAddressScopeRequested(mActivity)) {
                    dropInRequest.paypalRequest(new com.braintreepayments.api.models.PayPalRequest().shippingAddressRequired(true));
                }

                Intent intent = dropInRequest.getIntent(mActivity);
                // Starting from the fragment sends the result back to this fragment's
                // onActivityResult rather than only to the activity.
                startActivityForResult(intent, REQUEST_CODE);
            }
        }
    }

    /**
     * The bundle must hold the TripItem under "tripItem" for onCreateView to read.
     */
    public static PaymentFromBooking newInstance(Bundle bundle) {
        PaymentFromBooking fragment = new PaymentFromBooking();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Binds the views, reads the trip and its fare, fills the title and fare label, and starts the
     * fund-source request; its reply fills the radio group later on the main thread.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_from_booking, container, false);
        ButterKnife.bind(this, rootView);

        mActivity = (BaseActivity) getActivity();
        mPreferencesManager = PreferencesManager.getInstance(mActivity);
        mLogHelper = LogHelper.getInstance(mActivity);
        setRequireActionBar(true);
        tvFragmentTitle.setText(R.string.payments);
        tvFragmentIndex.setText("");
        tvAvailableFundsValue.setVisibility(View.GONE);
        if (getArguments() != null) {
            // Without arguments mTripItem stays null and the fare parse below throws.
            mTripItem = (TripItem) getArguments().getSerializable("tripItem");
        }

        tripFare = Double.parseDouble(mTripItem.getTripFare());

        // The notes decide where redirectToHomeScreen returns after a result dialog; "Yes" clears
        // two fragments instead of one.
        isPayFromBooked = mTripItem.getNotes();
        multiLegFlag = mTripItem.getIsMultiLegTrips();
        multiLegFare = mTripItem.getIsMultiLegTripsFare();
        // Locale.US keeps a decimal point in the label, which callPayNow relies on when it parses
        // the amounts back; 20 gives "$20.00".
        formattedFare = "$" + String.format(Locale.US, "%.2f", tripFare);
        tvPayableAmount.setText(getString(R.string.txt_Total_Fare) + " " + formattedFare);
        getAvailableFunds();

        // Hides the home button once, two seconds after the view is created; onTick is empty, so
        // only onFinish acts.
        new CountDownTimer(2000, 2000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.mHomeButton != null) {
                    HomeScreen.sHomeScreen.mHomeButton.setVisibility(View.INVISIBLE);
                }
            }
        }.start();

        isTotalPayViaCC = false;
        // companyName becomes the third dot-separated segment of this fixed string. It is replaced
        // only when that segment equals the word tested below, and 8PAW payloads carry it,
        // lowercased in the card path.
        String packagingName = "com.Transitly.Partnerapp";

        String pkgNames[] = packagingName.split("\\.");
        companyName = pkgNames[2];
        if (companyName.equalsIgnoreCase("Marketplace")) {
            companyName = "Transitly";
        }


        return rootView;
    }

    /**
     * Sets both checkboxes from availableFundsBalance against tripFare in three cases. On full
     * cover the funds box shows the fare and the card box "$0.00". With no balance the funds box
     * is disabled and the card takes the fare. On partial cover, e.g. fare 20.00 and balance
     * 12.50, the funds box shows "$12.50" and the card box "$7.50". callPayNow reads these labels,
     * so they decide the payment split.
     */
    public void processCbPayViaAvailableFunds() {

        if (availableFundsBalance >= tripFare) {
            cbPayViaAvailableFunds.setEnabled(true);
            cbPayViaAvailableFunds.setChecked(true);
            cbPayViaAvailableFunds.setText(getString(R.string.txt_pay_with_sf) + " " + formattedFare);
            cbPayViaAvailableFunds.setClickable(true);
            cbPayViaCC.setEnabled(true);
            cbPayViaCC.setChecked(false);
            cbPayViaCC.setText(getString(R.string.txt_pay_with_cc) + " $0.00");
            cbPayViaCC.setClickable(true);
        } else if (availableFundsBalance <= 0) { //sometime this value has negative number of available balance
            cbPayViaAvailableFunds.setEnabled(false);
            cbPayViaAvailableFunds.setChecked(true);
            cbPayViaAvailableFunds.setText(getString(R.string.txt_pay_with_sf) + " " + formattedAvailableFunds);
            cbPayViaAvailableFunds.setClickable(false);
            cbPayViaCC.setEnabled(true);
            cbPayViaCC.setChecked(true);
            cbPayViaCC.setText(getString(R.string.txt_pay_with_cc) + " " + formattedFare);
            // The card box is locked while it carries the whole fare, so the user cannot drop the
            // card share.
            cbPayViaCC.setClickable(false);
        } else if (availableFundsBalance > 0 && availableFundsBalance < tripFare) {
            remainingAmount = tripFare - availableFundsBalance;
            String formattedRemainingAmt = "$" + String.format(Locale.US, "%.2f", remainingAmount);
            cbPayViaAvailableFunds.setEnabled(true);
            cbPayViaAvailableFunds.setChecked(true);
            cbPayViaAvailableFunds.setText(getString(R.string.txt_pay_with_sf) + " " + formattedAvailableFunds);
            cbPayViaAvailableFunds.setClickable(true);
            cbPayViaCC.setEnabled(true);
            cbPayViaCC.setChecked(true);
            cbPayViaCC.setText(getString(R.string.txt_pay_with_cc) + " " + formattedRemainingAmt);
            // Here too the card box is locked because it must carry the remainder.
            cbPayViaCC.setClickable(false);
        }
    }

    private void process8FA(String payload) {
        String arr[] = payload.split("~");

        String reqData = "0.00";
        if (arr.length > 1) {
            reqData = arr[1];
        }
        if (reqData.length() > 0) {
            // Non-numeric text, such as an error, counts as an empty balance too.
            try {
                availableFundsBalance = Double.parseDouble(reqData);
            } catch (NumberFormatException e) {
                availableFundsBalance = 0.00;
            }
            formattedAvailableFunds = "$" + String.format(Locale.US, "%.2f", availableFundsBalance);
            tvAvailableFundsValue.setText(formattedAvailableFunds);
            if (availableFundsBalance >= tripFare) {
                cbPayViaAvailableFunds.setEnabled(true);
                cbPayViaAvailableFunds.setChecked(true);
                cbPayViaAvailableFunds.setText(getString(R.string.txt_pay_with_sf) + " " + formattedFare);
                cbPayViaCC.setEnabled(true);
                cbPayViaCC.setChecked(false);
                cbPayViaCC.setText(getString(R.string.txt_pay_with_cc) + " $0.00");
            } else if (availableFundsBalance <= 0) {
                cbPayViaAvailableFunds.setEnabled(false);
                cbPayViaAvailableFunds.setChecked(true);
                cbPayViaAvailableFunds.setText(getString(R.string.txt_pay_with_sf) + " " + formattedAvailableFunds);
                cbPayViaAvailableFunds.setClickable(false);
                //if negative balance, it is added to the fare paid by credit card
                if (availableFundsBalance < 0 && reqData.contains("-")) {
                    tripFare = Double.parseDouble(mTripItem.getTripFare());
                    reqData = reqData.replace("-", "");
                    double dbReqData = Double.parseDouble(reqData);
                    formattedFare = "$" + String.format(Locale.US, "%.2f", tripFare + dbReqData);
                    cbPayViaCC.setEnabled(true);
                    cbPayViaCC.setChecked(true);
                    cbPayViaCC.setText(getString(R.string.txt_pay_with_cc) + " " + formattedFare);
                    cbPayViaCC.setClickable(false);
                } else {
                    cbPayViaCC.setEnabled(true);
                    cbPayViaCC.setChecked(true);
                    cbPayViaCC.setText(getString(R.string.txt_pay_with_cc) + " " + formattedFare);
                    cbPayViaCC.setClickable(false);
                }

            } else if (availableFundsBalance > 0 && availableFundsBalance < tripFare) {
                remainingAmount = tripFare - availableFundsBalance;
                String formattedRemainingAmt = "$" + String.format(Locale.US, "%.2f", remainingAmount);
                cbPayViaAvailableFunds.setEnabled(true);
                cbPayViaAvailableFunds.setChecked(true);
                cbPayViaAvailableFunds.setText(getString(R.string.txt_pay_with_sf) + " " + formattedAvailableFunds);
                cbPayViaCC.setEnabled(true);
                cbPayViaCC.setChecked(true);
                cbPayViaCC.setText(getString(R.string.txt_pay_with_cc) + " " + formattedRemainingAmt);
                cbPayViaCC.setClickable(false);
            }

            for (int i = 0; i < radioButtonCount; i++) {
                RadioButton rbButton = new RadioButton(mActivity);
                rbButton.setText("Radio Button - " + i);
                rbButton.setId(i + 5 * i);
                rbButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                rbButton.setTag("Radio Button_" + i);
                rprms = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                rgRadioGroup.addView(rbButton, rprms);
            }

            rgRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioButton rb = (RadioButton) group.findViewById(checkedId);
                    if (rb != null && rb.isChecked()) {
                        processCbPayViaAvailableFunds();
                    }
                }
            });

        }
    }

    /**
     * Builds the 8PA payload when no card share is used: a header of separator-joined fields, then
     * two AppUtils.char15 segments, one for the selected funds and one for the card. Recurring
     * trips, whose id starts with "R", send the first pickup point; other trips send the travel
     * date twice. callPayNow passes the fare text, which fills both tranId slots.
     */
    private void request8PA(String tranId) {
        String newLanguage = mPreferencesManager.getStringValue(
                AppUtils.APPDEFAULTLANGUAGE, "");
        // An unset language falls back to "EN".
        if (newLanguage.length() <= 0) {
            newLanguage = "EN";
        }
        String payLoad = "";
        // The pickup point comes from getSoDetails: the part before the first "|", split on ",",
        // gives longitude first and latitude second, so at least two comma-separated values must
        // be present.
        if (mTripItem.getTripId().startsWith("R")) {
            String points = mTripItem.getSoDetails();
            String pickArr[] = points.split("\\|");
            String spArr[] = pickArr[0].split(",");
            String fromLongitude = spArr[0];
            String fromLatitude = spArr[1];
            payLoad = mPreferencesManager
                    .getStringValue(AppUtils.USERID, "...")
                    + separator
                    + "Transitly"
                    + separator
                    + rcNull
                    + separator
                    + "EF"
                    + separator
                    + "RRP"
                    + separator
                    + mTripItem.getTripId() // tripId
                    + separator
                    + tranId
                    + separator
                    + fromLongitude
                    + separator
                    + fromLatitude
                    + separator
                    + rcNull
                    + separator
                    + rcNull
                    + separator
                    + rcNull
                    + separator
                    + "0"
                    + separator
                    + rcNull
                    + separator
                    + rcNull
                    + separator
                    + rcNull
                    + separator
                    + rcNull
                    + separator
                    + AppUtils.mUserFsid
                    + separator + rcNull + separator + tranId + separator
                    + newLanguage;
            // Funds segment: source id, funds amount, payment type and the AppUtils.rc_null value;
            // doubles join through string concatenation, so 12.5 is sent as "12.5", not "12.50".
            payLoad += AppUtils.char15 + fundingSourceId + separator + availableFundsToUse + separator + paymentType + separator + AppUtils.rc_null;
        } else {
            String travelDate = mTripItem.getTravelDate();
            payLoad = mPreferencesManager
                    .getStringValue(AppUtils.USERID, "...")
                    + separator
                    + "Transitly"
                    + separator
                    + rcNull
                    + separator
                    + "EF"
                    + separator
                    + "TRP"
                    + separator
                    + mTripItem.getTripId() // tripId
                    + separator
                    + tranId
                    + separator
                    + travelDate
                    + separator
                    + travelDate
                    + separator
                    + rcNull
                    + separator
                    + rcNull
                    + separator
                    + rcNull
                    + separator
                    + "0"
                    + separator
                    + rcNull
                    + separator
                    + rcNull
                    + separator
                    + rcNull
                    + separator
                    + rcNull
                    + separator
                    + AppUtils.mUserFsid
                    + separator + rcNull + separator + tranId + separator
                    + newLanguage;
            payLoad += AppUtils.char15 + fundingSourceId + separator + availableFundsToUse + separator + paymentType + separator + AppUtils.rc_null;
        }


        // Card segment with the user's default source id; on this path creditCardAmount is not
        // positive, e.g. "0.0".
        String creditCardDetails = AppUtils.char15 + AppUtils.mUserFsid + separator + creditCardAmount + separator + "CC" + separator + AppUtils.rc_null;

        payLoad = payLoad + creditCardDetails;

        ProcessPayment8PA processPayment8PA = new ProcessPayment8PA();
        if (HomeScreen.sHomeScreen != null) {
            final boolean isNetworkAvailable = HomeScreen.sHomeScreen.networkChangeReceiver
                    .isNetworkAvailable(mActivity);
            if (isNetworkAvailable) {
                if (mProgressBar != null) {
                    mProgressBar.show();
                }
                AppUtils.executeAsyncTask(processPayment8PA, payLoad);
            }
        }
    }

    /**
     * Builds the 8PA payload after a card charge has gone through 8FT, with tranId and Amount
     * taken from the 8FT reply by process8FT. The header type is "AC" when funds are also used and
     * "CC" for card only. The fare fills the amount slot, and Amount takes the slot after the
     * user's source id, where the one-argument version sends rcNull.
     */
    private void request8PA(String tranId, String type, String tranId1, String
            Amount) {
        String paymentTypeCode = "";
        // E.g. a funds share of 12.50 gives "AC"; a funds share of 0 gives "CC".
        if (availableFundsToUse > 0) {
            paymentTypeCode = "AC";
        } else {
            paymentTypeCode = "CC";
        }
        String newLanguage = mPreferencesManager.getStringValue(
                AppUtils.APPDEFAULTLANGUAGE, "");
        if (newLanguage.length() <= 0) {
            newLanguage = "EN";
        }
        String payLoad = "";
        // Same pickup-point parsing as in request8PA(String): longitude and latitude from the
        // first "|" part.
        if (mTripItem.getTripId().startsWith("R")) {
            String points = mTripItem.getSoDetails();
            String pickArr[] = points.split("\\|");
            String spArr[] = pickArr[0].split(",");
            String fromLongitude = spArr[0];
            String fromLatitude = spArr[1];
            payLoad = mPreferencesManager
                    .getStringValue(AppUtils.USERID, "...")
                    + separator
                    + "Transitly"
                    + separator
                    + rcNull
                    + separator
                    + paymentTypeCode
                    + separator
                    + "RRP"
                    + separator
                    + mTripItem.getTripId() // tripId
                    + separator
                    + tripFare
                    + separator
                    + fromLongitude
                    + separator
                    + fromLatitude
                    + separator
                    + rcNull
                    + separator
                    + rcNull
                    + separator
                    + rcNull
                    + separator
                    + "0"
                    + separator
                    + rcNull
                    + separator
                    + rcNull
                    + separator
                    + rcNull
                    + separator
                    + rcNull
                    + separator
                    + AppUtils.mUserFsid
                    + separator
                    + Amount
                    + separator
                    + tranId
                    + separator
                    + newLanguage;
            payLoad += AppUtils.char15 + fundingSourceId + separator + availableFundsToUse + separator + paymentType + separator + AppUtils.rc_null;

        } else {
            String travelDate = mTripItem.getTravelDate();
            payLoad = mPreferencesManager
                    .getStringValue(AppUtils.USERID, "...")
                    + separator
                    + "Transitly"
                    + separator
                    + rcNull
                    + separator
                    + paymentTypeCode
                    + separator
                    + "TRP"
                    + separator
                    + mTripItem.getTripId() // tripId
                    + separator
                    + tripFare
                    + separator
                    + travelDate
                    + separator
                    + travelDate
                    + separator
                    + rcNull
                    + separator
                    + rcNull
                    + separator
                    + rcNull
                    + separator
                    + "0"
                    + separator
                    + rcNull
                    + separator
                    + rcNull
                    + separator
                    + rcNull
                    + separator
                    + rcNull
                    + separator
                    + AppUtils.mUserFsid
                    + separator
                    + Amount
                    + separator
                    + tranId
                    + separator
                    + newLanguage;
            payLoad += AppUtils.char15 + fundingSourceId + separator + availableFundsToUse + separator + paymentType + separator + AppUtils.rc_null;

        }

        // Card segment: user source id, transaction id, "CC", then Amount in the last field.
        String creditCardDetails = AppUtils.char15 + AppUtils.mUserFsid + separator + tranId + separator + "CC" + separator + Amount;

        payLoad = payLoad + creditCardDetails;

        ProcessPayment8PA processPayment8PA = new ProcessPayment8PA();
        if (HomeScreen.sHomeScreen != null) {
            final boolean isNetworkAvailable = HomeScreen.sHomeScreen.networkChangeReceiver
                    .isNetworkAvailable(mActivity);
            if (isNetworkAvailable) {
                if (mProgressBar != null) {
                    mProgressBar.show();
                }
                AppUtils.executeAsyncTask(processPayment8PA, payLoad);
            }
        }
    }


    /**
     * Turns the 8PA reply into a message. "Ok" or "NOK" pick success or failure text, with
     * recurring wording when the trip id contains "R" and the trip id appended to failures. Other
     * text is split on the separator, and field 1 is shown as the failure message. A reply without
     * "~" shows the connection error and unlocks the pay button.
     */
    private void process8PA(final String payload) {
        final String arr[] = payload.split("~");
        if (arr.length > 1) {
            String reqData = arr[1];
            String alertMsg = "";
            if (reqData.equalsIgnoreCase("Ok")) {
                if (!mTripItem.getTripId().contains("R"))
                    alertMsg = getString(R.string.txt_payment_done);
                else
                    alertMsg = getString(R.string.txt_payment_recurring_done);
            } else if (reqData.equalsIgnoreCase("NOK")) {
                if (!mTripItem.getTripId().contains("R"))
                    alertMsg = getString(R.string.txt_payment_couldnot_done) + mTripItem.getTripId() + "}";
                else
                    alertMsg = getString(R.string.txt_payment_recurring_couldnot_done) + mTripItem.getTripId() + "}";

            } else if (reqData.length() > 0) {
                final String arrData[] = reqData.split(separator);
                // A compound reply whose first field is not "NOK" returns here with no dialog, and
                // the pay button stays locked.
                if (!arrData[0].equalsIgnoreCase("NOK")) {
                    return;
                }
                if (arrData.length > 1) {
                    if (arrData[1].length() > 0)
                        alertMsg = arrData[1];
                    else
                        alertMsg = getString(R.string.txt_payment_recurring_couldnot_done) + mTripItem.getTripId() + "}";
                } else {
                    alertMsg = getString(R.string.txt_payment_couldnot_done) + mTripItem.getTripId() + "}";
                }
            } else {
                if (!mTripItem.getTripId().contains("R"))
                    alertMsg = getString(R.string.txt_payment_couldnot_done) + mTripItem.getTripId() + "}";
                else
                    alertMsg = getString(R.string.txt_payment_recurring_couldnot_done) + mTripItem.getTripId() + "}";
            }
            // The dialog cannot be cancelled, and its OK button calls redirectToHomeScreen, so
            // every shown result leads away from this screen.
            showDialog(mActivity, alertMsg);
        } else {
            String alertMsg = getString(R.string.could_not_connect_to_server);
            // This plain alert keeps the screen open, so unlocking the button lets the user try
            // again.
            AppUtils.showAlertDialog(mActivity, alertMsg);
            btPayMethods.setClickable(true);
        }
    }

    /**
     * Handles the 8PAW reply for multi-leg payments with the same parsing, messages and exits as
     * process8PA.
     */
    private void process8PAW(final String payload) {
        final String arr[] = payload.split("~");
        if (arr.length > 1) {
            String reqData = arr[1];
            String alertMsg = "";
            if (reqData.equalsIgnoreCase("Ok")) {
                if (!mTripItem.getTripId().contains("R"))
                    alertMsg = getString(R.string.txt_payment_done);
                else
                    alertMsg = getString(R.string.txt_payment_recurring_done);
            } else if (reqData.equalsIgnoreCase("NOK")) {
                if (!mTripItem.getTripId().contains("R"))
                    alertMsg = getString(R.string.txt_payment_couldnot_done) + mTripItem.getTripId() + "}";
                else
                    alertMsg = getString(R.string.txt_payment_recurring_couldnot_done) + mTripItem.getTripId() + "}";

            } else if (reqData.length() > 0) {
                final String arrData[] = reqData.split(separator);
                if (!arrData[0].equalsIgnoreCase("NOK")) {
                    return;
                }
                if (arrData.length > 1) {
                    if (arrData[1].length() > 0)
                        alertMsg = arrData[1];
                    else
                        alertMsg = getString(R.string.txt_payment_recurring_couldnot_done) + mTripItem.getTripId() + "}";
                } else {
                    alertMsg = getString(R.string.txt_payment_couldnot_done) + mTripItem.getTripId() + "}";
                }
            } else {
                if (!mTripItem.getTripId().contains("R"))
                    alertMsg = getString(R.string.txt_payment_couldnot_done) + mTripItem.getTripId() + "}";
                else
                    alertMsg = getString(R.string.txt_payment_recurring_couldnot_done) + mTripItem.getTripId() + "}";
            }
            showDialog(mActivity, alertMsg);
        } else {
            String alertMsg = getString(R.string.could_not_connect_to_server);
            AppUtils.showAlertDialog(mActivity, alertMsg);
            btPayMethods.setClickable(true);
        }
    }


    /**
     * Multi-leg counterpart of request8PA(String), used when there is no card share. Recurring
     * trips send the same header as 8PA. Other trips send multiLegFare, companyName and the fare
     * twice, and the last amount field joins the passed value and the funds share with ",". For
     * example, a fare of 20 and a funds share of 5 give "20.0,5.00".
     */
    private void request8PAW(String tranId) {
        String newLanguage = mPreferencesManager.getStringValue(
                AppUtils.APPDEFAULTLANGUAGE, "");
        if (newLanguage.length() <= 0) {
            newLanguage = "EN";
        }
        String payLoad = "";
        if (mTripItem.getTripId().startsWith("R")) {
            String points = mTripItem.getSoDetails();
            String pickArr[] = points.split("\\|");
            String spArr[] = pickArr[0].split(",");
            String fromLongitude = spArr[0];
            String fromLatitude = spArr[1];
            payLoad = mPreferencesManager
                    .getStringValue(AppUtils.USERID, "...")
                    + separator
                    + "Transitly"
                    + separator
                    + rcNull
                    + separator
                    + "EF"
                    + separator
                    + "RRP"
                    + separator
                    + mTripItem.getTripId() // tripId
                    + separator
                    + tranId
                    + separator
                    + fromLongitude
                    + separator
                    + fromLatitude
                    + separator
                    + rcNull
                    + separator
                    + rcNull
                    + separator
                    + rcNull
                    + separator
                    + "0"
                    + separator
                    + rcNull
                    + separator
                    + rcNull
                    + separator
                    + rcNull
                    + separator
                    + rcNull
                    + separator
                    + AppUtils.mUserFsid
                    + separator + rcNull + separator + tranId + separator
                    + newLanguage;
            // The recurring funds segment sends the raw double, e.g. "5.0".
            payLoad += AppUtils.char15 + fundingSourceId + separator + availableFundsToUse + separator + paymentType + separator + AppUtils.rc_null;
        } else {
            String travelDate = mTripItem.getTravelDate();

            payLoad = mPreferencesManager
                    .getStringValue(AppUtils.USERID, "...")
                    + separator
                    + "Transitly"
                    + separator
                    + rcNull
                    + separator
                    + "EF"
                    + separator
                    + "TRP"
                    + separator
                    + mTripItem.getTripId() // tripId
                    + separator
                    + multiLegFare
                    + separator
                    + travelDate
                    + separator
                    + travelDate
                    + separator
                    + rcNull
                    + separator
                    + rcNull
                    + separator
                    + rcNull
                    + separator
                    + "0"
                    + separator
                    + companyName
                    + separator
                    + tripFare
                    + separator
                    + "N"
                    + separator
                    + "1"
                    + separator
                    + AppUtils.mUserFsid
                    + separator
                    + rcNull
                    + separator
                    + tripFare
                    + separator
                    + tranId
                    + ","
                    + String.format(Locale.US, "%.2f", availableFundsToUse)
                    + separator
                    + newLanguage;
            // This funds segment formats the share with two decimals in Locale.US, e.g. 5 as
            // "5.00".
            payLoad += AppUtils.char15 + fundingSourceId + separator + String.format(Locale.US, "%.2f", availableFundsToUse) + separator + paymentType + separator + AppUtils.rc_null;
        }

        // Card segment appended after whichever funds segment the branch built.
        String creditCardDetails = AppUtils.char15 + AppUtils.mUserFsid + separator + creditCardAmount + separator + "CC" + separator + AppUtils.rc_null;

        payLoad = payLoad + creditCardDetails;

        ProcessPayment8PAW processPayment8PAW = new ProcessPayment8PAW();
        if (HomeScreen.sHomeScreen != null) {
            final boolean isNetworkAvailable = HomeScreen.sHomeScreen.networkChangeReceiver
                    .isNetworkAvailable(mActivity);
            if (isNetworkAvailable) {
                if (mProgressBar != null) {
                    mProgressBar.show();
                }
                AppUtils.executeAsyncTask(processPayment8PAW, payLoad);
            }
        }
    }

    /**
     * Sends the multi-leg payment straight after the drop-in, with the payment nonce in tranId and
     * the card share in Amount; no 8FT step runs first. The type is "AC" or "CC" as in the
     * four-argument request8PA. Each branch appends its own card segment: recurring trips end it
     * with the nonce and other trips with the AppUtils.rc_null value.
     */
    private void request8PAW(String tranId, String Amount) {

        String paymentTypeCode = "";
        if (availableFundsToUse > 0) {
            paymentTypeCode = "AC";
        } else {
            paymentTypeCode = "CC";
        }

        String newLanguage = mPreferencesManager.getStringValue(
                AppUtils.APPDEFAULTLANGUAGE, "");
        if (newLanguage.length() <= 0) {
            newLanguage = "EN";
        }
        String payLoad = "";

        if (mTripItem.getTripId().startsWith("R")) {
            String points = mTripItem.getSoDetails();
            String pickArr[] = points.split("\\|");
            String spArr[] = pickArr[0].split(",");
            String fromLongitude = spArr[0];
            String fromLatitude = spArr[1];
            payLoad = mPreferencesManager
                    .getStringValue(AppUtils.USERID, "...")
                    + separator
                    + "Transitly"
                    + separator
                    + rcNull
                    + separator
                    + paymentTypeCode
                    + separator
                    + "RRP"
                    + separator
                    + mTripItem.getTripId() // tripId
                    + separator
                    + tripFare
                    + separator
                    + fromLongitude
                    + separator
                    + fromLatitude
                    + separator
                    + rcNull
                    + separator
                    + rcNull
                    + separator
                    + rcNull
                    + separator
                    + "0"
                    + separator
                    + rcNull
                    + separator
                    + rcNull
                    + separator
                    + rcNull
                    + separator
                    + rcNull
                    + separator
                    + AppUtils.mUserFsid
                    + separator
                    + tranId
                    + separator
                    + Amount
                    + separator
                    + newLanguage;
            // Funds segment, then the card segment ending with the nonce.
            payLoad += AppUtils.char15 + fundingSourceId + separator + availableFundsToUse + separator + paymentType + separator + AppUtils.rc_null;

            payLoad += AppUtils.char15 + AppUtils.mUserFsid + separator + Amount + separator + "CC" + separator + tranId;
        } else {
            String travelDate = mTripItem.getTravelDate();

            payLoad = mPreferencesManager
                    .getStringValue(AppUtils.USERID, "...")
                    + separator
                    + "Transitly"
                    + separator
                    + rcNull
                    + separator
                    + paymentTypeCode
                    + separator
                    + "TRP"
                    + separator
                    + mTripItem.getTripId() // tripId
                    + separator
                    + multiLegFare
                    + separator
                    + travelDate
                    + separator
                    + travelDate
                    + separator
                    + rcNull
                    + separator
                    + rcNull
                    + separator
                    + rcNull
                    + separator
                    + "0"
                    + separator
                    + companyName.toLowerCase()
                    + separator
                    + tripFare
                    + separator
                    + "N"
                    + separator
                    + "1"
                    + separator
                    + AppUtils.mUserFsid
                    + separator
                    + tranId
                    + separator
                    + tripFare
                    + separator
                    + Amount
                    + ","
                    + String.format(Locale.US, "%.2f", availableFundsToUse)
                    + separator
                    + newLanguage;
            // The funds share is formatted with two decimals in both this segment and the header
            // field above.
            payLoad += AppUtils.char15 + fundingSourceId + separator + String.format(Locale.US, "%.2f", availableFundsToUse) + separator + paymentType + separator + AppUtils.rc_null;
            payLoad += AppUtils.char15 + AppUtils.mUserFsid + separator + Amount + separator + "CC" + separator + AppUtils.rc_null;
        }

        ProcessPayment8PAW processPayment8PAW = new ProcessPayment8PAW();
        if (HomeScreen.sHomeScreen != null) {
            final boolean isNetworkAvailable = HomeScreen.sHomeScreen.networkChangeReceiver
                    .isNetworkAvailable(mActivity);
            if (isNetworkAvailable) {
                if (mProgressBar != null) {
                    mProgressBar.show();
                }
                AppUtils.executeAsyncTask(processPayment8PAW, payLoad);
            }
        }
    }

    /**
     * Handles the 8FT reply. "NOK" after the "~" shows a failure that leads home. When the first
     * field is "Ok", fields 1 to 4 hold the transaction id, source id, type and balance and go on
     * to the four-argument request8PA. A first field equal to the localized "nok" text shows field
     * 1. A null, one-character or "~"-less reply shows the connection error and unlocks the pay
     * button.
     */
    private void process8FT(String resPayLoad) {
        if (resPayLoad != null && resPayLoad.length() > 1) {
            String arrResPay[] = resPayLoad.split("~");
            String response = "";
            if (arrResPay.length > 1) {
                response = arrResPay[1];
                if (response.equalsIgnoreCase("NOK")) {
                    showDialog(mActivity, getString(R.string.txt_payment_couldnot_done) + mTripItem.getTripId() + "}");
                } else {
                    String arrData[] = response.split(separator);
                    // E.g. an "Ok" record with five separator-joined fields continues the payment;
                    // fewer than five fields would throw when they are read.
                    if (arrData[0].equalsIgnoreCase("Ok")) {
                        String arrTdData[] = arrData;
                        String transactionId = arrTdData[1];
                        String fsid = arrTdData[2];
                        String tranType = arrTdData[3];
                        String balanceAmount = arrTdData[4];

                        // The arguments go to request8PA(tranId, type, tranId1, Amount) in this
                        // order: transaction id, type, fsid and balance.
                        request8PA(transactionId, tranType, fsid, balanceAmount);
                    } else if (arrData[0].equalsIgnoreCase(getString(R.string.nok)) && arrData.length > 1) {
                        String errorMsg = arrData[1];
                        showDialog(mActivity, errorMsg);
                    }
                }
            } else {
                final String errorMsg = getString(R.string.could_not_connect_to_server);
                AppUtils.showAlertDialog(mActivity, errorMsg);
                btPayMethods.setClickable(true);
            }
        } else {
            final String errorMsg = getString(R.string.could_not_connect_to_server);
            AppUtils.showAlertDialog(mActivity, errorMsg);
            btPayMethods.setClickable(true);
        }
    }

    /**
     * Stores the first field of the 8BTC reply, trimmed, under BRAINTREETOCKENID, or the
     * AppUtils.rc_null value when the reply is empty or equals that value. getBrainTreeToken then
     * reads the stored value to pick 8CTC or 8CT, so the store must come before that call.
     */
    private void processPayload_8BTC(String resPayload) {
        String arrResPay[] = resPayload.split("~");
        String response = "";
        if (arrResPay.length > 1)
            response = arrResPay[1];
        String arrLoginData[] = response.split(separator);
        if (response == null) {
            mPreferencesManager.setValue(AppUtils.BRAINTREETOCKENID, AppUtils.rc_null);
        } else if (response.length() <= 0) {
            mPreferencesManager.setValue(AppUtils.BRAINTREETOCKENID, AppUtils.rc_null);
        } else if (arrLoginData[0] == null) {
            mPreferencesManager.setValue(AppUtils.BRAINTREETOCKENID, AppUtils.rc_null);

        } else if (arrLoginData[0].length() <= 0) {
            mPreferencesManager.setValue(AppUtils.BRAINTREETOCKENID, AppUtils.rc_null);

        } else if (arrLoginData[0].equalsIgnoreCase(AppUtils.rc_null)) {
            mPreferencesManager.setValue(AppUtils.BRAINTREETOCKENID, AppUtils.rc_null);
        } else {
            mPreferencesManager.setValue(AppUtils.BRAINTREETOCKENID, arrLoginData[0].trim());
        }
        getBrainTreeToken();
    }

    /**
     * Leaves the screen after a result dialog. Notes equal to "Yes", in any case, clear two
     * fragments; anything else clears one and loads a blank page into the web view.
     * HomeScreen.sHomeScreen must be set.
     */
    public static void redirectToHomeScreen() {
        if (isPayFromBooked != null && isPayFromBooked.equalsIgnoreCase("Yes"))
            HomeScreen.sHomeScreen.clearFragmentStack(2);
        else {
            HomeScreen.sHomeScreen.clearFragmentStack(1);
            HomeScreen.sHomeScreen.loadWebViewWithUrl("about:blank");
        }
    }

    /**
     * Shows a dialog that cannot be cancelled and whose only button leads home through
     * redirectToHomeScreen. A null context shows nothing, and any exception while building or
     * showing it is printed and dropped.
     */
    private static void showDialog(final Context mActivity, String errorMsg) {
        if (mActivity == null)
            return;
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
            alertDialog
                    .setTitle(R.string.app_name)
                    .setMessage(errorMsg)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog,
                                                    final int id) {
                                    redirectToHomeScreen();
                                }
                            });
            alertDialog.show();
        } catch (Exception aException) {
            aException.printStackTrace();
        }
    }

    /**
     * Runs after a click has toggled the funds box, so isChecked is already the new state. When
     * checked, it repeats the three cases of processCbPayViaAvailableFunds, except that with no
     * balance the box is left unchecked. When unchecked with a positive balance, it moves the
     * whole fare to the card and zeroes the balance, so the user must pick a source again to use
     * funds.
     */
    @OnClick(R.id.cbPayViaAvailableFunds)
    public void clickCbPayViaAvailableFunds() {
        boolean isCheckCbPayViaAvailableFunds = cbPayViaAvailableFunds.isChecked();

        if (isCheckCbPayViaAvailableFunds) {
            if (availableFundsBalance >= tripFare) {
                cbPayViaAvailableFunds.setEnabled(true);
                cbPayViaAvailableFunds.setChecked(true);
                cbPayViaAvailableFunds.setText(getString(R.string.txt_pay_with_sf) + " " + formattedFare);
                cbPayViaAvailableFunds.setClickable(true);
                cbPayViaCC.setEnabled(true);
                cbPayViaCC.setChecked(false);
                cbPayViaCC.setText(getString(R.string.txt_pay_with_cc) + " $0.00");
            } else if (availableFundsBalance <= 0) {
                cbPayViaAvailableFunds.setEnabled(false);
                cbPayViaAvailableFunds.setChecked(false);
                cbPayViaAvailableFunds.setText(getString(R.string.txt_pay_with_sf) + " " + formattedAvailableFunds);
                cbPayViaAvailableFunds.setClickable(true);
                cbPayViaCC.setEnabled(true);
                cbPayViaCC.setChecked(true);
                cbPayViaCC.setText(getString(R.string.txt_pay_with_cc) + " " + formattedFare);
                cbPayViaCC.setClickable(false);
            } else if (availableFundsBalance > 0 && availableFundsBalance < tripFare) {
                remainingAmount = tripFare - availableFundsBalance;
                String formattedRemainingAmt = "$" + String.format(Locale.US, "%.2f", remainingAmount);
                cbPayViaAvailableFunds.setEnabled(true);
                cbPayViaAvailableFunds.setChecked(true);
                cbPayViaAvailableFunds.setText(getString(R.string.txt_pay_with_sf) + " " + formattedAvailableFunds);
                cbPayViaCC.setEnabled(true);
                cbPayViaCC.setChecked(true);
                cbPayViaCC.setText(getString(R.string.txt_pay_with_cc) + " " + formattedRemainingAmt);
                cbPayViaCC.setClickable(false);
            }

        } else {
            if (availableFundsBalance > 0) {
                cbPayViaAvailableFunds.setEnabled(true);
                cbPayViaAvailableFunds.setChecked(false);
                cbPayViaAvailableFunds.setText(getString(R.string.txt_pay_with_sf) + " $0.00");
                cbPayViaAvailableFunds.setClickable(false);
                cbPayViaCC.setEnabled(true);
                cbPayViaCC.setChecked(true);
                cbPayViaCC.setText(getString(R.string.txt_pay_with_cc) + " " + formattedFare);
                cbPayViaCC.setClickable(false);
                // Once the balance is zero, checking the box again falls into the no-balance case
                // until a source is picked.
                availableFundsBalance = Double.parseDouble("0.00");
                formattedAvailableFunds = "$" + String.format(Locale.US, "%.2f", availableFundsBalance);
                // clearCheck reports checked id -1, which findViewById does not resolve, so the
                // source listener does nothing and the zeroed balance stays.
                rgRadioGroup.clearCheck();
            }

        }
    }

    /**
     * Acts only when the balance covers the whole fare: checking the card box moves the fare to
     * the card and clears the chosen source, and unchecking it moves the fare back to funds. With
     * a partial or zero balance nothing changes.
     */
    @OnClick(R.id.cbPayViaCC)
    public void clickCbPayViaCC() {
        boolean isCheckCbPayViaCC = cbPayViaCC.isChecked();

        if (isCheckCbPayViaCC) {
            if (availableFundsBalance >= tripFare) {
                cbPayViaAvailableFunds.setEnabled(true);
                cbPayViaAvailableFunds.setChecked(false);
                cbPayViaAvailableFunds.setText(getString(R.string.txt_pay_with_sf) + " $0.00");
                cbPayViaAvailableFunds.setClickable(false);
                cbPayViaCC.setEnabled(true);
                cbPayViaCC.setChecked(true);
                cbPayViaCC.setText(getString(R.string.txt_pay_with_cc) + " " + formattedFare);
                cbPayViaCC.setClickable(false);
                rgRadioGroup.clearCheck();
            }
        } else {
            if (availableFundsBalance >= tripFare) {
                cbPayViaAvailableFunds.setEnabled(true);
                cbPayViaAvailableFunds.setChecked(true);
                cbPayViaAvailableFunds.setText(getString(R.string.txt_pay_with_sf) + " " + formattedFare);
                cbPayViaAvailableFunds.setClickable(true);
                cbPayViaCC.setEnabled(true);
                cbPayViaCC.setChecked(false);
                cbPayViaCC.setText(getString(R.string.txt_pay_with_cc) + " $0.00");
                cbPayViaCC.setClickable(true);
            }
        }
    }

    /**
     * Receives the drop-in result. On success, the nonce and the card share go to request8PAW for
     * multi-leg trips, or to preparePayment, which runs the 8FT transfer first. A cancel only
     * hides the progress bar, and any other result shows the error message carried in the extras.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // On RESULT_OK the intent must carry the drop-in result under this key, since
                // neither data nor the result is checked for null.
                final DropInResult result = data.getParcelableExtra("com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT");
                String nonce = result.getPaymentMethodNonce().getNonce().toString();
                if (multiLegFlag != null && multiLegFlag.equalsIgnoreCase("Y")) {
                    prepareMultiLegPayment(nonce, String.valueOf(creditCardAmount));
                } else {
                    preparePayment(nonce, String.valueOf(creditCardAmount));
                }

            } else {
                if (resultCode == Activity.RESULT_CANCELED) {
                    if (mProgressBar != null) {
                        mProgressBar.hide();
                    }
                } else {
                    // an exception may be available in the result
                    if (mProgressBar != null) {
                        mProgressBar.hide();
                    }

                    // Other results must carry the error extra; its message is shown in a plain
                    // alert that keeps the screen open.
                    Exception error = (Exception) data.getSerializableExtra("com.braintreepayments.api.dropin.EXTRA_ERROR");
                    AppUtils.showAlertDialog(mActivity, error.getMessage());
                }
                // The button is re-enabled on cancel or error, so the user can try again.
                btPayMethods.setClickable(true);
            }

        }

    }

    /**
     * Multi-leg trips skip the 8FT transfer and pay with the nonce and the card amount directly.
     */
    private void prepareMultiLegPayment(String nonce, String creditCardAmount) {
        request8PAW(nonce, creditCardAmount);
    }

    /**
     * Builds the 8FT transfer request for the card share. It joins with the separator the user id,
     * a fixed literal, the AppUtils.rc_null value, the user name, "CC", the nonce, the amount,
     * "Y", "1" and the AppUtils.rc_null value again. The reply goes to process8FT, which continues
     * to 8PA.
     */
    private void preparePayment(String nonce, String creditCardAmount) {

        String reqData = "";

        if (mProgressBar != null) {
            mProgressBar.hide();
        }

        nonceForMultiModalPayment = nonce;

        reqData += mPreferencesManager.getStringValue(AppUtils.USERID, "...") + separator;
        reqData += "Transitly" + separator;
        reqData += AppUtils.rc_null + separator;
        reqData += mPreferencesManager.getStringValue(AppUtils.USERNAME, "...") + separator;
        reqData += "CC" + separator;
        reqData += nonce + separator;
        // The amount is parsed and rejoined as a double, so "7.50" is sent as "7.5"; a non-numeric
        // amount throws here.
        reqData += Double.parseDouble(creditCardAmount) + separator;
        reqData += "Y" + separator;
        reqData += "1" + separator;
        reqData += AppUtils.rc_null;

        if (reqData.length() > 0) {
            TransferFunds8FT transferFunds8FT = new TransferFunds8FT();
            if (HomeScreen.sHomeScreen != null) {
                final boolean isNetworkAvailable = HomeScreen.sHomeScreen.networkChangeReceiver
                        .isNetworkAvailable(mActivity);
                if (isNetworkAvailable) {
                    if (mProgressBar != null) {
                        mProgressBar.hide();
                        mProgressBar.show();
                    }
                    AppUtils.executeAsyncTask(transferFunds8FT, reqData);
                }
            }
        }


    }


    private class GetAvailableFunds extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            final String payLoad = params[0];

            String result = "";
            try {
                String mUrl = mPreferencesManager.getStringValue(
                        AppUtils.resturi_QTIP, "")
                        + "8FA";
                final FormBody formBody = new FormBody.Builder()
                        .add("data", payLoad) // payload
                        .build();
                mLogHelper.Msg("rest request :: ", mUrl + " :: "
                        + payLoad);
                Response response = AppUtils.post(mUrl, formBody);
                if (response != null) {
                    result = response.body().string();
                }
                mLogHelper.Msg("rest response :: ", result);
            } catch (Exception aException) {
                aException.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            process8FA(result);
        }
    }

    /**
     * Posts the payload as form field "data" to the stored base URI plus "8BTC" and returns the
     * body text. It returns an empty string when there is no response or any exception is thrown,
     * so the handler sees an empty reply instead of an error. onPostExecute runs on the main
     * thread, hides the progress bar and passes the text to processPayload_8BTC.
     */
    private class GetClientTokenForBrainTree extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            final String payLoad = params[0];

            String result = "";
            try {
                String mUrl = mPreferencesManager.getStringValue(
                        AppUtils.resturi_QTIP, "")
                        + "8BTC";
                final FormBody formBody = new FormBody.Builder()
                        .add("data", payLoad) // payload
                        .build();
                mLogHelper.Msg("rest request :: ", mUrl + " :: "
                        + payLoad);
                // A null response leaves result empty, which processPayload_8BTC stores as the
                // AppUtils.rc_null value.
                Response response = AppUtils.post(mUrl, formBody);
                if (response != null) {
                    result = response.body().string();
                }
                mLogHelper.Msg("rest response :: ", result);
            } catch (Exception aException) {
                aException.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            if (mProgressBar != null) {
                mProgressBar.hide();
            }
            processPayload_8BTC(result);
        }
    }

    /**
     * Same request pattern against "8CTC", with the stored id as payload; the reply goes to
     * process8CTC after the progress bar is hidden.
     */
    private class GetClientTokenForBrainTreeTocken extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            final String payLoad = params[0];

            String result = "";
            try {
                String mUrl = mPreferencesManager.getStringValue(
                        AppUtils.resturi_QTIP, "")
                        + "8CTC";
                final FormBody formBody = new FormBody.Builder()
                        .add("data", payLoad) // payload
                        .build();
                mLogHelper.Msg("rest request :: ", mUrl + " :: "
                        + payLoad);
                Response response = AppUtils.post(mUrl, formBody);
                if (response != null) {
                    result = response.body().string();
                }
                // the response carries the client token, so it is not logged
            } catch (Exception aException) {
                aException.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            if (mProgressBar != null) {
                mProgressBar.hide();
            }
            process8CTC(result);
        }
    }

    /**
     * Same request pattern against "8CT"; the reply goes to process8CT after the progress bar is
     * hidden.
     */
    private class GetTokenForBrainTreeTocken extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            final String payLoad = params[0];

            String result = "";
            try {
                String mUrl = mPreferencesManager.getStringValue(
                        AppUtils.resturi_QTIP, "")
                        + "8CT";
                final FormBody formBody = new FormBody.Builder()
                        .add("data", payLoad) // payload
                        .build();
                mLogHelper.Msg("rest request :: ", mUrl + " :: "
                        + payLoad);
                Response response = AppUtils.post(mUrl, formBody);
                if (response != null) {
                    result = response.body().string();
                }
                // the response carries the client token, so it is not logged
            } catch (Exception aException) {
                aException.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            if (mProgressBar != null) {
                mProgressBar.hide();
            }
            process8CT(result);
        }
    }

    /**
     * Posts the 8PA payment payload; process8PA shows the outcome after the progress bar is
     * hidden, and an empty result counts as no connection.
     */
    private class ProcessPayment8PA extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            final String payLoad = params[0];

            String result = "";
            try {
                String mUrl = mPreferencesManager.getStringValue(
                        AppUtils.resturi_QTIP, "")
                        + "8PA";
                final FormBody formBody = new FormBody.Builder()
                        .add("data", payLoad) // payload
                        .build();
                mLogHelper.Msg("rest request :: ", mUrl + " :: "
                        + payLoad);
                Response response = AppUtils.post(mUrl, formBody);
                if (response != null) {
                    result = response.body().string();
                }
                mLogHelper.Msg("rest response :: ", result);
            } catch (Exception aException) {
                aException.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            if (mProgressBar != null) {
                mProgressBar.hide();
            }
            process8PA(result);
        }
    }

    /**
     * Posts the 8PAW payload for multi-leg trips; process8PAW shows the outcome after the progress
     * bar is hidden.
     */
    private class ProcessPayment8PAW extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            final String payLoad = params[0];

            String result = "";
            try {
                String mUrl = mPreferencesManager.getStringValue(
                        AppUtils.resturi_QTIP, "")
                        + "8PAW";
                final FormBody formBody = new FormBody.Builder()
                        .add("data", payLoad) // payload
                        .build();
                mLogHelper.Msg("rest request :: ", mUrl + " :: "
                        + payLoad);
                Response response = AppUtils.post(mUrl, formBody);
                if (response != null) {
                    result = response.body().string();
                }
                mLogHelper.Msg("rest response :: ", result);
            } catch (Exception aException) {
                aException.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            if (mProgressBar != null) {
                mProgressBar.hide();
            }
            process8PAW(result);
        }
    }

    /**
     * Posts the 8FT transfer request; process8FT continues to 8PA on an "Ok" reply.
     */
    private class TransferFunds8FT extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            final String payLoad = params[0];

            String result = "";
            try {
                String mUrl = mPreferencesManager.getStringValue(
                        AppUtils.resturi_QTIP, "")
                        + "8FT";
                final FormBody formBody = new FormBody.Builder()
                        .add("data", payLoad) // payload
                        .build();
                // the payload carries the payment nonce, so only the URL is logged
                mLogHelper.Msg("rest request :: ", mUrl);
                Response response = AppUtils.post(mUrl, formBody);
                if (response != null) {
                    result = response.body().string();
                }
                mLogHelper.Msg("rest response :: ", result);
            } catch (Exception aException) {
                aException.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            if (mProgressBar != null) {
                mProgressBar.hide();
            }
            process8FT(result);
        }
    }

    /**
     * Posts to "25FA" for the fund sources. It leaves the progress bar alone, and process25FA
     * builds the source list from the reply.
     */
    private class GetAvailableFundsSource extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            final String payLoad = params[0];

            String result = "";
            try {
                String mUrl = mPreferencesManager.getStringValue(
                        AppUtils.resturi_QTIP, "")
                        + "25FA";
                final FormBody formBody = new FormBody.Builder()
                        .add("data", payLoad) // payload
                        .build();
                mLogHelper.Msg("rest request :: ", mUrl + " :: "
                        + payLoad);
                Response response = AppUtils.post(mUrl, formBody);
                if (response != null) {
                    result = response.body().string();
                }
                mLogHelper.Msg("rest response :: ", result);
            } catch (Exception aException) {
                aException.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            process25FA(result);
        }
    }

    /**
     * Builds one radio button per fund source from the 25FA reply, then sets the checkboxes for a
     * zero balance. The first state charges the whole fare to the card until a source is picked.
     * An empty reply instead shows an error dialog whose OK leads home.
     */
    private void process25FA(String payload) {
        if (payload != null && payload.length() <= 0) {
            String errMsg = getString(R.string.could_not_process_request);
            showDialog(mActivity, errMsg);
            return;
        }

        final String response = payload;

        final String splData[] = response.split("~");

        if (splData.length > 1) {

            String messageList = splData[1];
            // Records after the first "~" are split on AppUtils.char15 and their fields on the
            // separator; each record needs at least three fields, with a number in the third.
            final String arrListData[] = messageList.split(AppUtils.char15);

            if (arrListData.length >= 1) {

                for (int i = 0; i < arrListData.length; i++) {
                    String arrData[] = arrListData[i].split(separator);
                    RadioButton rb = new RadioButton(mActivity);
                    // The label shows fields 1 and 2, e.g. fields "Wallet" and "12.50" show
                    // "Wallet: $12.50"; the whole record becomes the tag that callPayNow and the
                    // listener read.
                    rb.setText(arrData[1] + ": $" + arrData[2]);
                    rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    rb.setTag(arrListData[i]);
                    rprms = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                    double aFundBalance = Double.parseDouble(arrData[2]);
                    // Sources with a zero or negative balance are left out, so they cannot be
                    // selected.
                    if (aFundBalance > 0) {
                        rgRadioGroup.addView(rb, rprms);

                    }
                }

                // Replaces any earlier listener. A picked source sets availableFundsBalance to its
                // balance capped at the fare: with a fare of 20.00, a balance of 35.00 gives 20.00
                // and 12.50 gives 12.50. processCbPayViaAvailableFunds then redraws both boxes
                // from that value.
                rgRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        RadioButton rb = (RadioButton) group.findViewById(checkedId);

                        if (null != rb && rb.isChecked()) {

                            String rData = (String) rb.getTag();
                            String splData[] = rData.split(separator);

                            double dbBalace = Double.parseDouble(splData[2]);
                            if (dbBalace >= tripFare) {
                                availableFundsBalance = tripFare;
                                formattedAvailableFunds = "$" + String.format(Locale.US, "%.2f", availableFundsBalance);

                            } else if (dbBalace <= 0) {
                                availableFundsBalance = Double.parseDouble("0.00");
                                formattedAvailableFunds = "$" + String.format(Locale.US, "%.2f", availableFundsBalance);

                            } else if (dbBalace > 0 && dbBalace < tripFare) {
                                availableFundsBalance = Double.parseDouble(splData[2]);
                                formattedAvailableFunds = "$" + String.format(Locale.US, "%.2f", availableFundsBalance);
                            }

                            processCbPayViaAvailableFunds();

                        }
                    }
                });
            }
        }

        // Reset to zero after the list is built, so the no-balance branches below apply: the funds
        // box is disabled at "$0.00" and the card box takes the full fare, e.g. "$20.00".
        availableFundsBalance = Double.parseDouble("0.00");
        formattedAvailableFunds = "$" + String.format(Locale.US, "%.2f", availableFundsBalance);
        tvAvailableFundsValue.setText(formattedAvailableFunds);
        if (availableFundsBalance >= tripFare) {
            cbPayViaAvailableFunds.setEnabled(true);
            cbPayViaAvailableFunds.setChecked(true);
            cbPayViaAvailableFunds.setText(getString(R.string.txt_pay_with_sf) + " " + formattedFare);
        } else if (availableFundsBalance <= 0) {
            cbPayViaAvailableFunds.setEnabled(false);
            cbPayViaAvailableFunds.setChecked(false);
            cbPayViaAvailableFunds.setText(getString(R.string.txt_pay_with_sf) + " $0.00");
        } else if (availableFundsBalance > 0 && availableFundsBalance < tripFare) {
            cbPayViaAvailableFunds.setEnabled(true);
            cbPayViaAvailableFunds.setChecked(true);
            cbPayViaAvailableFunds.setText(getString(R.string.txt_pay_with_sf) + " " + formattedAvailableFunds);

        }

        if (availableFundsBalance >= tripFare) {
            cbPayViaCC.setEnabled(true);
            cbPayViaCC.setChecked(false);
            cbPayViaCC.setText(getString(R.string.txt_pay_with_cc) + " $0.00");
        } else if (availableFundsBalance <= 0) {
            cbPayViaAvailableFunds.setEnabled(false);
            cbPayViaAvailableFunds.setChecked(false);
            cbPayViaAvailableFunds.setText(getString(R.string.txt_pay_with_sf) + " " + formattedAvailableFunds);
            // The funds box stays non-clickable until a source is picked, because picking one runs
            // processCbPayViaAvailableFunds, which makes it clickable again.
            cbPayViaAvailableFunds.setClickable(false);
            double dbAvailableFundsBalance = availableFundsBalance;
            if (availableFundsBalance < 0) {
            }
            cbPayViaCC.setEnabled(true);
            cbPayViaCC.setChecked(true);
            cbPayViaCC.setText(getString(R.string.txt_pay_with_cc) + " " + formattedFare);
            // The card box stays locked and checked, so without a source the whole fare goes to
            // the card.
            cbPayViaCC.setClickable(false);
        } else if (availableFundsBalance > 0 && availableFundsBalance < tripFare) {
            remainingAmount = tripFare - availableFundsBalance;
            String formattedRemainingAmt = "$" + String.format(Locale.US, "%.2f", remainingAmount);
            cbPayViaAvailableFunds.setEnabled(true);
            cbPayViaAvailableFunds.setChecked(true);
            cbPayViaAvailableFunds.setText(getString(R.string.txt_pay_with_sf) + " " + formattedAvailableFunds);
            cbPayViaCC.setEnabled(true);
            cbPayViaCC.setChecked(true);
            cbPayViaCC.setText(getString(R.string.txt_pay_with_cc) + " " + formattedRemainingAmt);
            cbPayViaCC.setClickable(false);
        }
    }
}
