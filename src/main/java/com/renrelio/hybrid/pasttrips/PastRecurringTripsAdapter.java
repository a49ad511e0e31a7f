/*
 * Shows past recurring trips in a RecyclerView, one row per TripItem, and lets a row open a detail
 * screen or send a cancel request. The adapter keeps its own copy of the trips, and
 * onBindViewHolder hands each item to ViewHolder.setData, which parses the item's packed strings
 * into the row's text views and wires the click handlers. Cancelling goes through a yes/no dialog
 * and then the CancelTrip background task, which posts to a URL built from preferences. On success
 * it asks the owning PastRecurringTrips fragment to reload its trips.
 */
package com.renrelio.hybrid.pasttrips;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.futuretrips.objects.TripItem;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.Response;

public class PastRecurringTripsAdapter extends RecyclerView.Adapter<PastRecurringTripsAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private BaseActivity mActivity;
    private ArrayList<TripItem> mTripArraylist;
    private PreferencesManager mPreferencesManager;
    private LogHelper mLogHelper;
    /**
     * Owning fragment; CancelTrip calls back into it to refresh the list after a successful
     * cancel.
     */
    private PastRecurringTrips mRecurringTripsFragment;


    public PastRecurringTripsAdapter(BaseActivity mActivity, ArrayList<TripItem> mTripArraylist, PastRecurringTrips mRecurringTripsFragment) {
        this.mActivity = mActivity;
        // The trips are copied into a new list, so later changes to the caller's list do not alter
        // what the adapter shows until updateList is called.
        this.mTripArraylist = new ArrayList<>();
        this.mTripArraylist.addAll(mTripArraylist);
        this.mInflater = mActivity.getLayoutInflater();
        mPreferencesManager = PreferencesManager.getInstance(this.mActivity);
        mLogHelper = LogHelper.getInstance(this.mActivity);
        this.mRecurringTripsFragment = mRecurringTripsFragment;
    }

    @Override
    public int getItemCount() {
        return mTripArraylist.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setData(mTripArraylist.get(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows use the parent's context, and attachToRoot is false because RecyclerView attaches
        // the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recurringtrip_item, parent, false);
        return new ViewHolder(view);
    }

    private void showCancelConfirmation(TripItem tripItem) {

        // The dialog cannot be dismissed by touching outside it. "No" only closes it, and only
        // "yes" starts the cancel task, which gets an empty argument array.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.app_name)
                .setMessage("You are about to cancel this trip. Are you sure?")
                .setCancelable(false)
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        AppUtils.executeAsyncTask(new CancelTrip(tripItem), new String[]{});
                    }
                });
        builder.show();
    }

    /**
     * Replaces the contents in place rather than swapping the list object; the size check only
     * skips clearing a list that is already empty.
     */
    public void updateList(ArrayList<TripItem> updatedlist) {
        if (mTripArraylist != null && mTripArraylist.size() > 0) {
            mTripArraylist.clear();
        }

        this.mTripArraylist.addAll(updatedlist);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvPuStreet)
        TextView tvPuStreet;
        @BindView(R.id.tvPuTime)
        TextView tvPuTime;
        @BindView(R.id.tvDoStreet)
        TextView tvDoStreet;
        @BindView(R.id.tvDoTime)
        TextView tvDoTime;
        @BindView(R.id.tvPuCity)
        TextView tvPuCity;
        @BindView(R.id.tvDoCity)
        TextView tvDoCity;
        @BindView(R.id.tvTravelDate)
        TextView tvTravelDate;
        @BindView(R.id.tvTravelDays)
        TextView tvTravelDays;
        @BindView(R.id.ibCancel)
        ImageButton ibCancel;
        @BindView(R.id.rlData)
        RelativeLayout rlData;
        @BindView(R.id.tvTripId)
        TextView tvTripId;

        /**
         * Last trip bound to this row. The click listeners read this field at click time, so a
         * recycled row acts on the trip it currently shows.
         */
        TripItem tripItem;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }


        public void setData(final TripItem trip) {
            tripItem = trip;
            String strSoDetails = tripItem.getSoDetails();
            // soDetails must have at least two "|"-separated parts, and its first part must have
            // at least two comma-separated values, or the indexing throws. For example,
            // "d1,d2|Mon" puts convertDateToDMMM(d1) + "-" + convertDateToDMMM(d2) in tvTravelDate
            // and "Mon" in tvTravelDays.
            String[] aSoDetails = strSoDetails.split("\\|");
            String traveldays = aSoDetails[0];
            String traveldate = aSoDetails[1];

            String[] aTravelDays = traveldays.split(",");

            String travels_date = AppUtils.convertDateToDMMM(aTravelDays[0]) + "-" +
                    AppUtils.convertDateToDMMM(aTravelDays[1]);
            tvTravelDate.setText(travels_date);
            tvTravelDays.setText(traveldate);

            // An address without "^" shows its second comma-separated part as the street, or the
            // whole address when it has no comma.
            if (!tripItem.getPuAddress().contains("^")) {
                // For "X, Y, Z" the street reads " Y", with its leading space kept, while the city
                // line shows the whole text.
                String strPuAddres = tripItem.getPuAddress().contains(",") ? tripItem.getPuAddress().split(",")[1] : tripItem.getPuAddress();
                tvPuStreet.setText(strPuAddres);
                tvPuCity.setText(tripItem.getPuAddress());
            } else {
                // A "^"-separated address needs at least three parts. For example, "A^B^C" shows
                // "B" as the street and "A,B,C" as the city line, and anything after a third part
                // is dropped.
                String strPuAddres = tripItem.getPuAddress().split("\\^")[1];
                tvPuStreet.setText(strPuAddres);
                strPuAddres = tripItem.getPuAddress().split("\\^")[0] + "," +
                        tripItem.getPuAddress().split("\\^")[1] + "," +
                        tripItem.getPuAddress().split("\\^")[2];
                tvPuCity.setText(strPuAddres);
            }

            // The drop-off address follows the same two formats and index rules as the pick-up
            // address.
            if (!tripItem.getDoAddress().contains("^")) {
                String strDoAddress = tripItem.getDoAddress().contains(",") ? tripItem.getDoAddress().split(",")[1] : tripItem.getDoAddress();
                tvDoStreet.setText(strDoAddress);
                tvDoCity.setText(tripItem.getDoAddress());
            } else {
                String strDoAddress = tripItem.getDoAddress().split("\\^")[1];
                tvDoStreet.setText(strDoAddress);
                strDoAddress = tripItem.getDoAddress().split("\\^")[0] + "," +
                        tripItem.getDoAddress().split("\\^")[1] + "," +
                        tripItem.getDoAddress().split("\\^")[2];
                tvDoCity.setText(strDoAddress);
            }
            tvDoTime.setText(tripItem.getDoTime());
            tvPuTime.setText(tripItem.getPuTime());

            rlData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only trip IDs containing "T" open the detail screen, with the trip passed in
                    // the Bundle under "tripItem" and the screen requested by the tag
                    // "pasttripdetail"; taps on other rows do nothing.
                    if (tripItem.getTripId().contains("T")) {
                        Bundle args = new Bundle();
                        args.putSerializable("tripItem", tripItem);
                        mActivity.loadFragment(args, "pasttripdetail");
                    }
                }
            });

            ibCancel.setVisibility(View.GONE);

            ibCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCancelConfirmation(tripItem);
                }
            });

            // A disposition of "C", in any letter case, adds the localized txt_cancelado text in
            // parentheses after the bold trip ID.
            if (tripItem.getDisposition().equalsIgnoreCase("C")) {
                tvTripId.setText(Html.fromHtml("<b>" + tripItem.getTripId()
                        + "</b> (" + mActivity.getString(R.string.txt_cancelado) + ")"));
            } else {
                tvTripId.setText(Html.fromHtml("<b>" + tripItem.getTripId() + "</b>"));
            }
        }
    }

    /**
     * Sends the cancel request off the main thread, then reports the outcome with dialogs in
     * onPostExecute on the main thread.
     */
    private class CancelTrip extends AsyncTask<String, String, String> {

        private TripItem mTripItem;

        public CancelTrip(TripItem tripItem) {
            mTripItem = tripItem;
        }

        @Override
        protected String doInBackground(String... strings) {
            // Each value starts empty, so a null response or a caught exception returns "" to
            // onPostExecute.
            String _jsonString_ = "";
            String _callUrl_ = "";
            String _data_ = "";
            String _rc_ = "";
            String _tripIdDisposition_ = "";
            String _phoneNumber_ = "";
            String _locale_ = "";
            Response mResponse = null;

            String _tripId_ = mTripItem.getTripId();

            try {
                // IDs without "R" send four fields joined by AppUtils.char14 to the "13P"
                // endpoint: the trip ID, rc "1", the stored user ID and the app language. IDs with
                // "R" send only the trip ID and AppUtils.rc_null to "27CS". Both URLs append to
                // the base stored under resturi_QTIP.
                if (!mTripItem.getTripId().contains("R")) {
                    _tripIdDisposition_ = _tripId_;
                    _rc_ = "1";
                    _phoneNumber_ = mPreferencesManager.getStringValue(AppUtils.USERID, "");
                    _locale_ = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "");
                    // An unset language falls back to "EN".
                    if (_locale_.length() <= 0) {
                        _locale_ = "EN";
                    }
                    _data_ = _tripIdDisposition_
                            + AppUtils.char14 + _rc_
                            + AppUtils.char14 + _phoneNumber_
                            + AppUtils.char14 + _locale_;
                    _callUrl_ = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "") + "13P";
                } else {
                    _callUrl_ = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "")
                            + "27CS";
                    _data_ = _tripId_ + AppUtils.char14 + AppUtils.rc_null;

                }
                // The whole payload travels as a single form field named "data".
                FormBody reqBody = new FormBody.Builder()
                        .add("data", _data_)
                        .build();

                mResponse = AppUtils.post(_callUrl_, reqBody);
                if (mResponse != null) {
                    // The body is read into a string here on the background thread, because
                    // onPostExecute gets only this string.
                    _jsonString_ = mResponse.body().string();
                }

                mLogHelper.Msg("FutureTrips", _jsonString_);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return _jsonString_;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            String mResp = s;
            // The reply counts as a success only when its second "~"-separated field equals the ok
            // string, ignoring case. An empty reply splits into one field and so shows the failure
            // alert.
            String[] aCancelledTrip = mResp.split("~");

            if (aCancelledTrip.length > 1
                    && aCancelledTrip[1].equalsIgnoreCase(mActivity.getString(R.string.ok))) { //trip cancelled successfully
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle(R.string.app_name)
                        .setMessage("Recurring trip canceled successfully. Trip ID " + mTripItem.getTripId())
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The list is reloaded only after the user confirms the success
                                // dialog.
                                mRecurringTripsFragment.requestTripsData(true);
                            }
                        });
                builder.show();
            } else {
                AppUtils.showAlertDialog(mActivity, "Trip can not be canceled this time. Please try later.");
            }
        }
    }
}
