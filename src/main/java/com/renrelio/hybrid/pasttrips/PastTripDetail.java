/*
 * Shows the details of one past trip from a TripItem passed in the arguments bundle, and lets the
 * user dial the operator, open driver tracking, view a QR code and rate the trip. onCreateView
 * parses the trip's delimited string fields into the bound views and decides each section's
 * visibility and the payment text. It also registers this fragment as the callback of the shared
 * WebApiLookup instance. A rating goes setRating, then requestData("7RF") through
 * Connection_Universal, and the reply is handled by onRequestSuccessful and process7RF. mRating
 * and mComments hold the submitted values until the reply confirms them.
 */
package com.renrelio.hybrid.pasttrips;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.renrelio.hybrid.futuretrips.objects.TripItem;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;

public class PastTripDetail extends BaseFragment implements WebApiCallback{

    @BindView(R.id.tvTravelDate)
    TextView tvTravelDate;
    @BindView(R.id.tvPuCity)
    TextView tvPuCity;
    @BindView(R.id.tvPuStreet)
    TextView tvPuStreet;
    @BindView(R.id.tvDoCity)
    TextView tvDoCity;
    @BindView(R.id.tvDoStreet)
    TextView tvDoStreet;
    @BindView(R.id.tvDoTime)
    TextView tvDoTime;
    @BindView(R.id.tvPuTime)
    TextView tvPuTime;
    @BindView(R.id.btEdit)
    TextView btEdit;
    @BindView(R.id.btAddMobility)
    FloatingActionButton btAddMobility;
    @BindView(R.id.tvDriverName)
    TextView tvDriverName;
    @BindView(R.id.tvTravelDays)
    TextView tvTravelDays;
    @BindView(R.id.fragment_title)
    TextView tvFragmentTitle;
    @BindView(R.id.fragment_index)
    TextView tvFragmentIndex;
    @BindView(R.id.rlTripDriver)
    RelativeLayout rlDriverDetail;
    @BindView(R.id.ibMap)
    ImageButton ibTracker;
    @BindView(R.id.tvFare)
    TextView tvFare;
    @BindView(R.id.tvPaymentStatus)
    TextView tvPaymentStatus;
    @BindView(R.id.tvMobility)
    TextView tvMobility;
    @BindView(R.id.rlMobilityLabel)
    RelativeLayout rlMobilityLabel;
    @BindView(R.id.rlMobility)
    RelativeLayout rlMobility;
    @BindView(R.id.ivBookTripOnCall)
    CircularImageView ivBookTripOnCall;
    @BindView(R.id.ibQRCode)
    ImageButton ibQRCode;
    @BindView(R.id.ratingBar)
    AppCompatRatingBar ratingBar;
    @BindView(R.id.rlRating)
    RelativeLayout rlRating;
    @BindView(R.id.rlNotes)
    RelativeLayout rlNotes;
    @BindView(R.id.tvProviderTrips)
    TextView tvProviderTrips;
    @BindView(R.id.tvDriverTrips)
    TextView tvDriverTrips;
    @BindView(R.id.rlNotesLabel)
    RelativeLayout rlNotesLabel;
    @BindView(R.id.tvNotesLabel)
    TextView tvNotesLabel;
    @BindView(R.id.tvProviderName)
    TextView tvProviderName;
    @BindView(R.id.tvNotes)
    TextView tvNotes;

    private TripItem mTripItem;
    private BaseActivity mActivity;
    private WebApiLookup mWebApiLookup;
    private PreferencesManager mPreferencesManager;
    private LogHelper mLogHelper;
    /**
     * Rating and comments from the latest setRating call; process7RF copies them into mTripItem
     * and the rating bar only after the server reply matches R.string.ok.
     */
    private int mRating;
    private String mComments;

    /**
     * The bundle must hold a Serializable TripItem under "tripItem", because onCreateView
     * dereferences mTripItem with no null check.
     */
    public static PastTripDetail newInstance(Bundle bundle){
        PastTripDetail pastTripDetail = new PastTripDetail();
        pastTripDetail.setArguments(bundle);
        return pastTripDetail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the fragment_future_trip_detail layout; the views bound below must all exist in
        // it, or binding fails.
        View view = inflater.inflate(R.layout.fragment_future_trip_detail, null);
        if(getArguments() != null){
            mTripItem = (TripItem) getArguments().getSerializable("tripItem");
        }
        ButterKnife.bind(this, view);
        setRequireActionBar(true);
        mWebApiLookup = WebApiLookup.getInstance();
        // WebApiLookup is a shared instance, so this replaces any callback another screen set on
        // it.
        mWebApiLookup.setWebApiCallback(this);
        mActivity = (BaseActivity) getActivity();
        mPreferencesManager = PreferencesManager.getInstance(mActivity);
        mLogHelper = LogHelper.getInstance(mActivity);
        tvFragmentTitle.setText(R.string.trip_details);
        tvFragmentIndex.setText("2/2");
        // Trip ids containing "R" carry "start,end|days" in getSoDetails and "^"-separated
        // addresses. An address "A^B^C" shows street "B" and city line "A,B,C". Fewer parts than
        // the indexes used throw ArrayIndexOutOfBoundsException.
        if(mTripItem.getTripId().contains("R")){
            String[] soDetails = mTripItem.getSoDetails().split("\\|");
            String dateDetails = soDetails[0];
            String tvDays = soDetails[1];
            String[] date = dateDetails.split(",");
            tvTravelDate.setText(AppUtils.convertDateToDMMM(date[0]) + "-" + AppUtils.convertDateToDMMM(date[1]));
            tvTravelDays.setText(tvDays);
            tvTravelDays.setVisibility(View.VISIBLE);
            String[] puAddress = mTripItem.getPuAddress().split("\\^");
            String[] doAddress = mTripItem.getDoAddress().split("\\^");
            tvPuStreet.setText(puAddress[1]);
            tvPuCity.setText(puAddress[0]+","+puAddress[1]+","+puAddress[2]);
            tvDoStreet.setText(doAddress[1]);
            tvDoCity.setText(doAddress[0]+","+doAddress[1]+","+doAddress[2]);
        } else {
            tvTravelDate.setText(AppUtils.convertDateToEMMM(mTripItem.getTravelDate()));
            // Here the address is "street,rest". With a limit of 2, the split puts everything
            // after the first comma into the city line. For "12 Main St,Springfield,IL" that gives
            // "Springfield,IL", and an address without a comma shows an empty city line.
            tvPuCity.setText(mTripItem.getPuAddress().contains(",") ? mTripItem.getPuAddress().split(",", 2)[1] : "");
            tvPuStreet.setText(mTripItem.getPuAddress().split(",")[0]);
            tvDoCity.setText(mTripItem.getDoAddress().contains(",") ? mTripItem.getDoAddress().split(",", 2)[1] : "");
            tvDoStreet.setText(mTripItem.getDoAddress().split(",")[0]);
            tvTravelDays.setVisibility(View.GONE);
        }
        tvDoTime.setText(mTripItem.getDoTime());
        tvPuTime.setText(mTripItem.getPuTime());
        tvFare.setText("$" + mTripItem.getTripFare());
        tvProviderName.setText(mTripItem.getProviderName());


        // The call button appears only when an operator phone exists and is not the literal "...".
        if(mTripItem.getOperatorPhone() != null && !mTripItem.getOperatorPhone().equalsIgnoreCase("...")) {
            ivBookTripOnCall.setVisibility(View.VISIBLE);
        }
        else {
            ivBookTripOnCall.setVisibility(View.GONE);
        }

        ivBookTripOnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in; the user still has to
                // place the call.
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+mTripItem.getOperatorPhone()));
                mActivity.startActivity(phoneIntent);
            }
        });



        // The driver id itself is shown as the driver name; a null or "..." id hides the whole
        // driver block.
        if(mTripItem.getDriverId() != null && !mTripItem.getDriverId().equalsIgnoreCase("..."))
            tvDriverName.setText(mTripItem.getDriverId());
        else
            rlDriverDetail.setVisibility(View.GONE);

        btAddMobility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showAlertDialog(mActivity, getResources().getString(R.string.coming_soon));
            }
        });

        btEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showAlertDialog(mActivity, getResources().getString(R.string.coming_soon));
            }
        });

        // The tracking target is passed through static AppUtils fields, which are set before the
        // "drivertracking" fragment is loaded. Only the pickup and drop-off coordinates go in the
        // bundle.
        ibTracker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                AppUtils.driverTrackingSupplirId = mTripItem.getDriverSupplierId();
                AppUtils.driverTrackingDriverId = mTripItem.getDriverId();
                AppUtils.driverTrackingServiceId = AppUtils.rc_null;
                bundle.putString("thePuLatLng", mTripItem.getPuLatLng());
                bundle.putString("theDuLatLng", mTripItem.getDoLatLng());
                mActivity.loadFragment(bundle, "drivertracking");
            }
        });

        // Tracking is offered only when AppUtils.isToday reports the travel date as today.
        if(AppUtils.isToday(mTripItem.getTravelDate())) {
            ibTracker.setVisibility(View.VISIBLE);
        }
        else {
            ibTracker.setVisibility(View.GONE);
        }

        // Default text is the localized PAID with a leading space. A collected fare above zero
        // switches to the same text without the space. A non-numeric collected fare throws
        // NumberFormatException here.
        String paymentStatus = " " + getString(R.string.txt_PAID);

        if(mTripItem.getCollectedFare() != null) {
            if (Double.parseDouble(mTripItem.getCollectedFare()) > 0)
                paymentStatus = getString(R.string.txt_PAID);
        }

        // A null getPayUpFront, getDisposition or getOperOnlinePayment here throws
        // NullPointerException; a null getCollectedFare counts as unpaid. The inner collected-fare
        // checks are reached only for pay-up-front trips with an operator and disposition "t".
        if(mTripItem.getPayUpFront().equalsIgnoreCase("Y")) {
            if (mTripItem.getOperId() != null && !mTripItem.getOperId().equalsIgnoreCase(AppUtils.rc_null)) {
                if(mTripItem.getDisposition().equalsIgnoreCase("t") && mTripItem.getPayUpFront().equalsIgnoreCase("y")) {
                    if(mTripItem.getOperOnlinePayment().equalsIgnoreCase("y") && (mTripItem.getCollectedFare() == null || mTripItem.getCollectedFare().equalsIgnoreCase("0"))) {
                        tvPaymentStatus.setVisibility(View.GONE);
                        ibQRCode.setVisibility(View.GONE);
                    }
                    else if(mTripItem.getOperOnlinePayment().equalsIgnoreCase("y") && Double.parseDouble(mTripItem.getCollectedFare()) > 0) {
                        paymentStatus = getString(R.string.txt_PAID) + "(" + "$" + mTripItem.getCollectedFare() + ")";
                    }
                    else {
                        paymentStatus = getString(R.string.txt_pay_later);
                        ibQRCode.setVisibility(View.GONE);
                    }
                }
            }
        }
        else if(mTripItem.getPayUpFront().equalsIgnoreCase("n")){
            // With pay-up-front "n" the text is pay on board; any other value keeps the default
            // set above.
            paymentStatus = getString(R.string.txt_Pay_on_Board);
        }

        // A cancelled disposition overrides every payment text chosen above.
        if(mTripItem.getDisposition().equalsIgnoreCase("C")){
            paymentStatus = getString(R.string.txt_cancelado);
        }

        tvPaymentStatus.setText(paymentStatus);

        // The QR button ends hidden whatever the branches above set.
        ibQRCode.setVisibility(View.GONE);

        if(mTripItem.getMobilities() != null && mTripItem.getMobilities().length() > 0
                && !mTripItem.getMobilities().equalsIgnoreCase(AppUtils.rc_null)) {
            rlMobility.setVisibility(View.VISIBLE);
            rlMobilityLabel.setVisibility(View.VISIBLE);
            tvMobility.setText(mTripItem.getMobilities());
        }
        else {
            rlMobility.setVisibility(View.GONE);
            rlMobilityLabel.setVisibility(View.GONE);
        }

        // A null or non-numeric rating is caught and printed, and the bar keeps its layout
        // default.
        try {
            ratingBar.setRating(Integer.parseInt(mTripItem.getRating()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        rlRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the notes hold several "<br>" lines, only the last line containing
                // "Consumer Feedback" is kept. If none matches, notes becomes empty and falls to
                // "..." below.
                String notes = mTripItem.getNotes();
                if(notes != null && notes.split("<br>").length > 1){
                    String[] note = notes.split("<br>");
                    notes = "";
                    for(int i = 0; i<note.length;i++) {
                        if (note[i].contains("Consumer Feedback")) {
                            notes = note[i];
                        }
                    }
                }

                if((notes != null && notes.length() > 0) && !notes.equalsIgnoreCase("Consumer Feedback: ..."))
                    notes = notes.replace("Consumer Feedback:", "");
                else
                    notes = "...";

                SendFeedbackDialog sendFeedbackDialog = new SendFeedbackDialog(mActivity);
                // The dialog receives trip id, current rating and feedback text joined with
                // AppUtils.char14.
                String data = mTripItem.getTripId() + AppUtils.char14 + mTripItem.getRating() + AppUtils.char14 + notes;
                sendFeedbackDialog.getDialog(data);
            }
        });

        if (mTripItem.getNotes() != null && ((mTripItem.getNotes().length() > 0)
                && (!mTripItem.getNotes().equalsIgnoreCase(AppUtils.rc_null)))) {
            // If processNotes keeps no line, the notes views keep whatever visibility the layout
            // gives them.
            String t = processNotes(mTripItem.getNotes());
            if (t.length() > 0) {
                tvNotes.setText(t);
                rlNotes.setVisibility(View.VISIBLE);
                rlNotesLabel.setVisibility(View.VISIBLE);
            }
        } else {
            rlNotes.setVisibility(View.GONE);
            rlNotesLabel.setVisibility(View.GONE);
        }

        // Trip counts are shown as given, for example "5 Trips"; null or "0 Trips" hides the line.
        if(mTripItem.getDriverTakenTrips() != null && !mTripItem.getDriverTakenTrips().equalsIgnoreCase("0 Trips"))
            tvDriverTrips.setText(mTripItem.getDriverTakenTrips());
        else
            tvDriverTrips.setVisibility(View.GONE);

        if(mTripItem.getVendorTakenTrips() != null && !mTripItem.getVendorTakenTrips().equalsIgnoreCase("0 Trips"))
            tvProviderTrips.setText(mTripItem.getVendorTakenTrips());
        else
            tvProviderTrips.setVisibility(View.GONE);

        return view;
    }

    /**
     * Bound to ibQRCode through the view binding. The cast fails with ClassCastException unless
     * the host activity is a HomeScreen.
     */
    @OnClick(R.id.ibQRCode)
    public void showQRCode(){
        Bundle bundle = new Bundle();
        bundle.putString("tripId",mTripItem.getTripId());
        ((HomeScreen)(mActivity)).loadFragment(bundle, "qrcode");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void requestData(String type, String data) {
        super.requestData(type, data);
        // Every request goes to AppUtils.WebURI.wsURI_QTIP with this fragment as the callback;
        // type is the request code the reply is dispatched on.
        new Connection_Universal(mActivity,this,true,AppUtils.WebURI.wsURI_QTIP).execute(type, data);
    }

    @Override
    public void onRequestSuccessful(String requestFrom, String response) {
        super.onRequestSuccessful(requestFrom, response);
        // Only "7RF" replies are handled; other request codes reach just the base class.
        switch (requestFrom) {
            case "7RF":
                process7RF(response);
                break;
        }
    }

    private void process7RF(String response) {
        // Success needs exactly two "~"-separated parts, the second equal to R.string.ok ignoring
        // case. An empty reply, any other shape or any other status shows the failure alert.
        if(response.length() > 0){
            String[] s = response.split("~");
            if(s.length == 2 ){
                if(s[1].equalsIgnoreCase(getString(R.string.ok))) {
                    AppUtils.showAlertDialog(mActivity, getString(R.string.txt_feedback_submitted));
                    mTripItem.setRating(String.valueOf(mRating));
                    mTripItem.setNotes(mComments);
                    ratingBar.setRating(mRating);
                    return;
                }
            }
        }
        AppUtils.showAlertDialog(mActivity, getString(R.string.txt_cant_feedback_submitted));
    }
    public void setRating(int rating, String comments){
        mRating = rating;
        mComments = comments;
        // Payload is trip id, the code "RM", rating and comments joined with AppUtils.char14.
        // Comments are sent as given, so a null becomes the text "null".
        String data = mTripItem.getTripId() + AppUtils.char14 + "RM" + AppUtils.char14 + rating + AppUtils.char14 + comments;
        requestData("7RF", data);
    }

    // Turns the "<br>"-separated "label: value" note lines into display text with localized labels.
    private String processNotes(String notesIn) {
        String ret = "";
        String[] note = notesIn.split("<br>");
        for (String note1 : note) {
            try {
                // The value is only the text between the first and second colon. A line with no
                // colon throws ArrayIndexOutOfBoundsException, which the catch below turns into
                // skipping that line.
                String value = note1.split(":")[1];
                if (value.trim().length() > 0
                        && !value.trim().equalsIgnoreCase("...")
                        && !value.trim().equalsIgnoreCase("... (TEST)")) {

                    if (note1.contains("Travel Time"))
                        note1 = note1.replace("Travel Time", getString(R.string.txt_Travel_Time));

                    if (note1.contains("Distance"))
                        note1 = note1.replace("Distance", getString(R.string.txt_Distance));

                    if (note1.contains("Total Ride Fare"))
                        note1 = note1.replace("Total Ride Fare", getString(R.string.txt_Total_Ride_Fare));

                    if (note1.contains("Pickup Address"))
                        note1 = note1.replace("Pickup Address", getString(R.string.txt_Pickup_Address));

                    if (note1.contains("Dropoff Address"))
                        note1 = note1.replace("Dropoff Address", getString(R.string.txt_Drop_Off_Address));

                    // The TripId line is dropped entirely when it contains AppUtils.rc_null.
                    if (note1.contains("Consumer RydeLog TripId")) {
                        note1 = note1.replace("Consumer RydeLog TripId", getString(R.string.txt_Consumer_RydeLog_TripId));
                        if(note1.contains(AppUtils.rc_null))
                            note1 = "";
                        }


                    // Lines keyed "Consumer RideId" are always left out; each kept line ends with
                    // "\n". For "Distance: 5 mi<br>Consumer RideId: 9" the result is the localized
                    // "Distance: 5 mi\n".
                    if(note1.length() > 0) {
                        String key = note1.split(":")[0];
                        if (!(key.trim().equalsIgnoreCase("Consumer RideId"))) {
                            ret += note1 + "\n";
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
}
