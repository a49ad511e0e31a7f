/*
 * Shows one driver's vehicle moving on an osmdroid map by polling a tracking service and animating
 * a marker from each reported position to the next. onCreateView builds the map in initOsmMapView,
 * which draws the pickup-to-drop-off route and calls getVehicleGps; that sends the first request
 * and hands over to runnable, which queues itself again every duration ms. Replies arrive in
 * onRequestSuccessful and go to processData_601SD, which adds the marker on the first fix, then
 * animates and pans to each new fix, redraws the route to the drop-off and starts an address
 * lookup for the marker. The maps markers, lastCoords and driverAdIds are keyed by driver ID and
 * carry state between polls, and duration serves as both the polling delay and the marker
 * animation length. When the isSimulation flag is set, no requests are sent and only a short ETA
 * timer runs.
 */
package com.renrelio.hybrid.drivertracking;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.akexorcist.googledirection.DirectionCallback;
import com.akexorcist.googledirection.GoogleDirection;
import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Leg;
import com.akexorcist.googledirection.model.Route;
import com.akexorcist.googledirection.model.Step;
import com.akexorcist.googledirection.util.DirectionConverter;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bustracking.ProgressDialog;
import com.renrelio.hybrid.drivertracking.model.Vehicle;
import com.renrelio.hybrid.drivertracking.response.GpsDataResponse;
import com.renrelio.hybrid.drivertracking.response.VehicleGpsDataResponse;
import com.renrelio.hybrid.heartbeat.PlaceAddress;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.OSMarkerAnimation;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.compass.CompassOverlay;
import org.osmdroid.views.overlay.compass.InternalCompassOrientationProvider;
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay;

/**
 * Receives tracking replies through the WebApiCallback methods near the end; everything it draws
 * lives in mapView's overlay list.
 */
public class DriverTrackerFragment extends BaseFragment implements WebApiCallback {

    @BindView(R.id.content_eta)
    RelativeLayout content_eta;
    @BindView(R.id.text_eta)
    TextView text_eta;
    MapView mapView;
    IMapController mapController;
    Polyline routePolyline;
    Vehicle vehicle;
    /**
     * Separator placed between the fields of the request strings built in getVehicleGps and
     * runnable; the 601SD branches read the same AppUtils value directly.
     */
    private String char14 = AppUtils.char14;
    /**
     * Static, so every instance shares it; onDestroy dismisses it when set.
     */
    public static ProgressDialog mProgressDialog;
    private WebApiLookup mWebApiLookup;
    private PreferencesManager mPreferencesManager;

    private Activity mActivity;

    /**
     * Both hold "lat,lng" text from the fragment arguments; dropOffLatLng must parse before any
     * vehicle-to-drop-off route can be drawn.
     */
    String pickupLatLng, dropOffLatLng;
    /**
     * Set true only at the end of initOsmMapView; processData_601SD touches markers and routes
     * only when it is true.
     */
    public boolean isMapLoaded = false;
    /**
     * Last adid received for each driver ID. The polling runnable sends it back in the next
     * request, or "0" when there is no entry, and onResume replaces the map with an empty one.
     */
    HashMap<String, String> driverAdIds = new HashMap<String, String>();
    GetDriverGps_601SD gpsRequest = null;
    GetDriverGpsData_601S gpsDataRequest = null;
    /**
     * Filled from the asset file by getLatLongList only when the isSimulation flag is on.
     */
    ArrayList<LatLng> simulatedLatLngs = new ArrayList<>();
    /**
     * Fixed test path built by animateMarkerTest; it stays null until that method runs, and
     * devRunnable reads it.
     */
    List<GeoPoint> routePoints;
    /**
     * Index of the next test point devRunnable replays; onResume resets it to 0.
     */
    int routeIndex = 0;
    /**
     * etaCount counts etaRunnable runs. noDataCount counts vehicle-less replies received before
     * any adid is known; it starts at 1, so the warning bar appears on the fourth such reply.
     */
    int etaCount = 0, noDataCount = 1;
    /**
     * Marker for each driver ID. onResume swaps in an empty map, so the next fix takes the
     * first-fix branch and adds a fresh marker.
     */
    HashMap<String, Marker> markers = new HashMap<String, Marker>();
    /**
     * Last drawn position for each driver ID, compared with each new fix so an unmoved vehicle is
     * not animated; onResume does not clear it.
     */
    HashMap<String, LatLng> lastCoords = new HashMap<String, LatLng>();


    String trackedDriverId = "";
    String trackedVehicleLabel = "";
    private OSMarkerAnimation markerAnimation;

    /**
     * Moves marker from its current position to destination over duration ms with a ValueAnimator,
     * pointing it along the straight-line bearing from start to end. When
     * AppUtils.mTempCommunityId matches AppUtils.rc_null, duration is first set to 5000 or 6000 by
     * the getdatafromqmap flag; because duration is also the polling delay, this also changes how
     * often runnable requests data. A null marker does nothing.
     */
    private void animateMarkerNew(final Location destination, final Marker marker) {


        if (marker != null) {

            // Start values are captured once, so every frame interpolates between fixed endpoints
            // while the marker itself moves.
            final float startRotation = marker.getRotation();
            final GeoPoint startPos = marker.getPosition();
            final LatLng startMarkerPos = new LatLng(startPos.getLatitude(), startPos.getLongitude());
            final LatLng endPosition = new LatLng(destination.getLatitude(), destination.getLongitude());
            final LatLngInterpolatorNew interpolator = new LatLngInterpolatorNew.LinearFixed();
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            if (AppUtils.mTempCommunityId.equalsIgnoreCase(AppUtils.rc_null)) {
                if ((mActivity.getResources().getBoolean(R.bool.getdatafromqmap))) {
                    duration = 5000;
                } else {
                    duration = 6000;
                }
            }
            valueAnimator.setDuration(duration);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    try {
                        float t = valueAnimator.getAnimatedFraction();
                        // Example: at t 0.5, moving from (10, 20) to (12, 24) puts the marker at
                        // (11, 22).
                        LatLng currentPosition = interpolator.interpolate(t, startMarkerPos, endPosition);
                        marker.setPosition(new GeoPoint(currentPosition.latitude, currentPosition.longitude));//change position

                        // Both endpoints are fixed, so every frame sets the same bearing and the
                        // marker turns at once rather than gradually.
                        marker.setRotation(getBearing(startMarkerPos, endPosition));
                        // computeRotation's eased angle is only printed here; destination was
                        // built without a bearing, so Location's default of 0 is its end angle.
                        System.out.println(computeRotation(t, startRotation, destination.getBearing()) + " :: Bearing :: " + getBearing(startMarkerPos, endPosition));
                        // Redraws so the moved overlay shows on this frame.
                        mapView.invalidate();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            valueAnimator.start();
        }
    }

    /**
     * Returns a compass-style angle in degrees, with 0 toward rising latitude and 90 toward rising
     * longitude, picked by the quadrant end lies in from begin. Example: from (0,0), end (1,1)
     * gives atan(1) = 45; (-1,1) gives 90-45+90 = 135; (-1,-1) gives 45+180 = 225; (1,-1) gives
     * 90-45+270 = 315.
     */
    private float getBearing(LatLng begin, LatLng end) {
        // Absolute differences keep the atan ratio non-negative, and each branch adds its quadrant
        // offset. A zero latitude difference makes lng/lat infinite, so atan gives 90; due east
        // therefore returns 90, and due north returns 360 rather than 0.
        double lat = Math.abs(begin.latitude - end.latitude);
        double lng = Math.abs(begin.longitude - end.longitude);

        if (begin.latitude < end.latitude && begin.longitude < end.longitude) {
            return (float) (Math.toDegrees(Math.atan(lng / lat)));
        } else if (begin.latitude >= end.latitude && begin.longitude < end.longitude) {
            return (float) ((90 - Math.toDegrees(Math.atan(lng / lat))) + 90);
        } else if (begin.latitude >= end.latitude && begin.longitude >= end.longitude) {
            return (float) (Math.toDegrees(Math.atan(lng / lat)) + 180);
        } else if ((begin.latitude < end.latitude && begin.longitude >= end.longitude)) {
            return (float) ((90 - Math.toDegrees(Math.atan(lng / lat))) + 270);
        }
        // The four conditions cover every ordering of finite coordinates, so -1 is reached only
        // when a coordinate is NaN. Identical begin and end take the third branch with 0/0 and
        // return NaN.
        return -1;
    }

    /**
     * Interpolates an angle from start toward end the shorter way round. Example: start 350, end
     * 10 gives normalizeEnd -340 and normalizedEndAbs 20, so it turns 20 clockwise, and fraction
     * 0.5 yields (360 + 360) % 360 = 0. Start 10, end 350 gives 340, so rotation is -20, and
     * fraction 0.5 also yields 0.
     */
    private static float computeRotation(float fraction, float start, float end) {
        float normalizeEnd = end - start; // rotate start to 0
        // Adding 360 before % brings differences down to -360 into the 0 to 360 range, since
        // Java's % keeps the sign of the dividend.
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

    public DriverTrackerFragment() {
    }

    /**
     * Registers this fragment as the callback of the shared WebApiLookup instance, loads
     * simulation points when isSimulation is set, and copies the driver ID to track from AppUtils.
     * It must run after mActivity is set, since assets are read and the page title is set through
     * it.
     */
    private void findViews(View view) {
        mWebApiLookup = WebApiLookup.getInstance();
        mWebApiLookup.setWebApiCallback(this);
        // Created before getLatLongList, which appends every raw line to it.
        mLatLongList1 = new ArrayList<String>();
        if ((getResources().getBoolean(R.bool.isSimulation))){
            getLatLongList();
        }
        ((BaseActivity) mActivity).setPageTitle("Driver Tracking");
        ((BaseActivity) mActivity).mSearchView.setVisibility(View.GONE);

        trackedDriverId = AppUtils.driverTrackingDriverId;
        trackedVehicleLabel = "N/A";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here. mActivity and mPreferencesManager must be set before findViews and
        // initOsmMapView, and the arguments must be read before initOsmMapView, which draws the
        // route from them and then starts polling.
        View view = inflater.inflate(R.layout.layout_drivertracking, container, false);
        mActivity = getActivity();
        ButterKnife.bind(this, view);
        mPreferencesManager = PreferencesManager.getInstance(mActivity);
        setRequireActionBar(true);
        mapView = (MapView) view.findViewById(R.id.osmMap);
        findViews(view);
        if (getArguments() != null) {
            pickupLatLng = getArguments().getString("thePuLatLng");
            dropOffLatLng = getArguments().getString("theDuLatLng");
        }

        // permitAll turns off every StrictMode thread check, network access included, for the
        // thread running onCreateView.
        if (Build.VERSION.SDK_INT > 8) {
            StrictMode.ThreadPolicy policy = new
                    StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

        }
        initOsmMapView();
        return view;
    }

    /**
     * The bundle should carry "thePuLatLng" and "theDuLatLng" as "lat,lng" strings; if either is
     * absent, no pickup-to-drop-off route is drawn.
     */
    public static DriverTrackerFragment newInstance(Bundle bundle) {
        DriverTrackerFragment fragment = new DriverTrackerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses any warning bar that processData_601SD showed through the shared HomeScreen
        // instance.
        if (HomeScreen.sHomeScreen.snackbar != null)
            HomeScreen.sHomeScreen.snackbar.dismiss();
        mapView.onDetach();
    }

    /**
     * Resets per-session tracking state and restarts the timer. removeCallbacks runs first so the
     * runnable is queued once, even if getVehicleGps already scheduled it during onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
        routeIndex = 0;
        etaCount = 0;
        driverAdIds = new HashMap<String, String>();
        markers = new HashMap<String, Marker>();
        noDataCount = 1;
        mapView.onResume();
        if (getResources().getBoolean(R.bool.isSimulation)) {
            etaHandler.removeCallbacks(etaRunnable);
            // In simulation mode only the ETA timer runs, and no GPS requests are made.
            etaHandler.postDelayed(etaRunnable, 5000);
        } else {
            handler.removeCallbacks(runnable);
            // First poll comes after duration ms; runnable then schedules each following one
            // itself.
            handler.postDelayed(runnable, duration);
        }
    }

    public void onPause() {
        super.onPause();
        // Stops polling and the ETA timer while the fragment is hidden. onResume restarts
        // them.
        handler.removeCallbacks(runnable);
        etaHandler.removeCallbacks(etaRunnable);
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mProgressDialog != null)
            mProgressDialog.dismiss();

        handler.removeCallbacks(runnable);
        etaHandler.removeCallbacks(etaRunnable);
        mapView.onDetach();
    }

    /**
     * Sends the first request on a new thread with adid "0", then hands over to runnable for
     * repeated polling. When AppUtils.driverTrackingServiceId matches AppUtils.rc_null, a
     * GetDriverGps_601SD request of supplier, driver, adid and date is sent. Otherwise a
     * GetDriverGpsData_601S request is sent, which also carries the service ID and upper-cases the
     * driver ID.
     */
    private void getVehicleGps() {
        new Thread() {
            @Override
            public void run() {

                if ((getResources().getBoolean(R.bool.isSimulation))) {
                    etaHandler.removeCallbacks(etaRunnable);
                    etaHandler.postDelayed(etaRunnable, 5000);
                }else{
                    if (AppUtils.driverTrackingServiceId.equalsIgnoreCase(AppUtils.rc_null)) {
                        String driver601SDRequest = (AppUtils.driverTrackingSupplirId.toLowerCase() + AppUtils.char14 + AppUtils.driverTrackingDriverId.toLowerCase() + AppUtils.char14 + "0" + AppUtils.char14 + AppUtils.today()).trim();
                        gpsRequest = new GetDriverGps_601SD(mActivity);
                        gpsRequest.requestData(driver601SDRequest);
                    } else {
                        String driver601SRequest = (AppUtils.driverTrackingSupplirId.toLowerCase() + char14 + AppUtils.driverTrackingServiceId.toLowerCase() + char14 + AppUtils.driverTrackingDriverId.toUpperCase() + char14 + "0" + char14 + AppUtils.today()).trim();
                        gpsDataRequest = new GetDriverGpsData_601S(mActivity);
                        gpsDataRequest.requestData(driver601SRequest, false);
                    }
                    // Handler.postDelayed may be called from this worker thread; runnable then
                    // runs on the looper the handler was bound to when the fragment was created.
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, duration);
                }

            }
        }.start();
    }

    /**
     * Shared delay: the polling interval for runnable and the animation length in
     * animateMarkerNew, which may overwrite it with 5000 or 6000.
     */
    private long duration = 5000;
    public Handler handler = new Handler();
    /**
     * Polling step. It builds the same request as getVehicleGps but puts the driver's last adid in
     * the third field (601SD) or fourth field (601S), then queues itself again after duration ms.
     * Polling goes on until onPause or onDestroy removes it. With no stored adid, "0" is sent, as
     * in the first request.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            String adid = driverAdIds.get(AppUtils.driverTrackingDriverId);
            if (adid == null)
                adid = "0";
            if (AppUtils.driverTrackingServiceId.equalsIgnoreCase(AppUtils.rc_null)) {
                String driver601SDRequest = (AppUtils.driverTrackingSupplirId.toLowerCase() + AppUtils.char14 + AppUtils.driverTrackingDriverId.toLowerCase() + AppUtils.char14 + adid + AppUtils.char14 + AppUtils.today()).trim();
                gpsRequest = new GetDriverGps_601SD(mActivity);
                gpsRequest.requestData(driver601SDRequest);
            } else {
                String driver601SRequest = (AppUtils.driverTrackingSupplirId.toLowerCase() + char14 + AppUtils.driverTrackingServiceId.toLowerCase() + char14 + AppUtils.driverTrackingDriverId.toUpperCase() + char14 + adid + char14 + AppUtils.today()).trim();
                gpsDataRequest = new GetDriverGpsData_601S(mActivity);
                gpsDataRequest.requestData(driver601SRequest, false);
            }
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, duration);
        }
    };
    /**
     * Simulation-only ETA timer and its handler.
     */
    private Handler etaHandler = new Handler();
    /**
     * Each run increments etaCount and queues itself again after one minute while etaCount is at
     * most 2. Starting from onResume's 5-second delay, it runs at about 5, 65 and 125 seconds,
     * then stops until onResume resets etaCount.
     */
    private Runnable etaRunnable = new Runnable() {
        @Override
        public void run() {
            etaCount++;
            if (etaCount <= 2) {
                etaHandler.removeCallbacks(etaRunnable);
                etaHandler.postDelayed(etaRunnable, 60000); // 1 Minute
            } else {
                etaHandler.removeCallbacks(etaRunnable);
            }

        }
    };

    /**
     * Parses a GPS reply into vehicle and moves the driver's marker. For "601S" the JSON is the
     * text before the first "~"; for any other request the whole reply is JSON. Empty text, or an
     * empty part before "~", returns at once.
     */
    private void processData_601SD(String request, String response) {
        if (response.length() <= 0)
            return;
        GpsDataResponse gpsDataResponse = null;
        if (request.equalsIgnoreCase("601S")) {
            String temp[] = response.split("~");
            String data = temp[0];
            if (data.length() <= 0)
                return;
            gpsDataResponse = new Gson().fromJson(data, GpsDataResponse.class);
        } else {
            gpsDataResponse = new Gson().fromJson(response, GpsDataResponse.class);
        }

        if (gpsDataResponse == null)
            return;

        List<VehicleGpsDataResponse> gpsDataArray = gpsDataResponse.getGpsDataResponses();
        // Each entry overwrites vehicle, so with several entries only the last one is drawn; an
        // empty list keeps the vehicle from an earlier reply.
        for (VehicleGpsDataResponse VehicleGpsDataResponse : gpsDataArray) {
            if (VehicleGpsDataResponse.getVehicle() == null) {
                // The warning counts only while no adid is known for the driver; after a fix has
                // been drawn, vehicle-less replies return silently. From noDataCount 1, the fourth
                // such reply shows the bar once, and later ones push the count past 4 and show
                // nothing.
                String adid = driverAdIds.get(AppUtils.driverTrackingDriverId);
                if (adid == null) {
                    if (noDataCount == 4) {
                        HomeScreen.sHomeScreen.showReadyForPickupBar("Vehicle can’t be tracked right now.");
                    }
                    noDataCount++;
                }
                return;
            }
            // A reply with a vehicle clears any warning bar left over from earlier empty replies.
            if (HomeScreen.sHomeScreen.snackbar != null)
                HomeScreen.sHomeScreen.snackbar.dismiss();

            vehicle = new Vehicle(
                    AppUtils.rc_null,
                    VehicleGpsDataResponse.getVehicle(),     // Vehicle ID
                    VehicleGpsDataResponse.getLatitude(),    // Latitude
                    VehicleGpsDataResponse.getLongitude(),    // Longitude
                    VehicleGpsDataResponse.getSpeed(),        // Speed
                    VehicleGpsDataResponse.getHeading(),    // Heading
                    VehicleGpsDataResponse.getAdid());        // AdId;
        }


        if (vehicle == null)
            return;
        LatLng CurrentCoords = new LatLng(vehicle.getLatitude(), vehicle.getLongitude());
        String driverId = AppUtils.driverTrackingDriverId;

        // Before the map is ready, the fix is parsed but not drawn and no adid is stored, so the
        // next poll still sends "0".
        if (isMapLoaded) {
            // Requested on every fix, including fixes where the vehicle has not moved.
            getDirectionsCurrentLocationToDropOff(CurrentCoords);


            if (markers.get(driverId) == null) {

                // First fix for this driver. The heading must be a numeric string, or
                // Double.parseDouble throws. Zoom 17 and centring happen only here; later fixes
                // pan without changing the zoom.
                mAddMarkerInListNew(CurrentCoords, driverId, (float) Double.parseDouble(vehicle.getHeading()));
                lastCoords.put(driverId, CurrentCoords);
                driverAdIds.put(driverId, vehicle.getAdid());
                System.out.println(driverId + " :: US MarkerAdded FirstTime ::  NextCords :: " + CurrentCoords);
                mapController.setZoom(17.0);
                mapController.setCenter(new GeoPoint(CurrentCoords.latitude, CurrentCoords.longitude));

                System.out.println(driverId + " :: Set Focus on Single bus " + CurrentCoords);
            } else {

                if (lastCoords.get(driverId) == null || markers.get(driverId) == null)
                    return;

                // An unchanged position skips the animation and address lookup but still stores
                // the newest adid, so the next request carries it.
                if (lastCoords.get(driverId).equals(CurrentCoords)) {
                    System.out.println(driverId + " :: US return if equal CurrentCoords :: ");
                    if (lastCoords.get(driverId) != null)
                        lastCoords.remove(driverId);
                    lastCoords.put(driverId, CurrentCoords);
                    if (driverAdIds.get(driverId) != null)
                        driverAdIds.remove(driverId);
                    driverAdIds.put(driverId, vehicle.getAdid());
                    return;
                }

                Marker marker = markers.get(driverId);
                System.out.println(driverId + " :: mNext Cordinates :: " + CurrentCoords.latitude + ", " + CurrentCoords.longitude);

                Location location = new Location(LocationManager.GPS_PROVIDER);
                location.setLatitude(CurrentCoords.latitude);
                location.setLongitude(CurrentCoords.longitude);
                // Animates over duration ms while animateTo pans the map to the new position.
                animateMarkerNew(location, marker);

                mapController.animateTo(new GeoPoint(CurrentCoords.latitude, CurrentCoords.longitude));

                // Reverse geocoding runs in the background and later sets the marker's snippet;
                // driverId is passed as the key to find the marker again.
                AppUtils.executeAsyncTask(new SetCurrentAddressOnMarkerNew(), String.valueOf(CurrentCoords.latitude), String.valueOf(CurrentCoords.longitude), driverId);

                // Stores this fix and its adid for the next comparison and the next request.
                if (lastCoords.get(driverId) != null)
                    lastCoords.remove(driverId);
                lastCoords.put(driverId, CurrentCoords);
                if (driverAdIds.get(driverId) != null)
                    driverAdIds.remove(driverId);
                driverAdIds.put(driverId, vehicle.getAdid());
            }
        }
    }

    private List<String> mLatLongList1;

    /**
     * Reads the asset as UTF-8 text, one "lat,lng" pair per line. Every raw line goes into
     * mLatLongList1, but only lines whose first two fields both parse as doubles become entries in
     * simulatedLatLngs. An IOException stops reading and keeps the points already read, and the
     * reader is still closed in finally.
     */
    public void getLatLongList() {
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(mActivity.getAssets().open("CharlestownGPS.dat"), "UTF-8"));
            String mLine;
            while ((mLine = bufferedReader.readLine()) != null) {
                mLatLongList1.add(mLine);
                Double latitude = null, longitude = null;
                String cords[] = mLine.split(",");
                try {
                    latitude = Double.parseDouble(cords[0].trim());
                    longitude = Double.parseDouble(cords[1].trim());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (latitude != null && longitude != null) {
                    LatLng latLng = new LatLng(latitude, longitude);
                    simulatedLatLngs.add(latLng);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Device position read from HomeScreen's GPS helper in initOsmMapView; 0.0 for both means none
     * was available.
     */
    double currentLat = 0.0, currentLng = 0.0;
    /**
     * initOsmMapView sets this to 17 before using it.
     */
    double defaultZoom = 18.0;

    private Handler devHandler = new Handler();
    // Replays the test route points, moving the test marker every 5 seconds
    private Runnable devRunnable = new Runnable() {
        @Override
        public void run() {
            // routePoints must be built by animateMarkerTest before this runs.
            GeoPoint point = routePoints.get(routeIndex);
            Double pointLng = null, pointLat = null;
            try {
                pointLat = point.getLatitude();
                pointLng = point.getLongitude();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (pointLat != null && pointLng != null) {
                LatLng coords = new LatLng(pointLat, pointLng);
                // Index 0 always adds a new marker; later points animate the existing one and add
                // it only if onResume has cleared markers.
                if (routeIndex == 0) {
                    mAddMarkerInList(coords, "s9292");
                    lastCoords.put("s9292", coords);
                } else {
                    Marker marker = markers.get("s9292");
                    if (marker == null) {
                        mAddMarkerInList(coords, "s9292");
                    } else {
                        Location location = new Location(LocationManager.GPS_PROVIDER);
                        location.setLatitude(coords.latitude);
                        location.setLongitude(coords.longitude);
                        animateMarkerNew(location, marker);
                        mapController.animateTo(new GeoPoint(coords.latitude, coords.longitude));
                        if (lastCoords.get("s9292") != null)
                            lastCoords.remove("s9292");
                        lastCoords.put("s9292", coords);
                    }
                }
                routeIndex++;
                // 22 is the number of points animateMarkerTest adds, so the last run uses index
                // 21.
                if (routeIndex < 22) {
                    devHandler.removeCallbacks(devRunnable);
                    devHandler.postDelayed(devRunnable, 5000);
                } else {
                    devHandler.removeCallbacks(devRunnable);
                }
            }
        }
    };

    /**
     * Builds the map: 256-pixel PNG tiles from AppUtils.OPENSTREETMAPURL at zoom 0 to 20, a
     * compass overlay and two-finger rotation, then the first camera position and the
     * pickup-to-drop-off route. drawDirectionsFromPickupToDropUp also starts polling, so it must
     * come after mapController exists. isMapLoaded is set last, so processData_601SD draws only
     * after all of this.
     */
    private void initOsmMapView() {
        final XYTileSource MAPNIK =
                new XYTileSource("Mapnik", 0, 20, 256, ".png", new String[]{
                        AppUtils.OPENSTREETMAPURL});

        mapView.setTileSource(MAPNIK);

        //We'll want controls
        mapView.setBuiltInZoomControls(true);
        mapView.setMultiTouchControls(true);

        String mUserCountryIsoCode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");
        // HomeScreen.sHomeScreen or its GPS helper may be null, which leaves the position at 0.0,
        // 0.0.
        if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.mNewGPS != null) {
            currentLat = HomeScreen.sHomeScreen.mNewGPS.getCurrLat();
            currentLng = HomeScreen.sHomeScreen.mNewGPS.getCurrLng();
        }
        defaultZoom = 17.0;

        CompassOverlay compassOverlay = new CompassOverlay(mActivity, new InternalCompassOrientationProvider(mActivity), mapView);
        compassOverlay.enableCompass();

        mapView.getOverlays().add(compassOverlay);

        RotationGestureOverlay rotationGestureOverlay = new RotationGestureOverlay(mActivity, mapView);
        rotationGestureOverlay.setEnabled(true);
        mapView.setMultiTouchControls(true);
        mapView.getOverlays().add(rotationGestureOverlay);

        mapController = mapView.getController();

        // A known position is centred at zoom 17. With none, the map falls back to a fixed centre
        // chosen by the saved country code: zoom 8 for "IN", zoom 12 otherwise. A position with
        // exactly one zero coordinate matches neither branch and leaves the camera unchanged.
        if (currentLat != 0.0 && currentLng != 0.0) {
            mapController.setZoom(defaultZoom);
            mapController.setCenter(new GeoPoint(currentLat, currentLng));
        } else if (currentLat == 0.0 && currentLng == 0.0) {
            if (mUserCountryIsoCode.equalsIgnoreCase("IN")) {
                mapController.setZoom(8.0);
                mapController.setCenter(new GeoPoint(21.15245, 79.08056));
            } else {
                mapController.setZoom(12.0);
                mapController.setCenter(new GeoPoint(42.643885, -71.3155549));
            }
        }
        this.drawDirectionsFromPickupToDropUp();

        mapView.invalidate();
        isMapLoaded = true;
    }

    /**
     * Moves marker in a straight line to finalPosition over 5000 ms, using a handler on the
     * calling thread's looper that reposts every 15 ms until the fraction reaches 1. The start
     * point is projected to pixels and back, so it is the marker position as the current
     * projection resolves it. Example: at t 0.5 the latitude is the mean of the start and end
     * latitudes.
     */
    public void animateMarkerOSM(final Marker marker, final GeoPoint finalPosition) {
        final Handler handler = new Handler();

        final long start = SystemClock.uptimeMillis();
        Projection proj = mapView.getProjection();
        Point startPoint = proj.toPixels(marker.getPosition(), null);
        final IGeoPoint startGeoPoint = proj.fromPixels(startPoint.x, startPoint.y);
        final long duration = 5000;
        final Interpolator interpolator = new LinearInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed
                        / duration);
                // A plain linear blend of longitudes, with no 180th-meridian adjustment like the
                // one in LatLngInterpolatorNew.
                double lng = t * finalPosition.getLongitude() + (1 - t)
                        * startGeoPoint.getLongitude();
                double lat = t * finalPosition.getLatitude() + (1 - t)
                        * startGeoPoint.getLatitude();
                marker.setPosition(new GeoPoint(lat, lng));
                if (t < 1.0) {
                    // Post again 15ms later.
                    handler.postDelayed(this, 15);
                }
                mapView.postInvalidate();
            }
        });
    }

    /**
     * Looks up a street address for a fix off the main thread and writes it into the marker stored
     * under markerKey. params must be latitude, longitude and marker key, in that order.
     */
    private class SetCurrentAddressOnMarkerNew extends AsyncTask<String, String, PlaceAddress> {

        String addressLat, addressLng, markerKey;
        PlaceAddress placeAddress;

        @Override
        protected PlaceAddress doInBackground(String... params) {
            addressLat = params[0];
            addressLng = params[1];
            markerKey = params[2];

            // The AppUtils web lookup is tried first; only when it returns null is the on-device
            // conversion through mActivity used, and it parses the text coordinates back to
            // doubles.
            placeAddress = AppUtils.ReverseGeocodeApi(String.valueOf(addressLat), String.valueOf(addressLng), null);
            if (placeAddress == null)
                placeAddress = AppUtils.ConvertPointToLocation(mActivity, Double.parseDouble(addressLat), Double.parseDouble(addressLng));
            return placeAddress;
        }

        @Override
        protected void onPostExecute(PlaceAddress placeAddress) {
            super.onPostExecute(placeAddress);
            String mAddress = "";
            // Example snippet: "Name\nCity, State, Country, Zip". A null address, or one with an
            // empty address location, leaves the snippet unchanged.
            if (placeAddress != null && placeAddress.getAddressLocation().length() > 0) {
                mAddress = placeAddress.getAddressName() + "\n" +
                        placeAddress.getCity() + ", " +
                        placeAddress.getState() + ", " +
                        placeAddress.getCountry() + ", " +
                        placeAddress.getZipcode();
            }
            // The marker may be gone if onResume replaced markers during the lookup; then nothing
            // is updated.
            if (markers.size() > 0) {
                if (markers.get(markerKey) != null) {
                    Marker marker = markers.get(markerKey);
                    marker.setTitle(markerKey);
                    if (mAddress.length() > 0)
                        marker.setSnippet(mAddress);
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Builds the 22-point test path that devRunnable replays; two consecutive points are
     * identical, so one replay step does not move the marker.
     */
    public void animateMarkerTest() {


        routePoints = new ArrayList<GeoPoint>();

        routePoints.add(new GeoPoint(42.9207478, -72.2918395));
        routePoints.add(new GeoPoint(42.9216749, -72.2912276));
        routePoints.add(new GeoPoint(42.9221305, -72.2908841));
        routePoints.add(new GeoPoint(42.9223977, -72.289961));
        routePoints.add(new GeoPoint(42.9223128, -72.2887221));
        routePoints.add(new GeoPoint(42.9222735, -72.2880458));
        routePoints.add(new GeoPoint(42.9222562, -72.2872928));
        routePoints.add(new GeoPoint(42.9221937, -72.2863608));
        routePoints.add(new GeoPoint(42.922143, -72.2855905));
        routePoints.add(new GeoPoint(42.9220806, -72.2844513));
        routePoints.add(new GeoPoint(42.922007, -72.2832236));
        routePoints.add(new GeoPoint(42.9218822, -72.2816251));
        routePoints.add(new GeoPoint(42.9216451, -72.2781164));
        routePoints.add(new GeoPoint(42.9215359, -72.2766633));
        routePoints.add(new GeoPoint(42.9215359, -72.2766633));
        routePoints.add(new GeoPoint(42.9214606, -72.2760537));
        routePoints.add(new GeoPoint(42.9215465, -72.2759386));
        routePoints.add(new GeoPoint(42.9218378, -72.2760683));
        routePoints.add(new GeoPoint(42.9221846, -72.2762388));
        routePoints.add(new GeoPoint(42.9225793, -72.2764818));
        routePoints.add(new GeoPoint(42.9229903, -72.2766484));
        routePoints.add(new GeoPoint(42.923281, -72.2767665));


    }

    /**
     * Draws the pickup-to-drop-off route when both argument strings are present and parse, then
     * calls getVehicleGps whether or not a route could be drawn.
     */
    public void drawDirectionsFromPickupToDropUp() {

        if (pickupLatLng != null && pickupLatLng.length() > 0 && dropOffLatLng != null && dropOffLatLng.length() > 0) {
            String[] pickupLatLongs = pickupLatLng.trim().split(",");
            String[] dropOffLatLongs = dropOffLatLng.trim().split(",");

            Double pickupLat = null, pickupLng = null, dropOffLat = null, dropOffLng = null;
            try {
                pickupLat = Double.parseDouble(pickupLatLongs[0].trim());
                pickupLng = Double.parseDouble(pickupLatLongs[1].trim());
                dropOffLat = Double.parseDouble(dropOffLatLongs[0].trim());
                dropOffLng = Double.parseDouble(dropOffLatLongs[1].trim());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            if (pickupLat != null && pickupLng != null && dropOffLat != null && dropOffLng != null) {
                LatLng srcLatLng = new LatLng(pickupLat, pickupLng);
                LatLng destLatLng = new LatLng(dropOffLat, dropOffLng);
                // Passed as (pickup, drop-off); getDirectionsFromPickupToDropUp asks for the route
                // from its second argument to its first.
                getDirectionsFromPickupToDropUp(srcLatLng, destLatLng);
            }
        }
        getVehicleGps();
    }

    /**
     * Redraws the route from the vehicle to the drop-off on every fix that reaches the map.
     * Nothing is drawn when dropOffLatLng is missing or malformed.
     */
    public void getDirectionsCurrentLocationToDropOff(LatLng currentLatLng) {
            if (dropOffLatLng == null)
                return;

            String[] dropOffLatLongs = dropOffLatLng.trim().split(",");

            Double dropOffLat = null, dropOffLng = null;
            try {

                dropOffLat = Double.parseDouble(dropOffLatLongs[0].trim());
                dropOffLng = Double.parseDouble(dropOffLatLongs[1].trim());
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            if (dropOffLat != null && dropOffLng != null) {

                LatLng destLatLng = new LatLng(dropOffLat, dropOffLng);
                // No route is requested unless AppUtils.MAPS_KEY is non-empty.
                if (AppUtils.MAPS_KEY != null && AppUtils.MAPS_KEY.length() > 0) {
                    GoogleDirection.withServerKey(AppUtils.MAPS_KEY)
                            .from(currentLatLng)
                            .to(destLatLng)
                            .transportMode("driving")
                            .execute(new DirectionCallback() {
                                @Override
                                public void onDirectionSuccess(Direction direction, String rawBody) {
                                    // Only the first route and its first leg are used. The line is
                                    // built from each step's start point, its decoded polyline
                                    // points and its end point, so points where steps join appear
                                    // twice.
                                    if (direction.isOK()) {

                                        Route route = direction.getRouteList().get(0);
                                        Leg leg = route.getLegList().get(0);

                                        List<Step> stepList = leg.getStepList();
                                        DirectionConverter.createTransitPolyline(mActivity, stepList, 5, Color.BLUE, 3, Color.BLUE);

                                        ArrayList<GeoPoint> pointList = new ArrayList<GeoPoint>();

                                        if (stepList != null && stepList.size() > 0) {

                                            for (Step step : stepList) {
                                                pointList.add(new GeoPoint(step.getStartLocation().getCoordination().latitude, step.getStartLocation().getCoordination().longitude));
                                                if (step.getPolyline() != null) {
                                                    List<LatLng> coordinates = step.getPolyline().getPointList();
                                                    if (coordinates != null && coordinates.size() > 0) {
                                                        for (LatLng point : coordinates) {
                                                            pointList.add(new GeoPoint(point.latitude, point.longitude));
                                                        }
                                                    }
                                                }
                                                pointList.add(new GeoPoint(step.getEndLocation().getCoordination().latitude, step.getEndLocation().getCoordination().longitude));
                                            }
                                        }
                                        // Removing the previous routePolyline first leaves a
                                        // single vehicle route on the map; the first live fix also
                                        // replaces the pickup-to-drop-off line, which is stored in
                                        // the same field.
                                        mapView.getOverlayManager().remove(routePolyline);
                                        Polyline line = new Polyline();
                                        line.setPoints(pointList);
                                        line.setColor(Color.BLUE);
                                        mapView.getOverlayManager().add(line);
                                        routePolyline = line;
                                        mapView.invalidate();
                                    }
                                }

                                // A failed request leaves the previous line on the map.
                                @Override
                                public void onDirectionFailure(Throwable t) {
                                }
                            });
                }
            }
    }

    /**
     * Requests a driving route from markerLatLng to centerOfCurrentMap, centres the map on
     * centerOfCurrentMap at zoom 17, draws the route and puts the destination icon at
     * markerLatLng. It is reached from initOsmMapView through drawDirectionsFromPickupToDropUp,
     * and the line it stores in routePolyline is later replaced by
     * getDirectionsCurrentLocationToDropOff.
     */
    public void getDirectionsFromPickupToDropUp(final LatLng centerOfCurrentMap, final LatLng markerLatLng) {
        if (AppUtils.MAPS_KEY != null && AppUtils.MAPS_KEY.length() > 0) {
            GoogleDirection.withServerKey(AppUtils.MAPS_KEY)
                    .from(markerLatLng)
                    .to(centerOfCurrentMap)
                    .transportMode("driving")
                    .execute(new DirectionCallback() {
                        @Override
                        public void onDirectionSuccess(Direction direction, String rawBody) {
                            if (direction.isOK()) {

                                Route route = direction.getRouteList().get(0);
                                Leg leg = route.getLegList().get(0);

                                List<Step> stepList = leg.getStepList();
                                DirectionConverter.createTransitPolyline(mActivity, stepList, 5, Color.BLUE, 3, Color.BLUE);

                                ArrayList<GeoPoint> pointList = new ArrayList<GeoPoint>();

                                if (stepList != null && stepList.size() > 0) {

                                    for (Step step : stepList) {
                                        pointList.add(new GeoPoint(step.getStartLocation().getCoordination().latitude, step.getStartLocation().getCoordination().longitude));
                                        if (step.getPolyline() != null) {
                                            List<LatLng> coordinates = step.getPolyline().getPointList();
                                            if (coordinates != null && coordinates.size() > 0) {
                                                for (LatLng point : coordinates) {
                                                    pointList.add(new GeoPoint(point.latitude, point.longitude));
                                                }
                                            }
                                        }
                                        pointList.add(new GeoPoint(step.getEndLocation().getCoordination().latitude, step.getEndLocation().getCoordination().longitude));
                                    }
                                }

                                mapController.setZoom(17.0);
                                mapController.setCenter(new GeoPoint(centerOfCurrentMap.latitude, centerOfCurrentMap.longitude));

                                Polyline line = new Polyline();
                                line.setPoints(pointList);
                                line.setColor(Color.BLUE);
                                mapView.getOverlayManager().add(line);
                                routePolyline = line;

                                Marker marker = new Marker(mapView);
                                marker.setPosition(new GeoPoint(markerLatLng.latitude, markerLatLng.longitude));
                                marker.setIcon(getResources().getDrawable(R.drawable.map_destination));
                                mapView.getOverlays().add(marker);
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
     * Adds a taxi-icon marker at mCoordinates, titled with markerKey and stored in markers under
     * that key. Anchor (0.5, 0) centres the icon horizontally and puts its top edge on the point.
     */
    public void mAddMarkerInList(LatLng mCoordinates, String markerKey) {
        GeoPoint startPoint = new GeoPoint(mCoordinates.latitude, mCoordinates.longitude);
        Marker startMarker = new Marker(mapView);
        startMarker.setPosition(startPoint);
        startMarker.setIcon(getResources().getDrawable(R.drawable.ic_taxi_marker));
        startMarker.setTitle(markerKey);
        startMarker.setAnchor(0.5f, 0.0f);
        startMarker.setFlat(true);
        mapView.getOverlays().add(startMarker);
        markers.put(markerKey, startMarker);
    }

    /**
     * Same as mAddMarkerInList, but it also sets the first rotation, which processData_601SD takes
     * from the vehicle heading in degrees.
     */
    public void mAddMarkerInListNew(LatLng mCoordinates, String markerKey, float rotation) {
        GeoPoint startPoint = new GeoPoint(mCoordinates.latitude, mCoordinates.longitude);
        Marker startMarker = new Marker(mapView);
        startMarker.setPosition(startPoint);
        startMarker.setIcon(getResources().getDrawable(R.drawable.ic_taxi_marker));
        startMarker.setTitle(markerKey);
        startMarker.setAnchor(0.5f, 0.0f);
        startMarker.setRotation(rotation);
        startMarker.setFlat(true);
        mapView.getOverlays().add(startMarker);
        markers.put(markerKey, startMarker);
    }

    /**
     * Both tracking request types take the same path, and the type is passed on so
     * processData_601SD strips the "~" part only for "601S". A result that equals the
     * no_data_found string, ignoring case, is dropped and does not count toward the warning.
     */
    @Override
    public void onRequestSuccessful(String drivingURL, String result) {

        switch (drivingURL) {
            case "601S": { //Tracking Request
                if (!result.equalsIgnoreCase(getString(R.string.no_data_found))) {
                    processData_601SD(drivingURL, result);
                }
            }
            break;
            case "601SD": { //Tracking Request
                if (!result.equalsIgnoreCase(getString(R.string.no_data_found))) {
                    processData_601SD(drivingURL, result);
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void requestData(String requestType, String requestURL) {

    }

    /**
     * Any failed request shows a connection alert; runnable has already queued the next poll, so
     * polling continues.
     */
    @Override
    public void onRequestFailed(String requestType, String response) {
        AppUtils.showAlertDialog(mActivity, getString(R.string.could_not_connect_to_server));
    }

    /**
     * Position blend used by animateMarkerNew for each animation frame.
     */
    private interface LatLngInterpolatorNew {
        LatLng interpolate(float fraction, LatLng a, LatLng b);

        class LinearFixed implements LatLngInterpolatorNew {
            @Override
            public LatLng interpolate(float fraction, LatLng a, LatLng b) {
                // Latitude is a plain linear blend. Longitude example: a 179 to b -179 gives a
                // delta of -358, adjusted to 2, so fraction 0.5 gives 180 instead of 0.
                double lat = (b.latitude - a.latitude) * fraction + a.latitude;
                double lngDelta = b.longitude - a.longitude;
                // Take the shorter way across the 180th meridian
                if (Math.abs(lngDelta) > 180) {
                    lngDelta -= Math.signum(lngDelta) * 360;
                }
                double lng = lngDelta * fraction + a.longitude;
                return new LatLng(lat, lng);
            }
        }
    }

}
