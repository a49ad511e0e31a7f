/*
 * Fetches the signed-in user's past recurring trips from a REST endpoint and shows them in a
 * swipe-to-refresh list, with an empty-state panel when there are none. onCreateView binds the
 * views and either reuses trips already held by the fragment or calls requestTripsData, which
 * posts the user id through the GetRecurringTrips background task. Its reply reaches process7GM on
 * the main thread, which parses delimited records into TripItem objects in mTripItems. processData
 * then picks the list or the empty panel, and loadData attaches a fresh adapter. The static
 * sRecurringTrips points at this fragment only while its view exists.
 */
package com.renrelio.hybrid.pasttrips;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.futuretrips.objects.TripItem;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;
import com.renrelio.hybrid.utils.RenreLioLogger;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.Response;

public class PastRecurringTrips extends BaseFragment {

    @BindView(R.id.fragment_title)
    TextView tvFragmentTitle;
    @BindView(R.id.fragment_index)
    TextView tvFragmentIndex;

    @BindView(R.id.tv_nodata)
    TextView tv_nodata;
    @BindView(R.id.progressBar)
    ContentLoadingProgressBar mProgressBar;

    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.rvFutureTrips)
    RecyclerView rvFutureTrips;
    @BindView(R.id.tvNodataLayout)
    ConstraintLayout tvNodataLayout;


    /**
     * Supplies both the user id placed in the request and the base URL of the endpoint.
     */
    private PreferencesManager mPreferencesManager;
    private WebApiLookup mWebApiLookup;

    /**
     * Stays null until the first load with network; each parsed reply clears and refills this same
     * list, and the adapter is built over it.
     */
    private ArrayList<TripItem> mTripItems = null;
    private PastRecurringTripsAdapter mRecurringTripsAdapter;

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while this fragment
     * has a live view.
     */
    public static PastRecurringTrips sRecurringTrips;

    /**
     * Assigned inside the preferences call in onCreateView, so it is null before the first view is
     * created; the adapter, logger and network checks read it.
     */
    private BaseActivity mActivity;

    /**
     * The extras are passed through setArguments, so they are kept with the fragment when the
     * system recreates it.
     */
    public static PastRecurringTrips newInstance(Bundle extras) {
        PastRecurringTrips fra = new PastRecurringTrips();
        fra.setArguments(extras);
        return fra;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_future_trips, null);
        ButterKnife.bind(this, root);
        // The activity is captured here, before the network checks and the layout manager below
        // read it.
        mPreferencesManager = PreferencesManager.getInstance(mActivity = (BaseActivity) getActivity());
        mWebApiLookup = WebApiLookup.getInstance();
        // Registers this fragment as the callback on the shared WebApiLookup instance.
        mWebApiLookup.setWebApiCallback(this);
        setRequireActionBar(true);
        sRecurringTrips = this;

        tvFragmentTitle.setText(R.string.future_trips);
        tvFragmentIndex.setText("1/2");

        // this is how you can programmatically set the LayoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        rvFutureTrips.setLayoutManager(layoutManager);

        // A pull with network refetches without the progress bar, since the swipe spinner is
        // already showing; with no network both indicators are turned off so the spinner does not
        // keep spinning.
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

        // With no network, nothing is requested and the layout stays as inflated until the user
        // pulls to refresh.
        if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {
            // When the fragment instance outlives its view, the trips it already holds are rebound
            // without a new request; otherwise a fresh list is made and fetched with the progress
            // bar visible.
            if (mTripItems != null && mTripItems.size() > 0) {
                loadData();
            } else {
                mTripItems = new ArrayList<>();
                requestTripsData(true);
            }

        }
        return root;
    }

    private void process7GM(final String data) {
        // Both indicators are stopped first, so they end even when the reply is empty and nothing
        // else below runs.
        mSwipeRefreshLayout.setRefreshing(false);
        mProgressBar.setVisibility(View.GONE);
        // Only the text after the first "~" is parsed when one is present: "hdr~R1" gives "R1"; a
        // reply without "~" is used whole. An empty reply, which doInBackground returns on any
        // failure, skips everything below and leaves the old list on screen.
        String[] arrayResult = data.split("~");
        String recurringData = data;
        if (arrayResult.length > 1) {
            recurringData = arrayResult[1];
        }

        if (recurringData != null && recurringData.length() > 0) {
            if (mTripItems == null) {
                mTripItems = new ArrayList<>();
            }
            // Clearing makes a refresh replace the previous trips instead of appending to them.
            if (mTripItems != null && mTripItems.size() > 0) {
                mTripItems.clear();
            }
            // The literal NO_DATA_FOUND in any letter case is the server's way of saying there are
            // no trips, and it leads to the empty panel.
            if (recurringData != null && !recurringData.equalsIgnoreCase("NO_DATA_FOUND")) {
                try {
                    // Records are separated by AppUtils.char15 and fields within a record by
                    // AppUtils.char14, the same separator used to build the request.
                    String[] arrRData = recurringData.split(AppUtils.char15);
                    for (int i = 0; i < arrRData.length; i++) {
                        TripItem tripItem = new TripItem();
                        String[] arrDetails = arrRData[i].split(AppUtils.char14);

                        // Fields are matched by their index, so the order of the cases does not
                        // matter, and indices with no case are skipped. A record with fewer fields
                        // leaves the later setters uncalled.
                        for (int j = 0; j < arrDetails.length; j++) {
                            switch (j) {
                                case 0:
                                    tripItem.setTravelDate(arrDetails[j]);
                                    break;
                                case 1:
                                    tripItem.setPuTime(arrDetails[j]);
                                    break;
                                case 2:
                                    tripItem.setPuAddress(arrDetails[j]);
                                    break;
                                case 3:
                                    tripItem.setDoAddress(arrDetails[j]);
                                    break;
                                case 4:
                                    break;
                                case 5:
                                    tripItem.setTripFare(arrDetails[j]);
                                    break;
                                case 6:
                                    break;
                                case 7:
                                    break;
                                case 8:
                                    if (arrDetails[j] != null && arrDetails[j].length() > 0)
                                        tripItem.setProviderName(arrDetails[j]);
                                    else
                                        tripItem.setProviderName(arrDetails[j]);
                                    break;
                                case 9:
                                    tripItem.setPaymentFlag(arrDetails[j]);
                                    break;
                                case 10:
                                    tripItem.setEstOperId(arrDetails[j]);
                                    break;
                                case 11:
                                    tripItem.setOperId(arrDetails[j]);
                                    break;
                                case 12:
                                    tripItem.setCollectedFare(arrDetails[j]);
                                    break;
                                case 13:
                                    tripItem.setTripId(arrDetails[j]);
                                    break;
                                case 17:
                                    tripItem.setDisposition(arrDetails[j]);
                                    break;
                                case 20:
                                    tripItem.setNotes(arrDetails[j]);
                                    break;
                                case 21:
                                    tripItem.setCommunity(arrDetails[j]);
                                    break;
                                case 22:
                                    tripItem.setDoTime(arrDetails[j]);
                                    break;
                                case 15:
                                    tripItem.setOperOnlinePayment(arrDetails[j]);
                                    break;
                                case 25:
                                    tripItem.setSoDetails(arrDetails[j]);
                                    break;
                                case 29:
                                    tripItem.setTripType(arrDetails[j]);
                                    break;
                                case 30:
                                    if (arrDetails[j] != null && arrDetails.length > 0)
                                        tripItem.setPayUpFront(arrDetails[j]);
                                    break;
                                case 31:
                                    tripItem.setOperatorPhone(arrDetails[j]);
                                    break;
                                // The loop runs in index order, so this runs after index 8 and
                                // replaces that provider name only when this field is non-empty.
                                case 35:
                                    if (arrDetails[j] != null && arrDetails[j].length() > 0)
                                        tripItem.setProviderName(arrDetails[j]);
                                    break;
                                case 40:
                                    tripItem.setRating(arrDetails[j]);
                                    break;
                                case 41:
                                    tripItem.setRideStatus(arrDetails[j]);
                                    break;
                                case 42:
                                    tripItem.setLyftTrackingUrl(arrDetails[j]);
                                    break;
                                case 43:
                                    // The count is shown with a suffix: a field of "12" becomes
                                    // "12 Trips".
                                    tripItem.setVendorTakenTrips(arrDetails[j] + " Trips");
                                    break;
                                case 44:
                                    tripItem.setDriverTakenTrips(arrDetails[j] + " Trips");
                                    break;
                            }
                        }
                        if (tripItem.getOperId() != null && tripItem.getOperId() != AppUtils.rc_null && tripItem.getDisposition().equalsIgnoreCase("t")) {
                            if (tripItem.getPayUpFront().equalsIgnoreCase("y")) {
                                if (!((tripItem.getOperOnlinePayment().equalsIgnoreCase("y") && tripItem.getCollectedFare().equalsIgnoreCase("0")) || (tripItem.getOperOnlinePayment().equalsIgnoreCase("y") && parseFare(tripItem.getCollectedFare()) > 0))) {
                                    getString(R.string.txt_Pay_on_Board);
                                }
                            }
                            if (tripItem.getPayUpFront().equalsIgnoreCase("n")) {
                                getString(R.string.txt_Pay_on_Board);
                            }
                        }
                        if (tripItem.getRideStatus() != null && tripItem.getRideStatus().length() > 0) {
                            String[] arrRideStatus = tripItem.getRideStatus().split("\\|");
                            if (arrRideStatus.length > 1 && (arrRideStatus[0].equalsIgnoreCase(AppUtils.rc_null) || !arrRideStatus[1].equalsIgnoreCase(AppUtils.rc_null))) {
                                arrRideStatus[1].equalsIgnoreCase(AppUtils.rc_null);
                            }
                        }
                        // Records whose trip id begins with "T" are left out of the list. A record
                        // without an index 13 field throws here, and that exception is handled
                        // below.
                        if (!tripItem.getTripId().startsWith("T"))
                            mTripItems.add(tripItem);
                    }
                    // Runs once, after every record has been read.
                    processData();
                } catch (Exception e) {
                    e.printStackTrace();
                    processData();
                }
            } else {
                // The list has just been cleared, so it is hidden here instead of being left
                // showing stale rows.
                tvNodataLayout.setVisibility(View.VISIBLE);
                tv_nodata.setText(getString(R.string.no_recurring_data_available));
                rvFutureTrips.setVisibility(View.GONE);
            }
        }
    }

    /** An empty or non-numeric collected fare counts as zero. */
    private double parseFare(String fare) {
        // For example "12.50" gives 12.5. A null fare throws NullPointerException, which this
        // catch does not handle.
        try {
            return Double.parseDouble(fare);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Called after a full parse and after a failed one. It decides from the current size of
     * mTripItems alone whether the list or the empty panel is shown.
     */
    private void processData() {
        mProgressBar.setVisibility(View.GONE);
        if (mTripItems != null && mTripItems.size() > 0) {
            rvFutureTrips.setVisibility(View.VISIBLE);
            tvNodataLayout.setVisibility(View.GONE);
            loadData();
        } else {
            tvNodataLayout.setVisibility(View.VISIBLE);
            tv_nodata.setText(getString(R.string.no_recurring_data_available));
            rvFutureTrips.setVisibility(View.GONE);
        }
    }

    /**
     * Each call builds a new adapter over the shared list. With an empty list it does nothing, so
     * any earlier adapter stays attached.
     */
    public void loadData() {
        if (mTripItems != null && mTripItems.size() > 0) {
            mRecurringTripsAdapter = new PastRecurringTripsAdapter(mActivity, mTripItems, this);
            // set adapter
            rvFutureTrips.setAdapter(mRecurringTripsAdapter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the static reference stops other code from reaching a fragment whose bound
        // views no longer exist.
        sRecurringTrips = null;
    }

    /**
     * showProgress is true only for the first load; refreshes rely on the swipe spinner instead.
     * With no network it only resets both indicators.
     */
    public void requestTripsData(boolean showProgress) {
        if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {
            String mRideInput = "";
            // The input is the stored user id, then "QR", then "PST", joined by AppUtils.char14. A
            // missing user id leaves the first field empty.
            mRideInput = mPreferencesManager.getStringValue(AppUtils.USERID, "") + AppUtils.char14 + "QR" + AppUtils.char14 + "PST";
            if (showProgress)
                mProgressBar.setVisibility(View.VISIBLE);
            // The input string reaches doInBackground as param[0].
            AppUtils.executeAsyncTask(new GetRecurringTrips(), new String[]{mRideInput});
        } else {
            mProgressBar.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Sends the request off the main thread and returns the raw body to the main thread for
     * parsing.
     */
    private class GetRecurringTrips extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... param) {
            String result = "";
            String rideInput = param[0];
            try {
                // The endpoint is the stored base URL with "7GM" appended, and the input goes in a
                // single form field named "data".
                String URL = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "") + "7GM";
                FormBody formBody = new FormBody.Builder().add("data", rideInput).build();
                RenreLioLogger.log(mActivity, "rest request ", URL + " :: " + rideInput);
                Response response = AppUtils.post(URL, formBody);
                if (response != null) {
                    // OkHttp's string() reads the whole body into memory and closes it.
                    result = response.body().string();
                }
                RenreLioLogger.log(mActivity, "rest respose ", result);
            } catch (Exception e) {
                // A failed request or read is only logged; the empty result then makes process7GM
                // show nothing new.
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            // A reply that comes after the user left the screen is dropped.
            if (!isAdded()) return;
            // Parsing runs here on the main thread because process7GM updates views directly.
            process7GM(data);
        }
    }
}
