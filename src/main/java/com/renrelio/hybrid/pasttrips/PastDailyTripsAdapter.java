/*
 * Binds TripItems to rows of the future_trip_item layout. A tap on a row hands the item to
 * BaseActivity.loadFragment under "pasttripdetail", and the itinerary button starts GetItinerary.
 * GetItinerary shows the fragment's shared progress dialog and posts the group id to the 7MT REST
 * endpoint in the background. It then dismisses the dialog and passes the text after the first "~"
 * to PastDailyTrips.formateMultiModalData, or shows an alert when that part is missing or empty.
 * The adapter works on its own copy of the list given to the constructor.
 */
package com.renrelio.hybrid.pasttrips;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bustracking.ProgressDialog;
import com.renrelio.hybrid.futuretrips.objects.TripItem;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The rider's past one-off trips; the past-trips twin of futuretrips.DailyTripsAdapter without
 * cancelling. A row opens the trip's detail; a multi-modal trip's button loads its itinerary (7MT).
 */
public class PastDailyTripsAdapter extends RecyclerView.Adapter<PastDailyTripsAdapter.ViewHolder> {
    private ArrayList<TripItem> mTripArraylist;
    private BaseActivity mActivity;
    private PreferencesManager mPreferencesManager;
    private LogHelper mLogHelper;
    private PastDailyTrips mDailyTripsFragment;

    public PastDailyTripsAdapter(BaseActivity act, ArrayList<TripItem> data, PastDailyTrips Dfragment) {
        this.mActivity = act;
        // Copies the given list so later changes to the caller's list do not reach the adapter;
        // the TripItem objects themselves are shared.
        this.mTripArraylist = new ArrayList<TripItem>();
        this.mTripArraylist.addAll(data);
        mPreferencesManager = PreferencesManager.getInstance(mActivity);
        mLogHelper = LogHelper.getInstance(mActivity);
        mDailyTripsFragment = Dfragment;
    }

    @Override
    public int getItemCount() {
        return mTripArraylist.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int pos) {
        // RecyclerView reuses holders, so setData resets every view, including visibilities, for
        // each item.
        holder.setData(mTripArraylist.get(pos));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Reuses the future-trip row layout; setData hides its cancel button.
        View view = inflater.inflate(R.layout.future_trip_item, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTravelDate;
        TextView tvPuCity;
        TextView tvPuStreet;
        TextView tvDoCity;
        TextView tvDoStreet;
        TextView tvDoTime;
        TextView tvPuTime;
        RelativeLayout rlData;
        ImageButton ibCancel;
        TextView tvTripId;
        Button btItinerary;
        TripItem tripItem;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTravelDate = itemView.findViewById(R.id.tvTravelDate);
            tvPuCity = itemView.findViewById(R.id.tvPuCity);
            tvPuStreet = itemView.findViewById(R.id.tvPuStreet);
            tvDoCity = itemView.findViewById(R.id.tvDoCity);
            tvDoStreet = itemView.findViewById(R.id.tvDoStreet);
            tvDoTime = itemView.findViewById(R.id.tvDoTime);
            tvPuTime = itemView.findViewById(R.id.tvPuTime);
            rlData = itemView.findViewById(R.id.rlData);
            ibCancel = itemView.findViewById(R.id.ibCancel);
            tvTripId = itemView.findViewById(R.id.tvTripId);
            btItinerary = itemView.findViewById(R.id.btItinerary);
        }

        public void setData(final TripItem td) {
            tripItem = td;
            tvTravelDate.setText(AppUtils.convertDateToEMMM(tripItem.getTravelDate()));
            // An address holding "^" shows rc_null in both fields. Otherwise the street is the
            // text before the first comma and the city is the rest: "12 Main St, Springfield, IL"
            // gives street "12 Main St" and city " Springfield, IL", with the leading space kept.
            // With no comma, the city is empty.
            if (!tripItem.getPuAddress().contains("^")) {
                tvPuCity.setText(tripItem.getPuAddress().contains(",") ? tripItem.getPuAddress().split(",", 2)[1] : "");
                tvPuStreet.setText(tripItem.getPuAddress().split(",")[0]);
            } else {
                tvPuCity.setText(AppUtils.rc_null);
                tvPuStreet.setText(AppUtils.rc_null);
            }
            // The drop-off address follows the same "^" and comma rule as pickup.
            if (!tripItem.getDoAddress().contains("^")) {
                tvDoCity.setText(tripItem.getDoAddress().contains(",") ? tripItem.getDoAddress().split(",", 2)[1] : "");
                tvDoStreet.setText(tripItem.getDoAddress().split(",")[0]);
            } else {
                tvDoCity.setText(AppUtils.rc_null);
                tvDoStreet.setText(AppUtils.rc_null);
            }
            tvDoTime.setText(tripItem.getDoTime());
            tvPuTime.setText(tripItem.getPuTime());
            // Hidden on every bind, since this list offers no cancelling.
            ibCancel.setVisibility(View.GONE);

            rlData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    // Requires TripItem to be Serializable; the "pasttripdetail" tag picks the
                    // detail screen.
                    b.putSerializable("tripItem", tripItem);
                    mActivity.loadFragment(b, "pasttripdetail");
                }
            });

            // Shown only for a non-empty group id other than rc_null with disposition "T".
            // Short-circuiting tests for null first, but getDisposition must not return null,
            // because equalsIgnoreCase is called on it.
            if (tripItem.getGroupId() != null && tripItem.getGroupId().length() > 0 && !tripItem.getGroupId().equalsIgnoreCase(AppUtils.rc_null) && tripItem.getDisposition().equalsIgnoreCase("T")) {
                btItinerary.setVisibility(View.VISIBLE);
            } else {
                btItinerary.setVisibility(View.GONE);
            }
            // Set on every bind, even while the button is hidden, and reads the holder's current
            // tripItem.
            btItinerary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing, and shows no message, when the home screen instance is null or
                    // reports no network.
                    if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {
                        AppUtils.executeAsyncTask(new GetItinerary(tripItem), new String[0]);
                    }
                }
            });
            // Disposition "C" adds the localised cancelled text after the bold trip id;
            // Html.fromHtml renders the <b> tags.
            if (tripItem.getDisposition().equalsIgnoreCase("C")) {
                tvTripId.setText(Html.fromHtml("<b>" + tripItem.getTripId() + "</b>" + "(" + mActivity.getString(R.string.txt_cancelado) + ")"));
            } else {
                tvTripId.setText(Html.fromHtml("<b>" + tripItem.getTripId() + "</b>"));
            }
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground off it, so the
     * dialog is only touched on the main thread.
     */
    private class GetItinerary extends AsyncTask<String, String, String> {
        private TripItem mTripItem;

        public GetItinerary(TripItem di) {
            this.mTripItem = di;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Dismisses any dialog still showing from an earlier request before replacing the
            // shared reference, so only the newest one stays on screen.
            if (mDailyTripsFragment.progressd != null && mDailyTripsFragment.progressd.isShowing()) {
                mDailyTripsFragment.progressd.dismiss();
            }
            mDailyTripsFragment.progressd = ProgressDialog.show(mActivity, "", "");
        }

        @Override
        protected String doInBackground(String... strings) {
            String responseBody = "";
            // The request data is the group id and rc_null joined by char14.
            String param = mTripItem.getGroupId() + AppUtils.char14 + AppUtils.rc_null;
            try {
                // The base URL comes from preferences under resturi_QTIP, or "" if unset, with the
                // command 7MT appended.
                String url = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "") + "7MT";
                mLogHelper.Msg("rest request", url + param);
                RequestBody formBody = new FormBody.Builder()
                        .add("data", param)
                        .build();
                // A null response leaves responseBody empty. Any exception is printed and also
                // yields empty text, which onPostExecute treats as a failure.
                Response response = AppUtils.post(url, formBody);
                if (response != null) {
                    responseBody = response.body().string();
                }
                mLogHelper.Msg("rest response", responseBody);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseBody;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (mDailyTripsFragment.progressd != null && mDailyTripsFragment.progressd.isShowing()) {
                mDailyTripsFragment.progressd.dismiss();
            }
            // Splits on every "~" and uses only part 1: "7MT~data~x" passes "data". An empty
            // string, "7MT" or "7MT~" gives length 1, because trailing empty strings are dropped,
            // and shows the alert.
            String[] processUUIDParts = result.split("~");
            if (processUUIDParts.length > 1 && processUUIDParts[1].length() > 0) {
                mDailyTripsFragment.formateMultiModalData(processUUIDParts[1]);
            } else {
                AppUtils.showAlertDialog(mActivity, mActivity.getString(R.string.could_not_process_request));
            }
        }
    }
}
