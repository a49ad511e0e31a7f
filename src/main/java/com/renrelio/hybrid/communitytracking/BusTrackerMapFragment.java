package com.renrelio.hybrid.communitytracking;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;
import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.RecentItem;
import com.renrelio.hybrid.community.CommunityItem;
import com.renrelio.hybrid.communitytracking.task.GetRouteGpsData_601S;
import com.renrelio.hybrid.communitytracking.task.GetRouteList_601R;
import com.renrelio.hybrid.bustracking.ProgressDialog;
import com.renrelio.hybrid.drivertracking.model.Vehicle;
import com.renrelio.hybrid.drivertracking.response.GpsDataResponse;
import com.renrelio.hybrid.drivertracking.response.VehicleGpsDataResponse;
import com.renrelio.hybrid.heartbeat.PlaceAddress;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("FieldCanBeLocal")
public class BusTrackerMapFragment extends BaseFragment implements WebApiCallback {
    /**
     * Both 601S processors create or move vehicle markers only while this flag is true; it is
     * public, so it can be set from outside this class.
     */
    public boolean isMapLoaded = false;
    /**
     * Last ADID received per upper-cased vehicle id, kept as the server's string. The processors
     * parse it as a long and accept a new reading only when its ADID is larger, and the polling
     * code sends it back with the next request, using "0" when no entry exists yet.
     */
    HashMap<String, String> vehicleAdids = new HashMap<>();
    List<LatLng> simulationPoints = new ArrayList<>();
    /**
     * Path points per upper-cased vehicle id, built by LoadRoutesData by cutting a route's line
     * list at each separator point. Positions that fall outside the path are snapped onto it, and
     * the marker animation walks through its vertices by index.
     */
    HashMap<String, ArrayList<LatLng>> routePaths = new HashMap<>();
    /**
     * Vehicle marker per upper-cased vehicle id. Every branch that animates, recolours or titles a
     * vehicle looks its marker up here, and onResume replaces the map so old markers are no longer
     * referenced.
     */
    HashMap<String, Marker> vehicleMarkers = new HashMap<>();
    /**
     * Raw coordinate of the last accepted reading per vehicle, before any snapping. A new reading
     * equal to this value counts as "not moving".
     */
    HashMap<String, LatLng> lastCoords = new HashMap<>();
    /**
     * Second marker per vehicle that sits on the path vertex nearest the last snapped reading. The
     * non-batched processor restarts the vehicle marker from here before each waypoint animation.
     */
    HashMap<String, Marker> waypointMarkers = new HashMap<>();
    /**
     * Last reported speed string per vehicle. A stored value of exactly "0" sends the next reading
     * down the branch that repositions the marker without animating it.
     */
    HashMap<String, String> vehicleSpeeds = new HashMap<>();
    ArrayList<LatLng> simulationRoute;
    /**
     * Vehicle built from the most recent usable entry of a GPS reply; the processors read its
     * coordinates, speed, heading and ADID right after setting it.
     */
    Vehicle currentVehicle;
    Marker busMarker;
    private WebApiLookup mWebApiLookup;
    FavoriteRouteAdapter routeAdapter;
    @BindView(R.id.bottom_sheet)
    View vBottomSheet;
    private BottomSheetBehavior bottomSheet;
    private DataSource mDataSource;
    private Activity mActivity;
    private CommunityItem mCommunityItem;
    /**
     * Shown in onResume in the route-list mode and dismissed by the route tasks once they finish
     * or find nothing, as well as in onPause.
     */
    ProgressDialog progressDialog;
    /**
     * Routes switched on for the current supplier and service, read from DataSource in onResume
     * only in the route-list mode. Its size is the number of 601R answers that must arrive before
     * routes are rebuilt.
     */
    ArrayList<RouteToggleViewModel> enabledRoutes;
    @BindView(R.id.lv_routes)
    ExpandableListView lvRoutes;
    @BindView(R.id.ll_no_routes)
    LinearLayout ll_no_routes;
    @BindView(R.id.iv_routes)
    ImageView iv_routes;
    /**
     * Upper-cased ids of the vehicles the polling Runnable has asked about; GPS readings for other
     * vehicles are ignored.
     */
    ArrayList<String> trackedVehicleIds;
    /**
     * Vehicle id used by the development path walk as its marker key; InitializeBottomSheet looks
     * up its path with the upper-cased form.
     */
    String runId = "s9001";

    boolean isRotating = false;
    int simulationIndex = 0;

    public static BusTrackerMapFragment mBusTrackerMapFragment;

    String selectedRoute = "";
    String pendingVehicleId = "";
    // Duration in ms of the breathing animation
    private final int ANIMATION_DURATION = 1000;
    // Start and end values of our animation
    private final float ANIMATION_START = 1.0f;
    private final float ANIMATION_END = 1.3f;
    private final int BUS_REFRESH_SECONDS = 18;

    /**
     * Colour string per route id, assigned in onResume through nextColor and used for both the
     * polylines and the list rows.
     */
    private Map<String, String> routeColors = new HashMap<>();
    /**
     * Set in onDestroyView and cleared in onResume; replies and the polling and walk Runnables
     * return at once while it is set.
     */
    boolean isDestroyed = false;

    GetRouteGpsData_601S gpsDataTask = null;
    /**
     * Animation length in milliseconds shared by animateMarkerNew and other animation helpers;
     * each of them may overwrite it before use, so its value depends on which ran last.
     */
    private long duration = 30000;

    /**
     * Polling intervals in milliseconds for the batched (5000) and per-vehicle (18000) request
     * modes. Waypoint animations last 1000 ms or 4000 ms longer than the interval, giving 6000 ms
     * and 22000 ms.
     */
    private long getLocationQmap_TIME = 5000;
    private long getLocation_TIME = 18000;

    /**
     * Route names that cannot be tracked, held as a string of " name," entries. Membership is a
     * substring check, and the text shown to the user drops the last comma, so " A, B," is
     * displayed as "A, B can't be tracked right now."
     */
    private String aNonTrackableVehicle = "";

    /**
     * Stop markers keyed by the text "latitude,longitude" of the stop coordinate; the
     * stop-highlight code rebuilds the same key from a LatLng to find the marker.
     */
    HashMap<String, Marker> stopMarkers = new HashMap<>();
    /**
     * Distinct stop coordinates per vehicle in route order. All vehicles of one route share the
     * same list instance.
     */
    HashMap<String, ArrayList<LatLng>> stopLocations = new HashMap<>();
    /**
     * Stop marker currently shown green for each vehicle, so it can be turned back to the normal
     * icon once the vehicle moves away.
     */
    HashMap<String, Marker> nearestStopMarkers = new HashMap<>();
    /**
     * Route name per vehicle, filled only for routes that list exactly one vehicle id; it supplies
     * the names in the not-trackable message.
     */
    HashMap<String, String> vehicleRouteNames = new HashMap<>();
    /**
     * Step length in milliseconds used by the development path walk for each move and for skipped
     * steps.
     */
    long simulationDelay = 5000;
    ArrayList<LatLng> dtuPath = new ArrayList<>();
    /**
     * Counts 601R answers in the current round, successful or not; LoadRoutesData resets it to 0
     * so the next round starts fresh.
     */
    int completedRouteCount = 0;
    /**
     * One-shot timers that refetch a route's polyline and stops when its earliest end time is
     * reached; cancelled before new ones are created and on pause and destroy.
     */
    private ArrayList<CountDownTimer> routeRefreshTimers = new ArrayList<>();

    /**
     * The bundle may carry a CommunityItem under the key "community"; onCreateView reads it back
     * with getSerializable.
     */
    public static BusTrackerMapFragment newInstance(Bundle bundle) {
        BusTrackerMapFragment fragment = new BusTrackerMapFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressWarnings("ConstantConditions")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mActivity and the ButterKnife bindings have to be in place before findViews, which casts
        // mActivity to BaseActivity and touches vBottomSheet and iv_routes.
        View view = inflater.inflate(R.layout.layout_busmapfragment, container, false);
        mActivity = getActivity();
        ButterKnife.bind(this, view);
        mDataSource = DataSource.getInstance(mActivity);

        findViews(view);
        setRequireActionBar(true);

        // Static reference to the newest instance, replaced each time a view is created.
        mBusTrackerMapFragment = this;

        if (getArguments() != null) {
            mCommunityItem = (CommunityItem) getArguments().getSerializable("community");
        }

        // With a community item present, the activity offers a favourite action whose page name is
        // the community name followed by "Tracker"; setPageFavorite saves the same name.
        if (mCommunityItem != null) {
            ((BaseActivity) mActivity).showFavoriteIcon(true);
            ((BaseActivity) mActivity).setFavoritePageName(mCommunityItem.getName() + "\nTracker");
        }
        return view;
    }

    /**
     * Registers this fragment as the shared WebApiLookup callback, so server replies start
     * arriving here. The mode is chosen by comparing mTempCommunityId with rc_null: equal shows
     * the route sheet and starts the pulsing routes button, different hides the sheet.
     */
    private void findViews(View view) {
        mWebApiLookup = WebApiLookup.getInstance();
        mWebApiLookup.setWebApiCallback(this);
        ((BaseActivity) mActivity).setPageTitle("Bus Tracking");

        if (AppUtils.mTempCommunityId.equalsIgnoreCase(AppUtils.rc_null)) {
            vBottomSheet.setVisibility(View.VISIBLE);
            breatheInRoutesButton();
        } else {
            vBottomSheet.setVisibility(View.GONE);
        }

        simulationPoints = new ArrayList<>();
        // The development coordinate list is read in the single-vehicle mode, or in any mode when
        // the isSimulation resource flag is set.
        if (!AppUtils.mTempCommunityId.equalsIgnoreCase(AppUtils.rc_null) || getResources().getBoolean(R.bool.isSimulation)) {
            getLatLongList();
        }
    }


    /**
     * Any failed request, whatever its code, shows the same cannot-connect alert.
     */
    @Override
    public void onRequestFailed(String requestCode, String responseJson) {
        AppUtils.showAlertDialog(mActivity, getString(R.string.could_not_connect_to_server));
    }

    @Override
    public void requestData(String requestCode, String freqWmsId) {
    }

    /**
     * Replies that arrive after onDestroyView are dropped so no view or marker is touched. Only
     * request codes "601S" and "601R" are handled; anything else falls through the switch.
     */
    @Override
    public void onRequestSuccessful(String requestCode, String responseJson) {
        if (isDestroyed)
            return;

        switch (requestCode) {
            case "601S":
                // A 601S reply equal to the no-data string, ignoring case, is skipped; the
                // getdatafromqmap resource then picks the batched or the per-vehicle parser.
                if (!responseJson.equalsIgnoreCase(getString(R.string.no_data_found))) {
                    if (mActivity.getResources().getBoolean(R.bool.getdatafromqmap)) {
                        processDataQmap_601S(responseJson);
                    } else {
                        processData_601S(responseJson);
                    }
                }
                break;
            case "601R":
                processPayload_601R(responseJson);
                break;
        }
    }

    /**
     * Replies are split on "~": field 1 is the JSON payload and field 2 the route id. The reply
     * must contain at least one "~", and with fewer than three fields nothing is processed.
     */
    private void processPayload_601R(String responseJson) {
        String[] dString = responseJson.split("~");
        String payload = dString[1];
        if (dString.length >= 3) {
            processPayloadPolyAndStops_601R(responseJson);
        }
    }

    /**
     * An error payload contains "NOK". The prefix to strip is chosen first: "NOK:No service" keeps
     * errorPrefix "NOK:" and toasts "No service", while "NOKNo service" switches to "NOK" and
     * toasts the same text. Only a payload without "NOK" is parsed.
     */
    private void processPayloadPolyAndStops_601R(String responseJson) {
        String payload = responseJson.split("~")[1];
        String routeId = responseJson.split("~")[2];
        String errorPrefix = "NOK:";
        String routeName = "";

        if (!payload.contains("NOK:")) {
            errorPrefix = "NOK";
            if (!payload.contains("NOK")) {
                // This counts routes answered. It is compared against enabledRoutes.size() below
                // to decide when every route has arrived; an error response counts too.
                completedRouteCount++;
                try {
                    // The route's stored end time is cleared first so only this reply's polylines
                    // decide the new earliest end time.
                    if (AppUtils.mRouteEndTime.get(routeId) != null) {
                        AppUtils.mRouteEndTime.remove(routeId);
                    }

                    // The reply holds three parallel lists, routes, stop lists and polyline lists;
                    // index i of each belongs to the same route entry.
                    RoutesInfoResponse routesInfo = new Gson().fromJson(payload, RoutesInfoResponse.class);
                    List<Route> routes = new ArrayList<>();

                    for (int i = 0; i < routesInfo.getRoutes().size(); i++) {
                        RoutesResponse routeResponse = (RoutesResponse) routesInfo.getRoutes().get(i);
                        routeName = routeResponse.getRouteName();

                        ArrayList<RouteStop> stops = new ArrayList<>();
                        // A stop is kept only when its address, latitude and scheduled ETAs are
                        // present; its longitude is not checked.
                        for (RoutesStopListResponse stopResponse : (List<RoutesStopListResponse>) (List) routesInfo.getRoutesStopList().get(i)) {
                            if (stopResponse.getAddress() != null && stopResponse.getLatitude() != null
                                    && stopResponse.getScheduledEtas() != null) {
                                RouteStop stop = new RouteStop(stopResponse.getAddress(), stopResponse.getLatitude(),
                                        stopResponse.getLongitude());
                                for (String eta : stopResponse.getScheduledEtas()) {
                                    stop.addEta(eta);
                                }
                                stops.add(stop);
                            }
                        }

                        ArrayList<LatLng> lines = new ArrayList<>();
                        // Each polyline point is a two-element list read as latitude then
                        // longitude, and every polyline is closed by a separator point that
                        // LoadRoutesData later uses to split the line list between vehicles.
                        for (RoutesPolyLineResponse polyLineResponse : (List<RoutesPolyLineResponse>) (List) routesInfo.getRoutesPolyline().get(i)) {
                            if (polyLineResponse.getPolyLine() != null) {
                                for (List<Double> point : polyLineResponse.getPolyLine()) {
                                    lines.add(new LatLng(point.get(0).doubleValue(), point.get(1).doubleValue()));
                                }
                                // Separator between shapes of different vehicles
                                lines.add(new LatLng(0.111111, 0.111111));

                                // Keep the earliest end time of the route
                                if (AppUtils.mRouteEndTime.get(routeId) != null) {
                                    // Keeps the earliest end time across all polylines. With "900"
                                    // stored and a polyline ending at "870", 870 is smaller and
                                    // replaces it; a later "950" leaves 870 in place. Values are
                                    // compared as doubles but stored as strings.
                                    double savedEndTime = Double.valueOf(AppUtils.mRouteEndTime.get(routeId));
                                    if (Double.valueOf(polyLineResponse.getEndTime()) < savedEndTime) {
                                        AppUtils.mRouteEndTime.remove(routeId);
                                        AppUtils.mRouteEndTime.put(routeId, polyLineResponse.getEndTime());
                                    }
                                } else {
                                    AppUtils.mRouteEndTime.put(routeId, polyLineResponse.getEndTime());
                                }
                            }
                        }

                        // A route entry is cached only if it has at least one stop and at least
                        // one line point.
                        if (stops.size() > 0 && lines.size() > 0) {
                            routes.add(new Route(routeId, routeName, stops, lines, routeResponse.getVehicleIds()));
                        }
                    }

                    // The cached JSON for the route is replaced in both branches, so an empty
                    // reply stores "[]". The empty case also toasts the last route name read,
                    // which is "" if the reply had no routes.
                    if (routes.size() > 0) {
                        String routesJson = new Gson().toJson(routes);
                        mDataSource.deleteBustrackerPolyStopList(routeId);
                        mDataSource.addBustrackerPolyStopList(routeId, routesJson);
                    } else {
                        String routesJson = new Gson().toJson(routes);
                        mDataSource.deleteBustrackerPolyStopList(routeId);
                        mDataSource.addBustrackerPolyStopList(routeId, routesJson);
                        AppUtils.showToast(routeName + " can\u2019t be tracked right now.", mActivity);
                    }

                    // When the count reaches the number of enabled routes, every route has
                    // answered, so the per-vehicle route maps are replaced and LoadRoutesData
                    // rebuilds them from the freshly cached JSON.
                    if (completedRouteCount == enabledRoutes.size()) {
                        routePaths = new HashMap<>();
                        stopMarkers = new HashMap<>();
                        stopLocations = new HashMap<>();
                        nearestStopMarkers = new HashMap<>();
                        vehicleRouteNames = new HashMap<>();
                        AppUtils.executeAsyncTask(new LoadRoutesData());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
        // Error answers toast the message without its prefix and count toward the round; the last
        // one to arrive rebuilds routes through loadRoutes.
        AppUtils.showToast(payload.replace(errorPrefix, ""), mActivity);
        if (++completedRouteCount == enabledRoutes.size()) {
            routePaths = new HashMap<>();
            loadRoutes();
        }
    }

    /**
     * Parses a single-vehicle 601S reply: field 1 is the JSON and field 2, when present, the
     * vehicle id. An empty reply or empty JSON field is ignored.
     */
    private void processData_601S(String responseJson) {
        if (responseJson.length() <= 0)
            return;

        Gson gson;
        GpsDataResponse gpsDataResponse;
        String jsonString;
        String[] dString = responseJson.split("~");

        jsonString = dString[1];
        if (jsonString.length() <= 0)
            return;

        if (!mActivity.getResources().getBoolean(R.bool.getdatafromqmap)) {
            // Error response, e.g. {"Success":false}
            if (!jsonString.contains("\"Success\":true")) {
                if (dString.length > 2) {
                    String mVehiId = dString[2].toUpperCase();
                    String routeName = vehicleRouteNames.get(mVehiId);

                    if (mVehiId.length() <= 0)
                        return;

                    if (this.vehicleMarkers.get(mVehiId) != null) {
                        // The first entry opens the bar, later entries only change its text, and a
                        // name already listed is not added twice. Starting empty, route "A" makes
                        // the text " A," and shows "A can't be tracked right now."; route "B" then
                        // makes " A, B," and "A, B can't be tracked right now."
                        if (aNonTrackableVehicle.length() <= 0) {
                            aNonTrackableVehicle += " " + routeName + ",";
                            HomeScreen.sHomeScreen.showReadyForPickupBar(aNonTrackableVehicle.substring(0, aNonTrackableVehicle.length() - 1).trim() + " can’t be tracked right now.");
                            ((TextView) HomeScreen.sHomeScreen.snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(10);
                        } else if (!aNonTrackableVehicle.contains(routeName)) {
                            aNonTrackableVehicle = aNonTrackableVehicle + " " + routeName + ",";
                            HomeScreen.sHomeScreen.snackbar.setText(aNonTrackableVehicle.substring(0, aNonTrackableVehicle.length() - 1).trim() + " can’t be tracked right now.");
                        }

                        this.vehicleMarkers.get(mVehiId).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_red));
                    } else {
                        if (aNonTrackableVehicle.length() <= 0) {
                            aNonTrackableVehicle += " " + routeName + ",";
                            HomeScreen.sHomeScreen.showReadyForPickupBar(aNonTrackableVehicle.substring(0, aNonTrackableVehicle.length() - 1).trim() + " can’t be tracked right now.");
                            ((TextView) HomeScreen.sHomeScreen.snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(10);
                        } else if (!aNonTrackableVehicle.contains(routeName)) {
                            aNonTrackableVehicle = aNonTrackableVehicle + " " + routeName + ",";
                            HomeScreen.sHomeScreen.snackbar.setText(aNonTrackableVehicle.substring(0, aNonTrackableVehicle.length() - 1).trim() + " can’t be tracked right now.");
                        }
                    }
                }

                return;
            } else {// Vehicle is trackable again
                if (dString.length > 2) {
                    String mVehiId = dString[2].toUpperCase();
                    String routeName = vehicleRouteNames.get(mVehiId);

                    if (mVehiId.length() <= 0)
                        return;

                    if (routeName != null && aNonTrackableVehicle.contains(routeName)) {
                        aNonTrackableVehicle = aNonTrackableVehicle.replace(routeName + ",", "");
                        if (this.vehicleMarkers.get(mVehiId) != null) {
                            this.vehicleMarkers.get(mVehiId).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
                        }
                    }
                }
                // Only the flag followed by a comma is removed from the text before it is parsed.
                jsonString = jsonString.replace("\"Success\":true,", "");
            }
        } else {
            // In this branch a reply without "lat" or "long" text is handled like a failed one,
            // but only for vehicles whose route name is known.
            if (dString.length > 2) {
                String mVehiId = dString[2].toUpperCase();
                String routeName = vehicleRouteNames.get(mVehiId);

                if (routeName != null && routeName.length() > 0) {
                    if (!jsonString.contains("lat") || !jsonString.contains("long")) {
                        if (mVehiId.length() <= 0)
                            return;

                        if (this.vehicleMarkers.get(mVehiId) != null) {
                            if (aNonTrackableVehicle.length() <= 0) {
                                aNonTrackableVehicle += " " + routeName + ",";
                                HomeScreen.sHomeScreen.showReadyForPickupBar(aNonTrackableVehicle.substring(0, aNonTrackableVehicle.length() - 1).trim() + " can’t be tracked right now.");
                                ((TextView) HomeScreen.sHomeScreen.snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(10);
                            } else if (!aNonTrackableVehicle.contains(routeName)) {
                                aNonTrackableVehicle = aNonTrackableVehicle + " " + routeName + ",";
                                HomeScreen.sHomeScreen.snackbar.setText(aNonTrackableVehicle.substring(0, aNonTrackableVehicle.length() - 1).trim() + " can’t be tracked right now.");
                            }

                            this.vehicleMarkers.get(mVehiId).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_red));
                        } else {
                            if (aNonTrackableVehicle.length() <= 0) {
                                aNonTrackableVehicle += " " + routeName + ",";
                                HomeScreen.sHomeScreen.showReadyForPickupBar(aNonTrackableVehicle.substring(0, aNonTrackableVehicle.length() - 1).trim() + " can’t be tracked right now.");
                                ((TextView) HomeScreen.sHomeScreen.snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(10);
                            } else if (!aNonTrackableVehicle.contains(routeName)) {
                                aNonTrackableVehicle = aNonTrackableVehicle + " " + routeName + ",";
                                HomeScreen.sHomeScreen.snackbar.setText(aNonTrackableVehicle.substring(0, aNonTrackableVehicle.length() - 1).trim() + " can’t be tracked right now.");
                            }
                        }

                        return;
                    } else {// Vehicle is trackable again

                        if (mVehiId.length() <= 0)
                            return;

                        if (aNonTrackableVehicle.contains(routeName)) {
                            aNonTrackableVehicle = aNonTrackableVehicle.replace(routeName + ",", "");
                            if (this.vehicleMarkers.get(mVehiId) != null) {
                                this.vehicleMarkers.get(mVehiId).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
                            }
                        }
                    }
                }
            }
        }

        gson = new Gson();
        gpsDataResponse = gson.fromJson(jsonString, GpsDataResponse.class);

        // Entries without a vehicle are skipped and the last usable entry wins, so a multi-entry
        // reply yields one reading. If no entry is usable, currentVehicle keeps the reading from
        // an earlier reply.
        for (int i = 0; i < gpsDataResponse.getGpsDataResponses().size(); i++) {
            VehicleGpsDataResponse gpsData = (VehicleGpsDataResponse) gpsDataResponse.getGpsDataResponses().get(i);
            if (gpsData.getVehicle() == null) {
                continue;
            }
            Vehicle vehicle = new Vehicle(gpsData.getRouteId(), gpsData.getVehicle(), gpsData.getLatitude(), gpsData.getLongitude(), gpsData.getSpeed(), gpsData.getHeading(), gpsData.getAdid());
            currentVehicle = vehicle;
        }

        LatLng mNextCord = new LatLng(currentVehicle.getLatitude(), currentVehicle.getLongitude());
        // The marker key is the upper-cased route id field of the reading.
        String mVehicleId = currentVehicle.getRouteId().toUpperCase();
        // In the route-list mode, readings for vehicles the polling Runnable did not request are
        // ignored.
        if (AppUtils.mTempCommunityId.equalsIgnoreCase(AppUtils.rc_null) && !trackedVehicleIds.contains(mVehicleId.toUpperCase()))
            return;

        long mLastAdid = 0;

        System.out.println(mVehicleId + " :: Vehicle Speed :: " + currentVehicle.getSpeed() + " :: ADID :: " + currentVehicle.getAdid());

        // First reading for a vehicle: a marker is created and the coordinate, ADID and speed are
        // stored; later readings take the update branch below.
        if (isMapLoaded) {
            if (this.vehicleMarkers.get(mVehicleId) == null) {
                //Add Marker FirstTime
                if (!AppUtils.mTempCommunityId.equalsIgnoreCase(AppUtils.rc_null)) {
                    mAddMarkerInList(mNextCord, mVehicleId);
                    lastCoords.put(mVehicleId, mNextCord);
                    vehicleAdids.put(mVehicleId, currentVehicle.getAdid());

                    System.out.println(mVehicleId + " :: India MarkerAdded FirstTime ::  NextCords :: " + mNextCord);
                } else {

                    float mBearing = (float) Double.parseDouble(currentVehicle.getHeading());

                    // PolyUtil.containsLocation treats the path as a closed polygon. When the
                    // reading lies outside it, the marker starts at the path vertex nearest the
                    // projected point; otherwise it starts at the raw coordinate.
                    if (this.routePaths != null && this.routePaths.containsKey(mVehicleId) && (!PolyUtil.containsLocation(mNextCord, this.routePaths.get(mVehicleId), true))) {
                        //Add Marker from Nearest Cords
                        LatLng nearestPoint = PolyMathUtils.findNearestPoint(mNextCord, this.routePaths.get(mVehicleId));
                        int lastWayPointIndex = PolyMathUtils.findNearestPointIndex(nearestPoint, this.routePaths.get(mVehicleId));
                        LatLng point = this.routePaths.get(mVehicleId).get(lastWayPointIndex);
                        mAddMarkerInListNew(point, mVehicleId, mBearing, true);
                    } else {
                        //Add Marker from Current Cords
                        mAddMarkerInListNew(mNextCord, mVehicleId, mBearing, true);
                    }

                    // The address task takes latitude, longitude and "vehicleId,speed"; its result
                    // becomes the marker's title and snippet.
                    AppUtils.executeAsyncTask(new SetCurrentAddressOnMarker(),
                            new String[]{
                                    String.valueOf(mNextCord.latitude),
                                    String.valueOf(mNextCord.longitude),
                                    mVehicleId + "," + currentVehicle.getSpeed()});

                    lastCoords.put(mVehicleId, mNextCord);
                    vehicleAdids.put(mVehicleId, currentVehicle.getAdid());
                    vehicleSpeeds.put(mVehicleId, currentVehicle.getSpeed());

                    System.out.println(mVehicleId + " :: US MarkerAdded FirstTime ::  NextCords :: " + mNextCord);

                    if (enabledRoutes.size() == 1) {
                        LatLng mNextCord_Zoom = new LatLng(mNextCord.latitude, mNextCord.longitude);
                    }
                }
            } else {
                //Update Marker Position and Direction
                if (lastCoords.get(mVehicleId) != null && this.vehicleMarkers.get(mVehicleId) != null) {
                    // Readings are accepted only when the new ADID is greater than the stored one
                    // and the stored one is not 0. With 1200 stored, 1205 is processed and 1199 is
                    // ignored without updating anything; a stored 0 also leaves the update branch
                    // untouched.
                    if (vehicleAdids.get(mVehicleId) != null) {
                        mLastAdid = Long.parseLong(vehicleAdids.get(mVehicleId).trim());
                    }

                    long currentAdid = Long.parseLong(currentVehicle.getAdid());

                    if (currentAdid > mLastAdid && mLastAdid != 0) {
                        // Single-vehicle mode: the marker is animated straight to the new
                        // coordinate without using a route path.
                        if (!AppUtils.mTempCommunityId.equalsIgnoreCase(AppUtils.rc_null)) {
                            LatLng mCurrentCord = lastCoords.get(mVehicleId);
                            // An unchanged coordinate only refreshes the stored coordinate and
                            // ADID; no animation or address lookup happens.
                            if (mCurrentCord.equals(mNextCord)) {
                                System.out.println(mVehicleId + " :: return if equal CurrentCoords for India:: ");
                                if (lastCoords.get(mVehicleId) != null)
                                    lastCoords.remove(mVehicleId);
                                lastCoords.put(mVehicleId, mNextCord);

                                if (vehicleAdids.get(mVehicleId) != null) {
                                    vehicleAdids.remove(mVehicleId);
                                }
                                vehicleAdids.put(mVehicleId, currentVehicle.getAdid());

                                return;
                            }

                            float mBearing = 0.0F;

                            System.out.println(mVehicleId + " :: India CurrentCoords :: " + mCurrentCord + " :: NextCords :: " + mNextCord + "   Bearings :: " + mBearing + " currentAdid :: " + currentAdid);

                            Marker marker = this.vehicleMarkers.get(mVehicleId);

                            Location dtuNextCord_Temp = new Location("gps");
                            dtuNextCord_Temp.setLatitude(mNextCord.latitude);
                            dtuNextCord_Temp.setLongitude(mNextCord.longitude);

                            animateMarkerNew(dtuNextCord_Temp, marker);

                            AppUtils.executeAsyncTask(new SetCurrentAddressOnMarker(),
                                    new String[]{
                                            String.valueOf(mNextCord.latitude),
                                            String.valueOf(mNextCord.longitude),
                                            mVehicleId.toUpperCase() + "," + currentVehicle.getSpeed()});

                            if (lastCoords.get(mVehicleId) != null)
                                lastCoords.remove(mVehicleId);
                            lastCoords.put(mVehicleId, mNextCord);

                            if (vehicleAdids.get(mVehicleId) != null) {
                                vehicleAdids.remove(mVehicleId);
                            }
                            vehicleAdids.put(mVehicleId, currentVehicle.getAdid());

                        } else {

                            LatLng mCurrentCord = lastCoords.get(mVehicleId);
                            String mCurrentSpeed = vehicleSpeeds.get(mVehicleId);

                            // The vehicle counts as moving when the coordinate changed and the
                            // speed stored from the previous reading is not "0". The speed of the
                            // current reading is not considered here.
                            if (!mCurrentCord.equals(mNextCord) && !mCurrentSpeed.equalsIgnoreCase("0")) {
                                Double.parseDouble(currentVehicle.getSpeed());

                                LatLng dtuNextCord_Temp_new = new LatLng(mNextCord.latitude, mNextCord.longitude);
                                if (this.routePaths != null && this.routePaths.containsKey(mVehicleId) && (!PolyUtil.containsLocation(mNextCord, this.routePaths.get(mVehicleId), true))) {
                                    //Move to the nearest point on the path
                                    dtuNextCord_Temp_new = PolyMathUtils.findNearestPoint(mNextCord, this.routePaths.get(mVehicleId));
                                }

                                // The waypoint marker for this vehicle must exist at this point,
                                // since its position is read without a null check.
                                LatLng waypointMarkerPostion = this.waypointMarkers.get(mVehicleId).getPosition();

                                //Delete and add again
                                if (this.vehicleMarkers.get(mVehicleId) != null) {
                                    this.vehicleMarkers.get(mVehicleId).remove();
                                    this.vehicleMarkers.remove(mVehicleId);
                                    mAddMarkerInListNew(waypointMarkerPostion, mVehicleId, this.waypointMarkers.get(mVehicleId).getRotation(), false);
                                }

                                //*********************************START Animation By Way Points******************************************//
                                if (this.routePaths != null && this.routePaths.containsKey(mVehicleId)) {

                                    if (this.waypointMarkers.get(mVehicleId) != null) {
                                        LatLng dtuNextCord_Temp = dtuNextCord_Temp_new;
                                        // The waypoint marker jumps ahead to the vertex nearest
                                        // the new snapped position, with rotation reset, ready to
                                        // be the start of the next animation.
                                        int lastWayPointIndex = PolyMathUtils.findNearestPointIndex(dtuNextCord_Temp, this.routePaths.get(mVehicleId));
                                        LatLng point = this.routePaths.get(mVehicleId).get(lastWayPointIndex);
                                        waypointMarkers.get(mVehicleId).setPosition(new LatLng(point.latitude, point.longitude));
                                        waypointMarkers.get(mVehicleId).setRotation(0);
                                    }

                                    // firstIndex is the vertex after the old waypoint position,
                                    // and getNearestPointDestIndex searches for the destination
                                    // vertex from that index on.
                                    int firstIndex = PolyMathUtils.findNearestPointIndex(waypointMarkerPostion, this.routePaths.get(mVehicleId)) + 1;

                                    LatLng dtuNextCord_Temp = dtuNextCord_Temp_new;
                                    int lastIndex = PolyMathUtils.getNearestPointDestIndex(dtuNextCord_Temp, this.routePaths.get(mVehicleId), firstIndex);

                                    System.out.println(mVehicleId + " :: WayPoint :: " + currentVehicle.getSpeed() + " :: " + waypointMarkerPostion + " :: " + mNextCord + " :: " + firstIndex + " :: " + lastIndex);

                                    int mIndex = lastIndex - firstIndex;

                                    // Only forward moves of 1 to 50 vertices are animated. With
                                    // firstIndex 11 and lastIndex 20 the difference is 9 and the
                                    // marker walks ten vertices; a difference of 0, a negative one
                                    // or one above 50 just records the reading and its address,
                                    // with no animation.
                                    if (mIndex <= 0 || mIndex > 50) {
                                        if (lastCoords.get(mVehicleId) != null)
                                            lastCoords.remove(mVehicleId);
                                        lastCoords.put(mVehicleId, mNextCord);

                                        if (vehicleAdids.get(mVehicleId) != null) {
                                            vehicleAdids.remove(mVehicleId);
                                        }

                                        vehicleAdids.put(mVehicleId, currentVehicle.getAdid());

                                        AppUtils.executeAsyncTask(new SetCurrentAddressOnMarker(),
                                                new String[]{
                                                        String.valueOf(mNextCord.latitude),
                                                        String.valueOf(mNextCord.longitude),
                                                        mVehicleId + "," + currentVehicle.getSpeed()});

                                        return;
                                    }

                                    ArrayList<LatLng> wayPointsPath = new ArrayList<>();

                                    // Collects vertices firstIndex through lastIndex inclusive,
                                    // leaving out separator points so the marker never moves
                                    // toward them.
                                    while (firstIndex <= lastIndex) {
                                        if (!this.routePaths.get(mVehicleId).get(firstIndex).equals(new LatLng(0.111111, 0.111111))) {
                                            wayPointsPath.add(this.routePaths.get(mVehicleId).get(firstIndex));
                                        }
                                        firstIndex = firstIndex + 1;
                                    }

                                    Marker motionMarker = this.vehicleMarkers.get(mVehicleId);
                                    long timeOut;
                                    // The animation lasts one polling interval plus a margin: 5000
                                    // + 1000 ms with batched requests, 18000 + 4000 ms otherwise.
                                    if (getResources().getBoolean(R.bool.getdatafromqmap)) {
                                        timeOut = getLocationQmap_TIME + 1000;
                                    } else {
                                        timeOut = getLocation_TIME + 4000;
                                    }

                                    animateMarkerByWaypoint(wayPointsPath, motionMarker, timeOut);

                                    AppUtils.executeAsyncTask(new SetCurrentAddressOnMarker(),
                                            new String[]{
                                                    String.valueOf(mNextCord.latitude),
                                                    String.valueOf(mNextCord.longitude),
                                                    mVehicleId + "," + currentVehicle.getSpeed()});

                                    if (lastCoords.get(mVehicleId) != null)
                                        lastCoords.remove(mVehicleId);
                                    lastCoords.put(mVehicleId, mNextCord);

                                    if (vehicleAdids.get(mVehicleId) != null) {
                                        vehicleAdids.remove(mVehicleId);
                                    }

                                    vehicleAdids.put(mVehicleId, currentVehicle.getAdid());

                                    if (vehicleSpeeds.get(mVehicleId) != null) {
                                        vehicleSpeeds.remove(mVehicleId);
                                    }

                                    vehicleSpeeds.put(mVehicleId, currentVehicle.getSpeed());

                                    //*********************************END Animation By Way Points******************************************//

                                    //*********************************START Get Stop Distance******************************************//
                                    if (stopLocations != null && stopLocations.containsKey(mVehicleId)) {
                                        // Finds the stop segment the snapped position lies on,
                                        // with a tolerance of 50. A non-negative index i means the
                                        // vehicle is between stop i and stop i + 1, and the nearer
                                        // of the two is measured with SphericalUtil in metres.
                                        int stopNearestIndex = PolyMathUtils.locationIndexOnEdgeOrPath(dtuNextCord_Temp_new, (stopLocations.get(mVehicleId)), false, false, 50);
                                        System.out.println(mVehicleId + " :: StopDistance Index:: " + stopNearestIndex);

                                        if (stopNearestIndex >= 0) {
                                            LatLng previousStop = stopLocations.get(mVehicleId).get(stopNearestIndex);
                                            LatLng nextStop = stopLocations.get(mVehicleId).get(stopNearestIndex + 1);

                                            LatLng closeStop;

                                            double previousStopDistance = SphericalUtil.computeDistanceBetween(dtuNextCord_Temp_new, previousStop);
                                            double nextStopDistance = SphericalUtil.computeDistanceBetween(dtuNextCord_Temp_new, nextStop);

                                            double stopDistance;

                                            if (previousStopDistance < nextStopDistance) {
                                                stopDistance = previousStopDistance;
                                                closeStop = stopLocations.get(mVehicleId).get(stopNearestIndex);
                                            } else {
                                                stopDistance = nextStopDistance;
                                                closeStop = stopLocations.get(mVehicleId).get(stopNearestIndex + 1);
                                            }

                                            System.out.println(mVehicleId + " :: StopDistance :: " + previousStopDistance + " :: " + nextStopDistance + " :: " + dtuNextCord_Temp_new + " :: " + closeStop);

                                            // Within 100 m the nearer stop's marker turns green
                                            // and is remembered for this vehicle; farther away the
                                            // remembered stop goes back to the normal icon and is
                                            // forgotten.
                                            if (stopDistance <= 100) {
                                                // The key is built the same way as the stopMarkers
                                                // keys, from the stop's latitude and longitude
                                                // joined by a comma.
                                                Marker stopMarker = stopMarkers.get(closeStop.latitude + "," + closeStop.longitude);

                                                if (stopMarker != null) {
                                                    stopMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_stop_marker_green));

                                                    if (nearestStopMarkers != null && nearestStopMarkers.get(mVehicleId) != null) {
                                                        nearestStopMarkers.remove(mVehicleId);
                                                    }

                                                    nearestStopMarkers.put(mVehicleId, stopMarker);
                                                }
                                            } else {
                                                if (nearestStopMarkers != null && nearestStopMarkers.get(mVehicleId) != null) {
                                                    Marker stopMarker = nearestStopMarkers.get(mVehicleId);
                                                    stopMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_stop_marker_new));

                                                    nearestStopMarkers.remove(mVehicleId);
                                                }
                                            }
                                        } else if (nearestStopMarkers != null && nearestStopMarkers.get(mVehicleId) != null) {
                                            Marker stopMarker = nearestStopMarkers.get(mVehicleId);
                                            stopMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_stop_marker_new));

                                            nearestStopMarkers.remove(mVehicleId);
                                        }
                                    }
                                    //*********************************END Get Stop Distance******************************************//

                                }
                            } else {//Update Marker Cords and Direction
                                // Stationary or previously stopped vehicle: the reading is stored
                                // and the marker and waypoint marker jump to the nearest path
                                // vertex without animation.
                                if (lastCoords.get(mVehicleId) != null)
                                    lastCoords.remove(mVehicleId);
                                lastCoords.put(mVehicleId, mNextCord);

                                if (vehicleAdids.get(mVehicleId) != null) {
                                    vehicleAdids.remove(mVehicleId);
                                }
                                vehicleAdids.put(mVehicleId, currentVehicle.getAdid());

                                if (vehicleSpeeds.get(mVehicleId) != null) {
                                    vehicleSpeeds.remove(mVehicleId);
                                }

                                vehicleSpeeds.put(mVehicleId, currentVehicle.getSpeed());

                                AppUtils.executeAsyncTask(new SetCurrentAddressOnMarker(),
                                        new String[]{
                                                String.valueOf(mNextCord.latitude),
                                                String.valueOf(mNextCord.longitude),
                                                mVehicleId + "," + currentVehicle.getSpeed()});

                                if (this.routePaths != null && this.routePaths.containsKey(mVehicleId)) {

                                    //Re Positioning Marker cords
                                    LatLng finalMarkerPoint = mNextCord;
                                    boolean isLocationOnPath = PolyUtil.containsLocation(finalMarkerPoint, (this.routePaths.get(mVehicleId)), true);

                                    if (!isLocationOnPath) {
                                        LatLng nearestPoint = PolyMathUtils.findNearestPoint(finalMarkerPoint, this.routePaths.get(mVehicleId));
                                        finalMarkerPoint = nearestPoint;
                                    }

                                    int lastWayPointIndex = PolyMathUtils.findNearestPointIndex(finalMarkerPoint, this.routePaths.get(mVehicleId));
                                    LatLng point = this.routePaths.get(mVehicleId).get(lastWayPointIndex);

                                    vehicleMarkers.get(mVehicleId).setPosition(new LatLng(point.latitude, point.longitude));

                                    if (waypointMarkers.get(mVehicleId) != null) {
                                        waypointMarkers.get(mVehicleId).setPosition(new LatLng(point.latitude, point.longitude));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Parses a batched 601S reply. Field 2 lists the requested vehicle ids separated by commas, in
     * the same order as the entries in the JSON, so entry i belongs to id i; this needs at least
     * three "~" fields.
     */
    private void processDataQmap_601S(String responseJson) {
        if (responseJson.length() <= 0)
            return;

        Gson gson;
        GpsDataResponse gpsDataResponse;
        String jsonString;
        String[] dString = responseJson.split("~");

        jsonString = dString.length > 1 ? dString[1] : "";
        if (jsonString.length() <= 0)
            return;

        String[] vehLens = dString[2].split(",");

        gson = new Gson();
        gpsDataResponse = gson.fromJson(jsonString, GpsDataResponse.class);

        for (int i = 0; i < gpsDataResponse.getGpsDataResponses().size(); i++) {
            VehicleGpsDataResponse gpsData = (VehicleGpsDataResponse) gpsDataResponse.getGpsDataResponses().get(i);
            if (gpsData.getVehicle() == null) {
                // An entry without a vehicle marks the id at the same position as not trackable,
                // but only when that vehicle has a known route name.
                String mVehiId = vehLens[i].toUpperCase();
                String routeName = vehicleRouteNames.get(mVehiId);

                if (routeName != null && routeName.length() > 0) {
                    if (mVehiId.length() <= 0)
                        return;

                    if (this.vehicleMarkers.get(mVehiId) != null) {
                        if (aNonTrackableVehicle.length() <= 0) {
                            aNonTrackableVehicle += " " + routeName + ",";
                            HomeScreen.sHomeScreen.showReadyForPickupBar(aNonTrackableVehicle.substring(0, aNonTrackableVehicle.length() - 1).trim() + " can’t be tracked right now.");
                            ((TextView) HomeScreen.sHomeScreen.snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(10);
                        } else if (!aNonTrackableVehicle.contains(routeName)) {
                            aNonTrackableVehicle = aNonTrackableVehicle + " " + routeName + ",";
                            HomeScreen.sHomeScreen.snackbar.setText(aNonTrackableVehicle.substring(0, aNonTrackableVehicle.length() - 1).trim() + " can’t be tracked right now.");
                        }

                        this.vehicleMarkers.get(mVehiId).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_red));
                    } else {
                        if (aNonTrackableVehicle.length() <= 0) {
                            aNonTrackableVehicle += " " + routeName + ",";
                            HomeScreen.sHomeScreen.showReadyForPickupBar(aNonTrackableVehicle.substring(0, aNonTrackableVehicle.length() - 1).trim() + " can’t be tracked right now.");
                            ((TextView) HomeScreen.sHomeScreen.snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(10);
                        } else if (!aNonTrackableVehicle.contains(routeName)) {
                            aNonTrackableVehicle = aNonTrackableVehicle + " " + routeName + ",";
                            HomeScreen.sHomeScreen.snackbar.setText(aNonTrackableVehicle.substring(0, aNonTrackableVehicle.length() - 1).trim() + " can’t be tracked right now.");
                        }
                    }
                }

                continue;
            }
            Vehicle vehicle = new Vehicle(gpsData.getRouteId(), gpsData.getVehicle(), gpsData.getLatitude(), gpsData.getLongitude(), gpsData.getSpeed(), gpsData.getHeading(), gpsData.getAdid());
            currentVehicle = vehicle;

            LatLng mNextCord = new LatLng(currentVehicle.getLatitude(), currentVehicle.getLongitude());
            String mVehicleId = currentVehicle.getRouteId().toUpperCase();
            String routeName = vehicleRouteNames.get(mVehicleId);

            // Any entry with a vehicle removes its route from the not-trackable list and restores
            // the normal marker icon.
            if (routeName != null && this.aNonTrackableVehicle.contains(routeName)) {
                this.aNonTrackableVehicle = this.aNonTrackableVehicle.replace(routeName + ",", "");

                if (this.vehicleMarkers.get(mVehicleId) != null) {
                    this.vehicleMarkers.get(mVehicleId).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
                }
            }

            // Vehicles not collected by the polling Runnable are skipped, and the loop moves to
            // the next entry.
            if (!trackedVehicleIds.contains(mVehicleId))
                continue;

            long mLastAdid = 0;

            System.out.println(mVehicleId + " :: Vehicle Speed :: " + currentVehicle.getSpeed() + " :: ADID :: " + currentVehicle.getAdid());

            if (isMapLoaded) {
                // First reading: the marker starts on the nearest path vertex when the reading
                // lies outside the path polygon, otherwise at the raw coordinate; coordinate, ADID
                // and speed are stored.
                if (this.vehicleMarkers.get(mVehicleId) == null) {
                    float mBearing = (float) Double.parseDouble(currentVehicle.getHeading());

                    LatLng nextPositionLatLngToMarker_New;

                    if (this.routePaths != null && this.routePaths.containsKey(mVehicleId) && (!PolyUtil.containsLocation(mNextCord, this.routePaths.get(mVehicleId), true))) {
                        //Add Marker from Nearest Cords
                        LatLng nearestPoint_New = PolyMathUtils.findNearestPoint(mNextCord, this.routePaths.get(mVehicleId));
                        int lastWayPointIndex_New = PolyMathUtils.findNearestPointIndex(nearestPoint_New, this.routePaths.get(mVehicleId));
                        nextPositionLatLngToMarker_New = this.routePaths.get(mVehicleId).get(lastWayPointIndex_New);
                    } else {
                        //Add Marker from Current Cords
                        nextPositionLatLngToMarker_New = mNextCord;
                    }

                    mAddMarkerInListNew(nextPositionLatLngToMarker_New, mVehicleId, mBearing, true);

                    AppUtils.executeAsyncTask(new SetCurrentAddressOnMarker(),
                            new String[]{
                                    String.valueOf(mNextCord.latitude),
                                    String.valueOf(mNextCord.longitude),
                                    mVehicleId + "," + currentVehicle.getSpeed()});

                    lastCoords.put(mVehicleId, mNextCord);
                    vehicleAdids.put(mVehicleId, currentVehicle.getAdid());
                    vehicleSpeeds.put(mVehicleId, currentVehicle.getSpeed());

                    System.out.println(mVehicleId + " :: MarkerAdded FirstTime ::  NextCords :: " + mNextCord);

                    if (enabledRoutes.size() == 1) {
                        LatLng dtuNextCord = new LatLng(mNextCord.latitude, mNextCord.longitude);
                    }
                } else {
                    if (lastCoords.get(mVehicleId) != null && this.vehicleMarkers.get(mVehicleId) != null) {
                        if (vehicleAdids.get(mVehicleId) != null) {
                            mLastAdid = Long.parseLong(vehicleAdids.get(mVehicleId).trim());
                        }

                        long currentAdid = Long.parseLong(currentVehicle.getAdid());

                        // Same ADID rule as the single-vehicle parser: only a larger ADID with a
                        // nonzero stored value is processed.
                        if (currentAdid > mLastAdid && mLastAdid != 0) {
                            LatLng mCurrentCord = lastCoords.get(mVehicleId);
                            String mCurrentSpeed = vehicleSpeeds.get(mVehicleId);

                            if (!mCurrentCord.equals(mNextCord) && !mCurrentSpeed.equalsIgnoreCase("0")) {
                                Double.parseDouble(currentVehicle.getSpeed());

                                //Move to the nearest point on the path
                                LatLng dtuNextCord_Temp_new = new LatLng(mNextCord.latitude, mNextCord.longitude);

                                if (this.routePaths != null && this.routePaths.containsKey(mVehicleId) && (!PolyUtil.containsLocation(mNextCord, this.routePaths.get(mVehicleId), true))) {
                                    LatLng nearestPoint_New = PolyMathUtils.findNearestPoint(mNextCord, this.routePaths.get(mVehicleId));
                                    dtuNextCord_Temp_new = nearestPoint_New;
                                }

                                //*********************************START Animation By Way Points******************************************//
                                if (this.routePaths != null && this.routePaths.containsKey(mVehicleId)) {
                                    if (this.waypointMarkers.get(mVehicleId) != null) {
                                        LatLng dtuNextCord_Temp = dtuNextCord_Temp_new;

                                        int lastWayPointIndex_New = PolyMathUtils.findNearestPointIndex(dtuNextCord_Temp, this.routePaths.get(mVehicleId));
                                        LatLng point2 = this.routePaths.get(mVehicleId).get(lastWayPointIndex_New);
                                        waypointMarkers.get(mVehicleId).setPosition(new LatLng(point2.latitude, point2.longitude));
                                        waypointMarkers.get(mVehicleId).setRotation(0);
                                    }

                                    // Unlike the single-vehicle parser, the animation starts from
                                    // the vehicle marker's current position, and the marker is not
                                    // recreated.
                                    LatLng motionVehiclePosition = this.vehicleMarkers.get(mVehicleId).getPosition();
                                    int firstIndex = PolyMathUtils.findNearestPointIndex(motionVehiclePosition, this.routePaths.get(mVehicleId)) + 1;

                                    LatLng dtuNextCord_Temp = dtuNextCord_Temp_new;
                                    int lastIndex = PolyMathUtils.getNearestPointDestIndex(dtuNextCord_Temp,  this.routePaths.get(mVehicleId), firstIndex);

                                    System.out.println(mVehicleId + " :: WayPoint :: " + currentVehicle.getSpeed() + " :: " + motionVehiclePosition + " :: " + mNextCord + " :: " + firstIndex + " :: " + lastIndex);

                                    int mIndex = lastIndex - firstIndex;

                                    // Same 1 to 50 vertex window as before. This return ends
                                    // processing of every remaining entry in the batch, not just
                                    // this vehicle.
                                    if (mIndex <= 0 || mIndex > 50) {
                                        if (lastCoords.get(mVehicleId) != null)
                                            lastCoords.remove(mVehicleId);
                                        lastCoords.put(mVehicleId, mNextCord);

                                        if (vehicleAdids.get(mVehicleId) != null) {
                                            vehicleAdids.remove(mVehicleId);
                                        }

                                        vehicleAdids.put(mVehicleId, currentVehicle.getAdid());

                                        AppUtils.executeAsyncTask(new SetCurrentAddressOnMarker(),
                                                new String[]{
                                                        String.valueOf(mNextCord.latitude),
                                                        String.valueOf(mNextCord.longitude),
                                                        mVehicleId + "," + currentVehicle.getSpeed()});

                                        return;
                                    }

                                    ArrayList<LatLng> wayPointsPath = new ArrayList<>();

                                    while (firstIndex <= lastIndex) {
                                        if (!this.routePaths.get(mVehicleId).get(firstIndex).equals(new LatLng(0.111111, 0.111111))) {
                                            wayPointsPath.add(this.routePaths.get(mVehicleId).get(firstIndex));
                                        }
                                        firstIndex = firstIndex + 1;
                                    }

                                    Marker motionMarker = this.vehicleMarkers.get(mVehicleId);

                                    long timeOut;
                                    if (getResources().getBoolean(R.bool.getdatafromqmap)) {
                                        timeOut = getLocationQmap_TIME + 1000;
                                    } else {
                                        timeOut = getLocation_TIME + 4000;
                                    }

                                    animateMarkerByWaypoint(wayPointsPath, motionMarker, timeOut);

                                    AppUtils.executeAsyncTask(new SetCurrentAddressOnMarker(),
                                            new String[]{
                                                    String.valueOf(mNextCord.latitude),
                                                    String.valueOf(mNextCord.longitude),
                                                    mVehicleId + "," + currentVehicle.getSpeed()});

                                    if (lastCoords.get(mVehicleId) != null)
                                        lastCoords.remove(mVehicleId);
                                    lastCoords.put(mVehicleId, mNextCord);

                                    if (vehicleAdids.get(mVehicleId) != null) {
                                        vehicleAdids.remove(mVehicleId);
                                    }

                                    vehicleAdids.put(mVehicleId, currentVehicle.getAdid());

                                    if (vehicleSpeeds.get(mVehicleId) != null) {
                                        vehicleSpeeds.remove(mVehicleId);
                                    }

                                    vehicleSpeeds.put(mVehicleId, currentVehicle.getSpeed());

                                    //*********************************END Animation By Way Points******************************************//

                                    //*********************************START Get Stop Distance******************************************//
                                    if (stopLocations != null && stopLocations.containsKey(mVehicleId)) {
                                        int stopNearestIndex = PolyMathUtils.locationIndexOnEdgeOrPath(dtuNextCord_Temp_new, (stopLocations.get(mVehicleId)), false, false, 50);
                                        System.out.println(mVehicleId + " :: StopDistance Index:: " + stopNearestIndex);

                                        if (stopNearestIndex >= 0) {
                                            LatLng previousStop = stopLocations.get(mVehicleId).get(stopNearestIndex);
                                            LatLng nextStop = stopLocations.get(mVehicleId).get(stopNearestIndex + 1);

                                            LatLng closeStop;

                                            double previousStopDistance = SphericalUtil.computeDistanceBetween(dtuNextCord_Temp_new, previousStop);
                                            double nextStopDistance = SphericalUtil.computeDistanceBetween(dtuNextCord_Temp_new, nextStop);

                                            double stopDistance;

                                            if (previousStopDistance < nextStopDistance) {
                                                stopDistance = previousStopDistance;
                                                closeStop = stopLocations.get(mVehicleId).get(stopNearestIndex);
                                            } else {
                                                stopDistance = nextStopDistance;
                                                closeStop = stopLocations.get(mVehicleId).get(stopNearestIndex + 1);
                                            }

                                            System.out.println(mVehicleId + " :: StopDistance :: " + previousStopDistance + " :: " + nextStopDistance + " :: " + dtuNextCord_Temp_new + " :: " + closeStop);

                                            if (stopDistance <= 100) {
                                                Marker stopMarker = stopMarkers.get(closeStop.latitude + "," + closeStop.longitude);

                                                if (stopMarker != null) {
                                                    stopMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_stop_marker_green));

                                                    if (nearestStopMarkers != null && nearestStopMarkers.get(mVehicleId) != null) {
                                                        nearestStopMarkers.remove(mVehicleId);
                                                    }

                                                    nearestStopMarkers.put(mVehicleId, stopMarker);
                                                }
                                            } else {
                                                if (nearestStopMarkers != null && nearestStopMarkers.get(mVehicleId) != null) {
                                                    Marker stopMarker = nearestStopMarkers.get(mVehicleId);
                                                    stopMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_stop_marker_new));

                                                    nearestStopMarkers.remove(mVehicleId);
                                                }
                                            }
                                        } else if (nearestStopMarkers != null && nearestStopMarkers.get(mVehicleId) != null) {
                                            Marker stopMarker = nearestStopMarkers.get(mVehicleId);
                                            stopMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_stop_marker_new));

                                            nearestStopMarkers.remove(mVehicleId);
                                        }
                                    }
                                    //*********************************END Get Stop Distance******************************************//

                                }
                            } else {//Update Marker Cords and Direction
                                // Stationary or previously stopped vehicle: the reading is stored
                                // and both markers jump to the nearest path vertex.
                                if (lastCoords.get(mVehicleId) != null)
                                    lastCoords.remove(mVehicleId);
                                lastCoords.put(mVehicleId, mNextCord);

                                if (vehicleAdids.get(mVehicleId) != null) {
                                    vehicleAdids.remove(mVehicleId);
                                }
                                vehicleAdids.put(mVehicleId, currentVehicle.getAdid());

                                if (vehicleSpeeds.get(mVehicleId) != null) {
                                    vehicleSpeeds.remove(mVehicleId);
                                }

                                vehicleSpeeds.put(mVehicleId, currentVehicle.getSpeed());

                                AppUtils.executeAsyncTask(new SetCurrentAddressOnMarker(),
                                        new String[]{
                                                String.valueOf(mNextCord.latitude),
                                                String.valueOf(mNextCord.longitude),
                                                mVehicleId + "," + currentVehicle.getSpeed()});

                                if (this.routePaths != null && this.routePaths.containsKey(mVehicleId)) {
                                    //Re Positioning Marker cords
                                    LatLng finalMarkerPoint = mNextCord;
                                    boolean isLocationOnPath = PolyUtil.containsLocation(finalMarkerPoint, (this.routePaths.get(mVehicleId)), true);

                                    if (!isLocationOnPath) {
                                        LatLng nearestPoint = PolyMathUtils.findNearestPoint(finalMarkerPoint, this.routePaths.get(mVehicleId));
                                        finalMarkerPoint = nearestPoint;
                                    }

                                    int lastWayPointIndex = PolyMathUtils.findNearestPointIndex(finalMarkerPoint, this.routePaths.get(mVehicleId));
                                    LatLng point = this.routePaths.get(mVehicleId).get(lastWayPointIndex);

                                    vehicleMarkers.get(mVehicleId).setPosition(new LatLng(point.latitude, point.longitude));

                                    if (waypointMarkers.get(mVehicleId) != null) {
                                        waypointMarkers.get(mVehicleId).setPosition(new LatLng(point.latitude, point.longitude));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the stop and route-name maps that LoadRoutesData refills. Without enabled routes,
     * which is the case outside the route-list mode, nothing is loaded.
     */
    private void loadRoutes() {
        stopMarkers = new HashMap<>();
        stopLocations = new HashMap<>();
        nearestStopMarkers = new HashMap<>();
        vehicleRouteNames = new HashMap<>();

        if (enabledRoutes == null)
            return;

        AppUtils.executeAsyncTask(new LoadRoutesData());
    }

    /**
     * Removing any pending post first keeps only one request loop scheduled; the first run happens
     * after 10 seconds.
     */
    private void loadRoutesForDtu() {
        handlerIndiaBusTracker.removeCallbacks(runnableIndiaBusTracker);
        handlerIndiaBusTracker.postDelayed(runnableIndiaBusTracker, 10000);
    }

    /**
     * Stops every pending route refresh timer and forgets them, so a rebuild never leaves timers
     * from an earlier round running.
     */
    private void cancelRouteRefreshTimers() {
        for (CountDownTimer timer : routeRefreshTimers) {
            timer.cancel();
        }
        routeRefreshTimers.clear();
    }

    /**
     * Opens the community route list, where routes are switched on and off; the new set is read
     * again in onResume.
     */
    @OnClick(R.id.iv_routes)
    public void showToggleRoutes() {
        ((BaseActivity) mActivity).loadFragment(null, "communityroutelist");
    }


    public void mAddMarkerInList(LatLng position, String markerName) {
        BitmapDescriptorFactory.fromResource(R.drawable.ic_marker);
    }


    public void mAddMarkerInListNew(LatLng position, String markerName, float bearing, boolean isAddMarker) {
        BitmapDescriptor BITMAP_DESCRIPTOR;
        BITMAP_DESCRIPTOR = BitmapDescriptorFactory.fromResource(R.drawable.ic_marker);

        vehicleMarkers.put(markerName, busMarker);

        if (isAddMarker) {
            BITMAP_DESCRIPTOR = BitmapDescriptorFactory.fromResource(R.drawable.last_bus_location_marker);
        }
    }


    /**
     * Rounds to the nearest pixel: 200 dp at density 2.0 gives 400.5, which truncates to 400.
     */
    @SuppressWarnings("unused")
    public int dpsToPixels(int dipValue) {
        return (int) (dipValue * getDensity() + 0.5f);
    }

    /**
     * Scales the routes button from 1.0 to 1.3 around its centre over one second. Each half starts
     * the other when it ends, so the pulse keeps going for as long as the view runs animations.
     */
    private void breatheInRoutesButton() {
        Animation breathe = new ScaleAnimation(ANIMATION_START, ANIMATION_END, ANIMATION_START, ANIMATION_END,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        breathe.setDuration(ANIMATION_DURATION);
        breathe.setFillAfter(true);
        breathe.setAnimationListener(new Animation.AnimationListener() {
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
        iv_routes.startAnimation(breathe);
    }

    private void breatheOutRoutesButton() {
        Animation breathe = new ScaleAnimation(ANIMATION_END, ANIMATION_START, ANIMATION_END, ANIMATION_START,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        breathe.setDuration(ANIMATION_DURATION);
        breathe.setFillAfter(true);
        breathe.setAnimationListener(new Animation.AnimationListener() {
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
        iv_routes.startAnimation(breathe);
    }

    @SuppressWarnings("ConstantConditions")
    private float getDensity() {
        if (mActivity == null && bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        // Density of the fragment's resources, used by dpsToPixels.
        return getResources().getDisplayMetrics().density;
    }

    /**
     * Asks for the polyline and stops of one route for today, with all fields joined by char14 and
     * "ALL" as the fourth field. Its reply is handled by processPayload_601R when it arrives under
     * request code 601R.
     */
    private void getPolyAndStops(String routeId) {
        String params = (AppUtils.mCommunitySupplierId + AppUtils.char14
                + AppUtils.mCommunityServiceId + AppUtils.char14
                + routeId + AppUtils.char14
                + "ALL" + AppUtils.char14
                + AppUtils.today()).trim();

        GetRouteList_601R routesInfoTask = new GetRouteList_601R(mActivity);
        routesInfoTask.requestData(params, false);
    }

    /**
     * Each ETA is parsed as a minute count and shown as HH:mm; with the default lenient parsing
     * "75" becomes 01:15. Times already in the text are skipped. For "01:15, 02:00, " the first
     * substring keeps "01:15, 02:00," and the second cuts the last comma, giving "01:15, 02:00".
     * An empty list makes substring throw StringIndexOutOfBoundsException.
     */
    private String getTimeArrayList(ArrayList<String> etas) {
        String times = "";
        for (int i = 0; i < etas.size(); i++) {
            try {
                Date date = new SimpleDateFormat("mm", Locale.US).parse(etas.get(i).trim());
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
                if (!times.contains(timeFormat.format(date))) {
                    times = times + timeFormat.format(date) + ", ";
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        String trimmed = times.trim().substring(0, times.length() - 1);
        return trimmed.trim().substring(0, trimmed.length() - 1);
    }

    /**
     * Saves a recent item named after the community, so it needs the community item passed in the
     * arguments.
     */
    @Override
    public void setPageFavorite() {
        RecentItem item = new RecentItem(mCommunityItem.getName() + "\nTracker", R.drawable.atracker_icon, "", "tracker", mCommunityItem);
        mDataSource.insertRecentItem(item);
    }

    /**
     * Rebuilds all tracking state on every resume. In the route-list mode it shows the progress
     * dialog, reads the enabled routes and gives each one the next colour not already used, then
     * loads the routes; in the other mode it starts the single-vehicle request loop.
     */
    @Override
    public void onResume() {
        super.onResume();
        isDestroyed = false;
        aNonTrackableVehicle = "";
        this.routeColors = new HashMap<>();

        if (AppUtils.mTempCommunityId.equalsIgnoreCase(AppUtils.rc_null)) {
            progressDialog = ProgressDialog.show(mActivity, "", "");

            enabledRoutes = mDataSource.getAllEnabledBustrackerRouteList(AppUtils.mCommunitySupplierId, AppUtils.mCommunityServiceId);
            for (RouteToggleViewModel item : enabledRoutes) {
                String color = nextColor();
                routeColors.put(item.getRouteId(), color);
            }
        }

        simulationIndex = 0;

        vehicleMarkers = new HashMap<>();
        lastCoords = new HashMap<>();
        vehicleAdids = new HashMap<>();
        waypointMarkers = new HashMap<>();
        vehicleSpeeds = new HashMap<>();
        trackedVehicleIds = new ArrayList<>();
        routePaths = new HashMap<>();
        if (AppUtils.mTempCommunityId.equalsIgnoreCase(AppUtils.rc_null)) loadRoutes(); else loadRoutesForDtu();
    }

    /**
     * Stops polling, the path walk, the single-vehicle loop and the route refresh timers;
     * isDestroyed stays false, so replies still in flight are still processed.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(runnable);
        devHandler.removeCallbacks(devRunnable);
        handlerIndiaBusTracker.removeCallbacks(runnableIndiaBusTracker);
        cancelRouteRefreshTimers();

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);//US Trip Delay
        devHandler.removeCallbacks(devRunnable);//Development
        handlerIndiaBusTracker.removeCallbacks(runnableIndiaBusTracker);//India Trip Delay
        trackedVehicleIds = new ArrayList<>();
        cancelRouteRefreshTimers();
    }

    /**
     * Marks the fragment destroyed, stops the Runnables, and gives the shared WebApiLookup
     * callback back to HomeScreen only if this fragment still holds it, so a newer fragment's
     * registration is kept. Any not-trackable message bar is dismissed.
     */
    @Override
    public void onDestroyView() {
        if (bottomSheet != null && bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        super.onDestroyView();
        isDestroyed = true;
        handler.removeCallbacks(runnable);//US Trip Delay
        devHandler.removeCallbacks(devRunnable);//Development
        handlerIndiaBusTracker.removeCallbacks(runnableIndiaBusTracker);//India Trip Delay
        if (mWebApiLookup.getWebApiCallback() == this) mWebApiLookup.setWebApiCallback(HomeScreen.sHomeScreen);
        if (HomeScreen.sHomeScreen.snackbar != null) {
            HomeScreen.sHomeScreen.snackbar.dismiss();
        }
    }


    /**
     * Returns the first route color that is not in use yet.
     */
    private String nextColor() {
        // Returns the first palette colour, in resource order, that no route uses yet. With
        // palette [red, blue] and red taken, blue is returned; once every colour is taken, the
        // default route colour is returned.
        String[] colors = getResources().getStringArray(R.array.route_colors);
        List<String> shuffleColors = new ArrayList<>(colors.length);
        Collections.addAll(shuffleColors, colors);

        for (String color : shuffleColors) {
            if (!routeColors.containsValue(color)) {
                return color;
            }
        }

        return getResources().getString(R.string.default_route_color);
    }

    /**
     * Builds the route list for the bottom sheet from the cached route JSON and then starts GPS
     * polling or the path walk.
     */
    private class InitializeBottomSheet extends AsyncTask<String, String, ArrayList<FavoriteRouteViewModel>> {

        ArrayList<FavoriteRouteViewModel> favoriteRoutes = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("Buttom Sheet ::- InitializeBottomSheet Start");
        }

        @Override
        protected ArrayList<FavoriteRouteViewModel> doInBackground(String... args) {

            // Runs off the main thread, reading each enabled route's cached JSON and turning every
            // route in it into a row with its stop names and colour.
            for (RouteToggleViewModel item : enabledRoutes) {
                String routeId = item.getRouteId();

                String routeResponse = mDataSource.getBustrackerPolyStopList(routeId);
                Gson gson = new Gson();
                ArrayList<Route> routes = gson.fromJson(routeResponse, new TypeToken<ArrayList<Route>>() {
                }.getType());

                for (Route route : routes) {
                    ArrayList<String> stopNames = new ArrayList<>();

                    for (RouteStop stop : route.getStops()) {
                        stopNames.add(stop.getAddress());
                    }

                    FavoriteRouteViewModel favoriteRoute = new FavoriteRouteViewModel(route.getRouteId(), route.getRouteName(), stopNames, routeColors.get(route.getRouteId()));
                    favoriteRoutes.add(favoriteRoute);
                }
            }

            return favoriteRoutes;
        }

        @SuppressWarnings({"ConstantConditions", "Convert2Lambda"})
        @Override
        protected void onPostExecute(final ArrayList<FavoriteRouteViewModel> favoriteRoutes) {
            super.onPostExecute(favoriteRoutes);

            // No rows: the progress dialog is closed and polling is not started.
            if (favoriteRoutes.size() <= 0) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                return;
            }

            // onPostExecute already runs on the main thread, so runOnUiThread executes this at
            // once and routeAdapter is set before the expand loop below reads it.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (favoriteRoutes.size() > 0) {
                        routeAdapter = new FavoriteRouteAdapter(mActivity, favoriteRoutes, true);
                        lvRoutes.setAdapter(routeAdapter);
                    }
                }
            });

            // Consuming every group click keeps the groups from collapsing, so all routes stay
            // expanded.
            lvRoutes.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            });

            for (int i = 0; i < routeAdapter.getGroupCount(); i++)
                lvRoutes.expandGroup(i);

            // Configured after the sheet has been laid out, and only while the fragment is still
            // attached; the progress dialog is dismissed either way.
            vBottomSheet.post(new Runnable() {
                @Override
                public void run() {
                    if (mActivity != null && isAdded()) {
                        bottomSheet = BottomSheetBehavior.from(vBottomSheet);
                        bottomSheet.setPeekHeight(dpsToPixels(200));
                        ll_no_routes.setVisibility(enabledRoutes.size() == 0 ? View.VISIBLE : View.GONE);
                        System.out.println("Buttom Sheet ::- InitializeBottomSheet BottomSheetBehavior");
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });
            System.out.println("Buttom Sheet ::- InitializeBottomSheet end");

            // With isSimulation set, the path walk starts after one second if a path exists for
            // the upper-cased run id; otherwise the GPS polling Runnable starts after one second.
            if (mActivity.getResources().getBoolean(R.bool.isSimulation)) {
                if (routePaths != null && routePaths.containsKey(runId.toUpperCase())) {
                    simulationRoute = routePaths.get(runId.toUpperCase());
                    devHandler.removeCallbacks(devRunnable);//Development
                    devHandler.postDelayed(devRunnable, 1000);
                }
            } else {
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 1000);
            }

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Turns the cached route JSON into per-vehicle path lists, stop lists and route names, then
     * schedules refresh timers and builds the bottom sheet.
     */
    private class LoadRoutesData extends AsyncTask<String, String, ArrayList<ArrayList<Route>>> {
        ArrayList<ArrayList<Route>> renderRoutes = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<ArrayList<Route>> doInBackground(String... args) {

            // Produces one route list per enabled route, in the order of enabledRoutes.
            for (RouteToggleViewModel item : enabledRoutes) {
                String routeId = item.getRouteId();
                String routeResponse = mDataSource.getBustrackerPolyStopList(routeId);

                Gson gson = new Gson();
                ArrayList<Route> routes = gson.fromJson(routeResponse, new TypeToken<ArrayList<Route>>() {
                }.getType());

                renderRoutes.add(routes);
            }

            return renderRoutes;
        }

        @Override
        protected void onPostExecute(final ArrayList<ArrayList<Route>> allRoutes) {
            super.onPostExecute(allRoutes);
            // Timers from the previous load are cancelled before new ones are made.
            cancelRouteRefreshTimers();

            if (allRoutes.size() <= 0) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                return;
            }

            System.out.println("Buttom Sheet ::- in Load Route start");

            Double mMinLatitude = null;
            Double mMaxLatitudef = null;

            Double mMinLongitude = null;
            Double mMaxLongitude = null;

            for (ArrayList<Route> routes : allRoutes) {
                // Resets the 601R answer count so the next round of refreshed routes is counted
                // from zero.
                completedRouteCount = 0;

                if (routes.size() <= 0) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    continue;
                }

                PolylineOptions options = new PolylineOptions()
                        .width(6)
                        .color(Color.parseColor(routeColors.get(routes.get(0).getRouteId())));
                ArrayList<LatLng> points = new ArrayList<>();
                ArrayList<LatLng> wayPointsPath = new ArrayList<>();

                for (Route route : routes) {
                    // The n-th separator closes the path of the n-th vehicle id. For lines [p1,
                    // p2, SEP, p3, SEP] and ids [V1, V2], V1 gets [p1, p2] and V2 gets [p3];
                    // shapes beyond the number of ids are dropped, and points after the last
                    // separator are never assigned.
                    int shapeIdIndex = 0;
                    for (LatLng line : route.getLines()) {
                        Double mLati = line.latitude;
                        Double mLongi = line.longitude;
                        // Separator point: the next shape belongs to the next vehicle
                        if (mLati.doubleValue() == 0.111111 && mLongi.doubleValue() == 0.111111) {
                            System.out.println("Different ShapeId Comes in array :: ");

                            options = new PolylineOptions()
                                    .width(6)
                                    .color(Color.parseColor(routeColors.get(routes.get(0).getRouteId())));

                            if (shapeIdIndex < route.getVehicleIds().size()) {
                                String vehicleId = route.getVehicleIds().get(shapeIdIndex);
                                routePaths.put(vehicleId.toUpperCase(), wayPointsPath);
                            }

                            shapeIdIndex++;
                            wayPointsPath = new ArrayList<>();
                        } else {
                            LatLng latLng = new LatLng(line.latitude, line.longitude);
                            wayPointsPath.add(latLng);

                            points.size();
                            points.add(latLng);
                            options.add(latLng);

                            if (mMaxLongitude == null)
                                mMaxLongitude = mLongi;

                            if (mMinLongitude == null)
                                mMinLongitude = mLongi;

                            if (mMinLatitude == null)
                                mMinLatitude = mLati;

                            if (mMaxLatitudef == null)
                                mMaxLatitudef = mLati;

                            if (mLongi > mMaxLongitude) {
                                mMaxLongitude = mLongi;
                            }

                            if (mLongi < mMinLongitude)
                                mMinLongitude = mLongi;

                            if (mLati < mMinLatitude)
                                mMinLatitude = mLati;

                            if (mLati > mMaxLatitudef) {
                                mMaxLatitudef = mLati;
                            }
                        }
                    }

                    //Stop locations
                    ArrayList<LatLng> dtuStopLatLongList = new ArrayList<>();
                    // Collects the distinct stop coordinates of the route in stop order; a stop
                    // repeated at the same coordinate appears once.
                    for (RouteStop stop : route.getStops()) {
                        LatLng location = new LatLng(stop.getLatitude(), stop.getLongitude());

                        BitmapDescriptor BITMAP_DESCRIPTOR = BitmapDescriptorFactory.fromResource(R.drawable.ic_stop_marker_new);

                        MarkerOptions markerOptions = new MarkerOptions().position(location).icon(BITMAP_DESCRIPTOR);

                        if (!dtuStopLatLongList.contains(new LatLng(stop.getLatitude(), stop.getLongitude())))
                            dtuStopLatLongList.add(new LatLng(stop.getLatitude(), stop.getLongitude()));
                    }

                    //Start Stop Locations
                    for (String vehicleId : route.getVehicleIds()) {
                        stopLocations.put(vehicleId.toUpperCase(), dtuStopLatLongList);

                        if (route.getVehicleIds().size() == 1) {
                            vehicleRouteNames.put(vehicleId.toUpperCase(), route.getRouteName());
                        }
                    }
                    //End Stop Locations

                    if (AppUtils.mRouteEndTime.size() > 0) {
                        double endTime = Double.valueOf(AppUtils.mRouteEndTime.get(route.getRouteId()));
                        double cTime = Double.valueOf(AppUtils.getCurrentTimeinMinutes());

                        long mRefreshTime = TimeUnit.MINUTES.toMillis((long) (endTime - cTime));

                        System.out.println(route.getRouteId() + " :: EndTime ::- " + endTime + " :: cTime " + cTime + " :: mRefreshTime " + mRefreshTime);

                        if (mRefreshTime <= 0) {
                            mRefreshTime = 60000;
                        }

                        routeRefreshTimers.add(new CountDownTimer(mRefreshTime, mRefreshTime) {
                            @Override
                            public void onTick(long l) {
                            }

                            @Override
                            public void onFinish() {
                                getPolyAndStops(route.getRouteId());
                            }
                        }.start());
                    }
                }
            }

            // Calculate corner points of the bounds to encapsulate the polyline.
            if (mMinLatitude != null && mMinLongitude != null && mMaxLatitudef != null && mMaxLongitude != null) {
                LatLngBounds dtuLatLngBounds = new LatLngBounds(
                        new LatLng(mMinLatitude - 0.01, mMinLongitude - 0.1), // SW bounds
                        new LatLng(mMaxLatitudef + 0.01, mMaxLongitude + 0.1) // NE bounds
                );
            }

            System.out.println("Buttom Sheet ::- in Load Route end");
            // The bottom sheet task runs only after all per-vehicle maps are filled, since it
            // starts the polling that relies on them.
            AppUtils.executeAsyncTask(new InitializeBottomSheet());
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    private Handler handler = new Handler();
    /**
     * Polling loop. For every enabled route it collects the vehicle ids from the cached JSON,
     * marks them as tracked and either gathers them for one batched request or requests each
     * vehicle at once, then posts itself again.
     */
    private Runnable runnable = new Runnable() {
        @SuppressWarnings("ConstantConditions")
        @Override
        public void run() {
            if (isDestroyed) {
                return;
            }

            String mCurrentVehInfo = "";
            String mCurrentAdids = "";

            for (RouteToggleViewModel item : enabledRoutes) {
                String routeResponse = mDataSource.getBustrackerPolyStopList(item.getRouteId());
                Gson gson = new Gson();
                ArrayList<Route> routes = gson.fromJson(routeResponse, new TypeToken<ArrayList<Route>>() {
                }.getType());

                for (Route route : routes) {

                    if (item.getRouteId().equals(route.getRouteId())) {

                        boolean dtuGetdatafromqmap = mActivity.getResources().getBoolean(R.bool.getdatafromqmap);
                        if (dtuGetdatafromqmap) {
                            // Builds two comma lists aligned by position, ids and last ADIDs with
                            // "0" for vehicles without one; V1 with ADID 1200 and new V2 give
                            // "V1,V2," and "1200,0,".
                            for (String vehicleId : route.getVehicleIds()) {

                                mCurrentVehInfo = mCurrentVehInfo + vehicleId + ",";

                                String vehicleAdid = vehicleAdids.get(vehicleId.toUpperCase());

                                if (vehicleAdid == null) {
                                    vehicleAdid = "0";
                                }
                                mCurrentAdids = mCurrentAdids + vehicleAdid + ",";

                                if (!trackedVehicleIds.contains(vehicleId.toUpperCase())) {
                                    trackedVehicleIds.add(vehicleId.toUpperCase());
                                }
                            }
                        } else {
                            for (String vehicleId : route.getVehicleIds()) {
                                // Per-vehicle requests are sent only when a tracker URL is
                                // configured and is not rc_null; otherwise the vehicle is not
                                // marked as tracked.
                                if (AppUtils.mCommunityTrackerUrl != null && AppUtils.mCommunityTrackerUrl.length() > 0 && !AppUtils.mCommunityTrackerUrl.equalsIgnoreCase(AppUtils.rc_null)) {
                                    getVehicleGps(vehicleId);

                                    if (!trackedVehicleIds.contains(vehicleId.toUpperCase())) {
                                        trackedVehicleIds.add(vehicleId.toUpperCase());
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if (mCurrentVehInfo.length() > 0 && mActivity.getResources().getBoolean(R.bool.getdatafromqmap)) {
                getVehicleGpsQmap(mCurrentVehInfo, mCurrentAdids);
            }

            // Removing pending posts before re-posting keeps a single loop running; the next round
            // comes after 5 s in batched mode and 18 s otherwise.
            handler.removeCallbacks(runnable);
            if (mActivity.getResources().getBoolean(R.bool.getdatafromqmap)) {
                handler.postDelayed(runnable, getLocationQmap_TIME);
            } else {
                handler.postDelayed(runnable, getLocation_TIME);
            }
        }
    };

    /**
     * For Development Simulation
     */
    private Handler devHandler = new Handler();
    /**
     * Development walk along simulationRoute: the first point creates the marker, and each later
     * point animates it over simulationDelay and refreshes its address. A repeated point only
     * advances the index. The walk stops after the last point.
     */
    private Runnable devRunnable = new Runnable() {
        @SuppressWarnings("ConstantConditions")
        @Override
        public void run() {
            if (isDestroyed) {
                return;
            }
            LatLng nextCord = simulationRoute.get(simulationIndex);

            LatLng newLatLng = new LatLng(nextCord.latitude, nextCord.longitude);
            if (simulationIndex == 0) {
                mAddMarkerInListNew(newLatLng, runId, 0, true);
                lastCoords.put(runId, newLatLng);

                if (enabledRoutes.size() == 1) {
                    LatLng dtuNextCord_Zoom = new LatLng(newLatLng.latitude, newLatLng.longitude);
                }
            } else {
                Marker marker = vehicleMarkers.get(runId);
                if (marker != null) {

                    if (!lastCoords.get(runId).equals(newLatLng)) {
                        Location temp = new Location("gps");
                        temp.setLatitude(newLatLng.latitude);
                        temp.setLongitude(newLatLng.longitude);

                        animateMarkerNewByWaypointBackUp(temp, marker, simulationDelay);

                        System.out.println(simulationIndex + " :: " + runId + " nextCoord :: " + newLatLng + " :: " + simulationDelay);

                        AppUtils.executeAsyncTask(new SetCurrentAddressOnMarker(),
                                new String[]{
                                        String.valueOf(newLatLng.latitude),
                                        String.valueOf(newLatLng.longitude),
                                        runId});

                        if (lastCoords.get(runId) != null)
                            lastCoords.remove(runId);
                        lastCoords.put(runId, newLatLng);
                    } else {
                        System.out.println(runId + " :: US return if equal CurrentCoords in Simulation");
                        if (lastCoords.get(runId) != null)
                            lastCoords.remove(runId);
                        lastCoords.put(runId, newLatLng);

                        simulationIndex++;
                        devHandler.removeCallbacks(devRunnable);
                        devHandler.postDelayed(devRunnable, simulationDelay);
                        return;
                    }
                } else {
                    mAddMarkerInList(newLatLng, runId);
                }
            }

            simulationIndex++;

            if (simulationIndex >= simulationRoute.size()) {
                devHandler.removeCallbacks(devRunnable);
            } else {
                devHandler.removeCallbacks(devRunnable);
                // Normal steps are rescheduled every 5000 ms, while the repeated-point branch
                // above uses simulationDelay.
                devHandler.postDelayed(devRunnable, 5000);
            }
        }
    };

    /**
     * For Development Simulation Dtu Added for India
     */
    private Handler handlerIndiaBusTracker = new Handler();
    private Runnable runnableIndiaBusTracker = new Runnable() {
        @SuppressWarnings("ConstantConditions")
        @Override
        public void run() {
            // In simulation mode the point list is rebuilt and the loop is not rescheduled;
            // otherwise the fixed id "S9101" is requested and the loop re-posts itself every 10
            // seconds.
            if (mActivity.getResources().getBoolean(R.bool.isSimulation)) {

                dtuPath = new ArrayList<>();

                dtuPath.add(new LatLng(28.504935, 77.087845));
                dtuPath.add(new LatLng(28.504915, 77.087662));

                dtuPath.add(new LatLng(28.506290, 77.089062));
                dtuPath.add(new LatLng(28.506898, 77.088640));

                dtuPath.add(new LatLng(28.508182, 77.086810));
                dtuPath.add(new LatLng(28.509212, 77.087288));

                dtuPath.add(new LatLng(28.508565, 77.088422));
                dtuPath.add(new LatLng(28.507775191227810, 77.089500248024020));

                dtuPath.add(new LatLng(28.507343862531000, 77.090055942535400));
                dtuPath.add(new LatLng(28.506382982211672, 77.089176177978520));

                dtuPath.add(new LatLng(28.505232745990330, 77.088049650192260));
                dtuPath.add(new LatLng(28.504935, 77.087845));
            } else {
                getVehicleGps("S9101");

                handlerIndiaBusTracker.removeCallbacks(runnableIndiaBusTracker);//Development
                handlerIndiaBusTracker.postDelayed(runnableIndiaBusTracker, 10000);
            }
        }
    };

    /**
     * Reads the development coordinate asset line by line into simulationPoints. A line whose
     * numbers cannot be parsed is skipped, and the reader is closed in the finally block even when
     * reading fails.
     */
    public void getLatLongList() {
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(mActivity.getAssets().open("runid_s9001.dat"), "UTF-8"));

            String mLine;
            while ((mLine = reader.readLine()) != null) {
                // each line is "latitude,longitude"
                String[] parts = mLine.split(",");
                String lat = parts[0];
                String lng = parts[1];

                Double fLatitude = null;
                Double fLongitude = null;

                try {
                    fLatitude = Double.parseDouble(lat.trim());
                    fLongitude = Double.parseDouble(lng.trim());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                if (fLatitude != null && fLongitude != null) {
                    LatLng location = new LatLng(fLatitude, fLongitude);
                    simulationPoints.add(location);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Requests GPS data for one vehicle, sending the last ADID it has seen (or "0"). Batched mode
     * posts a 601S request with supplier, service, vehicle, ADID and date; the other mode builds a
     * query string on a new thread and reads the ADID again there.
     */
    @SuppressWarnings("ConstantConditions")
    private void getVehicleGps(final String vehicleId) {
        String vehicleAdid = vehicleAdids.get(vehicleId.toUpperCase());
        if (vehicleAdid == null) {
            vehicleAdid = "0";
        }

        if (mActivity.getResources().getBoolean(R.bool.getdatafromqmap)) {
            Connection_Universal connection_visit = new Connection_Universal(mActivity, this, false, AppUtils.WebURI.wsURI_QMAP);
            String jsonUrl = AppUtils.mCommunitySupplierId + AppUtils.char14
                    + AppUtils.mCommunityServiceId + AppUtils.char14
                    + vehicleId + AppUtils.char14
                    + vehicleAdid + AppUtils.char14
                    + AppUtils.today();

            AppUtils.executeAsyncTask(connection_visit, new String[]{"601S", jsonUrl});
        } else {
            new Thread() {
                @Override
                public void run() {
                    String lastAdid = vehicleAdids.get(vehicleId.toUpperCase());
                    String adid = lastAdid == null ? "0" : lastAdid;
                    String params = ("/bustracking?cmd=601S&userid=USER_ID&tenantid=MART&productid=ITMS7&TripParam="
                            + vehicleId.toUpperCase() + AppUtils.char14 + AppUtils.todayOracle() + AppUtils.char14 + adid).trim();
                    gpsDataTask = new GetRouteGpsData_601S(mActivity);
                    gpsDataTask.requestData(params, false);
                }
            }.start();
        }
    }

    /**
     * Requests the gps data of several vehicles at once.
     */
    private void getVehicleGpsQmap(String mStringBuilder, String mCurrentAdidsTemp) {
        Connection_Universal connection_visit = new Connection_Universal(mActivity, this, false, AppUtils.WebURI.wsURI_QMAP);
        String jsonUrl = (AppUtils.mCommunitySupplierId + AppUtils.char14
                + AppUtils.mCommunityServiceId + AppUtils.char14
                + mStringBuilder.substring(0, mStringBuilder.length() - 1).trim() + AppUtils.char14
                + mCurrentAdidsTemp.substring(0, mCurrentAdidsTemp.length() - 1).trim() + AppUtils.char14
                + AppUtils.today());

        AppUtils.executeAsyncTask(connection_visit, new String[]{"601S", jsonUrl});
    }


    public void animateMarker(final LatLng dtuLatLng, final boolean locationResult, final String markerName) {
        if (vehicleMarkers.size() > 0 && vehicleMarkers.get(markerName) != null) {
            final Handler handler = new Handler();
            final long start = SystemClock.uptimeMillis();

            if (AppUtils.mTempCommunityId.equalsIgnoreCase(AppUtils.rc_null)) {
                duration = 18000;
            }

            final Interpolator interpolator = new LinearInterpolator();
        }
    }

    /**
     * Moves the marker through the points one after another, with the total time split evenly:
     * 22000 ms over 10 points gives 2200 ms per step. Each step goes from the marker's position at
     * that moment to the next point and rotates the marker to the heading of the step; an empty
     * list does nothing.
     */
    private void animateMarkerByWaypoint(final ArrayList<LatLng> points, final Marker marker, final long totalAnimationTime) {

        if (marker != null) {
            final Handler markerHandler = new Handler();

            markerHandler.post(new Runnable() {

                int waypointIndex = 0;

                @Override
                public void run() {
                    long duration = totalAnimationTime;
                    if (points.size() > 0) {
                        duration = totalAnimationTime / points.size();
                    }
                    if (waypointIndex < points.size()) {

                        final LatLng startPosition = marker.getPosition();

                        final LatLng endPosition = new LatLng(points.get(waypointIndex).latitude,
                                points.get(waypointIndex).longitude);

                        final LatLngInterpolatorNew interpolator = new LatLngInterpolatorNew.LinearFixed();

                        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
                        valueAnimator.setDuration(duration);
                        valueAnimator.setInterpolator(new LinearInterpolator());
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                try {
                                    float v = animation.getAnimatedFraction();
                                    LatLng newPosition = interpolator.interpolate(v, startPosition, endPosition);
                                    marker.setPosition(new LatLng(newPosition.latitude, newPosition.longitude));

                                    float bearings = (float) SphericalUtil.computeHeading(startPosition, endPosition);
                                    marker.setRotation(bearings);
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
                        waypointIndex++;
                        // The next step is posted after this step's duration, so the steps follow
                        // each other until the index reaches the end of the list.
                        markerHandler.postDelayed(this, duration);
                    }

                }
            });
        }
    }

    /**
     * Animates the marker in a straight line to the destination over the shared duration field. In
     * the route-list mode that field is set to 5000 ms (batched) or 22000 ms; otherwise whatever
     * value it already has is used. The rotation is computed once per frame from the start and
     * destination, so it stays the same throughout.
     */
    private void animateMarkerNew(final Location destination, final Marker marker) {

        if (marker != null) {
            final LatLng startPosition = marker.getPosition();
            final LatLng endPosition = new LatLng(destination.getLatitude(), destination.getLongitude());
            final float startRotation = marker.getRotation();

            final LatLngInterpolatorNew latLngInterpolator = new LatLngInterpolatorNew.LinearFixed();

            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            if (AppUtils.mTempCommunityId.equalsIgnoreCase(AppUtils.rc_null)) {
                if (mActivity.getResources().getBoolean(R.bool.getdatafromqmap)) {
                    duration = 5000;
                } else {
                    duration = 22000;
                }
            }

            valueAnimator.setDuration(duration);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        float v = animation.getAnimatedFraction();
                        LatLng newPosition = latLngInterpolator.interpolate(v, startPosition, endPosition);
                        marker.setPosition(newPosition);

                        float bearings = (float) PolyMathUtils.getBearing(startPosition, new LatLng(destination.getLatitude(), destination.getLongitude()));
                        marker.setRotation(bearings);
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
     * Same straight-line move as animateMarkerNew, but over the given time and with the heading
     * from SphericalUtil.computeHeading.
     */
    private void animateMarkerNewByWaypointBackUp(final Location destination, final Marker marker, final long totalAnimationTime) {
        if (marker != null) {
            final LatLng startPosition = marker.getPosition();
            final LatLng endPosition = new LatLng(destination.getLatitude(), destination.getLongitude());

            final LatLngInterpolatorNew latLngInterpolator = new LatLngInterpolatorNew.LinearFixed();

            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setDuration(totalAnimationTime);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        float v = animation.getAnimatedFraction();
                        LatLng newPosition = latLngInterpolator.interpolate(v, startPosition, endPosition);
                        marker.setPosition(new LatLng(newPosition.latitude, newPosition.longitude));

                        float bearings = (float) SphericalUtil.computeHeading(startPosition, new LatLng(destination.getLatitude(), destination.getLongitude()));
                        marker.setRotation(bearings);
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

    private void rotateMarker(final Marker marker, final float toRotation) {
        if (marker != null && !isRotating) {

            final Handler handler = new Handler();
            final long start = SystemClock.uptimeMillis();
            final float startRotation = marker.getRotation();

            if (AppUtils.mTempCommunityId.equalsIgnoreCase(AppUtils.rc_null)) {
                duration = 18000;
            }

            final Interpolator interpolator = new LinearInterpolator();

            handler.post(new Runnable() {
                @Override
                public void run() {
                    isRotating = true;
                    long elapsed = SystemClock.uptimeMillis() - start;
                    float t = interpolator.getInterpolation((float) elapsed / duration);

                    float rot = t * toRotation + (1 - t) * startRotation;
                    marker.setRotation(-rot > 180 ? rot / 2 : rot);

                    // Repeat till progress is complete.
                    if (t < 1.0) {
                        // Post again 16ms later.
                        handler.postDelayed(this, 16);
                    } else {
                        isRotating = false;
                    }
                }
            });
        }
    }

    /**
     * Looks up an address for a vehicle position and writes it to the vehicle's marker. The third
     * parameter must be "vehicleId,speed", since onPostExecute splits it on the comma.
     */
    private class SetCurrentAddressOnMarker extends AsyncTask<String, String, PlaceAddress> {

        PlaceAddress placeAddress;
        String latitude;
        String longitude;
        String markerData;

        @Override
        protected PlaceAddress doInBackground(String... params) {
            latitude = params[0];
            longitude = params[1];
            markerData = params[2];

            // Tries the reverse-geocoding API first and falls back to
            // AppUtils.ConvertPointToLocation when it returns nothing.
            placeAddress = AppUtils.ReverseGeocodeApi(String.valueOf(latitude), String.valueOf(longitude), null);
            if (placeAddress == null) {
                placeAddress = AppUtils.ConvertPointToLocation(mActivity, Double.parseDouble(latitude), Double.parseDouble(longitude));
            }

            return placeAddress;
        }

        @Override
        protected void onPostExecute(PlaceAddress placeAddress) {
            super.onPostExecute(placeAddress);

            // Splits "S12,30" into id "S12" and speed "30". The snippet becomes the address name
            // followed by "Speed: 30 mph", or just the speed text when no address location is
            // known, so it is never empty.
            String speed = markerData.split(",")[1];
            markerData = markerData.split(",")[0];

            String article;
            if (placeAddress != null && placeAddress.getAddressLocation().length() > 0) {
                article = placeAddress.getAddressName() + "\nSpeed: " + speed + " mph";
            } else {
                article = "Speed: " + speed + " mph";
            }

            // The marker is found by the id as given; title and snippet are set only if the
            // vehicle still has a marker when the lookup finishes.
            if (vehicleMarkers.size() > 0 && vehicleMarkers.get(markerData) != null) {
                Marker marker = vehicleMarkers.get(markerData);
                marker.setTitle(markerData.toUpperCase());

                if (article.length() > 0) {
                    marker.setSnippet(article);
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Interpolates a position between two points for a fraction from 0 to 1.
     */
    private interface LatLngInterpolatorNew {
        LatLng interpolate(float fraction, LatLng a, LatLng b);

        class LinearFixed implements LatLngInterpolatorNew {
            @Override
            public LatLng interpolate(float fraction, LatLng a, LatLng b) {
                double lngDelta = b.longitude - a.longitude;
                if (Math.abs(lngDelta) > 180) {
                    lngDelta -= Math.signum(lngDelta) * 360;
                }
                // Blends latitude and longitude linearly: fraction 0.25 from (10, 20) to (14, 28)
                // gives (11, 22).
                return new LatLng(a.latitude * (1.0f - fraction) + b.latitude * fraction,
                        a.longitude * (1.0f - fraction) + b.longitude * fraction);
            }
        }
    }

}
