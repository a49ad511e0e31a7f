/*
 * Shows the user's recurring trips in a pull-to-refresh list. When the view is created, or when
 * the user pulls to refresh, requestTripsData builds a delimited request from the stored user id
 * and runs GetRecurringTrips, which posts it to an endpoint taken from preferences, off the main
 * thread. The reply goes to process7GM on the main thread, which parses delimited trip records
 * into the shared mTripItems list. processData then chooses between the list and the empty-state
 * layout, and loadData attaches a new adapter. onCreateView sets isFragmentDestoyed to false and
 * sRecurringTrips to this fragment, and onDestroyView reverses both.
 */
package com.renrelio.hybrid.futuretrips;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;
import com.renrelio.hybrid.utils.RenreLioLogger;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.Response;

public class RecurringTrips extends BaseFragment {

    /**
     * Static handle to the instance whose view is live; it is set in onCreateView and reset to
     * null in onDestroyView, so readers get null once the view is gone.
     */
    public static RecurringTrips sRecurringTrips;

    /**
     * Set in onDestroyView and checked by process7GM, because the network task can finish after
     * the view and its bound widgets are gone.
     */
    public boolean isFragmentDestoyed = false;
    private PreferencesManager mPreferencesManager;
    /**
     * Parsed trips. The list is emptied at the start of each parse that has a data part, and it is
     * kept across view recreation so onCreateView can reuse it without a new request.
     */
    private ArrayList<TripItem> mTripItems;
    private RecurringTripsAdapter mRecurringTripsAdapter;
    private WebApiLookup mWebApiLookup;
    @BindView(R.id.tv_nodata)
    TextView tv_nodata;
    @BindView(R.id.rvFutureTrips)
    RecyclerView rvFutureTrips;
    @BindView(R.id.tvNodataLayout)
    ConstraintLayout tvNodataLayout;
    @BindView(R.id.progressBar)
    ContentLoadingProgressBar mProgressBar;
    @BindView(R.id.fragment_title)
    TextView tvFragmentTitle;
    @BindView(R.id.fragment_index)
    TextView tvFragmentIndex;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    private LogHelper mLogHelper;
    private BaseActivity mActivity;

    /**
     * Factory that attaches the caller's bundle as the fragment's arguments.
     */
    public static RecurringTrips newInstance(Bundle bundle) {
        RecurringTrips bookingFragment = new RecurringTrips();
        bookingFragment.setArguments(bundle);
        return bookingFragment;
    }


    /**
     * Takes the request string as its single parameter and hands the raw reply text to process7GM
     * on the main thread.
     */
    private class GetRecurringTrips extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Stays empty when there is no response or the call throws; process7GM then finds no
            // '~' section and returns after stopping the loading indicators.
            String resp = "";
            String telephone = params[0];

            try {

                String restUri = "";
                // The endpoint is the base URI stored in preferences with a fixed suffix appended;
                // with no stored value the URI is just the suffix.
                restUri = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "") + "7GM";


                FormBody.Builder formBuilder = new FormBody.Builder()
                        .add("data", telephone);

                FormBody formBody = formBuilder.build();
                RenreLioLogger.log(mActivity, "rest request ", restUri + " :: " + telephone);
                Response mResponse = AppUtils.post(restUri, formBody);

                if (mResponse != null) {
                    resp = mResponse.body().string();
                }
                mLogHelper.Msg("Recurring Trips", resp);

                RenreLioLogger.log(mActivity, "rest response ", resp);
            } catch (Exception e) {
                e.printStackTrace();

            }

            return resp;
        }

        @Override
        protected void onPostExecute(String respTrips) {
            super.onPostExecute(respTrips);
            // Runs on the main thread, so process7GM can update views directly.
            process7GM(respTrips);
        }


    }

    private void process7GM(String msg) {
        String resp[];

        // The task may complete after onDestroyView, when the bound views belong to a destroyed
        // layout, so the reply is dropped.
        if(isFragmentDestoyed) {
            return;
        }

        // Both loading indicators are stopped before parsing, so they clear even when the reply is
        // empty or has no data part.
        mSwipeRefreshLayout.setRefreshing(false);
        mProgressBar.setVisibility(View.GONE);

        // Only the text after the first '~' is used: for a reply 'A~B~C', resp is [A, B, C] and
        // trips becomes 'B'. A reply without '~' leaves trips empty, and the method returns with
        // the list and views unchanged.
        resp = msg.split("~");
        String trips = "";
        if (resp.length > 1) {
            trips = resp[1];
        }

        if (trips == null || trips.length() <= 0) {
            return;
        }

        if (mTripItems == null) {
            mTripItems = new ArrayList<>();
        }

        // Clearing here makes a refresh replace the earlier results instead of adding to them.
        if (mTripItems != null && mTripItems.size() > 0) {
            mTripItems.clear();
        }

        // The NO_DATA_FOUND marker, in any letter case, goes straight to the empty-state layout
        // and leaves the just-cleared list empty.
        if (trips != null && !trips.equalsIgnoreCase("NO_DATA_FOUND")) {
            try {
                String rideStatus[] = null;

                // Records are separated by AppUtils.char15 and the fields in each record by
                // AppUtils.char14; split treats both as regular expressions.
                String tripInfoArray[] = trips.split(AppUtils.char15);
                for (int i = 0; i < tripInfoArray.length; i++) {
                    TripItem trip = new TripItem();

                    // each trip record is a positional list of fields
                    String[] tripDetailsInfo = tripInfoArray[i].split(AppUtils.char14);
                    for(int j=0;j<tripDetailsInfo.length;j++)
                    {
                        // Field positions that have no case here are ignored. split drops trailing
                        // empty fields, so a record cut short never calls the setters for the
                        // later positions.
                        switch(j)
                        {
                            case 0:
                                trip.setTravelDate(tripDetailsInfo[j]);	//date
                                break;
                            case 1:
                                trip.setPuTime(tripDetailsInfo[j]);	//puTime
                                break;
                            case 2:
                                trip.setPuAddress(tripDetailsInfo[j]);	//puAddress
                                break;
                            case 3:
                                trip.setDoAddress(tripDetailsInfo[j]);//doAddress
                                break;
                            case 5:
                                trip.setTripFare(tripDetailsInfo[j]);//fare
                                break;
                            case 8:
                                trip.setProviderName(tripDetailsInfo[j]);	//Provider Name
                                break;
                            case 9:
                                trip.setPaymentFlag(tripDetailsInfo[j]);	//Payment Flag
                                break;
                            case 10:
                                trip.setEstOperId(tripDetailsInfo[j]);
                                break;
                            case 11:
                                trip.setOperId(tripDetailsInfo[j]);
                                break;
                            case 12:
                                trip.setCollectedFare(tripDetailsInfo[j]);
                                break;
                            case 13:
                                trip.setTripId(tripDetailsInfo[j]);
                                break;
                            case 15:
                                trip.setOperOnlinePayment(tripDetailsInfo[j]);
                                break;
                            case 17:
                                trip.setDisposition(tripDetailsInfo[j]);
                                break;
                            case 20:
                                trip.setNotes(tripDetailsInfo[j]);	//notes
                                break;
                            case 21:
                                trip.setCommunity(tripDetailsInfo[j]);	//community
                                break;
                            case 22:
                                trip.setDoTime(tripDetailsInfo[j]);	//DoTime
                                break;
                            case 25:
                                trip.setSoDetails(tripDetailsInfo[j]);
                                break;
                            case 29:
                                trip.setTripType(tripDetailsInfo[j]);	//TripType
                                break;
                            case 30:
                                trip.setPayUpFront(tripDetailsInfo[j]);	//payUpFront
                                break;
                            case 31:
                                trip.setOperatorPhone(tripDetailsInfo[j]);	//operPhone
                                break;
                            // Position 35 replaces the provider name set from position 8, but only
                            // when it is non-empty.
                            case 35:
                                if(tripDetailsInfo[j] != null && tripDetailsInfo[j].length() > 0) {
                                    trip.setProviderName(tripDetailsInfo[j]);	//Provider Name
                                }
                                break;
                            case 40:
                                trip.setRating(tripDetailsInfo[j]);
                                break;
                            case 41:
                                trip.setRideStatus(tripDetailsInfo[j]);
                                break;
                            case 42:
                                trip.setLyftTrackingUrl(tripDetailsInfo[j]);
                                break;
                            case 43:
                                // Counts get ' Trips' appended for display, so '12' becomes '12
                                // Trips'.
                                trip.setVendorTakenTrips(tripDetailsInfo[j] + " Trips");
                                break;
                            case 44:
                                trip.setDriverTakenTrips(tripDetailsInfo[j] + " Trips" );
                                break;
                        }
                    }

                    // Records with fewer than 30 fields never reach the list. At 30 or more, the
                    // payment and status checks below run before the trip is added.
                    if(tripDetailsInfo.length >= 30) {
                        double fare = 0;
                        if(trip.getCollectedFare() != null) {
                            // An empty or non-numeric collected fare counts as zero.
                            fare = parseFare(trip.getCollectedFare());	// collected fare
                        }

                        String triptype1 = "";
                        if (trip.getOperId() != null && trip.getOperId() != AppUtils.rc_null) {
                            if (trip.getDisposition().equalsIgnoreCase("t")) {
                                if (trip.getPayUpFront().equalsIgnoreCase("y")) {
                                    // The condition reduces to this: the online payment flag is
                                    // not 'y', or the collected fare is neither the text '0' nor a
                                    // number above zero. For example, flag 'y' with fare '12.5'
                                    // leaves triptype1 empty, while flag 'y' with fare '0.00' sets
                                    // Pay on Board.
                                    if ((!trip.getOperOnlinePayment().equalsIgnoreCase("y") || !trip.getCollectedFare().equalsIgnoreCase("0"))
                                            && (!trip.getOperOnlinePayment().equalsIgnoreCase("y") || !(parseFare(trip.getCollectedFare()) > 0))) {
                                        triptype1 = getString(R.string.txt_Pay_on_Board);
                                    }
                                } else if (trip.getPayUpFront().equalsIgnoreCase("n")) {
                                    triptype1 = getString(R.string.txt_Pay_on_Board);
                                }
                            }
                        }

                        if(trip.getRideStatus() != null && trip.getRideStatus().length() > 0) {
                            // String.split takes a regular expression, so the pipe is escaped to
                            // split on the literal "|": "a|b" gives ["a", "b"].
                            rideStatus = trip.getRideStatus().split("\\|");

                            if (rideStatus != null && rideStatus.length > 1) {
                                // Both branches are empty, so rideStatus has no effect on which
                                // trips are kept; a status without a second part is skipped.
                                if (rideStatus[0].equalsIgnoreCase(AppUtils.rc_null)) {
                                    if (!rideStatus[1].equalsIgnoreCase(AppUtils.rc_null)) {
                                    }
                                } else {
                                    if (!rideStatus[1].equalsIgnoreCase(AppUtils.rc_null)) {
                                    }
                                }
                            }
                        }

                        // Trips whose id starts with 'T' are left out of the list.
                        if(trip.getTripId() != null && trip.getTripId().startsWith("T")) {
                            continue;
                        }

                        mTripItems.add(trip);
                    }

                }

                // Runs after every record is handled, even when none qualified, so the empty state
                // appears if nothing was added.
                processData();

            } catch (Exception e) {

                e.printStackTrace();
                // When parsing fails, the trips added before the exception are still shown.
                processData();
            }
        } else {
            tvNodataLayout.setVisibility(View.VISIBLE);
            tv_nodata.setText(getString(R.string.no_recurring_data_available));
            rvFutureTrips.setVisibility(View.GONE);

        }
    }



    /**
     * '12.50' gives 12.5, while text that is not a number, such as '' or 'abc', gives 0.
     */
    private double parseFare(String fare) {
        try {
            return Double.parseDouble(fare);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Chooses between the list and the empty-state layout from the current size of mTripItems, and
     * hides the progress bar in both cases.
     */
    private void processData() {
        mProgressBar.setVisibility(View.GONE);
        if(mTripItems != null && mTripItems.size() > 0) {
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
     * Builds a new adapter over mTripItems on each call and passes this fragment to it. With a
     * null or empty list, the adapter already attached stays in place.
     */
    public void loadData() {
        if(mTripItems != null && mTripItems.size() > 0) {
            mRecurringTripsAdapter = new RecurringTripsAdapter(mActivity, mTripItems, this);
            rvFutureTrips.setAdapter(mRecurringTripsAdapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.fragment_future_trips, null);

        // Binding has to happen before any of the @BindView fields are used below.
        ButterKnife.bind(this,viewRoot);

        mActivity = ((BaseActivity) getActivity());

        mPreferencesManager = PreferencesManager.getInstance(mActivity);

        mWebApiLookup = WebApiLookup.getInstance();
        // Registers this fragment as the callback on the shared WebApiLookup instance.
        mWebApiLookup.setWebApiCallback(this);
        setRequireActionBar(true);

        mLogHelper = LogHelper.getInstance(mActivity);

        sRecurringTrips = this;
        isFragmentDestoyed = false;

        tvFragmentTitle.setText(R.string.future_trips);
        tvFragmentIndex.setText("1/2");

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        rvFutureTrips.setLayoutManager(layoutManager);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                HomeScreen sHomeScreen = HomeScreen.sHomeScreen;
                // With no home screen instance or no network, the pull ends at once without a
                // request.
                if (sHomeScreen == null || !sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {
                    mProgressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                requestTripsData(false);
            }
        });

        HomeScreen sHomeScreen = HomeScreen.sHomeScreen;
        if (sHomeScreen != null && sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {

            // A list kept from an earlier view is shown again without a request. Otherwise a new
            // list is made, and the first load shows the progress bar. With no network at
            // creation, nothing loads until the user refreshes.
            if(mTripItems != null && mTripItems.size() > 0) {
                loadData();
            } else {
                mTripItems = new ArrayList<>();
                requestTripsData(true);
            }
        }

        return viewRoot;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared together with the flag, so late results and outside callers both see the view as
        // gone.
        sRecurringTrips = null;
        isFragmentDestoyed = true;
    }

    public void requestTripsData(boolean showLoading) {
        String data;


        HomeScreen sHomeScreen = HomeScreen.sHomeScreen;
        // The same network check as the refresh listener, applied to every caller of this public
        // method.
        if (sHomeScreen == null || !sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {
            mProgressBar.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }



        // The request payload is the stored user id, 'QR' and 'ALL', joined by AppUtils.char14.
        // Without a stored id, the payload starts with the separator.
        data = mPreferencesManager.getStringValue(AppUtils.USERID, "") +
                AppUtils.char14 + "QR" + AppUtils.char14 + "ALL";
        // The refresh listener passes false because the swipe indicator already shows progress.
        if(showLoading) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        // Runs the request off the main thread; the result arrives in process7GM.
        AppUtils.executeAsyncTask(new GetRecurringTrips(), data);
    }

}
