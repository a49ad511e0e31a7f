/*
 * Fetches the user's upcoming trips in a background task, parses the delimited reply into TripItem
 * objects and shows them in a RecyclerView, or a no-data layout when there are none. A second
 * flow, started by formateMultiModalData, parses one trip's leg list from JSON together with its
 * booked records. It reverse-geocodes every leg stop and then inflates one row per leg into an
 * itinerary overlay. The flows share mTripItems, mMultiModalItemList, itineraryTripItems and the
 * progressd dialog. The itinerary methods must run in that order and all stop once viewDestroyed
 * is set.
 */
package com.renrelio.hybrid.futuretrips;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renrelio.hybrid.Api.GetMultiplePlaceAddressDetails;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bookride.objects.MultiModalItem;
import com.renrelio.hybrid.bookride.objects.MultiModalItemList;
import com.renrelio.hybrid.bustracking.ProgressDialog;
import com.renrelio.hybrid.futuretrips.objects.TripItem;
import com.renrelio.hybrid.heartbeat.PlaceAddress;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;
import com.renrelio.hybrid.utils.RenreLioLogger;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.Response;

public class DailyTrips extends BaseFragment {

    private BaseActivity mActivity;
    private PreferencesManager mPreferencesManager;
    private WebApiLookup mWebApiLookup;
    private LogHelper mLogHelper;
    /**
     * Dialog used while the itinerary is built; each step dismisses a showing one before opening
     * another, and loadItineraryData dismisses the last one.
     */
    public ProgressDialog progressd;
    /**
     * Starts non-null and outlives the view, so a recreated view on the same instance can rebind
     * trips already parsed instead of fetching again.
     */
    private ArrayList<TripItem> mTripItems = new ArrayList<TripItem>();
    /**
     * Points at the fragment whose view was created most recently and is set to null in
     * onDestroyView, so static callers find null while no view exists.
     */
    public static DailyTrips sDailyTrips;
    private Bundle args;
    /**
     * Replaced with a new adapter on every loadData call that has trips.
     */
    private DailyTripsAdapter mDailyTripsAdapter;

    @BindView(R.id.ivClose)
    ImageView ivClose;

    @BindView(R.id.tvNodataLayout)
    ConstraintLayout tvNodataLayout;

    @BindView(R.id.progressBar)
    ContentLoadingProgressBar mProgressBar;

    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.fragment_title)
    TextView tvFragmentTitle;

    @BindView(R.id.fragment_index)
    TextView tvFragmentIndex;

    @BindView(R.id.llItineraryData)
    LinearLayout llItineraryData;

    @BindView(R.id.rvFutureTrips)
    RecyclerView rvFutureTrips;

    @BindView(R.id.rl_itinerary_parent)
    RelativeLayout rlItineraryParent;

    /**
     * Booked records taken from the multimodal data; loadItineraryData matches them to legs by
     * their booked index.
     */
    private ArrayList<TripItem> itineraryTripItems;
    /**
     * Leg list parsed from JSON, then filled with geocoded address parts before it is rendered.
     */
    private MultiModalItemList mMultiModalItemList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Sets up views and shared helpers, then reuses kept trips or starts a fetch; nothing is
     * requested while offline.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_future_trips, null);
        // Must run before any bound view field below is touched, or those fields are still null.
        ButterKnife.bind(this, view);
        // The host must be a BaseActivity; any other host throws ClassCastException here.
        mActivity = (BaseActivity) getActivity();
        mPreferencesManager = PreferencesManager.getInstance(mActivity);
        mWebApiLookup = WebApiLookup.getInstance();
        mWebApiLookup.setWebApiCallback(this);
        mLogHelper = LogHelper.getInstance(mActivity);
        setRequireActionBar(true);

        // Cleared on every new view so the itinerary callbacks work again after an earlier
        // onDestroyView set it.
        viewDestroyed = false;
        sDailyTrips = this;

        tvFragmentTitle.setText(R.string.future_trips);
        // The page index is a fixed string, not derived from any data.
        tvFragmentIndex.setText("1/2");
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mActivity);
        rvFutureTrips.setLayoutManager(mLinearLayoutManager);

        // A pull refresh fetches without the progress bar because the swipe spinner is already
        // visible; when offline both indicators are stopped at once, since requestTripsData would
        // return without touching them.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {
                    requestTripsData(false);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {
            // Trips kept from an earlier view are rebound with no network call; only an empty list
            // triggers a fetch, shown with the progress bar.
            if (mTripItems != null && mTripItems.size() > 0) {
                loadData();
            } else {
                mTripItems = new ArrayList<TripItem>();
                requestTripsData(true);
            }
        }

        // The itinerary overlay stays hidden until loadItineraryData shows it; the close button
        // hides it again but keeps its rows until the next build clears them.
        rlItineraryParent.setVisibility(View.GONE);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlItineraryParent.setVisibility(View.GONE);
            }
        });

        return view;
    }

    /**
     * Set true in onDestroyView; the itinerary methods return at their start when it is set, so
     * late async callbacks skip the destroyed view.
     */
    boolean viewDestroyed = false;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        sDailyTrips = null;
        viewDestroyed = true;
    }

    /**
     * Factory that stores the bundle as the fragment's arguments.
     */
    public static DailyTrips newInstance(Bundle bundleArgs) {
        DailyTrips fragmentDemo = new DailyTrips();
        fragmentDemo.setArguments(bundleArgs);
        return fragmentDemo;
    }

    /**
     * The reply is split on "~" and only its second part is read. For example "OK~data" yields
     * "data", while "OK~" yields one part because split drops trailing empty strings, so the
     * method just stops the indicators and leaves the list as it was. In the payload, records are
     * separated by AppUtils.char15 and fields by AppUtils.char14.
     */
    private void process7GM(final String result) {
        try {

            String[] tripsResponse = result.split("~");
            // Both indicators are stopped before parsing, so they clear even when parsing later
            // throws.
            mSwipeRefreshLayout.setRefreshing(false);
            mProgressBar.setVisibility(View.GONE);
            String response7gm = "";
            if (tripsResponse.length > 1) {
                response7gm = tripsResponse[1];
            }

            // A non-empty payload clears the old trips first, so "NO_DATA_FOUND" also empties the
            // list before the no-data view appears.
            if (response7gm != null && response7gm.length() > 0) {
                if (mTripItems != null && mTripItems.size() > 0) {
                    mTripItems.clear();
                }
                if (response7gm != null && !response7gm.equalsIgnoreCase("NO_DATA_FOUND")) {
                    try {

                        String[] listTripsByGroup = response7gm.split(AppUtils.char15);
                        for (String tripsData : listTripsByGroup) {
                            TripItem pastTripItem = new TripItem();

                            final String[] tripDetails = tripsData.split(AppUtils.char14);
                            // Only fields that are present are visited, and each field's position
                            // picks its setter. A record with 3 fields sets only date, pickup time
                            // and pickup address; positions without a case, such as 4, 6 or 7, are
                            // ignored.
                            for (int i = 0; i < tripDetails.length; i++) {

                                switch (i) {
                                    case 0:
                                        pastTripItem.setTravelDate(tripDetails[i]);
                                        break;
                                    case 1:
                                        pastTripItem.setPuTime(tripDetails[i]);
                                        break;
                                    case 2:
                                        pastTripItem.setPuAddress(tripDetails[i]);
                                        break;
                                    case 3:
                                        pastTripItem.setDoAddress(tripDetails[i]);
                                        break;
                                    case 5:
                                        pastTripItem.setTripFare(tripDetails[i]);
                                        break;
                                    case 8:
                                        pastTripItem.setProviderName(tripDetails[i]);
                                        break;
                                    case 9:
                                        pastTripItem.setPaymentFlag(tripDetails[i]);
                                        break;
                                    case 10:
                                        pastTripItem.setEstOperId(tripDetails[i]);
                                        break;
                                    case 11:
                                        pastTripItem.setOperId(tripDetails[i]);
                                        break;
                                    case 12:
                                        pastTripItem.setCollectedFare(tripDetails[i]);
                                        break;
                                    case 13:
                                        pastTripItem.setTripId(tripDetails[i]);
                                        break;
                                    case 14:
                                        pastTripItem.setDriverId(tripDetails[i]);
                                        break;
                                    case 15:
                                        pastTripItem.setOperOnlinePayment(tripDetails[i]);
                                        break;
                                    case 17:
                                        pastTripItem.setDisposition(tripDetails[i]);
                                        break;
                                    case 20:
                                        pastTripItem.setNotes(tripDetails[i]);
                                        break;
                                    case 21:
                                        pastTripItem.setCommunity(tripDetails[i]);
                                        break;
                                    case 22:
                                        pastTripItem.setDoTime(tripDetails[i]);
                                        break;
                                    case 24:
                                        pastTripItem.setMobilities(tripDetails[i]);
                                        break;
                                    case 25:
                                        pastTripItem.setSoDetails(tripDetails[i]);
                                        break;
                                    case 29:
                                        pastTripItem.setTripType(tripDetails[i]);
                                        break;
                                    case 30:
                                        pastTripItem.setPayUpFront(tripDetails[i]);
                                        break;
                                    case 31:
                                        pastTripItem.setOperatorPhone(tripDetails[i]);
                                        break;
                                    case 32:
                                        pastTripItem.setPuLatLng(tripDetails[i]);
                                        break;
                                    case 33:
                                        pastTripItem.setDoLatLng(tripDetails[i]);
                                        break;
                                    case 34:
                                        pastTripItem.setDriverSupplierId(tripDetails[i]);
                                        break;
                                    case 35:
                                        // A non-empty value here replaces the provider name set
                                        // from position 8; an empty one keeps it.
                                        if (tripDetails[i] != null && tripDetails[i].length() > 0)
                                            pastTripItem.setProviderName(tripDetails[i]);
                                        break;
                                    case 36:
                                        // An empty driver name becomes the localized not-assigned
                                        // text, but only for records long enough to reach this
                                        // position.
                                        if (tripDetails[i] != null && tripDetails[i].length() > 0)
                                            pastTripItem.setDriverName(tripDetails[i]);
                                        else
                                            pastTripItem.setDriverName(getString(R.string.driver_not_assign));
                                        break;
                                    case 40:
                                        pastTripItem.setRating(tripDetails[i]);
                                        break;
                                    case 41:
                                        pastTripItem.setRideStatus(tripDetails[i]);
                                        break;
                                    case 42:
                                        pastTripItem.setLyftTrackingUrl(tripDetails[i]);
                                        break;
                                    case 43:/*vendortrips*/
                                        // The count gets " Trips" appended, so "12" is stored as
                                        // "12 Trips".
                                        pastTripItem.setVendorTakenTrips(tripDetails[i] + " Trips");
                                        break;
                                    case 44:/*lyfttrips*/
                                        pastTripItem.setDriverTakenTrips(tripDetails[i] + " Trips");
                                        break;
                                    case 45:
                                        pastTripItem.setRydelogTripId(tripDetails[i]);
                                        break;
                                    case 46:
                                        pastTripItem.setGroupId(tripDetails[i]);
                                        break;
                                    case 47:
                                        pastTripItem.setIsTicket(tripDetails[i]);
                                        break;
                                    case 48:
                                        // Replaces the notes from position 20 only when the stored
                                        // app language equals "ES", ignoring case.
                                        if (mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "").equalsIgnoreCase("ES")) {
                                            pastTripItem.setNotes(tripDetails[i]);
                                        }
                                        break;
                                }
                            }

                            // Records with fewer than 30 fields are parsed but never added to the
                            // list; for example a 29-field record is dropped.
                            if (tripDetails.length >= 30) {
                                String unpaidTxt = " " + getString(R.string.txt_UNPAID);
                                String mStatus = "";

                                // Any collected fare above zero marks the trip as paid. An
                                // empty or non-numeric fare counts as zero.
                                if (pastTripItem.getCollectedFare() != null && parseFare(pastTripItem.getCollectedFare()) > 0) {
                                    mStatus = getString(R.string.txt_PAID);
                                }

                                if (pastTripItem.getOperId() != null && pastTripItem.getOperId() != AppUtils.rc_null) {

                                    if (pastTripItem.getDisposition().equalsIgnoreCase("t")) {

                                        if (pastTripItem.getPayUpFront().equalsIgnoreCase("y")) {

                                            if (pastTripItem.getOperOnlinePayment().equalsIgnoreCase("y") && pastTripItem.getCollectedFare().equalsIgnoreCase("0")) {
                                                mStatus = getString(R.string.txt_Pay_on_Board);
                                            } else if (pastTripItem.getOperOnlinePayment().equalsIgnoreCase("y") && parseFare(pastTripItem.getCollectedFare()) > 0) {
                                                // paid online, status stays
                                            } else {
                                                mStatus = getString(R.string.txt_Pay_on_Board);
                                            }
                                        } else if (pastTripItem.getPayUpFront().equalsIgnoreCase("n")) {
                                            mStatus = getString(R.string.txt_Pay_on_Board);
                                        }
                                    }

                                }

                                if (pastTripItem.getRideStatus() != null && pastTripItem.getRideStatus().length() > 0) {
                                    String[] splitRideStatus = pastTripItem.getRideStatus().split("\\|");
                                    String lyftCurrentRideStatus = splitRideStatus[0];
                                    if (splitRideStatus.length > 1 && (lyftCurrentRideStatus.equalsIgnoreCase(AppUtils.rc_null) || !splitRideStatus[1].equalsIgnoreCase(AppUtils.rc_null))) {
                                        splitRideStatus[1].equalsIgnoreCase(AppUtils.rc_null);
                                    }

                                }
                                if (pastTripItem.getTripId() != null && pastTripItem.getTripId().startsWith("R")) {
                                    // trips whose id starts with R are skipped
                                } else {
                                    // The raw record text is kept on the item next to the parsed
                                    // fields.
                                    pastTripItem.setMultiModalData(tripsData);
                                    mTripItems.add(pastTripItem);
                                }
                            }
                        }

                        // processData runs after the records are parsed, or after parsing stops
                        // on an error, so the list or the no-data view is shown once per response.
                        processData();

                    } catch (final Exception ex) {
                        ex.printStackTrace();
                        processData();
                    }
                } else {
                    // The list was already cleared above, so the recycler is hidden and the
                    // no-data layout shown.
                    tvNodataLayout.setVisibility(View.VISIBLE);
                    rvFutureTrips.setVisibility(View.GONE);
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "12.50" gives 12.5 and "" or "abc" give 0. A null fare throws NullPointerException, which
     * this catch does not cover, so callers check null first.
     */
    private double parseFare(String fare) {
        try {
            return Double.parseDouble(fare);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Decides between the list and the no-data layout; it hides the progress bar again because it
     * is also reached from the parse-error path.
     */
    private void processData() {
        mProgressBar.setVisibility(View.GONE);
        if (mTripItems != null && mTripItems.size() > 0) {
            rvFutureTrips.setVisibility(View.VISIBLE);
            tvNodataLayout.setVisibility(View.GONE);
            loadData();
        } else {
            tvNodataLayout.setVisibility(View.VISIBLE);
            rvFutureTrips.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the payload from user id, "QR" and "ALL" joined with AppUtils.char14; for user "u1"
     * that is u1, QR, ALL with separators between them. When offline it returns without touching
     * any indicator.
     */
    public void requestTripsData(boolean isProgressNeeded) {
        if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {
            final String userId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
            final String supplier = "QR";
            final String appLang = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "");
            final String filter = "ALL";

            final String data = userId + AppUtils.char14 + supplier + AppUtils.char14 + filter;
            if (isProgressNeeded) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            AppUtils.executeAsyncTask(new GetDailyTrips(), new String[]{data});
        }
    }

    /**
     * Posts the payload as form field "data" and returns the body text, or "" when no response
     * arrives or an exception is thrown.
     */
    private class GetDailyTrips extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(final String... strings) {
            String result = "";
            final String data = strings[0];
            try {
                // The endpoint is the stored base URI with "7GM" appended; the stored value is
                // used as read, without checks.
                String uri = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "");

                final String requestUrl = uri + "7GM";
                final FormBody body = new FormBody.Builder().add("data", data).build();

                mLogHelper.Msg("rest request ", requestUrl + " :: " + data);
                RenreLioLogger.log(mActivity, "rest request ", requestUrl + " :: " + data);

                final Response response = AppUtils.post(requestUrl, body);
                if (response != null) {
                    // OkHttp's string() reads the whole body into memory and closes it.
                    result = response.body().string();
                }
                mLogHelper.Msg("rest response", result);
                RenreLioLogger.log(mActivity, "rest response ", result);
            } catch (final Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            process7GM(result);
        }
    }

    /**
     * An empty list is a no-op, so the recycler keeps whatever adapter it had.
     */
    public void loadData() {
        if (mTripItems != null && mTripItems.size() > 0) {
            mDailyTripsAdapter = new DailyTripsAdapter(mActivity, mTripItems, this);
            rvFutureTrips.setAdapter(mDailyTripsAdapter);
        }
    }

    /**
     * The data holds records separated by AppUtils.char15. The first record is the JSON leg list;
     * each later one is a booked record whose fields 2, 5, 20, 21 and 16 give provider, fare,
     * image, booked leg index and disposition. An empty or rc_null first record shows an alert and
     * stops. Bad JSON or a short booked record is printed and stops before any dialog opens.
     */
    public void formateMultiModalData(String data) {
        if (this.viewDestroyed)
            return;
        try {

            String[] multiModelInfo = data.split(AppUtils.char15);

            if (multiModelInfo.length > 0) {
               if (multiModelInfo[0].length() > 0 && !multiModelInfo[0].equalsIgnoreCase(AppUtils.rc_null)) {
                   Gson gson = new Gson();
                   mMultiModalItemList = gson.fromJson(multiModelInfo[0], MultiModalItemList.class);
               } else {
                   AppUtils.showAlertDialog(mActivity, getString(R.string.txt_itinerary_not_available));
                   return;
               }
            }

            itineraryTripItems = new ArrayList<TripItem>();
            // Each booked record must have at least 22 fields, since indices up to 21 are read. A
            // shorter one is caught below like a malformed itinerary.
            for(int i=1; i<multiModelInfo.length; i++){
                TripItem itineraryTripItem = new TripItem();
                String[] itineraryTripItemData=multiModelInfo[i].split(AppUtils.char14);
                itineraryTripItem.setProviderName(itineraryTripItemData[2]);
                itineraryTripItem.setTripFare(itineraryTripItemData[5]);
                itineraryTripItem.setProviderImage(itineraryTripItemData[20]);
                itineraryTripItem.setMultilegBookedIndex(itineraryTripItemData[21]);
                itineraryTripItem.setDisposition(itineraryTripItemData[16]);
                itineraryTripItems.add(itineraryTripItem);
            }

        } catch (JsonSyntaxException | ArrayIndexOutOfBoundsException ex) {
            ex.printStackTrace();
            return;
        }

        try {

            // Dismisses any dialog from an earlier call so it is not left behind when the new one
            // opens.
            if (progressd != null && progressd.isShowing()) {
                progressd.dismiss();
            }
            progressd = ProgressDialog.show(mActivity, "", "");

            // Each leg adds its pickup stop and then its drop-off stop, so 3 legs give 6 entries
            // ordered pu0, do0, pu1, do1, pu2, do2.
            final ArrayList<PlaceAddress> geocodelatlng = new ArrayList<>();
            for (int i = 0; i < mMultiModalItemList.getMultiModalItem().size(); i++) {

                final MultiModalItem item = mMultiModalItemList.getMultiModalItem().get(i);
                PlaceAddress placeAddress = new PlaceAddress();
                placeAddress.setLat(String.valueOf(item.getPustoplat()));
                placeAddress.setLng(String.valueOf(item.getPustoplong()));
                placeAddress.setAddressLocation(item.getPustopname());
                geocodelatlng.add(placeAddress);

                PlaceAddress placeAddress1 = new PlaceAddress();
                placeAddress1.setLat(String.valueOf(item.getDostoplat()));
                placeAddress1.setLng(String.valueOf(item.getDostoplong()));
                placeAddress1.setAddressLocation(item.getDostopname());
                geocodelatlng.add(placeAddress1);
            }

            // Returns right after starting the lookup; the dialog stays open until
            // loadItineraryData dismisses it.
            reverseGeoCodeLatLng(geocodelatlng);
            return;

        } catch (final Exception ex) {
            // fall back to the plain trip list
        }

        // Reached only when building the stop list throws, for example when no leg list was
        // parsed.
        loadData();
    }

    /**
     * The lookup callback gets separate pickup and destination lists and writes the i-th entry of
     * each into leg i. If a list holds more entries than there are legs, the copy throws, and the
     * catch still builds the itinerary from whatever was already written.
     */
    private void reverseGeoCodeLatLng(final ArrayList<PlaceAddress> geocodelatlng) {
        if (this.viewDestroyed)
            return;

        final GetMultiplePlaceAddressDetails getAddressDetails = new GetMultiplePlaceAddressDetails(mActivity, new GetMultiplePlaceAddressDetails.onResponse() {
            @Override
            public void addressFetched(ArrayList<PlaceAddress> pickupAddressList, ArrayList<PlaceAddress> destAddressList) {
                try {
                    for (int i = 0; i < pickupAddressList.size(); i++) {
                        PlaceAddress placeAddress = pickupAddressList.get(i);
                        int pos = i;
                        mMultiModalItemList.getMultiModalItem().get(pos).setApustopname(placeAddress.getAddressName());
                        mMultiModalItemList.getMultiModalItem().get(pos).setApustopcity(placeAddress.getCity());
                        mMultiModalItemList.getMultiModalItem().get(pos).setApustopstate(placeAddress.getState());
                        mMultiModalItemList.getMultiModalItem().get(pos).setApustopzip(placeAddress.getZipcode());
                        mMultiModalItemList.getMultiModalItem().get(pos).setApustopcounty(placeAddress.getCounty());
                    }

                    for (int i = 0; i < destAddressList.size(); i++) {
                        PlaceAddress placeAddress = destAddressList.get(i);
                        int pos = i;
                        mMultiModalItemList.getMultiModalItem().get(pos).setAdostopname(placeAddress.getAddressName());
                        mMultiModalItemList.getMultiModalItem().get(pos).setAdostopcity(placeAddress.getCity());
                        mMultiModalItemList.getMultiModalItem().get(pos).setAdostopstate(placeAddress.getState());
                        mMultiModalItemList.getMultiModalItem().get(pos).setAdostopzip(placeAddress.getZipcode());
                        mMultiModalItemList.getMultiModalItem().get(pos).setAdostopcounty(placeAddress.getCounty());
                    }
                    if (progressd != null && progressd.isShowing()) {
                        progressd.dismiss();
                    }
                    progressd = ProgressDialog.show(mActivity, "", "");

                    loadItineraryData();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    loadItineraryData();
                }
            }
        });

        // Copies the stops into an array in the same pickup, drop-off order to pass as the task's
        // parameters.
        PlaceAddress[] params = new PlaceAddress[geocodelatlng.size()];
        for (int i = 0; i < geocodelatlng.size(); i++) {
            params[i] = geocodelatlng.get(i);
        }
        // Without network the lookup never starts, so the itinerary is shown with the names it
        // already has.
        if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {
            AppUtils.executeAsyncTask(getAddressDetails, params);
        } else {
            loadItineraryData();
        }
    }

    /**
     * Clears the old rows and resets the shared selection fields in AppUtils. For each leg it then
     * inflates a row, works out the drop-off time, finds the booked record for that leg and fills
     * the row by transport mode. The overlay is shown even when the loop stops early.
     */
    private void loadItineraryData() {
        if (this.viewDestroyed)
            return;

        if (progressd != null && progressd.isShowing())
            progressd.dismiss();
        progressd = ProgressDialog.show(mActivity, "", "");
        try {
            llItineraryData.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Reset to rc_null so the loop stores the county of the first leg that has one and the
            // city of the first leg that has one; for counties rc_null, "A", "B" the segment name
            // becomes "A".
            AppUtils.mSegmentName = AppUtils.rc_null;
            AppUtils.mServiceId = AppUtils.rc_null;
            AppUtils.isOneLegSelected = false;

            for (int l = 0; l < mMultiModalItemList.getMultiModalItem().size(); l++) {
                final MultiModalItem item = mMultiModalItemList.getMultiModalItem().get(l);
                final View child = inflater.inflate(R.layout.layout_multimodal_item_new, null);
                String travelTime = (item.getTraveltime());
                travelTime = AppUtils.getTravelTimeInMinute(travelTime);
                // The drop-off time comes from AppUtils.getDoTime with the leg's display time and
                // its travel minutes. A non-numeric travel time throws here, and the outer catch
                // ends the loop, keeping only the rows added so far.
                String doTime = AppUtils.getDoTime(item.getBoxdisptime(), Integer.parseInt(travelTime));
                mMultiModalItemList.getMultiModalItem().get(l).setLegDoTime(doTime);

                final TextView puTime = (TextView) child.findViewById(R.id.tvPuTime);
                ImageView transportmode = (ImageView) child.findViewById(R.id.ivTransportMode);
                final TextView doTimeView = (TextView) child.findViewById(R.id.tvDoTime);
                final TextView puAddress = (TextView) child.findViewById(R.id.tvPuAddress);
                final TextView transportmodetime = (TextView) child.findViewById(R.id.tvTransportModeTime);
                final TextView doAddress = (TextView) child.findViewById(R.id.tvDoAddress);
                final Button bookRide = (Button) child.findViewById(R.id.btBookRidePass);
                ImageView editButton = (ImageView) child.findViewById(R.id.btn_edit);
                ImageView removeButton = (ImageView) child.findViewById(R.id.btn_remove);

                ImageView selected_service_icon = (ImageView) child.findViewById(R.id.serviceIcon);
                TextView selected_service_name = (TextView) child.findViewById(R.id.tvSelectedSupplierName);
                TextView selected_service_fare = (TextView) child.findViewById(R.id.tvAfterTransportModeTime);
                LinearLayout selectionBeforeLayout = (LinearLayout) child.findViewById(R.id.llBeforeSelecttion);
                LinearLayout selectionAfterLayout = (LinearLayout) child.findViewById(R.id.llAfterSelecttion);

                final View finalChild = child;
                puTime.setText(item.getBoxdisptime());
                doTimeView.setText(doTime);
                puAddress.setText(item.getPustopname());
                removeButton.setVisibility(View.GONE);
                // booked trip for this leg, if any
                TripItem itinTripItemobj = null;
                // Takes the first booked record whose index text equals this leg's position,
                // ignoring case; leg 2 matches "2". With no match it stays null and the unbooked
                // layout is shown.
                for (int tripItem = 0; tripItem < itineraryTripItems.size(); tripItem++) {
                    TripItem candidate = itineraryTripItems.get(tripItem);
                    if (candidate.getMultilegBookedIndex().equalsIgnoreCase(String.valueOf(l))) {
                        itinTripItemobj = candidate;
                        break;
                    }
                }
                // A disposition of "T" marks a car, taxi, bus or walk leg as booked and shows the
                // selected-service layout. Other modes only set an icon and hide the book button,
                // and an unknown mode falls back to the taxi icon.
                if (item.getTransport().equalsIgnoreCase("car") || item.getTransport().equalsIgnoreCase("Taxi")) {
                    transportmode.setImageResource(R.drawable.multimodal_taxi);

                    if (itinTripItemobj != null && itinTripItemobj.getDisposition().equalsIgnoreCase("T")) {
                        selectionBeforeLayout.setVisibility(View.GONE);
                        selectionAfterLayout.setVisibility(View.VISIBLE);
                        selected_service_name.setText(itinTripItemobj.getProviderName());
                        selected_service_fare.setText("$" + itinTripItemobj.getTripFare());
                        String provideImage = itinTripItemobj.getProviderImage();
                        // The image is Base64 text. An undecodable image shows the gallery icon,
                        // and an empty or rc_null value leaves the layout's default icon.
                        if (provideImage != null && provideImage.compareTo("") != 0 && !provideImage.equalsIgnoreCase(AppUtils.rc_null)) {
                            Bitmap bitmap = AppUtils.decodeBase64(provideImage);
                            if (bitmap != null) {
                                selected_service_icon.setImageBitmap(bitmap);
                            } else {
                                selected_service_icon.setImageResource(android.R.drawable.ic_menu_gallery);
                            }
                        }

                    } else {
                        editButton.setVisibility(View.GONE);
                        removeButton.setVisibility(View.GONE);
                        transportmode.setVisibility(View.VISIBLE);
                        bookRide.setVisibility(View.INVISIBLE);

                        selectionBeforeLayout.setVisibility(View.VISIBLE);
                        selectionAfterLayout.setVisibility(View.GONE);

                    }

                } else if (item.getTransport().equalsIgnoreCase("bus")) {

                    transportmode.setImageResource(R.drawable.multimodal_bus);
                    if (itinTripItemobj != null && itinTripItemobj.getDisposition().equalsIgnoreCase("T")) {
                        selectionBeforeLayout.setVisibility(View.GONE);
                        selectionAfterLayout.setVisibility(View.VISIBLE);
                        // A booked bus leg shows the localized full-day pass label in place of the
                        // provider name.
                        selected_service_name.setText(getString(R.string.txt_full_day_pass));
                        selected_service_fare.setText("$" + itinTripItemobj.getTripFare());

                        String provideImage = itinTripItemobj.getProviderImage();
                        if (provideImage != null && provideImage.compareTo("") != 0 && !provideImage.equalsIgnoreCase(AppUtils.rc_null)) {
                            Bitmap bitmap = AppUtils.decodeBase64(provideImage);
                            if (bitmap != null) {
                                selected_service_icon.setImageBitmap(bitmap);
                            } else {
                                selected_service_icon.setImageResource(android.R.drawable.ic_menu_gallery);
                            }
                        }
                    } else {
                        editButton.setVisibility(View.GONE);
                        removeButton.setVisibility(View.GONE);
                        transportmode.setVisibility(View.VISIBLE);
                        bookRide.setVisibility(View.INVISIBLE);
                        selectionBeforeLayout.setVisibility(View.VISIBLE);
                        selectionAfterLayout.setVisibility(View.GONE);
                    }
                } else if (item.getTransport().equalsIgnoreCase("plane")) {//plane
                    transportmode.setImageResource(R.drawable.img_multimodal_plane);
                    bookRide.setVisibility(View.INVISIBLE);

                } else if (item.getTransport().equalsIgnoreCase("train")) {
                    transportmode.setImageResource(R.drawable.multimodal_train);
                    bookRide.setVisibility(View.INVISIBLE);
                } else if (item.getTransport().equalsIgnoreCase("walk")) {
                    transportmode.setImageResource(R.drawable.multimodal_walk);


                    if (itinTripItemobj != null && itinTripItemobj.getDisposition().equalsIgnoreCase("T")) {

                        // A booked walk leg switches to the taxi icon, since the booking replaces
                        // walking.
                        transportmode.setImageResource(R.drawable.multimodal_taxi);
                        selectionBeforeLayout.setVisibility(View.GONE);
                        selectionAfterLayout.setVisibility(View.VISIBLE);
                        selected_service_name.setText(itinTripItemobj.getProviderName());
                        selected_service_fare.setText("$" + itinTripItemobj.getTripFare());

                        String provideImage = itinTripItemobj.getProviderImage();
                        if (provideImage != null && provideImage.compareTo("") != 0 && !provideImage.equalsIgnoreCase(AppUtils.rc_null)) {
                            Bitmap bitmap = AppUtils.decodeBase64(provideImage);
                            if (bitmap != null) {
                                selected_service_icon.setImageBitmap(bitmap);
                            } else {
                                selected_service_icon.setImageResource(android.R.drawable.ic_menu_gallery);
                            }
                        }

                    } else {
                        editButton.setVisibility(View.GONE);
                        removeButton.setVisibility(View.GONE);
                        transportmode.setVisibility(View.VISIBLE);
                        bookRide.setVisibility(View.INVISIBLE);
                        selectionBeforeLayout.setVisibility(View.VISIBLE);
                        selectionAfterLayout.setVisibility(View.GONE);
                    }

                } else if (item.getTransport().equalsIgnoreCase("Subway")) {
                    transportmode.setImageResource(R.drawable.multimodal_train);
                    bookRide.setVisibility(View.INVISIBLE);
                } else if (item.getTransport().contains("Circulator") || item.getTransport().contains("circulator")) {
                    transportmode.setImageResource(R.drawable.multimodal_bus);
                    bookRide.setVisibility(View.INVISIBLE);
                } else {
                    transportmode.setImageResource(R.drawable.multimodal_taxi);
                    bookRide.setVisibility(View.INVISIBLE);
                }

                // Legs of 60 minutes or more use AppUtils.convertMinutesToHoursAndMinutes; a
                // 45-minute bus leg with no selected service shows the bus label, a blank line,
                // then "45 min". When a selected service is set, its fare in dollars replaces the
                // mode line. A parse failure here only loses this label.
                try {
                    final int dotravelTime = Integer.parseInt(travelTime);
                    if (dotravelTime >= 60) {
                        String dconvertedTime = AppUtils.convertMinutesToHoursAndMinutes(travelTime);
                        if (item.getSelectedServiceNameFare() != null && item.getSelectedServiceNameFare().length() > 0) {
                            transportmodetime.setText("$" + item.getSelectedServiceFare() + "\n" + dconvertedTime + " min");
                        } else {
                            String mode = item.getTransport();
                            // Only bus and walk get localized names; other modes are shown as
                            // sent.
                            if (mode.equalsIgnoreCase("bus"))
                                mode = getString(R.string.txt_bus);
                            else if (mode.equalsIgnoreCase("walk"))
                                mode = getString(R.string.txt_walk);

                            transportmodetime.setText(mode + "\n" + "\n"
                                    + dconvertedTime + " min");
                        }

                    } else {
                        if (item.getSelectedServiceNameFare() != null && item.getSelectedServiceNameFare().length() > 0) {
                            transportmodetime.setText("$" + item.getSelectedServiceFare() + "\n" + travelTime + " min");
                        } else {
                            String mode = item.getTransport();
                            if (mode.equalsIgnoreCase("bus"))
                                mode = getString(R.string.txt_bus);
                            else if (mode.equalsIgnoreCase("walk"))
                                mode = getString(R.string.txt_walk);

                            transportmodetime.setText(mode + "\n" + "\n"
                                    + travelTime + " min");
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                doAddress.setText(item.getDostopname());

                if (item.getPustopcounty() != null && item.getPustopcounty().length() > 0 && !item.getPustopcounty().equalsIgnoreCase(AppUtils.rc_null)) {
                    if (AppUtils.mSegmentName.equalsIgnoreCase(AppUtils.rc_null)) {
                        AppUtils.mSegmentName = item.getPustopcounty();
                    }
                }

                if (item.getDostopcity() != null && item.getDostopcity().length() > 0 && !item.getDostopcity().equalsIgnoreCase(AppUtils.rc_null)) {
                    if (AppUtils.mServiceId.equalsIgnoreCase(AppUtils.rc_null)) {
                        AppUtils.mServiceId = item.getDostopcity();
                    }
                }

                // runOnUiThread adds the row at once when called on the UI thread and posts it
                // otherwise, so rows keep leg order either way.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        llItineraryData.addView(finalChild);
                    }
                });
            }

        } catch (final Exception e) {
            e.printStackTrace();
        }
        // Shown even after a failure in the loop, with whatever rows were added.
        rlItineraryParent.setVisibility(View.VISIBLE);
        if (progressd != null && progressd.isShowing())
            progressd.dismiss();
    }

    /**
     * Joins the stored multimodal data of every item whose group id matches, ignoring case, with
     * AppUtils.char15 between them; matches "a" and "b" give a, separator, b after the trailing
     * separator is cut. With no match the string is empty and substring throws
     * StringIndexOutOfBoundsException.
     */
    private String getLegTrips(final ArrayList<TripItem> tripItems, final String groupId) {
        String legsData = "";
        for (TripItem item : tripItems) {
            if (item.getGroupId().equalsIgnoreCase(groupId)) {
                legsData += item.getMultiModalData() + AppUtils.char15;
            }
        }
        legsData = legsData.substring(0, legsData.length() - 1);
        return legsData;
    }
}
