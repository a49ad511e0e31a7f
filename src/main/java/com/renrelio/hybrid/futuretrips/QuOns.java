/*
 * Lists the user's future QuOns from a server call in a RecyclerView, or shows a no-data layout
 * when there are none. requestTripsData posts the request through the GetCreatedQuOns AsyncTask,
 * whose reply returns on the main thread to process7GM. process7GM splits the reply into records
 * and columns and refills mQuonItems; processData and loadData then show the list. A network check
 * through HomeScreen.sHomeScreen guards both the first load and swipe-to-refresh.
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

import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.futuretrips.objects.QuOnItem;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.Response;

/**
 * Future QuOns (car-pools) of the user, listed from "7GM" with the "CP" filter; QuOnsAdapter reloads
 * it after a row action. Each record ends with the drop-off time and the stops the adapter draws.
 */
public class QuOns extends BaseFragment {

    RecyclerView rvFutureTrips;
    TextView tvFragmentTitle;
    TextView tvFragmentIndex;
    SwipeRefreshLayout mSwipeRefreshLayout;
    public ContentLoadingProgressBar mProgressBar;
    ConstraintLayout tvNodataLayout;

    private QuOnsAdapter mQuOnsAdapter;

    private WebApiLookup mWebApiLookup;
    private PreferencesManager mPreferencesManager;
    private LogHelper mLogHelper;

    private BaseActivity mActivity;
    /**
     * Created once in onCreateView and reused: process7GM refills it and loadData hands the same
     * list to each new adapter.
     */
    private ArrayList<QuOnItem> mQuonItems;

    public static QuOns newInstance(Bundle bundle) {
        QuOns fragment = new QuOns();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_future_trips, null);
        rvFutureTrips = view.findViewById(R.id.rvFutureTrips);
        tvFragmentTitle = view.findViewById(R.id.fragment_title);
        tvFragmentIndex = view.findViewById(R.id.fragment_index);
        mSwipeRefreshLayout = view.findViewById(R.id.swiperefresh);
        mProgressBar = view.findViewById(R.id.progressBar);
        tvNodataLayout = view.findViewById(R.id.tvNodataLayout);
        mActivity = (BaseActivity) getActivity();
        mPreferencesManager = PreferencesManager.getInstance(mActivity);
        mWebApiLookup = WebApiLookup.getInstance();
        mWebApiLookup.setWebApiCallback(this);
        mLogHelper = LogHelper.getInstance(mActivity);
        setRequireActionBar(true);
        tvFragmentTitle.setText(R.string.manage_quons);
        tvFragmentIndex.setText("1/2");
        // Visible from the start, so the screen shows the no-data state until a reply with records
        // arrives.
        tvNodataLayout.setVisibility(View.VISIBLE);
        LinearLayoutManager llm = new LinearLayoutManager(mActivity);
        rvFutureTrips.setLayoutManager(llm);
        mQuonItems = new ArrayList<>();
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // When offline, the refresh ends at once so the swipe spinner does not
                        // keep turning.
                        if (HomeScreen.sHomeScreen != null
                                && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {
                            requestTripsData(false);
                        } else {
                            mProgressBar.setVisibility(View.GONE);
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }
        );
        // The first load shows the progress bar; when offline, no request is made and the no-data
        // layout stays.
        if (HomeScreen.sHomeScreen != null
                && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {
            requestTripsData(true);
        } else {
            tvNodataLayout.setVisibility(View.VISIBLE);
        }
        return view;
    }

    public void loadData() {
        // A new QuOnsAdapter over mQuonItems is attached only when there are items; an empty list
        // leaves the RecyclerView's adapter as it is.
        if (mQuonItems != null && mQuonItems.size() > 0) {
            mQuOnsAdapter = new QuOnsAdapter(mActivity, mQuonItems, this);
            rvFutureTrips.setAdapter(mQuOnsAdapter);
        }
    }

    public void requestTripsData(boolean isProgressNeeded) {
        // The network check is repeated here, so a caller that skips it still sends nothing while
        // offline.
        if (HomeScreen.sHomeScreen != null
                && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {
            // The handle is the stored user id, "CP" and "ALL" joined with AppUtils.char14. For
            // user id "U1" it is "U1", char14, "CP", char14, "ALL"; an unset id gives an empty
            // first part.
            String mHandle = mPreferencesManager.getStringValue(AppUtils.USERID, "")+AppUtils.char14+"CP"+AppUtils.char14+"ALL";
            // Swipe-to-refresh passes false because its own spinner is already showing.
            if (isProgressNeeded) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            AppUtils.executeAsyncTask(new GetCreatedQuOns(), new String[]{mHandle});
        }
    }

    private class GetCreatedQuOns extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... data) {
            String datain = "", dataout = "";
            String strURL = "";
            Response response;
            try {
                datain = data[0];
                // The endpoint is the stored base URL with "7GM" appended, and the handle is sent
                // in a single form field named data.
                strURL = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "");
                strURL += "7GM";
                FormBody requestBody = new FormBody.Builder()
                        .add("data", datain)
                        .build();
                mLogHelper.Msg("Rest request ", strURL+" :: "+datain);
                response = AppUtils.post(strURL, requestBody);
                // A null response or any exception leaves dataout as "", so onPostExecute gets a
                // string, never null.
                if (response != null) {
                    dataout = response.body().string();
                }
                mLogHelper.Msg("rest response", dataout);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return dataout;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, which lets process7GM change views.
            process7GM(result);
        }
    }

    private void process7GM(String result) {
        String RespPart="";
        try {
            // The payload is the second "~"-separated part: for "A~B" RespPart is "B". For "" or a
            // reply without "~", the split has one element and the method returns once the
            // spinners are stopped.
            String[] result2 = result.split("~");
            RespPart = "";
            // Both spinners are stopped before any early return, so a failed or empty reply still
            // ends the loading state.
            mSwipeRefreshLayout.setRefreshing(false);
            mProgressBar.setVisibility(View.GONE);
            if (result2.length > 1) {
                RespPart = result2[1];
            }
            if (RespPart == null || RespPart.length() <= 0) {
                // An empty payload returns here, leaving mQuonItems and the views as they were.
                return;
            }

            if (mQuonItems != null && mQuonItems.size() > 0) {
                // Cleared before parsing, so a refresh replaces the list instead of adding to it.
                mQuonItems.clear();
            }

            // The marker is compared ignoring case and switches the screen to the no-data layout.
            if (RespPart != null && !RespPart.equalsIgnoreCase("NO_DATA_FOUND")) {
                try {
                    // Records are separated by AppUtils.char15 and columns by AppUtils.char14;
                    // String.split treats both as regular expressions.
                    String[] result3 = RespPart.split(AppUtils.char15);
                    for(int i=0;i<result3.length;i++) {
                        QuOnItem quOnItem = new QuOnItem();
                        String[] cols = result3[i].split(AppUtils.char14);
                        // The column index picks the setter. A record with fewer columns leaves
                        // later fields unset, and columns after 24 are skipped here; column 25 is
                        // read separately below.
                        for(int j=0;j<cols.length;j++){
                            switch (j){
                                case 0:
                                    quOnItem.setGroupId(cols[j]);
                                    break;
                                case 1:
                                    quOnItem.setPuAddress(cols[j]);
                                    break;
                                case 2:
                                    quOnItem.setDoAddress(cols[j]);
                                    break;
                                case 3:
                                    quOnItem.setTripId(cols[j]);
                                    break;
                                case 4:
                                    quOnItem.setTravelDate(cols[j]);
                                    break;
                                case 5:
                                    quOnItem.setPuTime(cols[j]);
                                    break;
                                case 6:
                                    quOnItem.setQuonStatus(cols[j]);
                                    break;
                                case 7:
                                    quOnItem.setIsGrpOwner(cols[j]);
                                    break;
                                case 8:
                                    quOnItem.setQuOnStatus(cols[j]);
                                    break;
                                case 9:
                                    quOnItem.setDriverName(cols[j]);
                                    break;
                                case 10:
                                    quOnItem.setGoing(cols[j]);
                                    break;
                                case 11:
                                    quOnItem.setExtraName(cols[j]);
                                    break;
                                case 12:
                                    quOnItem.setGrpStatus(cols[j]);
                                    break;
                                case 13:
                                    quOnItem.setDriverID(cols[j]);
                                    break;
                                case 14:
                                    quOnItem.setGroupType(cols[j]);
                                    break;
                                case 15:
                                    quOnItem.setNotifyFlag(cols[j]);
                                    break;
                                case 16:
                                    quOnItem.setQuOnType(cols[j]);
                                    break;
                                case 17:
                                    quOnItem.setQuonFare(cols[j]);
                                    break;
                                case 18:
                                    quOnItem.setSuppContact(cols[j]);
                                    break;
                                case 19:
                                    quOnItem.setSuppName(cols[j]);
                                    break;
                                case 20:
                                    quOnItem.setProvider(cols[j]);
                                    break;
                                case 21:
                                    quOnItem.setDistance(cols[j]);
                                    break;
                                case 22:
                                    quOnItem.setCollectedFare(cols[j]);
                                    break;
                                case 23:
                                    quOnItem.setPayUpFront(cols[j]);
                                    break;
                                case 24:
                                    quOnItem.setDoTime(cols[j]);
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Runs after the column loop, because stops reads the drop-off address and
                        // time set from columns 2 and 24.
                        quOnItem.setAddressData1(stops(cols.length > 25 ? cols[25] : "", quOnItem));
                        mQuonItems.add(quOnItem);
                    }
                    // Reached only when every record parses; an exception in any record jumps to
                    // the catch, and the list is not redrawn.
                    processData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                tvNodataLayout.setVisibility(View.VISIBLE);
                rvFutureTrips.setVisibility(View.GONE);
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /** The stops of a QuOn for QuOnsAdapter: each "address^time^name^userId^phone" of field 25, then the destination. */
    private ArrayList<HashMap<String, String>> stops(String field, QuOnItem item) {
        ArrayList<HashMap<String, String>> stops = new ArrayList<>();
        String[] keys = {"address", "time", "name", "userId", "userPhone"};
        // The drop-off is appended as the last stop. String.split keeps a leading empty segment
        // but drops trailing ones: with field "" and drop-off "X" at "9:00", "|X^9:00" splits into
        // "" and "X^9:00", giving one stop {address=X, time=9:00}.
        for (String stop : (field + "|" + item.getDoAddress() + "^" + item.getDoTime()).split("\\|")) {
            HashMap<String, String> map = new HashMap<>();
            String[] values = stop.split("\\^");
            // The length check leaves the map empty for an empty segment, so such a segment adds
            // no stop. Parts fill keys by position, so a stop with three parts gets address, time
            // and name only.
            for (int i = 0; i < values.length && stop.length() > 0; i++) {
                map.put(keys[i], values[i]);
            }
            if (!map.isEmpty())
                stops.add(map);
        }
        return stops;
    }

    /**
     * Shows the list and hides the no-data layout when there are items, otherwise the reverse; the
     * progress bar is hidden either way.
     */
    private void processData() {
        mProgressBar.setVisibility(View.GONE);
        if (mQuonItems != null && mQuonItems.size() > 0) {
            rvFutureTrips.setVisibility(View.VISIBLE);
            tvNodataLayout.setVisibility(View.GONE);
            loadData();
        } else {
            tvNodataLayout.setVisibility(View.VISIBLE);
            rvFutureTrips.setVisibility(View.GONE);
        }
    }
}
