/*
 * Lists a user's upcoming trips in a RecyclerView and lets the user cancel a trip or open its
 * itinerary. Each ViewHolder binds one TripItem: it splits the pickup and drop-off addresses,
 * decides which buttons show from the travel date, pickup time, disposition and ticket flag, and
 * sets click handlers. The clicks start AsyncTasks that post a form to a URL built from stored
 * preferences. Back on the main thread, each task shows a dialog and asks the owning DailyTrips
 * fragment to reload its trips or render itinerary data. The tasks share that fragment's progress
 * dialog and progress bar.
 */
package com.renrelio.hybrid.futuretrips;

import android.content.DialogInterface;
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
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bustracking.ProgressDialog;
import com.renrelio.hybrid.futuretrips.objects.TripItem;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;
import com.renrelio.hybrid.utils.RenreLioLogger;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DailyTripsAdapter extends RecyclerView.Adapter<DailyTripsAdapter.ViewHolder> {
    /**
     * The adapter's own list. The constructor copies the caller's items into it, so later changes
     * to the caller's list are not seen until updateList runs.
     */
    private ArrayList<TripItem> mTripArraylist;
    private BaseActivity mActivity;
    private LayoutInflater mInflater;
    private PreferencesManager mPreferencesManager;
    private LogHelper mLogHelper;
    /**
     * Fragment that owns this list. The tasks call back into it to refresh trips, show itinerary
     * data and drive its progress views.
     */
    private DailyTrips mDailyTripsFragment;

    public DailyTripsAdapter(BaseActivity act, ArrayList<TripItem> data, DailyTrips Dfragment) {
        this.mActivity = act;
        this.mTripArraylist = new ArrayList<TripItem>();
        this.mTripArraylist.addAll(data);
        this.mInflater = act.getLayoutInflater();
        mPreferencesManager = PreferencesManager.getInstance(mActivity);
        mLogHelper = LogHelper.getInstance(mActivity);
        mDailyTripsFragment = Dfragment;
    }

    @Override
    public int getItemCount() {
        return mTripArraylist.size();
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int pos) {
        // Every text, visibility and listener is set again in setData, so a recycled holder keeps
        // nothing from its previous item.
        holder.setData(mTripArraylist.get(pos));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so that the row's layout parameters are resolved against it.
        View view = inflater.inflate(R.layout.future_trip_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Inner (non-static) class so its listeners can reach the adapter's activity, fragment and
     * cancel dialog.
     */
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
        @BindView(R.id.ibCancel)
        ImageButton ibCancel;
        @BindView(R.id.tvTripId)
        TextView tvTripId;
        @BindView(R.id.btItinerary)
        Button btItinerary;
        /**
         * Item currently bound. The click listeners read this field at click time, so after a
         * rebind they act on the new item.
         */
        TripItem tripItem;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setData(final TripItem td) {
            tripItem = td;
            tvTravelDate.setText(AppUtils.convertDateToEMMM(tripItem.getTravelDate()));
            // Addresses with a caret are shown as rc_null. Otherwise the text is split at the
            // first comma. For "12 Main St, Springfield, NY" the street is "12 Main St" and the
            // city is " Springfield, NY". An address with no comma shows the whole text as the
            // street and an empty city.
            if (!tripItem.getPuAddress().contains("^")) {
                tvPuCity.setText(tripItem.getPuAddress().contains(",") ? tripItem.getPuAddress().split(",", 2)[1] : "");
                String puStreet = tripItem.getPuAddress().split(",")[0];
                tvPuStreet.setText(puStreet);
            } else {
                tvPuCity.setText(AppUtils.rc_null);
                tvPuStreet.setText(AppUtils.rc_null);
            }
            if (!tripItem.getDoAddress().contains("^")) {
                tvDoCity.setText(tripItem.getDoAddress().contains(",") ? tripItem.getDoAddress().split(",", 2)[1] : "");
                String doStreet = tripItem.getDoAddress().split(",")[0];
                tvDoStreet.setText(doStreet);
            } else {
                tvDoCity.setText(AppUtils.rc_null);
                tvDoStreet.setText(AppUtils.rc_null);
            }
            tvDoTime.setText(tripItem.getDoTime());
            tvPuTime.setText(tripItem.getPuTime());

            // Tapping the row opens the trip detail screen and passes the item in a Bundle under
            // the key "tripItem", so TripItem must stay Serializable.
            rlData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putSerializable("tripItem", tripItem);
                    mActivity.loadFragment(b, "futuretripdetail");
                }
            });
            ibCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a HomeScreen instance, or with no network, the tap does nothing and
                    // shows no message.
                    if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {
                        showCancelConfirmation(tripItem);
                    }
                }
            });
            // For today's trips, cancellation is offered only while the pickup time in minutes is
            // not before the current time. A pickup of 570 against a current 600 hides the button,
            // while 600 against 600 shows it. For other dates the button shows only when
            // AppUtils.isTripPastDated returns true.
            int puTime = AppUtils.convertHoursTimeinMinutes(tripItem.getPuTime());
            int currentTime = Integer.parseInt(AppUtils.getCurrentTimeinMinutes());
            boolean enableCancellation = false;
            if (AppUtils.isToday(tripItem.getTravelDate())) {
                if (puTime >= currentTime) {
                    enableCancellation = true;
                } else {
                    enableCancellation = false;
                }
            } else {
                if (AppUtils.isTripPastDated(tripItem.getTravelDate())) {
                    enableCancellation = true;
                } else {
                    enableCancellation = false;
                }
            }
            // INVISIBLE rather than GONE keeps the button's space in the row.
            if (enableCancellation) {
                ibCancel.setVisibility(View.VISIBLE);
            } else {
                ibCancel.setVisibility(View.INVISIBLE);
            }
            // The itinerary button needs a group id that is non-null, non-empty and not rc_null,
            // and a disposition of "T" in any letter case.
            if (tripItem.getGroupId()!=null && tripItem.getGroupId().length()>0 && !tripItem.getGroupId().equalsIgnoreCase(AppUtils.rc_null) && tripItem.getDisposition().equalsIgnoreCase("T") ) {
                btItinerary.setVisibility(View.VISIBLE);
            } else {
                btItinerary.setVisibility(View.GONE);
            }
            btItinerary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {
                        AppUtils.executeAsyncTask(new DailyTripsAdapter.getItinerary(tripItem), new String[0]);
                    }
                }
            });
            // This runs after the time-based choice, so a cancelled trip ("C") always hides the
            // cancel button; moved above, that choice could show it again. It also appends the
            // cancelled label after the bold trip id.
            if (tripItem.getDisposition().equalsIgnoreCase("C")) {
                tvTripId.setText(Html.fromHtml("<b>" + tripItem.getTripId() + "</b>" + "(" + mActivity.getString(R.string.txt_cancelado) + ")"));
                ibCancel.setVisibility(View.INVISIBLE);
            } else {
                tvTripId.setText(Html.fromHtml("<b>" + tripItem.getTripId() + "</b>"));
            }
            // When the multimodal resource flag is set, a ticket flag of "Y" also hides the cancel
            // button. As the last step, it overrides every earlier visibility choice.
            if (mActivity.getResources().getBoolean(R.bool.isMultiModalAvailable)) {
                if (tripItem.getIsTicket() != null && tripItem.getIsTicket().length() > 0 && tripItem.getIsTicket().equalsIgnoreCase("Y")) {
                    ibCancel.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Checks the pickup time again when tapped, since the row may have been bound well before. A
     * same-day pickup that has passed shows an alert and returns without a dialog. Otherwise the
     * user is asked to confirm with the same-day or the general message, and only the positive
     * button starts CancelTrip.
     */
    private void showCancelConfirmation(final TripItem tripItem) {
        final int puTime = AppUtils.convertHoursTimeinMinutes(tripItem.getPuTime());
        final int currentTime = Integer.parseInt(AppUtils.getCurrentTimeinMinutes());
        if (AppUtils.isToday(tripItem.getTravelDate())) {
            if (puTime < currentTime) {
                AppUtils.showAlertDialog(mActivity, mActivity.getString(R.string.txt_trip_cant_cancel));
                return;
            }
        }
        String message = mActivity.getString(R.string.are_you_sure_cancel_trip);
        if (AppUtils.isToday(tripItem.getTravelDate())) {
            message = mActivity.getString(R.string.are_you_sure_cancel_sameday_trip);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // Not cancelable, so the dialog closes only through one of its two buttons; the negative
        // button does nothing else.
        builder.setTitle(R.string.app_name).setMessage(message)
                .setCancelable(false)
                .setNegativeButton(R.string.no_keep, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        //keep trip
                    }
                })
                .setPositiveButton(R.string.yes_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // cancel trip
                        AppUtils.executeAsyncTask(new DailyTripsAdapter.CancelTrip(tripItem), new String[0]);
                    }
                });
        builder.show();
    }

    /**
     * Cancels one trip through the URL ending in "13P" and reports the outcome in a dialog.
     */
    private class CancelTrip extends AsyncTask<String, String, String> {
        private TripItem mTripItem;

        public CancelTrip(TripItem di) {
            this.mTripItem = di;
        }

        @Override
        protected String doInBackground(String... strings) {
            // Stays empty when the post returns null or throws, and onPostExecute treats that as
            // failure.
            String responseBody = "";
            String tripId = mTripItem.getTripId();
            try {
                String userId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
                String channel = "1";
                String lang = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "");

                // An unset language falls back to "EN".
                if (lang.length() <= 0) {
                    lang = "EN";
                }
                // The fields are trip id, channel "1", user id and language, in that order, joined
                // by AppUtils.char14 and sent as the single form field "data".
                String data = tripId + AppUtils.char14 + channel + AppUtils.char14 + userId + AppUtils.char14 + lang;
                String url = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "") + "13P";
                mLogHelper.Msg("rest request", url + data);
                RenreLioLogger.log(mActivity, "rest request ", url + " :: " + data);
                RequestBody formBody = new FormBody.Builder()
                        .add("data", data)
                        .build();
                Response response = AppUtils.post(url, formBody);
                if (response != null) {
                    responseBody = response.body().string();
                }
                mLogHelper.Msg("rest response", responseBody);
                RenreLioLogger.log(mActivity, "rest response ", responseBody);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseBody;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Success needs at least two "~"-separated parts, with the second equal, ignoring
            // case, to the R.string.ok text. For "A~B" the checked part is "B". An empty result
            // splits into one part and fails.
            String[] processUUIDParts = result.split("~");
            if (processUUIDParts.length > 1 && processUUIDParts[1].equalsIgnoreCase(mActivity.getString(R.string.ok))) {
                String tripId = mTripItem.getTripId();
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle(R.string.app_name)
                        .setMessage(mActivity.getString(R.string.txt_trip) + " [" + tripId + "] " + mActivity.getString(R.string.txt_trip_cancel_sucess))
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // refresh trips data
                                mDailyTripsFragment.requestTripsData(true);
                            }
                        });
                builder.show();
            } else {
                    AppUtils.showAlertDialog(mActivity, mActivity.getString(R.string.txt_trip_cant_cancel_thistime));
                    // On failure the trips reload at once, next to the alert.
                    mDailyTripsFragment.requestTripsData(true);
            }
        }
    }

    /**
     * Fetches the itinerary for the trip's group id and passes it to the fragment for display,
     * with the fragment's progress dialog shown while it runs.
     */
    private class getItinerary extends AsyncTask<String, String, String> {
        private TripItem mTripItem;

        public getItinerary(TripItem di) {
            this.mTripItem = di;
        }

        @Override
        protected String doInBackground(String... strings) {
            String responseBody = "";
            String groupid = mTripItem.getGroupId();
            // The request data is the group id, then AppUtils.char14, then AppUtils.rc_null.
            String param = groupid + AppUtils.char14 + AppUtils.rc_null;
            try {
                String url = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "") + "7MT";
                mLogHelper.Msg("rest request", url + param);
                RequestBody formBody = new FormBody.Builder()
                        .add("data", param)
                        .build();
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

            // Dismissed before the result is checked, so the dialog closes on both success and
            // failure.
            if (mDailyTripsFragment.progressd != null && mDailyTripsFragment.progressd.isShowing()) {
                mDailyTripsFragment.progressd.dismiss();
            }
            String[] processUUIDParts = result.split("~");

            // The second "~"-separated part, when non-empty, is the payload: for "X~abc~Y" the
            // fragment receives "abc".
            if (processUUIDParts.length > 1 && processUUIDParts[1].length() > 0) {
                mDailyTripsFragment.formateMultiModalData(processUUIDParts[1]);
            } else {
                AppUtils.showAlertDialog(mActivity, mActivity.getString(R.string.could_not_process_request));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any dialog still showing is dismissed before the shared progressd field is replaced,
            // so the earlier dialog is not left on screen with no reference to it.
            if (mDailyTripsFragment.progressd != null && mDailyTripsFragment.progressd.isShowing()) {
                mDailyTripsFragment.progressd.dismiss();
            }
            mDailyTripsFragment.progressd = ProgressDialog.show(mActivity, "", "");
        }
    }

    /**
     * Cancels a trip through a URL built from the stored base URL, tenant, client type, user id
     * and phone. The values travel in the query string, and the form body is empty.
     */
    private class CancelRydeLogTrip extends AsyncTask<String, String, String> {
        private TripItem mTripItem;

        private CancelRydeLogTrip(TripItem di) {
            this.mTripItem = di;
        }

        @Override
        protected String doInBackground(String... strings) {
            String responseBody = "";
            String tripId = mTripItem.getTripId();
            try {
                String baseUrl = mPreferencesManager.getStringValue(AppUtils.CONSUMERRYDELOGBASEURL, "");
                String cid = mPreferencesManager.getStringValue(AppUtils.USERTENANT, "");
                String travelDate = mTripItem.getTravelDate();
                String clientType = mPreferencesManager.getStringValue(AppUtils.ClientType, "");
                String userId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
                String phone = mPreferencesManager.getStringValue(AppUtils.USERPHONE, "");
                // nemtparam joins the trip id, the literal "...", the travel date, "ONE", the
                // client type and "userId(phone)" with carets.
                String url = baseUrl + "/NEMT?cmd=cancelcptrip&userid=hbss-cc&tenantid=" + cid + "&nemtparam=" + mTripItem.getTripId() + "^...^" + travelDate + "^ONE^" + clientType + "^" + userId + "(" + phone + ")";
                mLogHelper.Msg("rest request", url + tripId);
                RenreLioLogger.log(mActivity, "rest request ", url);
                RequestBody formBody = new FormBody.Builder().build();
                Response response = AppUtils.post(url, formBody);
                if (response != null) {
                    responseBody = response.body().string();
                }
                mLogHelper.Msg("rest response", responseBody);
                RenreLioLogger.log(mActivity, "rest response ", responseBody);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseBody;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                System.out.println("rest response onPostExecute : " + result);
                // Hides the bar shown in onPreExecute, and the catch hides it again, so an error
                // does not leave it visible.
                mDailyTripsFragment.mProgressBar.setVisibility(View.GONE);
                    if (result.length() > 0) {
                        // The reply is split on ":". For "OK:12345" the first part, trimmed and
                        // compared ignoring case, is "OK", and "12345" is shown as the cancelled
                        // trip id. Any other reply, including "NOK" or an empty one, ends in the
                        // same could-not-process alert.
                        String[] processUUIDParts = result.split(":");
                        if (processUUIDParts.length >= 2 && processUUIDParts[0].length() > 0 && processUUIDParts[0].trim().equalsIgnoreCase("OK")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                            builder.setTitle(R.string.app_name)
                                    .setMessage(mActivity.getString(R.string.txt_trip) + " [" + processUUIDParts[1] + "] " + mActivity.getString(R.string.txt_trip_cancel_sucess))
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            // refresh trips data
                                            mDailyTripsFragment.requestTripsData(true);
                                        }
                                    });
                            builder.show();
                        } else if (processUUIDParts.length > 0 && processUUIDParts[0].equalsIgnoreCase("NOK")) {
                            AppUtils.showAlertDialog(mActivity, mActivity.getString(R.string.could_not_process_request));
                        } else {
                            AppUtils.showAlertDialog(mActivity, mActivity.getString(R.string.could_not_process_request));
                        }
                    } else {
                        AppUtils.showAlertDialog(mActivity, mActivity.getString(R.string.could_not_process_request));
                    }

            } catch (Exception e) {
                mDailyTripsFragment.mProgressBar.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDailyTripsFragment.mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the list contents with the references in list. Rows redraw only once RecyclerView
     * is notified of the change.
     */
    public void updateList(ArrayList<TripItem> list){
        if(mTripArraylist !=null && mTripArraylist.size()>0){
            mTripArraylist.clear();
        }
        mTripArraylist.addAll(list);
    }
}
