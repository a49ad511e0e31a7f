/*
 * Collects a destination, a travel date and a travel time for a new heartbeat, then passes them on
 * in a bundle. Typed destination text goes to an asynchronous address search. The AddressFound and
 * AddressFail callbacks store any result, relabel the action button and reopen a pending picker.
 * The action button's label decides what a click does: "next" or "letsgo" validates and hands a
 * HeartBeat to the recipients screen, while any other label searches. The date and time pickers
 * share the mPicked* fields, which start at the current moment, and each picker refuses a choice
 * that would put the trip in the past.
 */
package com.renrelio.hybrid.heartbeat;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.addressapi.SearchAddress;
import com.renrelio.hybrid.addressapi.SearchAddressLookup;
import com.renrelio.hybrid.addressapi.SearchCallback;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Registered as the SearchCallback of the shared SearchAddressLookup, so address results arrive
 * through AddressFound and AddressFail.
 */
public class SelectDestinationFragment extends BaseFragment implements SearchCallback {

    private static final LatLngBounds BOUNDS_GREATER_SYDNEY = new LatLngBounds(
            new LatLng(-34.041458, 150.790100), new LatLng(-33.682247, 151.383362));
    private SearchAddressLookup mSearchAddressLookup;
    private SearchAddress mSearchAddressAsyncTask;
    private PreferencesManager mPreferencesManager;
    private FragmentActivity mContext;
    private PlaceAutocompleteAdapter mAdapter;
    /**
     * Read from preferences in findViews, defaulting to 4. A value of 0 makes setupLayout hide the
     * label field and the create button.
     */
    private int mAppIndex;
    private LogHelper mLogHelper;
    @BindView(R.id.et_current_date)
    EditText etTravelDate;
    @BindView(R.id.et_current_time)
    EditText etTravelTime;
    @BindView(R.id.destination_location)
    AutoCompleteTextView etDestination;
    @BindView(R.id.et_label)
    EditText etRideLabel;
    @BindView(R.id.bt_create_heartbeat)
    Button btCreateHeartbeat;
    @BindView(R.id.btBack)
    Button btBack;
    private PlaceAddress mDestinationAddress;
    /**
     * Picked date and time parts, with the month zero-based as in Calendar. They hold -1 until
     * InitDatetime fills them with the current moment, and both pickers open on these values.
     */
    private int mPickedYr = -1;
    private int mPickedMonth = -1;
    private int mPickedDay = -1;
    private int mPickedHour = -1;
    private int mPickedMinute = -1;
    private Calendar mCalendar;
    /**
     * Filled by the validation methods just before createHeartBeat copies them into the HeartBeat.
     */
    private String mTravelDate = null;
    private String mTravelTime = null;
    private String mDestinationLabel = null;
    /**
     * When one is set, showPickerDialog reopens the matching picker after an address search ends;
     * the touch listeners also read them.
     */
    private boolean mIsDatePickerClicked = false;
    private boolean mIsTimePickerClicked = false;
    /**
     * Prevents a second dialog of the same kind from opening; each dialog's dismiss listener
     * clears its flag.
     */
    private boolean mIsTimePickerShown;
    private boolean mIsDatePickerShown;

    public SelectDestinationFragment() {
    }

    public static SelectDestinationFragment newInstance(Bundle bundle) {
        SelectDestinationFragment selectdestinationFragment = new SelectDestinationFragment();
        selectdestinationFragment.setArguments(bundle);
        return selectdestinationFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selectdestination, container, false);
        mContext = getActivity();
        // Views must be bound before findViews and setupLayout use them.
        ButterKnife.bind(this, view);
        // The lookup is a shared instance, so this registration routes search results to this
        // fragment.
        mSearchAddressLookup = SearchAddressLookup.getInstance();
        mSearchAddressLookup.setAddressCallback(this);

        mLogHelper = LogHelper.getInstance(mContext);
        // findViews reads mAppIndex, which setupLayout then uses, so these two calls must stay in
        // this order.
        findViews(view);
        setupLayout();

        mPickedHour = -1;
        mPickedMinute = -1;
        // Seeds the picked fields with now and shows the current date and time as hints. The
        // fields' text stays empty until a picker sets it.
        InitDatetime();

        etTravelDate.setOnTouchListener(datePickerTouchListener);
        etTravelTime.setOnTouchListener(timePickerTouchListener);

        // A connected Places client also gets the suggestions adapter; in both cases the typed
        // text is resolved on search through the address lookup callback.
        if (BaseActivity.mGoogleApiClient != null && BaseActivity.mGoogleApiClient.isConnected()) {
            // Set up the adapter that will retrieve suggestions from the Places Geo Data API.
            mAdapter = new PlaceAutocompleteAdapter(mContext, BaseActivity.mGoogleApiClient, null);
            etDestination.setAdapter(mAdapter);
        }
        // Wires the keyboard search action and the text watcher, and labels the button "search"
        // while the field is empty.
        searchAddressNative();


        ((BaseActivity) mContext).setPageTitle(getString(R.string.createaqbeat));

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.btBack)
    public void onBackButtonClick() {
        ((HomeScreen) mContext).removeCurrentFragment();
    }

    @OnClick(R.id.bt_create_heartbeat)
    public void onCreateHeartbeatButtonClick() {
        // destinationTextWatcher and setAddressData keep this label in step with the destination
        // text, so the label acts as the mode switch.
        String buttonText = btCreateHeartbeat.getText().toString();
        if (buttonText.equalsIgnoreCase(getString(R.string.next)) || buttonText.equalsIgnoreCase(getString(R.string.letsgo))) {
            createHeartBeat();
        } else if (etDestination.isFocused()) {
            // Searches only while the destination field has focus; otherwise the click does
            // nothing.
            searchAddress(etDestination.getText().toString());
        }

    }

    private void saveData_SelectDestination() {
        btCreateHeartbeat.setText(getString(R.string.next));
    }


    /**
     * Opens the date picker when the finger lifts. Returning true while mIsDatePickerClicked is
     * clear consumes the touch, so the EditText's own touch handling does not run.
     */
    View.OnTouchListener datePickerTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                DatePickerDialog();
            }
            return mIsDatePickerClicked ? false : true;
        }
    };

    /**
     * Same pattern as the date field: the picker opens on finger lift, and the touch is consumed
     * while the flag is clear.
     */
    View.OnTouchListener timePickerTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                TimePickerDialog();
            }
            return mIsTimePickerClicked ? false : true;
        }
    };


    @Override
    public void AddressFound(PlaceAddress pAddress) {
        setAddressData(pAddress);
        showPickerDialog();
    }

    @Override
    public void AddressFail(String message) {
        showPickerDialog();
    }


    /**
     * Stores the found address, shows its location in the field and drops focus. Setting the text
     * fires the text watcher, which sees a match and shows "next".
     */
    private void setAddressData(PlaceAddress pAddress) {
        mDestinationAddress = pAddress;
        etDestination.setText(mDestinationAddress.getAddressLocation());
        etDestination.clearFocus();
        saveData_SelectDestination();
    }

    //Search Address with text
    private void searchAddress(String addressText) {
        // Creates a new task for each search and runs it through AppUtils.
        mSearchAddressAsyncTask = new SearchAddress(mContext);
        AppUtils.executeAsyncTask(mSearchAddressAsyncTask, addressText);
    }

    private void createHeartBeat() {
        // Both checks return true on failure. The time check runs only after the address check
        // passes, so at most one error message shows per click.
        if (!checkAddressValidation() && !checkTimeValidation()) {
            Bundle bundle = new Bundle();
            HeartBeat mHeartBeat = new HeartBeat();
            mHeartBeat.setLabel(mDestinationLabel);
            mHeartBeat.setAddressName(mDestinationAddress.getAddressName());
            mHeartBeat.setAddressLocation(mDestinationAddress.getAddressLocation());
            mHeartBeat.setLat(mDestinationAddress.getLat());
            mHeartBeat.setLng(mDestinationAddress.getLng());
            mHeartBeat.setRyde_date(mTravelDate);
            mHeartBeat.setRyde_time(mTravelTime);
            // The recipients screen receives the HeartBeat under the key "beat".
            bundle.putSerializable("beat", mHeartBeat);
            ((BaseActivity) mContext).loadFragment(bundle, "heartbeatrecipients");
        }
    }

    private boolean checkAddressValidation() {
        String address = etDestination.getText().toString();
        if (BaseActivity.mGoogleApiClient != null && BaseActivity.mGoogleApiClient.isConnected()) {
            // With the Places client connected, the typed text is compared with the shown location,
            // the same match rule as the native search branch below.
            if (mDestinationAddress == null || (address != null && !address.equalsIgnoreCase(mDestinationAddress.getAddressLocation()))) {
                AppUtils.showAlertDialog(getActivity(), mContext.getString(R.string.selectdestination_enterdestionfirst));
                return true;
            }
        } else {
            if (mDestinationAddress == null || (address != null && !address.equalsIgnoreCase(mDestinationAddress.getAddressLocation()))) {
                AppUtils.showAlertDialog(getActivity(), mContext.getString(R.string.selectdestination_enterdestionfirst));
                return true;
            }
        }
        // An empty label falls back to the trimmed address name.
        mDestinationLabel = etRideLabel.getText().toString().trim();
        if (mDestinationLabel == null || mDestinationLabel.length() <= 0) {
            mDestinationLabel = mDestinationAddress.getAddressName().trim();
        }
        return false;
    }

    private boolean checkTimeValidation() {

        Calendar now = Calendar.getInstance();
        // givenTime takes its seconds and milliseconds from its own getInstance call, made a
        // moment after now, so a time within the current minute still passes.
        Calendar givenTime = Calendar.getInstance();
        givenTime.set(mPickedYr, mPickedMonth, mPickedDay, mPickedHour, mPickedMinute);
        if (now.after(givenTime)) {
            AppUtils.showToast(mContext.getResources().getString(R.string.traveltimemustinfuture), mContext);
            return true;
        }

        // The month is stored zero-based, so index 0 with day 5 gives "01/05/" followed by the
        // year, which %02d prints in full.
        mTravelDate = String.format("%02d", (mPickedMonth + 1)) + "/" +
                String.format("%02d", mPickedDay) + "/" + String.format("%02d", mPickedYr);


        //For DateTime
        if (etTravelTime.getText().toString() != null && etTravelTime.getText().toString().length() > 0){
            mTravelTime = etTravelTime.getText().toString();
        } else {
            Calendar calander = Calendar.getInstance();
            // Calendar.HOUR runs from 0 to 11, so a time just past noon shows as "00:mm" followed
            // by the pm string.
            int hour = calander.get(Calendar.HOUR);
            int minute = calander.get(Calendar.MINUTE);
            mTravelTime = calander.get(Calendar.AM_PM) == 0 ? String.format("%02d:%02d", hour, minute) + mContext.getString(R.string.am) : String.format("%02d:%02d", hour, minute) + mContext.getString(R.string.pm);
        }
        return false;
    }


    /**
     * Formats the place_details resource once for the log, then again to build the Spanned it
     * returns.
     */
    private Spanned formatPlaceDetails(Resources res, CharSequence name, String id,
                                       CharSequence address, CharSequence phoneNumber, Uri websiteUri) {
        mLogHelper.Msg("SelectDestination", res.getString(R.string.place_details, name, id,
                address, phoneNumber, websiteUri));
        return (AppUtils.getSpannedText(res.getString(R.string.place_details, name, id, address,
                phoneNumber, websiteUri)));

    }

    private void setupLayout() {
        if (mAppIndex == 0) {
            etRideLabel.setVisibility(View.GONE);
            btCreateHeartbeat.setVisibility(View.GONE);
        } else {
            etRideLabel.setVisibility(View.VISIBLE);
        }
    }

    private void findViews(View pView) {
        etDestination.requestFocus();
        // Shows the keyboard for the destination field as soon as the view is built.
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etDestination, InputMethodManager.SHOW_IMPLICIT);

        mPreferencesManager = PreferencesManager.getInstance(getActivity());
        mAppIndex = mPreferencesManager.getIntValue(AppUtils.AppIndex, 4);
        showRespectiveButtons();
    }

    private void showRespectiveButtons() {
        btCreateHeartbeat.setText(getString(R.string.next));
    }


    ///////////////////ADDRESS API METHODS///////////////////////////

    TextView.OnEditorActionListener editorActionListener =
            new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the keyboard's search action triggers a lookup, with the text trimmed;
                    // other actions return false and get default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        searchAddress(etDestination.getText().toString().trim());
                        return true;
                    }
                    return false;
                }
            };
    TextWatcher destinationTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows "next" when the field is empty or still matches the found location (case
            // ignored). Any other text needs a new search first, so the label becomes "search".
            if (s == null || s.length() == 0 || (mDestinationAddress != null && mDestinationAddress.getAddressLocation().equalsIgnoreCase(etDestination.getText().toString()))) {
                btCreateHeartbeat.setText(getString(R.string.next));
            } else {
                btCreateHeartbeat.setText(getString(R.string.selectdestination_search));
            }
        }
    };

    public void searchAddressNative() {

        etDestination.setOnEditorActionListener(editorActionListener);

        etDestination.addTextChangedListener(destinationTextWatcher);
        String destination = etDestination.getText().toString().trim();
        if (destination == null || destination.length() <= 0) {
            btCreateHeartbeat.setText(getString(R.string.selectdestination_search));
        }
    }


    private void showPickerDialog() {
        // Reopens at most one picker, checking the date picker first, and clears that flag so the
        // reopen happens once.
        if (mIsDatePickerClicked) {
            mIsDatePickerClicked = false;
            DatePickerDialog();
        } else if (mIsTimePickerClicked) {
            mIsTimePickerClicked = false;
            TimePickerDialog();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void DatePickerDialog() {
        if (mIsDatePickerShown) return;
        // Saved as the reference moment for the reflection-based date check below.
        mCalendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mCalendar = Calendar.getInstance();
                Calendar calendar2 = Calendar.getInstance();
                // Tests the chosen day combined with the currently picked hour and minute. For
                // example, with 09:00 picked, choosing today after 09:00 shows a toast and leaves
                // the fields unchanged.
                calendar2.set(year, monthOfYear, dayOfMonth, mPickedHour, mPickedMinute);
                if (mCalendar.after(calendar2)) {
                    AppUtils.showToast(mContext.getResources().getString(R.string.traveltimemustinfuture), mContext);
                    return;
                }
                etTravelDate.setText(String.format("%02d/%02d/%04d", monthOfYear + 1, dayOfMonth, year));
                mPickedYr = year;
                mPickedMonth = monthOfYear;
                mPickedDay = dayOfMonth;
            }
        }, mPickedYr, mPickedMonth, mPickedDay);

        datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mIsDatePickerShown = false;
            }
        });

        // Before Lollipop, the dialog window background is made transparent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        datePickerDialog.show();
        // Set after show; the dismiss listener clears it.
        mIsDatePickerShown = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Sets the lower bound just before now, so days before today can't be selected.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        } else {
            try {
                // Otherwise reads the dialog's private mDatePicker field by reflection and
                // re-inits it with a change listener. Any exception leaves the picker unchanged.
                Field mDatePickerField = datePickerDialog.getClass().getDeclaredField("mDatePicker");
                mDatePickerField.setAccessible(true);
                DatePicker mDatePicker = (DatePicker) mDatePickerField.get(datePickerDialog);
                mDatePicker.init(mPickedYr, mPickedMonth, mPickedDay, new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar newcal = Calendar.getInstance();
                        // Compares the chosen day minus one, at the current time of day, with the
                        // moment the dialog opened. When the chosen value is earlier, the picker
                        // snaps back to the stored date.
                        newcal.set(year, monthOfYear, dayOfMonth - 1);
                        if (mCalendar.after(newcal)) {
                            view.init(mPickedYr, mPickedMonth, mPickedDay, this);
                        }
                    }
                });
            } catch (Exception ex) {
            }
        }
    }


    private void InitDatetime() {
        mCalendar = Calendar.getInstance();
        mPickedYr = mCalendar.get(Calendar.YEAR);
        mPickedMonth = mCalendar.get(Calendar.MONTH);
        mPickedDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        mPickedHour = mCalendar.get(Calendar.HOUR_OF_DAY);
        mPickedMinute = mCalendar.get(Calendar.MINUTE);
        etTravelDate.setHint(String.format("%02d/%02d/%04d", (mPickedMonth + 1), mPickedDay, mPickedYr));
        // Uses the same 12-hour pattern with an AM/PM marker that onTimeSet writes and
        // TimePickerDialog parses back.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
        Date resultdate = new Date(mCalendar.getTimeInMillis());
        etTravelTime.setHint(sdf.format(resultdate));

    }

    private void TimePickerDialog() {
        if (mIsTimePickerShown) return;
        mCalendar = Calendar.getInstance();
        // Expects text in the form "hh:mm marker", as written by onTimeSet. The marker must equal
        // the pm string for an afternoon hour; any other marker is read as morning.
        if (etTravelTime.getText() != null && etTravelTime.getText().toString().length() > 0) {
            String[] time = etTravelTime.getText().toString().split(" ");
            String[] time1 = time[0].split(":");
            // 12-hour text back to a 0-23 hour
            if (time[1].equalsIgnoreCase(mContext.getString(R.string.pm))) {
                // For example, "07:45 PM" gives 7 % 12 + 12 = 19, "12:10 PM" gives 12, and "12:10
                // AM" gives 0.
                mPickedHour = Integer.parseInt(time1[0]) % 12 + 12;
            } else {
                mPickedHour = Integer.parseInt(time1[0]) % 12;
            }
            mPickedMinute = Integer.parseInt(time1[1]);
        }
        // The final false argument opens the dialog in 12-hour mode.
        TimePickerDialog mTimePicker = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                mCalendar = Calendar.getInstance();
                Calendar calendar2 = Calendar.getInstance();
                // Checks the chosen time on the already picked day. A past time shows a toast and
                // keeps the old values.
                calendar2.set(mPickedYr, mPickedMonth, mPickedDay, selectedHour, selectedMinute);
                if (mCalendar.after(calendar2)) {
                    AppUtils.showToast(mContext.getResources().getString(R.string.traveltimemustinfuture), mContext);
                    return;
                } else {
                    mPickedHour = selectedHour;
                    mPickedMinute = selectedMinute;
                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
                    Date resultdate = new Date(calendar2.getTimeInMillis());
                    etTravelTime.setText(sdf.format(resultdate));
                }
            }
        }, mPickedHour, mPickedMinute, false);
        mTimePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mIsTimePickerShown = false;
            }
        });
        // Set before show, unlike the date dialog's flag; the dismiss listener clears it.
        mIsTimePickerShown = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mTimePicker.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        mTimePicker.show();
    }

}
