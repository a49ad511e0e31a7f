/*
 * Shows the bus passes of the user stored in preferences in a swipe-refreshable list, and opens a
 * detail screen when a row is tapped. When the view is created, it reuses passes it has already
 * parsed; otherwise, if a network is available, it starts a request. A background task posts that
 * request to the endpoint ending in 24P and hands the reply back on the main thread to process24P.
 * process24P parses the reply into pass items and calls processData, which shows either the list
 * or a no-data message. The lifecycle callbacks and the task's result callback share the pass
 * list, the destroyed-view flag and the static instance reference.
 */
package com.renrelio.hybrid.futuretrips;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.renrelio.hybrid.futuretrips.objects.BusPassItem;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;
import com.renrelio.hybrid.utils.RenreLioLogger;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.Response;

public class BusPasses extends BaseFragment {


    /**
     * Set to the current instance in onCreateView and cleared in onDestroyView.
     */
    public static BusPasses sBusPasses = null;
    @BindView(R.id.rvFutureTrips)
    RecyclerView rvFutureTrips;
    @BindView(R.id.fragment_title)
    TextView tvFragmentTitle;
    @BindView(R.id.fragment_index)
    TextView tvFragmentIndex;
    @BindView(R.id.header)
    View header;
    @BindView(R.id.tv_nodata)
    TextView tvNoData;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.progressBar)
    ContentLoadingProgressBar mProgressBar;
    @BindView(R.id.tvNodataLayout)
    ConstraintLayout tvNodataLayout;
    /**
     * Set in onDestroyView and checked by process24P, so a reply that arrives after the view is
     * gone is ignored there.
     */
    boolean viewDestroyed = false;
    private PreferencesManager mPreferencesManager;
    private String mAppLanguageCode;
    private WebApiLookup mWebApiLookup;
    private DailyPassesAdapter mDailyPassesAdapter;
    private BaseActivity mActivity;
    /**
     * The parsed passes. This field outlives the view, so a recreated view can show them again
     * without a new request.
     */
    private ArrayList<BusPassItem> mBusPassItems;
    private LogHelper mLogHelper;


    public static BusPasses newInstance(Bundle bundle) {
        BusPasses busPasses = new BusPasses();
        busPasses.setArguments(bundle);
        return busPasses;
    }


    /**
     * Parses the pass part of a server reply and sets the screen state from it. An empty reply,
     * the no-data or failure strings, or a first field of NOK or FAIL end early. Otherwise the
     * reply is split into records on AppUtils.char15, each record is split into fields on
     * AppUtils.char14, and each record is appended to mBusPassItems as one item.
     */
    private void process24P(String result) {


        if (viewDestroyed) {
            return;
        }
        // Empty or plain failure replies switch to the no-data layout without any parsing.
        if (result.length() <= 0 || result.equalsIgnoreCase(getString(R.string.nok)) || result.equalsIgnoreCase(getString(R.string.no_data_found))) {
            tvNodataLayout.setVisibility(View.VISIBLE);
            tvNoData.setText(getString(R.string.txt_no_bus_pass_available));
            rvFutureTrips.setVisibility(View.GONE);
            return;
        }
        String dataArray[] = result.split(AppUtils.char14);
        // A failure that carries a message, such as FAIL, then char14, then a text, shows that
        // text in an alert and leaves the layout as it is; a bare NOK or FAIL shows the no-data
        // layout instead.
        if (dataArray[0].equalsIgnoreCase("NOK") || dataArray[0].equalsIgnoreCase("FAIL")) {
            if (dataArray.length > 1) {
                AppUtils.showAlertDialog(mActivity, dataArray[1]);
            } else {
                tvNodataLayout.setVisibility(View.VISIBLE);
                tvNoData.setText(getString(R.string.txt_no_bus_pass_available));
                rvFutureTrips.setVisibility(View.GONE);
            }
            return;
        }

        // New records are appended, so items already in the list stay unless the caller cleared it
        // first.
        if (mBusPassItems == null) {
            mBusPassItems = new ArrayList<>();
        }

        try {

            String reservations[] = result.split(AppUtils.char15);

            for (String reservation : reservations) {


                BusPassItem busPassItem = new BusPassItem();
                String[] reservationData = reservation.split(AppUtils.char14);
                // Each field sits at a fixed position; position 10 is not used.
                for (int i = 0; i < reservationData.length; i++) {

                    // A record with fewer fields never reaches the later cases, so those
                    // properties keep their defaults; fields after position 11 are ignored.
                    switch (i) {

                        case 0:
                            busPassItem.setTravelDate(reservationData[i]);
                            break;
                        case 1:
                            busPassItem.setFare(reservationData[i]);
                            break;

                        case 2:
                            busPassItem.setCardTypeLabel(reservationData[i]);
                            break;
                        case 3:
                            busPassItem.setCardType(reservationData[i]);
                            break;
                        // Position 4 also sets the travel date, and because it runs after position
                        // 0 it replaces that value whenever the record has five or more fields.
                        case 4:
                            busPassItem.setTravelDate(reservationData[i]);
                            break;
                        case 5:
                            busPassItem.setStartTime(reservationData[i]);
                            break;
                        case 6:
                            busPassItem.setTripId(reservationData[i]);
                            break;
                        case 7:
                            busPassItem.setSupplierId(reservationData[i]);
                            break;
                        case 8:
                            busPassItem.setServiceId(reservationData[i]);
                            break;
                        case 9:
                            busPassItem.setPassType(reservationData[i]);
                            break;
                        case 11:
                            busPassItem.setPassImage(reservationData[i]);
                            break;
                    }
                }
                mBusPassItems.add(busPassItem);
            }
            processData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces AppUtils.mMultiLegPublicTravelOptions with an empty list before any check, so it is
     * reset even when the reply then fails. Empty or failure replies show an alert; any other
     * reply is split on AppUtils.char15 and each record is printed.
     */
    private void process24ST(String result) {


        AppUtils.mMultiLegPublicTravelOptions = new ArrayList<>();
        if (result.length() <= 0 || result.equalsIgnoreCase(getString(R.string.nok)) || result.equalsIgnoreCase(getString(R.string.no_data_found))) {
            AppUtils.showAlertDialog(mActivity, getString(R.string.could_not_process_request));
            return;
        }

        String dataArray[] = result.split(AppUtils.char14);
        if (dataArray[0].equalsIgnoreCase("NOK") || dataArray[0].equalsIgnoreCase("FAIL")) {
            if (dataArray.length > 1) {
                AppUtils.showAlertDialog(mActivity, dataArray[1]);
            } else {
                AppUtils.showAlertDialog(mActivity, getString(R.string.could_not_process_request));
            }
            return;
        }


        String[] tripSearchResultsDataArray = result.split(AppUtils.char15);
        for (String s : tripSearchResultsDataArray) {
            System.out.println(s);
        }

    }

    /**
     * Hides the progress bar, then shows the list if at least one pass was parsed and the no-data
     * layout otherwise.
     */
    private void processData() {
        mProgressBar.setVisibility(View.GONE);
        if (mBusPassItems != null && mBusPassItems.size() > 0) {
            rvFutureTrips.setVisibility(View.VISIBLE);
            tvNodataLayout.setVisibility(View.GONE);
            loadData();
        } else {
            tvNodataLayout.setVisibility(View.VISIBLE);
            tvNoData.setText(getString(R.string.txt_no_bus_pass_available));
            rvFutureTrips.setVisibility(View.GONE);
        }

    }

    /**
     * Builds a fresh adapter from the current list on each call. The adapter copies the items, so
     * a later clear of mBusPassItems does not empty the rows on screen.
     */
    public void loadData() {
        if (mBusPassItems != null && mBusPassItems.size() > 0) {
            mDailyPassesAdapter = new DailyPassesAdapter(mBusPassItems);
            rvFutureTrips.setAdapter(mDailyPassesAdapter);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no layout parameters from the container are applied to the
        // root.
        View view = inflater.inflate(R.layout.fragment_future_trips, null);
        // Binding has to happen before any of the bound views below is used.
        ButterKnife.bind(BusPasses.this, view);
        viewDestroyed = false;

        mActivity = (BaseActivity) getActivity();

        mPreferencesManager = PreferencesManager.getInstance(mActivity);
        mWebApiLookup = WebApiLookup.getInstance();
        mWebApiLookup.setWebApiCallback(this);
        mLogHelper = LogHelper.getInstance(mActivity);
        setRequireActionBar(true);
        sBusPasses = BusPasses.this;

        header.setVisibility(View.VISIBLE);
        tvFragmentTitle.setText(R.string.buspass_text);
        tvFragmentIndex.setText("1/2");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        rvFutureTrips.setLayoutManager(linearLayoutManager);


        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without HomeScreen or a network, the spinner is stopped at once, because no task
                // will run to stop it.
                if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {
                    requestTripsData(false);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // Passes kept from an earlier view are shown again without a request; otherwise a request
        // runs with the progress bar. With no network, nothing is requested and the layouts keep
        // their inflated state.
        if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {
            if (mBusPassItems != null && mBusPassItems.size() > 0) {
                loadData();
            } else {
                mBusPassItems = new ArrayList<>();
                requestTripsData(true);
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        sBusPasses = null;
        viewDestroyed = true;
    }

    /**
     * Starts GetDailyPasses only when HomeScreen exists and the network is available; otherwise it
     * returns without doing anything.
     */
    public void requestTripsData(boolean showProgress) {

        mAppLanguageCode = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "");
        if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {
            String userId = mPreferencesManager.getStringValue(AppUtils.USERID, "");

            String source = "QR";
            String preferredCommunity = mPreferencesManager.getStringValue(AppUtils.PREFERREDCOMMUNITY, "");

            mAppLanguageCode = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "");

            // Joins four fields with AppUtils.char14 in this order: user id, the fixed source QR,
            // preferred community and language code. A preference that is missing becomes an empty
            // field.
            String requestData = userId + AppUtils.char14 + source + AppUtils.char14 + preferredCommunity + AppUtils.char14 + mAppLanguageCode;
            // Swipe refresh passes false, since its own spinner already shows that work is in
            // progress.
            if (showProgress)
                mProgressBar.setVisibility(View.VISIBLE);
            AppUtils.executeAsyncTask(new GetDailyPasses(), new String[]{requestData});
        }
    }


    /**
     * Runs the HTTP post off the main thread and passes the reply text to process24P on the main
     * thread.
     */
    private class GetDailyPasses extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            String result = "";
            String requestData = params[0];
            try {

                // The endpoint is the stored base URI with 24P appended; an empty preference gives
                // just 24P.
                String requestUrl = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "") + "24P";

                // The whole request is sent as a single form field named data.
                FormBody.Builder builder = new FormBody.Builder().add("data", requestData);
                FormBody requestBody = builder.build();
                mLogHelper.Msg("rest request ", requestUrl + " :: " + requestData);
                RenreLioLogger.log( mActivity,"rest request ", requestUrl + " :: " + requestData);
                Response okHttpResponse = AppUtils.post(requestUrl, requestBody);
                // A null response or any exception leaves the result empty, which onPostExecute
                // turns into the no-data path.
                if (okHttpResponse != null) {
                    result = okHttpResponse.body().string();
                }
                mLogHelper.Msg("rest response", result);
                RenreLioLogger.log( mActivity,"rest request ",result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Both indicators are stopped first, so they end whatever the reply holds.
            mSwipeRefreshLayout.setRefreshing(false);
            mProgressBar.setVisibility(View.GONE);
            // Clearing before parsing keeps a refresh from appending a second copy of the passes
            // already held.
            if (mBusPassItems != null && mBusPassItems.size() > 0)
                mBusPassItems.clear();
            // The pass data follows the first '~' of the response.
            String resultData[] = result.split("~");
            // Only the segment between the first and second '~' is parsed: for a reply A~B~C,
            // process24P gets B. A reply with no '~', including an empty one, is passed on as NOK
            // and ends in the no-data layout.
            if (resultData.length > 1) {
                process24P(resultData[1]);
            } else {
                process24P("NOK");
            }
        }
    }

    /**
     * Shows one row per pass from the adapter's own copy of the items; tapping a row opens the
     * detail screen for that pass.
     */
    public class DailyPassesAdapter extends RecyclerView.Adapter<DailyPassesAdapter.ViewHolder> {

        private ArrayList<BusPassItem> mBusPassesList = new ArrayList<>();


        /**
         * Copies the given items, and also reassigns the fragment's preferences manager and log
         * helper from the activity.
         */
        private DailyPassesAdapter(ArrayList<BusPassItem> busPassesList) {
            mBusPassesList.addAll(busPassesList);
            mPreferencesManager = PreferencesManager.getInstance(mActivity);
            mLogHelper = LogHelper.getInstance(mActivity);

        }

        @Override
        public int getItemCount() {
            return mBusPassesList.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.setData(mBusPassesList.get(position));
        }


        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.buss_pass_item, parent, false);

            return new ViewHolder(view);
        }

        /**
         * Replaces the rows in place. It calls no notify method, so the list shows the change only
         * after the caller notifies the adapter.
         */
        public void updateList(ArrayList<BusPassItem> busPassItemsList) {

            if (mBusPassesList != null && mBusPassesList.size() > 0)
                mBusPassesList.clear();
            mBusPassesList.addAll(busPassItemsList);
        }


        public class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.rlData)
            RelativeLayout rlData;
            @BindView(R.id.tvTravelDate)
            TextView tvTravelDate;
            @BindView(R.id.tvTravelDay)
            TextView tvTravelDay;
            @BindView(R.id.tvTripId)
            TextView tvTripId;

            @BindView(R.id.ivPassImages)
            ImageView ivPassImages;
            /**
             * The pass last bound to this holder. The click listener reads it at click time, so a
             * recycled holder opens the pass it currently shows.
             */
            BusPassItem item;


            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(ViewHolder.this, itemView);


            }

            public void setData(BusPassItem item) {
                this.item = item;
                String formattedDateString = AppUtils.convertDateToEMMM(this.item.getTravelDate());
                String passImage = this.item.getPassImage();
                // The image is decoded only for a non-empty value other than AppUtils.rc_null; a
                // value that fails to decode shows the platform gallery icon instead.
                if (passImage != null && passImage.compareTo("") != 0 && !passImage.equalsIgnoreCase(AppUtils.rc_null)) {
                    Bitmap passImageBitMap = AppUtils.decodeBase64(passImage);
                    if (passImageBitMap != null) {
                        ivPassImages.setImageBitmap(passImageBitMap);
                    } else {
                        ivPassImages.setImageResource(android.R.drawable.ic_menu_gallery);
                    }
                }
                tvTravelDate.setText(formattedDateString);
                // The day is the text before the first comma of the formatted date: for X, Y it
                // shows X, and with no comma it shows the whole string.
                tvTravelDay.setText(formattedDateString.split(",")[0]);

                // A missing or empty trip id leaves the text view unchanged.
                if (this.item.getTripId() != null && this.item.getTripId().length() > 0)
                    tvTripId.setText(this.item.getTripId());

                // Each bind sets a new listener, which replaces the one set before.
                rlData.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle args = new Bundle();
                        // The detail screen receives the pass under the key buspassitem, so
                        // BusPassItem has to stay Serializable.
                        args.putSerializable("buspassitem", ViewHolder.this.item);
                        mActivity.loadFragment(args, "buspassesdetails");
                    }
                });

            }


        }
    }
}
