/*
 * Feeds the QuOn list. Each QuOnItem is drawn as a row with a header (group id, date, first pickup
 * and destination) and a stack of address rows, and the row's toggles and buttons start server
 * requests. A row's controls record the chosen item in the shared selectedQuOn field and the
 * action letters in closeOrCancelAction and acceptOrRejectAction. A dialog or an AsyncTask then
 * posts a char14-joined string to a base URL read from preferences. Each task's onPostExecute
 * checks the second "~" field of the reply, shows a message, and asks the QuOns fragment to reload
 * with requestTripsData(true). Accepting goes through AcceptQuOnDialog, which uses Google Places
 * autocomplete to get a pickup address before sending.
 */
package com.renrelio.hybrid.futuretrips;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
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

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.renrelio.hybrid.Api.GetPlaceAddressDetails;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.QuonMemberDetailDialog;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.futuretrips.objects.QuOnItem;
import com.renrelio.hybrid.heartbeat.PlaceAddress;
import com.renrelio.hybrid.heartbeat.PlaceAutocompleteAdapter;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Response;

/**
 * Rows are bound from a private copy of the list. The fragment's progress bar is shown before a
 * request and hidden when its reply arrives.
 */
public class QuOnsAdapter extends RecyclerView.Adapter<QuOnsAdapter.ViewHolder> {

    /**
     * Private copy owned by the adapter; only updateList changes its contents.
     */
    private ArrayList<QuOnItem> mQuOnArraylist;
    private BaseActivity mActivity;
    private LayoutInflater mInflater;
    private PreferencesManager mPreferencesManager;
    private LogHelper mLogHelper;
    private QuOns mQuOnFragment;
    /**
     * The item that the latest row action was started for. rejectQuOn, requestcloseCancel and the
     * accept dialog read it later when they build their payloads, so it must be set before they
     * run, and a newer action replaces it.
     */
    QuOnItem selectedQuOn;
    /**
     * Last choice in the close/cancel dialog: 0 for Cancel, 1 for Close. It is kept between
     * dialogs, so the next dialog preselects it.
     */
    private int closeCancel = 0;
    /**
     * Letter sent with the last close/cancel request ("C" cancel, "E" close). CancelOrCloseQuOn
     * reads it to choose its success message.
     */
    String closeOrCancelAction = "C";
    /**
     * Set to "A" or "R" by the going toggle. AcceptAndUpdateAddress reads it to word its success
     * message, so toggling again before the reply arrives changes that wording.
     */
    String acceptOrRejectAction = "A";

    /**
     * Copies the given items into a new list, so later changes to the caller's list do not show
     * until updateList is called. The activity supplies the inflater, and the preference and log
     * helpers are its singletons.
     */
    public QuOnsAdapter(BaseActivity pActivity, ArrayList<QuOnItem> pVendorsArrayList, QuOns pQuOnFragment) {
        mActivity = pActivity;
        this.mQuOnArraylist = new ArrayList<>();
        this.mQuOnArraylist.addAll(pVendorsArrayList);
        mInflater = mActivity.getLayoutInflater();
        mPreferencesManager = PreferencesManager.getInstance(mActivity);
        mLogHelper = LogHelper.getInstance(mActivity);
        mQuOnFragment = pQuOnFragment;

    }

    @Override
    public int getItemCount() {
        return mQuOnArraylist.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Binding rebuilds the whole row from the item at this position, including its listeners
        // and its address stack.
        holder.setData(mQuOnArraylist.get(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached; RecyclerView attaches
        // the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quon_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Replaces the contents in place without notifying, so the caller must trigger a notify before
     * the rows change. A null argument throws from addAll.
     */
    public void updateList(ArrayList<QuOnItem> pVendoList) {
        if (mQuOnArraylist != null && mQuOnArraylist.size() > 0) {
            mQuOnArraylist.clear();
        }
        mQuOnArraylist.addAll(pVendoList);
    }

    /**
     * Sends a "Y" request to endpoint 26U to make this user the QuOn's driver. With no network
     * nothing is sent, an alert is shown and the rows are bound again.
     */
    private void assignDriver(QuOnItem quOnItem) {
        // Needs both the HomeScreen instance and a network. If there is no instance, the alert
        // branch is taken as well.
        if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {
            if (mQuOnFragment.mProgressBar != null)
                mQuOnFragment.mProgressBar.show();
            String sMyPhoneNumber = mPreferencesManager.getStringValue(AppUtils.USERPHONE, "");
            String sUserId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
            String doLon = "999999.999999";

            // Payload of five fields joined with AppUtils.char14: group id, phone, user id, doLon
            // and "Y". Values missing from preferences go out as empty strings.
            String sAgentDetailsData = quOnItem.getGroupId() + AppUtils.char14 + sMyPhoneNumber + AppUtils.char14 + sUserId + AppUtils.char14 + doLon + AppUtils.char14 + "Y";
            AppUtils.executeAsyncTask(new AssignDriverToQuOns(), sAgentDetailsData);
        } else {
            AppUtils.showAlertDialog(mActivity, mActivity.getString(R.string.could_not_process_request));
            // Rebinding redraws the pressed driver toggle from its item, and setData unchecks it
            // when no driver is set.
            notifyDataSetChanged();
        }
    }

    /**
     * Sends a refusal for selectedQuOn to 26U. The caller must set selectedQuOn and show the
     * progress bar first. The payload has six fields: the five of assignDriver with "N" in place
     * of "Y", followed by AppUtils.rc_null.
     */
    private void rejectQuOn() {
        String sMyPhoneNumber = mPreferencesManager.getStringValue(AppUtils.USERPHONE, "");
        String sUserId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
        String doLon = "999999.999999";

        String sAgentDetailsData = selectedQuOn.getGroupId() + AppUtils.char14 + sMyPhoneNumber + AppUtils.char14 + sUserId + AppUtils.char14 + doLon + AppUtils.char14 + "N" + AppUtils.char14 + AppUtils.rc_null;
        // Uses the same task as the accept path, so its success message relies on
        // acceptOrRejectAction already being "R".
        AppUtils.executeAsyncTask(new AcceptAndUpdateAddress(), sAgentDetailsData);
    }

    /**
     * Sends a cancel (selection 0, letter "C") or a close (selection 1, letter "E") for
     * selectedQuOn to 26D. The payload is group id, phone, user id and the letter. Any other
     * selection sends nothing and leaves the progress bar untouched.
     */
    private void requestcloseCancel(int selection) {
        String sMyPhoneNumber = mPreferencesManager.getStringValue(AppUtils.USERPHONE, "");
        String sUserId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
        String requestDataToServer = "";
        if (selection == 0) {  //Cancelling QuOn
            if (mQuOnFragment.mProgressBar != null)
                mQuOnFragment.mProgressBar.show();
            // Set before the task starts so the reply handler words its message for this action.
            closeOrCancelAction = "C";
            requestDataToServer = selectedQuOn.getGroupId() + AppUtils.char14 + sMyPhoneNumber + AppUtils.char14 + sUserId + AppUtils.char14 + "C";
            AppUtils.executeAsyncTask(new CancelOrCloseQuOn(), requestDataToServer);
        } else if (selection == 1) {  //Closing QuOn
            if (mQuOnFragment.mProgressBar != null)
                mQuOnFragment.mProgressBar.show();
            closeOrCancelAction = "E";
            requestDataToServer = selectedQuOn.getGroupId() + AppUtils.char14 + sMyPhoneNumber + AppUtils.char14 + sUserId + AppUtils.char14 + "E";
            AppUtils.executeAsyncTask(new CancelOrCloseQuOn(), requestDataToServer);
        }
    }

    /**
     * Asks for confirmation before cancelling one trip. For a trip dated today, it refuses when
     * the pickup time, converted by AppUtils to an integer, is below the current time from
     * AppUtils; trips on other dates skip that check. Same-day trips get a different message, and
     * only the Yes button starts CancelTrip for this item.
     */
    private void showCancelConfirmation(QuOnItem pTripItem) {
        int puTime = AppUtils.convertHoursTimeinMinutes(pTripItem.getPuTime());
        // Integer.parseInt throws NumberFormatException if the string is not a whole number.
        int currentTime = Integer.parseInt(AppUtils.getCurrentTimeinMinutes());
        if (AppUtils.isToday(pTripItem.getTravelDate())) {
            if (puTime < currentTime) {
                AppUtils.showAlertDialog(mActivity, "Trips cannot be canceled for past.");
                return;
            }
        }
        String message = "";
        if (AppUtils.isToday(pTripItem.getTravelDate())) {
            message = "A $5 cancellation fee and processing fees may incur for same day trips. \n\nAre you sure you want to cancel?\n";
        } else {
            message = "You are about to cancel this trip.\n\nAre you sure?\n";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.app_name)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(R.string.no_keep, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //Do nothing, Cancel this dialog
                    }
                })
                .setPositiveButton(R.string.yes_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The item is passed to the task directly instead of going through
                        // selectedQuOn, and no progress bar is shown for this request.
                        AppUtils.executeAsyncTask(new CancelTrip(pTripItem));
                    }
                });
        builder.show();
    }


    /**
     * ViewHolder Class.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * These fields are filled by ButterKnife.bind in the constructor through the generated
         * ViewBinding and must not be read before that.
         */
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
         * Item bound last; the listeners created in setData read this field when they are clicked.
         */
        QuOnItem quOnItem;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binds the sixteen @BindView fields and throws if the row layout lacks any of them.
            ButterKnife.bind(this, itemView);
        }

        /**
         * Because holders are recycled, every view's text, visibility, checked state, clickability
         * and listener is set again here, and the address stack is emptied first. Otherwise the
         * previous item's values and rows would remain.
         */
        public void setData(QuOnItem pQuOnItem) {
            // Without this, each rebind would append another copy of the address rows.
            llQuOnData.removeAllViews();
            this.quOnItem = pQuOnItem;
            tvTravelDate.setText(AppUtils.convertDateToEMMM(pQuOnItem.getTravelDate()));
            //setting up top/header data from first pickup address & destination address.
            if (!this.quOnItem.getPuAddress().contains("^")) {
                if (this.quOnItem.getPuAddress() != null && this.quOnItem.getPuAddress().length() > 0 && !this.quOnItem.getPuAddress().equalsIgnoreCase(AppUtils.rc_null) && this.quOnItem.getPuAddress().contains(",")) {
                    try {
                        tvPuCity.setText(this.quOnItem.getPuAddress().split(",", 2)[1]);
                        tvPuStreet.setText(this.quOnItem.getPuAddress().split(",")[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        tvPuCity.setText(AppUtils.rc_null);
                        tvPuStreet.setText(AppUtils.rc_null);
                    }
                } else {
                    tvPuCity.setText(AppUtils.rc_null);
                    tvPuStreet.setText(AppUtils.rc_null);
                }
            } else {
                tvPuCity.setText(AppUtils.rc_null);
                tvPuStreet.setText(AppUtils.rc_null);
            }


            // The drop-off header is split the same way as the pickup, but without a try/catch
            // around it.
            if (!this.quOnItem.getDoAddress().contains("^")) {
                if (this.quOnItem.getDoAddress() != null && this.quOnItem.getDoAddress().length() > 0 && !this.quOnItem.getDoAddress().equalsIgnoreCase(AppUtils.rc_null) && this.quOnItem.getDoAddress().contains(",")) {
                    tvDoCity.setText(this.quOnItem.getDoAddress().split(",", 2)[1]);
                    tvDoStreet.setText(this.quOnItem.getDoAddress().split(",")[0]);
                } else {
                    tvDoCity.setText(AppUtils.rc_null);
                    tvDoStreet.setText(AppUtils.rc_null);
                }
            } else {
                tvDoCity.setText(AppUtils.rc_null);
                tvDoStreet.setText(AppUtils.rc_null);
            }
            tvPuTime.setText(this.quOnItem.getDoTime());
            tvDoTime.setText(this.quOnItem.getDoTime());
            mLogHelper.Msg("getDoTime ", this.quOnItem.getDoTime());
            //end of setting up top/header data


            rlData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle purseData = new Bundle();
                    purseData.putSerializable("tripItem", quOnItem);
                }
            });
            // The close/cancel dialog opens only when a network is available; otherwise the tap is
            // ignored.
            ibCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {
                        new CloseCancelDialog(mActivity).getDialog();
                        // Setting this after the dialog is built still works, because the Ok
                        // button is pressed later on the same thread and only then reads
                        // selectedQuOn.
                        getAdapter().selectedQuOn = quOnItem;
                    }
                }
            });
            //If User is the organizer and QuOn is not closed or cancelled showing close/cancel button
            if (this.quOnItem.getIsGrpOwner().equalsIgnoreCase("Y") && !this.quOnItem.getGrpStatus().equalsIgnoreCase("C") && !this.quOnItem.getGrpStatus().equalsIgnoreCase("E")) {
                ibCancel.setVisibility(View.VISIBLE);
            } else {
                ibCancel.setVisibility(View.INVISIBLE);
            }
            // checking groupstatus and setting data accordingly
            if (this.quOnItem.getGrpStatus().equalsIgnoreCase("C")) {
                // Cancelled ("C") and closed ("E") groups get a status suffix, a hidden cancel
                // button and locked toggles. Only an active group leaves the toggles clickable.
                tvTripId.setText(Html.fromHtml("<b>" + this.quOnItem.getGroupId() + "</b> (" + mActivity.getString(R.string.txt_cancelado) + ")"));
                ibCancel.setVisibility(View.INVISIBLE);
                // A driver id of length 1 or less counts as no driver, so the will-drive toggle is
                // shown unchecked instead of the driver's name.
                if (this.quOnItem.getDriverID() != null && this.quOnItem.getDriverID().length() > 1) {
                    tvDriver.setText(this.quOnItem.getDriverName() + " will drive.");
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
                // For a finished group, the going toggle shows as checked for the owner or for a
                // member whose QuOn status is "Y".
                if (this.quOnItem.getIsGrpOwner().equalsIgnoreCase("Y") || this.quOnItem.getQuOnStatus().equalsIgnoreCase("Y")) {
                    tbGoing.setChecked(true);
                } else {
                    tbGoing.setChecked(false);
                }
                tbGoing.setClickable(false);
            } else if (this.quOnItem.getGrpStatus().equalsIgnoreCase("E")) {
                tvTripId.setText(Html.fromHtml("<b>" + this.quOnItem.getGroupId() + "</b> (Closed)"));
                ibCancel.setVisibility(View.INVISIBLE);

                if (this.quOnItem.getDriverID() != null && this.quOnItem.getDriverID().length() > 1) {
                    tvDriver.setText(this.quOnItem.getDriverName() + " will drive.");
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
                if (this.quOnItem.getIsGrpOwner().equalsIgnoreCase("Y") || this.quOnItem.getQuOnStatus().equalsIgnoreCase("Y")) {
                    tbGoing.setChecked(true);
                } else {
                    tbGoing.setChecked(false);
                }
                tbGoing.setClickable(false);
            } else {       //when group is active.
                // Any group status other than "C" or "E" is treated as active.
                tvTripId.setText(Html.fromHtml("<b>" + this.quOnItem.getGroupId() + "</b>"));
                if (this.quOnItem.getDriverID() != null && this.quOnItem.getDriverID().length() > 1) {
                    tvDriver.setText(this.quOnItem.getDriverName() + " will drive.");
                    tbWillDriver.setClickable(false);
                    tbWillDriver.setVisibility(View.GONE);
                    tvWillDriver.setVisibility(View.GONE);
                    tvDriver.setVisibility(View.VISIBLE);
                } else {
                    tbWillDriver.setVisibility(View.VISIBLE);
                    tvWillDriver.setVisibility(View.VISIBLE);
                    // This is the only state in which the user can claim to drive.
                    tbWillDriver.setClickable(true);
                    tbWillDriver.setChecked(false);
                    tvDriver.setText("");
                    tvDriver.setVisibility(View.GONE);
                }
                // The owner's going toggle is locked checked; other members can switch it.
                if (this.quOnItem.getIsGrpOwner().equalsIgnoreCase("Y")) {
                    tbGoing.setChecked(true); //when user is the group organizer(Owner) he's always going. unless he cancel's
                    tbGoing.setClickable(false);
                } else {
                    if (this.quOnItem.getQuOnStatus().equalsIgnoreCase("Y")) {
                        tbGoing.setChecked(true);
                    } else {
                        tbGoing.setChecked(false);
                    }
                    tbGoing.setClickable(true);
                }
            }
            tvGoing.setText(this.quOnItem.getGoing());
            // Listeners are attached after the checked states above are set. On a recycled row,
            // those setChecked calls still reach the previous item's listener, and the isPressed
            // guard ignores such programmatic changes so that only a user's touch acts.
            tbGoing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                    if (arg0.isPressed()) {
                        // Checking opens the address dialog, which sends the accept. Unchecking
                        // sends the refusal at once, with no confirmation.
                        if (isChecked) {
                            {
                                getAdapter().selectedQuOn = quOnItem;
                                acceptOrRejectAction = "A";
                                AcceptQuOnDialog acceptQuOnDialog = new AcceptQuOnDialog();
                                acceptQuOnDialog.getDialog();
                            }
                        } else {
                            if (getAdapter().mQuOnFragment.mProgressBar != null)
                                mQuOnFragment.mProgressBar.show();
                            getAdapter().selectedQuOn = quOnItem;
                            acceptOrRejectAction = "R";
                            rejectQuOn();
                        }
                    }
                }
            });
            // Only checking acts; unchecking the driver toggle sends nothing.
            tbWillDriver.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                    if (arg0.isPressed()) {
                        if (isChecked) {
                            getAdapter().assignDriver(quOnItem);
                        }
                    }
                }
            });

            //setting up all addresses of the quon.
            LayoutInflater inflater = (LayoutInflater)
                    mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each map describes one stop through the keys address, time, name, userId and
            // userPhone. The first entry is drawn as the pickup, the last as the destination, and
            // any in between as stops.
            ArrayList<HashMap<String, String>> infoList = this.quOnItem.getAddressData1();

            for (int i = 0; i < infoList.size(); i++) {
                final HashMap<String, String> addressItem = infoList.get(i);
                final String address = addressItem.get("address");
                String time = addressItem.get("time");
                final String name = addressItem.get("name");
                final String userId = addressItem.get("userId");
                final String userPhone = addressItem.get("userPhone");
                String myPhoneNo = mPreferencesManager.getStringValue(AppUtils.USERPHONE, "");
                // Inflated with no parent, so the row's root layout params are not taken from
                // llQuOnData.
                View addressItemView = inflater.inflate(R.layout.layout_quonpickup_item, null);
                TextView tvPuTime = addressItemView.findViewById(R.id.tvPuTime);
                ImageView modeTransport = addressItemView.findViewById(R.id.ivTransportMode);
                TextView tvpuStreettv = addressItemView.findViewById(R.id.tvPuStreet);
                TextView tvpuCityt = addressItemView.findViewById(R.id.tvPuCity);
                ImageView font_dottedline = addressItemView.findViewById(R.id.ivDotted);
                ImageButton ibPickup = addressItemView.findViewById(R.id.ibPickup);
                ImageView iv_recipient = addressItemView.findViewById(R.id.iv_recipient);
                TextView tvRacipientName = addressItemView.findViewById(R.id.tvRacipientName);
                LinearLayout llTripData = addressItemView.findViewById(R.id.llTripData);
                RelativeLayout ltRecipient = addressItemView.findViewById(R.id.ltRecipient);


                // Street is the text before the first comma, and the city is only the second comma
                // field. For example, "5 Elm St, Springfield, MA" shows " Springfield" as the
                // city.
                tvpuStreettv.setText(address != null && !address.equalsIgnoreCase(AppUtils.rc_null) ? address.split(",")[0] : AppUtils.rc_null);
                tvpuCityt.setText(address != null && !address.equalsIgnoreCase(AppUtils.rc_null) && address.contains(",") ? address.split(",")[1] : AppUtils.rc_null);
                // The phone stored in preferences is compared ignoring case, so the user's own
                // stop is labelled "You".
                if (myPhoneNo.equalsIgnoreCase(userPhone)) {
                    tvRacipientName.setText("You");
                } else {
                    tvRacipientName.setText(name);
                }

                iv_recipient.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The member dialog receives the name and phone joined with
                        // AppUtils.char14.
                        String userData = name + AppUtils.char14 + userPhone;
                        new QuonMemberDetailDialog(HomeScreen.sHomeScreen).getDialog(userData);
                    }
                });

                modeTransport.setImageResource(R.drawable.multimodal_taxi);

                // The AppUtils segment and service globals are set to these defaults only while
                // they equal AppUtils.rc_null, so a value already set elsewhere is kept.
                if (!"MA".equalsIgnoreCase(AppUtils.rc_null)) {
                    if (AppUtils.mSegmentName.equalsIgnoreCase(AppUtils.rc_null)) {
                        AppUtils.mSegmentName = "MA";
                    }
                }
                if (!"Lowell".equalsIgnoreCase(AppUtils.rc_null)) {
                    if (AppUtils.mServiceId.equalsIgnoreCase(AppUtils.rc_null)) {
                        AppUtils.mServiceId = "Lowell";
                    }
                }
                modeTransport.setVisibility(View.VISIBLE);
                // With a single address, index 0 is also the last index. The pickup branch wins in
                // that case, and no destination marker is drawn.
                if (i == 0) {
                    ibPickup.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams paramsDoLine = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    float density = mActivity.getResources().getDisplayMetrics().density;
                    // Converts 10dp to pixels with rounding: at density 2.0, 2.0 × 10 + 0.5 =
                    // 20.5, which truncates to 20.
                    paramsDoLine.setMargins(0, (int) (density * 10f + 0.5f), 0, 0);
                    font_dottedline.setLayoutParams(paramsDoLine);
                    String sPuTime = "";
                    // An empty pickup time shows "0:00 AM".
                    if (this.quOnItem.getPuTime().length() > 0) {
                        sPuTime = this.quOnItem.getPuTime();
                    } else {
                        sPuTime = "0:00 AM";
                    }
                    tvPuTime.setText(sPuTime);
                    tvPuTime.setVisibility(View.VISIBLE);
                } else if (i == (infoList.size() - 1)) { //destination address found.
                    ibPickup.setImageResource(R.drawable.destination_icon);
                    font_dottedline.setVisibility(View.GONE);
                    ibPickup.setVisibility(View.VISIBLE);
                    ibPickup.setPadding(0, 0, 0, 0);
                    ViewGroup.LayoutParams layoutParams = llTripData.getLayoutParams();
                    int height = (int) (mActivity.getResources().getDisplayMetrics().density * 50f + 0.5f);
                    layoutParams.height = height;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    llTripData.setLayoutParams(layoutParams);
                    tvPuTime.setText(this.quOnItem.getDoTime());
                    tvPuTime.setVisibility(View.VISIBLE);
                    // INVISIBLE hides the recipient block but keeps its space in the layout.
                    ltRecipient.setVisibility(View.INVISIBLE);
                } else {
                    ibPickup.setImageResource(R.drawable.ic_stop_marker_new);
                    ibPickup.setVisibility(View.VISIBLE);
                    font_dottedline.setVisibility(View.VISIBLE);
                    // Middle stops show their own time from the map.
                    tvPuTime.setText(time);
                    tvPuTime.setVisibility(View.VISIBLE);
                }

                llQuOnData.addView(addressItemView);
            }
        }

        /**
         * Gives the inner listeners the enclosing adapter explicitly.
         */
        final QuOnsAdapter getAdapter() {
            return QuOnsAdapter.this;
        }

    }

    //#######################Api Call Asyntask################################
    private class AssignDriverToQuOns extends AsyncTask<String, String, String> {

        /**
         * Posts the payload as form field "data" to the base URL from preferences plus "26U". An
         * exception, or a null response from AppUtils.post, leaves the result empty, which
         * onPostExecute treats as failure.
         */
        @Override
        protected String doInBackground(String... params) {
            String responseData = "";
            String sRestData = params[0];
            try {
                String customUrl = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "") + "26U";
                FormBody requestBody = new FormBody.Builder()
                        .add("data", sRestData)
                        .build();
                mLogHelper.Msg("Rest request ", customUrl + " :: " + sRestData);
                Response response = AppUtils.post(customUrl, requestBody);
                if (response != null) {
                    responseData = response.body().string();
                }
                mLogHelper.Msg("rest response", responseData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseData;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The progress bar is hidden before any result check, so it closes on both success and
            // failure.
            if (mQuOnFragment.mProgressBar != null)
                mQuOnFragment.mProgressBar.hide();
            // Every path ends in requestTripsData(true), the success path after Ok is pressed, so
            // the toggle is redrawn from the server's list.
            if (result == null || result.length() <= 0) {
                AppUtils.showAlertDialog(mActivity, mActivity.getString(R.string.could_not_process_request));
                mQuOnFragment.requestTripsData(true);
                return;
            }
            // The reply is split on "~" and its second field is the status. A non-empty reply
            // without "~" is treated as failure.
            String[] all = result.split("~");
            // Success needs the second field to equal R.string.ok ignoring case. For example,
            // "1~OK" splits to ["1","OK"] and passes, while "OK" alone gives one field and fails.
            if (all.length > 1 && all[1].equalsIgnoreCase(mActivity.getString(R.string.ok))) {
                String message = "You are the driver for this quon.";

                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle(R.string.app_name)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                mQuOnFragment.requestTripsData(true);
                            }
                        });
                builder.show();

            } else {
                AppUtils.showAlertDialog(mActivity, mActivity.getString(R.string.could_not_process_request));
                mQuOnFragment.requestTripsData(true);
            }
        }
    }

    /**
     * Carries both the accept payload (twelve fields) and the refusal (six fields) to 26U. The
     * reply is judged the same way as in AssignDriverToQuOns.
     */
    private class AcceptAndUpdateAddress extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String responseData = "";
            String sRestData = params[0];
            try {
                String customUrl = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "") + "26U";
                FormBody requestBody = new FormBody.Builder()
                        .add("data", sRestData)
                        .build();
                mLogHelper.Msg("rest request ", customUrl + " :: " + sRestData);
                Response response = AppUtils.post(customUrl, requestBody);
                if (response != null) {
                    responseData = response.body().string();
                }
                mLogHelper.Msg("rest response", responseData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseData;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (mQuOnFragment.mProgressBar != null)
                mQuOnFragment.mProgressBar.hide();
            // A non-empty reply without "~" is treated as failure.
            if (result != null && result.length() > 0
                    && result.split("~").length > 1
                    && result.split("~")[1].equalsIgnoreCase(mActivity.getString(R.string.ok))) {
                String message = "";
                if (acceptOrRejectAction.equalsIgnoreCase("R")) {  //Means its rejection API response
                    message = "QuOn has been rejected. We'll notify the group.";
                } else {  //Means its accept API response
                    message = "QuOn has been accepted. We'll notify the group.";
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle(R.string.app_name)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                mQuOnFragment.requestTripsData(true);
                            }
                        });

                builder.show();
            } else {
                AppUtils.showAlertDialog(mActivity, mActivity.getString(R.string.could_not_process_request));
                mQuOnFragment.requestTripsData(true);
            }
        }
    }

    //API called when user click on Cancel Button for own group.
    private class CancelOrCloseQuOn extends AsyncTask<String, String, String> {
        /**
         * Posts the cancel or close payload to the base URL plus "26D". Failures yield an empty
         * string, as in the other tasks.
         */
        @Override
        protected String doInBackground(String... params) {
            String responseData = "";
            String sRestData = params[0];
            try {
                String customUrl = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "") + "26D";
                FormBody requestBody = new FormBody.Builder()
                        .add("data", sRestData)
                        .build();
                mLogHelper.Msg("rest request ", customUrl + " :: " + sRestData);
                Response response = AppUtils.post(customUrl, requestBody);
                if (response != null) {
                    responseData = response.body().string();
                }
                mLogHelper.Msg("rest response", responseData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseData;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (mQuOnFragment.mProgressBar != null)
                mQuOnFragment.mProgressBar.hide();
            // A non-empty reply without "~" is treated as failure.
            if (result != null && result.length() > 0
                    && result.split("~").length > 1
                    && result.split("~")[1].equalsIgnoreCase(mActivity.getString(R.string.ok))) {
                String message = "";
                if (closeOrCancelAction.equalsIgnoreCase("E")) {  //Means its Close API response
                    message = "Your QuOn will be closed. We'll notify the group.";
                } else {
                    //Means its Cancel API response
                    message = "Your QuOn will be cancelled. We'll notify the group.";
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle(R.string.app_name)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                mQuOnFragment.requestTripsData(true);
                            }
                        });
                builder.show();
            } else {
                AppUtils.showAlertDialog(mActivity, mActivity.getString(R.string.could_not_process_request));
                mQuOnFragment.requestTripsData(true);
            }
        }
    }

    //Cancels a single trip of a quon.
    private class CancelTrip extends AsyncTask<String, String, String> {
        /**
         * Item whose trip is cancelled; fixed at construction, so later changes to selectedQuOn do
         * not affect it.
         */
        private QuOnItem mQuOnItem;

        public CancelTrip(QuOnItem pQuOnItem) {
            mQuOnItem = pQuOnItem;
        }

        @Override
        protected String doInBackground(String... params) {
            String responseData = "";
            // Starts as the bare trip id and gets extra fields in each branch.
            String requestData = mQuOnItem.getTripId();
            try {
                String customUrl = "";
                // Trips are routed by whether the id contains an uppercase "R" (case-sensitive).
                // Without it, the request goes to 13P as trip id, "1", user id and language. With
                // it, the request goes to 27CS as trip id and AppUtils.rc_null.
                if (!mQuOnItem.getTripId().contains("R")) {
                    String sUserId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
                    String sLanguage = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "");
                    if (sLanguage.length() <= 0) {
                        // An empty stored language falls back to "EN".
                        sLanguage = "EN";
                    }
                    requestData = mQuOnItem.getTripId() + AppUtils.char14 + "1" + AppUtils.char14 + sUserId + AppUtils.char14 + sLanguage;
                    customUrl = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "") + "13P";
                } else {
                    customUrl = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "") + "27CS";
                    requestData =  requestData + AppUtils.char14 + AppUtils.rc_null;
                }

                mLogHelper.Msg("rest request", customUrl + requestData);
                FormBody requestBody = new FormBody.Builder()
                        .add("data", requestData)
                        .build();
                Response response = AppUtils.post(customUrl, requestBody);
                if (response != null) {
                    responseData = response.body().string();
                }
                mLogHelper.Msg("rest response", responseData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseData;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // As in the other tasks, a reply with fewer than two "~" fields is treated as failure
            // instead of throwing.
            String[] all = result != null ? result.split("~") : new String[0];
            if (all.length > 1 && all[1].equalsIgnoreCase(mActivity.getString(R.string.ok))) {
                String message = "Trip [" + mQuOnItem.getTripId() + "] was canceled successfully.";
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle(R.string.app_name)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                mQuOnFragment.requestTripsData(true);
                            }
                        });
                builder.show();
            } else {
                // Failure has its own message and also triggers a reload.
                AppUtils.showAlertDialog(mActivity, "Trip can not be canceled this time. Please try later.");
                mQuOnFragment.requestTripsData(true);
            }
        }
    }

    //############################### ShowCloseCancelDialog ##############################################
    public class CloseCancelDialog {
        /**
         * Context used only to build this dialog.
         */
        Context context;

        private CloseCancelDialog(@NonNull Context context) {
            this.context = context;
        }

        /**
         * Shows a single-choice list of Cancel (index 0) and Close (index 1). Tapping a choice
         * only updates closeCancel. Ok passes the current value to requestcloseCancel, and the
         * negative button sends nothing.
         */
        public void getDialog() {
            final String[] action = {"Cancel: QuOn will be cancelled.", "Close: QuOn will be closed for acceptance."};
            AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(context);

            // 1. Setting the title
            alertDialog1.setTitle("Select to Close or Cancel QuOn");

            // 2. Chain together various setter methords to set the dialog characteristics
            alertDialog1.setSingleChoiceItems(action, (closeCancel != -1) ? closeCancel : 0, new DialogInterface.OnClickListener() {
                // The choice is stored at once, so even a dialog dismissed with Cancel leaves it
                // as the next dialog's preselection.
                public void onClick(DialogInterface dialog, int which) {
                    closeCancel = which;
                }
            })
                    // Set the action buttons
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // If the user presses Ok without tapping a choice, the value
                            // preselected from the previous dialog is sent.
                            requestcloseCancel(closeCancel);
                        }
                    })

                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // removes the dialog from the screen
                        }
                    });
            alertDialog1.create().show();
        }
    }


    /**
     * Collects a pickup address through Places autocomplete and sends the accept for selectedQuOn.
     * getDialog must run first: it binds etPickupAddress and creates placesClient, which the text
     * watcher and the Update button depend on.
     */
    public class AcceptQuOnDialog {

        @BindView(R.id.search_pickupaddress)
        AutoCompleteTextView etPickupAddress;
        /**
         * Replaced after each successful prediction query; the item click listener reads the
         * chosen prediction from it by position.
         */
        private PlaceAutocompleteAdapter mPlaceAutocompleteAdapter;

        private AlertDialog alertDialog;

        private PlacesClient placesClient;

        /**
         * Set only after both the Places fetch and GetPlaceAddressDetails return an address with a
         * name, latitude and longitude. It is cleared on each new pick, so Update is refused until
         * that pick's details arrive.
         */
        private PlaceAddress mPickedAddress;

        private AcceptQuOnDialog() {
        }

        /**
         * Validates, builds and sends the accept. A blank field or an unfinished pick shows a
         * toast and keeps the dialog open.
         */
        private void acceptAndUpdateAddress() {
            if (etPickupAddress.getText() == null || etPickupAddress.getText().toString().trim().length() <= 0) {
                AppUtils.showToast(mActivity.getString(R.string.txt_Enter_Pickup_Location), mActivity);
                return;
            }
            String address = etPickupAddress.getText().toString();
            // mPickedAddress holds only a complete place picked in this dialog.
            if (mPickedAddress == null || address.length() <= 0) {
                AppUtils.showToast(mActivity.getString(R.string.txt_Enter_Pickup_Location), mActivity);
                return;
            }
            String sMyPhoneNumber = mPreferencesManager.getStringValue(AppUtils.USERPHONE, "");
            String sUserId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
            String doLon = "999999.999999";
            String puAddressName = "";
            String puCity = "";
            String puZipcode = "";
            String puState = "";
            //puCountryId is same as countryCode
            String puCountryId = "";
            String puLatitude = "";
            String puLongitude = "";
            puAddressName = mPickedAddress.getAddressName();
            puCity = mPickedAddress.getCity();
            puZipcode = mPickedAddress.getZipcode();
            puState = mPickedAddress.getState();
            puCountryId = mPickedAddress.getCountryCode();
            puLatitude = mPickedAddress.getLat();
            puLongitude = mPickedAddress.getLng();

            // Empty or null parts become AppUtils.rc_null, or "0" for coordinates, so every one of
            // the twelve payload fields is present.
            if (puAddressName == null || puAddressName.length() < 1) {
                puAddressName = AppUtils.rc_null;
            }
            if (puCity == null || puCity.length() < 1) {
                puCity = AppUtils.rc_null;
            }
            if (puZipcode == null || puZipcode.length() < 1) {
                puZipcode = AppUtils.rc_null;
            }
            if (puState == null || puState.length() < 1) {
                puState = AppUtils.rc_null;
            }
            if (puCountryId == null || puCountryId.length() < 1) {
                puCountryId = AppUtils.rc_null;
            }
            if (puLatitude == null || puLatitude.length() < 1) {
                puLatitude = "0";
            }
            if (puLongitude == null || puLongitude.length() < 1) {
                puLongitude = "0";
            }

            // Twelve char14-joined fields: the five of the driver request with "Y", then name,
            // city, zip, state, country code, latitude and longitude.
            String sAgentDetailsData = selectedQuOn.getGroupId() + AppUtils.char14 + sMyPhoneNumber + AppUtils.char14 + sUserId + AppUtils.char14 + doLon + AppUtils.char14 + "Y" + AppUtils.char14 + puAddressName + AppUtils.char14
                    + puCity + AppUtils.char14 + puZipcode + AppUtils.char14 + puState + AppUtils.char14 + puCountryId + AppUtils.char14 + puLatitude + AppUtils.char14 + puLongitude;

            // acceptOrRejectAction is already "A" from the toggle, so the reply reports an
            // accepted QuOn.
            AppUtils.executeAsyncTask(new AcceptAndUpdateAddress(), sAgentDetailsData);
            dismiss();
            if (mQuOnFragment.mProgressBar != null)
                mQuOnFragment.mProgressBar.show();
        }

        public void dismiss() {
            // Throws if called before getDialog has created alertDialog.
            alertDialog.dismiss();
        }


        /**
         * Builds and shows the dialog. ButterKnife.bind must run before initView, because initView
         * adds the text watcher to etPickupAddress.
         */
        public void getDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            LayoutInflater inflater = mActivity.getLayoutInflater();
            View filterPopupView = inflater.inflate(R.layout.layout_acceptquon, null);
            ButterKnife.bind(this, filterPopupView);
            initView();

            builder.setTitle(mActivity.getString(R.string.alert));
            builder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Do nothing here because we override this button later to change the close behaviour.
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Do nothing here because we override this button later to change the close behaviour.
                }
            });

            alertDialog = builder.create();
            alertDialog.setCancelable(false); //To disable Alert Dialog tapping outside.
            final float scale = mActivity.getResources().getDisplayMetrics().density;
            // Converts dp to pixels without rounding: at scale 2.0 these are 10, 38 and 28.
            // setView takes its arguments as left, top, right and bottom spacing, so 38 goes left,
            // 10 top, 28 right and 10 bottom.
            int marginTop = (int) (5 * scale);
            int margin = (int) (19 * scale);
            int marginBottom = (int) (14 * scale);
            alertDialog.setView(filterPopupView, margin, marginTop, marginBottom, marginTop);
            /*Display Alert dialog then override button click listener to prevent the alert from
            auto dismissing when clicking on button.*/
            alertDialog.show();
            // getButton is read after show(), when the buttons exist. Replacing their click
            // listeners stops the dialog from closing by itself, so Update can keep it open after
            // a failed check.
            Button buttonPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            buttonPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    acceptAndUpdateAddress();
                }
            });

            //Cancel Button
            Button buttonNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            buttonNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AcceptQuOnDialog.this.dismiss();
                    // Dismissing reloads the list, which redraws the going toggle that the user
                    // had checked.
                    mQuOnFragment.requestTripsData(true);

                }
            });
        }


        /**
         * Also creates the Places client used by every search and place fetch in this dialog.
         */
        public void initView() {
            if (mQuOnFragment.mProgressBar != null)
                mQuOnFragment.mProgressBar.show();

            etPickupAddress.addTextChangedListener(mSearchPickupAddress);
            placesClient = Places.createClient(mActivity);
        }

        private TextWatcher mSearchPickupAddress = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int pInt, int pInt1, int pInt2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int pInt, int pInt1, int pInt2) {
                // A lone space is cleared instead of searched. Every other change, deletions
                // included, sends a new prediction request with its own session token.
                if (charSequence.toString().equals(" ")) {
                    etPickupAddress.setText("");
                } else {
                    searchPickupAddress(charSequence.toString());
                }

            }

            @Override
            public void afterTextChanged(Editable pEditable) {

            }
        };


        private void searchPickupAddress(String pSearchQuery) {

            AutocompleteSessionToken token = AutocompleteSessionToken.newInstance();
            FindAutocompletePredictionsRequest request =
                    FindAutocompletePredictionsRequest.builder()
                            .setSessionToken(token)
                            .setQuery(pSearchQuery)
                            .build();

            // Each successful response installs a fresh adapter and re-registers the item
            // listener. A failure only logs the status code of an ApiException and leaves the old
            // suggestions in place.
            placesClient.findAutocompletePredictions(request).addOnSuccessListener((response) -> {
                List<AutocompletePrediction> predictions = response.getAutocompletePredictions();
                mPlaceAutocompleteAdapter = new PlaceAutocompleteAdapter(mActivity, predictions);
                etPickupAddress.setAdapter(mPlaceAutocompleteAdapter);
                etPickupAddress.setOnItemClickListener(mPickUpAutocompleteClickListener);
            }).addOnFailureListener((exception) -> {
                if (exception instanceof ApiException) {
                    ApiException apiException = (ApiException) exception;
                    Log.e("PLACES", "Place not found: " + apiException.getStatusCode());
                }
            });
        }

        private AdapterView.OnItemClickListener mPickUpAutocompleteClickListener
                = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (mPlaceAutocompleteAdapter != null) {
                    AutocompletePrediction item = mPlaceAutocompleteAdapter
                            .getItem(position);
                    if (item != null) {
                        // Clearing mPickedAddress first means Update is refused until this pick's
                        // details arrive. Meanwhile AppUtils.aPickupAddress holds only the
                        // prediction's full text as its name.
                        mPickedAddress = null;
                        AppUtils.aPickupAddress = new PlaceAddress();
                        AppUtils.aPickupAddress.setAddressName(item.getFullText(null).toString());

                        // Specify the fields to return.
                        List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS);

                        // Construct a request object, passing the place ID and fields array.
                        FetchPlaceRequest request = FetchPlaceRequest.builder(String.valueOf(item.getPlaceId()), placeFields)
                                .build();

                        // Add a listener to handle the response.
                        placesClient.fetchPlace(request)
                                .addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
                                    @Override
                                    public void onSuccess(FetchPlaceResponse fetchPlaceResponse) {
                                        Place place = fetchPlaceResponse.getPlace();
                                        setPickupLocation(place);
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                if (e instanceof ApiException) {
                                    // A failed fetch is logged only for ApiException, and
                                    // mPickedAddress stays null.
                                    mLogHelper.Msg("SelectPickup addOnFailureListener :: ", e.getMessage() + "");
                                }
                            }
                        });


                    } else {
                        mLogHelper.Msg("SelectPickup", "AutocompletePrediction Item is null.");
                    }
                } else {
                    mLogHelper.Msg("SelectPickup", "PlaceAutocompleteAdapter is null.");
                }
            }
        };

        /**
         * Turns a fetched Place into a PlaceAddress via GetPlaceAddressDetails. That task runs
         * only when HomeScreen exists and a network is present; otherwise nothing is sent and
         * mPickedAddress stays null.
         */
        private void setPickupLocation(Place place) {

            GetPlaceAddressDetails getPlaceAddressDetails = new GetPlaceAddressDetails(mActivity, new GetPlaceAddressDetails.onResponse() {
                @Override
                public void addressFetched(PlaceAddress aPickupAddress) {
                    // Accepted only with non-empty latitude, longitude and name. The result then
                    // becomes both the shared AppUtils.aPickupAddress and this dialog's pick.
                    if (aPickupAddress != null && aPickupAddress.getLat() != null && aPickupAddress.getLng() != null && aPickupAddress.getAddressName() != null && aPickupAddress.getLat().length() > 0 && aPickupAddress.getLng().length() > 0 && aPickupAddress.getAddressName().length() > 0) {
                        AppUtils.aPickupAddress = aPickupAddress;
                        mPickedAddress = aPickupAddress;
                    } else {
                        mLogHelper.Msg("HomeScreenFragment", "Place details not received: ");
                        AppUtils.hideActivityKeyboard(mActivity);
                    }
                }
            });


            // LatLng's string form is "lat/lng: (a,b)". Stripping the prefix and ")" and splitting
            // on the comma turns "lat/lng: (42.6,-71.3)" into lat "42.6" and lon "-71.3".
            String addressCoordinates = place.getLatLng().toString();
            String lat = addressCoordinates.replace("lat/lng: (", "").replace(")", "").split(",")[0];
            String lon = addressCoordinates.replace("lat/lng: (", "").replace(")", "").split(",")[1];
            // If an address name was already picked, look the place up by id and keep that name.
            if (AppUtils.aPickupAddress != null && AppUtils.aPickupAddress.getAddressName().length() > 0) {

                // onItemClick has just stored the prediction's full text as the name, so a pick
                // normally reaches this branch, which adds "GetById" as a sixth parameter and
                // passes the stored name in place of place.getAddress().
                String[] paramsPickup = {lat, lon, place.getName(), AppUtils.aPickupAddress.getAddressName(), place.getId(), "GetById"};
                if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {
                    AppUtils.executeAsyncTask(getPlaceAddressDetails, paramsPickup);
                }

            } else {

                String[] paramsPickup = {lat, lon, place.getName(), place.getAddress(), place.getId()};
                if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {
                    AppUtils.executeAsyncTask(getPlaceAddressDetails, paramsPickup);
                }
            }
        }

        /**
         * Waits three seconds once. Then, if BaseActivity's GoogleApiClient is connected, it gives
         * the field an adapter built from that client. The progress bar is hidden in both cases.
         */
        private void tryAgainToConnect() {
            new CountDownTimer(3000L, 3000L) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    GoogleApiClient mGoogleApiClient = BaseActivity.mGoogleApiClient;
                    if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {

                        mPlaceAutocompleteAdapter = new PlaceAutocompleteAdapter(mActivity, BaseActivity.mGoogleApiClient, null);


                        etPickupAddress.setAdapter(mPlaceAutocompleteAdapter);
                    } else {
                        mLogHelper.Msg("HomeScreenFragment  GoogleApiClient Not Connected..........", "");
                    }
                    if (mQuOnFragment.mProgressBar != null)
                        mQuOnFragment.mProgressBar.hide();
                }
            }.start();
        }

    }
}
