/*
 * Fetches QuOn records for the stored user id from a REST endpoint and shows them in a
 * RecyclerView, with a no-data layout when there are none. onCreateView binds the views, gets the
 * shared helpers and sets the pull-to-refresh listener, then calls requestTripsData when the home
 * screen reports a network. requestTripsData builds a delimited handle and runs GetCreatedQuOns,
 * which posts it off the main thread and passes the raw reply to process7GM on the main thread.
 * process7GM splits the reply into records and columns, refills mQuonItems, and processData
 * switches visibility and calls loadData to attach a new PastQuOnsAdapter. The static sDailyTrips
 * points at this instance from view creation until view destruction.
 */
package com.renrelio.hybrid.pasttrips;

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
import com.renrelio.hybrid.futuretrips.objects.QuOnItem;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.Response;

public class PastQuOns extends BaseFragment {

    /**
     * Set in onCreateView and cleared in onDestroyView, so other code reading it sees null
     * whenever this fragment has no live view.
     */
    public static PastQuOns sDailyTrips;

    @BindView(R.id.rvFutureTrips)
    RecyclerView rvFutureTrips;

    @BindView(R.id.fragment_title)
    TextView tvFragmentTitle;

    @BindView(R.id.fragment_index)
    TextView tvFragmentIndex;


    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.progressBar)

    ContentLoadingProgressBar mProgressBar;

    @BindView(R.id.tvNodataLayout)
    ConstraintLayout tvNodataLayout;

    /**
     * Null until the first non-empty load; loadData replaces it with a new adapter on each load.
     */
    private PastQuOnsAdapter mPastQuOnsAdapter;

    private WebApiLookup mWebApiLookup;
    private PreferencesManager mPreferencesManager;
    private LogHelper mLogHelper;

    private BaseActivity mActivity;
    /**
     * Backing list handed to the adapter; created in onCreateView, then cleared and refilled by
     * process7GM.
     */
    private ArrayList<QuOnItem> mQuonItems;

    public PastQuOns() {
        // Required empty public constructor
    }
    /**
     * Stores the bundle as fragment arguments; nothing in this class reads them.
     */
    public static PastQuOns newInstance(Bundle bundle) {
        PastQuOns fragment = new PastQuOns();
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
        View view = inflater.inflate(R.layout.fragment_future_trips, null);
        // Must run before any @BindView field is used; until this call those fields are null.
        ButterKnife.bind(this, view);
        mActivity = (BaseActivity) getActivity();
        mPreferencesManager = PreferencesManager.getInstance(mActivity);
        mWebApiLookup = WebApiLookup.getInstance();
        mWebApiLookup.setWebApiCallback(this);
        mLogHelper = LogHelper.getInstance(mActivity);
        setRequireActionBar(true);
        sDailyTrips = this;
        tvFragmentTitle.setText(R.string.manage_quons);
        // Fixed page indicator text, not derived from any count.
        tvFragmentIndex.setText("1/2");
        // The no-data layout starts visible and stays so until processData finds at least one
        // item.
        tvNodataLayout.setVisibility(View.VISIBLE);
        LinearLayoutManager llm = new LinearLayoutManager(mActivity);
        rvFutureTrips.setLayoutManager(llm);
        // A new empty list on every view creation, so items from an earlier view are not carried
        // over.
        mQuonItems = new ArrayList<>();
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A refresh fetches only when the home screen exists and reports
                        // connectivity; otherwise both indicators are stopped at once so the
                        // refresh gesture does not keep spinning.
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
        // The first load uses the same connectivity check; when offline the list stays empty and
        // the no-data layout remains shown.
        if (HomeScreen.sHomeScreen != null
                && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {
            requestTripsData(true);
        } else {
            tvNodataLayout.setVisibility(View.VISIBLE);
        }
        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the static reference here keeps it from pointing at a fragment whose views are
        // gone.
        sDailyTrips = null;
    }

    /**
     * Builds a new adapter over the shared list instead of notifying the old one; a null or empty
     * list leaves whatever adapter was set before.
     */
    public void loadData() {
        if (mQuonItems != null && mQuonItems.size() > 0) {
            mPastQuOnsAdapter = new PastQuOnsAdapter(mActivity, mQuonItems, this);
            rvFutureTrips.setAdapter(mPastQuOnsAdapter);
        }
    }

    /**
     * Sends 7GM with a handle of the form userId, char14, "CP", char14, "PST", only when the home
     * screen exists and reports a network. The flag b is not read here.
     */
    public void requestTripsData(boolean b) {
        if (HomeScreen.sHomeScreen != null
                && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {
            // With a stored user id of "42" the handle is "42", char14, "CP", char14, "PST" joined
            // together; with no stored id the first field is empty.
            String mHandle = mPreferencesManager.getStringValue(AppUtils.USERID, "")+AppUtils.char14+"CP"+AppUtils.char14+"PST";
            AppUtils.executeAsyncTask(new GetCreatedQuOns(), new String[]{mHandle});
        }
    }
    /**
     * Posts the handle on a worker thread and returns the response body as text; any failure gives
     * an empty string rather than an exception reaching onPostExecute.
     */
    private class GetCreatedQuOns extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... data) {
            String datain = "", dataout = "";
            String strURL = "";
            Response response;
            try {
                datain = data[0];
                // The endpoint is the stored base URI with "7GM" appended; if the preference is
                // unset the URL is just "7GM".
                strURL = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "");
                strURL += "7GM";
                FormBody requestBody = new FormBody.Builder()
                        .add("data", datain)
                        .build();
                mLogHelper.Msg("Rest request ", strURL+" :: "+datain);
                response = AppUtils.post(strURL, requestBody);
                // A null response leaves dataout empty, which process7GM ends on without changing
                // the list.
                if (response != null) {
                    dataout = response.body().string();
                }
                mLogHelper.Msg("rest response", dataout);
            } catch (Exception e) {
                // Errors are only printed; dataout, usually still empty at that point, is returned
                // anyway.
                e.printStackTrace();
            }
            return dataout;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            process7GM(result);
        }
    }
    /**
     * Takes the segment after the first "~" as the payload, splits it into records on char15 and
     * each record into columns on char14, and maps columns by position onto a QuOnItem. For
     * example, "X~" + "A" + char14 + "B" gives one item with groupId "A" and puAddress "B".
     */
    private void process7GM(String result) {
        String RespPart="";
        try {
            String[] result2 = result.split("~");
            RespPart = "";
            // Both indicators stop before any early return, so an empty or malformed reply still
            // ends the refresh.
            mSwipeRefreshLayout.setRefreshing(false);
            mProgressBar.setVisibility(View.GONE);
            // A reply with no "~", such as "OK", splits into one segment and leaves the payload
            // empty.
            if (result2.length > 1) {
                RespPart = result2[1];
            }
            // An empty payload returns without clearing the list or changing visibility, so items
            // already shown stay on screen.
            if (RespPart == null || RespPart.length() <= 0) {
                return;
            }

            // Cleared before refilling so that repeated refreshes do not duplicate records.
            if (mQuonItems != null && mQuonItems.size() > 0) {
                mQuonItems.clear();
            }

            // "NO_DATA_FOUND", in any letter case, switches to the no-data layout; the list
            // cleared above is still the one held by the current adapter, whose view is hidden
            // here.
            if (RespPart != null && !RespPart.equalsIgnoreCase("NO_DATA_FOUND")) {
                try {
                    String[] result3 = RespPart.split(AppUtils.char15);
                    for(int i=0;i<result3.length;i++) {
                        QuOnItem quOnItem = new QuOnItem();
                        String[] cols = result3[i].split(AppUtils.char14);
                        // Rows with fewer than 24 columns leave the later fields unset; columns
                        // after index 23 fall to the default branch and are ignored.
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
                                    // Column 6 goes to setQuonStatus and column 8 to the
                                    // differently cased setQuOnStatus; keep the two apart when
                                    // changing this mapping.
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
                                default:
                                    break;
                            }
                        }
                        mQuonItems.add(quOnItem);
                    }
                    // Runs once after every record is parsed; if any record throws, parsing stops
                    // and this call is skipped, so the items added so far are not shown.
                    processData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                tvNodataLayout.setVisibility(View.VISIBLE);
                rvFutureTrips.setVisibility(View.GONE);
            }
        } catch (Exception ex){
            // The outer catch covers any other exception, for example from view fields that
            // unbinding has already set to null.
            ex.printStackTrace();
        }
    }
    /**
     * Last step after parsing: shows the list and attaches the adapter when items exist, otherwise
     * shows the no-data layout.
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
