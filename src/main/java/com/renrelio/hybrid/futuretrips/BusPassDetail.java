/*
 * Shows one bus pass taken from the fragment arguments: onCreateView fills the date,
 * remaining-days, pass-type and label views and then decodes the pass image. For a "Month" pass it
 * works out the last travel date and, depending on whether the pass starts today, ends today,
 * starts later or started earlier, chooses which month name to show and whether to show a day
 * count or start a live countdown. Other pass types show their travel date and count down only
 * when that date is today. The countdown is a Timer that posts updateRemainingTimeRunnable to
 * mHandler every second, and onDestroyView cancels both.
 */
package com.renrelio.hybrid.futuretrips;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.futuretrips.objects.BusPassItem;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment to show bus pass details
 */
public class BusPassDetail extends BaseFragment implements WebApiCallback {
    public static int REQUEST_CODE = 301;
    String separatorChar = AppUtils.char14;
    // business
    private BusPassItem mBusPassItem;
    // declaring views
    @BindView(R.id.tvTravelDate)
    TextView tvTravelDate;
    @BindView(R.id.tvTravelDateBig)
    TextView tvTravelDateBig;
    @BindView(R.id.tvTravelTime)
    TextView tvTravelTime;
    @BindView(R.id.fragment_title)
    TextView tvFragmentTitle;
    @BindView(R.id.fragment_index)
    TextView tvFragmentIndex;
    @BindView(R.id.tvTravelDays)
    TextView tvTravelDays;
    @BindView(R.id.tvPassType)
    TextView tvPassType;
    @BindView(R.id.ivPassImages)
    ImageView ivPassImages;
    @BindView(R.id.llTripData)
    LinearLayout llTripData;
    /**
     * Image strings equal to this value, ignoring case, are treated as having no image.
     */
    private String rcNull = AppUtils.rc_null;
    private WebApiLookup mWebApiLookup;
    private LogHelper mLogHelper;
    private PreferencesManager mPreferencesManager;
    private BaseActivity mActivity;
    /**
     * Set only for month passes, from calculateLastDate; later code splits it on "/" and parses
     * field 0 as the month number.
     */
    private String mLastTravelDate = "";
    /**
     * Text such as "5 Days" that the countdown puts on a line above hh:mm:ss; when empty, only the
     * time is shown.
     */
    private String mRemainingDays = "";


    /**
     * The bundle must hold a BusPassItem under "buspassitem", because onCreateView dereferences
     * mBusPassItem without a null check.
     */
    public static BusPassDetail newInstance(Bundle bundle) {
        BusPassDetail busPassDetail = new BusPassDetail();
        busPassDetail.setArguments(bundle);
        return busPassDetail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_future_bus_pass, null);
        if (getArguments() != null) {
            mBusPassItem = (BusPassItem) getArguments().getSerializable("buspassitem");
        }
        ButterKnife.bind(this, view);
        setRequireActionBar(true);

        mWebApiLookup = WebApiLookup.getInstance();
        // Registers this fragment on the shared WebApiLookup instance as its callback.
        mWebApiLookup.setWebApiCallback(this);
        mActivity = (BaseActivity) getActivity();
        mPreferencesManager = PreferencesManager.getInstance(mActivity);
        mLogHelper = LogHelper.getInstance(mActivity);
        tvFragmentTitle.setText(R.string.buspass_text);
        tvFragmentIndex.setText("2/2");
        tvTravelDate.setText(AppUtils.convertDateToEMMM(mBusPassItem.getTravelDate()));

        // The match is case-insensitive, and a null pass type goes to the non-month branch.
        if (mBusPassItem.getPassType() != null && mBusPassItem.getPassType().equalsIgnoreCase("Month")) {
            mLastTravelDate = AppUtils.calculateLastDate(mBusPassItem.getTravelDate());

            /*If pass date is today then align it with big text view*/
            if (AppUtils.isToday(mBusPassItem.getTravelDate())) {
                // Counts days from today to the last travel date, so 12 gives "12 Days"; a result
                // of zero or less means the pass ends today, and the live countdown is used
                // instead.
                long days = AppUtils.numberOfDayBetweenTwoDates(AppUtils.getCurrentDateMMDDYYYY(), mLastTravelDate);
                if (days > 0) {
                    mRemainingDays = days + " Days";
                    tvTravelTime.setText(mRemainingDays);
                } else {
                    mRemainingDays = "";
                    startUpdateTimer();
                }
                // Field 0 of the MM/DD/YYYY string is the month, so "03" is parsed to 3 before
                // getMonthFullName; a non-numeric field throws NumberFormatException.
                String month = mLastTravelDate.split("/")[0];
                String monthFullName = AppUtils.getMonthFullName(Integer.parseInt(month));
                tvTravelDateBig.setText(monthFullName);
            } else {
                /* Check if last travel date is today*/
                if (AppUtils.isToday(mLastTravelDate)) {
                    mRemainingDays = "";
                    startUpdateTimer();
                    String month = mLastTravelDate.split("/")[0];
                    String monthFullName = AppUtils.getMonthFullName(Integer.parseInt(month));
                    tvTravelDateBig.setText(monthFullName);
                } else if (AppUtils.isTripFutureDated(mBusPassItem.getTravelDate())) {/*If travel date is in future, check if it's falling in the current month or in another month*/
                    String travelDate = mBusPassItem.getTravelDate();
                    String mCurrentDate = AppUtils.getCurrentDateMMDDYYYY();

                    String travelDateMonth = travelDate.split("/")[0];
                    String travelDateMonthFullName = AppUtils.getMonthFullName(Integer.parseInt(travelDateMonth));
                    String todayDateMonth = mCurrentDate.split("/")[0];
                    String todayDateMonthFullName = AppUtils.getMonthFullName(Integer.parseInt(todayDateMonth));
                    /*If travel date and current date both are falling in same month*/
                    if (todayDateMonthFullName.equalsIgnoreCase(travelDateMonthFullName)) {
                        long days = AppUtils.numberOfDayBetweenTwoDates(AppUtils.getCurrentDateMMDDYYYY(), mLastTravelDate);
                        if (days > 0) {
                            if (days == 1) {
                                mRemainingDays = "1 Day";
                            } else {
                                mRemainingDays = days + " Days";
                            }
                            tvTravelTime.setText(mRemainingDays);
                        } else {
                            mRemainingDays = "";
                            startUpdateTimer();
                        }

                        tvTravelDateBig.setText(travelDateMonthFullName);
                    } else {
                        /*Pass date in future and falling in different month*/
                        if (travelDateMonthFullName.length() > 0) {
                            tvTravelTime.setText("");
                            tvTravelDate.setText("");
                            tvTravelDateBig.setText(travelDateMonthFullName);
                        }
                    }
                } else if (AppUtils.isTripPastDatedNew(mBusPassItem.getTravelDate())) {
                    // The pass started earlier, so days are counted to its last date; at zero no
                    // timer is started and the time view is cleared.
                    long days = AppUtils.numberOfDayBetweenTwoDates(AppUtils.getCurrentDateMMDDYYYY(), mLastTravelDate);
                    if (days > 0) {
                        if (days == 1) {
                            mRemainingDays = "1 Day";
                        } else {
                            mRemainingDays = days + " Days";
                        }
                        tvTravelTime.setText(mRemainingDays);
                    } else {
                        mRemainingDays = "";
                        tvTravelTime.setText("");
                    }
                    String month = mLastTravelDate.split("/")[0];
                    String monthFullName = AppUtils.getMonthFullName(Integer.parseInt(month));
                    tvTravelDateBig.setText(monthFullName);
                }
            }
            // Runs after every month branch, so month passes never show the small date text.
            tvTravelDate.setText("");
        } else {
            // Non-month passes show their own travel date in the big view.
            tvTravelDateBig.setText(AppUtils.convertDateToDMMM(mBusPassItem.getTravelDate()));
            if (AppUtils.isToday(mBusPassItem.getTravelDate())) {
                startUpdateTimer();
            } else {
                tvTravelTime.setText("");
            }

        }

        // "Day" in any case gives "F"; every other value, including null, gives "S".
        if (mBusPassItem.getPassType() != null && mBusPassItem.getPassType().equalsIgnoreCase("Day")) {
            tvPassType.setText("F");
        } else {
            tvPassType.setText("S");
        }
        tvTravelDays.setText(mBusPassItem.getCardTypeLabel());
        ViewTreeObserver vto = llTripData.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so it runs once, after the first layout pass
                // has measured llTripData.
                llTripData.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int height = llTripData.getMeasuredHeight();
                if (height > 0) {
                    // Sets the image width to the measured row height, making it square; a height
                    // of zero leaves the layout width unchanged.
                    ivPassImages.getLayoutParams().width = height;
                    ivPassImages.requestLayout();
                }
            }
        });
        String passImages = mBusPassItem.getPassImage();
        // A null, empty or rcNull image leaves the view as the layout defines it; a string that
        // decodes to no bitmap shows the gallery icon instead.
        if (passImages != null && passImages.compareTo("") != 0 && !passImages.equalsIgnoreCase(rcNull)) {
            Bitmap bitmap = AppUtils.decodeBase64(passImages);
            if (bitmap != null)
                ivPassImages.setImageBitmap(bitmap);
            else
                ivPassImages.setImageResource(android.R.drawable.ic_menu_gallery);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops further ticks and drops runnables already posted but not yet run, so no view
        // updates are queued once the fragment's view is gone.
        if (tmr != null) {
            tmr.cancel();
        }
        if (tmrTask != null) {
            tmrTask.cancel();
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(updateRemainingTimeRunnable);
        }
    }

    @Override
    public void onRequestSuccessful(String requestID, String result) {
        super.onRequestSuccessful(requestID, result);
    }

    @Override
    public void requestData(String requestID, String data) {
        super.requestData(requestID, data);
        // Each request gets a new Connection_Universal aimed at the QTIP URI, with this fragment
        // passed as the callback and the request ID and data as arguments.
        new Connection_Universal(mActivity, BusPassDetail.this, true, AppUtils.WebURI.wsURI_QTIP).execute(requestID, data);
    }

    private Timer tmr;
    private TimerTask tmrTask;
    /**
     * Bound to the looper of the thread that constructs the fragment; the timer thread posts
     * through it so the views are updated on that thread.
     */
    private Handler mHandler = new Handler();
    String placeholderText = "";
    /**
     * The first tick comes after one second and then one every second; each call builds a new
     * Timer and task and overwrites these fields.
     */
    private void startUpdateTimer() {
        tmr = new Timer();
        tmrTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.post(updateRemainingTimeRunnable);
            }
        };
        tmr.schedule(tmrTask, 1000, 1000);
    }

    private Runnable updateRemainingTimeRunnable = new Runnable() {
        @Override
        public void run() {
            String currentTime = AppUtils.getCurrentTimeInSecond();
            long EndTimeInSeconds = 86399;//86399 seconds is 23:59:59, the end of the day
            // The current time is parsed as the second of the day; "86000" gives 399 seconds left,
            // shown as 00:06:39.
            long remainingUTCTime = EndTimeInSeconds - Integer.parseInt(currentTime);
            // At or after 23:59:59 the view shows "Expired!!".
            if (remainingUTCTime <= 0) {
                tvTravelTime.setText("Expired!!");
                mHandler.removeCallbacks(updateRemainingTimeRunnable);
            } else {
                int seconds = (int) (remainingUTCTime) % 60;
                int minutes = (int) ((remainingUTCTime / 60) % 60);
                int hours = (int) ((remainingUTCTime / (60 * 60)) % 24);
                // The remaining time is at most 86399 seconds, so for any non-negative current
                // time days is 0 and the time is written on every tick.
                int days = (int) (remainingUTCTime / (24 * 60 * 60));
                if (days <= 0) {
                    // With mRemainingDays "3 Days" and 399 seconds left, the view shows "3 Days"
                    // over "00:06:39".
                    if (mRemainingDays.length() > 0) {
                        tvTravelTime.setText(mRemainingDays + "\n" + String.format(Locale.US, "%02d", hours) + ":" + String.format(Locale.US, "%02d", minutes) + ":" + String.format(Locale.US, "%02d", seconds));
                    } else {
                        tvTravelTime.setText(String.format(Locale.US, "%02d", hours) + ":" + String.format(Locale.US, "%02d", minutes) + ":" + String.format(Locale.US, "%02d", seconds));
                    }
                }
            }
        }
    };
}
