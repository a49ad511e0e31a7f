/*
 * Loads the signed-in user's past trips and shows them in a list, and can also draw a multi-leg
 * itinerary in an overlay panel. For the list, requestTripsData posts a request on a GetDailyTrips
 * task. process7GM splits the reply into TripItem rows in mTripItems, and processData and loadData
 * then show the rows through a fresh PastDailyTripsAdapter; swipe-to-refresh runs the same request
 * again. For the itinerary, formateMultiModalData parses the leg list and the booked-trip
 * sections, and reverseGeoCodeLatLng resolves each leg's endpoints. loadItineraryData then
 * inflates one row per leg into llItineraryData, and ivClose hides the panel again. The itinerary
 * steps read mMultiModalItemList and itineraryTripItems, so formateMultiModalData must run first;
 * the destroyed flag and the static sDailyTrips handle track whether the view still exists.
 */
package com.renrelio.hybrid.pasttrips;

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
import okhttp3.RequestBody;
import okhttp3.Response;

public class PastDailyTrips extends BaseFragment {
    /**
     * ButterKnife fills these view fields in onCreateView, so they may only be touched after that
     * call.
     */
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.tvNodataLayout)
    ConstraintLayout tvNodataLayout;
    @BindView(R.id.fragment_index)
    TextView tvFragmentIndex;
    @BindView(R.id.fragment_title)
    TextView tvFragmentTitle;
    @BindView(R.id.rvFutureTrips)
    RecyclerView rvFutureTrips;
    @BindView(R.id.progressBar)
    ContentLoadingProgressBar mProgressBar;
    @BindView(R.id.rl_itinerary_parent)
    RelativeLayout rlItineraryParent;
    @BindView(R.id.ivClose)
    ImageView ivClose;
    @BindView(R.id.llItineraryData)
    LinearLayout llItineraryData;
    /**
     * Each itinerary step dismisses a dialog that is still showing before it shows a new one, so
     * this field tracks at most one dialog.
     */
    public ProgressDialog progressd;
    private BaseActivity mActivity;
    /**
     * Rows backing the list; fragment fields outlive the view, so onCreateView reuses a non-empty
     * list instead of requesting again, and process7GM clears and refills it in place.
     */
    private ArrayList<TripItem> mTripItems = new ArrayList<>();
    private WebApiLookup mWebApiLookup;
    private PreferencesManager mPreferencesManager;
    private PastDailyTripsAdapter mDailyTripsAdapter;
    private LogHelper mLogHelper;
    /**
     * Public static handle to the instance whose view currently exists; set in onCreateView and
     * reset to null in onDestroyView.
     */
    public static PastDailyTrips sDailyTrips;
    /**
     * Legs parsed from the itinerary JSON in formateMultiModalData; the geocoding callback and
     * loadItineraryData index into it by leg position.
     */
    private MultiModalItemList mMultiModalItemList;
    /**
     * Booked-trip sections of the itinerary reply, matched to legs by their multileg booked index.
     */
    private ArrayList<TripItem> itineraryTripItems;
    /**
     * Set in onDestroyView and cleared in onCreateView; the itinerary methods return early while
     * it is true.
     */
    boolean destroyed = false;
    private Bundle args;

    public PastDailyTrips() {
    }

    /**
     * Arguments go through setArguments, so the framework restores them when it re-creates the
     * fragment.
     */
    public static PastDailyTrips newInstance(Bundle args) {
        PastDailyTrips fragment = new PastDailyTrips();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // With a null parent the inflated root gets no layout parameters computed against the
        // container.
        View rootView = inflater.inflate(R.layout.fragment_future_trips, null);
        ButterKnife.bind(this, rootView);
        // The host activity must be a BaseActivity; any other host fails here with a
        // ClassCastException.
        mActivity = (BaseActivity) getActivity();
        mPreferencesManager = PreferencesManager.getInstance(mActivity);
        mWebApiLookup = WebApiLookup.getInstance();
        // Registers this fragment as the callback on the instance returned by
        // WebApiLookup.getInstance.
        mWebApiLookup.setWebApiCallback(this);
        mLogHelper = LogHelper.getInstance(mActivity);
        setRequireActionBar(true);
        destroyed = false;
        sDailyTrips = this;

        tvFragmentTitle.setText(R.string.future_trips);
        tvFragmentIndex.setText("1/2");
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        rvFutureTrips.setLayoutManager(layoutManager);

        // A swipe reloads without the progress bar, because the refresh spinner is already
        // showing; offline, both indicators are stopped so the spinner does not keep turning.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A null HomeScreen.sHomeScreen counts as offline, because the network
                        // check is reached only through it.
                        if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity))
                            requestTripsData(false);
                        else {
                            mProgressBar.setVisibility(View.GONE);
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }
        );

        // Offline, nothing is requested and the list and the no-data panel keep the visibility
        // they have in the layout.
        if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {
            if (mTripItems != null && mTripItems.size() > 0) {
                loadData();
            } else {
                mTripItems = new ArrayList<>();
                requestTripsData(true);
            }
        }
        // The itinerary overlay starts hidden and is shown only at the end of loadItineraryData.
        rlItineraryParent.setVisibility(View.GONE);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlItineraryParent.setVisibility(View.GONE);
            }
        });
        return rootView;
    }

    /**
     * Builds a three-field parameter string joined by AppUtils.char14: the stored user id (empty
     * if none is stored), then the fixed values "QR" and "PST". For a user id u1 this gives u1,
     * separator, QR, separator, PST. The string is passed to GetDailyTrips; offline, the
     * indicators are stopped and nothing is sent.
     */
    public void requestTripsData(boolean showProgress) {
        if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {
            String userId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
            String publisher = "QR";
            String tripType = "PST";
            String mParams = userId + AppUtils.char14 + publisher + AppUtils.char14 +
                    tripType;

            if (showProgress)
                mProgressBar.setVisibility(View.VISIBLE);

            // The reply returns through GetDailyTrips.onPostExecute on the main thread, which
            // calls process7GM.
            AppUtils.executeAsyncTask(new GetDailyTrips(), mParams);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Posts the parameter string in the background and returns the reply body. It returns an empty
     * string when there is no response or any exception is thrown, and process7GM ignores an empty
     * string.
     */
    private class GetDailyTrips extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            String mResponse = "";

            // Only the first parameter is used; any further ones are ignored.
            String command = params[0];
            try {

                String mParamDetails = command;
                // The endpoint is the base URI stored in preferences with the suffix 7GM appended;
                // if no base is stored, only the suffix remains.
                String resturi = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "");
                resturi = resturi + "7GM";
                RequestBody body;
                // The whole parameter string travels as the single form field named data.
                body = new FormBody.Builder()
                        .add("data", mParamDetails)
                        .build();

                Response response;
                response = AppUtils.post(resturi, body);
                // The request URI and the parameters are logged before the response is read.
                RenreLioLogger.log(mActivity,"rest request ", resturi+" :: "+mParamDetails);

                if (response != null) {
                    // OkHttp's string() reads the whole body at once, and a body can be read only
                    // once.
                    mResponse = response.body().string();
                }

                mLogHelper.Msg("FutureTrips", mResponse);
                RenreLioLogger.log(mActivity,"rest response ", mResponse);

            } catch (Exception e) {
                // Any network or read failure leaves mResponse empty, so the screen keeps its
                // previous state apart from the stopped indicators.
                e.printStackTrace();
            }
            return mResponse;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A reply that comes after the user left the screen is dropped.
            if (!isAdded()) return;
            process7GM(result);
        }
    }

    /**
     * When the reply contains '~', only the part after the first '~' is kept: "OK~rows" gives
     * "rows" and "a~b~c" gives "b". A reply without '~' is used whole. An empty reply stops the
     * indicators and changes nothing else, so the previous rows stay on screen.
     */
    private void process7GM(String result) {
        String[] splitRes = result.split("~");
        if (splitRes.length > 1)
            result = splitRes[1];
        mSwipeRefreshLayout.setRefreshing(false);
        mProgressBar.setVisibility(View.GONE);
        if (result != null && result.length() > 0) {

            // The old rows are dropped before any new ones are parsed, including when the reply is
            // NO_DATA_FOUND.
            if (mTripItems != null && mTripItems.size() > 0)
                mTripItems.clear();

            // NO_DATA_FOUND is matched case-insensitively and shows the empty panel instead of the
            // list.
            if (result != null && !result.equalsIgnoreCase("NO_DATA_FOUND")) {
                try {
                    // Rows are separated by AppUtils.char15 and fields by AppUtils.char14. Each
                    // field position maps to one TripItem setter, and unlisted positions are
                    // ignored. A short row just leaves the higher fields unset: a 14-field row
                    // sets positions 0 to 13 only, so the ride status at position 41 is never set.
                    String[] tokens = result.split(AppUtils.char15);
                    for (int i = 0; i < tokens.length; i++) {
                        TripItem mTripItem = new TripItem();
                        String tokens1[] = tokens[i].split(AppUtils.char14);
                        // Positions are visited in increasing order, so a later position that
                        // writes the same property as an earlier one overrides it.
                        for (int j = 0; j < tokens1.length; j++) {
                            switch (j) {
                                case 0:
                                    mTripItem.setTravelDate(tokens1[j]);
                                    break;
                                case 1:
                                    mTripItem.setPuTime(tokens1[j]);
                                    break;
                                case 2:
                                    mTripItem.setPuAddress(tokens1[j]);
                                    break;
                                case 3:
                                    mTripItem.setDoAddress(tokens1[j]);
                                    break;
                                case 12:
                                    mTripItem.setCollectedFare(tokens1[j]);
                                    break;
                                case 5:
                                    mTripItem.setTripFare(tokens1[j]);
                                    break;
                                case 22:
                                    mTripItem.setDoTime(tokens1[j]);
                                    break;
                                case 20:
                                    mTripItem.setNotes(tokens1[j]);
                                    break;
                                // Position 48 replaces the notes from position 20 only when the
                                // default language is ES; because it is visited after 20, it wins.
                                case 48:
                                    if (mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "").equalsIgnoreCase("ES"))
                                        mTripItem.setNotes(tokens1[j]);
                                    break;
                                case 13:
                                    mTripItem.setTripId(tokens1[j]);
                                    break;
                                case 10:
                                    mTripItem.setEstOperId(tokens1[j]);
                                    break;
                                case 8:
                                    mTripItem.setProviderName(tokens1[j]);
                                    break;
                                case 9:
                                    mTripItem.setPaymentFlag(tokens1[j]);
                                    break;
                                case 17:
                                    mTripItem.setDisposition(tokens1[j]);
                                    break;
                                case 11:
                                    mTripItem.setOperId(tokens1[j]);
                                    break;
                                case 14:
                                    mTripItem.setDriverId(tokens1[j]);
                                    break;
                                case 41:
                                    mTripItem.setRideStatus(tokens1[j]);
                                    break;
                                case 34:
                                    mTripItem.setDriverSupplierId(tokens1[j]);
                                    break;
                                case 30:
                                    mTripItem.setPayUpFront(tokens1[j]);
                                    break;
                                case 15:
                                    mTripItem.setOperOnlinePayment(tokens1[j]);
                                    break;
                                case 31:
                                    mTripItem.setOperatorPhone(tokens1[j]);
                                    break;
                                case 32:
                                    mTripItem.setPuLatLng(tokens1[j]);
                                    break;
                                case 33:
                                    mTripItem.setDoLatLng(tokens1[j]);
                                    break;
                                // A non-empty position 35 replaces the provider name taken from
                                // position 8; an empty one leaves position 8's value in place.
                                case 35:
                                    if (tokens1[j] != null && tokens1[j].length() > 0) {
                                        mTripItem.setProviderName(tokens1[j]);
                                    }
                                    break;
                                case 42:
                                    mTripItem.setLyftTrackingUrl(tokens1[j]);
                                    break;
                                case 40:
                                    mTripItem.setRating(tokens1[j]);
                                    break;
                                case 43:
                                    // The count gets " Trips" appended, so "12" is stored as "12
                                    // Trips".
                                    mTripItem.setVendorTakenTrips(tokens1[j] + " Trips");
                                    break;
                                case 44:
                                    mTripItem.setDriverTakenTrips(tokens1[j] + " Trips");
                                    break;
                                case 21:
                                    mTripItem.setCommunity(tokens1[j]);
                                    break;
                                case 24:
                                    mTripItem.setMobilities(tokens1[j]);
                                    break;
                                case 25:
                                    mTripItem.setSoDetails(tokens1[j]);
                                    break;
                                case 29:
                                    mTripItem.setTripType(tokens1[j]);
                                    break;
                                case 46:
                                    mTripItem.setGroupId(tokens1[j]);
                                    break;
                                case 47:
                                    mTripItem.setIsTicket(tokens1[j]);
                                    break;
                                default:
                                    break;
                            }
                        }

                        // A null disposition or pay-up-front field on a row that reaches this
                        // check throws and aborts the whole batch.
                        if (mTripItem.getOperId() != null && mTripItem.getOperId() != AppUtils.rc_null
                                && mTripItem.getDisposition().equalsIgnoreCase("t")) {
                            if (mTripItem.getPayUpFront().equalsIgnoreCase("y")
                                    && !(mTripItem.getOperOnlinePayment().equalsIgnoreCase("y")
                                    && mTripItem.getCollectedFare().equalsIgnoreCase("0"))
                                    && !(mTripItem.getOperOnlinePayment().equalsIgnoreCase("y")
                                    && parseFare(mTripItem.getCollectedFare()) > 0)) {
                                getString(R.string.txt_Pay_on_Board);
                            }
                            if (mTripItem.getPayUpFront().equalsIgnoreCase("n")) {
                                getString(R.string.txt_Pay_on_Board);
                            }
                        }

                        if (mTripItem.getRideStatus() != null) {
                            if (mTripItem.getRideStatus().length() > 0) {
                                // The status is split at the pipe; a status without a second
                                // part is not checked further.
                                String[] rideStatus = mTripItem.getRideStatus().split("\\|");
                                if (rideStatus.length > 1 && (rideStatus[0].equalsIgnoreCase(AppUtils.rc_null)
                                        || !rideStatus[1].equalsIgnoreCase(AppUtils.rc_null))) {
                                    rideStatus[1].equalsIgnoreCase(AppUtils.rc_null);
                                }
                            }
                        }
                        // Rows whose trip id begins with an uppercase R are left out of the list;
                        // the check is case-sensitive.
                        if (!mTripItem.getTripId().startsWith("R"))
                            mTripItems.add(mTripItem);
                    }
                    // Also runs when a row fails to parse, so the views match the rows kept.
                    processData();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    processData();
                }
            } else {
                // The list is already empty at this point, so only the empty panel remains
                // visible.
                tvNodataLayout.setVisibility(View.VISIBLE);
                rvFutureTrips.setVisibility(View.GONE);
            }
        }
    }

    /** An empty or non-numeric collected fare counts as zero. */
    private double parseFare(String fare) {
        // Only NumberFormatException is caught; a null fare makes parseDouble throw
        // NullPointerException, which goes to the caller.
        try {
            return Double.parseDouble(fare);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Switches between the list and the no-data panel; when rows exist it also attaches a new
     * adapter through loadData.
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        sDailyTrips = null;
        destroyed = true;
    }

    /**
     * Each call builds a new adapter with this fragment as a parameter; with no rows the adapter
     * already attached stays in place.
     */
    public void loadData() {
        if (mTripItems != null && mTripItems.size() > 0) {
            mDailyTripsAdapter = new PastDailyTripsAdapter(mActivity, mTripItems, this);
            rvFutureTrips.setAdapter(mDailyTripsAdapter);
        }
    }

    /**
     * Builds one row per leg from mMultiModalItemList and itineraryTripItems, so both must be set
     * first. While doing so it fills the shared AppUtils segment and service values and each leg's
     * drop-off time. It then shows the overlay and dismisses its dialog.
     */
    private void loadItineraryData() {
        if (destroyed)
            return;
        if (progressd != null && progressd.isShowing()) {
            progressd.dismiss();
        }
        progressd = ProgressDialog.show(mActivity, "", "");
        try {

            llItineraryData.removeAllViews();
            final LayoutInflater inflater = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Resetting these shared AppUtils values to rc_null lets the first leg with a usable
            // value set them in the loop below.
            AppUtils.mSegmentName = AppUtils.rc_null;
            AppUtils.mServiceId = AppUtils.rc_null;
            AppUtils.isOneLegSelected = false;

            for (int i = 0; i < mMultiModalItemList.getMultiModalItem().size(); i++) {
                final MultiModalItem mMultiModalItem = mMultiModalItemList.getMultiModalItem().get(i);
                final View mItemView = inflater.inflate(R.layout.layout_multimodal_item_new, null);

                final String puTimeStr = mMultiModalItem.getBoxdisptime();
                // parseInt throws for a travel time that is not a whole number; the outer catch
                // then stops adding the later legs, but the panel is still shown.
                final String legDoTime = AppUtils.getTravelTimeInMinute(mMultiModalItem.getTraveltime());

                final int totalTravelTimeMinutes = Integer.parseInt(legDoTime);
                // The drop-off time is the display pickup time plus the travel minutes, and it is
                // also stored back on the leg through setLegDoTime.
                final String mDOTime = AppUtils.getDoTime(mMultiModalItem.getBoxdisptime(),
                        totalTravelTimeMinutes);

                mMultiModalItemList.getMultiModalItem().get(i).setLegDoTime(mDOTime);

                final TextView tvPuTime = (TextView) mItemView.findViewById(R.id.tvPuTime);
                final ImageView ivTransportMode = (ImageView) mItemView
                        .findViewById(R.id.ivTransportMode);
                final TextView tvDoTime = (TextView) mItemView.findViewById(R.id.tvDoTime);
                final TextView tvPuAddress = (TextView) mItemView.findViewById(R.id.tvPuAddress);
                final TextView tvTransportModeTime = (TextView) mItemView
                        .findViewById(R.id.tvTransportModeTime);
                final TextView tvDoAddress = (TextView) mItemView.findViewById(R.id.tvDoAddress);
                final Button btBookRidePass = (Button) mItemView.findViewById(R.id.btBookRidePass);
                final ImageView btn_edit = (ImageView) mItemView.findViewById(R.id.btn_edit);
                final ImageView btn_remove = (ImageView) mItemView.findViewById(R.id.btn_remove);
                final ImageView serviceIcon = (ImageView) mItemView.findViewById(R.id.serviceIcon);
                final TextView tvSelectedSupplierName = (TextView) mItemView.findViewById(R.id.tvSelectedSupplierName);
                final TextView tvAfterTransportModeTime = (TextView) mItemView.findViewById(R.id.tvAfterTransportModeTime);
                final LinearLayout llBeforeSelection = (LinearLayout) mItemView.findViewById(R.id.llBeforeSelecttion);
                final LinearLayout llAfterSelection = (LinearLayout) mItemView.findViewById(R.id.llAfterSelecttion);

                tvPuTime.setText(puTimeStr);
                tvDoTime.setText(mDOTime);
                tvPuAddress.setText(mMultiModalItem.getPustopname());

                btn_remove.setVisibility(View.GONE);

                // Finds the booked trip whose index string equals the leg position, so leg 2
                // matches "2". The first match wins; with no match iTripItem stays null and the
                // leg shows its unbooked layout.
                TripItem iTripItem = null;
                for (int ct = 0; ct < itineraryTripItems.size(); ct++) {
                    TripItem mTripItem = itineraryTripItems.get(ct);
                    if (mTripItem.getMultilegBookedIndex().equalsIgnoreCase(String.valueOf(i))) {
                        iTripItem = mTripItem;
                        break;
                    }
                }

                // Car, taxi, bus and walk legs show booked details when their matched trip has
                // disposition T (any case); plane, train, subway, circulator and any other mode
                // only set an icon.
                if (mMultiModalItem.getTransport().equalsIgnoreCase("car") || mMultiModalItem.getTransport().equalsIgnoreCase("Taxi")) {
                    ivTransportMode.setImageResource(R.drawable.multimodal_taxi);
                    if (iTripItem != null && iTripItem.getDisposition().equalsIgnoreCase("T")) {
                        llBeforeSelection.setVisibility(View.GONE);
                        llAfterSelection.setVisibility(View.VISIBLE);
                        tvSelectedSupplierName.setText(iTripItem.getProviderName());
                        tvAfterTransportModeTime.setText("$" + iTripItem.getTripFare());
                        // An image that is present and not rc_null is decoded from Base64; if
                        // decoding gives no bitmap, the stock gallery icon is shown instead.
                        String b64Image = iTripItem.getProviderImage();
                        if (b64Image != null && b64Image.compareTo("") != 0 && !b64Image.equalsIgnoreCase(AppUtils.rc_null)) {
                            Bitmap bitmap = AppUtils.decodeBase64(b64Image);
                            if (bitmap != null) {
                                serviceIcon.setImageBitmap(bitmap);
                            } else {
                                serviceIcon.setImageResource(android.R.drawable.ic_menu_gallery);
                            }
                        }
                    } else {
                        btn_edit.setVisibility(View.GONE);
                        btn_remove.setVisibility(View.GONE);
                        ivTransportMode.setVisibility(View.VISIBLE);
                        btBookRidePass.setVisibility(View.INVISIBLE);
                        llBeforeSelection.setVisibility(View.VISIBLE);
                        llAfterSelection.setVisibility(View.GONE);
                    }
                } else if (mMultiModalItem.getTransport().equalsIgnoreCase("bus")) {
                    ivTransportMode.setImageResource(R.drawable.multimodal_bus);
                    if (iTripItem != null && iTripItem.getDisposition().equalsIgnoreCase("T")) {
                        llBeforeSelection.setVisibility(View.GONE);
                        llAfterSelection.setVisibility(View.VISIBLE);
                        // A booked bus leg shows the full-day pass label in place of a provider
                        // name.
                        tvSelectedSupplierName.setText(getString(R.string.txt_full_day_pass));
                        tvAfterTransportModeTime.setText("$" + iTripItem.getTripFare());
                        String b64Image = iTripItem.getProviderImage();
                        if (b64Image != null && b64Image.compareTo("") != 0 && !b64Image.equalsIgnoreCase(AppUtils.rc_null)) {
                            Bitmap bitmap = AppUtils.decodeBase64(b64Image);
                            if (bitmap != null) {
                                serviceIcon.setImageBitmap(bitmap);
                            } else {
                                serviceIcon.setImageResource(android.R.drawable.ic_menu_gallery);
                            }
                        }
                    } else {
                        btn_edit.setVisibility(View.GONE);
                        btn_remove.setVisibility(View.GONE);
                        ivTransportMode.setVisibility(View.VISIBLE);
                        btBookRidePass.setVisibility(View.INVISIBLE);
                        llBeforeSelection.setVisibility(View.VISIBLE);
                        llAfterSelection.setVisibility(View.GONE);
                    }
                } else if (mMultiModalItem.getTransport().equalsIgnoreCase("plane")) {
                    ivTransportMode.setImageResource(R.drawable.img_multimodal_plane);
                    btBookRidePass.setVisibility(View.INVISIBLE);
                } else if (mMultiModalItem.getTransport().equalsIgnoreCase("train")) {
                    ivTransportMode.setImageResource(R.drawable.multimodal_train);
                    btBookRidePass.setVisibility(View.INVISIBLE);
                } else if (mMultiModalItem.getTransport().equalsIgnoreCase("walk")) {
                    ivTransportMode.setImageResource(R.drawable.multimodal_walk);
                    // A booked walk leg has its icon switched to the taxi image, and its provider
                    // and fare are shown.
                    if (iTripItem != null && iTripItem.getDisposition().equalsIgnoreCase("T")) {
                        ivTransportMode.setImageResource(R.drawable.multimodal_taxi);
                        llBeforeSelection.setVisibility(View.GONE);
                        llAfterSelection.setVisibility(View.VISIBLE);
                        tvSelectedSupplierName.setText(iTripItem.getProviderName());
                        tvAfterTransportModeTime.setText("$" + iTripItem.getTripFare());
                        String b64Image = iTripItem.getProviderImage();
                        if (b64Image != null && b64Image.compareTo("") != 0 && !b64Image.equalsIgnoreCase(AppUtils.rc_null)) {
                            Bitmap bitmap = AppUtils.decodeBase64(b64Image);
                            if (bitmap != null) {
                                serviceIcon.setImageBitmap(bitmap);
                            } else {
                                serviceIcon.setImageResource(android.R.drawable.ic_menu_gallery);
                            }
                        }
                    } else {
                        btn_edit.setVisibility(View.GONE);
                        btn_remove.setVisibility(View.GONE);
                        ivTransportMode.setVisibility(View.VISIBLE);
                        btBookRidePass.setVisibility(View.INVISIBLE);
                        llBeforeSelection.setVisibility(View.VISIBLE);
                        llAfterSelection.setVisibility(View.GONE);
                    }
                } else if (mMultiModalItem.getTransport().equalsIgnoreCase("Subway")) {
                    ivTransportMode.setImageResource(R.drawable.multimodal_train);
                    btBookRidePass.setVisibility(View.INVISIBLE);
                } else if (mMultiModalItem.getTransport().contains("Circulator") || mMultiModalItem.getTransport().contains("circulator")) {
                    ivTransportMode.setImageResource(R.drawable.multimodal_bus);
                    btBookRidePass.setVisibility(View.INVISIBLE);
                } else {
                    ivTransportMode.setImageResource(R.drawable.multimodal_taxi);
                    btBookRidePass.setVisibility(View.INVISIBLE);
                }

                try {
                    // Legs of 60 minutes or more are formatted with
                    // convertMinutesToHoursAndMinutes. When the leg has a selected service, the
                    // label shows its fare and the time. Otherwise it shows the mode name,
                    // localized for bus and walk and as given for other modes, then a blank line
                    // and the time.
                    if (Integer.parseInt(legDoTime) >= 60) {
                        String mtravelTime = AppUtils.convertMinutesToHoursAndMinutes(legDoTime);
                        if (mMultiModalItem.getSelectedServiceNameFare() != null
                                && mMultiModalItem.getSelectedServiceNameFare().length() > 0) {
                            tvTransportModeTime.setText("$" + mMultiModalItem.getSelectedServiceFare()
                                    + "\n" + mtravelTime + " min");
                        } else {
                            String transport = mMultiModalItem.getTransport();
                            if (transport.equalsIgnoreCase("bus")) {
                                transport = getString(R.string.txt_bus);
                            } else if (transport.equalsIgnoreCase("walk")) {
                                transport = getString(R.string.txt_walk);
                            }
                            tvTransportModeTime.setText(transport + "\n\n" + mtravelTime
                                    + " min");
                        }
                    } else {
                        if (mMultiModalItem.getSelectedServiceNameFare() != null
                                && mMultiModalItem.getSelectedServiceNameFare().length() > 0) {
                            tvTransportModeTime.setText("$" + mMultiModalItem.getSelectedServiceFare()
                                    + "\n" + legDoTime + " min");
                        } else {
                            String transport = mMultiModalItem.getTransport();
                            if (transport.equalsIgnoreCase("bus")) {
                                transport = getString(R.string.txt_bus);
                            } else if (transport.equalsIgnoreCase("walk")) {
                                transport = getString(R.string.txt_walk);
                            }
                            tvTransportModeTime.setText(transport + "\n\n" + legDoTime + " min");
                        }
                    }
                } catch (Exception e) {
                    // A failure here leaves the time label empty, and the leg is still added.
                    e.printStackTrace();
                }

                tvDoAddress.setText(mMultiModalItem.getDostopname());

                // The first leg with a non-empty pickup county that is not rc_null sets
                // AppUtils.mSegmentName; later legs leave it, since it is no longer rc_null.
                final String segName = mMultiModalItem.getPustopcounty();
                if (segName != null) {
                    if (segName.length() > 0 && !segName.equalsIgnoreCase(AppUtils.rc_null)) {
                        if (AppUtils.mSegmentName.equalsIgnoreCase(AppUtils.rc_null))
                            AppUtils.mSegmentName = segName;
                    }
                }
                // The first leg with a usable drop-off city sets AppUtils.mServiceId in the same
                // way.
                String sId = mMultiModalItem.getDostopcity();
                if (sId != null) {
                    if (sId.length() > 0 && !sId.equalsIgnoreCase(AppUtils.rc_null)) {
                        if (AppUtils.mServiceId.equalsIgnoreCase(AppUtils.rc_null))
                            AppUtils.mServiceId = sId;
                    }
                }

                // runOnUiThread adds the view at once when called on the main thread and posts it
                // otherwise.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        llItineraryData.addView(mItemView);
                    }
                });
            }
        } catch (Exception e) {
            // The legs added before the failure stay in the panel.
            e.printStackTrace();
            if (progressd != null && progressd.isShowing()) {
                progressd.dismiss();
            }
        }
        // The overlay is shown even after a failure partway through, so it can list fewer legs
        // than the itinerary has.
        rlItineraryParent.setVisibility(View.VISIBLE);
        if (progressd != null && progressd.isShowing()) {
            progressd.dismiss();
        }
    }

    /**
     * Reverse-geocodes all leg endpoints and then draws the itinerary. Without network the
     * itinerary is drawn with the names it already has.
     */
    private void reverseGeoCodeLatLng(ArrayList<PlaceAddress> places) {
        if (destroyed)
            return;
        // The callback copies pickup result i onto leg i's A-prefixed pickup fields and drop-off
        // result i onto its drop-off fields, so the results must be in leg order. A result index
        // past the last leg throws; the catch then draws the itinerary with whatever was copied.
        GetMultiplePlaceAddressDetails mLiveAddressDetails = new GetMultiplePlaceAddressDetails(mActivity,
                new GetMultiplePlaceAddressDetails.onResponse() {
                    @Override
                    public void addressFetched(ArrayList<PlaceAddress> puPlaces,
                                               ArrayList<PlaceAddress> doPlaces) {
                        try {
                            for (int i = 0; i < puPlaces.size(); i++) {
                                PlaceAddress mPlaceAddress = puPlaces.get(i);
                                MultiModalItem mMultiModalItem =
                                        mMultiModalItemList.getMultiModalItem().get(i);
                                mMultiModalItem.setApustopname(mPlaceAddress.getAddressName());
                                mMultiModalItem.setApustopcity(mPlaceAddress.getCity());
                                mMultiModalItem.setApustopstate(mPlaceAddress.getState());
                                mMultiModalItem.setApustopzip(mPlaceAddress.getZipcode());
                                mMultiModalItem.setApustopcounty(mPlaceAddress.getCounty());
                            }

                            for (int i = 0; i < doPlaces.size(); i++) {
                                PlaceAddress mPlaceAddress = doPlaces.get(i);
                                MultiModalItem mMultiModalItem = mMultiModalItemList
                                        .getMultiModalItem().get(i);
                                mMultiModalItem.setAdostopname(mPlaceAddress.getAddressName());
                                mMultiModalItem.setAdostopcity(mPlaceAddress.getCity());
                                mMultiModalItem.setAdostopstate(mPlaceAddress.getState());
                                mMultiModalItem.setAdostopzip(mPlaceAddress.getZipcode());
                                mMultiModalItem.setAdostopcounty(mPlaceAddress.getCounty());
                            }
                            // Replaces the dialog before drawing; loadItineraryData dismisses it
                            // and shows its own again.
                            if (progressd != null && progressd.isShowing()) {
                                progressd.dismiss();
                            }
                            progressd = ProgressDialog.show(mActivity, "", "");
                            loadItineraryData();
                        } catch (Exception e) {
                            e.printStackTrace();
                            loadItineraryData();
                        }
                    }
                });
        // The array keeps the list order, which formateMultiModalData builds as pickup and then
        // drop-off for each leg in turn.
        PlaceAddress[] arr = new PlaceAddress[places.size()];
        for (int i = 0; i < places.size(); i++) {
            arr[i] = places.get(i);
        }

        if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity))
            AppUtils.executeAsyncTask(mLiveAddressDetails, arr);
        else
            loadItineraryData();
    }

    /**
     * The first AppUtils.char15 section is the leg list as JSON; an empty or rc_null section shows
     * the not-available alert and stops. Each later section is one booked trip whose
     * AppUtils.char14 fields supply the provider name (2), fare (5), disposition (16), image (20)
     * and leg index (21). Malformed JSON or a short section returns before anything is drawn.
     */
    public void formateMultiModalData(String mResponse) {
        if (destroyed)
            return;
        try {
            String[] splitString = mResponse.split(AppUtils.char15);

            if (splitString.length > 0) {
                if (splitString[0].length() > 0 && !splitString[0].equalsIgnoreCase(AppUtils.rc_null)) {
                    mMultiModalItemList = new Gson()
                            .fromJson(splitString[0], MultiModalItemList.class);
                } else {
                    AppUtils.showAlertDialog(mActivity, getString(R.string.txt_itinerary_not_available));
                    return;
                }
            }
            // Recreated on each call, so trips from an earlier itinerary never match the current
            // legs.
            itineraryTripItems = new ArrayList<>();
            for (int i = 1; i < splitString.length; i++) {
                TripItem tripItem = new TripItem();
                String[] innerSplit = splitString[i].split(AppUtils.char14);
                // A trip section with fewer than 22 fields throws ArrayIndexOutOfBoundsException,
                // which is caught below like a malformed itinerary.
                tripItem.setProviderName(innerSplit[2]);
                tripItem.setTripFare(innerSplit[5]);
                tripItem.setProviderImage(innerSplit[20]);
                tripItem.setMultilegBookedIndex(innerSplit[21]);
                tripItem.setDisposition(innerSplit[16]);
                itineraryTripItems.add(tripItem);
            }
        } catch (JsonSyntaxException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            return;
        }
        try {
            if (progressd != null && progressd.isShowing()) {
                progressd.dismiss();
            }
            progressd = ProgressDialog.show(mActivity, "", "");
            // Two entries are added per leg, pickup first and then drop-off, with the coordinates
            // converted to strings; three legs give six entries.
            final ArrayList<PlaceAddress> beAddress = new ArrayList<>();
            for (int i = 0; i < mMultiModalItemList.getMultiModalItem().size(); i++) {
                MultiModalItem mMultiModalItem = mMultiModalItemList
                        .getMultiModalItem().get(i);
                PlaceAddress beItem = new PlaceAddress();
                beItem.setLat(String.valueOf(mMultiModalItem.getPustoplat()));
                beItem.setLng(String.valueOf(mMultiModalItem.getPustoplong()));
                beItem.setAddressLocation(mMultiModalItem.getPustopname());
                beAddress.add(beItem);
                PlaceAddress beItem1 = new PlaceAddress();
                beItem1.setLat(String.valueOf(mMultiModalItem.getDostoplat()));
                beItem1.setLng(String.valueOf(mMultiModalItem.getDostoplong()));
                beItem1.setAddressLocation(mMultiModalItem.getDostopname());
                beAddress.add(beItem1);
            }
            reverseGeoCodeLatLng(beAddress);
        } catch (Exception e) {
            // Any failure while preparing the addresses falls back to rebuilding the trip list
            // adapter, and no itinerary is drawn.
            loadData();
        }
    }
}
