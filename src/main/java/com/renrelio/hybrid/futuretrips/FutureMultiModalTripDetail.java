/*
 * Shows the details of a trip made of several legs. It takes the parent TripItem from the fragment
 * arguments and fills the header views in iniView: dates, driver, payment status, mobility, rating
 * and notes. prepareMultiModalData then splits the parent's multimodal string into per-leg
 * TripItems, and loadMultiModalTripDetails inflates one row per leg while summing the leg fares
 * into totalFare. A leg can be cancelled through a confirmation dialog that runs CancelTrip in the
 * background; on success the leg is marked "C" and the rows are rebuilt. Ratings go out through
 * requestData with tag "7RF" and come back through onRequestSuccessful, while a payment result
 * from the drop-in activity becomes a funds-transfer request.
 */
package com.renrelio.hybrid.futuretrips;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRatingBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braintreepayments.api.dropin.DropInResult;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.SendFeedbackDialog;
import com.renrelio.hybrid.bookride.tasks.TransferFunds_8FT;
import com.renrelio.hybrid.futuretrips.objects.TripItem;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.Response;

/**
 * Fragment that also receives web results as a WebApiCallback; the fields below are bound by
 * ButterKnife in onCreateView and are null before that call.
 */
public class FutureMultiModalTripDetail extends BaseFragment implements WebApiCallback {
    /**
     * Request code that onActivityResult matches before it reads a drop-in payment result; it is a
     * mutable static, so any assignment elsewhere changes the match for every instance.
     */
    public static int REQUEST_CODE = 301;
    @BindView(R.id.ivBookTripOnCall)
    CircularImageView ivBookTripOnCall;
    @BindView(R.id.tvFare)
    TextView tvFare;
    @BindView(R.id.tvPaymentStatus)
    TextView tvPaymentStatus;
    @BindView(R.id.tvTravelDate)
    TextView tvTravelDate;
    @BindView(R.id.tvProviderName)
    TextView tvProviderName;
    @BindView(R.id.tvNotesLabel)
    TextView tvNotesLabel;
    @BindView(R.id.tvNotes)
    TextView tvNotes;
    @BindView(R.id.tvMobility)
    TextView tvMobility;
    @BindView(R.id.tvDriverName)
    TextView tvDriverName;
    @BindView(R.id.tvDriverTrips)
    TextView tvDriverTrips;
    @BindView(R.id.tvProviderTrips)
    TextView tvProviderTrips;
    @BindView(R.id.tvTravelDays)
    TextView tvTravelDays;

    @BindView(R.id.fragment_title)
    TextView tvFragmentTitle;
    @BindView(R.id.fragment_index)
    TextView tvFragmentIndex;
    @BindView(R.id.llTripData)
    LinearLayout llMultiModalContainer;
    @BindView(R.id.rlMobilityLabel)
    RelativeLayout rlMobilityLabel;
    @BindView(R.id.rlMobility)
    RelativeLayout rlMobility;
    @BindView(R.id.rlRating)
    RelativeLayout rlRating;
    @BindView(R.id.rlTripDriver)
    RelativeLayout rlDriverDetail;
    @BindView(R.id.ratingBar)
    AppCompatRatingBar ratingBar;
    @BindView(R.id.rlNotes)
    RelativeLayout rlNotes;
    @BindView(R.id.rlNotesLabel)
    RelativeLayout rlNotesLabel;
    @BindView(R.id.btPayNow)
    Button btPayNow;
    @BindView(R.id.ibQRCode)
    ImageButton ibQRCode;
    @BindView(R.id.btEdit)
    TextView btEdit;
    @BindView(R.id.btAddMobility)
    FloatingActionButton btAddMobility;


    /**
     * Field separator used to join the payment payload in preparePayment.
     */
    String separator = AppUtils.char14;
    private BaseActivity mActivity;
    /**
     * Parent trip read from the "tripItem" argument; iniView and prepareMultiModalData dereference
     * it without a null check, so the fragment needs that argument.
     */
    private TripItem mTripItem;
    private WebApiLookup mWebApiLookup;
    private PreferencesManager mPreferencesManager;
    private LogHelper mLogHelper;
    /**
     * Rating and comments from the last setRating call, kept until the "7RF" response so
     * process7RF can copy them onto mTripItem and the rating bar.
     */
    private int mRating;
    private String mComments;
    private String rcNull = AppUtils.rc_null;
    /**
     * Legs parsed from the parent trip; it stays null when the parent has no multimodal data, and
     * CancelTrip walks it after a successful cancel.
     */
    ArrayList<TripItem> multiModalTrips;
    /**
     * Filtered, localised notes built by processNotes; an empty string hides both notes rows.
     */
    String notesText = "";
    /**
     * Running sum of leg fares, reset and rebuilt on every loadMultiModalTripDetails call.
     */
    double totalFare = 0.0;

    /**
     * Factory that attaches the caller's bundle as arguments; the bundle should hold a
     * serialisable TripItem under "tripItem".
     */
    public static FutureMultiModalTripDetail newInstance(Bundle bundle) {
        FutureMultiModalTripDetail fragment = new FutureMultiModalTripDetail();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(
                R.layout.fragment_future_multimodal_trip_detail, null);
        // Without arguments mTripItem keeps its previous value, which is null on a new instance.
        if (getArguments() != null) {
            mTripItem = (TripItem) getArguments().getSerializable(
                    "tripItem");
        }
        // Binding must happen before iniView, because every view field it touches is injected
        // here.
        ButterKnife.bind(this, rootView);
        setRequireActionBar(true);
        mWebApiLookup = WebApiLookup.getInstance();
        // The lookup is obtained through getInstance, and this fragment registers itself as its
        // callback so web results reach onRequestSuccessful.
        mWebApiLookup.setWebApiCallback(this);
        mActivity = (BaseActivity) getActivity();
        mPreferencesManager = PreferencesManager.getInstance(mActivity);
        mLogHelper = LogHelper.getInstance(mActivity);
        tvFragmentTitle.setText(R.string.trip_details);
        // The index label is fixed text, not computed from any list.
        tvFragmentIndex.setText("2/2");

        // iniView must run before prepareMultiModalData: the row builder reads the payment status
        // text set here to decide whether to rewrite it with the total.
        iniView();

        prepareMultiModalData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void iniView() {
        // A trip id containing "R" is read as recurring. Its soDetails holds "start,end|days" and
        // more, so "S,E|D" yields a date range "S-E" and a days line "D".
        if (mTripItem.getTripId().contains("R")) {
            // soDetails: startDate,endDate|recurrenceDays|...
            String soDetail = mTripItem.getSoDetails();
            // The pipe is escaped because split takes a regex and a bare "|" would match the empty
            // string; fewer than two pipe-separated parts throws ArrayIndexOutOfBoundsException.
            String sDateTime = soDetail.split("\\|")[0];
            String sRecurrenceDays = soDetail.split("\\|")[1];


            String sStartDate = sDateTime.split(",")[0];
            String sEndDate = sDateTime.split(",")[1];

            sStartDate = AppUtils.convertDateToDMMM(sStartDate);
            sEndDate = AppUtils.convertDateToDMMM(sEndDate);

            tvTravelDate.setText(sStartDate + "-" + sEndDate);
            tvTravelDays.setText(sRecurrenceDays);
            tvTravelDays.setVisibility(View.VISIBLE);
        } else {
            tvTravelDate.setText(AppUtils.convertDateToEMMM(mTripItem
                    .getTravelDate()));

            tvTravelDays.setVisibility(View.GONE);
        }
        // The provider line is fixed text with a leading HTML break, since the legs can have
        // different providers.
        tvProviderName.setText(Html.fromHtml("<br><b>Multiple</b>"));
        tvProviderName.setTextSize(18.0f);

        // Notes are processed only when they are present, non-empty and not the null marker;
        // otherwise notesText stays "" and the notes rows are hidden further down.
        if (mTripItem.getNotes() != null && mTripItem.getNotes().length() > 0
                && !mTripItem.getNotes().equalsIgnoreCase(AppUtils.rc_null)) {
            notesText = processNotes(mTripItem.getNotes());
        }

        String operRydeId = mTripItem.getRydelogTripId();
        // Driver label priority: a real driver id shows the driver name (or the id), then a
        // provider name containing either of two specific strings is shown instead; failing both,
        // the block is hidden when there is no operator trip id or the travel date is not today.
        if (mTripItem.getDriverId() != null && mTripItem.getDriverId().length() > 0 && !mTripItem.getDriverId().equalsIgnoreCase("...")) {
            if (mTripItem.getDriverName() != null && mTripItem.getDriverId().length() > 0) {
                tvDriverName.setText(mTripItem.getDriverName());
            } else {
                tvDriverName.setText(mTripItem.getDriverId());
            }
        } else if (mTripItem.getProviderName() != null && (mTripItem.getProviderName().contains("Lyft") || mTripItem.getProviderName().contains("Uber"))) {
            tvDriverName.setText(mTripItem.getProviderName());
        } else if (operRydeId == null || operRydeId.length() <= 0 || operRydeId.equalsIgnoreCase(AppUtils.rc_null) || !AppUtils.isToday(mTripItem.getTravelDate())) {
            rlDriverDetail.setVisibility(View.GONE);
        }

        btAddMobility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showAlertDialog(mActivity, getResources().getString(R.string.coming_soon));
            }
        });

        btEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showAlertDialog(mActivity, getResources().getString(R.string.coming_soon));
            }
        });

        if (mTripItem.getOperatorPhone() == null || mTripItem.getOperatorPhone().equalsIgnoreCase("...")) {
            ivBookTripOnCall.setVisibility(View.GONE);
        } else {
            ivBookTripOnCall.setVisibility(View.VISIBLE);
        }
        ivBookTripOnCall.setVisibility(View.GONE);
        // ACTION_DIAL opens the dialer prefilled with "tel:" plus the operator phone; the user
        // still has to place the call.
        ivBookTripOnCall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mTripItem.getOperatorPhone()));
                mActivity.startActivity(intent);
            }

        });

        // The status starts as unpaid with a leading space. A payUpFront of "n" turns it into
        // pay-on-board, and any collected fare above zero turns it into PAID, before the block
        // below may replace it again.
        String paymentFlag = " " + getString(R.string.txt_UNPAID);
        if (mTripItem.getPayUpFront()
                .equalsIgnoreCase("n")) {
            paymentFlag = getString(R.string.txt_Pay_on_Board);
        }
        // Double.parseDouble throws on a non-numeric collectedFare, and nothing catches that here.
        // The inner block treats a null collectedFare as nothing collected yet.
        if (mTripItem.getCollectedFare() != null
                && Double.parseDouble(mTripItem.getCollectedFare()) > 0) {
            paymentFlag = getString(R.string.txt_PAID);
        }
        // The online-payment branch applies when payUpFront is "Y" (case-insensitive), an operator
        // id is set and not the null marker, and the disposition is "t".
        if (mTripItem.getPayUpFront()
                .equalsIgnoreCase("Y")
                && mTripItem.getOperId() != null
                && !mTripItem.getOperId().equalsIgnoreCase(
                AppUtils.rc_null)
                && mTripItem.getDisposition().equalsIgnoreCase(
                "t")
                && mTripItem.getPayUpFront().equalsIgnoreCase("y")) {
            // Online payment with nothing collected shows the Pay Now button and hides the status
            // text. For example, collectedFare "0" gives 0 <= 0, so the button appears.
            if (mTripItem.getOperOnlinePayment()
                    .equalsIgnoreCase("y")
                    && (mTripItem.getCollectedFare() == null
                    || Double.parseDouble(mTripItem.getCollectedFare()) <= 0)) {
                btPayNow.setVisibility(View.VISIBLE);
                tvPaymentStatus.setVisibility(View.GONE);
                ibQRCode.setVisibility(View.GONE);
            } else if (mTripItem.getOperOnlinePayment()
                    .equalsIgnoreCase("y")
                    && Double.parseDouble(mTripItem.getCollectedFare()) > 0) {
                // With collectedFare "12.5" the flag becomes "PAID($12.5)";
                // loadMultiModalTripDetails later sees "PAID" and rewrites it with the two-decimal
                // leg total.
                paymentFlag = "PAID($"
                        + mTripItem.getCollectedFare()
                        + ")";
                ibQRCode.setVisibility(View.VISIBLE);
            } else {
                ibQRCode.setVisibility(View.GONE);
                // Operators without online payment get a pay-later label in place of any earlier
                // flag.
                paymentFlag = "PAY LATER";
            }
        }
        if (mTripItem.getTripId().contains("R")) {
            ibQRCode.setVisibility(View.GONE);
        }
        ibQRCode.setVisibility(View.GONE);

        mTripItem.getDisposition().equalsIgnoreCase("C");
        // The text set here is what loadMultiModalTripDetails inspects, so later edits to
        // paymentFlag must keep the PAID and UNPAID wording consistent.
        tvPaymentStatus.setText(paymentFlag);

        // Mobility rows appear only for a non-empty value that is not the null marker.
        if (mTripItem.getMobilities() != null
                && mTripItem.getMobilities().length() > 0
                && !mTripItem.getMobilities().equalsIgnoreCase(
                AppUtils.rc_null)) {
            rlMobility.setVisibility(View.VISIBLE);
            rlMobilityLabel.setVisibility(View.VISIBLE);
            tvMobility.setText(mTripItem.getMobilities());
        } else {
            rlMobility.setVisibility(View.GONE);
            rlMobilityLabel.setVisibility(View.GONE);
        }

        // Integer.parseInt rejects a value such as "4.5"; the exception is caught and the bar
        // keeps its current rating.
        try {
            if (mTripItem.getRating() != null)
                ratingBar.setRating(Integer.parseInt(mTripItem.getRating()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Show Rating Dialog
        rlRating.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Starts from the full notes; when they hold several "<br>" segments it keeps the
                // last one containing "Consumer Feedback", or "" if none does.
                String mNotes = mTripItem.getNotes();
                if (mNotes != null && mNotes.split("<br>").length > 1) {

                    String arrNotes[] = mNotes.split("<br>");
                    mNotes = "";
                    for (int i = 0; i < arrNotes.length; i++) {
                        if (arrNotes[i].contains("Consumer Feedback")) {
                            mNotes = arrNotes[i];
                        }
                    }
                }

                // A usable segment loses its "Consumer Feedback:" prefix, so "Consumer Feedback:
                // good" becomes " good"; an empty or placeholder segment becomes "...".
                if (mNotes != null && mNotes.length() > 0
                        && !mNotes.equalsIgnoreCase("Consumer Feedback: ...")) {
                    mNotes = mNotes.replace("Consumer Feedback:", "");
                } else {
                    mNotes = "...";
                }
                // Payload for the feedback dialog: group id, current rating and the feedback text,
                // joined with char14.
                String mConsumerFeedback = mTripItem.getGroupId() + AppUtils.char14 + mTripItem.getRating()
                        + AppUtils.char14 + mNotes;
                SendFeedbackDialog feedbackDialog = new SendFeedbackDialog(
                        mActivity);
                feedbackDialog.getDialog(mConsumerFeedback);
            }

        });
        // Empty notesText hides both the notes value and its label.
        if (notesText.length() > 0) {
            tvNotes.setText(notesText);
            rlNotes.setVisibility(View.VISIBLE);
            rlNotesLabel.setVisibility(View.VISIBLE);
        } else {
            rlNotes.setVisibility(View.GONE);
            rlNotesLabel.setVisibility(View.GONE);
        }


        // The "0 Trips" comparison matches the text built by appending " Trips" to a count, so a
        // zero count hides the line.
        if (mTripItem.getDriverTakenTrips() != null && !mTripItem.getDriverTakenTrips().equalsIgnoreCase("0 Trips"))
            tvDriverTrips.setText(mTripItem.getDriverTakenTrips());
        else
            tvDriverTrips.setVisibility(View.GONE);

        if (mTripItem.getVendorTakenTrips() != null && !mTripItem.getVendorTakenTrips().equalsIgnoreCase("0 Trips"))
            tvProviderTrips.setText(mTripItem.getVendorTakenTrips());
        else
            tvProviderTrips.setVisibility(View.GONE);
    }

    /**
     * Rebuilds one row per leg from multiModalTrips, recomputes totalFare over every leg and
     * refreshes the fare and paid labels. It is called after parsing and again after a cancel.
     */
    private void loadMultiModalTripDetails() {
        // Clearing first lets a rebuild after a cancel replace the rows rather than append a
        // second copy.
        llMultiModalContainer.removeAllViews();
        // Reset so that repeated calls do not add the fares twice.
        totalFare = 0.0;
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        for (int x = 0; x < multiModalTrips.size(); x++) {

            TripItem tripItem = multiModalTrips.get(x);
            View view = inflater.inflate(R.layout.layout_multimodal_detail_item, null);
            TextView tvPuTimeText = (TextView) view.findViewById(R.id.tvPuTime);
            TextView tvDoTimeText = (TextView) view.findViewById(R.id.tvDoTime);
            TextView tvPuAddressText = (TextView) view.findViewById(R.id.tvPuAddress);
            TextView tvTransportModeTimeText = (TextView) view.findViewById(R.id.tvTransportModeTime);
            TextView tvDoAddressText = (TextView) view.findViewById(R.id.tvDoAddress);
            Button btBookRidePass = (Button) view.findViewById(R.id.btBookRidePass);
            TextView tvProviderFare = view.findViewById(R.id.tvProviderFare);

            tvPuTimeText.setText(tripItem.getPuTime());
            tvDoTimeText.setText(tripItem.getDoTime());
            tvPuAddressText.setText(tripItem.getPuAddress());


            String leaveTime = tripItem.getPuTime();
            // Pickup time and current time are both turned into minutes of the day, so 10:15 gives
            // 615 and compares directly with the current minute count.
            int itime = AppUtils.convertHoursTimeinMinutes(leaveTime);
            int currentTime = Integer.parseInt(AppUtils.getCurrentTimeinMinutes());

            // For today the button shows only if pickup has not passed; on other days it depends
            // on isTripPastDated for the parent trip's date. The disposition check below sets
            // visibility again.
            if (AppUtils.isToday(tripItem.getTravelDate())) {
                if (itime >= currentTime) {
                    btBookRidePass.setVisibility(View.VISIBLE);
                } else {
                    btBookRidePass.setVisibility(View.INVISIBLE);
                }
            } else {
                if (AppUtils.isTripPastDated(mTripItem.getTravelDate())) {
                    btBookRidePass.setVisibility(View.VISIBLE);
                } else {
                    btBookRidePass.setVisibility(View.INVISIBLE);
                }
            }

            // Mark canceled legs
            if (tripItem.getDisposition().equalsIgnoreCase("C")) {
                // Cancelled legs lose the button and render the provider name with a bold CANCELED
                // marker through Html.fromHtml.
                btBookRidePass.setVisibility(View.GONE);
                String transportString = tripItem.getProviderName() + "\n<b>CANCELED</b>";
                tvTransportModeTimeText.setText(Html.fromHtml(transportString));
            } else {
                tvTransportModeTimeText.setText(tripItem.getProviderName());
                btBookRidePass.setVisibility(View.VISIBLE);
            }

            // Ticketed legs never show the button, whatever the earlier checks decided.
            if (tripItem.getIsTicket() != null && tripItem.getIsTicket().equalsIgnoreCase("Y")) {
                btBookRidePass.setVisibility(View.GONE);
            }
            // A tap does nothing unless the shared HomeScreen instance exists and reports a
            // network connection; then it opens the cancel confirmation for this leg.
            btBookRidePass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (HomeScreen.sHomeScreen != null) {
                        if (HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {
                            showCancelConfirmation(tripItem);
                        }
                    }
                }

            });
            // Each leg shows its own fare in brackets, and the same string is parsed into the
            // total. A non-numeric fare throws NumberFormatException here, outside any catch.
            tvProviderFare.setText("($" + tripItem.getTripFare() + ")");
            totalFare = totalFare + Double.parseDouble(tripItem.getTripFare());
            tvDoAddressText.setText(tripItem.getDoAddress());

            llMultiModalContainer.addView(view);
        }
        try {
            // Locale.US keeps a dot as the decimal mark. Leg fares "5" and "7.25" give totalFare
            // 12.25, shown as "$12.25".
            tvFare.setText("$" + String.format(Locale.US, "%.2f", totalFare));
            // "UNPAID" also contains "PAID", so the unpaid label is excluded explicitly.
            if (tvPaymentStatus.getText().toString().contains("PAID")
                    && !tvPaymentStatus.getText().toString().contains(getString(R.string.txt_UNPAID))) {
                // A paid status is replaced with the summed leg total, so "PAID($12.5)" becomes
                // "PAID($12.25)" for the legs above.
                tvPaymentStatus.setText("PAID($" + String.format(Locale.US, "%.2f", totalFare) + ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Parses the parent's multimodal string: records are split on char15 and each record is split
     * on char14 into positional fields, each mapped to a TripItem setter by index.
     */
    private void prepareMultiModalData() {
        // With no data, multiModalTrips stays null and no rows are built.
        if (mTripItem.getMultiModalData() != null && mTripItem.getMultiModalData().length() > 0) {
            multiModalTrips = new ArrayList<>();

            String[] multimodalRecords = mTripItem.getMultiModalData().split(AppUtils.char15);

            for (String strTrip : multimodalRecords) {
                TripItem tripItem = new TripItem();
                // String.split drops trailing empty fields, so a short record simply leaves the
                // later setters uncalled and those TripItem fields keep their defaults.
                String consumerProfile[] = strTrip.split(AppUtils.char14);
                // The loop visits indexes in ascending order, so a later index can override an
                // earlier one regardless of where its case sits in the switch.
                for (int i = 0; i < consumerProfile.length; i++) {
                    switch (i) {
                        case 0:
                            tripItem.setTravelDate(consumerProfile[i]);
                            break;
                        case 1:
                            tripItem.setPuTime(consumerProfile[i]);
                            break;
                        case 29:
                            tripItem.setTripType(consumerProfile[i]);
                            break;
                        case 13:
                            tripItem.setTripId(consumerProfile[i]);
                            break;
                        case 17:
                            tripItem.setDisposition(consumerProfile[i]);
                            break;
                        case 47:
                            tripItem.setIsTicket(consumerProfile[i]);
                            break;
                        case 2:
                            tripItem.setPuAddress(consumerProfile[i]);
                            break;
                        case 22:
                            tripItem.setDoTime(consumerProfile[i]);
                            break;
                        case 5:
                            tripItem.setTripFare(consumerProfile[i]);
                            break;
                        case 14:
                            tripItem.setDriverId(consumerProfile[i]);
                            break;
                        case 36:
                            // An empty driver-name field is replaced by the localised not-assigned
                            // text.
                            tripItem.setDriverName(consumerProfile[i] != null && consumerProfile[i].length() > 0 ? consumerProfile[i] :
                                    getString(R.string.driver_not_assign));
                            break;
                        case 24:
                            tripItem.setMobilities(consumerProfile[i]);
                            break;
                        case 3:
                            tripItem.setDoAddress(consumerProfile[i]);
                            break;
                        case 34:
                            tripItem.setDriverSupplierId(consumerProfile[i]);
                            break;
                        case 43:
                            // The " Trips" suffix is added here; the same wording is what iniView
                            // compares against "0 Trips".
                            tripItem.setVendorTakenTrips(consumerProfile[i] + " Trips");
                            break;
                        case 44:
                            tripItem.setDriverTakenTrips(consumerProfile[i] + " Trips");
                            break;
                        case 45:
                            tripItem.setRydelogTripId(consumerProfile[i]);
                            break;
                        case 46:
                            tripItem.setGroupId(consumerProfile[i]);
                            break;
                        case 20:
                            tripItem.setNotes(consumerProfile[i]);
                            break;
                        case 21:
                            tripItem.setCommunity(consumerProfile[i]);
                            break;
                        case 9:
                            tripItem.setPaymentFlag((consumerProfile[i]));
                            break;
                        case 8:
                            tripItem.setProviderName(consumerProfile[i]);
                            break;
                        case 35:
                            // Index 35 is visited after index 8, so a non-empty value here
                            // replaces the provider name from index 8; an empty one keeps it.
                            if (consumerProfile[i] != null && consumerProfile[i].length() > 0)
                                tripItem.setProviderName(consumerProfile[i]);
                            break;
                        case 40:
                            tripItem.setRating(consumerProfile[i]);
                            break;
                        case 30:
                            tripItem.setPayUpFront((consumerProfile[i]));
                            break;
                        case 31:
                            tripItem.setOperatorPhone(consumerProfile[i]);
                            break;
                        case 32:
                            tripItem.setPuLatLng(consumerProfile[i]);
                            break;
                        case 33:
                            tripItem.setDoLatLng(consumerProfile[i]);
                            break;
                        case 10:
                            tripItem.setEstOperId(consumerProfile[i]);
                            break;
                        case 11:
                            tripItem.setOperId(consumerProfile[i]);
                            break;
                        case 15:
                            tripItem.setOperOnlinePayment(consumerProfile[i]);
                            break;
                        case 12:
                            tripItem.setCollectedFare(consumerProfile[i]);
                            break;
                        case 42:
                            tripItem.setLyftTrackingUrl(consumerProfile[i]);
                            break;
                        case 41:
                            tripItem.setRideStatus(consumerProfile[i]);
                            break;
                        case 25:
                            tripItem.setSoDetails(consumerProfile[i]);
                            break;
                    }
                }
                // Keeps the raw record on the leg so its full field list stays available.
                tripItem.setMultiModalData(strTrip);
                multiModalTrips.add(tripItem);
            }
            // Rows are built only after every record is parsed.
            loadMultiModalTripDetails();
        }
    }


    /**
     * Static helper for a non-cancelable dialog; a null context returns at once. OK removes the
     * current fragment and loads about:blank through the shared HomeScreen instance, and
     * exceptions while building the dialog are printed and swallowed.
     */
    public static void showDialog(Context c, String message) {
        if (c == null) {
            return;
        }
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(c);
            builder.setTitle(R.string.app_name)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    HomeScreen.sHomeScreen.removeCurrentFragment();
                                    HomeScreen.sHomeScreen.loadWebViewWithUrl("about:blank");
                                }
                            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ButterKnife binds this to the QR button; it asks the activity to load the "qrcode" fragment
     * with the parent trip id under "tripId".
     */
    @OnClick(R.id.ibQRCode)
    public void showQRCode() {
        Bundle bundle = new Bundle();
        bundle.putString("tripId", mTripItem.getTripId());
        mActivity.loadFragment(bundle, "qrcode");
    }

    /**
     * Confirms cancelling one leg. A same-day leg whose pickup minute is already past gets a
     * cannot-cancel alert, and any other leg gets a yes/no dialog whose yes starts CancelTrip.
     */
    private void showCancelConfirmation(final TripItem legTripItem) {


        String leaveTime = legTripItem.getPuTime();
        int itime = AppUtils.convertHoursTimeinMinutes(leaveTime);
        int currentTime = Integer.parseInt(AppUtils.getCurrentTimeinMinutes());
        // For example, pickup 600 minutes against current 615 on today's date shows the alert and
        // returns without a dialog.
        if (AppUtils.isToday(legTripItem.getTravelDate())) {
            if (itime < currentTime) {
                AppUtils.showAlertDialog(mActivity, mActivity.getString(R.string.txt_trip_cant_cancel));
                return;
            }
        }

        // Both the same-day and later-day paths use the same string resource for the message.
        String Msg = this.mActivity.getString(R.string.are_you_sure_cancel_sameday_trip);
        if (!AppUtils.isToday(legTripItem.getTravelDate())) {
            Msg = this.mActivity.getString(R.string.are_you_sure_cancel_sameday_trip);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.mActivity);
        builder.setTitle(R.string.app_name).setMessage(Msg).setCancelable(false)
                .setNegativeButton(R.string.no_keep,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                .setPositiveButton(R.string.yes_cancel,
                        new DialogInterface.OnClickListener() {
                            // CancelTrip reads nothing from its varargs, so an empty array is
                            // passed.
                            public void onClick(DialogInterface dialog, int id) {
                                String[] params = new String[]{};
                                AppUtils.executeAsyncTask(new CancelTrip(legTripItem), params);
                            }
                        });
        builder.show();
    }

    /**
     * Background request that cancels one leg; doInBackground posts the request and onPostExecute
     * updates the rows and tells the user the outcome.
     */
    private class CancelTrip extends AsyncTask<String, String, String> {
        private TripItem mLegTripItem;

        public CancelTrip(TripItem legTripItem) {
            this.mLegTripItem = legTripItem;
        }

        @Override
        protected String doInBackground(String... strings) {

            // Stays "" when the post fails or returns no response, which onPostExecute treats as a
            // failure.
            String responseString = "";
            String data = mLegTripItem.getTripId();
            String baseURL = null;
            try {
                // Trip ids without "R" get a payload of trip id, "1", user id and language joined
                // with char14, sent to the stored QTIP base URI plus "13P"; an empty stored
                // language falls back to "EN".
                if (!mLegTripItem.getTripId().contains("R")) {
                    String userid = mPreferencesManager.getStringValue(AppUtils.USERID, "");
                    String defaultLanguage = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "");
                    if (defaultLanguage.length() <= 0) {
                        defaultLanguage = "EN";
                    }
                    data = mLegTripItem.getTripId() + AppUtils.char14 + "1" + AppUtils.char14 + userid + AppUtils.char14 + defaultLanguage;
                    baseURL = mPreferencesManager.
                            getStringValue(AppUtils.resturi_QTIP, "") + "13P";
                }

                // Logs the URL and payload before the call and the raw reply after it, through
                // LogHelper.
                mLogHelper.Msg("rest request", baseURL + data);
                Response response = AppUtils.post(baseURL, new FormBody.Builder().add("data", data).build());
                if (response != null) {
                    // The OkHttp response body is read here; any exception during the post or read
                    // is printed and the empty default is returned.
                    responseString = response.body().string();
                }
                mLogHelper.Msg("rest response", responseString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The reply is split on "~" and the second part is compared, ignoring case, with the
            // ok string resource. An empty reply gives a single element and falls through to the
            // failure alert.
            String[] resp = result.split("~");

            if (resp.length > 1 && resp[1].equalsIgnoreCase(mActivity.getString(R.string.ok))) {

                // Every leg with a matching trip id is marked "C" before the rebuild, which then
                // renders those rows as cancelled; their fares still count toward totalFare.
                for (int i = 0; i < multiModalTrips.size(); i++) {
                    if (multiModalTrips.get(i).getTripId().equalsIgnoreCase(mLegTripItem.getTripId())) {
                        multiModalTrips.get(i).setDisposition("C");
                    }
                }
                loadMultiModalTripDetails();

                // Notify user
                AlertDialog.Builder builder1 = new AlertDialog.Builder(mActivity);
                // The success message names the cancelled leg's trip id in square brackets.
                builder1.setTitle(R.string.app_name).setMessage(mActivity.getString(R.string.txt_trip) + " [" + mLegTripItem.getTripId() + "] " + mActivity.getString(R.string.txt_trip_cancel_sucess)).setCancelable(false)
                        .setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }

                                });
                builder1.show();
            } else {
                AppUtils.showAlertDialog(mActivity, getString(R.string.txt_trip_cant_cancel_thistime));
            }
        }
    }

    /**
     * Stores the values for process7RF, then sends group id, "RM", rating and comments joined with
     * char14 under tag "7RF". A rating of 4 with comments "ok" sends group id, "RM", "4" and "ok".
     */
    public void setRating(int rating, String comments) {
        mRating = rating;
        mComments = comments;
        String data = mTripItem.getGroupId() + AppUtils.char14 + "RM" + AppUtils.char14
                + rating + AppUtils.char14 + comments;
        requestData("7RF", data);
    }

    /**
     * Handles only REQUEST_CODE: OK extracts the drop-in nonce and starts a payment, cancel does
     * nothing, and any other result shows the error message carried in the extras.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The nonce is paired with the parent trip's fare, not with the summed leg total.
                DropInResult result = data.getParcelableExtra("com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT");
                // send the payment method nonce to the server
                String nonce = result.getPaymentMethodNonce().getNonce().toString();
                preparePayment(nonce, mTripItem.getTripFare());
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // the user canceled
            } else {
                // an exception may be available in the result
                Exception error = (Exception) data.getSerializableExtra("com.braintreepayments.api.dropin.EXTRA_ERROR");
                AppUtils.showAlertDialog(mActivity, error.getMessage());
            }
        }
    }

    /**
     * Builds a nine-field payload joined by separator: user id, a fixed operator name, the
     * null-marker transaction id, user name, "CC", nonce, fare, "Y" and "1". The fare goes through
     * Double.parseDouble, so "10" is sent as "10.0", and a non-numeric fare throws here.
     */
    private void preparePayment(String nonce, String tripFare) {
        String userId = mPreferencesManager.getStringValue(AppUtils.USERID, "...");
        String operatorName = "RenreLio";
        String transactionId = AppUtils.rc_null;
        String userName = mPreferencesManager.getStringValue(AppUtils.USERNAME, "...");

        String data = userId + separator + operatorName + separator +
                transactionId + separator + userName + separator + "CC" + separator + nonce +
                separator + Double.parseDouble(tripFare) + separator + "Y" + separator + "1";

        if (data.length() > 0) {
            // The payload goes to TransferFunds_8FT with the flag set to true.
            new TransferFunds_8FT(mActivity).requestData(data, true);
        }
    }

    /**
     * After the base class handles the result, only tag "7RF" gets local handling; any other tag
     * is ignored here.
     */
    @Override
    public void onRequestSuccessful(String tag, String response) {
        super.onRequestSuccessful(tag, response);
        switch (tag) {
            case "7RF":
                process7RF(response);
                break;
        }
    }

    /**
     * Success needs exactly two "~"-separated parts with the second matching the ok string. It
     * then stores the rating and comments on the parent trip and updates the bar; any other reply,
     * including an empty one, shows the failure alert.
     */
    private void process7RF(String response) {
        if (response.length() > 0) {
            String[] resp = response.split("~");
            if (resp.length == 2 && resp[1].equalsIgnoreCase(getString(R.string.ok))) {
                AppUtils.showAlertDialog(mActivity, getString(R.string.txt_feedback_submitted));
                mTripItem.setRating(String.valueOf(mRating));
                mTripItem.setNotes(mComments);
                ratingBar.setRating(mRating);
                return;
            }
        }
        AppUtils.showAlertDialog(mActivity, getString(R.string.txt_cant_feedback_submitted));
    }

    /**
     * Turns "<br>"-separated "label: value" notes into newline-separated lines, swapping known
     * labels for localised text and dropping empty, placeholder and id lines. The checks differ by
     * whether the parent has an operator trip id.
     */
    private String processNotes(String notes) {
        String txtNotes = "";
        String arrNotes[] = notes.split("<br>");
        // The loop body is the single try statement below, so an exception skips only the current
        // segment.
        for (int i = 0; i < arrNotes.length; i++)

            try {
                // Segments without a colon cannot carry a label and value and are skipped.
                if (!arrNotes[i].contains(":")) {
                    continue;
                }
                // With an operator trip id present, the id line is kept and relabelled; without
                // one, the other branch drops that line up front.
                if (mTripItem.getRydelogTripId() != null && mTripItem.getRydelogTripId().length() > 0 && !mTripItem.getRydelogTripId().equalsIgnoreCase(rcNull)) {
                    // Only the text between the first and second colon is checked: "Travel Time:
                    // 1:30" yields "1". A bare "Note:" splits to one element, throws on index 1
                    // and is skipped by the catch.
                    if (arrNotes[i].split(":")[1].trim().length() > 0 && !arrNotes[i].split(":")[1].trim().equalsIgnoreCase("...") && !arrNotes[i].split(":")[1].trim().equalsIgnoreCase("... (TEST)")) {
                        String txtRecord = arrNotes[i];
                        // Each known English label is replaced by its string resource; the rest of
                        // the segment stays unchanged.
                        if (txtRecord.contains("Travel Time")) {
                            txtRecord = txtRecord.replace("Travel Time", getString(R.string.txt_Travel_Time));
                        }

                        if (txtRecord.contains("Distance")) {
                            txtRecord = txtRecord.replace("Distance", getString(R.string.txt_Distance));
                        }

                        if (txtRecord.contains("Total Ride Fare")) {
                            txtRecord = txtRecord.replace("Total Ride Fare", getString(R.string.txt_Total_Ride_Fare));
                        }

                        if (txtRecord.contains("Pickup Address")) {
                            txtRecord = txtRecord.replace("Pickup Address", getString(R.string.txt_Pickup_Address));
                        }

                        if (txtRecord.contains("Dropoff Address")) {
                            txtRecord = txtRecord.replace("Dropoff Address", getString(R.string.txt_Drop_Off_Address));
                        }

                        if (txtRecord.contains("Consumer RydeLog TripId")) {
                            txtRecord = txtRecord.replace("Consumer RydeLog TripId", getString(R.string.txt_Consumer_RydeLog_TripId));
                            // An id line still holding the null marker is blanked so the length
                            // check below drops it.
                            if (txtRecord.contains(AppUtils.rc_null)) {
                                txtRecord = "";
                            }
                        }

                        // The label is read again after the replacements, and lines labelled
                        // "Consumer RideId" are left out.
                        if (txtRecord.length() > 0 && !txtRecord.split(":")[0].trim().equalsIgnoreCase("Consumer RideId")) {
                            txtNotes = txtNotes + txtRecord + "\n";
                        }
                    }
                } else {
                    // Same value checks as above, plus dropping the id line, because without an
                    // operator trip id that line carries nothing to show.
                    if (arrNotes[i].split(":")[1].trim().length() > 0 && !arrNotes[i].split(":")[1].trim().equalsIgnoreCase("...") && !arrNotes[i].split(":")[1].trim().equalsIgnoreCase("... (TEST)") && !arrNotes[i].split(":")[0].trim().equalsIgnoreCase("Consumer RydeLog TripId")) {
                        String txtRecord = arrNotes[i];
                        if (txtRecord.contains("Travel Time")) {
                            txtRecord = txtRecord.replace("Travel Time", getString(R.string.txt_Travel_Time));
                        }

                        if (txtRecord.contains("Distance")) {
                            txtRecord = txtRecord.replace("Distance", getString(R.string.txt_Distance));
                        }

                        if (txtRecord.contains("Total Ride Fare")) {
                            txtRecord = txtRecord.replace("Total Ride Fare", getString(R.string.txt_Total_Ride_Fare));
                        }

                        if (txtRecord.contains("Pickup Address")) {
                            txtRecord = txtRecord.replace("Pickup Address", getString(R.string.txt_Pickup_Address));
                        }

                        if (txtRecord.contains("Dropoff Address")) {
                            txtRecord = txtRecord.replace("Dropoff Address", getString(R.string.txt_Drop_Off_Address));
                        }

                        if (txtRecord.contains("Consumer RydeLog TripId")) {
                            txtRecord = txtRecord.replace("Consumer RydeLog TripId", getString(R.string.txt_Consumer_RydeLog_TripId));
                            if (txtRecord.contains(AppUtils.rc_null)) {
                                txtRecord = "";
                            }
                        }

                        if (txtRecord.length() > 0 && !txtRecord.split(":")[0].trim().equalsIgnoreCase("Consumer RideId")) {
                            txtNotes = txtNotes + txtRecord + "\n";
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        // drop the trailing line break
        return txtNotes.length() > 0 ? txtNotes.substring(0, txtNotes.length() - 1) : txtNotes;
    }

    /**
     * Splits the reply on "~" and expects "OK" in the second part. On success a dialog confirms
     * the email, and its OK button trims the fragment stack to one entry and blanks the web view;
     * otherwise an alert says the email could not be sent.
     */
    private void process6PR(String response) {
        String[] resp = response.split("~");
        if (resp[1].equalsIgnoreCase("OK")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(R.string.app_name)
                    .setMessage("The trip information has been sent to the email address.")
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    HomeScreen.sHomeScreen.clearFragmentStack(1);
                                    HomeScreen.sHomeScreen.loadWebViewWithUrl("about:blank");
                                }
                            });
            builder.show();
        } else {
            AppUtils.showAlertDialog(mActivity,
                    "The trip information could not be sent to the email address."
                            + "Please try later!");
        }
    }

    /**
     * After the base class call, a Connection_Universal built with this fragment and the QTIP
     * web-service URI executes the tag and data.
     */
    @Override
    public void requestData(String tag, String data) {
        super.requestData(tag, data);
        Connection_Universal mconnectionMethodWebService = new Connection_Universal(
                mActivity, this, true, AppUtils.WebURI.wsURI_QTIP);
        mconnectionMethodWebService.execute(tag, data);
    }
}
