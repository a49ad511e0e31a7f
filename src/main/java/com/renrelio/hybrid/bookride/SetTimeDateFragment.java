/*
 * Lets the user choose when a ride happens, then moves on to the "selectmobility" screen. A tap on
 * a date or time button sets static flags that name the tapped group. DatePickerDialog or
 * TimePickerDialog then reads that group's button text as the picker's starting value and writes
 * the picked value back into the same buttons. The button texts are the only store of the
 * schedule; onNextClick parses them into AppUtils static fields, checks the recurring date range
 * and refuses a pickup time already past today. The trip mode and the depart/arrive choice live in
 * AppUtils flags set by the radio-button listeners, and an osmdroid map shows the current
 * position.
 */
package com.renrelio.hybrid.bookride;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TimePicker;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.customwidgets.OnWeekdaysChangeListener;
import com.renrelio.hybrid.customwidgets.WeekdaysPicker;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.ImageHelper;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.osmdroid.api.IMapController;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.compass.CompassOverlay;
import org.osmdroid.views.overlay.compass.InternalCompassOrientationProvider;
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay;

/**
 * Acts as the click listener for every date and time button and as the WebApiCallback registered
 * in onCreateView.
 */
public class SetTimeDateFragment extends BaseFragment implements View.OnClickListener, WebApiCallback {

    /**
     * These flags are static, so all instances share them. The flags set by the most recent
     * onClick decide which buttons a picker reads from and writes to.
     */
    private static boolean isSingleTripDateClick = false;
    private static boolean isRecurringTripStartDateClick = false;
    private static boolean isRecurringTripEndDateClick = false;
    private static boolean isSingleTripTimeClick = false;
    private static boolean isRecurringTripTimeClick = false;
    /**
     * Cleared at the start of every onClick; only the return-time branch sets it again.
     */
    private static boolean isReturnTripTimeClick = false;
    /**
     * The hosting activity, assigned in onCreateView. The listener classes in this package reach
     * it through their owner field.
     */
    FragmentActivity mContext;
    private MapView OsmMap;
    private Calendar mCalendar;
    /**
     * The date last accepted by a date picker, with a zero-based month as Calendar uses. All three
     * stay -1 until the first pick.
     */
    private int mPickedYr = -1, mPickedMonth = -1, mPickedDay = -1;
    /**
     * The time last set in onTimeSet, -1 until then. The date pickers combine it with the chosen
     * day when building a Calendar.
     */
    private int mPickedHour = -1, mPickedMinute = -1;

    private PreferencesManager mPreferencesManager;
    private LogHelper mLogHelper;
    private String rcNull = AppUtils.rc_null;
    private DataSource mDataSource;
    @BindView(R.id.rgDepartArrive)
    RadioGroup rgDepartArrive;
    @BindView(R.id.ivClose)
    ImageView ivClose;
    @BindView(R.id.iv_profilePics)
    ImageView iv_profilePics;
    @BindView(R.id.rbDepartBy)
    RadioButton rbDepartBy;
    @BindView(R.id.rbArriveBy)
    RadioButton rbArriveBy;
    @BindView(R.id.rbRecurring)
    RadioButton rbRecurring;
    @BindView(R.id.rbSingleTrip)
    RadioButton rbSingleTrip;
    @BindView(R.id.rgSingleRecurring)
    RadioGroup rgSingleRecurring;
    @BindView(R.id.btnSingleTripDate)
    Button btnSingleTripDate;
    @BindView(R.id.btnSingleTripMonth)
    Button btnSingleTripMonth;
    @BindView(R.id.btnSingleTripYear)
    Button btnSingleTripYear;
    @BindView(R.id.btnSingleTripTime)
    Button btnSingleTripTime;
    @BindView(R.id.btnSingleTripAMPM)
    Button btnSingleTripAMPM;
    @BindView(R.id.btnRecurringTripStartDateMonth)
    Button btnRecurringTripStartDateMonth;
    @BindView(R.id.btnRecurringTripStartDateDate)
    Button btnRecurringTripStartDateDate;
    @BindView(R.id.btnRecurringTripStartDateYear)
    Button btnRecurringTripStartDateYear;
    @BindView(R.id.btnRecurringTripTime)
    Button btnRecurringTripTime;
    @BindView(R.id.btnRecurringTripAMPM)
    Button btnRecurringTripAMPM;
    @BindView(R.id.btnReturnTripTime)
    Button btnReturnTripTime;
    @BindView(R.id.btnReturnTripAMPM)
    Button btnReturnTripAMPM;
    @BindView(R.id.btnRecurringTripEndDateDate)
    Button btnRecurringTripEndDateDate;
    @BindView(R.id.btnRecurringTripEndDateMonth)
    Button btnRecurringTripEndDateMonth;
    @BindView(R.id.btnRecurringTripEndDateYear)
    Button btnRecurringTripEndDateYear;
    @BindView(R.id.llRecurringTripDateTime)
    LinearLayout llRecurringTripDateTime;
    @BindView(R.id.llSingleTripDateTime)
    LinearLayout llSingleTripDateTime;
    @BindView(R.id.llReturnTime)
    LinearLayout llReturnTime;
    /**
     * The same command code appears as the literal case in onRequestSuccessful.
     */
    private final String tripsearchcommand = "2G";
    private long startLongDate = System.currentTimeMillis() - 1000;
    private WebApiLookup mWebApiLookup;
    @BindView(R.id.recurringDayPicker)
    WeekdaysPicker materialDayPicker;
    @BindView(R.id.btnNext)
    Button btnNext;
    /**
     * The last picked time formatted as hh:mm aa, for example "03:05 PM".
     */
    private String mSelectedTime ="";
/**
 * Filled from the home screen's mNewGPS in initOsmMapView. Both values at zero select the fallback
 * map centre.
 */
double latitude = 0.0;
double longitude = 0.0;


/**
 * initOsmMapView resets this to 17 before using it, so this starting value never reaches the map.
 */
double zoomLevel = 18.0;


    /**
     * Attaches the bundle through setArguments, so the platform keeps the arguments when it
     * recreates the fragment.
     */
    public static SetTimeDateFragment newInstance(Bundle args) {
        SetTimeDateFragment fragment = new SetTimeDateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens a date picker seeded from the date buttons of the group named by the static date
     * flags, and writes the picked date back into those buttons. With no date flag set, or when
     * parsing fails, the picker opens on today. Values parsed before a failure are kept and the
     * rest stay at today's values.
     */
    @TargetApi(11)
    private void DatePickerDialog() {
        // Also stored in the field that the pre-Honeycomb guard below compares against.
        mCalendar = Calendar.getInstance();
        int mDay = mCalendar.get(Calendar.DATE);
        int mMonth = mCalendar.get(Calendar.MONTH);
        int mYear = mCalendar.get(Calendar.YEAR);

        mPreferencesManager.getStringValue(AppUtils.IsSameDayTripBookingAllowed, "");


        try {
            if (isSingleTripDateClick) {
                String day = btnSingleTripDate.getText().toString().trim();
                String month = btnSingleTripMonth.getText().toString().trim();
                String year = btnSingleTripYear.getText().toString().trim();
                mDay = Integer.parseInt(day);
                // getMonthFromName returns a 1-based month number as text, so subtracting 1 gives
                // Calendar's zero-based month; for example, 3 becomes 2.
                mMonth = Integer.parseInt(AppUtils.getMonthFromName(month)) - 1;
                mYear = Integer.parseInt(year);
            } else if (isRecurringTripStartDateClick) {
                String day = btnRecurringTripStartDateDate.getText().toString().trim();
                String month = btnRecurringTripStartDateMonth.getText().toString().trim();
                String year = btnRecurringTripStartDateYear.getText().toString().trim();
                mDay = Integer.parseInt(day);
                // The recurring month text is parsed directly as a number, with no name lookup.
                mMonth = Integer.parseInt(month) - 1;
                mYear = Integer.parseInt(year);
            } else if (isRecurringTripEndDateClick) {
                String day = btnRecurringTripEndDateDate.getText().toString().trim();
                String month = btnRecurringTripEndDateMonth.getText().toString().trim();
                String year = btnRecurringTripEndDateYear.getText().toString().trim();
                mDay = Integer.parseInt(day);
                mMonth = Integer.parseInt(month) - 1;
                mYear = Integer.parseInt(year);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        DatePickerDialog mDatePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mCalendar = Calendar.getInstance();
                Calendar cal = Calendar.getInstance();
                cal.set(year, monthOfYear, dayOfMonth, mPickedHour, mPickedMinute);

                // Stored for TimePickerDialog's onTimeSet and for OpenDatePickerDialog, which
                // seeds its picker from these fields.
                mPickedYr = year;
                mPickedMonth = monthOfYear;
                mPickedDay = dayOfMonth;

                if (isSingleTripDateClick) {
                    // Converts back to 1-based before the name lookup; for example, monthOfYear 0
                    // calls getMonthName(1).
                    btnSingleTripMonth.setText(AppUtils.getMonthName(mPickedMonth + 1));
                    btnSingleTripDate.setText(String.valueOf(mPickedDay));
                    btnSingleTripYear.setText(String.valueOf(mPickedYr));
                } else if (isRecurringTripStartDateClick) {
                    btnRecurringTripStartDateMonth.setText(AppUtils.getMonthName(mPickedMonth + 1));
                    btnRecurringTripStartDateDate.setText(String.valueOf(mPickedDay));
                    btnRecurringTripStartDateYear.setText(String.valueOf(mPickedYr));
                } else if (isRecurringTripEndDateClick) {
                    btnRecurringTripEndDateMonth.setText(AppUtils.getMonthName(mPickedMonth + 1));
                    btnRecurringTripEndDateDate.setText(String.valueOf(mPickedDay));
                    btnRecurringTripEndDateYear.setText(String.valueOf(mPickedYr));
                }
            }
        }, mYear, mMonth, mDay);


        mDatePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        // Below Lollipop the dialog window gets a transparent background.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mDatePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // setMinDate is applied after show(). A minimum of one second before now keeps today
        // selectable and blocks every earlier day.
        mDatePickerDialog.show();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mDatePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        } else {

            // Before Honeycomb the dialog has no getDatePicker, so its private mDatePicker field
            // is read by reflection. Any exception is swallowed, and then no guard is installed.
            try {
                // Disable previous date
                Field field = mDatePickerDialog.getClass().getDeclaredField("mDatePicker");
                field.setAccessible(true);
                DatePicker pickerobj = (DatePicker) field.get(mDatePickerDialog);
                pickerobj.init(mPickedYr, mPickedMonth, mPickedDay, new DatePicker.OnDateChangedListener() {

                    @Override
                    public void onDateChanged(DatePicker picker, int selectedyear, int selectedmonth, int selectedday) {
                        Calendar calendar = Calendar.getInstance();
                        // The guard compares mCalendar with the day before the selection at the
                        // current clock time, because set() leaves the time fields unchanged. When
                        // mCalendar is later, the picker is reset to the last picked date.
                        calendar.set(selectedyear, selectedmonth, selectedday - 1);
                        if (mCalendar.after(calendar)) {
                            picker.init(mPickedYr, mPickedMonth, mPickedDay, this);
                        }
                    }
                });
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Opens a 12-hour time picker seeded from the time and AM/PM buttons of the group named by the
     * static time flags, and writes the picked time back as hh:mm plus AM or PM. The picker starts
     * at 11:12 when no flag is set or parsing fails before the hour is read. Values parsed before
     * a failure are kept.
     */
    private void TimePickerDialog() {
        mCalendar = Calendar.getInstance();

        int mHour = 11;
        int mMinute = 12;


        try {
            if (isSingleTripTimeClick) {
                String time = btnSingleTripTime.getText().toString().trim();
                String[] strParts = time.split(":");
                mHour = Integer.parseInt(strParts[0]);
                mMinute = Integer.parseInt(strParts[1]);
                String AMPM = btnSingleTripAMPM.getText().toString().trim();
                if (AMPM.equalsIgnoreCase("PM")) {
                    // Converts to the 24-hour hour the picker expects; for example, "03:15" with
                    // "PM" opens the picker at hour 15, minute 15.
                    mHour += 12;
                }
            } else if (isRecurringTripTimeClick) {
                String time = btnRecurringTripTime.getText().toString().trim();
                String[] strParts = time.split(":");
                mHour = Integer.parseInt(strParts[0]);
                mMinute = Integer.parseInt(strParts[1]);
                String AMPM = btnRecurringTripAMPM.getText().toString().trim();
                if (AMPM.equalsIgnoreCase("PM")) {
                    mHour += 12;
                }
            } else if (isReturnTripTimeClick) {
                String time = btnReturnTripTime.getText().toString().trim();
                String[] strParts = time.split(":");
                mHour = Integer.parseInt(strParts[0]);
                mMinute = Integer.parseInt(strParts[1]);
                String AMPM = btnReturnTripAMPM.getText().toString().trim();
                if (AMPM.equalsIgnoreCase("PM")) {
                    mHour += 12;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        android.app.TimePickerDialog mTimePickerDialog = new android.app.TimePickerDialog(mContext, new android.app.TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                mCalendar = Calendar.getInstance();

                Calendar mPresentCalendar = Calendar.getInstance();
                // Only the hour and minute of this calendar reach the buttons, because the format
                // below drops the date. While no date has been picked, the -1 fields still produce
                // a time under Calendar's default lenient handling.
                mPresentCalendar.set(mPickedYr, mPickedMonth, mPickedDay, hourOfDay, minute);

                mPickedHour = hourOfDay;
                mPickedMinute = minute;

                // Locale.US keeps the marker as "AM" or "PM", which matches the "PM" test when the
                // picker reopens. For example, 15:05 formats as "03:05 PM".
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.US);
                Date resultdate = new Date(mPresentCalendar.getTimeInMillis());
                mSelectedTime = sdf.format(resultdate);
                String timep[] = mSelectedTime.split(" ");
                // The split gives the time in index 0 and the marker in index 1. The buttons
                // update only when both parts exist.
                if (timep != null && timep.length > 1) {
                    if (isSingleTripTimeClick) {
                        btnSingleTripTime.setText(timep[0].toUpperCase());
                        btnSingleTripAMPM.setText(timep[1].toUpperCase());
                    } else if (isRecurringTripTimeClick) {
                        btnRecurringTripTime.setText(timep[0].toUpperCase());
                        btnRecurringTripAMPM.setText(timep[1].toUpperCase());
                    } else if (isReturnTripTimeClick) {
                        btnReturnTripTime.setText(timep[0].toUpperCase());
                        btnReturnTripAMPM.setText(timep[1].toUpperCase());
                    }
                }
            }
        }, mHour, mMinute, false);
        mTimePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mTimePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        mTimePickerDialog.show();
    }

    /**
     * Returns, as a string, the whole days from the later of the start date and today up to the
     * end date, with both inputs in MM/dd/yyyy form. Both ends are rebuilt at midnight after
     * clear(), so the time of day cannot change the count. onNextClick refuses a result of zero or
     * less and a result above 84.
     */
    private String getCountOfDays(String createdDateString, String expireDateString) {


        long daysBetween = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
        Date startDate = null;
        Date endDate = null;
        Date date = null;
        try {
            startDate = sdf.parse(createdDateString);
            endDate = sdf.parse(expireDateString);

            // Formatting and then parsing the current date drops the time of day, which leaves
            // today's midnight for the comparison below.
            String formattedDate = sdf.format(new Date());
            date = sdf.parse(formattedDate);

        } catch (ParseException e) {
            // After a parse failure a date stays null, and the calls below then throw a
            // NullPointerException.
            e.printStackTrace();
        }


        Calendar startCalendar = null;
        // When the start date is today or earlier, counting begins at today, so a past start
        // shortens the span.
        if (startDate.after(date)) {
            startCalendar = Calendar.getInstance();
            startCalendar.setTime(startDate);
        } else {
            startCalendar = Calendar.getInstance();
            startCalendar.setTime(date);
        }

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(endDate);


        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.clear();
        cal1.set(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH));
        cal2.clear();
        cal2.set(endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH));


        // Divides the millisecond gap by one day in float and truncates to int; for example, 14
        // whole days of 86,400,000 ms give 14.
        daysBetween = (int) ((cal2.getTimeInMillis() - cal1.getTimeInMillis()) / (1000F * 60 * 60 * 24));
        return daysBetween + "";
    }


    public static int getFullWeeks(Calendar calendar1, Calendar calendar2) {
        int d1 = calendar1.get(Calendar.DAY_OF_WEEK);
        // Moves the caller's calendar1 forward to the next Monday unless it is already one: Sunday
        // (1) adds 1 day, and Tuesday (3) adds 9 - 3 = 6 days.
        if (d1 == 1)
            calendar1.add(Calendar.DAY_OF_WEEK, 1);
        else if (d1 != 2)
            calendar1.add(Calendar.DAY_OF_WEEK, 9 - d1);
        Date date1 = new Date(calendar1.getTimeInMillis());
        Date date2 = new Date(calendar2.getTimeInMillis());
        int week = 0;
        return week;
    }


    /**
     * Builds seven Y/N flags separated by AppUtils.char14, using Calendar day numbers (Sunday 1 to
     * Saturday 7). The flags run Monday to Friday, then Sunday, then Saturday. The default
     * Monday-to-Friday selection gives Y, Y, Y, Y, Y, N, N with char14 between the flags.
     */
    private String getSelectedWeekDaysPayload(List<Integer> dates) {
        String payload = "";

        if (dates.contains(2)) {
            payload += "Y";
        } else {
            payload += "N";
        }
        payload += AppUtils.char14;

        if (dates.contains(3)) {
            payload += "Y";
        } else {
            payload += "N";
        }
        payload += AppUtils.char14;

        if (dates.contains(4)) {
            payload += "Y";
        } else {
            payload += "N";
        }
        payload += AppUtils.char14;

        if (dates.contains(5)) {
            payload += "Y";
        } else {
            payload += "N";
        }
        payload += AppUtils.char14;

        if (dates.contains(6)) {
            payload += "Y";
        } else {
            payload += "N";
        }
        payload += AppUtils.char14;

        // Sunday comes sixth, before Saturday, not first as in Calendar numbering.
        if (dates.contains(1)) {
            payload += "Y";
        } else {
            payload += "N";
        }
        payload += AppUtils.char14;

        if (dates.contains(7)) {
            payload += "Y";
        } else {
            payload += "N";
        }
        payload += AppUtils.char14;

        // Cuts one character off the end, after a separator was also appended following the
        // seventh flag.
        payload = payload.substring(0, payload.length() - 1);
        return payload;
    }


    /**
     * Sets a single tile source on the map and centres it. With a known position the map centres
     * on it and adds a marker. With both coordinates at zero it centres on a fixed point chosen by
     * the user's ISO country code from preferences. Compass and rotation-gesture overlays go on
     * top in both cases.
     */
    private void initOsmMapView() {
        // osmdroid's XYTileSource takes a label, zoom levels 0 to 20, 256-pixel tiles, the .png
        // extension and the base URL list, here only AppUtils.OPENSTREETMAPURL.
        final org.osmdroid.tileprovider.tilesource.XYTileSource MAPNIK =
                new org.osmdroid.tileprovider.tilesource.XYTileSource("Mapnik",
                        0, 20, 256, ".png", new String[]{AppUtils.OPENSTREETMAPURL});

        OsmMap.setTileSource(MAPNIK);
        OsmMap.setMultiTouchControls(true);
        String  isoCode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE,"");

        // When the home screen or its mNewGPS is null, the coordinates keep their current values,
        // which are zero unless set earlier.
        if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.mNewGPS != null) {
            latitude = HomeScreen.sHomeScreen.mNewGPS.getCurrLat();
            longitude = HomeScreen.sHomeScreen.mNewGPS.getCurrLng();
        }
        zoomLevel=17.0;
        // If exactly one coordinate is zero, neither branch runs: no centre, zoom or marker is set
        // here.
        if(latitude == 0.0 && longitude == 0.0){
            IMapController mapController = OsmMap.getController();
            // The code "IN", in any letter case, gets zoom 8 around its own point. Every other
            // code, including the empty default, gets zoom 12 around a second point.
            if(isoCode.equalsIgnoreCase("IN")){
                mapController.setZoom(8.00);
                GeoPoint startPoint = new GeoPoint(21.15245,79.08056);
                mapController.setCenter(startPoint);
            }else{
                mapController.setZoom(12.00);
                GeoPoint startPoint = new GeoPoint(42.643885,-71.3155549);
                mapController.setCenter(startPoint);
            }


        }else if(latitude != 0.0 && longitude != 0.0){
            IMapController mapController = OsmMap.getController();
            mapController.setZoom(zoomLevel);
            GeoPoint startPoint = new GeoPoint(latitude, longitude);
            mapController.setCenter(startPoint);

            Marker marker = new Marker(OsmMap);
            marker.setPosition(startPoint);
            // Uses the app's own marker drawable instead of osmdroid's default icon.
            marker.setIcon(getResources().getDrawable(R.drawable.new_marker));
            OsmMap.getOverlays().add(marker);
        }

        InternalCompassOrientationProvider icop = new InternalCompassOrientationProvider(this.mContext);
        CompassOverlay goc = new CompassOverlay(mContext, icop, OsmMap);
        goc.enableCompass();
        OsmMap.getOverlays().add(goc);

        RotationGestureOverlay rotationGestureOverlay = new RotationGestureOverlay(this.mContext, OsmMap);
        rotationGestureOverlay.setEnabled(true);
        OsmMap.setMultiTouchControls(true);
        OsmMap.getOverlays().add(rotationGestureOverlay);

        // Redraws at once so the new centre and overlays appear without waiting for a touch.
        OsmMap.invalidate();
    }



    /**
     * Sets the initial selection: single trip and depart-by are styled as chosen, the recurring
     * section is hidden, the AppUtils trip flags are reset and the date and time buttons get
     * default values. It then routes every date and time button to this fragment's onClick and
     * preselects Monday to Friday in the weekday picker.
     */
    private void intiview(View view) {
        // The status bar colour and the page title change only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = mContext.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(mContext, R.color.darkgrey));
            ((BaseActivity) mContext).setPageTitle(getString(R.string.app_name));
        }

        rbRecurring.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
        rbRecurring.setTextColor(getResources().getColor(R.color.semidarkgrey));
        rbSingleTrip.setTextColor(getResources().getColor(R.color.white));
        rbSingleTrip.setBackground(getResources().getDrawable(R.drawable.rounded_blue_checkbox_button));
        llRecurringTripDateTime.setVisibility(View.GONE);
        llSingleTripDateTime.setVisibility(View.VISIBLE);

        rbArriveBy.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
        rbArriveBy.setTextColor(getResources().getColor(R.color.semidarkgrey));
        rbDepartBy.setTextColor(getResources().getColor(R.color.white));
        rbDepartBy.setBackground(getResources().getDrawable(R.drawable.rounded_blue_checkbox_button));
        // The mode flags are static in AppUtils, so they are reset here to keep a value left from
        // an earlier screen out of this one.
        AppUtils.isRecurringTrip = false;
        AppUtils.isRoundTrip = false;
        // Undoes RoundTripClickListener: it clears both mode flags, restyles single trip as
        // selected and hides the return-time row.
        rbSingleTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.isRecurringTrip = false;
                AppUtils.isRoundTrip = false;
                rbSingleTrip.setChecked(true);
                rbRecurring.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
                rbRecurring.setTextColor(getResources().getColor(R.color.semidarkgrey));
                rbSingleTrip.setTextColor(getResources().getColor(R.color.white));
                rbSingleTrip.setBackground(getResources().getDrawable(R.drawable.rounded_blue_checkbox_button));
                llReturnTime.setVisibility(View.GONE);
                llRecurringTripDateTime.setVisibility(View.GONE);
                llSingleTripDateTime.setVisibility(View.VISIBLE);
            }
        });

        // Depart-by is the default, matching the styling above; onNextClick turns this flag into
        // "D".
        AppUtils.isCpTripDepartBy = true;
        DepartByClickListener departBy = new DepartByClickListener();
        ArriveByClickListener arriveBy = new ArriveByClickListener();
        RoundTripClickListener roundTrip = new RoundTripClickListener();
        // All three listeners get this fragment as owner before they are attached, because their
        // onClick methods dereference it.
        departBy.owner = arriveBy.owner = roundTrip.owner = this;
        rbDepartBy.setOnClickListener(departBy);
        rbArriveBy.setOnClickListener(arriveBy);
        // A tap on rbRecurring runs RoundTripClickListener, which sets isRoundTrip and clears
        // isRecurringTrip.
        rbRecurring.setOnClickListener(roundTrip);

        // Index 0 of the split goes to the month button, index 1 to the day and index 2 to the
        // year.
        String dateTimeArr[] = AppUtils.getNextDayDateAndCurrent().split("-");
        btnSingleTripMonth.setText(dateTimeArr[0].toUpperCase());
        btnSingleTripDate.setText(dateTimeArr[1].toUpperCase());
        btnSingleTripYear.setText(dateTimeArr[2].toUpperCase());

        // The current time is split at the space into the clock text and the AM/PM marker.
        String currTimeArr[] = AppUtils.getCurrentTimeInAMPM().split(" ");
        btnSingleTripTime.setText(currTimeArr[0].toUpperCase());
        btnSingleTripAMPM.setText(currTimeArr[1].toUpperCase());

        // The recurring start date defaults to the current date, while the single trip above uses
        // getNextDayDateAndCurrent.
        String recurringStartDateTimeArr[] = AppUtils.getCurrentDate().split("-");
        btnRecurringTripStartDateMonth.setText(recurringStartDateTimeArr[0].toUpperCase());
        btnRecurringTripStartDateDate.setText(recurringStartDateTimeArr[1].toUpperCase());
        btnRecurringTripStartDateYear.setText(recurringStartDateTimeArr[2].toUpperCase());

        // The recurring end date comes from getDefaultRecurringEndDate, split in the same
        // month-day-year order.
        String recurringEndDateTimeArr[] = AppUtils.getDefaultRecurringEndDate().split("-");
        btnRecurringTripEndDateMonth.setText(recurringEndDateTimeArr[0].toUpperCase());
        btnRecurringTripEndDateDate.setText(recurringEndDateTimeArr[1].toUpperCase());
        btnRecurringTripEndDateYear.setText(recurringEndDateTimeArr[2].toUpperCase());

        String recurringCurrTimeArr[] = AppUtils.getCurrentTimeInAMPM().split(" ");
        btnRecurringTripTime.setText(currTimeArr[0].toUpperCase());
        btnRecurringTripAMPM.setText(currTimeArr[1].toUpperCase());


        btnSingleTripMonth.setOnClickListener(this);
        btnSingleTripDate.setOnClickListener(this);
        btnSingleTripYear.setOnClickListener(this);
        btnSingleTripTime.setOnClickListener(this);
        btnSingleTripAMPM.setOnClickListener(this);

        btnRecurringTripStartDateMonth.setOnClickListener(this);
        btnRecurringTripStartDateDate.setOnClickListener(this);
        btnRecurringTripStartDateYear.setOnClickListener(this);
        btnRecurringTripTime.setOnClickListener(this);
        btnRecurringTripAMPM.setOnClickListener(this);
        btnReturnTripTime.setOnClickListener(this);
        btnReturnTripAMPM.setOnClickListener(this);

        btnRecurringTripEndDateMonth.setOnClickListener(this);
        btnRecurringTripEndDateDate.setOnClickListener(this);
        btnRecurringTripEndDateYear.setOnClickListener(this);

        // These are Calendar constants 2 to 6, the same numbers getSelectedWeekDaysPayload tests
        // when building the payload.
        List<Integer> selectedDates = Arrays.asList(
                Calendar.MONDAY,
                Calendar.TUESDAY,
                Calendar.WEDNESDAY,
                Calendar.THURSDAY,
                Calendar.FRIDAY
        );

        materialDayPicker.setSelectedDays(selectedDates);
        // Changes are not tracked here; onNextClick reads getSelectedDays when Next is tapped.
        materialDayPicker.setOnWeekdaysChangeListener(new OnWeekdaysChangeListener() {
            @Override
            public void onChange(View view, int clickedDay, List<Integer> selectedDays) {
            }
        });
    }

    /**
     * Shows the community logo when the isShowCommunitySelection resource is true, and otherwise
     * the user's profile picture cropped round. Each image is decoded from a Base64 string in
     * preferences. A null, empty or undecodable string falls back to a bundled drawable, and the
     * community string also falls back when it equals rc_null in any case.
     */
    private void setUserAndCommunityImage() {
        String imageStr = mPreferencesManager.getStringValue(AppUtils.ImageData, "");

        if (getResources().getBoolean(R.bool.isShowCommunitySelection)) {
            String communityImage = mPreferencesManager.getStringValue(AppUtils.COMMUNITYIMAGEKEY, "");
            // Published to AppUtils.COMMUNITYIMAGE before any check, so even an empty or rc_null
            // value is stored there.
            AppUtils.COMMUNITYIMAGE = communityImage;
            if (communityImage != null && communityImage.compareTo("") != 0
                    && !communityImage.equalsIgnoreCase(AppUtils.rc_null)) {
                Bitmap bmUserImg = AppUtils.decodeBase64(communityImage);
                if (bmUserImg != null) {
                    iv_profilePics.setImageBitmap(bmUserImg);
                    // Returning here stops the default logo below from replacing the decoded
                    // image.
                    return;
                }
            }
            iv_profilePics.setImageResource(R.drawable.img_community_default_logo);
        } else {
            if (imageStr != null && imageStr.compareTo("") != 0) {
                Bitmap bmUserImg = AppUtils.decodeBase64(imageStr);
                if (bmUserImg != null) {
                    iv_profilePics.setImageBitmap(ImageHelper.getRoundedBitmap(bmUserImg));
                    return;
                }
            }
            iv_profilePics.setImageResource(R.drawable.emptyprofilepichdpi);
        }
    }

    /**
     * Shows a dialog, which cannot be dismissed by back or outside touch, giving the support
     * number in bold. Every "+1" is removed and the digits are grouped 3-3-rest, so "1234567890"
     * shows as "123-456-7890". The Call button opens the dialer only when the stored number is at
     * least 10 characters long, and otherwise shows a toast.
     */
    private void showRecurringNotAvailable() {
        String supportNumber = AppUtils.mContactSupportNumber;
        if (supportNumber.contains("+1"))
            supportNumber = supportNumber.replace("+1", "");
        String mNumber = supportNumber.replaceFirst("(\\d{3})(\\d{3})(\\d+)", "$1-$2-$3");

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.app_name)
                .setMessage(Html.fromHtml(getString(R.string.txt_contact_support_1) + " <b>" + mNumber + "</b> " + getString(R.string.txt_contact_support_2)))
                .setCancelable(false)
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                .setPositiveButton(R.string.call,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Checks the raw stored number, so a "+1" prefix counts toward the
                                // 10 characters.
                                if (AppUtils.mContactSupportNumber.length() >= 10) {
                                    String supportNumber = AppUtils.mContactSupportNumber;
                                    // ACTION_DIAL opens the dialer with the number filled in and
                                    // does not place the call itself.
                                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + supportNumber));
                                    startActivity(callIntent);
                                } else {
                                    AppUtils.showToast(getString(R.string.txt_cannot_contact_support), mContext);
                                }
                            }
                        });
        builder.show();
    }

    /**
     * A public variant of DatePickerDialog that seeds the picker from the last picked date instead
     * of the button text. It refuses, with a toast, a day whose Calendar at the picked hour and
     * minute falls before mCalendar. Only the single-trip buttons are updated. mCalendar must
     * already have been set by one of the pickers, because onDateSet compares against it.
     */
    @TargetApi(11)
    public void OpenDatePickerDialog(final Context context) {
        DatePickerDialog mDatePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar mPresentCalendar = Calendar.getInstance();
                // Uses the picked hour and minute, so the same day can pass or fail depending on
                // the time chosen earlier.
                mPresentCalendar.set(year, monthOfYear, dayOfMonth, mPickedHour, mPickedMinute);

                if (mCalendar.after(mPresentCalendar)) {
                    AppUtils.showToast(context.getResources().getString(R.string.traveltimemustinfuture), context);
                } else {
                    mPickedYr = year;
                    mPickedMonth = monthOfYear;
                    mPickedDay = dayOfMonth;

                    if (isSingleTripDateClick) {
                        // Writes the month as a number, not a name; for example, monthOfYear 2
                        // gives "3".
                        btnSingleTripMonth.setText(String.valueOf(monthOfYear + 1));
                        btnSingleTripDate.setText(String.valueOf(dayOfMonth));
                        btnSingleTripYear.setText(String.valueOf(year));
                    } else if (isRecurringTripStartDateClick) {

                    } else if (isRecurringTripEndDateClick) {

                    }
                }
            }
        }, mPickedYr, mPickedMonth, mPickedDay);


        mDatePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isSingleTripDateClick) {

                } else if (isRecurringTripStartDateClick) {

                } else if (isRecurringTripEndDateClick) {

                }
            }
        });
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mDatePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        mDatePickerDialog.show();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mDatePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        } else {

            // The same reflective pre-Honeycomb fallback as in DatePickerDialog, except that
            // failures are printed here.
            try {
                // Disable previous date
                Field field = mDatePickerDialog.getClass().getDeclaredField("mDatePicker");
                field.setAccessible(true);
                DatePicker pickerobj = (DatePicker) field.get(mDatePickerDialog);
                pickerobj.init(mPickedYr, mPickedMonth, mPickedDay, new DatePicker.OnDateChangedListener() {

                    @Override
                    public void onDateChanged(DatePicker picker, int selectedyear, int selectedmonth, int selectedday) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(selectedyear, selectedmonth, selectedday - 1);
                        if (mCalendar.after(calendar)) {
                            picker.init(mPickedYr, mPickedMonth, mPickedDay, this);
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Hides the soft keyboard once the activity exists. getView returns the layout from
     * onCreateView at this point, so the window token is available.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // close keyboard
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * Sets the static flags for the tapped button group and opens the matching picker. Date taps
     * leave the time flags as they were and time taps leave the date flags, because each picker
     * reads only its own kind. A click on any other view opens nothing.
     */
    @Override
    public void onClick(View v) {
        isReturnTripTimeClick = false;
        if (v.equals(btnSingleTripMonth) || v.equals(btnSingleTripDate) || v.equals(btnSingleTripYear)) {
            isSingleTripDateClick = true;
            isRecurringTripStartDateClick = false;
            isRecurringTripEndDateClick = false;
            DatePickerDialog();
        } else if (v.equals(btnRecurringTripStartDateMonth) || v.equals(btnRecurringTripStartDateDate) || v.equals(btnRecurringTripStartDateYear)) {
            isSingleTripDateClick = false;
            isRecurringTripStartDateClick = true;
            isRecurringTripEndDateClick = false;
            DatePickerDialog();
        } else if (v.equals(btnRecurringTripEndDateMonth) || v.equals(btnRecurringTripEndDateDate) || v.equals(btnRecurringTripEndDateYear)) {
            isSingleTripDateClick = false;
            isRecurringTripStartDateClick = false;
            isRecurringTripEndDateClick = true;
            DatePickerDialog();
        } else if (v.equals(btnSingleTripTime) || v.equals(btnSingleTripAMPM)) {
            isSingleTripTimeClick = true;
            isRecurringTripTimeClick = false;
            TimePickerDialog();
        } else if (v.equals(btnRecurringTripTime) || v.equals(btnRecurringTripAMPM)) {
            isSingleTripTimeClick = false;
            isRecurringTripTimeClick = true;
            TimePickerDialog();
        } else if (v.equals(btnReturnTripTime) || v.equals(btnReturnTripAMPM)) {
            isSingleTripTimeClick = false;
            isRecurringTripTimeClick = false;
            isReturnTripTimeClick = true;
            TimePickerDialog();
        }
    }

    /**
     * Removes this screen through the home screen's static instance, which must be non-null when
     * Close is tapped.
     */
    @OnClick(R.id.ivClose)
    public void onCloseBtnClick() {
        HomeScreen.sHomeScreen.removeCurrentFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setdatetime, container, false);
        mContext = getActivity();
        // Must run before intiview, setUserAndCommunityImage and the other setup below, because
        // they use the bound views and mContext assigned just above.
        ButterKnife.bind(this, view);
        mPreferencesManager = PreferencesManager.getInstance(mContext);
        mDataSource = DataSource.getInstance(mContext);
        mLogHelper = LogHelper.getInstance(mContext);
        mWebApiLookup = WebApiLookup.getInstance();
        // Registers this fragment on the WebApiLookup singleton, so request results come back
        // through onRequestFailed and onRequestSuccessful.
        mWebApiLookup.setWebApiCallback(this);

        setRequireActionBar(false);

        // The map is found by id instead of through ButterKnife and must exist before
        // initOsmMapView, onPause and onResume use it.
        OsmMap = (MapView) view.findViewById(R.id.osmMap);

        intiview(view);
        setUserAndCommunityImage();
        initOsmMapView();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Copies the chosen schedule from the button texts into AppUtils static fields, checks it and
     * then loads "selectmobility". In recurring mode it also stores the start date, end date and
     * weekday payload. The end date must then be 1 to 84 days after the later of the start date
     * and today. A pickup time earlier than now on today's date stops navigation with an alert.
     */
    @OnClick(R.id.btnNext)
    public void onNextClick() {
        // "D" means depart-by and "A" means arrive-by.
        AppUtils.aTripTimeType = AppUtils.isCpTripDepartBy ? "D" : "A";
        List<Integer> selectedDates = materialDayPicker.getSelectedDays();
        if (!AppUtils.isRecurringTrip) {
            AppUtils.isRecurringTrip = false;

            AppUtils.aTripPuTime = btnSingleTripTime.getText().toString() + " " + btnSingleTripAMPM.getText().toString();
            String dateString = btnSingleTripDate.getText().toString();
            // A one-character day gets a leading zero, so "7" becomes "07" and the day part always
            // has two digits.
            if (dateString.length() <= 1)
                dateString = "0" + btnSingleTripDate.getText().toString();
            AppUtils.aTripTravelDate = AppUtils.getMonthFromName(btnSingleTripMonth.getText().toString()) + "/" + dateString + "/" + btnSingleTripYear.getText().toString();
            AppUtils.aRecurringTripSelectedDays = "";
            AppUtils.aRecurringTripStartDate = "";
            AppUtils.aRecurringTripEndDate = "";

            if (AppUtils.isRoundTrip) {
            }
        } else if (AppUtils.isRecurringTrip) {
            AppUtils.isRecurringTrip = true;

            AppUtils.aTripPuTime = btnRecurringTripTime.getText().toString() + " " + btnRecurringTripAMPM.getText().toString();
            String dateString = btnRecurringTripStartDateDate.getText().toString();
            // Parses the day as a number, so days 1 to 9 get a leading zero and non-numeric text
            // throws NumberFormatException.
            if (Integer.parseInt(btnRecurringTripStartDateDate.getText().toString()) <= 9)
                dateString = "0" + btnRecurringTripStartDateDate.getText().toString();

            AppUtils.aTripTravelDate = AppUtils.getMonthFromName(btnRecurringTripStartDateMonth.getText().toString()) + "/" + dateString + "/" + btnRecurringTripStartDateYear.getText().toString();

            AppUtils.aRecurringTripSelectedDays = getSelectedWeekDaysPayload(selectedDates);
            AppUtils.aRecurringTripStartDate = AppUtils.getMonthFromName(btnRecurringTripStartDateMonth.getText().toString()) + "/" + dateString + "/" + btnRecurringTripStartDateYear.getText().toString();

            String endDateString = btnRecurringTripEndDateDate.getText().toString();
            if (Integer.parseInt(btnRecurringTripEndDateDate.getText().toString()) <= 9)
                endDateString = "0" + btnRecurringTripEndDateDate.getText().toString();

            AppUtils.aRecurringTripEndDate = AppUtils.getMonthFromName(btnRecurringTripEndDateMonth.getText().toString()) + "/" + endDateString + "/" + btnRecurringTripEndDateYear.getText().toString();
            // For example, a start on the 1st and an end on the 15th of the same future month give
            // 14 days, which passes both checks below.
            double daysBetween = Double.parseDouble( getCountOfDays(AppUtils.aRecurringTripStartDate, AppUtils.aRecurringTripEndDate));

            if(daysBetween <= 0){
                AppUtils.showAlertDialog(mContext, "End date should be greater than to start date.");
                return;
            }else if(daysBetween > 84){
                AppUtils.showAlertDialog(mContext, "Recurring trips can be booked for a maximum 12 weeks.");
                return;
            }


        }
        // Both values are minutes since midnight as AppUtils computes them. They are compared only
        // when the travel date is today.
        int puTime = AppUtils.convertHoursTimeinMinutes(AppUtils.aTripPuTime);
        int crrTime = Integer.parseInt(AppUtils.getCurrentTimeinMinutes());
        // A plain string comparison, so both sides must use the same MM/dd/yyyy form with the same
        // zero padding.
        if (AppUtils.aTripTravelDate.equalsIgnoreCase(AppUtils.getCurrentDateMMDDYYYY())) {

            // For example, a pickup at 10:30 AM (630) with the time now 10:15 (615) gives 15,
            // which is within 20, so the scheduled flag is cleared. A pickup at 10:40 (640) gives
            // 25 and sets the flag.
            int mTotal = puTime - crrTime;
            // A pickup earlier today than the current time shows an alert and does not navigate.
            if (mTotal < 0) {
                AppUtils.showAlertDialog(mContext, getString(R.string.txt_Trip_booking_not_allowed_in_past));
                return;
            } else if (mTotal <= 20) {
                AppUtils.isScheduledLyftTrip = false;
            } else {
                AppUtils.isScheduledLyftTrip = true;
            }
        } else {
            AppUtils.isScheduledLyftTrip = true;
        }

        if (AppUtils.isRecurringTrip) {

        }
        ((BaseActivity) mContext).loadFragment(null, "selectmobility");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarded so osmdroid's MapView pauses together with the fragment, as the library
        // requires.
        OsmMap.onPause();
    }

    /**
     * Every failed request, whatever its command, shows the same connection alert.
     */
    @Override
    public void onRequestFailed(String command, String message) {
        AppUtils.showAlertDialog(mContext, getString(R.string.could_not_connect_to_server));
    }

    @Override
    public void onRequestSuccessful(String command, String response) {
        // Only "2G" is matched, and its case does nothing.
        switch (command) {
            case "2G":
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the MapView together with the fragment, matching the onPause call above.
        OsmMap.onResume();
    }

    @Override
    public void requestData(String command, String jsonString) {
        // Runs the command and JSON string on a Connection_Universal task through
        // AppUtils.executeAsyncTask. The task targets AppUtils.WebURI.wsURI_QTIP, with this
        // fragment as its callback.
        Connection_Universal mConnection = new Connection_Universal(mContext, this, true, AppUtils.WebURI.wsURI_QTIP);
        AppUtils.executeAsyncTask(mConnection, new String[]{command, jsonString});
    }
}
