/*
 * Shows one booked trip in a fragment: its date, fare and payment state, driver, notes and an
 * osmdroid map with the driving route from pickup to dropoff, fetched through the GoogleDirection
 * library. onCreateView reads the TripItem, sets the static AppUtils tracking ids, builds the map
 * and then fills the views in findView. findView may send a "15DD" driver-info request; its reply
 * can start GPS polling through Handler-posted runnables that move a vehicle marker and redraw the
 * route from the driver to pickup or dropoff. All server replies come back through
 * onRequestSuccessful, which dispatches on the query code. Late callbacks check isDestroyed, which
 * onPause and the destroy hooks set and onResume clears along with the tracking maps and counters.
 */
package com.renrelio.hybrid.futuretrips;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.transition.Slide;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRatingBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.akexorcist.googledirection.DirectionCallback;
import com.akexorcist.googledirection.GoogleDirection;
import com.akexorcist.googledirection.constant.TransportMode;
import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Leg;
import com.akexorcist.googledirection.model.Route;
import com.akexorcist.googledirection.model.Step;
import com.akexorcist.googledirection.util.DirectionConverter;
import com.braintreepayments.api.PayPal;
import com.braintreepayments.api.dropin.DropInActivity;
import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.dropin.DropInResult;
import com.braintreepayments.api.models.GooglePaymentRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.wallet.TransactionInfo;
import com.google.android.gms.wallet.WalletConstants;
import com.google.gson.Gson;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.SendFeedbackDialog;
import com.renrelio.hybrid.bookride.tasks.GetClientTokenForBrainTree_8CT;
import com.renrelio.hybrid.bookride.tasks.ProcessPayment_8PA;
import com.renrelio.hybrid.bookride.tasks.TransferFunds_8FT;
import com.renrelio.hybrid.bustracking.ProgressDialog;
import com.renrelio.hybrid.drivertracking.GetDriverGpsData_601S;
import com.renrelio.hybrid.drivertracking.GetDriverGps_601SD;
import com.renrelio.hybrid.drivertracking.model.Vehicle;
import com.renrelio.hybrid.drivertracking.response.GpsDataResponse;
import com.renrelio.hybrid.drivertracking.response.VehicleGpsDataResponse;
import com.renrelio.hybrid.futuretrips.objects.TripItem;
import com.renrelio.hybrid.heartbeat.PlaceAddress;
import com.renrelio.hybrid.payment.BraintreeSettings;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.OSMarkerAnimation;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.ScaleBarOverlay;
import org.osmdroid.views.overlay.compass.CompassOverlay;
import org.osmdroid.views.overlay.compass.InternalCompassOrientationProvider;
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay;
import org.osmdroid.views.overlay.infowindow.BasicInfoWindow;

public class FutureTripDetailNew extends BaseFragment implements WebApiCallback {

    /**
     * Static, so it is shared by every instance of this fragment; onDestroy dismisses it only when
     * some code has set it.
     */
    public static ProgressDialog mProgressDialog;
    @BindView(R.id.tvProviderName)
    TextView tvProviderName;
    @BindView(R.id.tvTravelDate)
    TextView tvTravelDate;
    @BindView(R.id.tvFare)
    TextView tvFare;
    @BindView(R.id.tvDriverName)
    TextView tvDriverName;
    @BindView(R.id.btPayNow)
    Button btPayNow;
    /**
     * Not bound by ButterKnife; onCreateView looks it up by id before initOsmMapView, which needs
     * it.
     */
    MapView mapView;
    @BindView(R.id.ll_special_instruction)
    LinearLayout ll_special_instruction;
    @BindView(R.id.btn_Additional_Information_Label)
    Button btnAdditionalInformationLabel;
    @BindView(R.id.tv_Additional_Information_Value)
    TextView tvAdditionalInformationValue;
    @BindView(R.id.ibReCenterMap)
    ImageButton ibReCenterMap;
    @BindView(R.id.rlRating)
    RelativeLayout rlRating;
    @BindView(R.id.ivBookTripOnCall)
    CircularImageView ivBookTripOnCall;
    @BindView(R.id.ratingBar)
    AppCompatRatingBar ratingBar;
    /**
     * trackedDriverId is copied from AppUtils.driverTrackingDriverId at the end of findView, after
     * onCreateView has set that static from the trip.
     */
    String trackedDriverId = "";
    String trackedDriverStatus = "";
    IMapController mapController;
    CompassOverlay compassOverlay;
    /**
     * Both are "lat,lng" strings taken from the trip item; every reader splits them on the comma
     * and parses each half, so a string without a comma or with a non-numeric half gives no usable
     * point.
     */
    String pickupLatLng, dropoffLatLng;
    /**
     * Holds the points of whichever directions reply came last, pickup-to-dropoff or
     * driver-to-target; reCenterMap fits the map to this list.
     */
    ArrayList<GeoPoint> routePoints;
    Marker pickupMarker, dropoffMarker;
    /**
     * pickupRoutePolyline is the pickup-to-dropoff line; currentRoutePolyline is the
     * driver-to-target line, which each new driver route replaces.
     */
    Polyline pickupRoutePolyline, currentRoutePolyline;
    MyInfoWindow infoWindow;
    /**
     * Filled by getLatLongList from the bundled GPS asset; only loaded when the isSimulation
     * resource flag is set.
     */
    ArrayList<LatLng> fileLatLngs = new ArrayList<>();
    /**
     * Joins the fields of several outgoing requests and splits the fields of the 15DD, 6L and 8FT
     * replies.
     */
    String separator = AppUtils.char14;
    private String rcNull = AppUtils.rc_null;
    @BindView(R.id.ibQRCode)
    ImageButton ibQRCode;
    String additionalNotes = "";
    Vehicle vehicle;
    /**
     * Empty until a 15DD reply with at least eight fields arrives; process15DD then replaces them
     * with formatted times.
     */
    String pickupEta = "", dropoffEta = "";
    /**
     * A value of 0 marks "unknown"; initOsmMapView fills both from HomeScreen's GPS helper when it
     * exists.
     */
    double currentLat = 0, currentLng = 0;
    /**
     * Index into simulationPoints for devRunnable; onResume puts it back to 0.
     */
    int simulationIndex = 0;
    List<GeoPoint> simulationPoints;
    /**
     * driverNotFoundCount starts at 1 so that the fourth GPS reply without a vehicle is the one
     * that gives up tracking in processData_601SD.
     */
    int etaCount = 0, driverNotFoundCount = 1;
    /**
     * duration is both the GPS poll interval used by runnable and the length of each marker
     * animation, so when animateMarkerNew sets it to 5000 or 6000 ms the poll interval changes
     * too; driverInfoDuration spaces the 15DD refreshes at 60000 ms.
     */
    private long duration = 5000, driverInfoDuration = 60000;
    private OSMarkerAnimation markerAnimation;
    private WebApiLookup mWebApiLookup;
    private BaseActivity mActivity;
    private int mRating;
    private String mComments;
    /**
     * Set at the end of initOsmMapView; processData_601SD places or moves markers only once it is
     * true.
     */
    public boolean isMapLoaded = false;
    /**
     * Keyed by driver id (the static tracking driver id in live mode, "s9292" in simulation): the
     * marker on the map, its last position, and the adid from the last GPS reply, which the next
     * poll sends back or "0" when none is stored.
     */
    HashMap<String, Marker> driverMarkers = new HashMap<>();
    HashMap<String, LatLng> driverLatLngs = new HashMap<>();
    HashMap<String, String> driverAdIds = new HashMap<>();
    private List<String> mLatLongList1;
    private LogHelper mLogHelper;
    /**
     * The latest poll tasks; each poll replaces them with new instances.
     */
    GetDriverGpsData_601S gpsDataTask = null;
    GetDriverGps_601SD gpsTask = null;
    private Handler etaHandler = new Handler();
    /**
     * Each run bumps etaCount and reposts itself 60000 ms later while the count is at most 2; from
     * etaCount 0 that gives three runs: counts 1 and 2 repost, count 3 stops.
     */
    private Runnable etaRunnable = new Runnable() {
        @Override
        public void run() {
            etaCount = etaCount + 1;
            if (etaCount <= 2) {
                etaHandler.removeCallbacks(etaRunnable);
                etaHandler.postDelayed(etaRunnable, 60000);
            } else {
                etaHandler.removeCallbacks(etaRunnable);
            }
        }
    };
    /**
     * Set true by onPause, onDestroyView and onDestroy and cleared by onResume; async callbacks
     * that would touch the map return early while it is true.
     */
    boolean isDestroyed = false;

    private TripItem mTripItem;
    private PreferencesManager mPreferencesManager;
    /**
     * Request code that onActivityResult uses to recognise the drop-in payment result.
     */
    public static int REQUEST_CODE = 301;
    private Handler devHandler = new Handler();
    /**
     * Simulation loop: every 5000 ms it takes the next simulation point, creates the "s9292"
     * marker on the first one and animates it on later ones.
     */
    private Runnable devRunnable = new Runnable() {
        @Override
        public void run() {
            GeoPoint geoPoint = simulationPoints.get(simulationIndex);
            Double lat = null, lng = null;
            try {
                lat = geoPoint.getLatitude();
                lng = geoPoint.getLongitude();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (lat != null && lng != null) {
                String driverName = "s9292";
                LatLng mNext = new LatLng(lat, lng);
                // The first point only creates the marker and records where it is; there is
                // nothing to animate from yet.
                if (simulationIndex == 0) {
                    mAddMarkerInList(mNext, "s9292");
                    driverLatLngs.put(driverName, mNext);
                } else {
                    Marker marker = driverMarkers.get("s9292");
                    if (marker == null) {
                        mAddMarkerInList(mNext, "s9292");
                    } else {
                        Location location = new Location("gps");
                        location.setLatitude(mNext.latitude);
                        location.setLongitude(mNext.longitude);
                        getBearing(driverLatLngs.get("s9292"), mNext);
                        // animateMarkerNew moves the marker from its current position to this
                        // point over `duration` ms.
                        animateMarkerNew(location, marker);
                        mapController.animateTo(new GeoPoint(mNext.latitude, mNext.longitude));
                        // Storing the new point here makes it the start position for the next
                        // step.
                        if (driverLatLngs.get(driverName) != null)
                            driverLatLngs.remove(driverName);
                        driverLatLngs.put(driverName, mNext);
                    }
                }
                simulationIndex++;
                // 22 is the number of points animateMarkerTest puts in simulationPoints, so the
                // loop stops after the last point and never reads past the list; steps fall 5 s
                // apart, about 110 s in all.
                if (simulationIndex < 22) {
                    devHandler.removeCallbacks(devRunnable);
                    devHandler.postDelayed(devRunnable, 5000);
                } else {
                    devHandler.removeCallbacks(devRunnable);
                }
            }
        }
    };
    /**
     * Moves a marker in a straight line from its current position to destination with a 0-to-1
     * ValueAnimator and a linear interpolator, turning it to face the direction of travel, then
     * asks for a fresh driver route from the end point.
     */
    private void animateMarkerNew(Location destination, Marker marker) {
        if (marker != null) {
            marker.getRotation();
            GeoPoint startPosition = marker.getPosition();
            final LatLng startLatLng = new LatLng(startPosition.getLatitude(), startPosition.getLongitude());
            final LatLng endLatLng = new LatLng(destination.getLatitude(), destination.getLongitude());
            final LatLngInterpolatorNew latLngInterpolator = new LatLngInterpolatorNew.LinearFixed();
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            // When mTempCommunityId equals rc_null the duration comes from the getdatafromqmap
            // resource flag: 5000 ms when set, 6000 ms otherwise; any other community keeps the
            // current value.
            if (AppUtils.mTempCommunityId.equalsIgnoreCase(AppUtils.rc_null)) {
                if (mActivity.getResources().getBoolean(R.bool.getdatafromqmap))
                    duration = 5000;
                else
                    duration = 6000;
            }
            valueAnimator.setDuration(duration); // duration ms
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    try {
                        // The animated fraction runs from 0 to 1; at 0.5 the marker sits at the
                        // midpoint between start and end, as computed by LinearFixed.
                        float v = valueAnimator.getAnimatedFraction();
                        LatLng newPosition = latLngInterpolator.interpolate(v, startLatLng, endLatLng);
                        marker.setPosition(new GeoPoint(newPosition.latitude, newPosition.longitude));
                        // Start and end do not change during the animation, so every frame gets
                        // the same bearing.
                        float rotation = getBearing(startLatLng, endLatLng);
                        marker.setRotation(rotation);
                        // osmdroid does not redraw on its own when a marker's position changes, so
                        // each frame invalidates the map.
                        mapView.invalidate();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
            // mTripPickTime of "0" means no pickup has been reported yet, so the route goes to the
            // pickup point; any other non-empty value routes to dropoff.
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (mTripPickTime != null && mTripPickTime.length() > 0 && mTripPickTime.equalsIgnoreCase("0")) {
                        getDirectionsCurrentLocationToDropOff(endLatLng, pickupLatLng);
                    } else if (mTripPickTime != null && mTripPickTime.length() > 0 && !mTripPickTime.equalsIgnoreCase("0")) {
                        getDirectionsCurrentLocationToDropOff(endLatLng, dropoffLatLng);
                    }
                }
            });
            valueAnimator.start();
        }
    }
    /**
     * Interpolates an angle the short way round. Example: start 350, end 10 gives normalizeEnd
     * -340, (-340+360)%360 = 20, which is at most 180, so it turns +20; at fraction 0.5 the result
     * is (10+350+360)%360 = 0.
     */
    private static float computeRotation(float fraction, float start, float end) {
        float normalizeEnd = end - start; // rotate start to 0
        float normalizedEndAbs = (normalizeEnd + 360) % 360;
        float direction = (normalizedEndAbs > 180) ? -1 : 1; // -1 = anticlockwise, 1 = clockwise
        float rotation;
        if (direction > 0) {
            rotation = normalizedEndAbs;
        } else {
            rotation = normalizedEndAbs - 360;
        }
        float result = fraction * rotation + start;
        return (result + 360) % 360;
    }
    /**
     * The Bundle must carry the TripItem under "tripItem"; onCreateView reads it from there and
     * the rest of the fragment uses it without null checks.
     */
    public static FutureTripDetailNew newInstance(Bundle args) {

        FutureTripDetailNew fragment = new FutureTripDetailNew();

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Fills the trip views from mTripItem, decides how the driver, fare and QR button are shown,
     * wires the call and rating clicks, and may send the first 15DD request through
     * getRLDriverInfo.
     */
    private void findView(View v) {

        // Trip ids containing "R" are treated as recurring: soDetails must look like
        // "start,end|pattern", and the label shows the start and end dates joined by "-".
        if (mTripItem.getTripId().contains("R")) {
            String temp = mTripItem.getSoDetails();
            // split takes a regex, so the bar is escaped to match a literal "|" rather than act as
            // alternation.
            String[] tempTravelDate = temp.split("\\" + "|");
            String soDetails = tempTravelDate[0];
            String patternNumber = tempTravelDate[1];
            String[] splitSoDetail = soDetails.split(",");
            String startDate = splitSoDetail[0];
            String endDate = splitSoDetail[1];
            tvTravelDate.setText(AppUtils.convertDateToDMMM(startDate) + "-" + AppUtils.convertDateToDMMM(endDate));
        } else {
            tvTravelDate.setText(AppUtils.convertDateToEMMM(mTripItem.getTravelDate()));
        }
        tvFare.setText(getString(R.string.trip_fare) + mTripItem.getTripFare());
        tvProviderName.setText(mTripItem.getProviderName());
        // Notes are turned into HTML lines by processAdditionalNotes; mobilities are appended
        // after them under a bold label.
        if (mTripItem.getNotes() != null && mTripItem.getNotes().length() > 0 && !mTripItem.getNotes().equalsIgnoreCase(AppUtils.rc_null)) {
            additionalNotes = processAdditionalNotes(mTripItem.getNotes());
        }
        String mobilities = mTripItem.getMobilities();
        if (mobilities != null && mobilities.length() > 0 && !mobilities.equalsIgnoreCase(AppUtils.rc_null)) {
            additionalNotes = additionalNotes
                    + "\n" + "<b>" + getString(R.string.txt_Mobility) + "</b> " + mobilities;
        }
        String rydelogTripId = mTripItem.getRydelogTripId();
        // Four cases pick the driver label: a real driver id ("..." counts as none) shows the name
        // or the id and asks for driver info; a provider matching either of the two ride-service
        // names shows the driver name or "not assigned"; a trip with a getRydelogTripId value
        // shows "not assigned" and asks for driver info under that id; any other trip only shows
        // "not assigned".
        if (mTripItem.getDriverId() != null && mTripItem.getDriverId().length() > 0 && !mTripItem.getDriverId().equalsIgnoreCase("...")) {
            if (mTripItem.getDriverName() != null && mTripItem.getDriverName().length() > 0 && mTripItem.getDriverId().length() > 0) {
                tvDriverName.setText(mTripItem.getDriverName());
            } else {
                tvDriverName.setText(mTripItem.getDriverId());
            }
            getRLDriverInfo(false);
        } else if (mTripItem.getProviderName() != null && (mTripItem.getProviderName().contains("Lyft") || mTripItem.getProviderName().contains("Uber"))) {
            if (mTripItem.getDriverId() != null && mTripItem.getDriverId().length() > 0 && !mTripItem.getDriverId().equalsIgnoreCase(AppUtils.rc_null)) {
                tvDriverName.setText(mTripItem.getDriverName());
            } else {
                tvDriverName.setText(getString(R.string.driver_not_assign));
            }
            getRLDriverInfo(false);
        } else if (rydelogTripId != null && rydelogTripId.length() > 0 && !rydelogTripId.equalsIgnoreCase(AppUtils.rc_null)) {
            // For a trip that travels today the driver label and rating row are forced visible,
            // since process15DD may fill them in later.
            if (AppUtils.isToday(mTripItem.getTravelDate())) {
                tvDriverName.setText(getString(R.string.driver_not_assign));
                tvDriverName.setVisibility(View.VISIBLE);
                rlRating.setVisibility(View.VISIBLE);
            } else {
                tvDriverName.setText(getString(R.string.driver_not_assign));
            }
            getRLDriverInfo(true);
        } else {
            tvDriverName.setText(getString(R.string.driver_not_assign));
        }
        // "..." is treated as no operator phone; ACTION_DIAL only opens the dialer with the number
        // filled in and does not place the call.
        if (mTripItem.getOperatorPhone() == null || mTripItem.getOperatorPhone().equalsIgnoreCase("...")) {
            ivBookTripOnCall.setVisibility(View.GONE);
        } else {
            ivBookTripOnCall.setVisibility(View.VISIBLE);
        }
        ivBookTripOnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mTripItem.getOperatorPhone()));
                mActivity.startActivity(callIntent);
            }
        });
        // The fare label starts as UNPAID, becomes Pay on Board when payUpFront is "n", and
        // becomes PAID when a positive fare has been collected; the branches below may use or
        // overwrite it.
        String unPaidFareText = getString(R.string.txt_UNPAID);
        if (mTripItem.getPayUpFront().equalsIgnoreCase("n")) {
            unPaidFareText = getString(R.string.txt_Pay_on_Board);
            tvFare.setText(unPaidFareText + "\n" + getString(R.string.trip_fare) + mTripItem.getTripFare());
        }
        // parseDouble throws NumberFormatException on a non-numeric collected fare, and this is
        // not caught. Below, a null collected fare counts as nothing collected.
        if (mTripItem.getCollectedFare() != null && Double.parseDouble(mTripItem.getCollectedFare()) > 0)
            unPaidFareText = getString(R.string.txt_PAID);

        // Pay-up-front trips: an operator id with disposition "t" goes through the online-payment
        // checks; otherwise an estimated-operator id with disposition "t" shows the label chosen
        // above.
        if (mTripItem.getPayUpFront().equalsIgnoreCase("Y")) {
            if (mTripItem.getOperId() != null && !mTripItem.getOperId().equalsIgnoreCase(AppUtils.rc_null) && mTripItem.getDisposition().equalsIgnoreCase("t")) {
                if (mTripItem.getPayUpFront().equalsIgnoreCase("y")) {
                    // Example: online payment "y" and collected fare null or 0 shows Pay Now,
                    // hides the QR button and shows the bare fare.
                    if (mTripItem.getOperOnlinePayment().equalsIgnoreCase("y") && (mTripItem.getCollectedFare() == null || Double.parseDouble(mTripItem.getCollectedFare()) <= 0)) {
                        btPayNow.setVisibility(View.VISIBLE);
                        ibQRCode.setVisibility(View.GONE);
                        tvFare.setText(getString(R.string.trip_fare) + mTripItem.getTripFare());
                    } else if (mTripItem.getOperOnlinePayment().equalsIgnoreCase("y") && Double.parseDouble(mTripItem.getCollectedFare()) > 0) {
                        String paidText = getString(R.string.trip_fare) + mTripItem.getCollectedFare();
                        ibQRCode.setVisibility(View.VISIBLE);
                        tvFare.setText(paidText);
                    } else {
                        // Online payment not "y": providers matching one ride-service name get the
                        // QR button, others get the pay-later label.
                        if (mTripItem.getProviderName().contains("Uber")) {
                            ibQRCode.setVisibility(View.VISIBLE);
                            tvFare.setText("" + "\n" + getString(R.string.trip_fare) + mTripItem.getTripFare());
                        } else {
                            ibQRCode.setVisibility(View.GONE);
                            unPaidFareText = getString(R.string.txt_pay_later);
                            String paidText = unPaidFareText + "\n" + getString(R.string.trip_fare) + mTripItem.getTripFare();
                            tvFare.setText(paidText);
                        }
                    }
                }
            } else if (mTripItem.getEstOperId() != null && !mTripItem.getEstOperId().equalsIgnoreCase(AppUtils.rc_null) && mTripItem.getDisposition().equalsIgnoreCase("t")) {
                ibQRCode.setVisibility(View.GONE);
                String paidText = unPaidFareText + "\n" + getString(R.string.trip_fare) + mTripItem.getTripFare();
                tvFare.setText(paidText);
            }
        }
        // These two overrides run after all fare branches, so a recurring trip never shows the QR
        // button and a cancelled trip ("C") always ends with the cancelled label, whatever was set
        // before.
        if (mTripItem.getTripId().contains("R")) {
            ibQRCode.setVisibility(View.GONE);
        }
        //If trip cancelled
        if (mTripItem.getDisposition().equalsIgnoreCase("C")) {
            ibQRCode.setVisibility(View.GONE);
            String cancelledText = getString(R.string.txt_cancelado);
            tvFare.setText(cancelledText + "\n" + getString(R.string.trip_fare) + mTripItem.getTripFare());
        }
        // The rating must be an integer string; a value such as "4.5" throws, is caught, and the
        // bar keeps its previous rating.
        try {
            if (mTripItem.getRating() != null)
                ratingBar.setRating(Integer.parseInt(mTripItem.getRating()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Builds "tripId, rating, feedback" joined with char14 for the feedback dialog. Example:
        // notes "Notes: x<br>Consumer Feedback: good" give feedback " good"; with several lines
        // but none containing "Consumer Feedback", or with the placeholder "Consumer Feedback:
        // ...", feedback becomes "...".
        rlRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String feedback = "", ratingNotes = "";
                String notes = mTripItem.getNotes();
                if (notes != null && notes.split("<br>").length > 1) {
                    String[] notesArray = notes.split("<br>");
                    notes = "";
                    for (int i = 0; i < notesArray.length; i++) {
                        if (notesArray[i].contains("Consumer Feedback")) {
                            notes = notesArray[i];
                        }
                    }
                }
                if (notes != null && notes.length() > 0 && !notes.equalsIgnoreCase("Consumer Feedback: ...")) {
                    feedback = notes.replace("Consumer Feedback:", "");
                } else {
                    feedback = "...";
                }
                ratingNotes = mTripItem.getTripId() + AppUtils.char14
                        + mTripItem.getRating() + AppUtils.char14
                        + feedback;
                // Alert to submit the Review.
                new SendFeedbackDialog(mActivity).getDialog(ratingNotes);
            }
        });
        tvAdditionalInformationValue.setText(additionalNotes);
        // An empty notes string falls back to the "no special instructions" text.
        if (additionalNotes.length() > 0) {
            tvAdditionalInformationValue.setText(additionalNotes);
        } else {
            tvAdditionalInformationValue.setText(getString(R.string.txt_No_Special_Instructions));
        }
        // The callback is registered again here; onCreateView has already pointed WebApiLookup at
        // this fragment.
        mWebApiLookup = WebApiLookup.getInstance();
        mWebApiLookup.setWebApiCallback(this);
        mLatLongList1 = new ArrayList<>();

        // Only in simulation builds is the bundled GPS file loaded, into mLatLongList1 and
        // fileLatLngs.
        if (this.getResources().getBoolean(R.bool.isSimulation)) {
            getLatLongList();
        }

        mActivity.setPageTitle("Driver Tracking");
        mActivity.mSearchView.setVisibility(View.GONE);
        trackedDriverId = AppUtils.driverTrackingDriverId;
        trackedDriverStatus = "N/A";
    }

    /**
     * Returns a compass bearing in degrees, clockwise from north, treating latitude and longitude
     * as flat x/y. Examples from (0,0): to (1,1) NE gives atan(1)=45; to (-1,1) SE gives
     * 90-45+90=135; to (-1,-1) SW gives 180+45=225; to (1,-1) NW gives 90-45+270=315.
     */
    private float getBearing(LatLng begin, LatLng end) {
        double lon = (begin.longitude - end.longitude);
        double lat = (begin.latitude - end.latitude);

        double absLat = Math.abs(lat);
        double absLng = Math.abs(lon);

        float angle = -1f;

        if (begin.latitude < end.latitude && begin.longitude < end.longitude) {// NE
            double degree = Math.atan(absLng / absLat);
            angle = (float) Math.toDegrees(degree);
        } else if (begin.latitude >= end.latitude && begin.longitude < end.longitude) {// SE
            double degree = Math.atan(absLng / absLat);
            angle = (float) Math.toDegrees(degree);
            angle = (float) (90 - angle + 90);
        } else if (begin.latitude >= end.latitude && begin.longitude >= end.longitude) {// SW
            double degree = Math.atan(absLng / absLat);
            angle = (float) Math.toDegrees(degree);
            angle = (float) (180 + angle);
        } else if (begin.latitude < end.latitude && begin.longitude >= end.longitude) {// NW
            double degree = Math.atan(absLng / absLat);
            angle = (float) Math.toDegrees(degree);
            angle = (float) (90 - angle + 270);
        }

        return angle;
    }

    /**
     * Reads the trip, binds the views, sets the static tracking ids, then builds the map and fills
     * the views; pickup and dropoff must be set before initOsmMapView because it draws the route
     * from them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_futuredetails_new, null);

        if (getArguments() != null) {
            // The trip travels as a Serializable under "tripItem", matching newInstance and
            // onSelectPaymnets.
            mTripItem = (TripItem) getArguments().getSerializable("tripItem");
        }
        ButterKnife.bind(this, v);
        setRequireActionBar(true);

        mWebApiLookup = WebApiLookup.getInstance();
        mWebApiLookup.setWebApiCallback(this);
        mActivity = (BaseActivity) getActivity();
        mPreferencesManager = PreferencesManager.getInstance(mActivity);
        mLogHelper = LogHelper.getInstance(mActivity);

        mapView = (MapView) v.findViewById(R.id.osmMap);
        // A trip with a getRydelogTripId value uses getEstOperId as the tracking service id;
        // otherwise the service id is rc_null, which later selects the 601SD poll instead of 601S.
        if (mTripItem.getRydelogTripId() != null && mTripItem.getRydelogTripId().length() > 0 && !mTripItem.getRydelogTripId().equalsIgnoreCase(AppUtils.rc_null)) {
            AppUtils.driverTrackingSupplirId = mTripItem.getDriverSupplierId();
            AppUtils.driverTrackingDriverId = mTripItem.getDriverId();
            AppUtils.driverTrackingServiceId = mTripItem.getEstOperId();
            // isRydeLogTrip makes process15DD copy driver name and id from the reply and makes
            // DriverInfoRunnable fetch by that id.
            isRydeLogTrip = true;
        } else {
            AppUtils.driverTrackingSupplirId = mTripItem.getDriverSupplierId();
            AppUtils.driverTrackingDriverId = mTripItem.getDriverId();
            AppUtils.driverTrackingServiceId = AppUtils.rc_null;
        }

        if (getArguments() != null) {
            pickupLatLng = mTripItem.getPuLatLng();
            dropoffLatLng = mTripItem.getDoLatLng();
        }
        initOsmMapView();
        findView(v);

        return v;
    }

    /**
     * Sets up the osmdroid map: a "Mapnik" XYTileSource with zoom 0 to 20, 256-pixel PNG tiles
     * from AppUtils.OPENSTREETMAPURL, zoom and multi-touch controls, compass and rotation
     * overlays, an initial center, and then the pickup-to-dropoff route.
     */
    private void initOsmMapView() {
        mActivity.getResources().getDisplayMetrics();
        XYTileSource tileSource = new XYTileSource("Mapnik", 0, 20, 256, ".png",
                new String[]{AppUtils.OPENSTREETMAPURL});

        mapView.setTileSource(tileSource);

        mapView.setBuiltInZoomControls(true);
        mapView.setMultiTouchControls(true);

        String isoCode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");
        // Reads a static HomeScreen instance. If HomeScreen or its GPS helper has not been
        // created, the stored position is kept.
        if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.mNewGPS != null) {
            // The last known device position, if HomeScreen's GPS helper has one, picks the
            // starting view.
            currentLat = HomeScreen.sHomeScreen.mNewGPS.getCurrLat();
            currentLng = HomeScreen.sHomeScreen.mNewGPS.getCurrLng();
        }
        compassOverlay = new CompassOverlay(mActivity, new InternalCompassOrientationProvider(mActivity), mapView);
        compassOverlay.enableCompass();
        RotationGestureOverlay mRotationGestureOverlay = new RotationGestureOverlay(mapView);
        mRotationGestureOverlay.setEnabled(true);
        mapView.setMultiTouchControls(true);
        mapView.getOverlays().add(mRotationGestureOverlay);
        mapController = mapView.getController();
        // With both coordinates 0 the view falls back to fixed coordinates picked by the user's
        // ISO code: zoom 8 for "IN", zoom 12 otherwise. With both non-zero it centers on the
        // device at zoom 12; when only one is 0 neither branch sets a center.
        if (currentLat == 0 && currentLng == 0) {
            if (isoCode.equalsIgnoreCase("IN")) {
                mapController.setZoom(8.0);
                GeoPoint startPoint = new GeoPoint(21.15245, 79.08056);
                mapController.setCenter(startPoint);
            } else {
                mapController.setZoom(12.0);
                GeoPoint startPoint = new GeoPoint(42.643885, -71.3155549);
                mapController.setCenter(startPoint);
            }
        } else {
            if (currentLat != 0 && currentLng != 0) {
                mapController.setZoom(12.0);
                GeoPoint startPoint = new GeoPoint(currentLat, currentLng);
                mapController.setCenter(startPoint);
            }
        }

        // The route arrives asynchronously, so its overlay and the zoom-to-fit happen later than
        // this call; isMapLoaded is already true by then.
        drawDirectionsFromPickupToDropUp();
        mapView.invalidate();
        isMapLoaded = true;
    }

    /**
     * Parses both "lat,lng" strings and asks for the pickup-to-dropoff route, or, in simulation
     * builds, runs the fixed test path instead. A parse failure, or a string with no comma (caught
     * by the general catch), leaves a null and nothing is drawn.
     */
    public void drawDirectionsFromPickupToDropUp() {
        if (pickupLatLng != null && pickupLatLng.length() > 0 && dropoffLatLng != null && dropoffLatLng.length() > 0) {
            String[] splitPickup = pickupLatLng.trim().split(",");
            String[] splitDropOff = dropoffLatLng.trim().split(",");
            Double sourceLat = null, sourceLng = null, destLat = null, destLng = null;
            try {
                sourceLat = Double.parseDouble(splitPickup[0].trim());
                sourceLng = Double.parseDouble(splitPickup[1].trim());
                destLat = Double.parseDouble(splitDropOff[0].trim());
                destLng = Double.parseDouble(splitDropOff[1].trim());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (sourceLat != null && sourceLng != null && destLat != null && destLng != null) {
                LatLng sourceLatLng = new LatLng(sourceLat, sourceLng);
                LatLng desLatLng = new LatLng(destLat, destLng);
                if (getResources().getBoolean(R.bool.isSimulation)) {
                    animateMarkerTest();
                } else {
                    getDirectionsFromPickupToDropUp(sourceLatLng, desLatLng);
                }
            }
        }
    }

    /**
     * Simulation: builds 22 fixed points, removes any pickup route, draws a route between the
     * first and last point and starts devRunnable 5000 ms later.
     */
    public void animateMarkerTest() {
        simulationPoints = new ArrayList<>();
        simulationPoints.add(new GeoPoint(42.9207478, -72.2918395));
        simulationPoints.add(new GeoPoint(42.9216749, -72.2912276));
        simulationPoints.add(new GeoPoint(42.9221305, -72.2908841));
        simulationPoints.add(new GeoPoint(42.9223977, -72.289961));
        simulationPoints.add(new GeoPoint(42.9223128, -72.2887221));
        simulationPoints.add(new GeoPoint(42.9222735, -72.2880458));
        simulationPoints.add(new GeoPoint(42.9222562, -72.2872928));
        simulationPoints.add(new GeoPoint(42.9221937, -72.2863608));
        simulationPoints.add(new GeoPoint(42.922143, -72.2855905));
        simulationPoints.add(new GeoPoint(42.9220806, -72.2844513));
        simulationPoints.add(new GeoPoint(42.922007, -72.2832236));
        simulationPoints.add(new GeoPoint(42.9218822, -72.2816251));
        simulationPoints.add(new GeoPoint(42.9216451, -72.2781164));
        simulationPoints.add(new GeoPoint(42.9215359, -72.2766633));
        simulationPoints.add(new GeoPoint(42.9215359, -72.2766633));
        simulationPoints.add(new GeoPoint(42.9214606, -72.2760537));
        simulationPoints.add(new GeoPoint(42.9215465, -72.2759386));
        simulationPoints.add(new GeoPoint(42.9218378, -72.2760683));
        simulationPoints.add(new GeoPoint(42.9221846, -72.2762388));
        simulationPoints.add(new GeoPoint(42.9225793, -72.2764818));
        simulationPoints.add(new GeoPoint(42.9229903, -72.2766484));
        simulationPoints.add(new GeoPoint(42.923281, -72.2767665));
        mapView.getOverlayManager().remove(pickupRoutePolyline);
        mapView.invalidate();
        // These two coordinates are the first and last entries of simulationPoints, so the drawn
        // route matches the simulated path.
        getDirectionsFromPickupToDropUp(new LatLng(42.9207478, -72.2918395), new LatLng(42.923281, -72.2767665));

        //For Simulation
        devHandler.removeCallbacks(devRunnable);
        devHandler.postDelayed(devRunnable, 5000);
    }

    /**
     * Requests a driving route from the driver's position to destLocation, a "lat,lng" string that
     * is either pickup or dropoff, and draws it as the current route. Nothing happens when the
     * fragment is marked destroyed, the destination does not parse or MAPS_KEY is empty; a failed
     * request is ignored.
     */
    public void getDirectionsCurrentLocationToDropOff(final LatLng source, String destLocation) {
        if (isDestroyed) return;
        String[] splitDropOff = destLocation.trim().split(",");
        Double destLat = null, destLng = null;
        try {
            destLat = Double.parseDouble(splitDropOff[0].trim());
            destLng = Double.parseDouble(splitDropOff[1].trim());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Simulation builds always route to the last simulation point, whatever destination was
        // passed.
        if (this.getResources().getBoolean(R.bool.isSimulation)) {
            //Simulation entry
            destLat = 42.923281;
            destLng = -72.2767665;
        }

        if (destLat != null && destLng != null) {
            LatLng destinationLatLng = new LatLng(destLat, destLng);

            if (AppUtils.MAPS_KEY != null && AppUtils.MAPS_KEY.length() > 0) {
                GoogleDirection.withServerKey(AppUtils.MAPS_KEY)
                        .from(source)
                        .to(destinationLatLng)
                        .transportMode(TransportMode.DRIVING)
                        .execute(new DirectionCallback() {
                            @Override
                            public void onDirectionSuccess(Direction direction, String rawBody) {

                                if (direction.isOK()) {
                                    // Only the first route and its first leg are used; with no
                                    // waypoints the request has a single leg.
                                    Route route = direction.getRouteList().get(0);
                                    Leg leg = route.getLegList().get(0);
                                    List<Step> stepList = leg.getStepList();
                                    DirectionConverter.createTransitPolyline(mActivity, stepList, 5, Color.BLUE, 3, Color.BLUE);
                                    routePoints = new ArrayList<>();
                                    if (stepList != null && stepList.size() > 0) {
                                        // Each step adds its start, its polyline points and its
                                        // end. Example: start S, polyline [S,P,E], end E adds
                                        // S,S,P,E,E; the repeated points only add zero-length
                                        // segments.
                                        for (Step step : stepList) {
                                            routePoints.add(new GeoPoint(step.getStartLocation().getCoordination().latitude,
                                                    step.getStartLocation().getCoordination().longitude));
                                            if (step.getPolyline() != null) {
                                                List<LatLng> latLngs = step.getPolyline().getPointList();
                                                if (latLngs != null && latLngs.size() > 0) {
                                                    for (LatLng latLng : latLngs) {
                                                        routePoints.add(new GeoPoint(latLng.latitude, latLng.longitude));
                                                    }
                                                }
                                            }
                                            routePoints.add(new GeoPoint(step.getEndLocation().getCoordination().latitude,
                                                    step.getEndLocation().getCoordination().longitude));
                                        }
                                    }

                                    // Once a pickup time is known the pickup-to-dropoff line is
                                    // removed, leaving only the driver's route on the map.
                                    if (mTripPickTime != null && mTripPickTime.length() > 0 && !mTripPickTime.equalsIgnoreCase("0")) {
                                        mapView.getOverlayManager().remove(pickupRoutePolyline);
                                    }
                                    // The old driver route is removed before the new one is added,
                                    // so at most one current-route line stays on the map.
                                    mapView.getOverlayManager().remove(currentRoutePolyline);
                                    Polyline polyline = new Polyline();
                                    polyline.setPoints(routePoints);
                                    polyline.setColor(Color.BLUE);
                                    mapView.getOverlayManager().add(polyline);
                                    currentRoutePolyline = polyline;
                                    mapView.invalidate();
                                }
                            }

                            @Override
                            public void onDirectionFailure(Throwable t) {
                            }
                        });
            }
        }
    }

    /**
     * Requests the pickup-to-dropoff driving route; on success it fits the map to the route with a
     * 150-pixel border, draws the line, adds pickup and dropoff markers and turns the map toward
     * the trip's direction. Missing MAPS_KEY or a failed request leaves the map as it is.
     */
    public void getDirectionsFromPickupToDropUp(final LatLng source, final LatLng destination) {

        if (AppUtils.MAPS_KEY != null && AppUtils.MAPS_KEY.length() > 0) {
            GoogleDirection.withServerKey(AppUtils.MAPS_KEY)
                    .from(source)
                    .to(destination)
                    .transportMode(TransportMode.DRIVING)
                    .execute(new DirectionCallback() {
                        @Override
                        public void onDirectionSuccess(Direction direction, String rawBody) {

                            if (direction.isOK()) {
                                List<Route> routeList = direction.getRouteList();
                                Route route = routeList.get(0);
                                Leg leg = route.getLegList().get(0);
                                List<Step> stepList = leg.getStepList();
                                DirectionConverter.createTransitPolyline(mActivity, stepList, 5, Color.BLUE, 3, Color.BLUE);
                                routePoints = new ArrayList<>();
                                if (stepList != null && stepList.size() > 0) {
                                    for (Step step : stepList) {
                                        routePoints.add(new GeoPoint(step.getStartLocation().getCoordination().latitude,
                                                step.getStartLocation().getCoordination().longitude));
                                        if (step.getPolyline() != null) {
                                            List<LatLng> latLngs = step.getPolyline().getPointList();
                                            if (latLngs != null && latLngs.size() > 0) {
                                                for (LatLng latLng : latLngs) {
                                                    routePoints.add(new GeoPoint(latLng.latitude, latLng.longitude));
                                                }
                                            }
                                        }
                                        routePoints.add(new GeoPoint(step.getEndLocation().getCoordination().latitude,
                                                step.getEndLocation().getCoordination().longitude));
                                    }
                                }
                                // The check comes after building the points and before any map
                                // call, so a reply that arrives after onPause or destroy changes
                                // nothing on screen.
                                if (isDestroyed) return;
                                BoundingBox bb = BoundingBox.fromGeoPoints(routePoints);
                                mapView.zoomToBoundingBox(bb, false, 150);
                                mapController.setCenter(bb.getCenterWithDateLine());

                                Polyline polyline = new Polyline(mapView);
                                polyline.setPoints(routePoints);
                                polyline.setColor(Color.BLUE);
                                polyline.getPaint().setStrokeCap(Paint.Cap.ROUND);
                                mapView.getOverlayManager().add(polyline);
                                pickupRoutePolyline = polyline;

                                pickupMarker = new Marker(mapView);
                                GeoPoint startPoint = new GeoPoint(source.latitude, source.longitude);
                                pickupMarker.setPosition(startPoint);
                                pickupMarker.setIcon(getResources().getDrawable(R.drawable.map_pickup_marker));
                                pickupMarker.setTitle("Pickup");
                                pickupMarker.setSnippet(mTripItem.getPuAddress());
                                pickupMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER);
                                // ETAs show only if a 15DD reply has already set them; otherwise
                                // process15DD adds them to these markers when it arrives.
                                if (pickupEta.length() > 0 & !pickupEta.equalsIgnoreCase("0") && !pickupEta.equalsIgnoreCase(AppUtils.rc_null)) {
                                    pickupMarker.setSubDescription("Pickup ETA: " + pickupEta);
                                }
                                mapView.getOverlays().add(pickupMarker);

                                dropoffMarker = new Marker(mapView);
                                GeoPoint endPoint = new GeoPoint(destination.latitude, destination.longitude);
                                dropoffMarker.setPosition(endPoint);
                                dropoffMarker.setIcon(getResources().getDrawable(R.drawable.map_destination));
                                dropoffMarker.setTitle("Dropoff");
                                // The dropoff icon is anchored at its top centre, while the pickup
                                // icon is centred on its point.
                                dropoffMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_TOP);
                                dropoffMarker.setSnippet(mTripItem.getDoAddress());
                                if (dropoffEta.length() > 0 & !dropoffEta.equalsIgnoreCase("0") && !dropoffEta.equalsIgnoreCase(AppUtils.rc_null)) {
                                    dropoffMarker.setSubDescription("Dropoff ETA: " + dropoffEta);
                                }
                                mapView.getOverlays().add(dropoffMarker);

                                // The map turns so the trip points up: rotation = 360 - bearing,
                                // wrapped into 0..360 and rounded down to a multiple of 5.
                                // Example: bearing 47 gives 313, then (int)(313/5)*5 = 310.
                                float rotation = 360 - getBearing(source, destination);
                                rotation = rotation < 0 ? rotation + 360 : rotation;
                                rotation = rotation > 360 ? rotation - 360 : rotation;
                                rotation = (int) (rotation / 5) * 5;
                                mapView.setMapOrientation(rotation);

                                mapView.invalidate();
                            }
                        }

                        @Override
                        public void onDirectionFailure(Throwable t) {

                        }
                    });
        }
    }

    /**
     * Reads the bundled "CharlestownGPS.dat" asset line by line; every raw line goes into
     * mLatLongList1 and each line that parses as "lat,lng" also goes into fileLatLngs. An
     * IOException is logged and the lists keep what was read so far.
     */
    public void getLatLongList() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(mActivity.getAssets()
                            .open("CharlestownGPS.dat"), "UTF-8"));
            String info;
            while ((info = reader.readLine()) != null) {
                mLatLongList1.add(info);
                String[] splitLatLngs = info.split(",");
                Double lat = null, lng = null;
                try {
                    lat = Double.parseDouble(splitLatLngs[0].trim());
                    lng = Double.parseDouble(splitLatLngs[1].trim());
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
                if (lat != null && lng != null) {
                    LatLng fileLatlng = new LatLng(lat, lng);
                    fileLatLngs.add(fileLatlng);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The reader is closed in finally, so it is released whether the loop ends normally or
            // on an IOException.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /********************************* Start Driver Tracking */
    private String mTripPickTime = "0";
    private String mTripDropTime = "0";
    private boolean isRydeLogTrip = false;

    /**
     * Simulation marker: creates a flat vehicle marker titled with the driver name, centres the
     * camera on it at zoom 17 and stores it under that name.
     */
    public void mAddMarkerInList(LatLng mNext, String driverName) {
        if (isDestroyed) return;

        Marker marker = null;
        GeoPoint startPoint = new GeoPoint(mNext.latitude, mNext.longitude);
        marker = new Marker(mapView);
        marker.setPosition(startPoint);
        marker.setIcon(getResources().getDrawable(R.drawable.marker_vehicle));
        marker.setTitle(driverName);
        // Anchor (0.5, 0) puts the icon's top centre on the point; setFlat makes it turn with the
        // map.
        marker.setAnchor(0.5f, 0);
        marker.setFlat(true);
        mapView.getOverlays().add(marker);
        mapController.animateTo(new GeoPoint(mNext.latitude, mNext.longitude));
        mapController.setZoom(17.0);
        driverMarkers.put(driverName, marker);
    }

    /**
     * Live tracking: replaces any marker stored for this driver with a new flat vehicle marker
     * turned to the reported heading, asks for the route to pickup or dropoff, zooms to 17 and
     * starts a reverse-geocode task that fills the marker's title, address and time.
     */
    public void mAddMarkerInListNew(LatLng mNext, String driverName, float heading, String aTime) {
        Marker marker = null;
        if (driverMarkers != null && driverMarkers.size() > 0 && driverMarkers.get(driverName) != null) {
            Marker removableMarker = driverMarkers.get(driverName);
            mapView.getOverlayManager().remove(removableMarker);
            driverMarkers.remove(driverName);
        }

        GeoPoint startPoint = new GeoPoint(mNext.latitude, mNext.longitude);
        marker = new Marker(mapView);
        marker.setPosition(startPoint);
        marker.setIcon(getResources().getDrawable(R.drawable.marker_vehicle));
        marker.setAnchor(0.5f, 0);
        marker.setRotation(heading);
        marker.setFlat(true);
        // The infoWindow field always points to the newest window; SetCurrentAddressOnMarkerNew
        // writes its text there.
        infoWindow = new MyInfoWindow(R.layout.layout_infowindow, mapView);
        marker.setInfoWindow(infoWindow);
        mapView.getOverlays().add(marker);

        if (mTripPickTime != null && mTripPickTime.length() > 0 && mTripPickTime.equalsIgnoreCase("0")) {
            getDirectionsCurrentLocationToDropOff(mNext, pickupLatLng);
        } else if (mTripPickTime != null && mTripPickTime.length() > 0 && !mTripPickTime.equalsIgnoreCase("0")) {
            getDirectionsCurrentLocationToDropOff(mNext, dropoffLatLng);
        }
        mapController.animateTo(new GeoPoint(mNext.latitude, mNext.longitude));
        mapController.setZoom(17.0);
        driverMarkers.put(driverName, marker);

        AppUtils.executeAsyncTask(new SetCurrentAddressOnMarkerNew(),
                new String[]{String.valueOf(mNext.latitude), String.valueOf(mNext.longitude), driverName, aTime});

        // Each call adds a scale bar overlay.
        ScaleBarOverlay mScaleBarOverlay = new ScaleBarOverlay(mapView);
        mapView.getOverlays().add(mScaleBarOverlay);
    }

    /**
     * GPS poll: sends the driver's stored adid ("0" when none) with the supplier id, driver id and
     * today's date, then reposts itself after `duration` ms. A service id of rc_null sends 601SD
     * joined with char14 and a lower-cased supplier id; otherwise it sends 601S with the service
     * id, joined with separator.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            String driverId = driverAdIds.get(AppUtils.driverTrackingDriverId);
            if (driverId == null) {
                driverId = "0";
            }
            if (AppUtils.driverTrackingServiceId.equalsIgnoreCase(AppUtils.rc_null)) {
                String driver = AppUtils.driverTrackingSupplirId.toLowerCase() + AppUtils.char14
                        + AppUtils.driverTrackingDriverId.toLowerCase() + AppUtils.char14 + driverId + AppUtils.char14
                        + AppUtils.today();
                driver = driver.trim();
                gpsTask = new GetDriverGps_601SD(mActivity);
                gpsTask.requestData(driver);
            } else {
                String driver = AppUtils.driverTrackingSupplirId
                        + separator + AppUtils.driverTrackingServiceId + separator
                        + AppUtils.driverTrackingDriverId.toLowerCase() + separator + driverId + separator
                        + AppUtils.today();
                driver = driver.trim();
                gpsDataTask = new GetDriverGpsData_601S(mActivity);
                gpsDataTask.requestData(driver, false);
            }
            // Removing before posting keeps at most one pending copy of the poll, even when
            // getVehicleGps restarts it.
            handler.removeCallbacks(runnable);//stop runnable
            handler.postDelayed(runnable, duration);//start with delay
        }
    };
    public Handler handler = new Handler();
    /**
     * Refreshes driver info every driverInfoDuration ms; each 15DD reply may start, keep or stop
     * GPS tracking.
     */
    public Runnable DriverInfoRunnable = new Runnable() {
        @Override
        public void run() {
            getRLDriverInfo(isRydeLogTrip);
            DriverInfoHandler.removeCallbacks(DriverInfoRunnable);
            DriverInfoHandler.postDelayed(DriverInfoRunnable, driverInfoDuration);
        }
    };
    public Handler DriverInfoHandler = new Handler();

    /**
     * Sends the first GPS poll from a background thread with adid "0", then schedules runnable on
     * handler for the repeats. It sends nothing in simulation builds or when the tracking driver
     * id is null, empty or rc_null.
     */
    private void getVehicleGps() {
        Thread t = new Thread() {
            @Override
            public void run() {
                if (getResources().getBoolean(R.bool.isSimulation)) {
                    return;
                }
                String driverId = AppUtils.driverTrackingDriverId;
                if (driverId == null || driverId.length() <= 0 || AppUtils.driverTrackingDriverId.equalsIgnoreCase(AppUtils.rc_null)) {
                    return;
                }

                if (AppUtils.driverTrackingServiceId.equalsIgnoreCase(AppUtils.rc_null)) {
                    String driver = AppUtils.driverTrackingSupplirId.toLowerCase() + AppUtils.char14
                            + AppUtils.driverTrackingDriverId.toLowerCase() + AppUtils.char14 + "0" + AppUtils.char14
                            + AppUtils.today();
                    driver = driver.trim();
                    gpsTask = new GetDriverGps_601SD(mActivity);
                    gpsTask.requestData(driver);
                } else {
                    String driver = AppUtils.driverTrackingSupplirId
                            + separator + AppUtils.driverTrackingServiceId + separator
                            + AppUtils.driverTrackingDriverId.toLowerCase() + separator + "0" + separator
                            + AppUtils.today();
                    driver = driver.trim();
                    gpsDataTask = new GetDriverGpsData_601S(mActivity);
                    gpsDataTask.requestData(driver, false);
                }
                // Repeats start `duration` ms after this first request and then continue from
                // runnable itself.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, duration);
            }
        };
        t.start();
    }

    /**
     * Reverse-geocodes a driver position off the main thread and writes the result into that
     * driver's marker and the info window. Inputs, in order: latitude, longitude, marker key and
     * formatted time.
     */
    private class SetCurrentAddressOnMarkerNew extends AsyncTask<String, String, PlaceAddress> {
        String latitude;
        String longitude;
        PlaceAddress placeAddress;
        String markerId;
        String timeText;

        @Override
        protected PlaceAddress doInBackground(String... inputs) {
            latitude = inputs[0];
            longitude = inputs[1];
            markerId = inputs[2];
            timeText = inputs[3];
            // AppUtils.ReverseGeocodeApi is tried first; a null result falls back to
            // ConvertPointToLocation with the same coordinates parsed as doubles.
            placeAddress = AppUtils.ReverseGeocodeApi(String.valueOf(latitude), String.valueOf(longitude), null);
            if (placeAddress == null) {
                placeAddress = AppUtils.ConvertPointToLocation(mActivity, Double.parseDouble(latitude), Double.parseDouble(longitude));
            }
            return placeAddress;
        }

        @Override
        protected void onPostExecute(PlaceAddress result) {
            super.onPostExecute(result);
            if (isDestroyed) return;
            String address = "";
            // A null result or a missing or empty address name leaves the address empty; the
            // snippet is then left unchanged.
            if (result == null || result.getAddressName() == null || result.getAddressName().length() <= 0) {
                address = "";
            } else {
                address = result.getAddressName();
            }
            if (driverMarkers.size() > 0 && driverMarkers.get(markerId) != null) {
                Marker marker = driverMarkers.get(markerId);
                if (marker != null) {
                    String InfoTitle = mTripItem.getDriverName();
                    marker.setTitle(InfoTitle);
                    if (address.length() > 0) {
                        marker.setSnippet(address);
                    }
                    if (timeText != null && timeText.length() > 0) {
                        marker.setSubDescription(timeText);
                    }
                    // This is the fragment's own onOpen overload, which only writes the three
                    // texts into the bubble views.
                    infoWindow.onOpen(InfoTitle, address, timeText);
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Sends the 15DD driver-info request: travel date, trip id, driver supplier id and community
     * joined with char14; process15DD handles the reply. For trips with a getRydelogTripId value
     * that id is sent in place of the trip id.
     */
    private void getRLDriverInfo(boolean isRydeLogTrip) {
        String travelDate = mTripItem.getTravelDate();
        String renreLioTripId = mTripItem.getTripId();
        if (isRydeLogTrip) {
            renreLioTripId = mTripItem.getRydelogTripId();
        }
        // A literal "NULL" id falls back to the trip id.
        if (renreLioTripId.length() > 0 && renreLioTripId.equalsIgnoreCase("NULL")) {
            renreLioTripId = mTripItem.getTripId();
        }
        String supplierId = mTripItem.getDriverSupplierId();
        String vendorId = mTripItem.getCommunity();
        supplierId.length();
        String data = travelDate + AppUtils.char14 + renreLioTripId + AppUtils.char14 + supplierId + AppUtils.char14 + vendorId;
        Connection_Universal connection = new Connection_Universal(mActivity, this, false, AppUtils.WebURI.wsURI_QTIP);
        connection.execute(new String[]{"15DD", data});
    }
    /********************************* End Driver Tracking */

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    /**
     * Dismisses the shared progress dialog, stops the poll, driver-info and ETA callbacks, marks
     * the fragment destroyed and detaches the map.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        if (FutureTripDetailNew.mProgressDialog != null) {
            FutureTripDetailNew.mProgressDialog.dismiss();
        }
        // devRunnable is not removed here, so it can still fire after destroy.
        handler.removeCallbacks(runnable);
        DriverInfoHandler.removeCallbacks(DriverInfoRunnable);
        etaHandler.removeCallbacks(etaRunnable);
        isDestroyed = true;
        mapView.onDetach();
    }

    @Override
    public void onDestroyView() {
        // Hides any HomeScreen snackbar, such as the tracking messages shown by process15DD, when
        // the view goes away.
        super.onDestroyView();
        if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.snackbar != null)
            HomeScreen.sHomeScreen.snackbar.dismiss();
        mapView.onDetach();
        isDestroyed = true;
    }

    /**
     * Stops GPS polling and the ETA loop, turns off the compass and pauses the map.
     */
    @Override
    public void onPause() {

        super.onPause();
        handler.removeCallbacks(runnable);
        etaHandler.removeCallbacks(etaRunnable);
        compassOverlay.disableCompass();
        mapView.onPause();
        // A paused detail may be on its way out (clearFragmentStack), so late replies return early.
        isDestroyed = true;
    }

    /**
     * Resets the tracking state: with driverMarkers and driverAdIds empty, the next GPS reply
     * takes the new-marker path and the next poll sends adid "0"; driverNotFoundCount restarts at
     * 1.
     */
    @Override
    public void onResume() {
        super.onResume();
        simulationIndex = 0;
        etaCount = 0;
        driverAdIds = new HashMap<>();
        driverMarkers = new HashMap<>();
        driverNotFoundCount = 1;
        isDestroyed = false;
        mapView.onResume();
        compassOverlay.enableCompass();
    }

    /**
     * Sends any query through Connection_Universal with the fragment as callback; setRating uses
     * it for "7RF".
     */
    @Override
    public void requestData(String query, String data) {
        super.requestData(query, data);
        Connection_Universal connection = new Connection_Universal(mActivity, this, true, AppUtils.WebURI.wsURI_QTIP);
        connection.execute(new String[]{query, data});
    }

    /**
     * Routes each reply by its query code; GPS replies equal to the no-data text are dropped, and
     * unknown codes are ignored.
     */
    @Override
    public void onRequestSuccessful(String query, String data) {

        super.onRequestSuccessful(query, data);

        switch (query) {
            case "6L":
                process6L(data);
                break;
            case "8FT":
                process8FT(data);
                break;
            case "8PA":
                process8PA(data);
                break;
            case "8CTC":
                process8CT(data);
                break;
            case "7RF":
                process7RF(data);
                break;
            case "15DD":
                process15DD(data);
                break;
            case "601S":
                if (data.equalsIgnoreCase(getString(R.string.no_data_found))) return;
                processData_601SD(query, data);
                break;
            case "601SD":
                if (data.equalsIgnoreCase(getString(R.string.no_data_found))) return;
                processData_601SD(query, data);
                break;
            default:
        }
    }

    /**
     * Reply layout: "...~STATUS^fields", with the fields joined by separator. Field 2 is the
     * driver name, 3 the driver id, 4 the pickup time, 5 the drop time, and 6 and 7 the pickup and
     * dropoff ETAs in milliseconds; fields 4 and 5 are read before the length check, so at least
     * six fields are needed.
     */
    private void process15DD(String data) {

        String[] rsltArr = data.split("~");

        if (rsltArr != null && rsltArr.length > 1 && rsltArr[1].length() > 0) {
            if (!rsltArr[1].equalsIgnoreCase(getString(R.string.nok))) {
                // "\\^" escapes the caret, which split would otherwise read as a regex anchor.
                String[] msgArr = rsltArr[1].split("\\^");
                if (!msgArr[0].equalsIgnoreCase(getString(R.string.nok))) {
                    if (msgArr[1].length() > 0 && msgArr[0].equalsIgnoreCase(getString(R.string.ok)) && !msgArr[1].equalsIgnoreCase(getString(R.string.no_data_found)) && !msgArr[1].equalsIgnoreCase("DATA_NOT_FOUND")) {
                        String[] dataArr = msgArr[1].split(separator);
                        // Only trips with a getRydelogTripId value take the driver name and id
                        // from this reply, which also updates the shown label.
                        if (isRydeLogTrip) {
                            mTripItem.setDriverName(dataArr[2]);
                            mTripItem.setDriverId(dataArr[3]);
                            tvDriverName.setVisibility(View.VISIBLE);
                            if (dataArr[2] != null && dataArr[2].length() > 0) {
                                tvDriverName.setText(dataArr[2].trim());
                            }
                            rlRating.setVisibility(View.VISIBLE);
                        }
                        mTripPickTime = dataArr[4];
                        mTripDropTime = dataArr[5];
                        if (dataArr != null && dataArr.length >= 8) {
                            pickupEta = dataArr[6];
                            dropoffEta = dataArr[7];
                            try {
                                // A non-empty ETA other than "0" and rc_null is converted from
                                // milliseconds to a time string; a non-integer value throws, is
                                // caught, and the rest of this block is skipped.
                                if (pickupEta.length() > 0 & !pickupEta.equalsIgnoreCase("0") && !pickupEta.equalsIgnoreCase(AppUtils.rc_null)) {
                                    pickupEta = AppUtils.convertMillisecondsToTime(Integer.parseInt(pickupEta));
                                    // The pickup and dropoff markers exist only after the
                                    // directions callback. If this reply arrives first, the
                                    // markers take the ETAs when they are made.
                                    if (pickupMarker != null)
                                        pickupMarker.setSubDescription("Pickup ETA: " + pickupEta);
                                }
                                if (dropoffEta.length() > 0 & !dropoffEta.equalsIgnoreCase("0") && !dropoffEta.equalsIgnoreCase(AppUtils.rc_null)) {
                                    dropoffEta = AppUtils.convertMillisecondsToTime(Integer.parseInt(dropoffEta));
                                    if (dropoffMarker != null)
                                        dropoffMarker.setSubDescription("Dropoff ETA: " + dropoffEta);
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            mapView.invalidate();
                        }
                        // Tracking starts only for a trip that travels today with disposition "t";
                        // the static ids are refreshed first because the poll requests read them.
                        if (AppUtils.isToday(mTripItem.getTravelDate()) && mTripItem.getDisposition().equalsIgnoreCase("t")) {
                            if (mTripItem.getRydelogTripId() != null && mTripItem.getRydelogTripId().length() > 0 && !mTripItem.getRydelogTripId().equalsIgnoreCase(AppUtils.rc_null)) {
                                AppUtils.driverTrackingSupplirId = mTripItem.getDriverSupplierId();
                                AppUtils.driverTrackingDriverId = mTripItem.getDriverId();
                                AppUtils.driverTrackingServiceId = mTripItem.getEstOperId();
                            } else {
                                AppUtils.driverTrackingSupplirId = mTripItem.getDriverSupplierId();
                                AppUtils.driverTrackingDriverId = mTripItem.getDriverId();
                                AppUtils.driverTrackingServiceId = AppUtils.rc_null;
                            }
                            // The order matters: a recorded drop time ends tracking before the
                            // ride-service check, and only trips passing both reach GPS polling.
                            if (mTripDropTime != null && mTripDropTime.length() > 0 && !mTripDropTime.equalsIgnoreCase("0")) {
                                HomeScreen.sHomeScreen.showReadyForPickupBar("This trip has been already performed.");
                                DriverInfoHandler.removeCallbacks(DriverInfoRunnable);
                            } else if (mTripItem.getProviderName().contains("Lyft") || mTripItem.getProviderName().contains("Uber")) {
                                HomeScreen.sHomeScreen.showReadyForPickupBar("Lyft driver can't be tracked right now.");
                            } else {
                                // Every refresh that gets here calls getVehicleGps again;
                                // runnable's remove-then-post keeps a single poll pending.
                                getVehicleGps();
                                DriverInfoHandler.removeCallbacks(DriverInfoRunnable);
                                DriverInfoHandler.postDelayed(DriverInfoRunnable, driverInfoDuration);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles the Lyft booking reply "x~OK<sep>?<sep>lyftId<sep>renrelioId". Parse errors are
     * swallowed silently.
     */
    private void process6L(String data) {

        // Builds the success message from fields 2 and 3 of the reply; the dialog's OK button
        // closes this fragment.
        if (data != null && data.length() > 0) {
            String[] paramArray = data.split("~");
            String[] splitLyftRide = (paramArray.length > 1 ? paramArray[1] : "").split(separator);
            try {
                if (splitLyftRide[0].equalsIgnoreCase(getString(R.string.ok))) {
                    String tripMessage = "Trip booked {\nLyft Trip Id:";//Lyft trip id
                    tripMessage += splitLyftRide[2];
                    tripMessage += ",\nRenreLio Trip Id:";
                    tripMessage += splitLyftRide[3];//RenreLio trip id
                    tripMessage += "\n} successfully.";
                    showDialog(mActivity, tripMessage);
                } else {
                    AppUtils.showAlertDialog(mActivity, "Couldn't book lyft ride for now.Please try later!");
                }
            } catch (Exception e) {
            }
        } else {
            AppUtils.showAlertDialog(mActivity, "Phone could not connect to the server.  Please try again later.");
        }
    }

    /**
     * Expects a "~" in the reply and checks the part after it for "OK"; the dialog's OK button
     * clears the fragment stack down to 1 and blanks the web view.
     */
    private void process6PR(String data) {
        String[] paramArray = data.split("~");
        if (paramArray[1].equalsIgnoreCase("OK")) {

            final AlertDialog.Builder builder = new AlertDialog.Builder(
                    mActivity);
            builder.setTitle(R.string.app_name)
                    .setMessage(
                            "The trip information has been sent to the email address.")
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(
                                DialogInterface dialog, int id) {

                            HomeScreen.sHomeScreen.clearFragmentStack(1);
                            HomeScreen.sHomeScreen
                                    .loadWebViewWithUrl("about:blank");

                        }
                    });
            builder.show();
        } else {
            AppUtils.showAlertDialog(
                    mActivity,
                    "The trip information could not be sent to the email address.Please try later!");
        }
    }

    /**
     * Reply layout: "...~Ok" followed by fields joined by separator; field 1 goes to request8PA as
     * its first argument, field 3 is the fsid and field 4 the nonce. The global fsid is filled
     * only while it is still "0".
     */
    private void process8FT(String data) {
        if (data != null && data.length() > 1) {
            String[] paramArray = data.split("~");
            String[] dataArray = (paramArray.length > 1 ? paramArray[1] : "").split(separator);
            if (dataArray[0].equalsIgnoreCase("Ok")) {
                String userId = dataArray[1];
                String fsid = dataArray[3];
                String brainTreeNonce = dataArray[4];
                request8PA(userId, fsid, brainTreeNonce);
                if (AppUtils.mUserFsid.equalsIgnoreCase("0"))
                    AppUtils.mUserFsid = fsid;

            }
        } else {
            AppUtils.showAlertDialog(mActivity,
                    getString(R.string.could_not_connect_to_server));
        }
    }

    /**
     * Success is a second "~" part equal to "Ok"; recurring trip ids (containing "R") get their
     * own wording. Every result dialog closes this fragment on OK.
     */
    private void process8PA(String data) {
        String[] paramArray = data.split("~");
        if (paramArray.length > 1 && paramArray[1].equalsIgnoreCase("Ok")) {
            if (!mTripItem.getTripId().contains("R")) {
                showDialog(
                        mActivity,
                        "Payment for the trip has been done successfully. Trip ID "
                                + mTripItem.getTripId());

            } else {
                showDialog(mActivity,
                        "Payment for the recurring trip has been done successfully. Trip ID "
                                + mTripItem.getTripId());

            }

        } else {
            if (!mTripItem.getTripId().contains("R")) {
                showDialog(
                        mActivity,
                        "Payment for the trip could not be done. Please contact support. Trip ID "
                                + mTripItem.getTripId());
            } else {
                showDialog(
                        mActivity,
                        "Payment for the recurring trip could not be done. Please contact support. Trip ID "
                                + mTripItem.getTripId());

            }
        }
    }

    /**
     * The client token is the part after the first "~". A reply without a token skips the
     * drop-in.
     */
    private void process8CT(String data) {
        String[] parts = data.split("~");
        String brainTreeToken = parts.length > 1 ? parts[1] : "";
        if (brainTreeToken.length() > 0) {
            brainTreeToken = brainTreeToken.trim();
            onBraintreeSubmit(brainTreeToken);
        }
    }

    /**
     * Success needs exactly two "~" parts with the second equal to the ok text, as in "x~OK"; only
     * then are the rating and comments from setRating stored on the trip and shown in the bar.
     */
    private void process7RF(String data) {
        if (data.length() > 0 && data.split("~").length == 2
                && data.split("~")[1]
                .equalsIgnoreCase(getString(R.string.ok))) {
            AppUtils
                    .showAlertDialog(
                            mActivity,
                            getString(R.string.txt_feedback_submitted));

            mTripItem.setRating(String.valueOf(mRating));
            mTripItem.setNotes(mComments);
            ratingBar.setRating(mRating);
        } else {
            AppUtils
                    .showAlertDialog(
                            mActivity,
                            getString(R.string.txt_cant_feedback_submitted));
        }
    }

    /**
     * Parses GPS replies with Gson: a 601S reply keeps only the JSON before the first "~", a 601SD
     * reply is JSON as a whole. The last entry with a vehicle becomes `vehicle`, which then
     * creates, keeps or animates the driver's marker.
     */
    private void processData_601SD(String query, String data_str) {
        if (data_str.length() <= 0) return;
        Gson gson = new Gson();
        GpsDataResponse fromJson = null;
        if (query.equalsIgnoreCase("601S")) {
            String json = data_str.split("~")[0];
            if (json.length() <= 0) return;
            fromJson = gson.fromJson(json, GpsDataResponse.class);
        } else {
            fromJson = gson.fromJson(data_str, GpsDataResponse.class);
        }
        if (fromJson == null) return;

        for (VehicleGpsDataResponse response :
                fromJson.getGpsDataResponses()) {

            // An entry without a vehicle ends the whole method. If no adid is known yet it counts
            // a miss: counts 1, 2 and 3 only increase, and at 4 a message is shown and both
            // polling loops stop. With a known adid it only redraws the route from the last stored
            // position.
            if (response.getVehicle() == null) {
                String aDID = driverAdIds.get(AppUtils.driverTrackingDriverId);
                if (aDID == null) {
                    if (driverNotFoundCount == 4) {
                        HomeScreen.sHomeScreen.showReadyForPickupBar("Vehicle can\u2019t be tracked right now.");
                        handler.removeCallbacks(runnable);
                        DriverInfoHandler.removeCallbacks(DriverInfoRunnable);
                    }
                    driverNotFoundCount = driverNotFoundCount + 1;
                    return;
                }

                if (isMapLoaded && aDID != null && !aDID.equalsIgnoreCase("0") && driverLatLngs != null && driverLatLngs.get(AppUtils.driverTrackingDriverId) != null) {
                    LatLng mEnd = new LatLng(driverLatLngs.get(AppUtils.driverTrackingDriverId).latitude,
                            driverLatLngs.get(AppUtils.driverTrackingDriverId).longitude);
                    if (mTripPickTime != null && mTripPickTime.length() > 0 && mTripPickTime.equalsIgnoreCase("0")) {
                        getDirectionsCurrentLocationToDropOff(mEnd, pickupLatLng);
                    } else if (mTripPickTime != null && mTripPickTime.length() > 0 && !mTripPickTime.equalsIgnoreCase("0")) {
                        getDirectionsCurrentLocationToDropOff(mEnd, dropoffLatLng);
                    }
                }
                return;
            }
            // A reply with a vehicle hides any earlier "can't be tracked" message.
            if (HomeScreen.sHomeScreen.snackbar != null) {
                HomeScreen.sHomeScreen.snackbar.dismiss();
            }
            vehicle = new Vehicle(AppUtils.rc_null, response.getVehicle(), response.getLatitude(), response.getLongitude(), response.getSpeed(), response.getHeading(), response.getAdid(), response.getTime());
        }
        // vehicle is null if the list was empty and no earlier reply set it; there is then
        // nothing to place.
        if (vehicle == null) return;
        LatLng mNext = new LatLng(vehicle.getLatitude(), vehicle.getLongitude());
        String driverName = AppUtils.driverTrackingDriverId;
        if (isMapLoaded) {
            // The heading arrives as a string and is parsed for the marker rotation; a non-numeric
            // heading throws here.
            float heading = (float) Double.parseDouble(vehicle.getHeading());
            String aTime = AppUtils.convertMillisecondsToTime(vehicle.getaTime());
            // Three outcomes: no marker yet creates one, an unchanged position only refreshes the
            // stored position and adid, and a new position animates the marker and refreshes the
            // address.
            if (driverMarkers.get(driverName) == null) {
                mAddMarkerInListNew(mNext, driverName, heading, aTime);
                driverLatLngs.put(driverName, mNext);
                driverAdIds.put(driverName, vehicle.getAdid());
            } else {
                if (driverLatLngs.get(driverName) == null || driverMarkers.get(driverName) == null) {
                    return;
                }
                // LatLng.equals compares exact coordinates, so any change, however small, counts
                // as a move.
                if (driverLatLngs.get(driverName).equals(mNext)) {
                    mLogHelper.Msg("US return if equal CurrentCoords :: ", driverName);
                    if (driverLatLngs.get(driverName) != null)
                        driverLatLngs.remove(driverName);
                    driverLatLngs.put(driverName, mNext);
                    if (driverAdIds.get(driverName) != null)
                        driverAdIds.remove(driverName);
                    driverAdIds.put(driverName, vehicle.getAdid());
                } else {
                    Marker marker = driverMarkers.get(driverName);
                    mLogHelper.Msg(driverName + " :: mNext Cordinates :: ", mNext.latitude + ", " + mNext.longitude);
                    Location location = new Location("gps");
                    location.setLatitude(mNext.latitude);
                    location.setLongitude(mNext.longitude);
                    animateMarkerNew(location, marker);
                    mapController.animateTo(new GeoPoint(mNext.latitude, mNext.longitude));
                    AppUtils.executeAsyncTask(new SetCurrentAddressOnMarkerNew(),
                            new String[]{String.valueOf(mNext.latitude), String.valueOf(mNext.longitude),
                                    driverName, aTime});
                    if (driverLatLngs.get(driverName) != null)
                        driverLatLngs.remove(driverName);
                    driverLatLngs.put(driverName, mNext);
                    if (driverAdIds.get(driverName) != null)
                        driverAdIds.remove(driverName);
                    driverAdIds.put(driverName, vehicle.getAdid());
                }
            }
        }
    }

    /**
     * Turns "<br>"-separated "key: value" notes into HTML lines with bold keys and localised
     * labels, dropping values that are empty, "..." or "... (TEST)" and keys equal to "Consumer
     * RideId". Example: "Distance: 5 mi" becomes "<b>Distance:</b> 5 mi<br>" with "Distance"
     * replaced by its string resource.
     */
    private String processAdditionalNotes(String mAdditionalNotes) {
        String addNotes = "";
        String finalNotes = "";
        String[] notesArray = mAdditionalNotes.split("<br>");
        for (String notes : notesArray) {
            try {
                if (notes != null && notes.length() > 0 && notes.contains(":")) {
                    // The value checked is the text between the first and second colon; a line
                    // ending in ":" has no second element, throws, is caught and is skipped.
                    String[] splittedNotes = notes.split(":");
                    String secondValue = splittedNotes[1].trim();
                    // A "Consumer RydeLog TripId" line is kept only when its value does not
                    // contain rc_null; the same key never passes the other branch.
                    if (splittedNotes[0].trim().contains("Consumer RydeLog TripId") && !secondValue.contains(AppUtils.rc_null)) {
                        // Every ":" in the line is replaced, and the "<b>" prefix opens the bold
                        // key.
                        addNotes = "<b>" + notes.replace(":", ":</b>");
                        if (addNotes.contains("Travel Time")) {
                            addNotes = addNotes.replace("Travel Time", getString(R.string.txt_Travel_Time));
                        }
                        if (addNotes.contains("Distance")) {
                            addNotes = addNotes.replace("Distance", getString(R.string.txt_Distance));
                        }
                        if (addNotes.contains("Total Ride Fare")) {
                            addNotes = addNotes.replace("Total Ride Fare", getString(R.string.txt_Total_Ride_Fare));
                        }
                        if (addNotes.contains("Pickup Address")) {
                            addNotes = addNotes.replace("Pickup Address", getString(R.string.txt_Pickup_Address));
                        }
                        if (addNotes.contains("Dropoff Address")) {
                            addNotes = addNotes.replace("Dropoff Address", getString(R.string.txt_Drop_Off_Address));
                        }
                        if (addNotes.contains("Consumer RydeLog TripId")) {
                            addNotes = addNotes.replace("Consumer RydeLog TripId", getString(R.string.txt_Consumer_RydeLog_TripId));

                            if (addNotes.contains(AppUtils.rc_null))
                                addNotes = "";
                        }
                        if (addNotes.length() <= 0)
                            continue;
                        if (addNotes.split(":")[0].trim().equalsIgnoreCase("Consumer RideId"))
                            continue;
                        finalNotes = finalNotes + addNotes + "<br>";
                    } else if ((secondValue != null && secondValue.length() > 0) && !(secondValue.equalsIgnoreCase("...") || secondValue.equalsIgnoreCase("... (TEST)")) && !splittedNotes[0].trim().contains("Consumer RydeLog TripId") && !notes.split(":")[0].trim().equalsIgnoreCase("Consumer RideId")) {
                        addNotes = "<b>" + notes.replace(":", ":</b>");
                        if (addNotes.contains("Travel Time")) {
                            addNotes = addNotes.replace("Travel Time", getString(R.string.txt_Travel_Time));
                        }
                        if (addNotes.contains("Distance")) {
                            addNotes = addNotes.replace("Distance", getString(R.string.txt_Distance));
                        }
                        if (addNotes.contains("Total Ride Fare")) {
                            addNotes = addNotes.replace("Total Ride Fare", getString(R.string.txt_Total_Ride_Fare));
                        }
                        if (addNotes.contains("Pickup Address")) {
                            addNotes = addNotes.replace("Pickup Address", getString(R.string.txt_Pickup_Address));
                        }
                        if (addNotes.contains("Dropoff Address")) {
                            addNotes = addNotes.replace("Dropoff Address", getString(R.string.txt_Drop_Off_Address));
                        }
                        if (addNotes.contains("Consumer RydeLog TripId")) {
                            addNotes = addNotes.replace("Consumer RydeLog TripId", getString(R.string.txt_Consumer_RydeLog_TripId));
                            if (addNotes.contains(AppUtils.rc_null))
                                addNotes = "";
                        }
                        finalNotes = finalNotes + addNotes + "<br>";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        finalNotes = finalNotes + ".";
        finalNotes = finalNotes.substring(0, finalNotes.length() - 1);
        return finalNotes;
    }

    /**
     * Plain-text version of processAdditionalNotes, joined with "\n" and with the last character
     * cut off; for trips with a getRydelogTripId value each kept line ends with continue, so the
     * general branch below is reached only by other trips.
     */
    private String processNotes(String mAdditionalNotes) {
        String addNotes = "";
        String[] notesArray = mAdditionalNotes.split("<br>");
        for (String notes : notesArray) {
            try {
                if (notes != null && notes.length() > 0 && notes.contains(":")) {
                    if (mTripItem.getRydelogTripId() != null && mTripItem.getRydelogTripId().length() > 0 && !mTripItem.getRydelogTripId().equalsIgnoreCase(AppUtils.rc_null)) {
                        if ((notes.split(":")[1].trim() != null && notes.split(":")[1].trim().length() > 0) && !(notes.split(":")[1].trim().equalsIgnoreCase("...") || notes.split(":")[1].trim().equalsIgnoreCase("... (TEST)"))) {

                            if (notes.contains("Travel Time")) {
                                notes = notes.replace("Travel Time", getString(R.string.txt_Travel_Time));
                            }
                            if (notes.contains("Distance")) {
                                notes = notes.replace("Distance", getString(R.string.txt_Distance));
                            }
                            if (notes.contains("Total Ride Fare")) {
                                notes = notes.replace("Total Ride Fare", getString(R.string.txt_Total_Ride_Fare));
                            }
                            if (notes.contains("Pickup Address")) {
                                notes = notes.replace("Pickup Address", getString(R.string.txt_Pickup_Address));
                            }
                            if (notes.contains("Dropoff Address")) {
                                notes = notes.replace("Dropoff Address", getString(R.string.txt_Drop_Off_Address));
                            }
                            if (notes.contains("Consumer RydeLog TripId")) {
                                notes = notes.replace("Consumer RydeLog TripId", getString(R.string.txt_Consumer_RydeLog_TripId));

                                if (notes.contains(AppUtils.rc_null))
                                    notes = "";
                            }
                            if (notes.length() <= 0)
                                continue;
                            if (notes.split(":")[0].trim().equalsIgnoreCase("Consumer RideId"))
                                continue;
                            addNotes = addNotes + notes + "\n";
                        }
                        continue;
                    }
                    if ((notes.split(":")[1].trim() != null && notes.split(":")[1].trim().length() > 0) && !(notes.split(":")[1].trim().equalsIgnoreCase("...") || notes.split(":")[1].trim().equalsIgnoreCase("... (TEST)")) && !notes.split(":")[0].trim().equalsIgnoreCase("Consumer RydeLog TripId")) {
                        if (notes.contains("Travel Time")) {
                            notes = notes.replace("Travel Time", getString(R.string.txt_Travel_Time));
                        }
                        if (notes.contains("Distance")) {
                            notes = notes.replace("Distance", getString(R.string.txt_Distance));
                        }
                        if (notes.contains("Total Ride Fare")) {
                            notes = notes.replace("Total Ride Fare", getString(R.string.txt_Total_Ride_Fare));
                        }
                        if (notes.contains("Pickup Address")) {
                            notes = notes.replace("Pickup Address", getString(R.string.txt_Pickup_Address));
                        }
                        if (notes.contains("Dropoff Address")) {
                            notes = notes.replace("Dropoff Address", getString(R.string.txt_Drop_Off_Address));
                        }
                        if (notes.contains("Consumer RydeLog TripId")) {
                            notes = notes.replace("Consumer RydeLog TripId", getString(R.string.txt_Consumer_RydeLog_TripId));

                            if (notes.contains(AppUtils.rc_null))
                                notes = "";
                        }
                        if (notes.length() <= 0)
                            continue;
                        if (notes.split(":")[0].trim().equalsIgnoreCase("Consumer RideId"))
                            continue;
                        addNotes = addNotes + notes + "\n";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return addNotes.substring(0, addNotes.length() - 1);
    }

    /**
     * Finds the "CareGiver Rider" line, whose value is a JSON object, and lists its non-empty
     * first_name, last_name, contact_no and email_id as labelled lines. Splitting with limit 2
     * keeps the colons inside the JSON.
     */
    private String processCareGiverRiderDetails(String mCareGiverRiderDetail) {

        String[] notesArray = mCareGiverRiderDetail.split("<br>");
        String addCareGiverRiderDetail = "";

        for (String notes : notesArray) {
            try {
                if (notes.contains(":")) {
                    String[] splittedNotes = notes.split(":", 2);
                    String key = splittedNotes[0].trim();
                    if (key.length() > 0 && !key.equalsIgnoreCase("...")) {
                        if (key.equalsIgnoreCase("CareGiver Rider")) {
                            String value = splittedNotes[1].trim();
                            if (value.length() > 0) {
                                // A missing key makes getString throw; the catch keeps the lines
                                // already added for that object.
                                JSONObject object = new JSONObject(value);

                                String firstName = object.getString("first_name");
                                if (firstName.length() > 0) {
                                    addCareGiverRiderDetail += "First Name : " + firstName + "\n";
                                }

                                String lastName = object.getString("last_name");
                                if (lastName.length() > 0) {
                                    addCareGiverRiderDetail += "Last Name : " + lastName + "\n";
                                }

                                String contactNo = object.getString("contact_no");
                                if (contactNo.length() > 0) {
                                    addCareGiverRiderDetail += "Contact No : " + contactNo + "\n";
                                }

                                String emailId = object.getString("email_id");
                                if (emailId.length() > 0) {
                                    addCareGiverRiderDetail += "Email Id : " + emailId;
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();

            }
        }
        return addCareGiverRiderDetail;
    }

    /**
     * Keeps only lines containing "Notes" whose value is neither empty nor "...", joined with
     * "\n"; the trailing newline is cut off, and an empty result stays "".
     */
    private String processOnlyNotes(String mAdditionalNotes) {
        String addNotes = "";
        String retNotes = "";
        String[] notesArray = mAdditionalNotes.split("<br>");
        for (String notes : notesArray) {
            try {
                if (notes != null && notes.length() > 0 && notes.contains(":")) {
                    String[] splittedNotes = notes.split(":");
                    if (notes.contains("Notes") && splittedNotes[1].trim().length() > 0 && !splittedNotes[1].trim().equalsIgnoreCase("...")) {
                        addNotes = addNotes + notes + "\n";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (addNotes.length() > 0) {
            retNotes = (addNotes.substring(0, addNotes.length() - 1));
        }
        return retNotes;
    }

    /**
     * Builds the 8PA payment request from the stored user id, trip vendor and id, the given first
     * argument, a start and end date, the fsid and the gateway type, with char15 between the two
     * sections. Trip ids starting with "R" send vendor "RRP" and the date range from soDetails
     * ("start,end|pattern"); others send "TRP" with the travel date as both dates.
     */
    private void request8PA(String isoCurrency, String fsid, String nonce) {
        String paymentMethod = "CC";
        String gatewayType = "CC";
        String travelDate, tripVendor, tripId, soDetails, startDate, endDate, splitTravelDate[];
        String tempTravelDate;
        if (mTripItem.getTripId().startsWith("R")) {
            tripVendor = "RRP";
            tempTravelDate = mTripItem.getSoDetails();
            tripId = mTripItem.getTripId();
            splitTravelDate = tempTravelDate.split("\\" + "|");
            soDetails = splitTravelDate[0];
            splitTravelDate = soDetails.split(",");
            startDate = splitTravelDate[0];
            endDate = splitTravelDate[1];
        } else {
            tripVendor = "TRP";
            travelDate = mTripItem.getTravelDate();
            tripId = mTripItem.getTripId();
            startDate = travelDate;
            endDate = travelDate;
        }
        String data = mPreferencesManager.getStringValue(AppUtils.USERID, "...") + separator
                + "RenreLio" + separator + rcNull + separator + paymentMethod + separator
                + tripVendor + separator + tripId + separator + isoCurrency
                + separator + startDate + separator + endDate + separator + rcNull + separator
                + rcNull + separator + rcNull + separator + "0" + AppUtils.char15 + fsid
                + separator + isoCurrency + separator + gatewayType;

        ProcessPayment_8PA connection = new ProcessPayment_8PA(mActivity);
        connection.requestData(data, true);
    }

    /**
     * Keeps the rating and comments so process7RF can apply them only after the server accepts
     * "7RF"; the request joins trip id, "RM", rating and comments with char14.
     */
    public void setRating(int rating, String comments) {
        this.mRating = rating;
        this.mComments = comments;
        String data = mTripItem.getTripId()
                + AppUtils.char14 + "RM"
                + AppUtils.char14 + rating
                + AppUtils.char14 + comments;
        requestData("7RF", data);
    }

    @OnClick(R.id.ibQRCode)
    public void showQRCode() {
        Bundle bundle = new Bundle();
        // The cast requires the hosting activity to be a HomeScreen.
        bundle.putString("tripId", mTripItem.getTripId());
        ((HomeScreen) mActivity).loadFragment(bundle, "qrcode");
    }

    /**
     * Fits the map to the last route with a 150-pixel border and, when pickup and dropoff parse,
     * turns it with the same rule as the initial draw (360 minus bearing, rounded down to a
     * multiple of 5); any exception is caught and the tap has no further effect.
     */
    @OnClick(R.id.ibReCenterMap)
    public void reCenterMap() {
        if (isDestroyed) return;
        try {
            if (pickupLatLng != null && pickupLatLng.length() > 0 && dropoffLatLng != null && dropoffLatLng.length() > 0) {
                BoundingBox bb = BoundingBox.fromGeoPoints(routePoints);
                mapView.zoomToBoundingBox(bb, false, 150);
                mapController.setCenter(bb.getCenterWithDateLine());
                String[] splitPickup = pickupLatLng.trim().split(",");
                String[] splitDropOff = dropoffLatLng.trim().split(",");
                Double sourceLat = null, sourceLng = null, destLat = null, destLng = null;
                try {
                    sourceLat = Double.parseDouble(splitPickup[0].trim());
                    sourceLng = Double.parseDouble(splitPickup[1].trim());
                    destLat = Double.parseDouble(splitDropOff[0].trim());
                    destLng = Double.parseDouble(splitDropOff[1].trim());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (sourceLat != null && sourceLng != null && destLat != null && destLng != null) {
                    LatLng pickup = new LatLng(sourceLat, sourceLng);
                    LatLng dropOff = new LatLng(destLat, destLng);
                    float rotation = 360 - getBearing(pickup, dropOff);
                    rotation = rotation < 0 ? rotation + 360 : rotation;
                    rotation = rotation > 360 ? rotation - 360 : rotation;
                    rotation = (int) (rotation / 5) * 5;
                    mapView.setMapOrientation(rotation);
                } else {
                    mapView.zoomToBoundingBox(bb, false, 150);
                    mapController.setCenter(bb.getCenter());
                }
            } else {
                BoundingBox bb = BoundingBox.fromGeoPoints(routePoints);
                mapView.zoomToBoundingBox(bb, false, 150);
                mapController.setCenter(bb.getCenter());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.btn_Additional_Information_Label)
    public void showSpecialInstruction() {
        // Falls back to the "no additional information" text when there are no notes.
        String mAdditionalInformation = getString(R.string.txt_No_Additional_Information);
        if (additionalNotes != null && additionalNotes.length() > 0) {
            mAdditionalInformation = additionalNotes;
        }
        showAdditionalInformation(mActivity, mAdditionalInformation);
    }

    /**
     * Shows notes as HTML in a non-cancelable dialog whose OK only closes it; on API 24 and later
     * fromHtml takes FROM_HTML_MODE_LEGACY, earlier versions use the one-argument form. A null
     * context shows nothing.
     */
    public static void showAdditionalInformation(
            final Context context, String data) {
        if (context == null) {
            return;
        }
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    context);
            builder.setTitle(R.string.additional_info)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(
                                DialogInterface dialog, int id) {

                        }
                    });
            Spanned result = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                result = Html.fromHtml(data, Html.FROM_HTML_MODE_LEGACY);
            } else {
                result = Html.fromHtml(data);
            }
            builder.setMessage(result);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-cancelable message dialog; OK removes the current fragment and loads "about:blank"
     * through the static HomeScreen instance.
     */
    public static void showDialog(final Context context, String msg) {

        if (context == null) {
            return;
        }
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    context);
            builder.setTitle(R.string.app_name)
                    .setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(
                                DialogInterface dialog, int id) {
                            HomeScreen.sHomeScreen
                                    .removeCurrentFragment();
                            HomeScreen.sHomeScreen
                                    .loadWebViewWithUrl("about:blank");

                        }
                    });
            builder.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void toggle(boolean show) {
        Transition transition = new Slide(Gravity.BOTTOM);
        transition.setDuration(1000);
        transition.addTarget(R.id.image);
        TransitionManager.beginDelayedTransition(ll_special_instruction, transition);
        tvAdditionalInformationValue.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.btPayNow)
    public void payNow() {
        onSelectPaymnets();
    }

    /**
     * Hands payment to the "payviapaymentsatbook" fragment with a new TripItem holding only id,
     * fare, travel date and soDetails, with notes set to "Yes".
     */
    protected void onSelectPaymnets() {
        TripItem aItemSegment = new TripItem();
        aItemSegment.setTripId(mTripItem.getTripId());
        aItemSegment.setTripFare(mTripItem.getTripFare());
        aItemSegment.setTravelDate(mTripItem.getTravelDate());
        aItemSegment.setSoDetails(mTripItem.getSoDetails());
        aItemSegment.setNotes("Yes");
        Bundle bundle = new Bundle();
        bundle.putSerializable("tripItem", aItemSegment);
        mActivity.loadFragment(bundle, "payviapaymentsatbook");

    }

    /**
     * Opens the drop-in payment screen for the trip fare with 3-D Secure, device data, masked card
     * fields and vault management; the result comes back to onActivityResult under REQUEST_CODE.
     */
    public void onBraintreeSubmit(String brainTreeToken) {
        // A token that comes back after the user left the screen opens nothing.
        if (!isAdded()) return;
        getGooglePaymentRequest();
        DropInRequest dropInRequest = new DropInRequest().clientToken(brainTreeToken.trim()).amount(mTripItem.getTripFare()).collectDeviceData(true).requestThreeDSecureVerification(true)
                .maskCardNumber(true).maskSecurityCode(true).vaultManager(true);
        // PayPal is asked for a shipping address only when BraintreeSettings says so.
        if (BraintreeSettings.isPayPalAddressScopeRequested(mActivity)) {
            dropInRequest.paypalRequest(new com.braintreepayments.api.models.PayPalRequest().shippingAddressRequired(true));
        }
        startActivityForResult(dropInRequest.getIntent(mActivity),
                REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            // A successful result passes the nonce and the trip fare to preparePayment; a result
            // other than OK or CANCELED shows the drop-in error's message, and CANCELED shows
            // nothing.
            if (resultCode == Activity.RESULT_OK) {
                DropInResult result = data
                        .getParcelableExtra(DropInResult.EXTRA_DROP_IN_RESULT);
                String nonce = result.getPaymentMethodNonce().getNonce()
                        .toString();
                preparePayment(nonce, mTripItem.getTripFare());
            } else if (resultCode != Activity.RESULT_CANCELED) {
                final Exception exception = (Exception) data
                        .getSerializableExtra(DropInActivity.EXTRA_ERROR);
                AppUtils.showAlertDialog(mActivity, exception.getMessage());
            }
        }
    }

    /**
     * Builds the 8FT transfer request from the stored user id, fixed domain, rc_null vendor, the
     * value stored under USERNAME, "CC", the nonce, the amount, "Y" and "1", joined by separator;
     * process8FT then chains to request8PA.
     */
    private void preparePayment(String nonce, String paybalTransactionId) {

        String userId = mPreferencesManager.getStringValue(
                AppUtils.USERID, "...");
        String domain = "RenreLio";
        String tripVendor = rcNull;
        String paymentMethod = "CC";
        String gatewayTransactionId = nonce;
        String isoCurrency = mPreferencesManager.getStringValue(
                AppUtils.USERNAME, "...");

        // The fare is parsed and reprinted, so "12" is sent as "12.0"; a non-numeric fare throws
        // here.
        String amount = String.valueOf(Double.parseDouble(paybalTransactionId));
        String orderId = "Y";
        String data = userId + separator
                + domain + separator
                + tripVendor + separator
                + isoCurrency + separator
                + paymentMethod + separator
                + gatewayTransactionId + separator;

        data = data + amount + separator + orderId + separator + "1";
        if (data.length() > 0) {
            TransferFunds_8FT aRequestTransfer8FT = new TransferFunds_8FT(mActivity);
            aRequestTransfer8FT.requestData(data, true);
        }

    }

    /**
     * Payment sheet info: the trip fare as the total, USD, final price status and a required
     * email.
     */
    private GooglePaymentRequest getGooglePaymentRequest() {

        return new GooglePaymentRequest()
                .transactionInfo(TransactionInfo.newBuilder()
                        .setTotalPrice(mTripItem.getTripFare())
                        .setCurrencyCode("USD")
                        .setTotalPriceStatus(
                                WalletConstants.TOTAL_PRICE_STATUS_FINAL)
                        .build()).emailRequired(true);
    }

    /**
     * Sends the 8CT token request with the stored token id; an "8CTC" reply reaches process8CT,
     * which opens the drop-in.
     */
    private void getBrainTreeToken() {

        String brainTreeTokenId = mPreferencesManager.getStringValue(
                AppUtils.BRAINTREETOCKENID, "");
        GetClientTokenForBrainTree_8CT aRequestMapToken7T = new GetClientTokenForBrainTree_8CT(
                mActivity);
        aRequestMapToken7T.requestData(brainTreeTokenId, true);
    }

    /**
     * Info window for vehicle markers; onOpen(String, String, String) fills title, description and
     * sub-description, and onClose leaves the view as it is.
     */
    public class MyInfoWindow extends BasicInfoWindow {
        private MyInfoWindow(int layoutResId, MapView mapView) {
            super(layoutResId, mapView);
        }

        public void onOpen(String title, String description, String subDescription) {
            RelativeLayout layout = (RelativeLayout) (mView.findViewById(R.id.bubble_layout));
            ImageView moreInfo = (ImageView) (mView.findViewById(R.id.bubble_moreinfo));
            TextView bubbleTitle = (TextView) mView.findViewById(R.id.bubble_title);
            TextView bubbleDescription = (TextView) mView.findViewById(R.id.bubble_description);
            TextView bubbleSubDescription = (TextView) mView.findViewById(R.id.bubble_subdescription);
            bubbleTitle.setText(title);
            bubbleDescription.setText(description);
            bubbleSubDescription.setText(subDescription);
        }

        @Override
        public void onClose() {

        }

    }

    private interface LatLngInterpolatorNew {
        LatLng interpolate(float fraction, LatLng a, LatLng b);

        /**
         * Latitude is interpolated linearly; longitude goes the short way across the 180th
         * meridian. Example: from 179 to -179 the delta -358 becomes 2, so at fraction 0.5 the
         * longitude is 180.
         */
        class LinearFixed implements LatLngInterpolatorNew {
            @Override
            public LatLng interpolate(float fraction, LatLng a, LatLng b) {
                double lat = (b.latitude - a.latitude) * fraction + a.latitude;
                double lngDelta = b.longitude - a.longitude;
                // Take the shortest path across the 180th meridian.
                if (Math.abs(lngDelta) > 180) {
                    lngDelta -= Math.signum(lngDelta) * 360;
                }
                double lng = lngDelta * fraction + a.longitude;
                return new LatLng(lat, lng);
            }
        }
    }
}
