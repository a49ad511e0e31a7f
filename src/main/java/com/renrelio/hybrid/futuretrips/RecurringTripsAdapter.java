/*
 * Shows a list of recurring trips in a RecyclerView and lets the user cancel one. The adapter
 * keeps its own copy of the trips and inflates one row per trip. The ViewHolder fills each row
 * from a TripItem: the date range and days come from getSoDetails, the addresses are split on '^'
 * or ',', and the trip id gets a canceled marker when needed. Tapping a row whose id contains "T"
 * asks the activity to load the futuretripdetail fragment. Tapping cancel asks for confirmation
 * and then hands a CancelTrip task to AppUtils.executeAsyncTask. That task posts to one of two
 * endpoints, chosen by whether the id contains "R", and asks the RecurringTrips fragment to reload
 * through requestTripsData(true).
 */
package com.renrelio.hybrid.futuretrips;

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
import com.renrelio.hybrid.utils.RenreLioLogger;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RecurringTripsAdapter extends RecyclerView.Adapter<RecurringTripsAdapter.ViewHolder> {

    /**
     * Host activity, used for dialogs, string lookups and loading the detail fragment.
     */
    private BaseActivity mActivity;
    private LayoutInflater mInflater;
    /**
     * The adapter's own list, filled by copying in the constructor and in updateList.
     */
    private ArrayList<TripItem> mTripArraylist;
    private LogHelper mLogHelper;
    private PreferencesManager mPreferencesManager;
    /**
     * Owning fragment; the cancel tasks use its mProgressBar and call its requestTripsData(true)
     * to reload.
     */
    private RecurringTrips mRecurringTripsFragment;

    public class ViewHolder extends RecyclerView.ViewHolder {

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

        @BindView(R.id.rlData)
        RelativeLayout rlData;

        @BindView(R.id.tvTravelDays)
        TextView tvTravelDays;

        @BindView(R.id.ibCancel)
        ImageButton ibCancel;

        @BindView(R.id.tvTripId)
        TextView tvTripId;

        /**
         * Item from the latest setData call; holders are recycled, so this changes whenever the
         * row is bound again.
         */
        TripItem tripItem;

        public ViewHolder(View view) {
            super(view);

            // Fills the @BindView fields from the row view; the views must exist before setData
            // runs.
            ButterKnife.bind(this, view);
        }

        /**
         * Fills one row. Pickup and drop-off parsing sits outside the try block, so an address
         * with fewer than three '^' parts throws out of binding.
         */
        public void setData(TripItem tripItem) {
            this.tripItem = tripItem;

            try {
                String sodetails = this.tripItem.getSoDetails();
                // Expected form is "start,end|days": for "a,b|x", temp is ["a","b|x" split as
                // "a,b","x"], so dateInfo is "a,b" and tempDays is "x". If there is no '|' or ',',
                // indexing throws, the catch swallows it, and the date and days views are left as
                // they were.
                String[] temp = sodetails.split("\\|");
                String dateInfo = temp[0];
                String tempDays = temp[1];

                String[] daysInfo = dateInfo.split(",");

                // Both ends are formatted through AppUtils.convertDateToDMMM and joined with "-".
                tvTravelDate.setText(AppUtils.convertDateToDMMM(daysInfo[0]) + "-" + AppUtils.convertDateToDMMM(daysInfo[1]));

                tvTravelDays.setText(tempDays);

                boolean sameDays;
                if (daysInfo[0].equalsIgnoreCase(daysInfo[1])) {
                    sameDays = true;
                } else {
                    sameDays = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Addresses without '^' are comma separated: the second field (or the whole string when
            // there is no comma) is shown as the street and the whole string as the city line.
            if (!this.tripItem.getPuAddress().contains("^")) {
                String temp[] = this.tripItem.getPuAddress().split(",");

                // For "X,Y,Z" the street shows "Y" and the city line shows "X,Y,Z"; for "X" both
                // show "X".
                tvPuStreet.setText(temp.length > 1 ? temp[1] : this.tripItem.getPuAddress());
                tvPuCity.setText(this.tripItem.getPuAddress());
            } else {
                // For "A^B^C" the street shows "B" and the city line shows "A,B,C"; any parts
                // after the third are dropped.
                String puAddress[] = this.tripItem.getPuAddress().split("\\^");

                tvPuStreet.setText(puAddress[1]);
                tvPuCity.setText(puAddress[0] + "," + puAddress[1] + "," + puAddress[2]);
            }

            // Drop-off uses the same rules as pickup, including the exception when a '^' address
            // has fewer than three parts.
            if (!this.tripItem.getDoAddress().contains("^")) {
                String temp[] = this.tripItem.getDoAddress().split(",");

                tvDoStreet.setText(temp.length > 1 ? temp[1] : this.tripItem.getDoAddress());
                tvDoCity.setText(this.tripItem.getDoAddress());
            } else {
                String doAddress[] = this.tripItem.getDoAddress().split("\\^");

                tvDoStreet.setText(doAddress[1]);
                tvDoCity.setText(doAddress[0] + "," + doAddress[1] + "," + doAddress[2]);
            }

            tvDoTime.setText(this.tripItem.getDoTime());
            tvPuTime.setText(this.tripItem.getPuTime());
            // New listeners are set on every bind; each one captures the item passed to this call,
            // so a recycled row acts on its current trip.
            rlData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only ids containing "T" open the detail view. The item travels in the Bundle
                    // under the "tripItem" key, which requires TripItem to be Serializable.
                    if (tripItem.getTripId().contains("T")) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("tripItem", tripItem);
                        mActivity.loadFragment(bundle, "futuretripdetail");
                    }
                }
            });

            ibCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel always goes through the confirmation dialog; no request is sent from
                    // here directly.
                    RecurringTripsAdapter.this.showCancelConfirmation(tripItem);
                }
            });

            // A disposition of "Y" marks the trip as canceled. The cancel button is hidden here
            // and shown again in the other branch.
            if (this.tripItem.getDisposition().equalsIgnoreCase("Y")) {
                // The id is bolded through Html.fromHtml and followed by the localized canceled
                // text in parentheses.
                tvTripId.setText(Html.fromHtml("<b>" + this.tripItem.getTripId() + "</b> (" + mActivity.getString(R.string.txt_cancelado) + ")"));
                ibCancel.setVisibility(View.INVISIBLE);
            } else {
                tvTripId.setText(Html.fromHtml("<b>" + this.tripItem.getTripId() + "</b>"));
                ibCancel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Copies the caller's list, so later changes to that list appear only through updateList.
     */
    public RecurringTripsAdapter(BaseActivity activity, ArrayList<TripItem> tripArraylist, RecurringTrips recurringTrips) {
        mActivity = activity;
        mTripArraylist = new ArrayList<TripItem>();
        mTripArraylist.addAll(tripArraylist);
        mInflater = mActivity.getLayoutInflater();
        mPreferencesManager = PreferencesManager.getInstance(mActivity);
        mLogHelper = LogHelper.getInstance(mActivity);
        mRecurringTripsFragment = recurringTrips;
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. "No" does nothing, and "Yes" starts
     * CancelTrip with an empty argument array, which doInBackground does not read.
     */
    private void showCancelConfirmation(final TripItem tripItem) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
        alertDialog.setTitle(R.string.app_name).setMessage("You are about to cancel this trip. Are you sure?").setCancelable(false).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        }).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                AppUtils.executeAsyncTask(new CancelTrip(tripItem), new String[0]);
            }
        });
        alertDialog.show();
    }

    @Override
    public int getItemCount() {
        return mTripArraylist.size();
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int i) {
        // Binding is delegated entirely to ViewHolder.setData for the item at that index.
        viewHolder.setData(mTripArraylist.get(i));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup recyclerView, final int position) {
        // Passing the parent with attachToRoot false keeps the parent's layout params and leaves
        // attaching the row to the RecyclerView. The int parameter RecyclerView passes here is the
        // view type, despite its name.
        View view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.layout_recurringtrip_item, recyclerView, false);
        return new ViewHolder(view);
    }

    /**
     * Replaces the contents in place: clears the list, then appends every given item. A null
     * argument throws from addAll after the old items have already been cleared.
     */
    public void updateList(ArrayList<TripItem> tripArrayList) {
        if (mTripArraylist != null && mTripArraylist.size() > 0) {
            mTripArraylist.clear();
        }
        mTripArraylist.addAll(tripArrayList);
    }

    /**
     * A cancel task that shows the fragment's progress bar in onPreExecute, posts an empty form to
     * a URL built from preferences, and reads a "status:id" reply.
     */
    private class CancelRydeLogTrip extends AsyncTask<String, String, String> {

        private TripItem mTripItem;

        private CancelRydeLogTrip(TripItem tripItem) {
            mTripItem = tripItem;
        }

        @Override
        protected String doInBackground(String... params) {

            String response = "";
            String tripId = mTripItem.getTripId();

            try {
                String baseUrl = mPreferencesManager.getStringValue(AppUtils.CONSUMERRYDELOGBASEURL, "");
                String userTenantId = mPreferencesManager.getStringValue(AppUtils.USERTENANT, "");

                String travelDate = mTripItem.getTravelDate();
                String clientType = mPreferencesManager.getStringValue(AppUtils.ClientType, "");

                String userId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
                String phone = mPreferencesManager.getStringValue(AppUtils.USERPHONE, "");

                String req = "";

                // Default request, used when the id contains "R": the id goes in the second '^'
                // slot with scope ALL. The user part is "userId(phone)".
                req = baseUrl + "/NEMT?cmd=cancelcptrip&userid=hbss-cc&tenantid=" + userTenantId + "&nemtparam=...^" + mTripItem.getTripId() + "^" + travelDate + "^ALL^" + clientType + "^" + userId + "(" + phone + ")";

                // Ids without "R" replace that request: the id moves to the first slot and the
                // scope becomes ONE.
                if (!mTripItem.getTripId().contains("R")) {
                    req = baseUrl + "/NEMT?cmd=cancelcptrip&userid=hbss-cc&tenantid=" + userTenantId + "&nemtparam=" + mTripItem.getTripId() + "^...^" + travelDate + "^ONE^" + clientType + "^" + userId + "(" + phone + ")";
                }

                mLogHelper.Msg("rest request", req + tripId);
                RenreLioLogger.log(mActivity, "rest request ", req);

                RequestBody requestBody = new FormBody.Builder().build();
                Response resp = AppUtils.post(req, requestBody);

                // A null Response leaves response as "", which onPostExecute treats as failure.
                if (resp != null)
                    response = resp.body().string();

                mLogHelper.Msg("rest response", response);
                RenreLioLogger.log(mActivity, "rest response ", response);

            } catch (Exception e) {
                e.printStackTrace();
                // On any exception the progress bar is hidden here and an empty reply is returned.
                mRecurringTripsFragment.mProgressBar.setVisibility(View.GONE);
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            try {
                System.out.println("rest response onPostExecute : " + result);

                mRecurringTripsFragment.mProgressBar.setVisibility(View.GONE);

                if (result.length() > 0) {

                    // For "OK:123", temp is ["OK","123"], so the dialog reads "Trip [123] was
                    // canceled successfully." Pressing OK reloads the list.
                    String[] temp = result.split(":");

                    if (temp.length >= 2) {
                        if (temp[0].length() > 0 && temp[0].trim().equalsIgnoreCase("OK")) {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
                            alertDialog.setTitle(R.string.app_name).setMessage("Trip [" + temp[1] + "] was canceled successfully.").setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    mRecurringTripsFragment.requestTripsData(true);
                                }
                            });
                            alertDialog.show();

                        } else if (temp.length > 0 && temp[0].equalsIgnoreCase("NOK")) {
                            AppUtils.showAlertDialog(mActivity, mActivity.getString(R.string.could_not_process_request));
                        } else {
                            AppUtils.showAlertDialog(mActivity, mActivity.getString(R.string.could_not_process_request));
                        }
                    } else {
                        AppUtils.showAlertDialog(mActivity, mActivity.getString(R.string.could_not_process_request));
                    }
                } else {
                    AppUtils.showAlertDialog(mActivity, mActivity.getString(R.string.could_not_process_request));
                }
            } catch (Exception e) {
                // Any exception while handling the reply only hides the progress bar; no message
                // is shown.
                mRecurringTripsFragment.mProgressBar.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mRecurringTripsFragment.mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancel task started by the confirmation dialog. doInBackground builds the request, and
     * onPostExecute reports the outcome and reloads the list.
     */
    private class CancelTrip extends AsyncTask<String, String, String> {

        private TripItem mTripItem;

        public CancelTrip(TripItem tripItem) {
            mTripItem = tripItem;
        }

        @Override
        protected String doInBackground(String... params) {

            String response = "";
            String tripId = mTripItem.getTripId();

            try {
                String url = "";
                String data = "";

                // Ids without "R" send the id, "1", the user id and the app language, joined by
                // AppUtils.char14, to the "13P" endpoint. The language falls back to "EN" when the
                // preference is empty.
                if (!mTripItem.getTripId().contains("R")) {
                    String userId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
                    String appLang = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "");
                    if (appLang.length() <= 0) {
                        appLang = "EN";
                    }
                    data = mTripItem.getTripId() + AppUtils.char14 + "1" + AppUtils.char14 + userId + AppUtils.char14 + appLang;
                    url = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "") + "13P";
                } else {
                    // Ids containing "R" send the id and AppUtils.rc_null to the "27CS" endpoint;
                    // both URLs start from the resturi_QTIP preference.
                    url = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "") + "27CS";
                    data = tripId + AppUtils.char14 + AppUtils.rc_null;
                }

                RenreLioLogger.log(mActivity, "rest request ", url + " :: " + data);

                // The payload goes in a single form field named "data".
                RequestBody formBody = new FormBody.Builder()
                        .add("data", data)
                        .build();
                Response resp = AppUtils.post(url, formBody);

                if (resp != null)
                    response = resp.body().string();

                mLogHelper.Msg("FutureTrips", response);
                RenreLioLogger.log(mActivity, "rest respose ", response);
            } catch (Exception e) {
                // Failures are only printed, and the response stays "", which onPostExecute treats
                // as a failed cancel.
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            // Success requires a second '~' field equal, ignoring case, to the R.string.ok text.
            // An empty reply splits to one element and fails that check.
            String ptr[] = result.split("~");

            if (ptr.length > 1 && ptr[1].equalsIgnoreCase(mActivity.getString(R.string.ok))) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);

                alertDialog.setTitle(R.string.app_name).setMessage("Recurring trip canceled successfully. Trip ID " + mTripItem.getTripId()).setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mRecurringTripsFragment.requestTripsData(true);
                    }
                });
                alertDialog.show();
            } else {
                // On failure the list is reloaded right away, and the alert is shown on top of it.
                mRecurringTripsFragment.requestTripsData(true);

                AppUtils.showAlertDialog(mActivity, "Trip can not be canceled this time. Please try later.");
            }
        }
    }
}
