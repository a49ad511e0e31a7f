/*
 * Displays the toggled routes of the selected transit system, their stops with ETAs, and live bus
 * positions on an osmdroid map inside a fragment; it also handles picking, cropping and saving a
 * profile picture. On resume it builds the map. It then either redraws routes already stored
 * through RealmManager or runs a REST chain: the GetAllRoutes reply leads to GetRoutePolyline,
 * whose polylines wait in AppUtils.aRoutePolyLines until the GetAllStopsWithETAForRoute reply is
 * merged with them and saved, and the routes are then reloaded and drawn. Each AsyncTask reply is
 * prefixed with a command code ("601AR", "601RP", "601SE" or "601S") and dispatched by
 * onRequestSuccessful. A handler loop polls GetAvlData for the toggled routes and keeps each
 * vehicle's marker, last position and last adid in three maps under one key, so a polled report
 * moves a marker only when its adid is larger than the stored one. In developer mode a bundled
 * coordinate file is replayed onto a single marker instead.
 */
package com.renrelio.hybrid.bustracking.ui.map;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bustracking.Api.WebApiLookup;
import com.renrelio.hybrid.bustracking.Api.task.GetRouteList_601R;
import com.renrelio.hybrid.bustracking.Api.task.GetRouteList_601S;
import com.renrelio.hybrid.bustracking.AppUtilsBusTracker;
import com.renrelio.hybrid.bustracking.PlaceAddress;
import com.renrelio.hybrid.bustracking.ProgressDialog;
import com.renrelio.hybrid.bustracking.application.RealmManager;
import com.renrelio.hybrid.bustracking.application.SharedPreferencesManager;
import com.renrelio.hybrid.bustracking.model.Route;
import com.renrelio.hybrid.bustracking.model.RoutePoly;
import com.renrelio.hybrid.bustracking.model.RouteStop;
import com.renrelio.hybrid.bustracking.model.RouteToggle;
import com.renrelio.hybrid.bustracking.model.TransitSystem;
import com.renrelio.hybrid.bustracking.model.Vehicle;
import com.renrelio.hybrid.bustracking.response.RouteInfoResponse;
import com.renrelio.hybrid.bustracking.ui.routes_toggle.RoutesToggleActivity;
import com.renrelio.hybrid.bustracking.ui.transit_system.TransitSystemActivity;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.ImageHelper;
import com.renrelio.hybrid.utils.PreferencesManager;
import com.renrelio.hybrid.utils.RenreLioLogger;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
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

public class MapActivity extends BaseFragment {

    /**
     * Delay before the first AVL poll when getAndSetDataOnMap schedules it: 60 * 1000 = 60 000 ms.
     * Later re-posts use AppUtils.AvlDataFrequency, or 30 000 ms when that is not positive.
     */
    private final int BUS_REFRESH_SECONDS = 60;
    /**
     * Turns the minutes value in getPolySlice into a distance in miles: minutes / 60 * 1.5, so
     * "15" gives 0.375.
     */
    private final double ROUTE_DISTANCE_MULTIPLIER = 1.5;

     /**
      * Captured in onCreateView. Dialogs, preference reads, permission requests, asset reads and
      * resource lookups all go through it, so it must be set before any of them run.
      */
     FragmentActivity hostActivity;
    /**
     * View models of the toggled routes, rebuilt by loadMapAndRoutes and GetVehicleGpsData; the
     * latter saves them through RealmManager.saveRouteNew so loadRoutes can read them back.
     */
    private List<ToggledRouteViewModel> routes;
    private GoogleMap googleMap;
    /**
     * Set to the newest instance in onCreateView, even when that call ends early and returns no
     * view.
     */
    public static MapActivity mMapActivity;
    private ProgressDialog mProgressDialog;
    private WebApiLookup mWebApiLookup;
    /**
     * Comma-joined route ids of the last polyline request. getPolyLinesAndStopsWithETA sets it and
     * processRoutePolyLines601RP reuses it for the stops request, so both steps work on the same
     * ids. onCreateView and onResume reset it to empty.
     */
    private String mRouteIds = "";
    /**
     * Raw lines of the developer coordinate asset, which devRunnable reads one index at a time. It
     * is created only when onCreateView gets past its connectivity check.
     */
    private List<String> mLatLongList1;

    /**
     * Preference store used for the user's ISO country code and the saved base64 profile image.
     */
    private PreferencesManager mPreferencesManager;

    /**
     * Timing and scale for the routes button breathing effect: each half scales between 1 and 1.3
     * over 1000 ms.
     */
    private final int ANIMATION_DURATION = 1000;
    private final float ANIMATION_START = 1;
    private final float ANIMATION_END = 1.3f;

    ImageView profileImage;

    ImageView routesButton;

    ImageView menuButton;

    private BottomSheetBehavior bottomSheet;

    /**
     * Shared singletons. getSelectedSystem gives the chosen transit system id, which is the key
     * for getTransitSystem, and getAndSetDataOnMap treats a null id as no system chosen yet.
     */
    private SharedPreferencesManager preferencesManager = SharedPreferencesManager.getInstance();
    private RealmManager realmManager = RealmManager.getInstance();
    /**
     * Static, so code outside this fragment can reach the non-cancelable dialog built by
     * showLoadingDialog.
     */
    public static AlertDialog loadingDialog;
    /**
     * Set true at the end of initOsmMapView and false by loadMapAndRoutes. While it is false,
     * onRoutesCached sends nothing, onGpsLocationReceived ignores reports and GetVehicleGpsData
     * skips drawing.
     */
    public boolean isMapLoaded = false;

    private MapView OsmMap;
    /**
     * Gate used by rotateMarker so that a second rotation is not started while one is in progress.
     */
    boolean isRotating = false;
    /**
     * Per-vehicle state kept under the key that the AVL reply uses (its segment id): the marker on
     * the map, the last position shown and the last adid accepted. getAndSetDataOnMap replaces all
     * three with empty maps on every resume, after onResume has cleared the overlays.
     */
    HashMap<String, Marker> markersById = new HashMap<>();
    HashMap<String, LatLng> lastCoordsById = new HashMap<>();
    /**
     * adids are kept as decimal strings and parsed with Long.parseLong in onGpsLocationReceived;
     * onRoutesCached sends "-1" for a key with no entry.
     */
    HashMap<String, String> adIdsById = new HashMap<>();

    /**
     * Parsed points of the developer asset; only lines whose first two comma-separated fields
     * parse as doubles are added.
     */
    ArrayList<LatLng> coordinates = new ArrayList<>();
    /**
     * Next asset line for devRunnable. loadRoutes resets it to 10, so replay starts at the
     * eleventh line, which creates the marker.
     */
    int devIndex = 10;
    /**
     * Milliseconds shared by two users: the length of each glide in animateOsmMarker and the delay
     * between devRunnable steps. animateOsmMarker may overwrite it with 5000, 6000 or
     * AppUtils.AvlDataFrequency, and the new value stays for later calls.
     */
    private long duration = 5000;
    IMapController mapController;
    CompassOverlay compassOverlay;
    /**
     * Handler for the developer replay. loadRoutes posts it, and onPause, onDestroyView and
     * onDestroy remove it.
     */
    private Handler devHandler = new Handler();
    /**
     * One replay step for the fixed developer key "S9292": it creates the marker on the first
     * step, and after that glides it to the next asset point and asks for an address for that
     * point.
     */
    private Runnable devRunnable = new Runnable() {
        @Override
        public void run() {
            // When every asset line has been used the step returns without re-posting, so the
            // replay ends.
            if (mLatLongList1.size() <= devIndex) {
                return;
            }

            String s = mLatLongList1.get(devIndex);
            String[] latLong = s.split(",");

            Double latitude = null;
            Double longitude = null;
            // Each line is read as "latitude,longitude". If a field is not numeric, the pair stays
            // null and the step falls through without advancing devIndex or re-posting, which ends
            // the replay at that line.
            try {
                latitude = Double.parseDouble(latLong[0]);
                longitude = Double.parseDouble(latLong[1]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (latitude != null && longitude != null) {
                final LatLng mNextCords = new LatLng(latitude, longitude);
                // The first replayed point creates the marker and seeds the last position and an
                // adid of "-1" for the key.
                if(devIndex==10){
                    mAddMarkerInList(mNextCords,"S9292");
                    lastCoordsById.put("S9292", mNextCords);
                    adIdsById.put("S9292", "-1");
                } else {
                    Marker marker = markersById.get("S9292");
                    if (marker != null && lastCoordsById.get("S9292") != null &&
                            markersById.get("S9292") != null) {

                        // If the position has not changed, only the stored values are refreshed.
                        // Returning here skips devIndex++ and the re-post, so the replay halts at
                        // the first repeated point.
                        if (lastCoordsById.get("S9292").equals(mNextCords)) {
                            System.out.println("US return if equal CurrentCoords :: " + "S9292");
                            if (lastCoordsById.get("S9292") != null) {
                                lastCoordsById.remove("S9292");
                            }
                            lastCoordsById.put("S9292", mNextCords);
                            if (adIdsById.get("S9292") != null) {
                                adIdsById.remove("S9292");
                            }
                            adIdsById.put("S9292", "1234");
                            return;
                        } else {
                            System.out.println("S9292" + " :: mNext Cordinates :: " + mNextCords.latitude + ", " + mNextCords.longitude);
                            // animateOsmMarker takes its target as a Location, so the point is
                            // wrapped in one.
                            Location mNextLocation = new Location(LocationManager.GPS_PROVIDER);
                            mNextLocation.setLatitude(mNextCords.latitude);
                            mNextLocation.setLongitude(mNextCords.longitude);
                            animateOsmMarker(mNextLocation, marker);
                            // Looks up an address for the new point off the main thread.
                            // SetCurrentAddressOnMarker later writes it into the snippet of the
                            // marker under the same key.
                            AppUtils.executeAsyncTask(new SetCurrentAddressOnMarker(),
                                    String.valueOf(mNextCords.latitude),
                                    String.valueOf(mNextCords.longitude), "S9292");


                            if (lastCoordsById.get("S9292") != null) {
                                lastCoordsById.remove("S9292");
                            }
                            lastCoordsById.put("S9292", mNextCords);

                            if (adIdsById.get("S9292") != null) {
                                adIdsById.remove("S9292");
                            }
                            adIdsById.put("S9292", "12113");

                        }
                    } else {
                        // With no marker or no stored last position, the marker is recreated at
                        // this point rather than animated.
                        mAddMarkerInList(mNextCords,"S9292");
                    }
                }
                // Advances and re-posts only after a step that went through. removeCallbacks first
                // drops any duplicate, so a single run stays pending.
                devIndex++;
                devHandler.removeCallbacks(devRunnable);
                devHandler.postDelayed(devRunnable,duration);
            }
        }
    };

    /**
     * Builds "GetAvlData?data=" + vehicle ids + AppUtils.char15 + adids and runs it through
     * GetStopsAvlData, whose reply returns as "601S". The mSelected fields are cleared first
     * because onRoutesCached and GetVehicleGpsData append to them; the arguments already hold the
     * finished strings.
     */
    private void SendGetVehicleGpsData(String vehicleIds, String adIds) {
        mSelectedVehicleIds = "";
        mSelectedAdIds = "";
        String requestApi = "GetAvlData";
        String mRequestPara = "?data=" + vehicleIds + AppUtils.char15 + adIds;
        String[] parameters = new String[]{requestApi + mRequestPara};
        AppUtils.executeAsyncTask(new GetStopsAvlData(), parameters);
    }

    /**
     * Linear interpolation between two LatLng points, with the longitude step taking the short way
     * across the 180th meridian.
     */
    private interface LatLngInterpolatorNew {
        LatLng interpolate(float fraction, LatLng a, LatLng b);

        class LinearFixed implements LatLngInterpolatorNew {
            @Override
            public LatLng interpolate(float fraction, LatLng a, LatLng b) {
                // Latitude is blended directly: fraction 0.25 from 10 to 20 gives 12.5.
                double lat = (b.latitude - a.latitude) * fraction + a.latitude;
                double lngDelta = b.longitude - a.longitude;
                // Take the shortest path across the 180th meridian.
                if (Math.abs(lngDelta) > 180) {
                    // Example: from 179 to -179 the raw step is -358, and adding 360 makes it 2,
                    // so at fraction 0.5 the longitude is 180 rather than 0. LatLng itself
                    // normalises longitude, so 180 comes back as -180.
                    lngDelta -= Math.signum(lngDelta) * 360;
                }
                double lng = lngDelta * fraction + a.longitude;
                return new LatLng(lat, lng);
            }
        }
    }


    /**
     * Runs only when a marker is given. It starts a linear 0-to-1 animator lasting 30 000 ms and
     * reads its start position from the destination and its start rotation from the marker.
     */
    private void animateMarkerNew(Location destination, Marker markerTemp) {
        if (markerTemp != null) {
            final LatLng startPosition = new LatLng(destination.getLatitude(), destination.getLongitude());
            final float startRotation = markerTemp.getRotation();
            final LatLngInterpolatorNew interpolator = new LatLngInterpolatorNew.LinearFixed();

            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setDuration(30000);
            valueAnimator.setInterpolator(new LinearInterpolator());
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
     * Glides a marker from where it is now to destination over duration milliseconds, setting the
     * position on each animator frame. When AppUtils.mTempCommunityId equals AppUtils.rc_null,
     * duration is 5000 if the getdatafromqmap flag is set and 6000 if not. A positive
     * AppUtils.AvlDataFrequency overrides either value, so 10000 gives a 10-second glide;
     * otherwise the previous field value is kept.
     */
    private void animateOsmMarker(final Location destination, final Marker markerTemp) {
        if (markerTemp != null) {
            float mBearing = markerTemp.getRotation();
            GeoPoint sGeoPoint = markerTemp.getPosition();
            // The start is read from the marker itself, so a glide begun while another is running
            // starts from wherever the earlier one has moved it; both animators then write the
            // position.
            final LatLng startPosition = new LatLng(sGeoPoint.getLatitude(), sGeoPoint.getLongitude());
            final LatLng endPosition = new LatLng(destination.getLatitude(), destination.getLongitude());

            // LatLngInterpolator.LinearFixed is a separate type from the nested
            // LatLngInterpolatorNew declared above.
            final LatLngInterpolator linearFixed= new LatLngInterpolator.LinearFixed();
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);


            if(AppUtils.mTempCommunityId.equalsIgnoreCase(AppUtils.rc_null)){
                if(hostActivity.getResources().getBoolean(R.bool.getdatafromqmap)) {
                    duration = 5000;
                }else {
                    duration = 6000;
                }
            }
            if(AppUtils.AvlDataFrequency>0){
                duration = AppUtils.AvlDataFrequency;
            }
            valueAnimator.setDuration(duration);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        // With LinearInterpolator the fraction grows evenly, so at half the
                        // duration the marker is halfway along the straight line.
                        float v = animation.getAnimatedFraction();
                        LatLng newPosition = linearFixed.interpolate(v, startPosition, endPosition);
                        markerTemp.setPosition(new GeoPoint(newPosition.latitude, newPosition.longitude));
                        getOsmBearing(startPosition, endPosition);
                        // postInvalidate queues a redraw so that each new position appears on
                        // screen.
                        OsmMap.postInvalidate();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            valueAnimator.start();
        }

    }

    /**
     * Forward azimuth by atan2, mirrored as 360 minus the angle normalised to 0..360. When atan2
     * gives 0 the result is 360, so the output lies in (0, 360]. The stored coordinates go into
     * Math.sin and Math.cos as they are.
     */
    private double bearing(LatLng latLng1, LatLng latLng2) {
        double lat1 = latLng1.latitude;
        double lat2 = latLng2.latitude;
        double long1 = latLng1.longitude;
        double dLon = latLng2.longitude - long1;

        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1)
                * Math.cos(lat2) * Math.cos(dLon);

        return 360.0 - (Math.toDegrees(Math.atan2(y, x)) + 360.0) % 360.0;
    }

    /**
     * Initial great-circle bearing in degrees clockwise from north, in [0, 360). Example: (0,0) to
     * (0,1) gives y = sin(dLon) > 0 and x = 0, so atan2 returns 90 (east); (0,0) to (1,0) gives y
     * = 0 and x > 0, so 0 (north).
     */
    private double bearingBetweenLocations(LatLng latLng1,LatLng latLng2) {

        // Degrees are turned into radians with a five-digit pi, so results differ very slightly
        // from ones using Math.toRadians.
        double PI = 3.14159;
        double lat1 = latLng1.latitude * PI / 180;
        double long1 = latLng1.longitude * PI / 180;
        double lat2 = latLng2.latitude * PI / 180;
        double long2 = latLng2.longitude * PI / 180;

        double dLon = (long2 - long1);

        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1)
                * Math.cos(lat2) * Math.cos(dLon);

        double brng = Math.atan2(y, x);

        brng = Math.toDegrees(brng);
        // Adding 360 before the modulo moves negative atan2 results into range: -90 becomes 270.
        brng = (brng + 360) % 360;

        return brng;
    }

    // Bearing in degrees from the quadrant in which the end point lies; -1 if none matches.
    private float getOsmBearing(LatLng begin, LatLng end) {
        // Absolute differences. Each branch picks the quadrant from the signs of the differences
        // and measures the angle from north with atan(lng / lat).
        double lat = Math.abs(begin.latitude - end.latitude);
        double lng = Math.abs(begin.longitude - end.longitude);

        if (begin.latitude < end.latitude && begin.longitude < end.longitude) {
            // North-east: (0,0) to (1,1) gives atan(1) = 45 degrees.
            return (float) (Math.toDegrees(Math.atan(lng / lat)));
        }
        if (begin.latitude >= end.latitude && begin.longitude < end.longitude) {
            // South-east or due east: (1,0) to (0,1) gives 90 - 45 + 90 = 135. With a zero
            // latitude difference, lng / lat is infinite and atan gives 90, so due east returns
            // 90.
            return (float) ((90 - Math.toDegrees(Math.atan(lng / lat))) + 90);
        }
        if (begin.latitude >= end.latitude && begin.longitude >= end.longitude) {
            // South-west, which also catches identical points; there 0 / 0 is NaN, so NaN is
            // returned.
            return (float) (Math.toDegrees(Math.atan(lng / lat)) + 180);
        }
        if (begin.latitude < end.latitude && begin.longitude >= end.longitude) {
            // North-west: (0,1) to (1,0) gives 90 - 45 + 270 = 315.
            return (float) ((90 - Math.toDegrees(Math.atan(lng / lat))) + 270);
        }
        // The four tests cover every ordering of finite coordinates, so this line is reached only
        // when a coordinate is NaN.
        return -1;
    }

    /**
     * Turns marker from MRot to toRotation over 1555 ms, stepping every 16 ms. Unlike rotateMarker
     * it ignores isRotating and starts from MRot, not from the marker's current rotation.
     */
    public void rotateMarkerUnUsed(final Marker marker, final float toRotation, final float MRot) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final float startRotation = MRot;
        final long duration = 1555;
        final Interpolator interpolator = new LinearInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // elapsed / duration passes 1 after the final frame, which ends the loop; with
                // LinearInterpolator, t equals that ratio.
                float t = interpolator.getInterpolation((float) elapsed / duration);
                float rot = t * toRotation + (1 - t) * startRotation;
                // A value below -180 is halved before it is set, so -200 is set as -100; any other
                // value is set unchanged.
                marker.setRotation(-rot > 180 ? rot / 2 : rot);
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }


    private String mSelectedVehicleIds = "";
    private String mSelectedAdIds = "";
    /**
     * Polling loop for AVL refreshes. getAndSetDataOnMap posts its first run and onPause removes
     * it.
     */
    public Handler handler = new Handler();
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reloads the selected transit system on every tick, so route toggles changed in
            // RoutesToggleActivity are picked up.
            String storeId = preferencesManager.getSelectedSystem(hostActivity);
            TransitSystem transitSystem = realmManager.getTransitSystem(storeId);

            onRoutesCached(transitSystem);

            // Re-posts itself every AppUtils.AvlDataFrequency ms when that is positive, otherwise
            // every 30 000 ms; removeCallbacks first keeps a single run pending.
            if (AppUtils.AvlDataFrequency > 0) {
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, AppUtils.AvlDataFrequency);
            } else {
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 30000);
            }
        }
    };

    /**
     * Sends one AVL request covering every toggled route of the transit system, and does nothing
     * until the map is loaded. Route ids and their last known adids are comma-joined in the same
     * order into the mSelected fields, which SendGetVehicleGpsData reads and then clears.
     */
    private void onRoutesCached(TransitSystem transitSystem) {
        if (!isMapLoaded) {
            return;
        }
        // Routes are matched against toggles in a nested loop, so a route that appears twice among
        // the toggles is listed twice.
        List<RouteToggle> toggledRouteEntities = realmManager.getToggledRoutes();
        if (transitSystem == null || transitSystem.getRoutes() == null) {
            return;
        }
        for (Route route : transitSystem.getRoutes()) {
            for (RouteToggle toggledRouteEntity : toggledRouteEntities) {
                if (toggledRouteEntity.getRouteId().equals(route.getRouteId())) {

                    String routeId = route.getRouteId();
                    // In developer mode or offline nothing is added, and the request then goes out
                    // with empty lists.
                    if (!getResources().getBoolean(R.bool.isBusDeveloperMode) && AppUtilsBusTracker.isConnectedToInternet(hostActivity)) {
                        mSelectedVehicleIds = mSelectedVehicleIds + routeId + ",";

                        String adIdsById1 = adIdsById.get(routeId);
                        if (adIdsById1 == null) {
                            // "-1" is sent for a route with no stored adid.
                            adIdsById1 = "-1";
                            mSelectedAdIds = mSelectedAdIds + adIdsById1 + ",";
                        } else {
                            // A known adid is followed by ',' like an unknown one; the trim below
                            // strips only a final ','.
                            mSelectedAdIds = mSelectedAdIds + adIdsById1 + ",";
                        }
                    }
                }
            }
        }
        // Strips one trailing comma, so "A,B," becomes "A,B". Example: route A with adid 42 and
        // route B with none give ids "A,B" and adids "42,-1".
        if (mSelectedVehicleIds != null && mSelectedVehicleIds.length() > 0 && mSelectedVehicleIds.contains(",")) {
            if (mSelectedVehicleIds.substring(mSelectedVehicleIds.length() - 1).equalsIgnoreCase(",")) {
                mSelectedVehicleIds = mSelectedVehicleIds.substring(0, mSelectedVehicleIds.length() - 1);
            }
        }

        if (mSelectedAdIds != null && mSelectedAdIds.length() > 0 && mSelectedAdIds.contains(",")) {
            if (mSelectedAdIds.substring(mSelectedAdIds.length() - 1).equalsIgnoreCase(",")) {
                mSelectedAdIds = mSelectedAdIds.substring(0, mSelectedAdIds.length() - 1);
            }
        }

        SendGetVehicleGpsData(mSelectedVehicleIds, mSelectedAdIds);
    }


    /**
     * Permission request codes are 46 and 48 for single requests and 47 (48 - 1) for the combined
     * one; onRequestPermissionsResult switches on them. 101 and 102 mark camera and gallery
     * results in onActivityResult.
     */
    private final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 46;
    private final int MY_PERMISSIONS_REQUEST_CAMERA = 48;
    private final int REQUEST_MULTIPLE_FEATURES_PERMISSIONS = MY_PERMISSIONS_REQUEST_CAMERA - 1;
    private final int REQUEST_CAMERA = 101;
    private final int SELECT_FILE = 102;
    /**
     * Image paths shared by the capture, processing and crop steps: photoFile is the camera
     * target, tempImageName the raw capture and localImageName the file handed to the cropper.
     */
    static File photoFile;
    private static String localImageName;
    private String tempImageName;
    /**
     * Last cropped picture as base64; the same value is written to preferences under
     * AppUtils.ImageData.
     */
    private String imageData = "...";

    /**
     * Both factories return a new fragment: this one attaches an empty Bundle, and the one below
     * attaches the Bundle it is given.
     */
    public static MapActivity newInstance() {
        Bundle args = new Bundle();
        MapActivity fragment = new MapActivity();
        fragment.setArguments(args);
        return fragment;
    }

    public static MapActivity newInstance(Bundle bundle) {
        MapActivity fragment = new MapActivity();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void printMessage(String s) {
        System.out.println("" + s);
    }

    /**
     * Last known position from the home screen's GPS. initOsmMapView treats both values at 0 as no
     * fix.
     */
    double currentLat = 0;
    double currentLng = 0;

    /**
     * Zoom used when a delayed fix arrives; initOsmMapView sets it to 17 and the timer then sets
     * 12 before it is used.
     */
    double zoomLevel = 18;
    /**
     * Set in onDestroy so the 3-second location timer in initOsmMapView only dismisses its dialog
     * and leaves the map alone.
     */
    boolean isDestroyed = false;

    /**
     * Returns null, so there is no view, when offline. Static mMapActivity is set to this instance
     * before that check.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.activity_main_bustracker, container, false);

        profileImage = mView.findViewById(R.id.iv_profilePics);
        routesButton = mView.findViewById(R.id.ivSelectRoute);
        menuButton = mView.findViewById(R.id.iv_menu);

        mMapActivity = this;
        hostActivity = getActivity();
        mRouteIds = "";
        breatheInRoutesButton();


        // When offline, the fragment returns no view and OsmMap stays null, which makes onResume
        // return at once.
        if (!AppUtilsBusTracker.isConnectedToInternet(hostActivity)) {
            AppUtilsBusTracker.showAlertDialog(hostActivity, getString(R.string.connect_to_internet));
            return null;
        }

        mLatLongList1 = new ArrayList<>();

        // In developer mode the asset coordinates are read now so that devRunnable can replay them
        // once routes are drawn.
        if (getResources().getBoolean(R.bool.isBusDeveloperMode)) {
            getLatLongList();
        }


        mPreferencesManager = PreferencesManager.getInstance(hostActivity);
        OsmMap = (MapView) mView.findViewById(R.id.osmMap);

        // Status bar colouring needs Android 5.0. The translucent flag is cleared and the
        // system-bar-background flag added because setStatusBarColor has no effect without them.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = hostActivity.getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(hostActivity, R.color.darkgrey));
        }

        return mView;
    }

    /**
     * Reads the bundled asset line by line as UTF-8. Every line goes into mLatLongList1 for
     * devRunnable, and lines whose first two fields parse as doubles also go into coordinates. A
     * read error is logged and the lists keep whatever was read before it.
     */
    public void getLatLongList() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(hostActivity.getAssets().open("Runid_9292_New.dat"), "UTF-8"));

            // do reading, usually loop until end of file reading
            String mLine;
            while ((mLine = reader.readLine()) != null) {
                // process line
                mLatLongList1.add(mLine);
                String[] latLong = mLine.split(",");
                Double latitude = null, longitude = null;
                try {
                    latitude = Double.parseDouble(latLong[0]);
                    longitude = Double.parseDouble(latLong[1]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (latitude != null && longitude != null) {
                    LatLng mLatLng = new LatLng(latitude, longitude);
                    coordinates.add(mLatLng);
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The reader is closed in finally so the asset stream is released even when reading
            // fails.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    //log the exception
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // OsmMap is null when onCreateView ended early; nothing else is set up in that case.
        if (OsmMap == null) {
            return;
        }
        OsmMap.onResume();
        mRouteIds = "";

        isDestroyed = false;
        if(OsmMap!=null){
            // Clears every overlay before initOsmMapView and the route load add new ones, so
            // markers and polylines do not pile up across resumes.
            OsmMap.getOverlays().clear();
            OsmMap.invalidate();
        }
        // Order matters: initOsmMapView sets isMapLoaded and mapController before
        // getAndSetDataOnMap starts the route load, and both are needed when its replies arrive.
        setUserAndCommunityImage();
        initOsmMapView();
        getAndSetDataOnMap();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the pending location timer skip its map work after destruction.
        isDestroyed = true;
        devHandler.removeCallbacks(devRunnable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (OsmMap != null) {
            // Releases osmdroid's resources for the map once its view is gone.
            OsmMap.onDetach();
        }
        devHandler.removeCallbacks(devRunnable);
    }

    /**
     * Turns marker toward toRotation over 5000 ms in 16 ms frames, and ignores the call while
     * another rotation is running. Example: from 0 to 90, t is 0.5 at 2500 ms and the rotation is
     * 45.
     */
    private void rotateMarker(final Marker marker, final float toRotation) {
        if (marker != null && !isRotating) {
            final Handler handler = new Handler();
            final long start = SystemClock.uptimeMillis();
            final float startRotation = marker.getRotation();
            final long duration = 5000;

            final Interpolator interpolator = new LinearInterpolator();

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The flag is set in the first frame, not at the call.
                    isRotating = true;
                    long elapsed = SystemClock.uptimeMillis() - start;
                    float t = interpolator.getInterpolation((float) elapsed / duration);
                    float rot = t * toRotation + (1 - t) * startRotation;
                    // Uses the same rule as rotateMarkerUnUsed: values below -180 are halved.
                    marker.setRotation(-rot > 180 ? rot / 2 : rot);
                    if (t < 1.0) {
                        // Post again 16ms later.
                        handler.postDelayed(this, 16);
                    } else {
                        // Cleared only once t reaches 1, after which a new rotation may start.
                        isRotating = false;
                    }
                }
            });
        }
    }

   /**
    * Builds a 1000 ms scale from 1 to 1.3 about the view centre; fillAfter keeps the final size.
    * When it ends, its listener calls breatheOutRoutesButton, which builds the mirror animation
    * and calls back here, so the two alternate.
    */
   private  void breatheInRoutesButton() {
        Animation anim = new ScaleAnimation(
                ANIMATION_START, ANIMATION_END,
                ANIMATION_START, ANIMATION_END,
                Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, .5f);
        anim.setDuration(ANIMATION_DURATION);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                breatheOutRoutesButton();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private  void breatheOutRoutesButton() {
        Animation anim = new ScaleAnimation(
                ANIMATION_END, ANIMATION_START,
                ANIMATION_END, ANIMATION_START,
                Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, .5f);
        anim.setDuration(ANIMATION_DURATION);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                breatheInRoutesButton();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Builds a view model for each toggled route of the transit system, with its colour from
     * nextColor, and resets isMapLoaded to false. When offline and not in developer mode it shows
     * the error dialog once for every vehicle id of each toggled route.
     */
    private void loadMapAndRoutes(TransitSystem transitSystem) {
        routes = new ArrayList<>();
        isMapLoaded = false;
        List<RouteToggle> toggledRouteEntities = realmManager.getToggledRoutes();
        if (transitSystem != null && transitSystem.getRoutes() != null) {
            for (Route route : transitSystem.getRoutes()) {
                for (RouteToggle toggledRouteEntity : toggledRouteEntities) {
                    if (toggledRouteEntity.getRouteId().equals(route.getRouteId())) {
                        for (String vehicleId : route.getVehicleIds()) {
                            if (!getResources().getBoolean(R.bool.isBusDeveloperMode) && !AppUtilsBusTracker.isConnectedToInternet(hostActivity)) {

                                showErrorDialog(getString(R.string.connect_to_internet));


                            }
                        }

                        String nextColor = nextColor();
                        ToggledRouteViewModel toggledRouteViewModel = new ToggledRouteViewModel(route.getRouteId(), route.getRouteName(), nextColor, route.getLines(), route.getStops());
                        routes.add(toggledRouteViewModel);
                    }
                }
            }
        }
        initializeBottomSheet();
    }

    /**
     * Rebuilds the toggled-route view models in the background, saves them through RealmManager
     * and sends the first AVL request; onPostExecute then draws the saved routes.
     */
    public class GetVehicleGpsData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background work, so loadRoutes later sees only
            // the routes saved by this run.
            super.onPreExecute();
            routes = new ArrayList<>();
            realmManager.deleteRoutesNew();
        }

        @Override
        protected String doInBackground(String... strings) {
            String storeId = preferencesManager.getSelectedSystem(hostActivity);
            TransitSystem transitSystem = realmManager.getTransitSystem(storeId);
            List<RouteToggle> toggledRouteEntities = realmManager.getToggledRoutes();
            if (transitSystem != null && transitSystem.getRoutes() != null) {

                for (Route route : transitSystem.getRoutes()) {
                    for (RouteToggle toggledRouteEntity : toggledRouteEntities) {
                        if (toggledRouteEntity.getRouteId().equals(route.getRouteId())) {

                            String routeId = route.getRouteId();
                            // Ids for the AVL request are gathered only online and outside
                            // developer mode; the view models are built in every case.
                            if (!hostActivity.getResources().getBoolean(R.bool.isBusDeveloperMode) && AppUtilsBusTracker.isConnectedToInternet(hostActivity)) {
                                mSelectedVehicleIds = mSelectedVehicleIds + routeId + ",";

                                String adIdsById1 = adIdsById.get(routeId);
                                if (adIdsById1 == null) {
                                    adIdsById1 = "-1";
                                    mSelectedAdIds = mSelectedAdIds + adIdsById1 + ",";
                                } else {
                                    mSelectedAdIds = mSelectedAdIds + adIdsById1 + ", ";
                                }

                            }

                            String nextColor = nextColor();
                            ToggledRouteViewModel toggledRouteViewModel = new ToggledRouteViewModel(route.getRouteId(), route.getRouteName(), nextColor, route.getLines(), route.getStops());
                            routes.add(toggledRouteViewModel);
                        }
                    }
                }

                // Saved before the AVL request so that loadRoutes in onPostExecute reads this
                // run's routes.
                realmManager.saveRouteNew(routes);


                if (mSelectedVehicleIds != null && mSelectedVehicleIds.length() > 0 && mSelectedVehicleIds.contains(",")) {
                    if (mSelectedVehicleIds.substring(mSelectedVehicleIds.length() - 1).equalsIgnoreCase(",")) {
                        mSelectedVehicleIds = mSelectedVehicleIds.substring(0, mSelectedVehicleIds.length() - 1);
                    }
                }

                if (mSelectedAdIds != null && mSelectedAdIds.length() > 0 && mSelectedAdIds.contains(",")) {
                    if (mSelectedAdIds.substring(mSelectedAdIds.length() - 1).equalsIgnoreCase(",")) {
                        mSelectedAdIds = mSelectedAdIds.substring(0, mSelectedAdIds.length() - 1);
                    }
                }

                // The AVL request is started from the background thread; its reply is handled as
                // "601S".
                SendGetVehicleGpsData(mSelectedVehicleIds, mSelectedAdIds);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String mS) {
            super.onPostExecute(mS);
            initializeBottomSheet();
            // Routes are drawn only after initOsmMapView has finished, because loadRoutes uses
            // OsmMap and mapController.
            if (isMapLoaded) {
                System.out.println(" test :: loadRoutes call from onPost");
                loadRoutes();
            }
        }
    }

    /**
     * Starts a fresh route load from storage: it clears the route list, the stored view models and
     * the pending id lists, then runs GetVehicleGpsData. getAndSetDataOnMap, processRouteList601AR
     * and the 601SE branch of onRequestSuccessful call it.
     */
    private void loadMapAndRoutesNew() {
        System.out.println(" test :: loadMapAndRoutesNew method");
        routes = new ArrayList<>();
        // Delete previously saved routes
        realmManager.deleteRoutesNew();
        mSelectedVehicleIds = "";
        mSelectedAdIds = "";
        AppUtilsBusTracker.executeAsyncTask(new GetVehicleGpsData());
    }

    /**
     * Reads the route_colors array into a list and returns the default_route_color string
     * resource.
     */
    private String nextColor() {
        String[] routeColors = hostActivity.getResources().getStringArray(R.array.route_colors);
        List<String> colors = new ArrayList<>(routeColors.length);
        Collections.addAll(colors, routeColors);
        for (String color : colors) {
        }

        return getResources().getString(R.string.default_route_color);
    }


    /**
     * Sends GetAllRoutes to AppUtils.QMapRestUrl. Its reply comes back as "601AR" and starts the
     * polyline and stop fetch chain.
     */
    private void getAllRoutes(String storeId, String storeName) {
        String requestApi = "GetAllRoutes";
        String[] parameters = new String[]{requestApi};
        AppUtils.executeAsyncTask(new GetAllRoutes(), parameters);
    }

    private void getRouteList() {
    }

    private void initializeBottomSheet() {
    }


    /**
     * Draws every stored route view model on OsmMap as a polyline plus one marker per stop, and
     * tracks the bounding box of the kept points to place the camera. In developer mode it then
     * starts the coordinate replay.
     */
    private void loadRoutes() {
        Double minLatitude = null, maxLatitude = null, minLongitude = null, maxLongitude = null;

        List<ToggledRouteViewModel> routes1 = realmManager.getRouteNew();
        System.out.println(" test :: loadMapAndRoutesNew loadRoutes size = " + routes1.size());
        try {

            for (ToggledRouteViewModel route : routes1) {
                ArrayList<LatLng> latLngList = new ArrayList<>();
                ArrayList<GeoPoint> routePoints = new ArrayList<>();
                for (RoutePoly poly : route.getLine()) {
                    Double latitude = poly.getLatitude();
                    Double longitude = poly.getLongitude();
                    LatLng latLng = new LatLng(poly.getLatitude(), poly.getLongitude());

                    GeoPoint geoPoint = new GeoPoint(poly.getLatitude(), poly.getLongitude());
                    // A point is kept when latLngList is empty or the point lies less than 1 mile
                    // from latLngList's last entry (distance works in miles).
                    if (latLngList.size() == 0 || distance(latLngList.get(latLngList.size() - 1),latLng) < 1 ) {
                        routePoints.add(geoPoint);

                        // The first kept point seeds all four bounds and later points widen them.
                        // Example: points (10,20) and (11,19) give latitude 10..11 and longitude
                        // 19..20.
                        if (maxLatitude == null) {
                            maxLatitude = latitude;
                        }

                        if (maxLongitude == null) {
                            maxLongitude = longitude;
                        }

                        if (minLatitude == null) {
                            minLatitude = latitude;
                        }

                        if (minLongitude == null) {
                            minLongitude = longitude;
                        }

                        if (longitude > maxLongitude) {
                            maxLongitude = longitude;
                        }

                        if (longitude < minLongitude) {
                            minLongitude = longitude;
                        }

                        if (latitude < minLatitude) {
                            minLatitude = latitude;
                        }

                        if (latitude > maxLatitude) {
                            maxLatitude = latitude;
                        }
                    }
                }

                Polyline polyline = new Polyline(OsmMap);
                polyline.setPoints(routePoints);
                try{
                    // Width is twice the server weight for the route's segment, so weight 4 draws
                    // 8 px. A missing weight, or any failure here, falls back to 8.
                    if (AppUtilsBusTracker.routeWeight != null && route.getRouteId() != null && AppUtilsBusTracker.routeWeight.containsKey(route.getRouteId())) {
                        polyline.setWidth(AppUtilsBusTracker.routeWeight.get(route.getRouteId()) * 2);
                    } else {
                        polyline.setWidth(8f);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    polyline.setWidth(8f);
                }

                // Colour comes from the polyline_style colour that processStopsAndETA601SE saved,
                // given to Color.parseColor, for example "#FF0000"; routes with none are black. An
                // unparseable colour throws IllegalArgumentException, which the outer catch takes,
                // ending the drawing of the remaining routes.
                if (AppUtilsBusTracker.routeColors.containsKey(route.getRouteId())){
                    polyline.setColor(Color.parseColor(AppUtilsBusTracker.routeColors.get(route.getRouteId())));
                }else{
                    polyline.setColor(ContextCompat.getColor(hostActivity, R.color.black));
                }
                // Round caps smooth the ends of each segment.
                polyline.getPaint().setStrokeCap(Paint.Cap.ROUND);
                polyline.setOnClickListener(new Polyline.OnClickListener() {
                    @Override
                    public boolean onClick(Polyline polyline, MapView mapView, GeoPoint eventPos) {
                        // Returning false leaves the tap unconsumed.
                        return false;
                    }
                });
                OsmMap.getOverlayManager().add(polyline);

                for (RouteStop routeStop : route.getStops()) {
                    Marker stMarker = new Marker(OsmMap);

                    double latitude = routeStop.getLatitude();

                    double longitude = routeStop.getLongitude();
                    stMarker.setPosition(new GeoPoint(latitude, longitude));
                    stMarker.setIcon(getResources().getDrawable(R.drawable.red_stop_marker));
                    stMarker.setTitle(routeStop.getAddress());
                    stMarker.setFlat(true);
                    // Anchoring at (0,0) puts the icon's top-left corner on the stop.
                    stMarker.setAnchor(0.0f, 0.0f);
                    stMarker.setInfoWindowAnchor(0.0f, 0.0f);

                    try {
                        // Only the first ETA is shown. It is parsed as an int and formatted by
                        // AppUtils.convertMillisecondsToTime, and an empty or non-numeric value
                        // leaves the snippet unset.
                        List<String> data = routeStop.getEtas();
                        if (data.size() > 0) {
                            String data0 = data.get(0);
                            if (data0.length() > 0) {
                                int eta = Integer.parseInt(data0);
                                stMarker.setSnippet("ETA: " + AppUtils.convertMillisecondsToTime(eta));
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    OsmMap.getOverlayManager().add(stMarker);
                }
                OsmMap.setMaxZoomLevel(20d);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        // Bounds exist only when some route had a kept point. The camera is centred at zoom 12 on
        // (min latitude, max longitude), the south-east corner of the box.
        if (minLatitude != null && minLongitude != null && maxLatitude != null && maxLongitude != null) {
            mapController.setZoom(12.0);

            GeoPoint startPoint = new GeoPoint(minLatitude, maxLongitude);
            mapController.setCenter(startPoint);
        }
        OsmMap.invalidate();

        // The developer replay restarts at index 10 after the shared duration delay.
        if (hostActivity.getResources().getBoolean(R.bool.isBusDeveloperMode)) {
            devIndex = 10;
            devHandler.removeCallbacks(devRunnable);
            devHandler.postDelayed(devRunnable, duration);
        }
    }

    /**
     * Radians to degrees: pi becomes 180.
     */
    private double rad2deg(double rad){
    return (rad * 180 / Math.PI);
}

    /**
     * Degrees to radians: 180 becomes pi.
     */
    private double deg2rad(double deg){
        return (deg * Math.PI / 180.0);
    }

    /**
     * Great-circle distance in statute miles by the spherical law of cosines: the arc in degrees
     * times 60 nautical miles per degree times 1.1515 miles per nautical mile. One degree of
     * latitude gives about 69.09 miles.
     */
    private double distance(LatLng src, LatLng dest) {
        double lat1 = src.latitude;
        double lon1 = src.longitude;
        double lat2 = dest.latitude;
        double lon2 = dest.longitude;

        double theta = lon1 - lon2;
        double dist =  Math.sin(deg2rad(lat1))
                * Math.sin(deg2rad(lat2))
                + Math.cos(deg2rad(lat1))
                * Math.cos(deg2rad(lat2))
                * Math.cos(deg2rad(theta));
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515;
        return dist;
    }

    // Index of the line point nearest to the given position, sampling at most about 500 points.
    private int closestIndex(List<RoutePoly> line, LatLng position) {
        // Sampling step: 250 points give 0, raised to 1 so every point is checked; 1200 points
        // give 2, so indices 0, 2, ... 1198 are checked.
        int step = line.size() / 500;
        if (step <= 0) {
            step = 1;
        }
        double minDistance = Double.MAX_VALUE;
        // Stays -1 when the line is empty.
        int closest = -1;
        for (int index = 0; index < line.size(); index += step) {
            RoutePoly poly = line.get(index);
            double currentDistance = distance(new LatLng(poly.getLatitude(), poly.getLongitude()), position);
            if (currentDistance < minDistance) {
                closest = index;
                minDistance = currentDistance;
            }
        }
        return closest;
    }

    /**
     * Returns the route points a vehicle at position would cover in the given minutes, starting
     * from the nearest sampled point. maxDistance = minutes / 60 * 1.5 miles: "15", which is also
     * the value used for null, gives 0.375, and "0" returns the nearest point alone. Points are
     * added until the distance summed between them exceeds the limit.
     */
    private List<LatLng> getPolySlice(LatLng position, String minutes, List<RoutePoly> line) {
        Double maxDistance = Double.parseDouble(minutes == null ? "15" : minutes) / 60.0 * ROUTE_DISTANCE_MULTIPLIER;
        Double travelled = 0.0;
        LatLng previous = null;
        int index = closestIndex(line, position);
        if (maxDistance == 0.0) {
            List<LatLng> slice = new ArrayList<>(1);
            RoutePoly poly = line.get(index);
            slice.add(new LatLng(poly.getLatitude(), poly.getLongitude()));
            return slice;
        }
        List<LatLng> slice = new ArrayList<>();
        while (index < line.size()) {
            RoutePoly poly = line.get(index);
            LatLng point = new LatLng(poly.getLatitude(), poly.getLongitude());
            slice.add(point);
            if (previous != null) {
                travelled = travelled + distance(previous, point);
            }
            // The crossing point is added before the break, so the slice ends just past the limit.
            if (travelled > maxDistance) {
                previous = point;
                break;
            }
            index++;
            previous = point;
        }
        // Continue from the start of the line when its end was reached too early.
        if (travelled < maxDistance) {
            // Wraps to index 0 when the line's end came too soon, adding the jump from the last
            // point to the first to travelled. It walks at most one full pass, so a line shorter
            // than the limit returns after that pass.
            for (int i = 0; i < line.size(); i++) {
                RoutePoly poly = line.get(i);
                LatLng point = new LatLng(poly.getLatitude(), poly.getLongitude());
                slice.add(point);
                travelled = travelled + distance(previous, point);
                if (travelled > maxDistance) {
                    return slice;
                }
                previous = point;
            }
            return slice;
        }
        return slice;
    }

    /**
     * Sets up OsmMap with a tile source, zoom and multitouch controls, a rotation gesture overlay
     * and a compass, then places the camera. With a GPS fix it centres there at zoom 12 and adds a
     * location marker; without one it shows a fixed start point and tries the fix once more after
     * 3 seconds. The map is marked loaded at the end.
     */
    private void initOsmMapView() {
        mapController = null;
        compassOverlay = null;

        // Tile source named "Mapnik", zoom 0 to 20, 256-pixel PNG tiles from
        // AppUtils.OPENSTREETMAPURL.
        XYTileSource OSM_ARCGIS = new XYTileSource("Mapnik", 0, 20, 256, ".png", new String[]{AppUtils.OPENSTREETMAPURL});
        OsmMap.setTileSource(OSM_ARCGIS);

        OsmMap.setBuiltInZoomControls(true);
        OsmMap.setMultiTouchControls(true);

        // ******************** Default Location
        String mapCountryName = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");
        // Takes the home screen's latest fix when there is one; otherwise the earlier values stay.
        if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.mNewGPS != null) {
            currentLat = (HomeScreen.sHomeScreen.mNewGPS).getCurrLat();
            currentLng = (HomeScreen.sHomeScreen.mNewGPS).getCurrLng();
        }
        zoomLevel = 17;
        compassOverlay = new CompassOverlay(hostActivity, new InternalCompassOrientationProvider(hostActivity), OsmMap);
        compassOverlay.enableCompass();

        final RotationGestureOverlay mRotationGestureOverlay = new RotationGestureOverlay(OsmMap);
        mRotationGestureOverlay.setEnabled(true);

        OsmMap.setBuiltInZoomControls(true);
        OsmMap.setMultiTouchControls(true);
        OsmMap.getOverlays().add(mRotationGestureOverlay);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            OsmMap.setHasTransientState(true);
        }

        mapController = OsmMap.getController();
        // Both coordinates at 0 mean no fix yet.
        if (currentLat == 0 && currentLng == 0) {
            GeoPoint startPoint;
            // ISO code "IN" zooms out to 6 and other codes use 12; the centre is the same fixed
            // point either way.
            if (mapCountryName.equalsIgnoreCase("IN")) {
                mapController.setZoom(6.0);
                startPoint = new GeoPoint(34.366795, -89.518689);
            } else {
                mapController.setZoom(12.0);
                startPoint = new GeoPoint(34.366795, -89.518689);
            }
            mapController.setCenter(startPoint);


            // ************** Wait for current location
            CountDownTimer waitTimer = new CountDownTimer(3000, 3000) {
                public void onTick(long millisUntilFinished) {
                }

                // Fires once after 3000 ms. If the fragment has been destroyed it only dismisses
                // the progress dialog. Otherwise it reads the fix again and, when both coordinates
                // are non-zero, centres at zoom 12 and adds the location marker.
                public void onFinish() {
                    if (isDestroyed) {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        return;
                    }
                    zoomLevel = 12;
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }

                    if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.mNewGPS != null) {
                        currentLat = (HomeScreen.sHomeScreen.mNewGPS).getCurrLat();
                        currentLng = (HomeScreen.sHomeScreen.mNewGPS).getCurrLng();
                    }
                    if (currentLat != 0 && currentLng != 0 && OsmMap != null) {

                        mapController.setZoom(zoomLevel);
                        GeoPoint startPoint = new GeoPoint(currentLat, currentLng);
                        mapController.setCenter(startPoint);

                        Marker startMarker = new Marker(OsmMap);
                        startMarker.setPosition(startPoint);
                        startMarker.setIcon(getResources().getDrawable(R.drawable.new_marker));
                        OsmMap.getOverlays().add(startMarker);
                    }
                }
            };
            waitTimer.start();
        } else {
            // A fix with exactly one coordinate at 0 reaches this branch but skips centring and
            // the marker.
            if (currentLat != 0 && currentLng != 0) {
                mapController.setZoom(12.0);
                GeoPoint startPoint = new GeoPoint(currentLat, currentLng);
                mapController.setCenter(startPoint);

                Marker startMarker = new Marker(OsmMap);
                startMarker.setPosition(startPoint);
                startMarker.setIcon(getResources().getDrawable( R.drawable.new_marker));
                OsmMap.getOverlays().add(startMarker);

            }
        }
        OsmMap.invalidate();
        // Set before the 3-second timer fires, so the route load does not wait for it; whichever
        // of loadRoutes and the timer centres the camera last decides the view.
        isMapLoaded = true;
    }



    /**
     * Starts loading data for the selected transit system after resetting the per-vehicle maps.
     * With no system chosen it opens TransitSystemActivity. Offline it shows an alert and returns
     * before the polling runnable is scheduled. When routes are already refreshed and stored it
     * reloads them directly; otherwise it fetches the full route list first.
     */
    public void getAndSetDataOnMap() {
        markersById = new HashMap<>();
        lastCoordsById = new HashMap<>();
        adIdsById = new HashMap<>();
        if (preferencesManager.getSelectedSystem(hostActivity) == null) {
            Intent intent = new Intent(hostActivity, TransitSystemActivity.class);
            startActivity(intent);
        } else {
            if (!AppUtilsBusTracker.isConnectedToInternet(hostActivity)) {
                AppUtilsBusTracker.showAlertDialog(hostActivity, getString(R.string.connect_to_internet));
                return;
            } else {
                String storeId = preferencesManager.getSelectedSystem(hostActivity);
                String storeName = preferencesManager.getSelectedSystemType(hostActivity);
                TransitSystem transitSystem1 = realmManager.getTransitSystem(storeId);


                // isRoutesRefreshed is a static flag set once a 601SE reply has been stored, so
                // later resumes skip the network chain.
                if (AppUtilsBusTracker.isRoutesRefreshed && transitSystem1 != null && !transitSystem1.getRoutes().isEmpty()) {
                    loadMapAndRoutesNew();
                } else {
                    getAllRoutes(storeId, storeName);
                }
            }
        }
        // Any pending poll is removed before re-posting, so repeated resumes keep one first run 60
        // 000 ms away.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, BUS_REFRESH_SECONDS * 1000);
    }

    /**
     * Shows the shared progress dialog unless the host is finishing or, from API level 18, already
     * destroyed.
     */
    @RequiresApi(17)
    public void showProgressDialog() {
        if (hostActivity.isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && hostActivity.isDestroyed()) {
            return;
        }
        // The dialog is kept in mProgressDialog so that cancelProgressDialog and the location
        // timer can dismiss it.
        mProgressDialog = ProgressDialog.show(hostActivity, false);
    }

    public void cancelProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    public static void showErrorDialogAll(String message) {
    }


    /**
     * The later setMessage replaces the first one, so the dialog shows R.string.error_text rather
     * than message.
     */
    private void showErrorDialog(String message) {
        new AlertDialog.Builder(hostActivity)
                .setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setMessage(R.string.error_text)
                .create()
                .show();
    }

    /**
     * A non-cancelable dialog, kept in the static loadingDialog.
     */
    private void showLoadingDialog() {
        loadingDialog = new AlertDialog.Builder(hostActivity).setCancelable(false).setMessage(R.string.loading_first_time).create();
        loadingDialog.show();
    }

    /**
     * Waits 30 000 ms in 16 ms steps after the call, then hides or shows the marker stored under
     * storeId according to hideMarker. Nothing is scheduled when no such marker exists.
     */
    public void animateMarker(final LatLng toPosition, final boolean hideMarker, String storeId) {
        if (markersById.size() > 0) {
            if (markersById.get(storeId) != null) {
                final Handler handler = new Handler();
                final long start = SystemClock.uptimeMillis();
                final Marker marker = markersById.get(storeId);
                final Interpolator interpolator = new LinearInterpolator();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        long elapsed = SystemClock.uptimeMillis() - start;
                        float t = interpolator.getInterpolation((float) elapsed / 30000);

                        if (t < 1.0) {
                            // Post again 16ms later.
                            handler.postDelayed(this, 16);
                        } else {
                            if (hideMarker) {
                                marker.setVisible(false);
                            } else {
                                marker.setVisible(true);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Moves markerTemp in a straight line toward destination over 5000 ms, re-posting every 15 ms.
     * The start is the marker position taken to screen pixels and back through the projection, so
     * it is snapped to the current pixel grid.
     */
    public void animateMarkerTEST(final Location destination, final Marker markerTemp) {
        long start = SystemClock.uptimeMillis();
        Projection proj = OsmMap.getProjection();
        Point startPoint = proj.toPixels(markerTemp.getPosition(), null);
        final IGeoPoint startGeoPoint = proj.fromPixels(startPoint.x, startPoint.y);


        final Handler handler = new Handler();
        final Interpolator interpolator = new LinearInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed
                        / 5000);

                // Blend at t: with t = 0.4, longitude 10 to 20 gives 14.
                double lng = t * destination.getLongitude() + (1 - t)
                        * startGeoPoint.getLongitude();
                double lat = t * destination.getLatitude() + (1 - t)
                        * startGeoPoint.getLatitude();

                markerTemp.setPosition(new GeoPoint(lat,lng));
                if (t < 1.0) {
                    // Post again 15ms later.
                    handler.postDelayed(this, 15);
                }
                // Redraws on every frame, including the last one.
                OsmMap.postInvalidate();

            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops both repeating loops and the map so nothing polls or replays while paused;
        // onResume starts them again.
        handler.removeCallbacks(runnable);
        devHandler.removeCallbacks(devRunnable);

        if (OsmMap != null) {
            OsmMap.onPause();
        }
    }

    /**
     * Fetches AVL data with a GET to AppUtils.QMapRestUrl plus the request path; an error or a
     * null response yields an empty string.
     */
    private class GetStopsAvlData extends AsyncTask<String, String, String> {

        String mRequestData = "";
        String mUrl = "";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            mRequestData = params[0];
            mUrl = AppUtils.QMapRestUrl + mRequestData;

            RequestBody formBody = new FormBody.Builder().build();
            RenreLioLogger.log(hostActivity,"rest request ", "" + mUrl);
            String result = "";
            try {
                // response.body().string() reads the whole body here, off the main thread.
                Response response = AppUtils.get(mUrl, formBody);
                if (response != null) {
                    result = response.body().string();
                } else {
                    result = "";
                }
                RenreLioLogger.log(hostActivity,"rest response ", "" + result);
            } catch (Exception e) {
                e.printStackTrace();
                result = "";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The "601S~" prefix matches the code~payload form that onRequestSuccessful
                // splits, so the payload reaches processStopsAndETA601S unchanged.
                result = "601S" + "~" + result;
                onRequestSuccessful("601S", result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Looks up an address for a coordinate, first with AppUtilsBusTracker.ReverseGeocodeApi and
     * then with ConvertPointToLocation if that returns null. onPostExecute writes the result into
     * the snippet of the marker stored under pinName.
     */
    private class SetCurrentAddressOnMarker extends AsyncTask<String, String, PlaceAddress> {

        String latitude;
        String longitude;
        String pinName;
        PlaceAddress mAddress;

        @Override
        protected PlaceAddress doInBackground(String... params) {
            latitude = params[0];
            longitude = params[1];
            pinName = params[2];
            mAddress = AppUtilsBusTracker.ReverseGeocodeApi(String.valueOf(latitude), String.valueOf(longitude));
            if (mAddress == null) {
                mAddress = AppUtilsBusTracker.ConvertPointToLocation(hostActivity, Double.parseDouble(latitude), Double.parseDouble(longitude));
            }
            return mAddress;
        }

        @Override
        protected void onPostExecute(PlaceAddress result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    String address = "";
                    // An address is built only when getAddressLocation is non-empty, in the form
                    // "name\ncity, state, country, zip".
                    if (result.getAddressLocation().length() > 0) {
                        String addressNametemp = result.getAddressName();
                        String addressCity = result.getCity();
                        String addressState = result.getState();
                        String addressCountry = result.getCountry();
                        String addressZipCode = result.getZipcode();
                        address = addressNametemp + "\n" + addressCity + ", " + addressState + ", " + addressCountry + ", " + addressZipCode;
                    }
                    if (markersById.size() > 0) {
                        if (markersById.get(pinName) != null) {
                            Marker mot = markersById.get(pinName);
                            // An empty address keeps the snippet already there, such as the time
                            // and speed set in onGpsLocationReceived.
                            if (address.length() > 0) {
                                mot.setSnippet(address);
                            }
                        }
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Places or moves the marker for one vehicle report, and ignores reports until the map is
     * loaded. storeId is the map key, which processStopsAndETA601S fills with the segment id, and
     * ad_id carries that report's record_time for the snippet.
     */
    public void onGpsLocationReceived(final Vehicle vehicle, String ad_id,String storeId) {
        System.out.println("rest re avl :: "+vehicle.getAdid());
        if (vehicle == null || vehicle.getLatitude() == null || vehicle.getLongitude() == null || vehicle.getVehicleId() == null) {
            return;
        }
        final Double latitude = vehicle.getLatitude();
        final Double longitude = vehicle.getLongitude();
        final LatLng newPosition = new LatLng(latitude, longitude);

        if (isMapLoaded) {

            Marker marker = markersById.get(storeId);
            if (marker == null) {
                // On a first sighting it adds the marker, stores its position and adid, and starts
                // turning it to the reported heading; a non-numeric heading throws
                // NumberFormatException.
                mAddMarkerWithDetailsInList(newPosition, storeId, ad_id, vehicle.getSpeed());
                lastCoordsById.put(storeId, newPosition);
                adIdsById.put(storeId, vehicle.getAdid());
                printMessage(storeId + " :: rest re MarkerAdded FirstTime ::  NextCords :: " + newPosition);

                if (markersById.get(storeId) != null) {
                    float bearing = (float) Double.parseDouble(vehicle.getHeading());
                    rotateMarker(markersById.get(storeId), bearing);
                }
            } else {
                if (lastCoordsById.get(storeId) != null &&
                        markersById.get(storeId) != null) {
                    long previousId = 0, currentId;


                    if (adIdsById.get(storeId) != null) {
                        previousId = Long.parseLong(adIdsById.get(storeId));
                    }
                    currentId = Long.parseLong(vehicle.getAdid());
                    // Here only a newer report moves the marker: with stored adid 120, a report of
                    // 125 animates, while 125 again or 118 is ignored. A stored 0, or no stored
                    // value, also blocks movement.
                    if (currentId > previousId && previousId != 0) {
                        LatLng mCurrentCoords = lastCoordsById.get(storeId);
                        // The computed bearing is only printed; the marker's rotation is not
                        // changed on updates.
                        float bearing = (float) bearingBetweenLocations(mCurrentCoords, newPosition);
                        printMessage(storeId + " ::rest re  CurrentCoords :: " + mCurrentCoords + " :: NextCords :: " + newPosition + "   Bearings :: " + bearing + " currentAdid :: " + currentId);

                        Marker marker1 = markersById.get(storeId);

                        Location mNextLocation = new Location(LocationManager.GPS_PROVIDER);
                        mNextLocation.setLatitude(newPosition.latitude);
                        mNextLocation.setLongitude(newPosition.longitude);


                        if(marker1!=null){
                            // The snippet is set before the glide, and SetCurrentAddressOnMarker
                            // may replace it with an address once its lookup returns.
                            marker1.setSnippet("@ " + ad_id + "  |  " + vehicle.getSpeed() + " MPH");
                        }
                        animateOsmMarker(mNextLocation, marker1);

                        AppUtilsBusTracker.executeAsyncTask(new SetCurrentAddressOnMarker(),
                                String.valueOf(newPosition.latitude),
                                String.valueOf(newPosition.longitude), storeId);


                        if (lastCoordsById.get(storeId) != null) {
                            lastCoordsById.remove(storeId);
                        }
                        // Position and adid are replaced only after a move is accepted, so the
                        // next report is compared with this one.
                        lastCoordsById.put(storeId, newPosition);

                        if (adIdsById.get(storeId) != null) {
                            adIdsById.remove(storeId);
                        }
                        adIdsById.put(storeId, vehicle.getAdid());

                    }

                }
            }

        }
    }

    // Method to add Marker in map
    public void mAddMarkerInList(LatLng mainTOHCMapll, String vehicleId) {
        // Replaces any existing marker for vehicleId: the old overlay is removed first, so each
        // call leaves one marker per id in markersById.
        if (markersById != null) {
            if (markersById.size() > 0) {
                if (markersById.get(vehicleId) != null) {
                    OsmMap.getOverlayManager().remove(markersById.get(vehicleId));
                    OsmMap.invalidate();
                    markersById.remove(vehicleId);
                }
            }
        }
        GeoPoint geoPoint = new GeoPoint(mainTOHCMapll.latitude, mainTOHCMapll.longitude);
        Marker startMarker = new Marker(OsmMap);
        startMarker.setPosition(geoPoint);
        startMarker.setIcon(getResources().getDrawable( R.drawable.bus_green_marker));
        startMarker.setTitle(vehicleId);
        startMarker.setSnippet("N/A");

        // A centred anchor puts the middle of the bus icon on the coordinate.
        startMarker.setAnchor(0.5f, 0.5f);
        startMarker.setInfoWindowAnchor(0.0f, 0.0f);
        startMarker.setFlat(true);


        OsmMap.getOverlayManager().add(startMarker);


        markersById.put(vehicleId, startMarker);

    }

    /**
     * Works like mAddMarkerInList, but the title is "route name (id)" when RealmManager knows a
     * route for the id, and the snippet is "@ ad_id | speed MPH".
     */
    public void mAddMarkerWithDetailsInList(LatLng mainTOHCMapll, String vehicleId, String ad_id, String speed) {
        if (markersById != null) {
            if (markersById.size() > 0) {
                if (markersById.get(vehicleId) != null) {
                    OsmMap.getOverlayManager().remove(markersById.get(vehicleId));
                    OsmMap.invalidate();
                    markersById.remove(vehicleId);
                }
            }
        }

        String routeName = "";
        try {
            // Any failure, such as no stored route for the id, leaves the title as the bare id.
            routeName = realmManager.getRoute(vehicleId).getRouteName();
        }catch (Exception e){
            e.printStackTrace();
            routeName = "";
        }

        GeoPoint geoPoint = new GeoPoint(mainTOHCMapll.latitude, mainTOHCMapll.longitude);
        Marker startMarker = new Marker(OsmMap);
        startMarker.setPosition(geoPoint);
        startMarker.setIcon(getResources().getDrawable( R.drawable.bus_green_marker));
        if(routeName.length()>0){
            startMarker.setTitle(routeName+" ("+vehicleId+")");
        }else{
            startMarker.setTitle(vehicleId);
        }
        startMarker.setSnippet("@ " + ad_id + "  |  " + speed + " MPH");
        startMarker.setAnchor(0.5f, 0.5f);
        startMarker.setInfoWindowAnchor(0.0f, 0.0f);
        startMarker.setFlat(true);

        OsmMap.getOverlayManager().add(startMarker);


        markersById.put(vehicleId, startMarker);

    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 1.5 is 15 + 0.5, giving 15; 3 dp at 1.5 is 4.5
     * + 0.5, giving 5.
     */
    public int dpsToPixels(int dps) {
        return (int) (dps * getDensity() + 0.5f);
    }

    private float getDensity() {

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return metrics.density;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //hide soft keyboard
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null view, as in the offline case, has no window token, so the keyboard call is
        // skipped.
        if (getView() != null) {
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }

    }

    /**
     * Asks only for the permissions still missing, and opens the photo chooser when everything is
     * already granted. Missing storage adds both read and write entries, so a list of one means
     * only the camera is missing; two or three entries go out together under code 47.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void getCameraAndStoragePermission() {
        int readExternalStoragePermissionState = ContextCompat
                .checkSelfPermission(hostActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int cameraPermissionState =
                ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.CAMERA);
        List<String> permissionList = new ArrayList<>();
        if (cameraPermissionState != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.CAMERA);
        }
        if (readExternalStoragePermissionState != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!permissionList.isEmpty()) {
            if (permissionList.size() == 1) {
                if (cameraPermissionState != PackageManager.PERMISSION_GRANTED) {
                    getCameraPermission();
                } else if (readExternalStoragePermissionState !=
                        PackageManager.PERMISSION_GRANTED) {
                    getReadExternalStoragePermission();
                }
            } else {
                ActivityCompat.requestPermissions(hostActivity,
                        permissionList.toArray(new String[permissionList.size()]),
                        REQUEST_MULTIPLE_FEATURES_PERMISSIONS);
            }
        } else {
            selectImage();
        }
    }

    /**
     * Opens the chooser if the camera is allowed. Otherwise it shows the rationale dialog when
     * Android reports that one is due, or requests the permission directly with code 48.
     */
    private void getCameraPermission() {
        int cameraPermissionState =
                ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.CAMERA);
        if (cameraPermissionState == PackageManager.PERMISSION_GRANTED) {
            selectImage();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale
                (hostActivity, Manifest.permission.CAMERA)) {
            provideCameraAccessExplanation();
        } else {
            ActivityCompat
                    .requestPermissions(hostActivity, new String[]{Manifest.permission.CAMERA},
                            MY_PERMISSIONS_REQUEST_CAMERA);
        }
    }

    /**
     * Its OK button requests the camera permission; the answer comes back through
     * onRequestPermissionsResult.
     */
    private void provideCameraAccessExplanation() {
        //create dialog
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(hostActivity);
        builder.setTitle(R.string.require_permission);
        builder.setMessage(getString(R.string.the) + " "
                + getString(R.string.app_name) + " " + getString(R.string.access_camera_permission_explanation));
        builder.setPositiveButton(R.string.ok, new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(hostActivity,
                                new String[]{Manifest.permission.CAMERA},
                                MY_PERMISSIONS_REQUEST_CAMERA);
                    }
                });
        builder.show();
    }

    /**
     * Same flow as getCameraPermission, for read storage with code 46.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void getReadExternalStoragePermission() {
        if (ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            selectImage();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale
                (hostActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            provideReadExternalStorageExplanation();
        } else {
            ActivityCompat
                    .requestPermissions(hostActivity,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void provideReadExternalStorageExplanation() {
        //create dialog
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(hostActivity);
        builder.setTitle(R.string.require_permission);
        builder.setMessage("The " + getString(R.string.app_name) + " " +
                getString(R.string.read_external_storage_permission_explanation) +
                getString(R.string.app_name) + ".");
        builder.setPositiveButton(R.string.ok, new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(hostActivity,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                    }
                });
        builder.show();
    }

    /**
     * Offers take photo, choose from gallery or cancel. A choice is matched by its label text, and
     * each option acts only if its permission is already granted; otherwise the tap just closes
     * the dialog.
     */
    public void selectImage() {
        final CharSequence[] items = {getString(R.string.txt_take_photo), getString(R.string.txt_choose_from_gallery),
                getString(R.string.cancel)};
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(hostActivity);
        builder.setTitle(getString(R.string.txt_add_photo));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals(getString(R.string.txt_take_photo))) {
                    int cameraPermissionState =
                            ContextCompat.checkSelfPermission(hostActivity,
                                    Manifest.permission.CAMERA);
                    if (cameraPermissionState == PackageManager.PERMISSION_GRANTED) {
                        getImageFromCamera();
                    }
                } else if (items[item].equals(getString(R.string.txt_choose_from_gallery))) {
                    int readExternalStoragePermissionState = ContextCompat
                            .checkSelfPermission
                                    (hostActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (readExternalStoragePermissionState ==
                            PackageManager.PERMISSION_GRANTED) {
                        getImageFromGallery();
                    }
                } else if (items[item].equals(getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }


    /**
     * Creates a temporary file and asks a camera app to write the photo into it; the result
     * returns under REQUEST_CAMERA (101). If the file cannot be created, no camera is started.
     */
    private void getImageFromCamera() {
        try {
            photoFile = createImageFile(".tmp", true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (photoFile != null) {
            Uri sourceUri;
            //converting imagePhoto path to URI
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                sourceUri = FileProvider
                        .getUriForFile(hostActivity, "com.RenreLio.Phhealthcare.provider", photoFile);
            } else {
                sourceUri = Uri.fromFile(photoFile);
            }
            //calling camera using intent to click and save photo at fileUri
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, sourceUri);
            startActivityForResult(takePictureIntent, REQUEST_CAMERA);
        }
    }

    private void getImageFromGallery() {
        //to open gallery and select an image
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Limits the picker to images; the choice returns under SELECT_FILE (102).
        galleryIntent.setType("image/*");
        startActivityForResult(Intent.createChooser(galleryIntent, "Select File"), SELECT_FILE);
    }

    /**
     * Creates a uniquely named file under external storage "/.renrelio/images". Temporary files
     * record their path in tempImageName, others in localImageName; processPhoto deletes the
     * temporary one and crops the other.
     */
    private File createImageFile(String postfix, boolean isTemporary) throws IOException {
        // Create an image file
        File externalStorage = new File(Environment.getExternalStorageDirectory() + "/.renrelio/images");
        // The parent folder is created before the images folder because mkdir makes only one
        // level.
        if (!externalStorage.exists()) {
            File storage = new File(Environment.getExternalStorageDirectory() + "/.renrelio");
            if (!storage.exists() || !externalStorage.exists()) {
                storage.mkdir();
                externalStorage.mkdir();
            }
        }
        // createTempFile inserts a generated part between "ProfilePic" and postfix so names do not
        // clash; the file is not removed automatically.
        File image = File.createTempFile("ProfilePic", postfix, externalStorage);
        if (isTemporary) {
            tempImageName = image.getAbsolutePath();
        } else {
            localImageName = image.getAbsolutePath();
        }

        return image;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles three results: a crop, a camera shot and a gallery pick. The last two each start
        // a crop, whose result arrives here again.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();
                try {
                    Bitmap bitmap =
                            MediaStore.Images.Media.getBitmap(hostActivity.getContentResolver(), resultUri);
                    // The cropped bitmap is stored as base64 under AppUtils.ImageData, which
                    // setUserAndCommunityImage reads on the next resume.
                    imageData = AppUtils.encodeTobase64(bitmap);

                    mPreferencesManager.setValue(AppUtils.ImageData, imageData);
                    profileImage.setImageBitmap(ImageHelper.getRoundedBitmap(bitmap));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                error.printStackTrace();
            }

        } else if (requestCode == REQUEST_CAMERA) {
            // processPhoto reads photoFile, which getImageFromCamera set before starting the
            // camera.
            processPhoto();

        } else if (data != null && requestCode == SELECT_FILE) {
            Uri selectedImage = data.getData();

            // Both names get the picked file's resolved path, so processPhoto is bypassed. The
            // cropper gets that file when the path resolves, otherwise the original content URI.
            tempImageName = localImageName = AppUtils.getPath(selectedImage, hostActivity);
            photoFile = new File(selectedImage.toString());

            CropImage.activity(localImageName != null ? Uri.fromFile(new File(localImageName)) : selectedImage)
                    .start(hostActivity, this);
        }
    }

    /**
     * Turns the captured photo into an upright, downsampled JPEG and hands it to the cropper; it
     * returns at once when there is no photo file.
     */
    public void processPhoto() {
        if (photoFile == null) {
            return;
        }
        int orientation = 0;
        try {
            ExifInterface exif = new ExifInterface(photoFile.getAbsolutePath());
            // Defaults to 1 (normal) when the tag is missing; only the 90, 180 and 270 degree
            // cases lead to a rotation.
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int rotate = 0;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            rotate = 270;
        }

        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            rotate = 90;
        }

        if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            rotate = 180;
        }
        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the image dimensions.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoFile.getAbsolutePath(), options);

        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;

// Calculate inSampleSize
        int reqWidth = 240;
        int reqHeight = 320;
        // Example: 3000 x 4000 gives min(12, 12) = 12 and decodes to about 250 x 333. A 200 x 300
        // image gives 0, and BitmapFactory treats values below 1 as 1.
        int inSampleSize = Math.min(imageWidth / reqWidth, imageHeight / reqHeight);

// Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        options.inPurgeable = true;
        int rotat = rotate;
        Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath(), options);

        if (rotat != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotat);

            // Rotating makes a new bitmap; the filter flag smooths it.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        try {
            // The JPEG, at quality 75, goes to a new permanent file whose path is recorded in
            // localImageName for the cropper.
            File image = createImageFile(".jpg", false);
            FileOutputStream out2 = new FileOutputStream(image);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out2);

            try {
                // The raw capture is deleted once the smaller copy exists; any failure here is
                // ignored.
                File tempFile = new File(tempImageName);
                if (tempFile.exists()) {
                    tempFile.delete();
                }
            } catch (Exception ex) {
            }

            CropImage.activity(Uri.fromFile(new File(localImageName)))
                    .start(hostActivity, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the saved profile picture rounded, or the empty placeholder when none is stored or it
     * fails to decode, and wires the three header buttons.
     */
    public void setUserAndCommunityImage() {
        String imageDate = mPreferencesManager.getStringValue(AppUtils.ImageData, "");
        Bitmap bitmap;
        if (imageDate != null && imageDate.compareTo("") != 0
                && (bitmap = AppUtils.decodeBase64(imageDate)) != null) {
            profileImage.setImageBitmap(ImageHelper.getRoundedBitmap(bitmap));
        } else {
            profileImage.setImageResource(R.drawable.emptyprofilepichdpi);
        }

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The photo flow starts only when community selection is turned off.
                if(!getResources().getBoolean(R.bool.isShowCommunitySelection)){
                    getCameraAndStoragePermission();
                }
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) hostActivity).mDrawerLayout.openDrawer(Gravity.START);
            }
        });

        routesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Route toggles are changed in RoutesToggleActivity, and the next resume reloads
                // them.
                Intent intent = new Intent(hostActivity, RoutesToggleActivity.class);
                startActivity(intent);
            }
        });
    }






    /**
     * Dispatches a reply by command code. response is "code~payload", and splitting with a limit
     * of 2 keeps any "~" inside the payload, so "601S~a~b" gives "a~b". A payload containing
     * "NOK:" is shown as an alert with that marker removed and is not processed further.
     */
    @Override
    public void onRequestSuccessful(String commandName, String response) {
        response = response.split("~", 2)[1];

        if (commandName.equalsIgnoreCase("601AR")) {
            if (response.contains("NOK:")) {
                AppUtilsBusTracker.showAlertDialog(hostActivity, response.replace("NOK:", ""));
                return;
            } else {
                processRouteList601AR(response);
            }
        } else if (commandName.equalsIgnoreCase("601RP")) {
            if (response.contains("NOK:")) {
                AppUtilsBusTracker.showAlertDialog(hostActivity, response.replace("NOK:", ""));
                return;
            } else {
                processRoutePolyLines601RP(response);
            }
        } else if (commandName.equalsIgnoreCase("601SE")) {
            if (response.contains("NOK:")) {
                AppUtilsBusTracker.showAlertDialog(hostActivity, response.replace("NOK:", ""));
                return;
            } else if (processStopsAndETA601SE(hostActivity, response)) {
                AppUtilsBusTracker.isRoutesRefreshed = true;
                loadMapAndRoutesNew();
            }
        } else if (commandName.equalsIgnoreCase("601S")) {
            if (response.contains("NOK:")) {
                AppUtilsBusTracker.showAlertDialog(hostActivity, response.replace("NOK:", ""));
                return;
            } else {
                processStopsAndETA601S(response);
            }
        }
    }

    /**
     * Stores the route list, then fetches polylines for the toggled routes. With no toggles it
     * sets the refreshed flag if it was not set, and loads straight from storage. A reply that is
     * not OK shows an alert, and JSON errors are only logged.
     */
    public void processRouteList601AR(String response) {
        try {
            if (response != null && response.length() > 0) {
                if (saveRouteList601AR(hostActivity, response)) {

                    if (!AppUtilsBusTracker.isRoutesRefreshed) {
                        // This local hides the field of the same name, so the AVL id lists are
                        // left alone.
                        String mSelectedVehicleIds = "";
                        List<RouteToggle> toggledRouteEntities = realmManager.getToggledRoutes();
                        if (toggledRouteEntities.size() > 0) {

                            for (int ik = 0; ik < toggledRouteEntities.size(); ik++) {
                                mSelectedVehicleIds = mSelectedVehicleIds + toggledRouteEntities.get(ik).getRouteId() + ",";
                                System.out.println(" test :: loadMapAndRoutesNew getPolyAndStops 1");
                            }

                            if (mSelectedVehicleIds != null && mSelectedVehicleIds.length() > 0 && mSelectedVehicleIds.contains(",")) {
                                if (mSelectedVehicleIds.substring(mSelectedVehicleIds.length() - 1).equalsIgnoreCase(",")) {
                                    mSelectedVehicleIds = mSelectedVehicleIds.substring(0, mSelectedVehicleIds.length() - 1);
                                    // Example: toggles A and B request
                                    // "GetRoutePolyline?data=A,B".
                                    getPolyLinesAndStopsWithETA(hostActivity, mSelectedVehicleIds);
                                }
                            }
                        } else {
                            AppUtilsBusTracker.isRoutesRefreshed = true;
                            System.out.println(" test :: loadMapAndRoutesNew 2");
                            loadMapAndRoutesNew();
                        }
                    } else {
                        String mSelectedVehicleIds = "";
                        List<RouteToggle> toggledRouteEntities = realmManager.getToggledRoutes();
                        if (toggledRouteEntities.size() > 0) {

                            for (int ik = 0; ik < toggledRouteEntities.size(); ik++) {
                                mSelectedVehicleIds = mSelectedVehicleIds + toggledRouteEntities.get(ik).getRouteId() + ",";
                                System.out.println(" test :: loadMapAndRoutesNew getPolyAndStops 2");
                            }

                            if (mSelectedVehicleIds != null && mSelectedVehicleIds.length() > 0 && mSelectedVehicleIds.contains(",")) {
                                if (mSelectedVehicleIds.substring(mSelectedVehicleIds.length() - 1).equalsIgnoreCase(",")) {
                                    mSelectedVehicleIds = mSelectedVehicleIds.substring(0, mSelectedVehicleIds.length() - 1);
                                    getPolyLinesAndStopsWithETA(hostActivity, mSelectedVehicleIds);
                                }
                            }
                        } else {
                            System.out.println(" test :: loadMapAndRoutesNew 3");
                            loadMapAndRoutesNew();
                        }
                    }
                } else {
                    AppUtilsBusTracker.showAlertDialog(hostActivity, getString(R.string.could_not_process_request));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each result row of a GetAllRoutes reply becomes a Route keyed by route_id, saved as the
     * selected transit system; false when the reply is not OK. The weekly FetchDataJob keeps the
     * routes this way too.
     */
    public static boolean saveRouteList601AR(Context context, String response) throws JSONException {
        // Parsing failures throw JSONException to the caller, which logs them.
        ArrayList<RouteInfoResponse> mRouteInfoResponses = new ArrayList<>();
        JSONObject jRootObject = new JSONObject(response);
        String status = jRootObject.getString("status");
        if (!status.equalsIgnoreCase(context.getString(R.string.ok))) {
            return false;
        }
        JSONArray jArray = jRootObject.getJSONArray("result");
        for (int i = 0, size = jArray.length(); i < size; i++) {
            JSONObject jsonObject = jArray.getJSONObject(i);
            String segment_id = jsonObject.getString("segment_id");
            String route_id = jsonObject.getString("route_id");

            RouteInfoResponse routeInfoResponse = new RouteInfoResponse(route_id, segment_id);
            mRouteInfoResponses.add(routeInfoResponse);
        }

        List<Route> modelRoutes = new ArrayList<>();

        for (RouteInfoResponse rT : mRouteInfoResponses) {
            // The name comes from RouteInfoResponse.getRouteName, whose object is built from
            // route_id and segment_id.
            Route route = new Route(rT.getRouteId(), rT.getRouteName());
            modelRoutes.add(route);
        }

        String storeId = SharedPreferencesManager.getInstance().getSelectedSystem(context);
        String storeName = SharedPreferencesManager.getInstance().getSelectedSystemType(context);

        TransitSystem transitSystem = new TransitSystem(storeId, storeName, modelRoutes);
        // The system is saved under the selected id and type, so this reply becomes the route list
        // of that system.
        RealmManager.getInstance().saveTransitSystem(transitSystem);
        return true;
    }

    /**
     * Keeps the polylines of a GetRoutePolyline reply globally, for the stops handler; false when
     * the reply is not OK.
     */
    public static boolean keepRoutePolyLines601RP(Context context, String response) throws JSONException {
        JSONObject jRootObject = new JSONObject(response);
        String status = jRootObject.getString("status");
        // result is read before the status test, so a reply without it throws JSONException even
        // when the status is not OK.
        JSONArray jArray = jRootObject.getJSONArray("result");
        if (status.equalsIgnoreCase(context.getString(R.string.ok))) {
            // Held in a static field until processStopsAndETA601SE joins the stops to these
            // polylines.
            AppUtils.aRoutePolyLines = jArray;
            return true;
        }
        return false;
    }

    /**
     * On an OK reply it asks for stops with ETAs for the same route ids (mRouteIds) the polylines
     * were requested for; that reply returns as "601SE".
     */
    public void processRoutePolyLines601RP(String response) {
        try {
            if (response != null && response.length() > 0) {
                if (keepRoutePolyLines601RP(hostActivity, response)) {
                    String aRoutePolyLines = "GetAllStopsWithETAForRoute?data=" + mRouteIds;
                    String[] parameters2 = new String[]{aRoutePolyLines};
                    AppUtils.executeAsyncTask(new GetAllStopsWithETAForRoute(), parameters2);

                } else {
                    AppUtilsBusTracker.showAlertDialog(hostActivity, getString(R.string.could_not_process_request));
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns each entry of a GetAvlData reply into a Vehicle and hands it to onGpsLocationReceived.
     * Only the first avl_data record of each entry is used, and a missing direction or speed
     * becomes "0". Only JSONException is caught here; other failures reach the catch in
     * GetStopsAvlData.onPostExecute.
     */
    public void processStopsAndETA601S(String response) {
        try {
            String storeId = preferencesManager.getSelectedSystem(hostActivity);
            TransitSystem transitSystem = realmManager.getTransitSystem(storeId);

            HashMap<String, String> routeNameIds = new HashMap<String, String>();
            for (Route r : transitSystem.getRoutes()) {
                String rName = r.getRouteName();
                String rID = r.getRouteId();
                routeNameIds.put(rName, rID);

            }

            List<Route> modelRoutes = new ArrayList<>();
            modelRoutes.addAll(transitSystem.getRoutes());


            if (response != null && response.length() > 0) {
                JSONObject jRootObject = new JSONObject(response);
                String status = jRootObject.getString("status");
                if (status.equalsIgnoreCase(getString(R.string.ok))) {
                    JSONArray jArray = jRootObject.getJSONArray("result");
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jsonObject = jArray.getJSONObject(i);

                        // segment_id serves as both the vehicle id and the map key.
                        String routeName = jsonObject.getString("segment_id");
                        JSONArray avlData = jsonObject.getJSONArray("avl_data");
                        JSONObject avlJsonData = avlData.getJSONObject(0);
                        String ad_id = avlJsonData.getString(("adid"));
                        String record_time = avlJsonData.getString("record_time");
                        double lat = avlJsonData.getDouble("lat");
                        double lng = avlJsonData.getDouble("lng");

                        String direction = "0";
                        String speed = "0";

                        if (avlJsonData.has("direction")) {
                            direction = avlJsonData.getString("direction");
                        }

                        if (avlJsonData.has("speed")) {
                            speed = avlJsonData.getString("speed");
                        }


                        Vehicle v = new Vehicle(routeName, routeName, lat,
                                lng,
                                speed, direction,
                                ad_id);
                        // record_time is passed in the ad_id position, so the marker snippet shows
                        // the record time.
                        onGpsLocationReceived(v, record_time, routeName);
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one Route per polyline entry, keyed by segment_id, with its colour, weight, points
     * and the stops that share its segment. It saves them into the transit system and returns true;
     * the map then sets the refreshed flag and reloads. Nothing is rebuilt when no polylines are
     * stored. The weekly FetchDataJob keeps stops and ETAs this way too.
     */
    public static boolean processStopsAndETA601SE(Context context, String response) {
        SharedPreferencesManager preferencesManager = SharedPreferencesManager.getInstance();
        RealmManager realmManager = RealmManager.getInstance();
        try {
            if (response != null && response.length() > 0) {
                String storeId = preferencesManager.getSelectedSystem(context);
                TransitSystem transitSystem = realmManager.getTransitSystem(storeId);

                HashMap<String, String> routeNameIds = new HashMap<String, String>();
                // Reads the selected system's current routes, so the new ones can be added to
                // them.
                for (Route r : transitSystem.getRoutes()) {
                    String rName = r.getRouteName();
                    String rID = r.getRouteId();
                    routeNameIds.put(rName, rID);

                }

                List<Route> modelRoutes = new ArrayList<>();
                // New routes are appended after the system's existing routes before saving.
                modelRoutes.addAll(transitSystem.getRoutes());


                JSONObject jRootObject = new JSONObject(response);
                String status = jRootObject.getString("status");
                // jArray holds the stops reply; the polylines come from the earlier
                // GetRoutePolyline reply kept in AppUtils.aRoutePolyLines.
                JSONArray jArray = jRootObject.getJSONArray("result");
                if (status.equalsIgnoreCase(context.getString(R.string.ok))) {
                    if (AppUtils.aRoutePolyLines != null && AppUtils.aRoutePolyLines.length() > 0) {
                        // The style maps are rebuilt from scratch on each reply, keyed by segment
                        // id, for loadRoutes.
                        AppUtilsBusTracker.routeColors = new HashMap<>();
                        AppUtilsBusTracker.routeWeight = new HashMap<>();

                        for (int i = 0; i < AppUtils.aRoutePolyLines.length(); i++) {
                            JSONObject jsonObject = AppUtils.aRoutePolyLines.getJSONObject(i);
                            String routeName = jsonObject.getString("segment_id");
                            String segmentId = jsonObject.getString("segment_id");
                            JSONArray routePolyLines = jsonObject.getJSONArray("polyline_latlng");
                            JSONObject routePolyLinePolyLineStyle = jsonObject.getJSONObject("polyline_style");
                            String color = routePolyLinePolyLineStyle.getString("color");
                            int weight = routePolyLinePolyLineStyle.getInt("weight");

                            AppUtilsBusTracker.routeColors.put(segmentId, color);
                            AppUtilsBusTracker.routeWeight.put(segmentId, weight);
                            ArrayList<RoutePoly> routePolyList = new ArrayList<>();
                            for (int j = 0; j < routePolyLines.length(); j++) {
                                // Each point is a two-element array [lat, lng].
                                JSONArray lat_Long = routePolyLines.getJSONArray(j);
                                double lat = lat_Long.getDouble(0);
                                double lng = lat_Long.getDouble(1);
                                RoutePoly routePoly = new RoutePoly(lat, lng);
                                routePolyList.add(routePoly);
                            }
                            ArrayList<RouteStop> rStop = new ArrayList<>();
                            if (jArray != null && jArray.length() > 0) {
                                for (int k = 0; k < jArray.length(); k++) {
                                    JSONObject jsonObjectSatus = jArray.getJSONObject(k);
                                    String route_id = jsonObjectSatus.getString("route_id");
                                    String segment_id = jsonObjectSatus.getString("segment_id");
                                    // Stops are joined by case-insensitive segment id. Each match
                                    // also renames the route to that stop's route_id, so the last
                                    // matching stop decides the name and a segment with no stops
                                    // keeps segment_id as its name.
                                    if (segmentId.equalsIgnoreCase(segment_id)) {
                                        String stop_name = jsonObjectSatus.getString("stop_name");
                                        double lat = jsonObjectSatus.getDouble("lat");
                                        double lng = jsonObjectSatus.getDouble("lng");
                                        String eta = jsonObjectSatus.getString("eta");
                                        RouteStop routeStop = new RouteStop(stop_name, lat, lng);
                                        // One ETA string per stop; loadRoutes shows the first.
                                        routeStop.addEta(eta);
                                        rStop.add(routeStop);
                                        routeName = route_id;
                                    }
                                }
                            }

                            ArrayList<String> vehicleIds = new ArrayList<>();

                            Route routeRes = new Route(segmentId, routeName, rStop,
                                    routePolyList,vehicleIds);

                            modelRoutes.add(routeRes);

                        }

                        // Saved only when at least one polyline entry exists; in every other case
                        // the method returns false.
                        realmManager.saveTransitSystem(transitSystem, modelRoutes);
                        return true;
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs GetAllRoutes under a progress dialog; the reply, or "" on error, goes to
     * onRequestSuccessful as "601AR" once the dialog is dismissed.
     */
    private class GetAllRoutes extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        String mRequestData = "";
        String mUrl = "";


        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before the request starts.
            progressDialog = ProgressDialog.show(hostActivity, "", "");
        }

        @Override
        protected String doInBackground(String... params) {

            mRequestData = params[0];
            mUrl = AppUtils.QMapRestUrl + mRequestData;

            RequestBody formBody = new FormBody.Builder().build();
            RenreLioLogger.log(hostActivity,"rest request ", "" + mUrl);
            String result = "";
            try {
                Response response = AppUtils.get(mUrl, formBody);
                if (response != null) {
                    result = response.body().string();
                } else {
                    result = "";
                }
                RenreLioLogger.log(hostActivity,"rest response ", "" + result);
            } catch (Exception e) {
                e.printStackTrace();
                result = "";
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The dismissal is wrapped so that a dialog whose window is already gone cannot
                // stop the reply from being handled.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                result = "601AR" + "~" + result;
                onRequestSuccessful("601AR", result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Same request pattern for GetAllStopsWithETAForRoute, with replies tagged "601SE".
     */
    private class GetAllStopsWithETAForRoute extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        String mRequestData = "";
        String mUrl = "";


        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(hostActivity, "", "");
        }

        @Override
        protected String doInBackground(String... params) {

            mRequestData = params[0];
            mUrl = AppUtils.QMapRestUrl + mRequestData;

            RequestBody formBody = new FormBody.Builder().build();
            RenreLioLogger.log(hostActivity,"rest request ", "" + mUrl);
            String result = "";
            try {
                Response response = AppUtils.get(mUrl, formBody);
                if (response != null) {
                    result = response.body().string();
                } else {
                    result = "";
                }
                RenreLioLogger.log(hostActivity,"rest response ", "" + result);
            } catch (Exception e) {
                e.printStackTrace();
                result = "";
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                result = "601SE" + "~" + result;
                onRequestSuccessful("601SE", result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Same request pattern for GetRoutePolyline, with replies tagged "601RP".
     */
    private class GetRoutePolyline extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        String mRequestData = "";
        String mUrl = "";


        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(hostActivity, "", "");
        }

        @Override
        protected String doInBackground(String... params) {

            mRequestData = params[0];
            mUrl = AppUtils.QMapRestUrl + mRequestData;

            RequestBody formBody = new FormBody.Builder().build();
            RenreLioLogger.log(hostActivity,"rest request ", "" + mUrl);
            String result = "";
            try {
                Response response = AppUtils.get(mUrl, formBody);
                if (response != null) {
                    result = response.body().string();
                } else {
                    result = "";
                }
                RenreLioLogger.log(hostActivity,"rest response ", "" + result);
            } catch (Exception e) {
                e.printStackTrace();
                result = "";
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                result = "601RP" + "~" + result;
                onRequestSuccessful("601RP", result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Joins the store id, store type, route id, "ALL" and today's date with
     * AppUtilsBusTracker.char14, and passes the result to GetRouteList_601R with the flag true.
     */
    public void getPolyAndStops(Context context, String route_id) {

        String storeId = preferencesManager.getSelectedSystem(context);
        String storeName = preferencesManager.getSelectedSystemType(context);

        String mReqPara = "";

        mReqPara = storeId + AppUtilsBusTracker.char14 + storeName + AppUtilsBusTracker.char14 + route_id + AppUtilsBusTracker.char14 + "ALL"
                +AppUtilsBusTracker.char14+ AppUtilsBusTracker.today();
        // trim removes only leading and trailing whitespace.
        mReqPara = mReqPara.trim();

        new GetRouteList_601R(hostActivity).requestData(mReqPara,true);
    }



    /**
     * Must run before the polyline reply arrives, because processRoutePolyLines601RP reads
     * mRouteIds for the stops request.
     */
    public void getPolyLinesAndStopsWithETA( Context context, String routeIds) {
        this.mRouteIds = routeIds;
        String aRoutePolyLines = "GetRoutePolyline?data=" + routeIds;
        String[] parameters = new String[]{aRoutePolyLines};

        AppUtils.executeAsyncTask(new GetRoutePolyline(), parameters);
    }

    /**
     * Builds the same kind of joined request as getPolyAndStops, with the route's last adid in
     * place of "ALL", and sends it from a new thread through GetRouteList_601S; the task is kept
     * in routeListTask.
     */
    private void getVehicleGps(final String methodName, final String route_id) {
        new Thread() {
            @Override
            public void run() {
                // A route with no stored adid sends "0"; the map is read from this background
                // thread.
                String adIdsById1 = adIdsById.get(route_id);
                if (adIdsById1 == null) {
                    adIdsById1 = "0";
                }

                String storeId = preferencesManager.getSelectedSystem(hostActivity);
                String storeName = preferencesManager.getSelectedSystemType(hostActivity);
                String todayDate = AppUtilsBusTracker.today();
                String mReqPara = storeId + AppUtilsBusTracker.char14 + storeName + AppUtilsBusTracker.char14 +
                        route_id + AppUtilsBusTracker.char14+adIdsById1 +AppUtilsBusTracker.char14 + todayDate;
                mReqPara = mReqPara.trim();
                routeListTask = new GetRouteList_601S(hostActivity);
                routeListTask.requestData(mReqPara, false,methodName,route_id);

            }
        }.start();
    }

    GetRouteList_601S routeListTask = null;


    /**
     * Both request callbacks only print a line.
     */
    @Override
    public void requestData(String commandName, String jsonData) {
        System.out.println("requestData :: ");
    }

    @Override
    public void onRequestFailed(String commandName, String response) {
        System.out.println("onRequestFailed :: ");
    }

    /**
     * Each request code reopens the chooser only when the first result is granted. For code 47
     * that first entry is the camera when it was missing, otherwise read storage.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectImage();
                }
                break;
            }
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectImage();
                }
                break;
            }
            case REQUEST_MULTIPLE_FEATURES_PERMISSIONS: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectImage();
                }
                break;
            }
        }
    }


}
