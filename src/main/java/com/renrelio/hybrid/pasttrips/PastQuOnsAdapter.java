/*
 * Shows QuOnItem rows in a RecyclerView and lets the user act on each row: accept or reject a
 * QuOn, volunteer as its driver, or cancel or close one they own. Each bind sets labels and toggle
 * states from the row's item, then attaches listeners. These listeners record the row in the
 * shared currentItem field and the chosen action in acceptRejectAction or closeCancelAction.
 * Requests are posted by AsyncTask subclasses; their onPostExecute reads that shared state to
 * choose a message, then asks the owning fragment to reload. Accepting first opens a dialog that
 * requires a pickup address picked from the autocomplete list.
 */
package com.renrelio.hybrid.pasttrips;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.renrelio.hybrid.Api.GetPlaceAddressDetails;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.futuretrips.objects.QuOnItem;
import com.renrelio.hybrid.heartbeat.PlaceAddress;
import com.renrelio.hybrid.heartbeat.PlaceAutocompleteAdapter;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.Response;

import static com.renrelio.hybrid.utils.AppUtils.APPDEFAULTLANGUAGE;
import static com.renrelio.hybrid.utils.AppUtils.USERID;
import static com.renrelio.hybrid.utils.AppUtils.USERPHONE;
import static com.renrelio.hybrid.utils.AppUtils.char14;
import static com.renrelio.hybrid.utils.AppUtils.rc_null;
import static com.renrelio.hybrid.utils.AppUtils.resturi_QTIP;

public class PastQuOnsAdapter extends RecyclerView.Adapter<PastQuOnsAdapter.ViewHolder> {

    /**
     * The adapter's own copy of the rows. The constructor and updateList fill it by copying
     * elements, so clearing it never empties a list a caller passed in.
     */
    private ArrayList<QuOnItem> mQuOnArraylist;
    /**
     * The row the latest action applies to. Listeners set it before a dialog opens or a request
     * starts, and rejectQuOn, acceptAndUpdateAddress and requestcloseCancel read its group id when
     * they build their payloads.
     */
    QuOnItem currentItem;
    private BaseActivity mActivity;
    private PreferencesManager mPreferencesManager;
    private LogHelper mLogHelper;
    private PastQuOns mPastQuOnFragment;
    private LayoutInflater mInflater;
    /**
     * Index last chosen in the close/cancel picker (0 is cancel, 1 is close). It outlives each
     * dialog, so the next picker opens with the previous choice already selected.
     */
    private int closeCancel = 0;
    /**
     * These two fields are set before their task starts and are read only in that task's
     * onPostExecute, to pick the success wording.
     */
    String closeCancelAction = "C";//"C" for Cancel and "O" for Close
    String acceptRejectAction = "A";//"A" for Accept and "R" for Reject

    public PastQuOnsAdapter(@NonNull BaseActivity activity,
                            @NonNull ArrayList<QuOnItem> quOnItems,
                            @NonNull PastQuOns fragment) {
        mActivity = activity;
        // A fresh list is used so that updateList can clear it without touching the fragment's
        // list.
        mQuOnArraylist = new ArrayList<>();
        mQuOnArraylist.addAll(quOnItems);
        mInflater = mActivity.getLayoutInflater();
        mPreferencesManager = PreferencesManager.getInstance(mActivity);
        mLogHelper = LogHelper.getInstance(mActivity);
        mPastQuOnFragment = fragment;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row its parent's layout
        // params, while leaving attachment to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.quon_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setData(mQuOnArraylist.get(position));
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return mQuOnArraylist.size();
    }

    /**
     * With no network or no HomeScreen nothing is sent, an alert is shown and the rows are bound
     * again.
     */
    private void assignDriver(@NonNull QuOnItem item) {
        // The request starts only when the HomeScreen instance exists and reports a network. The
        // fragment's progress bar may be null, so every use of it is guarded.
        if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {
            if (mPastQuOnFragment.mProgressBar != null) {
                mPastQuOnFragment.mProgressBar.show();
            }
            String userId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
            // Fields are joined with char14: group id, stored user id, a fixed numeric field, then
            // the driver_id=Y flag. AssignDriverToQuOns posts this to the same 26U endpoint as
            // accept and reject.
            String loc = item.getGroupId() + char14 + userId + char14 + "999999.999999" + char14 + "driver_id=Y";
            AppUtils.executeAsyncTask(new AssignDriverToQuOns(), loc);
        } else {
            AppUtils.showAlertDialog(mActivity, mActivity.getString(R.string.could_not_process_request));
            // Rebinding puts the driver toggle the user just checked back to the state the
            // unchanged item describes.
            notifyDataSetChanged();
        }
    }

    private void rejectQuOn() {
        String userId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
        // Rejecting uses the same payload shape as accepting, but with assistant=N and rc_null in
        // every address field. No dialog is shown first.
        String loc = currentItem.getGroupId() + char14 + userId + char14 + "999999.999999" + char14 + "assistant=N" + char14 + "s_location2=" + rc_null + char14 + "s_citytown=" + rc_null + char14 + "s_zip=" + rc_null + char14 + "s_statepro=" + rc_null + char14 + "s_grid_lat=" + rc_null + char14 + "s_grid_long=" + rc_null;
        // AcceptAndUpdateAddress handles the reply. Its message comes from acceptRejectAction,
        // which the Going listener sets to "R" before calling here.
        AppUtils.executeAsyncTask(new AcceptAndUpdateAddress(), loc);
    }

    /**
     * Dialog for accepting the current QuOn with a pickup address. getDialog inflates and binds
     * the layout, initView attaches place autocomplete once the shared Google API client is
     * connected, and Update sends the request only after a suggestion has been picked.
     */
    public class AcceptQuOnDialog {
        @BindView(R.id.search_pickupaddress)
        AutoCompleteTextView etPickupAddress;
        private AlertDialog alertDialog;
        private PlaceAutocompleteAdapter mPlaceAutocompleteAdapter;
        /**
         * Set to true only when a suggestion is chosen from the dropdown. Typed text alone never
         * satisfies acceptAndUpdateAddress.
         */
        private boolean mAddressPicked = false;

        private AcceptQuOnDialog() {
        }

        public void initView() {
            if (mPastQuOnFragment.mProgressBar != null) {
                mPastQuOnFragment.mProgressBar.show();
            }
            // The tick interval equals the whole span, so onTick does nothing useful and this
            // works as a single 2 s delay before the client is checked.
            new CountDownTimer(2000, 2000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // The static client on BaseActivity is checked when the timer fires, not when
                    // the dialog opens. A connected client gets an autocomplete adapter and the
                    // item click listener.
                    if (BaseActivity.mGoogleApiClient != null && BaseActivity.mGoogleApiClient.isConnected()) {
                        mPlaceAutocompleteAdapter = new PlaceAutocompleteAdapter(mActivity, BaseActivity.mGoogleApiClient, null);
                        etPickupAddress.setAdapter(mPlaceAutocompleteAdapter);
                        etPickupAddress.setOnItemClickListener(mAutocompleteClickListener);
                        // With no progress bar the method returns here, so the hide() call at the
                        // end is reached only when the bar exists.
                        if (mPastQuOnFragment.mProgressBar == null) {
                            return;
                        }
                    } else if (BaseActivity.mGoogleApiClient != null && BaseActivity.mGoogleApiClient.isConnected()) {
                        mPlaceAutocompleteAdapter = new PlaceAutocompleteAdapter(mActivity, BaseActivity.mGoogleApiClient, null);
                        etPickupAddress.setAdapter(mPlaceAutocompleteAdapter);
                        etPickupAddress.setOnItemClickListener(mAutocompleteClickListener);
                        if (mPastQuOnFragment.mProgressBar == null) {
                            return;
                        }
                    } else {
                        if (mPastQuOnFragment.mProgressBar != null) {
                            mPastQuOnFragment.mProgressBar.hide();
                        }
                        // Only one retry is scheduled. If it also finds no connection, the field
                        // stays a plain text box with no suggestions, and Update can never pass
                        // the picked-address check.
                        tryAgainToConnect();
                        return;
                    }
                    mPastQuOnFragment.mProgressBar.hide();
                }
            }.start();
        }

        private void tryAgainToConnect() {
            new CountDownTimer(3000, 3000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    if (BaseActivity.mGoogleApiClient != null && BaseActivity.mGoogleApiClient.isConnected()) {
                        mPlaceAutocompleteAdapter = new PlaceAutocompleteAdapter(mActivity, BaseActivity.mGoogleApiClient, null);
                        etPickupAddress.setAdapter(mPlaceAutocompleteAdapter);
                        etPickupAddress.setOnItemClickListener(mAutocompleteClickListener);
                    } else {
                        mLogHelper.Msg("HomeScreenFragment  GoogleApiClient Not Connected..........", "");
                    }
                    if (mPastQuOnFragment.mProgressBar != null) {
                        mPastQuOnFragment.mProgressBar.hide();
                    }
                }
            }.start();
        }

        /**
         * Builds and shows the accept dialog. It must run on the UI thread while mActivity is
         * alive.
         */
        public void getDialog() {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
            LayoutInflater layoutInflater = mActivity.getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.layout_acceptquon, null);
            // Binding fills etPickupAddress from this inflated view. initView's timers use that
            // field, so binding must come first.
            ButterKnife.bind(this, view);
            initView();

            alertDialogBuilder.setTitle(mActivity.getString(R.string.alert));
            // The builder listeners are placeholders. The real handlers are attached after show(),
            // so the dialog does not close on its own when Update is tapped without a valid
            // address.
            alertDialogBuilder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i1) {
                }
            });
            alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            alertDialog = alertDialogBuilder.create();
            // Not cancelable, so back or a tap outside cannot close it. Only Cancel or a
            // successful Update does.
            alertDialog.setCancelable(false);

            // Spacing is given in dp and converted with the screen density. At density 2.0 the
            // left, top, right and bottom spacing become 38, 10, 28 and 10 px.
            float dip = mActivity.getResources().getDisplayMetrics().density;
            alertDialog.setView(view, (int) (19 * dip), (int) (5 * dip), (int) (14 * dip), (int) (5 * dip));
            alertDialog.show();
            // getButton returns the button only once the dialog has been shown, which is why this
            // follows show(). Replacing the button's View listener keeps the dialog open after a
            // failed check.
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    acceptAndUpdateAddress();
                }
            });
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    // Reloading the trips rebinds the row, which restores the Going toggle the
                    // user checked from the unchanged data.
                    mPastQuOnFragment.requestTripsData(true);
                }
            });
        }

        public void dismiss() {
            alertDialog.dismiss();
        }

        private void acceptAndUpdateAddress() {
            // Empty or whitespace-only text stops here with a toast, and the dialog stays open.
            if (etPickupAddress.getText() == null || etPickupAddress.getText().toString().trim().length() <= 0) {
                AppUtils.showToast(mActivity.getString(R.string.txt_Enter_Pickup_Location), mActivity);
                return;
            }
            String searchPickupAddress = etPickupAddress.getText().toString();
            // A picked suggestion and a non-null shared address are both required. If the place
            // details have not arrived yet, the payload uses the name-only PlaceAddress that the
            // click listener stored.
            if (mAddressPicked && AppUtils.aDestinationAddress != null && searchPickupAddress.length() > 0) {
                String userId = mPreferencesManager.getStringValue(USERID, "");
                String userPhone = mPreferencesManager.getStringValue(USERPHONE, "");
                String addressName = AppUtils.aDestinationAddress.getAddressName();
                String city = AppUtils.aDestinationAddress.getCity();
                String zipcode = AppUtils.aDestinationAddress.getZipcode();
                String state = AppUtils.aDestinationAddress.getState();
                String latitude = AppUtils.aDestinationAddress.getLat();
                String logitude = AppUtils.aDestinationAddress.getLng();

                // Fields are joined with char14: group id, stored phone, a fixed numeric field,
                // assistant=Y, then the address name, city, zip, state, latitude and longitude as
                // key=value pairs.
                String loc = currentItem.getGroupId() + char14 + userPhone + char14 + "999999.999999" + char14 + "assistant=Y" + char14 + "s_location2=" + addressName + char14 + "s_citytown=" + city + char14 + "s_zip=" + zipcode + char14 + "s_statepro=" + state + char14 + "s_grid_lat=" + latitude + char14 + "s_grid_long=" + logitude;
                AppUtils.executeAsyncTask(new AcceptAndUpdateAddress(), loc);
                // The dialog closes and the progress bar shows right after the task starts.
                // AcceptAndUpdateAddress hides the bar again in onPostExecute.
                dismiss();
                if (mPastQuOnFragment.mProgressBar != null) {
                    mPastQuOnFragment.mProgressBar.show();
                }
            } else {
                AppUtils.showToast(mActivity.getString(R.string.txt_Enter_Pickup_Location), mActivity);
            }
        }

        /**
         * Choosing a suggestion replaces the shared aDestinationAddress with a new PlaceAddress
         * that has only its name set; the place's details (city, zip, state and coordinates) then
         * replace it, as the QuOn screen fetches them.
         */
        private AdapterView.OnItemClickListener mAutocompleteClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A null prediction returns early, leaving the earlier selection and
                // mAddressPicked as they were.
                if (mPlaceAutocompleteAdapter != null) {
                    final AutocompletePrediction item = mPlaceAutocompleteAdapter.getItem(i);
                    if (item == null) {
                        return;
                    }
                    String placeId = item.getPlaceId();
                    SpannableString primaryText = item.getPrimaryText(null);
                    AppUtils.aDestinationAddress = new PlaceAddress();
                    AppUtils.aDestinationAddress.setAddressName(item.getFullText(null).toString());
                    mAddressPicked = true;
                    mLogHelper.Msg("SelectDestination", "Autocomplete item selected: " + primaryText);
                    mLogHelper.Msg("SelectDestination", "Called getPlaceById to get Place details for " + placeId);
                    // Details arrive later through a callback. A null result keeps the name-only
                    // address, so Update can still send using the full text alone.
                    GetPlaceAddressDetails.fetchById(mActivity, item, new GetPlaceAddressDetails.onResponse() {
                        @Override
                        public void addressFetched(PlaceAddress address) {
                            if (address != null) {
                                AppUtils.aDestinationAddress = address;
                            }
                        }
                    });
                } else {
                    mLogHelper.Msg("SelectDestination", "PlaceAutocompleteAdapter is null.");
                }
            }
        };
    }

    /**
     * Posts the char14-joined payload as the form field "data" to the stored base URL plus "26U",
     * then reports the outcome in a dialog. Accept and reject both use it.
     */
    private class AcceptAndUpdateAddress extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            String result = "";
            String loc = strings[0];
            try {
                String rest_url = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "") + "26U";
                FormBody formBody = new FormBody.Builder().add("data", loc).build();
                mLogHelper.Msg("rest request ", rest_url + " :: " + loc);
                Response response = AppUtils.post(rest_url, formBody);
                // A null response or any caught exception leaves result as "", which onPostExecute
                // treats as a failure.
                if (response != null) {
                    result = response.body().string();
                }
                mLogHelper.Msg("rest response", result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the UI thread, so it can hide the bar and show dialogs
            // directly.
            super.onPostExecute(result);
            if (mPastQuOnFragment.mProgressBar != null) {
                mPastQuOnFragment.mProgressBar.hide();
            }
            // A reply counts as success when its second "~" field equals the ok string. A
            // non-empty reply with no "~" counts as a failure.
            if (result != null && result.length() > 0 && result.split("~").length > 1 && result.split("~")[1].equalsIgnoreCase(mActivity.getString(R.string.ok))) {
                // For example, "1~ok~x" splits into three parts and passes if "ok" equals the ok
                // string, ignoring case.
                String msg;
                // The value acceptRejectAction holds when the reply arrives decides between the
                // rejected and accepted wording.
                if (acceptRejectAction.equalsIgnoreCase("R")) {
                    msg = "QuOn has been rejected. We'll notify the group.";
                } else {
                    msg = "QuOn has been accepted. We'll notify the group.";
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle(R.string.app_name).setMessage(msg).setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // On success the list reloads only after the user taps OK.
                        mPastQuOnFragment.requestTripsData(true);
                    }
                });
                builder.show();
            } else {
                AppUtils.showAlertDialog(mActivity, mActivity.getString(R.string.could_not_process_request));
                // On failure the list reloads at once, which resets the row's toggles to the
                // reloaded data.
                mPastQuOnFragment.requestTripsData(true);
            }
        }
    }

    /**
     * Follows the same request flow as AcceptAndUpdateAddress, using assignDriver's driver_id=Y
     * payload and its own success text.
     */
    private class AssignDriverToQuOns extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {

            String result = "";
            String loc = strings[0];
            try {
                String rest_url = mPreferencesManager.getStringValue(resturi_QTIP, "") + "26U";
                FormBody formBody = new FormBody.Builder().add("data", loc).build();
                mLogHelper.Msg("Rest request ", rest_url + " :: " + loc);
                Response response = AppUtils.post(rest_url, formBody);
                if (response != null) {
                    result = response.body().string();
                }
                mLogHelper.Msg("rest response", result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (mPastQuOnFragment.mProgressBar != null) {
                mPastQuOnFragment.mProgressBar.hide();
            }
            // An empty result, whether from a null response or a caught exception, goes straight
            // to the failure alert.
            if (result != null && result.length() > 0) {
                // For example, "5~ok" gives ["5", "ok"] and passes when "ok" matches the ok
                // string, while "error" gives a single part and fails.
                String[] ret = result.split("~");

                // A non-empty reply with no "~" counts as a failure.
                if (ret.length > 1 && ret[1].equalsIgnoreCase(mActivity.getString(R.string.ok))) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle(R.string.app_name).setMessage("You are the driver for this quon.").setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            mPastQuOnFragment.requestTripsData(true);
                        }
                    });
                    builder.show();
                } else {
                    AppUtils.showAlertDialog(mActivity, mActivity.getString(R.string.could_not_process_request));
                    mPastQuOnFragment.requestTripsData(true);
                }
            } else {
                AppUtils.showAlertDialog(mActivity, mActivity.getString(R.string.could_not_process_request));
                mPastQuOnFragment.requestTripsData(true);
            }
        }
    }

    /**
     * Single-choice picker for cancelling or closing the current QuOn. The tapped index is stored
     * in closeCancel, and Ok passes it to requestcloseCancel.
     */
    public class CloseCancelDialog {
        Context context;

        private CloseCancelDialog(@NonNull Context aContext) {
            context = aContext;
        }

        public void getDialog() {
            String[] cancelClose = new String[]{"Cancel: QuOn will be cancelled.", "Close: QuOn will be closed for acceptance."};
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setTitle("Select to Close or Cancel QuOn");
            int id = 0;
            // A stored -1 falls back to the first option. Otherwise the previous choice is
            // preselected.
            if (closeCancel != -1) {
                id = closeCancel;
            }
            alertDialog.setSingleChoiceItems(cancelClose, id, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // Only records the choice. Nothing is sent until Ok is tapped.
                    closeCancel = which;
                }
            });

            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // currentItem is read when Ok is tapped. The ibCancel listener sets it right
                    // after getDialog returns, before the user can tap Ok.
                    requestcloseCancel(closeCancel);
                }
            });

            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            AlertDialog alert = alertDialog.create();
            alert.show();
        }
    }

    /**
     * Index 0 sends pt_tie=C and index 1 sends pt_tie=O, each after the group id, stored phone and
     * fixed numeric field. Any other index sends nothing and shows no progress.
     */
    private void requestcloseCancel(int which) {
        String userPhoneNo = mPreferencesManager.getStringValue(USERPHONE, "");

        if (which == 0) {
            if (mPastQuOnFragment.mProgressBar != null) {
                mPastQuOnFragment.mProgressBar.show();
            }
            //cancel
            closeCancelAction = "C";//cancel
            String loc = currentItem.getGroupId() + char14 + userPhoneNo + char14 + "999999.999999" + char14 + "pt_tie=C";
            AppUtils.executeAsyncTask(new CancelOrCloseQuOn(), loc);
        } else if (which == 1) {
            if (mPastQuOnFragment.mProgressBar != null) {
                mPastQuOnFragment.mProgressBar.show();
            }
            //close
            closeCancelAction = "O";//close
            String loc = currentItem.getGroupId() + char14 + userPhoneNo + char14 + "999999.999999" + char14 + "pt_tie=O";
            AppUtils.executeAsyncTask(new CancelOrCloseQuOn(), loc);
        }
    }

    /**
     * Follows the same request flow as the other tasks, but posts to the stored base URL plus
     * "26D". closeCancelAction, set in requestcloseCancel before the task starts, chooses the
     * success text.
     */
    private class CancelOrCloseQuOn extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            String result = "";
            String loc = strings[0];
            try {
                String rest_url = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "") + "26D";
                FormBody formBody = new FormBody.Builder().add("data", loc).build();
                mLogHelper.Msg("rest request ", rest_url + " :: " + loc);
                Response response = AppUtils.post(rest_url, formBody);
                if (response != null) {
                    result = response.body().string();
                }
                mLogHelper.Msg("rest response", result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (mPastQuOnFragment.mProgressBar != null) {
                mPastQuOnFragment.mProgressBar.hide();
            }
            if (result != null && result.length() > 0 && result.split("~").length > 1 && result.split("~")[1].equalsIgnoreCase(mActivity.getString(R.string.ok))) {
                String msg;
                if (closeCancelAction.equalsIgnoreCase("O")) {
                    msg = "Your QuOn will be closed. We'll notify the group.";
                } else {
                    msg = "Your QuOn will be cancelled. We'll notify the group.";
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle(R.string.app_name).setMessage(msg).setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        mPastQuOnFragment.requestTripsData(true);
                    }
                });
                builder.show();
            } else {
                AppUtils.showAlertDialog(mActivity, mActivity.getString(R.string.could_not_process_request));
                mPastQuOnFragment.requestTripsData(true);
            }
        }
    }

    /**
     * Cancels a single trip, choosing the endpoint from its trip id. On success the list reloads
     * once the user confirms.
     */
    private class CancelTrip extends AsyncTask<String, String, String> {

        private QuOnItem mQuOnItem;

        public CancelTrip(QuOnItem quOnItem) {
            mQuOnItem = quOnItem;
        }

        @Override
        protected String doInBackground(String... strings) {
            String tripToken;
            String strURL;
            String result = "";
            String tripId = mQuOnItem.getTripId();

            try {
                // Ids without "R" go to "13P" with the id, "1", the stored user id and the
                // language. Ids containing "R" go to "27CS" with only the id and rc_null.
                if (!mQuOnItem.getTripId().contains("R")) {
                    tripToken = mPreferencesManager.getStringValue(USERID, "");
                    String language = mPreferencesManager.getStringValue(APPDEFAULTLANGUAGE, "");
                    // An empty stored language falls back to "EN".
                    if (language.length() <= 0) {
                        language = "EN";
                    }
                    strURL = mQuOnItem.getTripId() + char14 + "1" + char14 + tripToken + char14 + language;
                    String rest_url_cancel = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "") + "13P";
                    mLogHelper.Msg("rest request", rest_url_cancel + strURL);
                    FormBody formBody = new FormBody.Builder().add("data", strURL).build();
                    Response cancelResponse = AppUtils.post(rest_url_cancel, formBody);
                    if (cancelResponse != null) {
                        result = cancelResponse.body().string();
                    }
                } else {
                    String rest_url_cancel = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "") + "27CS";
                    strURL = tripId + char14 + rc_null;
                    mLogHelper.Msg("rest request", rest_url_cancel + strURL);
                    FormBody formBody = new FormBody.Builder().add("data", strURL).build();
                    Response cancelResponse = AppUtils.post(rest_url_cancel, formBody);
                    if (cancelResponse != null) {
                        result = cancelResponse.body().string();
                    }
                }
                mLogHelper.Msg("rest response", result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // result is never null here, because doInBackground starts from "". An empty string
            // splits into one empty part, so a failed request takes the else branch.
            String[] ret = result.split("~");
            if (ret.length > 1 && ret[1].equalsIgnoreCase(mActivity.getString(R.string.ok))) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle(R.string.app_name).setMessage("Trip [" + mQuOnItem.getTripId() + "] was canceled successfully.").setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        mPastQuOnFragment.requestTripsData(true);
                    }
                });
                builder.show();
            } else {
                AppUtils.showAlertDialog(mActivity, "Trip can not be canceled this time. Please try later.");
                mPastQuOnFragment.requestTripsData(true);
            }
        }
    }

    private void showCancelConfirmation(final QuOnItem item) {
        // Both values are minutes compared as ints. A trip today with pickup at 570 while the time
        // now is 600 is refused, whereas a trip on another date passes whatever its pickup time.
        int puTimeInMinutes = AppUtils.convertHoursTimeinMinutes(item.getPuTime());
        int aTimeInMinutes = Integer.parseInt(AppUtils.getCurrentTimeinMinutes());
        if (AppUtils.isToday(item.getTravelDate()) && (puTimeInMinutes < aTimeInMinutes)) {
            AppUtils.showAlertDialog(mActivity, "Trips cannot be canceled for past.");
            return;
        }

        String message = "You are about to cancel this trip.\n\n";
        message += "Are you sure?\n";

        // Same-day trips replace the plain question with a fee warning.
        if (AppUtils.isToday(item.getTravelDate())) {
            message = "A $5 cancellation fee and processing fees may incur for same day trips. \n\n";
            message += "Are you sure you want to cancel?\n";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.app_name).setMessage(message).setCancelable(false).setNegativeButton(R.string.no_keep, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        }).setPositiveButton(R.string.yes_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Nothing is sent unless the user taps the yes button; the no button only closes
                // the dialog.
                AppUtils.executeAsyncTask(new CancelTrip(item));
            }
        });
        builder.show();
    }

    /**
     * Replaces the rows but does not notify the adapter. The caller must call a notify method for
     * the list to redraw.
     */
    public void updateList(ArrayList<QuOnItem> list) {
        if (mQuOnArraylist != null && mQuOnArraylist.size() > 0) {
            mQuOnArraylist.clear();
        }
        mQuOnArraylist.addAll(list);
    }


    /**
     * Holds one row's views, bound by ButterKnife from quon_item, and refills them for each
     * QuOnItem in setData.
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
        @BindView(R.id.tbGoing)
        ToggleButton tbGoing;
        @BindView(R.id.tbWillDriver)
        ToggleButton tbWillDriver;
        @BindView(R.id.tvGoing)
        TextView tvGoing;
        @BindView(R.id.tvWillDriver)
        TextView tvWillDriver;
        @BindView(R.id.tvDriver)
        TextView tvDriver;
        @BindView(R.id.llQuOnData)
        LinearLayout llQuOnData;
        /**
         * The row currently shown. Listeners read this field, so after recycling they act on the
         * newest bound item.
         */
        QuOnItem item;

        public ViewHolder(View view) {
            super(view);
            // ButterKnife finds the generated binding for ViewHolder and fills every @BindView
            // field, failing if any id is missing from the row layout.
            ButterKnife.bind(this, view);

        }

        /**
         * Called on every bind, including for recycled holders, so it sets each view state
         * explicitly. Listeners from the earlier bind stay attached until they are replaced
         * further down.
         */
        public void setData(final QuOnItem aQuOnItem) {
            item = aQuOnItem;

            tvTravelDate.setText(AppUtils.convertDateToEMMM(item.getTravelDate()));

            // Addresses containing "^", empty, equal to rc_null, or without a comma show rc_null
            // in both fields. Otherwise "Elm Rd, Oldtown, ST" gives street "Elm Rd" and city "
            // Oldtown, ST", keeping the space after the first comma.
            if (item.getPuAddress().contains("^") || item.getPuAddress() == null || item.getPuAddress().length() <= 0 || item.getPuAddress().equalsIgnoreCase(rc_null) || !item.getPuAddress().contains(",")) {
                tvPuCity.setText(rc_null);
                tvPuStreet.setText(rc_null);
            } else {
                try {
                    tvPuCity.setText(item.getPuAddress().split(",", 2)[1]);
                    tvPuStreet.setText(item.getPuAddress().split(",")[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    tvPuCity.setText(rc_null);
                    tvPuStreet.setText(rc_null);
                }
            }
            // Parsed the same way as the pickup address. The comma check guarantees that
            // split(",", 2) has an index 1.
            if (item.getDoAddress().contains("^") || item.getDoAddress() == null || item.getDoAddress().length() <= 0 || item.getDoAddress().equalsIgnoreCase(rc_null) || !item.getDoAddress().contains(",")) {
                tvDoCity.setText(rc_null);
                tvDoStreet.setText(rc_null);
            } else {

                tvDoCity.setText(item.getDoAddress().split(",", 2)[1]);
                tvDoStreet.setText(item.getDoAddress().split(",")[0]);
            }
            tvDoTime.setText(item.getPuTime());
            tvPuTime.setText(item.getPuTime());

            rlData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle aBundle = new Bundle();
                    aBundle.putSerializable("tripItem", item);
                }
            });

            ibCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {
                        new CloseCancelDialog(mActivity).getDialog();
                        currentItem = item;
                    }

                }
            });

            // The cancel button shows only to the owner of a QuOn whose status is neither C nor O.
            // The C and O branches below also hide it.
            if (item.getIsGrpOwner().equalsIgnoreCase("Y") && !item.getGrpStatus().equalsIgnoreCase("C") && !item.getGrpStatus().equalsIgnoreCase("O")) {
                ibCancel.setVisibility(View.VISIBLE);
            } else {
                ibCancel.setVisibility(View.INVISIBLE);
            }

            // Status C marks the id as cancelled and locks both toggles. Status O, further down,
            // does the same with a Closed label. Any other status leaves the toggles tappable
            // where the rules allow.
            if (item.getGrpStatus().equalsIgnoreCase("C")) {
                tvTripId.setText(Html.fromHtml("<b>" + item.getGroupId() + "</b> (" + mActivity.getString(R.string.txt_cancelado) + ")"));
                ibCancel.setVisibility(View.INVISIBLE);

                // A driver id of two or more characters counts as assigned, and the driver's name
                // replaces the driver toggle. A one-character id such as "0" is treated as no
                // driver.
                if (item.getDriverID() != null && item.getDriverID().length() > 1) {
                    tvDriver.setText(item.getDriverName() + " will drive.");
                    tbWillDriver.setClickable(false);
                    tbWillDriver.setVisibility(View.GONE);
                    tvWillDriver.setVisibility(View.GONE);
                    tvDriver.setVisibility(View.VISIBLE);
                } else {
                    tbWillDriver.setVisibility(View.VISIBLE);
                    tvWillDriver.setVisibility(View.VISIBLE);
                    tbWillDriver.setClickable(false);
                    tbWillDriver.setChecked(false);
                    tvDriver.setText("");
                    tvDriver.setVisibility(View.GONE);

                }

                // The owner, or a user whose QuOn status is Y, is shown as going.
                if (item.getIsGrpOwner().equalsIgnoreCase("Y") || item.getQuOnStatus().equalsIgnoreCase("Y")) {
                    tbGoing.setChecked(true);

                } else {
                    tbGoing.setChecked(false);
                }
                tbGoing.setClickable(false);
            } else if (!item.getGrpStatus().equalsIgnoreCase("O")) {
                // Open state: the owner is always going and cannot untoggle, while others can
                // toggle from their current QuOn status.
                tvTripId.setText(Html.fromHtml("<b>" + item.getGroupId() + "</b>"));

                if (item.getDriverID() != null && item.getDriverID().length() > 1) {
                    tvDriver.setText(item.getDriverName() + " will drive.");
                    tbWillDriver.setClickable(false);
                    tbWillDriver.setVisibility(View.GONE);
                    tvWillDriver.setVisibility(View.GONE);
                    tvDriver.setVisibility(View.VISIBLE);
                } else {
                    tbWillDriver.setVisibility(View.VISIBLE);
                    tvWillDriver.setVisibility(View.VISIBLE);
                    // Only this path, an open QuOn with no driver yet, lets the user tap to
                    // volunteer as driver.
                    tbWillDriver.setClickable(true);
                    tbWillDriver.setChecked(false);
                    tvDriver.setText("");
                    tvDriver.setVisibility(View.GONE);

                }

                if (item.getIsGrpOwner().equalsIgnoreCase("Y")) {
                    tbGoing.setChecked(true);
                    tbGoing.setClickable(false);
                } else {
                    if (item.getQuOnStatus().equalsIgnoreCase("Y")) {
                        tbGoing.setChecked(true);
                    } else {
                        tbGoing.setChecked(false);
                    }
                    tbGoing.setClickable(true);
                }

            } else {
                tvTripId.setText(Html.fromHtml("<b>" + item.getGroupId() + "</b> (Closed)"));
                ibCancel.setVisibility(View.INVISIBLE);

                if (item.getDriverID() != null && item.getDriverID().length() > 1) {
                    tvDriver.setText(item.getDriverName() + " will drive.");
                    tbWillDriver.setClickable(false);
                    tbWillDriver.setVisibility(View.GONE);
                    tvWillDriver.setVisibility(View.GONE);
                    tvDriver.setVisibility(View.VISIBLE);
                } else {
                    tbWillDriver.setVisibility(View.VISIBLE);
                    tvWillDriver.setVisibility(View.VISIBLE);
                    tbWillDriver.setClickable(false);
                    tbWillDriver.setChecked(false);
                    tvDriver.setText("");
                    tvDriver.setVisibility(View.GONE);

                }

                if (item.getIsGrpOwner().equalsIgnoreCase("Y") || item.getQuOnStatus().equalsIgnoreCase("Y")) {
                    tbGoing.setChecked(true);
                } else {
                    tbGoing.setChecked(false);
                }
                tbGoing.setClickable(false);
            }

            tvGoing.setText(item.getGoing());


            // isPressed() separates a user tap from setChecked calls made while binding. Without
            // it, rebinding a recycled row would run the previous listener and send accept or
            // reject requests.
            tbGoing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean flag) {
                    if (compoundButton.isPressed()) {
                        // Checking opens the accept dialog. Unchecking shows progress and sends
                        // the reject at once, with no confirmation.
                        if (flag) {
                            currentItem = item;
                            acceptRejectAction = "A";//accept
                            new AcceptQuOnDialog().getDialog();
                        } else {
                            if (mPastQuOnFragment.mProgressBar != null) {
                                mPastQuOnFragment.mProgressBar.show();
                            }
                            currentItem = item;
                            acceptRejectAction = "R";//reject
                            rejectQuOn();
                        }
                    }

                }
            });

            // Only a user's check calls assignDriver, and unchecking does nothing. The toggle is
            // unclickable whenever a driver exists or the status is C or O.
            tbWillDriver.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean flag) {
                    if (compoundButton.isPressed() && flag) {
                        assignDriver(item);
                    }

                }
            });

            LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view;

            ArrayList<String> pickupees = new ArrayList<>();
            pickupees.add("Manesar, Gurgaon Haryana India");
            pickupees.add("Cyber hub, DLF Phase-3 Haryana India");
            pickupees.add("Dhaula Kuan, New Delhi India");
            pickupees.add("Railway station, New delhi India");
            pickupees.add("Noida City center, sector 37 Noida, India");

            // Each bind clears llQuOnData before adding rows, so a recycled holder does not
            // gather extra copies.
            llQuOnData.removeAllViews();
            for (int i = 0; i < pickupees.size(); i++) {
                view = layoutInflater.inflate(R.layout.layout_quonpickup_item, null);
                TextView tvPuTime = view.findViewById(R.id.tvPuTime);
                ImageView ivTransacationType = view.findViewById(R.id.ivTransportMode);
                TextView tvPuStreet = view.findViewById(R.id.tvPuStreet);
                TextView tvPuCity = view.findViewById(R.id.tvPuCity);
                ImageView ivDots = view.findViewById(R.id.ivDotted);
                ImageButton ibPickup = view.findViewById(R.id.ibPickup);

                tvPuTime.setText("07:30 PM");

                // split(",")[1] takes only the text between the first and second commas. "Cyber
                // hub, DLF Phase-3 Haryana India" shows street "Cyber hub" and city " DLF Phase-3
                // Haryana India".
                tvPuStreet.setText(pickupees.get(i).split(",")[0]);
                tvPuCity.setText(pickupees.get(i).split(",")[1]);
                ivTransacationType.setImageResource(R.drawable.multimodal_bus);

                if (!"MA".equalsIgnoreCase(AppUtils.rc_null) && AppUtils.mSegmentName.equalsIgnoreCase(AppUtils.rc_null))
                    AppUtils.mSegmentName = "MA";
                if (!"Lowell".equalsIgnoreCase(AppUtils.rc_null) && AppUtils.mServiceId.equalsIgnoreCase(AppUtils.rc_null))
                    AppUtils.mServiceId = "Lowell";

                // The first row pushes its dotted line down by 10 dp, which is (int)(10 × 2.0 +
                // 0.5) = 20 px at density 2.0. The last row swaps in the destination icon and
                // hides the dots, and the rows between get the stop marker.
                if (i == 0) {
                    ivTransacationType.setVisibility(View.VISIBLE);
                    ibPickup.setVisibility(View.VISIBLE);
                    // Get the screens density scale

                    final float scale = mActivity.getResources().getDisplayMetrics().density;
                    // Convert the dps to pixels, based on density scale
                    int pixel = (int) (10 * scale + 0.5f);

                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    param.setMargins(0, pixel, 0, 0);
                    ivDots.setLayoutParams(param);
                } else if (i == pickupees.size() - 1) {
                    ibPickup.setImageResource(R.drawable.destination_icon);
                    ivDots.setVisibility(View.GONE);
                    ibPickup.setVisibility(View.VISIBLE);
                    ibPickup.setPadding(0, 0, 0, 0);
                } else {
                    ibPickup.setImageResource(R.drawable.ic_stop_marker_new);
                    ibPickup.setVisibility(View.VISIBLE);
                }
                llQuOnData.addView(view);
            }
        }
    }
}
