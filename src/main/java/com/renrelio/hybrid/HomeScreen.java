/*
 * Main activity that pairs a web view of server pages with a back stack of native fragments. Many
 * public helpers post a numbered Message to messageHandler, so fragment and dialog work runs on
 * the thread that created the activity, or post a jsString-quoted javascript: URL to
 * mContentWebView. Server replies reach onRequestSuccessful, which routes them by request code
 * into parsers that chain further requests, as in the tracker flow from 11PL services to 601R
 * routes to polylines and stops. Much state is shared through static fields here and in AppUtils,
 * so call order matters.
 */
package com.renrelio.hybrid;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.autoride.AutoRideActivity;
import com.renrelio.hybrid.autoride.AutoRideRequestFragment;
import com.renrelio.hybrid.autoride.AutorideInfoFragment;
import com.renrelio.hybrid.bookride.BookTripConfirmationFragment;
import com.renrelio.hybrid.bookride.LyftRideSelectFragment;
import com.renrelio.hybrid.bookride.MultiModalSearchItemFragment;
import com.renrelio.hybrid.bookride.PrivateMultiModalSearchItemFragment;
import com.renrelio.hybrid.bookride.SearchResultFragment;
import com.renrelio.hybrid.bookride.SelectFundingSourceFragment;
import com.renrelio.hybrid.bookride.SelectMobilityFragment;
import com.renrelio.hybrid.bookride.SelectTripPurposeFragment;
import com.renrelio.hybrid.bookride.SetLocationFragment;
import com.renrelio.hybrid.bookride.SetTimeDateFragment;
import com.renrelio.hybrid.bustracking.ui.map.MapActivity;
import com.renrelio.hybrid.community.CommunityItem;
import com.renrelio.hybrid.community.CommunityParentFragment;
import com.renrelio.hybrid.community.CommunityService;
import com.renrelio.hybrid.community.CommunityServiceListFragment;
import com.renrelio.hybrid.community.CustomCommunityHomeScreen;
import com.renrelio.hybrid.community.JoinedCommunitiesScreen_New;
import com.renrelio.hybrid.community.PurchasedQCardFragment;
import com.renrelio.hybrid.community.YourCommunitiesFragment;
import com.renrelio.hybrid.community.routes.SupplierTrackingObj;
import com.renrelio.hybrid.community.tasks.GetCommunityServices_11PL;
import com.renrelio.hybrid.communitytracking.BusTrackerMapFragment;
import com.renrelio.hybrid.communitytracking.Route;
import com.renrelio.hybrid.communitytracking.RouteStop;
import com.renrelio.hybrid.communitytracking.RouteToggleViewModel;
import com.renrelio.hybrid.communitytracking.RoutesInfoResponse;
import com.renrelio.hybrid.communitytracking.RoutesPolyLineResponse;
import com.renrelio.hybrid.communitytracking.RoutesResponse;
import com.renrelio.hybrid.communitytracking.RoutesStopListResponse;
import com.renrelio.hybrid.communitytracking.RoutesToggleFragment;
import com.renrelio.hybrid.communitytracking.task.GetRouteList_601R;
import com.renrelio.hybrid.crashreport.MyExceptionHandler;
import com.renrelio.hybrid.bustracking.ProgressDialog;
import com.renrelio.hybrid.customwidgets.RenreLioWebView;
import com.renrelio.hybrid.customwidgets.SlideItem;
import com.renrelio.hybrid.customwidgets.SlidingTabLayout;
import com.renrelio.hybrid.drivertracking.DriverTrackerFragment;
import com.renrelio.hybrid.drivertracking.GetGpsForEta_601SD;
import com.renrelio.hybrid.drivertracking.PublicDriverTrackerFragment;
import com.renrelio.hybrid.drivertracking.response.GpsDataResponse;
import com.renrelio.hybrid.drivertracking.response.VehicleGpsDataResponse;
import com.renrelio.hybrid.futuretrips.BusPassDetail;
import com.renrelio.hybrid.futuretrips.BusPasses;
import com.renrelio.hybrid.futuretrips.FutureMultiModalTripDetail;
import com.renrelio.hybrid.futuretrips.FutureTripDetailNew;
import com.renrelio.hybrid.futuretrips.FutureTripsParent;
import com.renrelio.hybrid.futuretrips.QRCodeFragment;
import com.renrelio.hybrid.globalvariable.GlobalVar;
import com.renrelio.hybrid.gps.GPS;
import com.renrelio.hybrid.gps.MonitorLocation;
import com.renrelio.hybrid.heartbeat.ContactBean;
import com.renrelio.hybrid.heartbeat.EditRenreLioLabel;
import com.renrelio.hybrid.heartbeat.HeartBeat;
import com.renrelio.hybrid.heartbeat.HeartBeatScreen;
import com.renrelio.hybrid.heartbeat.HeartbeatRecipientsScreen;
import com.renrelio.hybrid.heartbeat.PlaceAddress;
import com.renrelio.hybrid.heartbeat.RydeAddrObj;
import com.renrelio.hybrid.heartbeat.SelectDestinationFragment;
import com.renrelio.hybrid.heartbeat.UpdateRecipientScreen;
import com.renrelio.hybrid.heartline.HeartlineMapFragment;
import com.renrelio.hybrid.heartline.PrivateHeartlinesScreen;
import com.renrelio.hybrid.pasttrips.PastTripDetail;
import com.renrelio.hybrid.pasttrips.PastTripsParent;
import com.renrelio.hybrid.payment.Payments;
import com.renrelio.hybrid.payment.PaymentsParent;
import com.renrelio.hybrid.profile.MobilityProfileFragment;
import com.renrelio.hybrid.qrcodescanner.QRCodeScannerActivity;
import com.renrelio.hybrid.quon.InviteFriendsScreen;
import com.renrelio.hybrid.quon.UpdateRecipientsQuonWeb;
import com.renrelio.hybrid.registration.NEMTRegistrastionFragment;
import com.renrelio.hybrid.registration.SelectCountryScreen;
import com.renrelio.hybrid.settings.SettingsFragment;
import com.renrelio.hybrid.settings.UpdatePhoneNumberFragment;
import com.renrelio.hybrid.settings.UpdatePhoneSmsOTPSFragment;
import com.renrelio.hybrid.settings.resetpassword.ResetPasswordFragment;
import com.renrelio.hybrid.synccontacts.SyncContactsApiCallback;
import com.renrelio.hybrid.synccontacts.SyncContactsApiLookup;
import com.renrelio.hybrid.synccontacts.SyncContacts_Invitee;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.ConsoleLogHelper;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.RenreLioLogger;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.Response;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the tab, web API and contact sync callbacks. initIds registers this instance with the
 * WebApiLookup and SyncContactsApiLookup singletons, and onResume registers it again with the web
 * lookup, so replies from those lookups arrive in onRequestSuccessful and the contact sync methods
 * below.
 */
public class HomeScreen extends BaseActivity implements MyTabClickListener, WebApiCallback, SyncContactsApiCallback {

    /**
     * Request codes handed to ActivityCompat.requestPermissions and matched again in
     * onRequestPermissionsResult: 34 for contacts, 35 for location, and 36 for the combined
     * request built by getNecessaryPermission or getAccessStoragePermission.
     */
    public final int MY_PERMISSIONS_REQUEST_READ_CONTACT = 34;
    public final int MY_PERMISSIONS_REQUEST_LOCATION = 35;
    public final int REQUEST_MULTIPLE_FEATURES_PERMISSIONS = 36;

    /**
     * Message.what codes understood by messageHandler. Each public helper such as
     * loadInviteFriendsQuon or showToast fills in one of these and sends it, so the values only
     * need to differ from one another.
     */
    private final int INVITEFRIENDS_QUON = 345;
    private final int NAVIGATE_BACK = 356;
    private final int SHOWALERT_DIALOG = 346;
    private final int UPDATEINVITEES_QUON = 347;
    private final int SHOW_HEARTLINES = 348;
    private final int SHOW_QBEATS = 349;
    private final int SHOW_SCREEN = 350;
    private final int SHOW_HYBRIDPAGE = 353;
    /**
     * Permission request code for camera access, used by getCameraPermission and its explanation
     * dialog. No case in onRequestPermissionsResult matches it, so its result goes to the default
     * branch that forwards results to the fragments.
     */
    private final int MY_PERMISSIONS_REQUEST_CAMERA = 49;
    private final int CLEARHISTORY_WEB = 357;
    private final int SHOWTOAST = 358;
    private final int SETPAGETITLE = 359;
    private final int RELOADPAGE = 360;
    private final int CLEARSEARCHVIEW = 361;
    private final int DRIVER_TRACKING = 362;
    private final int LOADSTOPSDATA = 363;
    private final int LOADPAYMENTFRAGMENT = 364;
    private final int TRIP_FEEDBACK = 365;


    /**
     * Static so that other classes and static code can read it. RELOADPAGE reloads it, the default
     * alert branch reloads it after a silent login, and handleBackNavigation checks it for "Nemt"
     * to decide whether to offer the exit dialog.
     */
    public static String currentPageUrl = "";
    /**
     * Title that handleBackNavigation restores after the user leaves an mQAvlTracker page.
     */
    public static String tempWebPageTitle = "";
    /**
     * Set to the live activity in onCreate. Static getDistanceInfo3 reads its URL resource through
     * it, and several methods here call back through it.
     */
    public static HomeScreen sHomeScreen;
    /**
     * Set to true in onResume and to false in onDestroy, both through setIsAppVisible.
     */
    public static boolean sIsAppVisible;
    /**
     * Chat id that handlePushData takes from a push bundle carrying a QuOnId.
     */
    public String QuonChatId;
    /**
     * Set by provideAccessLocationExplanationForCommunity. When it is set, the location-settings
     * result in onActivityResult reopens the community list, with location or without it.
     */
    public boolean mIsCallFromSelectMobility;
    public GPS mNewGPS;
    public ConsoleLogHelper mConsoleLogHelper;
    public RenreLioWebView.TabType mSelectedTabType;
    public Tracker mTracker;
    /**
     * True while the 30-second login timer from startTimeoutProcess is running. The timer clears
     * it when it finishes.
     */
    public boolean mTimerRunning = false;
    public LogHelper mLogHelper;
    public LocationManager mLocationManager;
    /**
     * Created in onCreate and registered for connectivity broadcasts. Several request helpers ask
     * it whether the network is up before they send anything.
     */
    public NetworkChangeReceiver networkChangeReceiver;
    public PlacesClient placesClient;
    public Snackbar snackbar;
    /**
     * Set by handlePushData for any bundle that carries a "pt" key.
     */
    public boolean pushClick = false;
    /**
     * requestStops fills agencyId and stopId, and the 48SF reply fills stopsPayload. setStopsData
     * then sends all three to the page together.
     */
    public String stopId;
    public String agencyId;
    public String stopsPayload;
    /**
     * Set when openHybridPage receives "transactions"; the message handler does nothing else for
     * that case.
     */
    public boolean redirectPage = false;
    /**
     * Autocomplete session token, created once in onCreate next to placesClient.
     */
    public AutocompleteSessionToken token;

    //region Views Declaration
    @BindView(com.renrelio.hybrid.R.id.test123)
    RelativeLayout test123;
    /**
     * fragment container view to hold fragment under tab layout
     */
    @BindView(com.renrelio.hybrid.R.id.content_layout)
    FrameLayout mFragmentContainer;
    /**
     * Wrapper around the web view. showFragmentContainer hides it and hideFragmentContainer shows
     * it again.
     */
    @BindView(com.renrelio.hybrid.R.id.rlWebView)
    RelativeLayout rlWebView;
    /**
     * Helper view to handle swipe refresh action
     */
    @BindView(com.renrelio.hybrid.R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * View to hold ContentWebView
     */
    @BindView(com.renrelio.hybrid.R.id.content_webview)
    RenreLioWebView mContentWebView;
    /**
     * Tab layout shown above the web content
     */
    @BindView(com.renrelio.hybrid.R.id.tablayout)
    SlidingTabLayout mSlidingTablayout;
    /**
     * Page-load spinner. handlePageLoad shows and hides it, and showFragmentContainer hides it.
     */
    @BindView(com.renrelio.hybrid.R.id.progressBar)
    ContentLoadingProgressBar mProgressBar;
    /**
     * Layout inflated from activity_homescreen in onCreate. ButterKnife binds the fields above
     * against it before it is added to rlContainer.
     */
    private View mView;
    private RelativeLayout mContainerLinearLayout;
    //endregion

    //region Private Members
    private BaseActivity mActivity;
    private GlobalVar mGlobalVar;
    /**
     * Id of the community the tracker flow is working on. The "tracker" case of loadFragment sets
     * it, and processPayload_11PL and openCommunityRoutes read it.
     */
    private String mCommId;
    /**
     * Set by getReadLocationPermission. When true, GetCurrentAddress reports the resolved address
     * back to the page and then clears the flag.
     */
    private boolean mIsCallFromWeb;
    private CountDownTimer mCountDownTimer;
    /**
     * Intent used to start MonitorLocation. It is kept so that stopMonitoringService can stop the
     * same service.
     */
    private Intent mLocationServiceIntent;
    private WebApiLookup mWebApiLookup;
    private GetCurrentAddress mGetCurrentAddress;
    private SyncContactsApiLookup mSyncContactsApiLookup;
    /**
     * Local copies of the AppUtils separators used to build and split payloads: char14 goes
     * between fields and char15 between records.
     */
    private String char14 = AppUtils.char14;
    private String char15 = AppUtils.char15;
    /**
     * Silent-login retry counter read by loginFailed. dismissProgressDialog sets it back to zero.
     */
    private int attempt_count = 0;
    /**
     * Community whose tracker is being opened. It is passed under the "community" key to the
     * tracker, service list and map fragments.
     */
    private CommunityItem mCommunityItem;
    /**
     * Routes enabled for the current tracker request. Its size is the number of polyline-and-stop
     * replies that openTrackerIfAllRoutesProcessed waits for.
     */
    ArrayList<RouteToggleViewModel> routeToggleList;
    // Number of route poly/stop responses processed for the current tracker request
    int routeProcessedCount = 0;
    /**
     * Trip records joined by getNEMTTrips. It is a field so that the posted Runnable can read the
     * finished string.
     */
    String nemtTripsData;
    Handler messageHandler;

    /**
     * Set when dealGPS asks for location settings itself. A RESULT_OK in onActivityResult then
     * also starts location updates and loads the home map. The flag is cleared once a result is
     * handled.
     */
    private boolean onLocationServiceFromHome = false;
    //endregion

    public HomeScreen() {
        //  Handle messages from all device classes
        messageHandler = new Handler(new Handler.Callback() {

            // Runs on the looper of the thread that constructed the activity, so helpers can hand
            // work to it from any thread. Each message's obj is a Bundle, except for SHOW_SCREEN,
            // whose obj is the screen name as a String. Returning false lets Handler.handleMessage
            // run afterwards, and that method does nothing here.
            @Override
            public boolean handleMessage(Message msg) {

                if (msg != null) {

                    String data;
                    Bundle bundle;
                    switch (msg.what) {

                        case INVITEFRIENDS_QUON:
                            loadFragment(null, "invitefriends");
                            break;
                        case SHOWALERT_DIALOG:
                            bundle = (Bundle) msg.obj;
                            // The identifier arrives already lowercased from
                            // handleShowAlertStatus, and the lowercase cases in showAlertDialog
                            // rely on this.
                            String identifier = bundle.getString("identifier");
                            String status = bundle.getString("status");
                            showAlertDialog(identifier, status);
                            break;
                        case UPDATEINVITEES_QUON:
                            bundle = (Bundle) msg.obj;
                            loadFragment(bundle, "updatequonrequest");
                            break;
                        case SHOW_HEARTLINES:
                            loadFragment(null, "heartlines");
                            break;
                        case SHOW_QBEATS:
                            loadFragment(null, "qbeats");
                            break;
                        case RELOADPAGE:
                            // Reloads only when a page URL has been recorded. Posting to the web
                            // view defers the load until the view's message queue runs it.
                            String currentUrl = currentPageUrl;
                            if (currentUrl != null && currentUrl.length() > 0) {
                                mContentWebView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mContentWebView.loadUrl(currentPageUrl);
                                    }
                                });

                            }
                            break;
                        case SHOW_SCREEN:
                            data = (String) msg.obj;
                            // loadScreen matches only lowercase names. showScreen has already
                            // lowercased this value, and loadScreen ignores names it does not
                            // know.
                            loadScreen(data.toLowerCase());
                            break;
                        case SHOW_HYBRIDPAGE:
                            bundle = (Bundle) msg.obj;
                            data = bundle.getString("message");
                            // For "myqrydes", the web history and every fragment above the bottom
                            // one are cleared before the Manage Rides page is pushed, so back
                            // returns to the base screen and not to the booking pages. For
                            // "transactions", only redirectPage is set.
                            if (data.equalsIgnoreCase("myqrydes")) {
                                mContentWebView.clearRecentHistory();
                                bundle = new Bundle();
                                bundle.putString("url", ServerUrl.baseUrl + "mManageRydes.html?ryde=manage");
                                bundle.putString("title", "Manage Rides");
                                clearFragmentStack(1);
                                loadFragment(bundle, "default");
                            } else if (data.equalsIgnoreCase("transactions")) {
                                redirectPage = true;
                            }
                            break;
                        case NAVIGATE_BACK:
                            bundle = (Bundle) msg.obj;
                            String message = bundle.getString("message");
                            handleBackCallFromWebJS(message);
                            break;
                        case CLEARHISTORY_WEB:
                            if (mContentWebView != null) {
                                mContentWebView.clearRecentHistoryUptoFirstUrl();
                            }
                            break;
                        case SHOWTOAST:
                            bundle = (Bundle) msg.obj;
                            data = bundle.getString("message");
                            AppUtils.showToast(data, HomeScreen.this);
                            break;
                        case SETPAGETITLE:
                            bundle = (Bundle) msg.obj;
                            // Page titles are ignored while no fragment or the home fragment is
                            // showing, so the home screen keeps its own title.
                            if (AppUtils.getActiveFragment(HomeScreen.this) != null
                                    && !(AppUtils.getActiveFragment(HomeScreen.this) instanceof HomeScreenFragment)) {
                                setPageTitle(bundle.getString("message"));
                            }
                            break;
                        case CLEARSEARCHVIEW:
                            try {
                                clearSearchViewData();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // Copies only the pickup and drop-off coordinates into a fresh bundle for
                        // the driver tracking fragment.
                        case DRIVER_TRACKING:
                            try {
                                bundle = (Bundle) msg.obj;
                                String thePuLatLng = bundle.getString("thePuLatLng");
                                String theDuLatLng = bundle.getString("theDuLatLng");
                                Bundle bundle1 = new Bundle();
                                bundle1.putString("thePuLatLng", thePuLatLng);
                                bundle1.putString("theDuLatLng", theDuLatLng);
                                loadFragment(bundle1, "drivertracking");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;
                        case LOADSTOPSDATA:
                            try {
                                setStopsData();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case LOADPAYMENTFRAGMENT:
                            try {
                                bundle = (Bundle) msg.obj;
                                loadFragment(bundle, "paytm");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case TRIP_FEEDBACK:
                            try {
                                bundle = (Bundle) msg.obj;
                                String theFeedBackData = bundle.getString("theFeedBackData");
                                // An empty or missing feedback string opens no dialog.
                                if (theFeedBackData != null && theFeedBackData.length() > 0) {
                                    new SendFeedbackDialog(mActivity).getDialog(theFeedBackData);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }

                return false;
            }
        });
    }

    /**
     * Parts of URLs whose pages handleBackNavigation does not hand back to the page's
     * redirectToBack() script. They are matched against the current URL through
     * AppUtils.stringContainsItemFromList.
     */
    private String[] urlListwithNoBackHandlers = new String[]{"RenreLioLegal", "connectionfailureMenu", "about:blank",
            "mart-stg", "mAutoBooking", "mQAvlTracker"};
    /**
     * Page titles that handlePageLoad never puts in the toolbar, matched the same way as the URL
     * list above.
     */
    private String[] restrictedPageTitleList =
            new String[]{"about:blank", "RenreLio Transportation Portal", "Manage Manifest",
                    "RenreLioConnectionFailureMenu", "Medicaid Trip"};

    /**
     * Handler and Runnable that poll the driver's position for an ETA. startServiceForEta starts
     * the chain, and openDriverTracking or a close ETA in GetEta removes it.
     */
    public Handler driveretahandler = new Handler();
    public Runnable driveretarunnable = new Runnable() {
        // Builds the 601SD payload from the lowercased supplier id, the lowercased driver id, a
        // fixed "0" and today's date, separated by char14. In simulation mode no request is made:
        // the CountDownTimer's 10-second interval is longer than its 5-second length, so it fires
        // no tick. It just finishes after 5 seconds, enables the track button and shows a
        // two-minute pickup bar. Otherwise the request is sent and the same Runnable re-posts
        // itself every 60 seconds.
        @Override
        public void run() {
            String driverId = AppUtils.driverTrackingDriverId;
            String streamData = (AppUtils.driverTrackingSupplirId.toLowerCase() + AppUtils.char14
                    + driverId.toLowerCase() + AppUtils.char14 + "0" + AppUtils.char14 + AppUtils.today()).trim();

            if (getResources().getBoolean(R.bool.isSimulation)) {
                new CountDownTimer(5000, 10000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        mContentWebView.loadUrl("javascript:mEnableTrackButton(" + jsString(AppUtils.tripTrackBtnId) + ")");
                        showReadyForPickupBar(2);
                    }
                }.start();
            } else {
                new GetGpsForEta_601SD(mActivity).requestData(streamData);
                driveretahandler.postDelayed(driveretarunnable, 60000);
            }
        }
    };

    /**
     * Shows the container. When the back stack is empty, it adds the first fragment without
     * animation; otherwise it replaces the current fragment with slide animations. Each fragment
     * goes on the back stack under its tag, so removeCurrentFragment and clearFragmentStack can
     * pop it. commitAllowingStateLoss lets the commit run even after the activity state has been
     * saved, but the transaction is then lost if that state is restored.
     */
    private void addFragment(Fragment fragment, String tag) {
        mFragmentContainer.setVisibility(View.VISIBLE);
        if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
            getSupportFragmentManager().beginTransaction().add(com.renrelio.hybrid.R.id.content_layout, fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
        } else {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(com.renrelio.hybrid.R.anim.animation_slide_right_in, com.renrelio.hybrid.R.anim.animation_slide_right_out, com.renrelio.hybrid.R.anim.animation_slide_left_in, com.renrelio.hybrid.R.anim.animation_slide_left_out);
            fragmentTransaction.replace(com.renrelio.hybrid.R.id.content_layout, fragment, tag);
            fragmentTransaction.addToBackStack(tag);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Treats location as on when the GPS or network provider is enabled, and also when no
     * LocationManager has been obtained yet. It then opens the community list with that flag.
     */
    private void checkLoactionForCommunityList() {

        boolean isLocationEnabled = false;

        if (mLocationManager == null
                || mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            isLocationEnabled = true;
        }

        getCommunityListByState(isLocationEnabled);
    }

    /**
     * Builds one favourite, travel-enabled heartbeat with a fixed label, fixed coordinates and a
     * single unregistered placeholder contact. It stores the contact and the heartbeat, then
     * starts monitoring through StartHeartBeat.
     */
    private void createTemporaryHeartbeat() {
        HeartBeat heartBeat = new HeartBeat();

        heartBeat.setAddressLocation("RenreLio");
        heartBeat.setLat("28.6924");
        heartBeat.setLng("76.9240");
        heartBeat.setAddressName("RenreLio");

        heartBeat.setTravelEnabled(true);
        heartBeat.setFavorite(true); //favorite == true
        heartBeat.setLabel("RenreLio");


        ArrayList<ContactBean> contactList = new ArrayList<>();
        ContactBean contactBean = new ContactBean();
        contactBean.setName("Unknown");
        contactBean.setPhoneNo("1234567890");
        contactBean.setIsoPhoneNo("IN.1234567890");
        contactBean.setRegistered(false);
        contactList.add(contactBean);

        mDataSource.createContact(contactBean);

        heartBeat.setRecipientlist(contactList);

        mDataSource.createqHeartBeat(heartBeat);
        StartHeartBeat startHeartBeat = new StartHeartBeat(heartBeat);
        AppUtils.executeAsyncTask(startHeartBeat);

    }

    /**
     * Stores the LocationManager and the GPS singleton. With both providers off, it sets
     * onLocationServiceFromHome and asks for location settings; the answer comes back through
     * onActivityResult. Otherwise it starts location updates and resolves the current fix to an
     * address in GetCurrentAddress. Both branches of the mIsCallFromWeb check start the same
     * lookup, and only GetCurrentAddress uses the flag to decide whether to report back.
     */
    private void dealGPS() {

        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        mNewGPS = GPS.getInstance(this);
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            try {
                onLocationServiceFromHome = true;
                checkLocationSettings();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mNewGPS.startLocationUpdates();
            if (mIsCallFromWeb && mNewGPS != null) {
                double currLat = mNewGPS.getCurrLat();
                double currLng = mNewGPS.getCurrLng();
                double currSpeed = mNewGPS.getCurrSpeed();
                double bearing = mNewGPS.getBearing();

                mGetCurrentAddress = new GetCurrentAddress();
                AppUtils.executeAsyncTask(mGetCurrentAddress, currLat, currLng, currSpeed, bearing);
            } else {
                double currLat = mNewGPS.getCurrLat();
                double currLng = mNewGPS.getCurrLng();
                double currSpeed = mNewGPS.getCurrSpeed();
                double bearing = mNewGPS.getBearing();

                mGetCurrentAddress = new GetCurrentAddress();
                AppUtils.executeAsyncTask(mGetCurrentAddress, currLat, currLng, currSpeed, bearing);
            }
        }
    }

    /**
     * Cancels notification id 1 and the three ids ending at the stored GCM counter, then sets the
     * counter back to 1. With a stored count of 5, it cancels ids 1, 5, 4 and 3. With the default
     * of 1, it cancels ids 1, 0 and -1.
     */
    private void destroyPushNotifications() {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        int count = mPreferencesManager.getIntValue(AppUtils.GCM_COUNT, 1);
        notificationManager.cancel(1);
        notificationManager.cancel(count);
        notificationManager.cancel(count - 1);
        notificationManager.cancel(count - 2);
        mPreferencesManager.setValue(AppUtils.GCM_COUNT, 1);
    }

    /**
     * Requests read and write external storage together under the combined code, but only when
     * read access is missing.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void getAccessStoragePermission() {
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        List<String> permissions = new ArrayList<>();

        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        }

        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), REQUEST_MULTIPLE_FEATURES_PERMISSIONS);
        }
    }

    /**
     * Stores the supplier and service ids in AppUtils, where getPolyAndStops and
     * processPayload_601R read them. It then sends a 601R route-list request of five char14
     * fields: supplier, service, rc_null twice and today's date. processPayload_601R treats any
     * reply with fewer than three "~" parts as a route list.
     */
    private void getAllRoutes(String supplierId, String serviceId) {
        AppUtils.mCommunitySupplierId = supplierId;
        AppUtils.mCommunityServiceId = serviceId;
        String temp = supplierId + AppUtils.char14 + serviceId + AppUtils.char14 + AppUtils.rc_null +
                AppUtils.char14 + AppUtils.rc_null + AppUtils.char14 + AppUtils.today();
        String streamData = temp.trim();
        new GetRouteList_601R(mActivity).requestData(streamData, true);
    }

    /**
     * Requests a client token using userId, a fixed source name and rc_null joined by char14, but
     * only when the network is up. processPayload_8BTC stores the reply. Because this method reads
     * networkChangeReceiver, onCreate calls it only after creating the receiver.
     */
    private void getBrainTreeToken() {

        String userId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
        String source = "RenreLio";

        String payload = userId + char14
                + source + char14
                + AppUtils.rc_null;

        if (networkChangeReceiver.isNetworkAvailable(mActivity)) {
            new GetClientTokenForBrainTree_8BTC(mActivity).requestData(payload, true);
        }

    }

    /**
     * Checks camera permission. When the system says a rationale should be shown, the explanation
     * dialog asks again on OK; otherwise the request goes out directly.
     */
    private void getCameraPermission() {
        int fineLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        if (fineLocationPermission != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {
                provideCameraAccessExplanation();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_CAMERA);
            }
        }
    }

    /**
     * Collects each distinct, non-blank display country name from the available locales, sorts the
     * names and prints them. The ISO code, which falls back to the display name when a locale has
     * none, is only printed.
     */
    private void getCountryNames() {
        Locale[] locales = Locale.getAvailableLocales();
        ArrayList<String> countries = new ArrayList<String>();
        for (Locale locale : locales) {
            String country = locale.getDisplayCountry();

            String countyISOCODE = locale.getCountry();
            if (countyISOCODE.length() <= 0) {
                countyISOCODE = country;
            }
            System.out.println("COUNTY ISO CODE :: " + countyISOCODE);
            if (country.trim().length() > 0 && !countries.contains(country)) {
                countries.add(country);
            }
        }

        Collections.sort(countries);

        for (String country : countries) {
            System.out.println("COUNTY NAME:: " + country);
        }
    }

    /**
     * Makes a blocking POST to the directions endpoint, with spaces in both addresses replaced by
     * %20. It reads the reply byte by byte into a string and takes
     * routes[0].legs[0].distance.text. All characters except digits and dots are removed before
     * parsing, so a text of "12.4 mi" gives 12.4. Network errors leave the text empty, the JSON
     * parse then fails and 0.0 is returned. Because the call blocks, it cannot run on the main
     * thread.
     */
    public static double getDistanceInfo2(String origin, String destination) {
        StringBuilder stringBuilder = new StringBuilder();
        Double distance = 0.0;
        try {
            String encodedDestination = destination.replaceAll(" ", "%20");
            String url = "http://maps.googleapis.com/maps/api/directions/json?origin=" + origin.replaceAll(" ", "%20")
                    + "&destination=" + encodedDestination + "&mode=driving&sensor=false";

            HttpPost httpPost = new HttpPost(url);
            HttpClient client = new DefaultHttpClient();
            stringBuilder = new StringBuilder();

            InputStream stream = client.execute(httpPost).getEntity().getContent();
            int b;
            while ((b = stream.read()) != -1) {
                stringBuilder.append((char) b);
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }

        JSONObject distanceObject = new JSONObject();
        try {
            distanceObject = new JSONObject(stringBuilder.toString()).getJSONArray("routes").getJSONObject(0)
                    .getJSONArray("legs").getJSONObject(0).getJSONObject("distance");

            Log.i("Distance 2 :: ", distanceObject.toString());
            distance = Double.parseDouble(distanceObject.getString("text").replaceAll("[^\\.0123456789]", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return distance;
    }

    /**
     * Makes a blocking directions request between two coordinates. The endpoint comes from
     * R.string.directions_url through sHomeScreen, so onCreate must have run first. The leg's
     * duration value is read in seconds and divided by 60, so 900 seconds gives 15.0 minutes. When
     * the reply cannot be parsed, the duration falls back to 500.0, which becomes about 8.33
     * minutes. A zero or negative duration is returned unchanged.
     */
    public static double getDistanceInfo3(double originLat, double originLng, double destinationLat, double destinationLng) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            String url = sHomeScreen.getString(R.string.directions_url) + "?origin=" + originLat + "," + originLng
                    + "&destination=" + destinationLat + "," + destinationLng + "&mode=driving&sensor=false";

            HttpPost httpPost = new HttpPost(url);
            HttpClient client = new DefaultHttpClient();
            stringBuilder = new StringBuilder();

            InputStream stream = client.execute(httpPost).getEntity().getContent();
            int b;
            while ((b = stream.read()) != -1) {
                stringBuilder.append((char) b);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        JSONObject legObject = new JSONObject();
        // Travel duration, read in seconds and returned in minutes
        Double duration;
        try {
            legObject = new JSONObject(stringBuilder.toString()).getJSONArray("routes").getJSONObject(0)
                    .getJSONArray("legs").getJSONObject(0);
            legObject.getJSONObject("distance");
            duration = Double.parseDouble(legObject.getJSONObject("duration").getString("value"));
        } catch (JSONException e) {
            e.printStackTrace();
            duration = 500.0;
        }

        try {
            if (duration > 0.0) {
                duration = duration / 60.0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return duration;
    }


    /**
     * Returns early when there is no home screen instance or no network. Otherwise it runs
     * GetHolidaysList with no arguments, and that task builds its own request from preferences.
     */
    private void getHolidaysListFromRydeLog() {
        if (sHomeScreen == null || !sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {
            return;
        }

        String userId = mPreferencesManager.getStringValue(AppUtils.USERID, "...");
        String payload = userId + AppUtils.char14 + AppUtils.rc_null;
        AppUtils.executeAsyncTask(new GetHolidaysList(), new String[0]);
    }

    /**
     * Checks location, contacts, storage and audio permissions in one pass. Granted location
     * starts GPS work at once through dealGPS. Granted contacts start a one-time invitee sync when
     * carpooling is on and no sync has been recorded. Each missing group adds its permissions to
     * one list: location, contacts and storage add two each, and audio adds one. A list with more
     * than one entry goes out as a single request under REQUEST_MULTIPLE_FEATURES_PERMISSIONS.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void getNecessaryPermission() {

        int coarseLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int readContactPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int audioRecordPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);

        List<String> permissions = new ArrayList<>();

        if (coarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            dealGPS();
        }

        if (readContactPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_CONTACTS);
            permissions.add(Manifest.permission.WRITE_CONTACTS);
        } else {

            if (!mPreferencesManager.getBooleanValue(AppUtils.CONTACT_SYNCED, false)
                    && mActivity.getResources().getBoolean(R.bool.isCarpoolAvailable)) {
                SyncContacts_Invitee task = new SyncContacts_Invitee(this);
                AppUtils.executeAsyncTask(task);
                // The AppUtils flag is set as soon as a sync starts, so onResume does not start a
                // second sync in this process.
                AppUtils.isContactSynced = true;
            }
        }

        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        }

        if (audioRecordPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }

        if (!permissions.isEmpty()) {

            if (permissions.size() == 1) {
                if (coarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
                    getReadLocationPermission(false);
                } else if (readContactPermission != PackageManager.PERMISSION_GRANTED) {
                    getReadContactPermission();
                }
            } else {
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), REQUEST_MULTIPLE_FEATURES_PERMISSIONS);
            }
        }
    }

    /**
     * Requests the polyline and stops for one route, sending supplier, service, route id, "ALL"
     * and today's date. The supplier and service come from AppUtils, so getAllRoutes must already
     * have set them. Each reply adds one to routeProcessedCount in
     * processPayloadPolyAndStops_601R.
     */
    private void getPolyAndStops(String routeId) {

        String supplierId = AppUtils.mCommunitySupplierId;
        String serviceId = AppUtils.mCommunityServiceId;
        String temp = supplierId + AppUtils.char14
                + serviceId + AppUtils.char14
                + routeId + AppUtils.char14
                + "ALL" + AppUtils.char14
                + AppUtils.today();
        String streamData = temp.trim();
        new GetRouteList_601R(mActivity).requestData(streamData, true);
    }

    /**
     * Shows the explanation dialog when the system asks for a rationale. Otherwise it requests
     * read and write contacts directly under MY_PERMISSIONS_REQUEST_READ_CONTACT.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void getReadContactPermission() {

        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
            provideReadContactExplanation();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                    MY_PERMISSIONS_REQUEST_READ_CONTACT);
        }
    }

    /**
     * Acts only on bundles that carry a "pt" push type, and sets pushClick for all of them. "HB"
     * is ignored. "CP" opens future trips when a QuOnId is present. Any other type with a QuOnId
     * opens the trips web page and keeps the id in QuonChatId. Without a QuOnId, nothing opens.
     */
    private void handlePushData(Bundle pushBundle) {

        if (pushBundle != null && pushBundle.containsKey("pt")) {

            String pushType = pushBundle.getString("pt");
            pushClick = true;
            if (!pushType.equalsIgnoreCase("HB")) {
                if (pushType.equalsIgnoreCase("CP")) {
                    if (pushBundle.getString("QuOnId") != null) {
                        loadFragment(null, "futuretrips");
                    }
                } else if (pushBundle.getString("QuOnId") != null) {
                    Bundle webBundle = new Bundle();
                    webBundle.putString("url", ServerUrl.baseUrl + "mMyTripsMyRydes.html");
                    loadFragment(webBundle, "default");
                    QuonChatId = pushBundle.getString("QuOnId");
                }
            }
        }
    }

    /**
     * Order matters here. Monitoring flags in the data source are reset before anything can start
     * monitoring. This activity then registers as the callback on the web and contact lookup
     * singletons. setDataAsperUserType runs last because it asks for permissions and starts the
     * location service.
     */
    private void initIds() {

        mSwipeRefreshLayout.setProgressBackgroundColorSchemeColor(AppUtils.getColor(this, R.color.colorPrimary));
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.white);

        mLogHelper = LogHelper.getInstance(this);
        mConsoleLogHelper = ConsoleLogHelper.getInstance(this);

        mNewGPS = GPS.getInstance(HomeScreen.this);

        mDataSource.setAllmonitoringFalse();
        mDataSource.setAllHeartbeatNotMonitoring();

        mWebApiLookup = WebApiLookup.getInstance();
        mWebApiLookup.setWebApiCallback(this);

        mSyncContactsApiLookup = SyncContactsApiLookup.getInstance();
        mSyncContactsApiLookup.setSyncContactsApiCallback(this);

        mGlobalVar = GlobalVar.getInstance(HomeScreen.this);

        setDataAsperUserType();
    }

    /**
     * Prepares the MonitorLocation handlers for destinations, unsent messages and waypoints.
     * StartHeartBeat calls this before it restarts GPS.
     */
    private void instantiateServiceHandler() {
        MonitorLocation.instantiateMonitorDestinationHandler();
        MonitorLocation.instantiateUnsentMessageHandler();
        MonitorLocation.instantiateWayPointHandler();
    }

    public static boolean isIsAppVisible() {
        return sIsAppVisible;
    }

    /**
     * Maps a screen name to a fragment key. "createqbeat" opens the destination picker, the other
     * listed names map to keys of the same name, and an unknown name does nothing.
     */
    private void loadScreen(String screenName) {

        switch (screenName) {
            case "heartlines":
                loadFragment(null, "heartlines");
                break;
            case "qbeats":
                loadFragment(null, "qbeats");
                break;
            case "invitefriends":
                loadFragment(null, "invitefriends");
                break;
            case "createqbeat":
                loadFragment(null, "destination");
                break;
        }
    }

    /**
     * Parses the community list. "NOK" or "NO_DATA_FOUND" stores an empty list; otherwise records
     * are split on char15 and fields on char14. The support number comes from field 8 of the first
     * record and keeps its old value when that field is missing. A record whose id matches an
     * earlier one only adds its supplier to that community, so one community can carry several
     * suppliers. The result replaces the stored communities through setCommunityData.
     */
    private void processCommunityPayload(String payload) {
        if (payload.equalsIgnoreCase("NOK") || payload.equalsIgnoreCase("NO_DATA_FOUND")) {
            setCommunityData(new ArrayList<CommunityItem>());
        } else {
            String[] payloadElements = payload.split(AppUtils.char15);
            try {
                String mContactSupportNumber = payloadElements[0].split(AppUtils.char14)[8];
                AppUtils.mContactSupportNumber = mContactSupportNumber;
            } catch (Exception e) {

            }
            ArrayList<CommunityItem> communityItems = new ArrayList<>();

            for (int i = 0; i < payloadElements.length; i++) {
                String[] strings = payloadElements[i].split(AppUtils.char14);
                /* strings[0] => id
                 * strings[1] => name
                 * strings[2] => supplier id
                 * strings[3] => supplier name
                 * strings[4] => supplier tracking url
                 * strings[6] => address
                 * strings[7] => email
                 * strings[8] => phone number
                 * strings[9] => image url
                 * strings[10] => isqcards
                 * strings[11] => tracking flag */
                CommunityItem communityItem = null;
                // Searches the communities built so far. On a match, this row's supplier is
                // appended and the search stops; communityItem stays set, so no new item is built
                // for the row.
                for (CommunityItem item : communityItems) {
                    if (item.getId().equalsIgnoreCase(strings[0])) {
                        communityItem = item;
                        SupplierTrackingObj obj = new SupplierTrackingObj();
                        obj.setSupplierId(strings[2]);
                        obj.setSupplierName(strings[3]);
                        // Both supplier paths remove "getallroutes" from the supplier's tracking
                        // URL, while setTrackingUrl below keeps field 4 as received.
                        String temp = strings[4].replace("getallroutes", "");
                        obj.setSupplierTrackingUrl(temp);
                        communityItem.addSupplierToList(obj);
                        break;
                    }
                }

                // A row that starts a new community must carry at least eleven fields, and twelve
                // unless its id is "GuCo", because fields 10 and 11 are read without a length
                // check. A shorter row throws out of the loop.
                if (communityItem == null) {
                    communityItem = new CommunityItem();
                    communityItem.setId(strings[0]);
                    communityItem.setCommunityShortId(strings[0]);
                    communityItem.setName(strings[1]);
                    communityItem.setAddress(strings[6]);
                    communityItem.setEmail(strings[7]);
                    communityItem.setPhoneNumber(strings[8]);
                    communityItem.setStatus("JJ");
                    communityItem.setImageUrl(strings[9]);
                    SupplierTrackingObj obj = new SupplierTrackingObj();
                    obj.setSupplierId(strings[2]);
                    obj.setSupplierName(strings[3]);
                    obj.setSupplierTrackingUrl(strings[4].replace("getallroutes", ""));
                    communityItem.addSupplierToList(obj);
                    communityItem.setIsQCards(strings[10]);
                    String trackingUrl;
                    String trackingFlag;
                    // The "GuCo" community always gets tracking enabled and a fixed tracking
                    // value, instead of fields 11 and 4.
                    if (strings[0].equalsIgnoreCase("GuCo")) {
                        trackingFlag = "Y";
                        trackingUrl = "WillGivenByAlexMorgan";
                    } else {
                        trackingFlag = strings[11];
                        trackingUrl = strings[4];
                    }
                    communityItem.setIsTracking(trackingFlag);
                    communityItem.setTrackingUrl(trackingUrl);
                    ArrayList<String> serviceList = new ArrayList<>();
                    serviceList.add("Bus");
                    serviceList.add("QPay");
                    // For "feonixride", the community's phone becomes the support number. A
                    // 10-character number without "+1" gets "+1" added in front, giving 12
                    // characters.
                    if (strings[0].equalsIgnoreCase("feonixride")) {
                        String mContactSupportNumber = strings[8];
                        if (mContactSupportNumber != null && mContactSupportNumber.length() > 0) {
                            if (mContactSupportNumber.length() == 10 && !mContactSupportNumber.contains("+1")) {
                                mContactSupportNumber = "+1" + mContactSupportNumber;
                            }
                            AppUtils.mContactSupportNumber = mContactSupportNumber;
                        }
                    }
                    communityItems.add(communityItem);
                }
            }
            setCommunityData(communityItems);
        }
    }

    /**
     * Handles one polyline-and-stops reply, made of a prefix, the JSON body and the route id
     * separated by "~". The counter goes up before any check, so a "NOK" reply still counts toward
     * opening the tracker. "NOK:" is tested first so that the colon is stripped from the alert
     * text as well.
     */
    private void processPayloadPolyAndStops_601R(String payload) {

        String responseData = payload.split("~")[1];
        String mRouteID = payload.split("~")[2];

        routeProcessedCount++;
        if (responseData.contains("NOK:")) {
            AppUtils.showAlertDialog(mActivity, responseData.replace("NOK:", ""));
            openTrackerIfAllRoutesProcessed();
            return;
        }
        if (responseData.contains("NOK")) {
            AppUtils.showAlertDialog(mActivity, responseData.replace("NOK", ""));
            openTrackerIfAllRoutesProcessed();
            return;
        }
        String mRouteName = "";
        try {
            // Drops the route's earlier end time, so the minimum below is taken over this reply
            // only.
            if (AppUtils.mRouteEndTime.get(mRouteID) != null) {
                AppUtils.mRouteEndTime.remove(mRouteID);
            }
            Gson gson = new Gson();
            RoutesInfoResponse infoResponse = gson.fromJson(responseData, RoutesInfoResponse.class);

            List<Route> routes = new ArrayList<>();

            // Index j pairs each route with the j-th stop list and the j-th polyline list, so the
            // three arrays must line up.
            for (int j = 0; j < infoResponse.getRoutes().size(); j++) {
                RoutesResponse routesResponse = infoResponse.getRoutes().get(j);
                mRouteName = routesResponse.getRouteName();

                ArrayList<RouteStop> routeStops = new ArrayList<>();

                for (RoutesStopListResponse routesStopListResponse : infoResponse.getRoutesStopList().get(j)) {
                    // Skips stops that lack an address, a latitude or scheduled ETAs; longitude is
                    // not checked.
                    if (routesStopListResponse.getAddress() != null && routesStopListResponse.getLatitude() != null &&
                            routesStopListResponse.getScheduledEtas() != null) {
                        RouteStop routeStop = new RouteStop(routesStopListResponse.getAddress(),
                                routesStopListResponse.getLatitude(),
                                routesStopListResponse.getLongitude());
                        for (String eta : routesStopListResponse.getScheduledEtas()) {
                            routeStop.addEta(eta);
                        }
                        routeStops.add(routeStop);
                    }
                }

                ArrayList<LatLng> latLngs = new ArrayList<>();

                // Each segment's points are appended in order, followed by the separator point, so
                // the segments can still be told apart in one flat list. The route's end time
                // keeps the smallest segment end time, as parsed by Double.valueOf. For example,
                // segments ending at 1730 and 1700 store 1700.
                for (RoutesPolyLineResponse polyLineResponse : infoResponse.getRoutesPolyline().get(j)) {
                    if (polyLineResponse.getPolyLine() != null) {
                        for (List<Double> doubles : polyLineResponse.getPolyLine()) {
                            LatLng latLng = new LatLng(doubles.get(0), doubles.get(1));
                            latLngs.add(latLng);
                        }
                        // Separator point between polyline segments
                        LatLng latLng = new LatLng(0.111111, 0.111111);
                        latLngs.add(latLng);

                        if (AppUtils.mRouteEndTime.get(mRouteID) != null) {
                            double endTime = Double.valueOf(AppUtils.mRouteEndTime.get(mRouteID));
                            if (Double.valueOf(polyLineResponse.getEndTime()) < endTime) {
                                AppUtils.mRouteEndTime.remove(mRouteID);
                                AppUtils.mRouteEndTime.put(mRouteID, polyLineResponse.getEndTime());
                            }
                        } else {
                            AppUtils.mRouteEndTime.put(mRouteID, polyLineResponse.getEndTime());
                        }
                    }
                }
                // A route is kept only when it has at least one usable stop and at least one
                // point.
                if (routeStops.size() > 0 && latLngs.size() > 0) {
                    Route route = new Route(mRouteID, mRouteName, routeStops, latLngs, routesResponse.getVehicleIds());
                    routes.add(route);
                }
            }

            // In both branches the stored entry for this route is replaced, with "[]" when nothing
            // was usable, so an earlier polyline is not reused. The empty case also shows a toast
            // naming the last route name read.
            if (routes.size() > 0) {
                String polyStopsRoutes = new Gson().toJson(routes);
                mDataSource.deleteBustrackerPolyStopList(mRouteID);
                mDataSource.addBustrackerPolyStopList(mRouteID, polyStopsRoutes);
            } else {
                String polyStopsRoutes = new Gson().toJson(routes);
                mDataSource.deleteBustrackerPolyStopList(mRouteID);
                mDataSource.addBustrackerPolyStopList(mRouteID, polyStopsRoutes);
                AppUtils.showToast(mRouteName + " can\u2019t be tracked right now.", mActivity);
            }

            openTrackerIfAllRoutesProcessed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the tracker map when the count of processed replies equals the number of enabled
     * routes; with three enabled routes, the third reply opens it. The equality check opens it
     * once per batch. routeToggleList must already be set, which the "tracker" case of
     * loadFragment and processPayload_601R do.
     */
    private void openTrackerIfAllRoutesProcessed() {
        if (routeProcessedCount == routeToggleList.size()) {
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("community", mCommunityItem);
            mActivity.loadFragment(mBundle, "communitymaptraker");
        }
    }

    /**
     * Handles the community services reply. "NOK" or no data shows an alert, except for the "GuCo"
     * and "dtucomm" communities, which stay silent. Otherwise each record supplies id, name,
     * location and supplier name from fields 0, 1, 2 and 5. Services not already stored with the
     * same id and supplier name, compared case-insensitively, are added. The community's list is
     * then reloaded from storage, so it holds old and new services, and openCommunityRoutes
     * chooses the next step.
     */
    private void processPayload_11PL(String payload) {
        if (payload != null) {

            if (payload.equalsIgnoreCase(getString(R.string.nok)) ||
                    payload.equalsIgnoreCase(getString(R.string.no_data_found))) {
                if (!mCommId.equalsIgnoreCase("GuCo") && !mCommId.toLowerCase().equalsIgnoreCase("dtucomm")) {
                    AppUtils.showAlertDialog(mActivity, "No services available for this community");
                }
            } else {
                ArrayList<CommunityService> mCurrentItems = new ArrayList<>();
                String[] items = payload.split(AppUtils.char15);

                for (String item : items) {

                    String[] i = item.split(AppUtils.char14);
                    // 0 => id, 1 => name, 2 => location, 5 => supplierName
                    CommunityService communityService = new CommunityService();
                    communityService.setId(i[0]);
                    communityService.setName(i[1]);
                    communityService.setLocation(i[2]);
                    communityService.setCommunityId(mCommId);
                    communityService.setSupplierName(i[5]);
                    mCurrentItems.add(communityService);

                }
                // Without a current community, nothing is stored and the flow stops here.
                if (mCommunityItem != null) {
                    ArrayList<CommunityService> mPreviousServices = mDataSource.getCommunityServices(mCommunityItem.getId());

                    for (CommunityService data : mCurrentItems) {
                        boolean itemFound = false;

                        for (CommunityService data2 : mPreviousServices) {
                            if (data.getId().equalsIgnoreCase(data2.getId())
                                    && data.getSupplierName().equalsIgnoreCase(data2.getSupplierName())) {
                                itemFound = true;
                            }
                        }

                        if (!itemFound) {
                            mDataSource.addCommunityService(data);
                        }
                    }

                    if (mPreviousServices != null && mPreviousServices.size() > 0) {
                        mPreviousServices.clear();
                    }
                    mPreviousServices = mDataSource.getCommunityServices(mCommunityItem.getId());

                    mCommunityItem.setCommunityServiceArrayList(mPreviousServices);

                    openCommunityRoutes();
                }
            }
        }
    }

    /**
     * A reply with three or more "~" parts is a polyline-and-stops reply and is passed on.
     * Otherwise the second part is the route list: routes are split on char15, with the id in
     * field 0 and the name in field 1. A "NOK:" reply only shows an alert.
     */
    private void processPayload_601R(String payload) {

        String[] ds = payload.split("~");
        String responseData = ds[1];

        if (ds.length >= 3) {
            processPayloadPolyAndStops_601R(payload);
            return;
        }

        if (responseData.contains("NOK:")) {
            AppUtils.showAlertDialog(mActivity, responseData.replace("NOK:", ""));
            return;
        }

        try {
            String[] routes = responseData.split(AppUtils.char15);

            if (routes.length > 0) {

                // When routes were stored before, the enabled set is read first. Every route is
                // then rewritten, enabled only if its id was enabled before, so the user's choices
                // survive a refresh and routes the server no longer returns are dropped. With no
                // earlier list, every route starts disabled.
                if (mDataSource.isBusRouteListExist(AppUtils.mCommunitySupplierId, AppUtils.mCommunityServiceId)) {

                    routeToggleList = mDataSource.getAllEnabledBustrackerRouteList(AppUtils.mCommunitySupplierId, AppUtils.mCommunityServiceId);

                    mDataSource.deleteAllBustrackerRouteList(AppUtils.mCommunitySupplierId, AppUtils.mCommunityServiceId);

                    for (int i = 0; i < routes.length; i++) {
                        String[] singleRoute = routes[i].split(AppUtils.char14);

                        RouteToggleViewModel routeToggleViewModel = new RouteToggleViewModel();
                        routeToggleViewModel.setSupplierId(AppUtils.mCommunitySupplierId);
                        routeToggleViewModel.setServiceId(AppUtils.mCommunityServiceId);
                        routeToggleViewModel.setRouteId(singleRoute[0]);
                        routeToggleViewModel.setRouteName(singleRoute[1]);

                        boolean state = false;
                        for (RouteToggleViewModel toggleViewModel : routeToggleList) {
                            if (toggleViewModel.getRouteId().equals(singleRoute[0])) {
                                state = true;
                                break;
                            }
                        }
                        routeToggleViewModel.setEnabled(state);
                        mDataSource.addBustrackerRouteList(routeToggleViewModel);
                    }

                } else {

                    mDataSource.deleteAllBustrackerRouteList(AppUtils.mCommunitySupplierId, AppUtils.mCommunityServiceId);
                    for (int i = 0; i < routes.length; i++) {
                        String[] singleRoute = routes[i].split(AppUtils.char14);

                        RouteToggleViewModel routeToggleViewModel = new RouteToggleViewModel();
                        routeToggleViewModel.setSupplierId(AppUtils.mCommunitySupplierId);
                        routeToggleViewModel.setServiceId(AppUtils.mCommunityServiceId);
                        routeToggleViewModel.setRouteId(singleRoute[0]);
                        routeToggleViewModel.setRouteName(singleRoute[1]);
                        routeToggleViewModel.setEnabled(false);
                        mDataSource.addBustrackerRouteList(routeToggleViewModel);
                    }
                }

                // Re-reads the enabled routes. With none, the map opens at once. Otherwise the
                // counter is reset and one polyline request goes out per enabled route, and
                // openTrackerIfAllRoutesProcessed opens the map after the last reply.
                routeToggleList = mDataSource.getAllEnabledBustrackerRouteList(AppUtils.mCommunitySupplierId, AppUtils.mCommunityServiceId);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("community", mCommunityItem);

                if (routeToggleList.size() > 0) {
                    routeProcessedCount = 0;
                    for (RouteToggleViewModel toggleViewModel : routeToggleList) {
                        getPolyAndStops(toggleViewModel.getRouteId());
                    }
                } else {
                    mActivity.loadFragment(mBundle, "communitymaptraker");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the first char14 field, trimmed, as the token. An empty field or rc_null stores
     * rc_null, and a null or empty reply leaves the stored value untouched.
     */
    private void processPayload_8BTC(String responseData) {

        if (responseData != null && responseData.length() > 0) {
            String[] payloadElements = responseData.split(char14);

            if (payloadElements[0] != null && payloadElements[0].length() > 0
                    && !payloadElements[0].equalsIgnoreCase(rc_null)) {
                mPreferencesManager.setValue(AppUtils.BRAINTREETOCKENID, payloadElements[0].trim());
            } else {
                mPreferencesManager.setValue(AppUtils.BRAINTREETOCKENID, rc_null);
            }
        }
    }

    /**
     * Acts only on a reply equal to R.string.ok. The selected entry of
     * AppUtils.aTempCommunityArrayList becomes the preferred community: its result combo, image
     * and name are saved and the home images are refreshed. With no selection, the preference and
     * result combo are cleared. In both cases the temp list is copied into
     * aCommunityItemsArrayList, reusing that list when it exists.
     */
    private void processStateCommunityList_20AC(String responseData) {

        if (responseData.equalsIgnoreCase(getString(R.string.ok))) {

            int selectedCommunity = -1;

            // The loop has no break, so when several entries are selected, the one with the
            // highest index wins.
            for (int i = 0; i < AppUtils.aTempCommunityArrayList.size(); i++) {
                if (AppUtils.aTempCommunityArrayList.get(i).isSelected()) {
                    selectedCommunity = i;
                }
            }

            if (selectedCommunity >= 0) {
                mPreferencesManager.setValue(AppUtils.PREFERREDCOMMUNITY, AppUtils.aTempCommunityArrayList.get(selectedCommunity).getId());
                mPreferencesManager.setValue(AppUtils.RESULTCOMBO, AppUtils.aTempCommunityArrayList.get(selectedCommunity).getResultCombo());
                AppUtils.COMMUNITYIMAGE = AppUtils.aTempCommunityArrayList.get(selectedCommunity).getImageUrl();
                mPreferencesManager.setValue(AppUtils.COMMUNITYIMAGEKEY, AppUtils.COMMUNITYIMAGE);

                AppUtils.COMMUNITYNAME = AppUtils.aTempCommunityArrayList.get(selectedCommunity).getName();
                mPreferencesManager.setValue(AppUtils.COMMUNITYNAMEKEY, AppUtils.COMMUNITYNAME);

                sHomeScreen.setCommunityImage();
                if (HomeScreenFragment.mHomeScreenFragment != null) {
                    HomeScreenFragment.mHomeScreenFragment.setUserAndCommunityImage();
                }
            } else {
                mPreferencesManager.setValue(AppUtils.PREFERREDCOMMUNITY, "");
                mPreferencesManager.setValue(AppUtils.RESULTCOMBO, "");
            }

            if (AppUtils.aCommunityItemsArrayList != null) {
                AppUtils.aCommunityItemsArrayList.clear();
            } else {
                AppUtils.aCommunityItemsArrayList = new ArrayList<>();
            }
            AppUtils.aCommunityItemsArrayList.addAll(AppUtils.aTempCommunityArrayList);
        }
    }

    /**
     * Explains why location is needed. Only the OK button sends the coarse and fine location
     * request under MY_PERMISSIONS_REQUEST_LOCATION.
     */
    private void provideAccessLocationExplanation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(com.renrelio.hybrid.R.string.app_name);
        builder.setMessage(getString(R.string.read_location_permission_explanation));

        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        });
        builder.show();
    }

    /**
     * Camera rationale dialog; OK sends the camera request again.
     */
    private void provideCameraAccessExplanation() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.require_permission);
        builder.setMessage("The " + getString(R.string.app_name) + " " +
                getString(R.string.access_camera_permission_explanation));
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(HomeScreen.this,
                        new String[]{Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_CAMERA);
            }
        });
        builder.show();
    }

    /**
     * Contacts rationale dialog; OK sends the read and write contacts request again.
     */
    private void provideReadContactExplanation() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(com.renrelio.hybrid.R.string.app_name);
        builder.setMessage(getString(R.string.read_contact_permission_explanation));

        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(HomeScreen.this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                        MY_PERMISSIONS_REQUEST_READ_CONTACT);
            }
        });
        builder.show();
    }

    /**
     * Unregisters a global layout listener. initAndStart uses it so that its listener runs only
     * once.
     */
    private static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {

        v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    /**
     * Rounds with Math.round after scaling by a power of ten, then scales back. For 3.14159 with 2
     * places, the factor is 100, the scaled value 314.159 rounds to 314, and the result is 3.14.
     * Negative places are rejected, and values too large for a long are capped by Math.round.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    /**
     * Turns any value into a double-quoted JSON string literal, escaping quotes, backslashes and
     * control characters, so it can be passed as a JavaScript string argument inside a javascript:
     * URL. A null value becomes the text null in quotes. He said "hi" becomes "He said \"hi\"".
     */
    private static String jsString(String value) {
        return JSONObject.quote(String.valueOf(value));
    }

    /**
     * Opens the QR scanner as a separate activity, not as a fragment.
     */
    private void scanQRCode() {
        Intent intent = new Intent(mActivity, QRCodeScannerActivity.class);
        startActivity(intent);
    }

    /**
     * Runs the day rollover at most once per calendar day. When the stored date differs from
     * today's yyyy-MM-dd date, including on the first run when nothing is stored, old heartbeat
     * messages are pruned and archived, today's messages are removed and the date is saved. NEMT
     * rides are then cleared for today's date in MM/dd/yyyy form. Permissions and the location
     * service are set up on every call.
     */
    private void setDataAsperUserType() {
        Date currentDate = new Date();

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String strCurrentDate = dateFormat.format(currentDate);

        String userPrefValue = mPreferencesManager.getStringValue(AppUtils.CURRENTDATE, "");
        if (userPrefValue != null && !userPrefValue.equalsIgnoreCase(strCurrentDate)) {
            mDataSource.removeOldHeartbeatMsgsByDate();
            mDataSource.createOldHeartbeatTableData();
            mDataSource.removeHeartbeatMsgsByDate(strCurrentDate);
            mPreferencesManager.setValue(AppUtils.CURRENTDATE, strCurrentDate);

            try {
                DateFormat DF = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
                strCurrentDate = DF.format(currentDate);

                mDataSource.removeNEMTRidesByDate(strCurrentDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        getNecessaryPermission();
        startLocationService();
    }

    public static void setIsAppVisible(boolean isAppVisible) {
        sIsAppVisible = isAppVisible;
    }

    /**
     * Installs the chrome and page clients and exposes WebAppInterface to page JavaScript under
     * the name "Android". For user type 1, pull-to-refresh is turned off.
     */
    private void setupWebView() {
        mContentWebView.setWebChromeClient(new JavaScriptChromeClient(mActivity));
        mContentWebView.setWebViewClient(new WebClient(mActivity));

        WebAppInterface webappInterface = new WebAppInterface(this);
        mContentWebView.addJavascriptInterface(webappInterface, "Android");

        if (mUserType == 1) {
            mSwipeRefreshLayout.setEnabled(false);
        }
    }

    /**
     * Chooses a dialog by identifier and splits the status by position. "createquon" and
     * "returnquon" expect a result and a name separated by char15. "tripstatus" and
     * "rectripstatus" expect a result and a message separated by char14. The cancel cases expect
     * trip ids, a second field and an optional message.
     */
    private void showAlertDialog(String identifier, String status) {

        switch (identifier) {
            case "createquon":
                String[] payloadArray = status.split(AppUtils.char15);
                // "ok" in any letter case counts as success.
                boolean isOperationSuccessfull = payloadArray[0].toLowerCase().equalsIgnoreCase("ok");
                String toString = payloadArray[1];
                showCreateQuonAlert(isOperationSuccessfull, toString);
                break;
            case "returnquon":
                payloadArray = status.split(AppUtils.char15);
                isOperationSuccessfull = payloadArray[0].toLowerCase().equalsIgnoreCase("ok");
                toString = payloadArray[1];
                showReturnQuonStatusAlert(isOperationSuccessfull, toString);
                break;
            case "updatequon":
                isOperationSuccessfull = status.toLowerCase().equalsIgnoreCase("ok");
                showUpdateQuonAlert(isOperationSuccessfull, null);

                break;

            case "confirm":
                showConfirmAlert(status);
                break;

            case "walktripconfirm":

                if (!isFinishing()) {
                    showFareAlert(status);
                }
                break;

            // On OK, a successful trip that is not a QCard purchase opens the recurring page when
            // the message mentions "Recurring", and the manage page otherwise, using the India
            // variant for users outside the US. Any other result opens the account page. Each path
            // first clears the web history and pops back to the base fragment.
            case "tripstatus":
                String[] arr = status.split(char14);
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setTitle(R.string.app_name)
                        .setMessage(arr[1])
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (arr[0].equalsIgnoreCase("OK") && !arr[1].contains("QCard")) {
                                    if (arr[1].contains("Recurring")) {
                                        try {
                                            clearFragmentStack(1);
                                            if (mContentWebView != null) {
                                                mContentWebView.clearRecentHistory();
                                            }

                                            Bundle webBundle = new Bundle();
                                            webBundle.putString("url", ServerUrl.baseUrl + "mManageRydes.html?ryde=recurring");
                                            loadFragment(webBundle, "default");
                                        } catch (Exception ex) {
                                            mLogHelper.Msg("HomeScreen :: ", " Exception in " + ex.toString());
                                        }
                                    } else {
                                        try {
                                            clearFragmentStack(1);
                                            if (mContentWebView != null) {
                                                mContentWebView.clearRecentHistory();
                                            }

                                            Bundle webBundle = new Bundle();
                                            String userIsoCode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "US");
                                            String url = ServerUrl.baseUrl + "mManageRydes.html?ryde=manage";
                                            if (!userIsoCode.equalsIgnoreCase("US")) {
                                                url = ServerUrl.baseUrl + "mManageRydesIndia.html?ryde=manage";
                                            }
                                            webBundle.putString("url", url);
                                            loadFragment(webBundle, "default");
                                        } catch (Exception ex) {
                                            mLogHelper.Msg("HomeScreen :: ", " Exception in " + ex.toString());
                                        }
                                    }
                                } else {
                                    try {
                                        clearFragmentStack(1);

                                        if (mContentWebView != null) {
                                            mContentWebView.clearRecentHistory();
                                        }

                                        Bundle webBundle = new Bundle();
                                        webBundle.putString("url", ServerUrl.baseUrl + "mAccount.html");
                                        loadFragment(webBundle, "default");
                                    } catch (Exception ex) {
                                        mLogHelper.Msg("HomeScreen :: ", " Exception in " + ex.toString());
                                    }
                                }
                            }
                        });

                builder.show();
                break;

            case "rectripstatus":
                String[] data = status.split(char14);
                AlertDialog.Builder builder1 = new AlertDialog.Builder(mActivity).setTitle(R.string.app_name)
                        .setMessage(data[1])
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (data[0].equalsIgnoreCase("OK")) {
                                    clearFragmentStack(1);

                                    if (mContentWebView != null) {
                                        mContentWebView.clearRecentHistory();
                                    }

                                    Bundle webBundle = new Bundle();
                                    webBundle.putString("url", ServerUrl.baseUrl + "mManageRydes.html?ryde=recurring");
                                    loadFragment(webBundle, "default");
                                }
                            }
                        });
                builder1.show();
                break;

            case "userconfirm":
                QuonMemberDetailDialog quonMemberDetailDialog = new QuonMemberDetailDialog(this);
                quonMemberDetailDialog.getDialog(status);
                break;
            // NEMT confirmations clear every fragment and reload the NEMT app on its manage tab;
            // the recurring variant opens the recurring list.
            case "nemttripstatus":
                AlertDialog.Builder builder3 = new AlertDialog.Builder(this).setTitle(R.string.app_name)
                        .setMessage(status)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mContentWebView.clearRecentHistory();
                                clearFragmentStack(0);
                                loadNEMTApp(1, false);
                            }
                        });
                builder3.show();
                break;
            case "nemtrectripstatus":
                AlertDialog.Builder builder4 = new AlertDialog.Builder(this).setTitle(R.string.app_name)
                        .setMessage(status)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mContentWebView.clearRecentHistory();
                                clearFragmentStack(0);
                                loadNEMTApp(1, true);
                            }
                        });
                builder4.show();
                break;
            // Field 0 holds trip ids joined by "|", and field 1 is passed through. Field 2, when
            // present, replaces the default question, with "<br>" tags removed. OK sends fields 0
            // and 1 to the page's cancelTripByRyder; Cancel does nothing.
            case "cancelnemttrip":
                builder = new AlertDialog.Builder(this);
                String[] scenario = status.split(char14);

                String tripId = scenario[0].split("\\|")[0];
                String message1 = "Are you sure you want to cancel this trip?";
                try {
                    message1 = scenario[2];
                } catch (Exception e) {

                }

                if (message1.contains("<br>")) {
                    message1 = message1.replace("<br>", "");
                }
                AlertDialog.Builder builder2 = builder.setTitle(R.string.app_name)
                        .setMessage(message1)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mContentWebView.loadUrl("javascript:cancelTripByRyder(" + jsString(scenario[0]) + "," + jsString(scenario[1]) + ")");
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                builder2.show();
                break;
            // Same as cancelnemttrip, but the question is about ending a recurring trip.
            case "cancelsonemttrip":
                builder = new AlertDialog.Builder(this);
                String[] recurringScenario = status.split(char14);

                tripId = recurringScenario[0].split("\\|")[1];
                message1 = "Are you sure you want to terminate this recurring trip?";
                try {
                    message1 = recurringScenario[2];
                } catch (Exception e) {

                }

                if (message1.contains("<br>")) {
                    message1 = message1.replace("<br>", "");
                }
                builder2 = builder.setTitle(R.string.app_name)
                        .setMessage(message1)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mContentWebView.loadUrl("javascript:cancelTripByRyder(" + jsString(recurringScenario[0]) + "," + jsString(recurringScenario[1]) + ")");
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                builder2.show();
                break;
            // Field 0 is the message. When it reports an undelivered pickup message, OK sends
            // fields 1 to 5 joined by char14 as a 44EE email request, so the status must then
            // carry six fields.
            case "sendemailtotechsupport":
                builder = new AlertDialog.Builder(this);
                String[] supportScenario = status.split(char14);

                builder2 = builder.setTitle(R.string.app_name)
                        .setMessage(supportScenario[0])
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                if (supportScenario[0].contains("Your pickup message could not be delivered")) {
                                    String temp = supportScenario[1] + AppUtils.char14
                                            + supportScenario[2] + AppUtils.char14
                                            + supportScenario[3] + AppUtils.char14
                                            + supportScenario[4] + AppUtils.char14
                                            + supportScenario[5];
                                    String streamData = temp.trim();

                                    new SendEmail_44EE(mActivity).requestData(streamData);
                                }

                            }
                        });
                builder2.show();
                break;

            // A status containing "Internal error" triggers a silent login and a reload of
            // currentPageUrl instead of an alert.
            default:
                if (status.contains("Internal error")) {
                    doSilentLogin();
                    mContentWebView.loadUrl(currentPageUrl);
                    return;
                }
                AppUtils.showAlertDialog(mActivity, status);
                break;
        }
    }

    /**
     * The status is a record id and a message separated by char15. Yes or No answers the page
     * through getRequestFromApp with the record id, char15 and "Y" or "N". The dialog cannot be
     * cancelled, so the back key cannot close it without an answer.
     */
    private void showConfirmAlert(String data) {
        String[] twoPart = data.split(AppUtils.char15);
        String recid = twoPart[0];
        String messageToDisplay = twoPart[1];

        new AlertDialog.Builder(mActivity).setTitle(R.string.app_name)
                .setMessage(messageToDisplay)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendRequestToWeb(getString(R.string.confirm), recid + char15 + "Y");
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendRequestToWeb(getString(R.string.confirm), recid + char15 + "N");
                    }
                })
                .show();
    }

    /**
     * Dismisses progress dialogs left open by the invite and update screens, then shows the result
     * with the QuOn name in bold through HTML text. When analytics are on, it logs success or
     * failure. On success, OK pops back to the base fragment and opens the trips page, and an
     * extra button asks the page to start a return QuOn.
     */
    private void showCreateQuonAlert(boolean isOperationSuccessfull, String toString) {
        if (InviteFriendsScreen.mProgressDialog != null) {
            InviteFriendsScreen.mProgressDialog.dismiss();
        }

        if (UpdateRecipientsQuonWeb.mProgressDialog != null) {
            UpdateRecipientsQuonWeb.mProgressDialog.dismiss();
        }

        String message;
        if (isOperationSuccessfull) {
            message = "Your QuOn invitation for " + "<b>" + toString + "</b>" + " has been sent.";

            if (getResources().getBoolean(R.bool.isSendAnalytics)) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("QuonCreated-SUCCESS")
                        .build());
            }
        } else {
            message = "Your QuOn invitation for " + "<b>" + toString + "</b>" + " could not be sent.Please try again!";

            if (getResources().getBoolean(R.bool.isSendAnalytics)) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("QuonCreated-FAIL")
                        .build());
            }
        }
        Spanned result = AppUtils.getSpannedText(message);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        builder.setTitle(R.string.app_name)
                .setMessage(result)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isOperationSuccessfull) {
                            clearFragmentStack(1);

                            Bundle webBundle = new Bundle();
                            webBundle.putString("url", ServerUrl.baseUrl + "mMyTripsMyRydes.html");
                            webBundle.putString("title", "Manage QuOns");
                            loadFragment(webBundle, "default");

                        }
                    }
                });
        if (isOperationSuccessfull) {
            builder.setNegativeButton(R.string.return_quon, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    removeCurrentFragment();
                    sendRequestToWeb("returnquon", "Y");
                    setPageTitle("Create Return Quon");
                }
            });
        }
        builder.show();
    }

    /**
     * Linkifies web URLs in the message and shows it in a non-cancellable dialog. The message view
     * exists only after show(), so its movement method is set afterwards to make the links respond
     * to taps.
     */
    public static void showDialogTest(Context context, String message) {

        TextView textView = new TextView(context);

        final SpannableString s = new SpannableString(message); // msg should have url to enable clicking

        Linkify.addLinks(s, Linkify.WEB_URLS);

        textView.setText(s);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        new AlertDialog.Builder(context).setTitle(R.string.app_name)
                .setCancelable(true)
                .setPositiveButton(R.string.ok, null)
                .setView(textView)
                .create();

        final AlertDialog ad = new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null)
                .setMessage(s)
                .create();
        ad.show();
        ((TextView) ad.findViewById(android.R.id.message)).setMovementMethod(
                LinkMovementMethod.getInstance());
    }

    /**
     * The status is a record id and a fare string separated by char15. The fare string holds
     * distance label, distance, fare label and fare separated by "^", which is escaped because
     * split takes a regex. The custom view gets 19, 5, 14 and 5 dp of padding, scaled by screen
     * density; a density of 2.0 gives 38, 10, 28 and 10 pixels. Confirm or Cancel answers the page
     * with Y or N, and nothing is shown once the activity is finishing.
     */
    private void showFareAlert(String data) {

        String[] twoPart = data.split(char15);
        String recid = twoPart[0];
        String amountTotal = twoPart[1];
        String[] fareDetails = amountTotal.split("\\^");
        String distMeas = fareDetails[0];
        String distVal = fareDetails[1];
        String fareMeas = fareDetails[2];
        String fareVal = fareDetails[3];

        View layout = getLayoutInflater().inflate(R.layout.layout_farealert, null);

        TextView tvDistanceLbl = (TextView) layout.findViewById(R.id.tvDistance);
        TextView tvDistanceVL = (TextView) layout.findViewById(R.id.tvDistanceVal);
        TextView tvFareLblLbl = (TextView) layout.findViewById(R.id.tvFare);
        TextView tvfareVL = (TextView) layout.findViewById(R.id.tvFareVal);

        tvDistanceLbl.setText(distMeas);
        tvDistanceVL.setText(distVal);

        tvFareLblLbl.setText(fareMeas);
        tvfareVL.setText(fareVal);


        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.app_name)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendRequestToWeb(getString(R.string.confirm), recid + char15 + "Y");
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendRequestToWeb(getString(R.string.confirm), recid + char15 + "N");
            }
        });
        AlertDialog alertDialog = builder.create();

        alertDialog.setCancelable(false);
        float dpi = getResources().getDisplayMetrics().density;


        alertDialog.setView(layout, (int) (19 * dpi), (int) (5 * dpi), (int) (14 * dpi), (int) (5 * dpi));

        if (!isFinishing()) {
            alertDialog.show();
        }

    }

    /**
     * Shows a five-second bar saying the driver arrives in etaMinutes minutes. Two specific driver
     * ids are replaced by fixed display names; any other id is shown as it is.
     */
    private void showReadyForPickupBar(int etaMinutes) {

        String fName = AppUtils.driverTrackingDriverId;
        if (fName.equalsIgnoreCase("james")) {
            fName = "James Williamson";
        } else if (fName.equalsIgnoreCase("mason")) {
            fName = "Mason Lee";
        }
        String message = fName + " will pick you up in " + etaMinutes + " minutes.";

        Snackbar.make(test123, message, 5000).show();
    }

    /**
     * Result dialog for a return QuOn, with analytics as in showCreateQuonAlert. On success, OK
     * removes the current fragment and opens the trips page.
     */
    private void showReturnQuonStatusAlert(boolean isOperationSuccessfull, String toString) {

        String message;
        if (isOperationSuccessfull) {
            message = "Your return QuOn for " + "<b>" + toString + "</b>" + " has been booked successfully.";

            if (getResources().getBoolean(R.bool.isSendAnalytics)) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Return QuonCreated-SUCCESS")
                        .build());
            }
        } else {
            message = "Your return QuOn for " + "<b>" + toString + "</b>" + " could not be booked.Please try again!";

            if (getResources().getBoolean(R.bool.isSendAnalytics)) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Return QuonCreated-FAIL")
                        .build());
            }
        }
        Spanned result = AppUtils.getSpannedText(message);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        builder.setTitle(R.string.app_name)
                .setMessage(result)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isOperationSuccessfull) {
                            removeCurrentFragment();

                            Bundle webBundle = new Bundle();
                            webBundle.putString("url", ServerUrl.baseUrl + "mMyTripsMyRydes.html");
                            loadFragment(webBundle, "default");
                        }
                    }
                });
        builder.show();
    }

    /**
     * Dismisses the same progress dialogs as showCreateQuonAlert. On success, OK removes the
     * current fragment and asks the page to refresh its QuOns.
     */
    private void showUpdateQuonAlert(boolean isOperationSuccessfull, String toString) {
        if (InviteFriendsScreen.mProgressDialog != null) {
            InviteFriendsScreen.mProgressDialog.dismiss();
        }

        if (UpdateRecipientsQuonWeb.mProgressDialog != null) {
            UpdateRecipientsQuonWeb.mProgressDialog.dismiss();
        }

        String message;
        if (isOperationSuccessfull) {
            message = "Quon " + "Updated" + " Successfully.";
        } else {
            message = "Quon could not be " + "Updated" + ".Please try again!";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        builder.setTitle(R.string.app_name)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isOperationSuccessfull) {
                            removeCurrentFragment();
                            sendRequestToWeb("Quon", "Refresh");
                        }
                    }
                });
        builder.show();
    }

    /**
     * Starts MonitorLocation with the "launch_app" command and keeps the intent for
     * stopMonitoringService.
     */
    private void startLocationService() {
        mLocationServiceIntent = new Intent(this, MonitorLocation.class);
        mLocationServiceIntent.putExtra("service_cmd", "launch_app");

        startService(mLocationServiceIntent);
    }

    /**
     * Starts a 30-second login timeout. Because the interval equals the length, it fires no tick.
     * When it finishes, it clears mTimerRunning and reports a timeout to loginFailed, which may
     * retry. cancelTimer stops it early.
     */
    private void startTimeoutProcess() {

        mCountDownTimer = new CountDownTimer(30000, 30000) {

            public void onFinish() {
                mTimerRunning = false;
                loginFailed(true);
            }

            public void onTick(long millisUntilFinished) {
            }
        };
        mCountDownTimer.start();
        mTimerRunning = true;
    }

    /**
     * Asks through ExitAppDialog whether the user wants to leave the app.
     */
    private void webViewBack() {
        ExitAppDialog exitAppDialog = new ExitAppDialog(this);
        exitAppDialog.getDialog();
    }

    @Override
    public void OnContactSyncFailed() {

    }

    /**
     * Records the sync as done whenever the stored contact list can be read, even when that list
     * is empty.
     */
    @Override
    public void OnContactSyncSuccessfull() {
        ArrayList<ContactBean> contactBeanArrayList = mDataSource.getAllContacts();

        if (contactBeanArrayList != null) {
            mPreferencesManager.setValue(AppUtils.CONTACT_SYNCED, true);
        }
    }

    /**
     * Sends feedback to the page's RequestCommand_7RF through the static instance. Unlike the
     * other helpers it calls loadUrl directly instead of posting, so the caller must be on the
     * main thread.
     */
    public void SendTripFeedBackToServer(String feedback) {

        sHomeScreen.mContentWebView.loadUrl("javascript:RequestCommand_7RF(" + jsString(feedback) + ",'mobile')");
    }


    public void cancelTimer() {

        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * Same provider check as dealGPS, but without the address lookup or the home flag. With both
     * providers off it asks for location settings; otherwise it starts location updates.
     */
    public void checkGpsStatus() {

        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        mNewGPS = GPS.getInstance(this);
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            try {
                checkLocationSettings();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mNewGPS.startLocationUpdates();
        }
    }

    /**
     * Asks Play services whether the shared location request can be met, with this activity
     * registered as the ResultCallback. If the user is asked to change settings, the answer
     * arrives in onActivityResult under request code 1.
     */
    public void checkLocationSettings() {

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(
                        BaseActivity.mGoogleApiClient,
                        locationSettingsRequest);
        result.setResultCallback(this);
    }

    /**
     * Posts a call to the page's checkLoginSession() so that it runs on the web view's thread.
     */
    public void checkLoginSession() {
        mContentWebView.post(new Runnable() {
            @Override
            public void run() {
                mContentWebView.loadUrl("javascript:checkLoginSession()");
            }
        });
    }

    /**
     * Pops the back stack synchronously until at most pagesLeft entries remain. With four entries
     * and pagesLeft set to 1, three pops run. A pop that throws is only logged.
     */
    @Override
    public void clearFragmentStack(int pagesLeft) {

        // Remove all back stacks
        while (getSupportFragmentManager().getBackStackEntryCount() > pagesLeft) {
            try {
                getSupportFragmentManager().popBackStackImmediate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts CLEARSEARCHVIEW so that the search view is cleared on the handler's thread.
     */
    public void clearSearch() {
        Message message = new Message();
        message.what = CLEARSEARCHVIEW;
        messageHandler.sendMessage(message);
    }

    /**
     * Posts CLEARHISTORY_WEB so that the web view's own history is cleared on the handler's
     * thread.
     */
    public void clearWebViewHistory() {
        Message message = new Message();
        message.what = CLEARHISTORY_WEB;

        messageHandler.sendMessage(message);
    }

    /**
     * Stores a locally created NEMT trip and, when a return time is given, its return leg. The id
     * continues from the last stored ride: "T1005" gives "T1006", and with no rides the first id
     * is "T1000". Fields arrive in char14 order as pickup, appointment location, time, date,
     * mobility, escort count, alternate phone, return time and extra data. Missing trailing fields
     * stay unset.
     */
    public void createNEMTTrip(String tripData) {

        NEMTRide nemtRide = new NEMTRide();
        String tripId;
        int number = 1000;

        ArrayList<NEMTRide> nemtRides = mDataSource.getAllNEMTRides();
        NEMTRide dbRide;

        if (nemtRides != null && nemtRides.size() > 0) {

            dbRide = nemtRides.get(nemtRides.size() - 1);

            if (dbRide != null) {
                tripId = dbRide.getTripId().replace("T","");
                // A stored id that is not "T" followed by digits makes parseInt throw here.
                number = Integer.parseInt(tripId);
                number++;
            }
        }


        nemtRide.setTripId("T"+String.valueOf(number));
        String[] tripInformation = tripData.split(char14);

        for (int i = 0; i < tripInformation.length; i++) {
            switch (i) {
                case 0:
                    nemtRide.setPickupLocation(tripInformation[i]);
                    break;
                case 1:
                    nemtRide.setAppointmentLocation(tripInformation[i]);
                    break;
                case 2:
                    nemtRide.setAppointmentTime(tripInformation[i]);
                    break;
                case 3:
                    nemtRide.setAppointmentDate(tripInformation[i]);
                    break;
                case 4:
                    nemtRide.setMobility(tripInformation[i]);
                    break;
                case 5:
                    nemtRide.setEscortCount(tripInformation[i]);
                    break;
                case 6:
                    nemtRide.setAlternatePhone(tripInformation[i]);
                    break;
                case 7:
                    nemtRide.setReturnTime(tripInformation[i]);
                    break;
                case 8:
                    nemtRide.setSotripData(tripInformation[i]);
                    break;
            }
        }

        if (nemtRide.getPickupLocation() != null) {

            mDataSource.createNEMTTrip(nemtRide);

            if (nemtRide.getReturnTime() != null && nemtRide.getReturnTime().length() > 0) {
                //create a return trip as well
                NEMTRide returnNemt = new NEMTRide();
                // The return leg takes the next number, swaps the pickup and appointment
                // locations, and uses the return time as its appointment time.
                number++;

                returnNemt.setTripId("T"+String.valueOf(number));
                returnNemt.setPickupLocation(nemtRide.getAppointmentLocation());
                returnNemt.setAppointmentLocation(nemtRide.getPickupLocation());
                returnNemt.setAppointmentTime(nemtRide.getReturnTime());
                returnNemt.setAppointmentDate(nemtRide.getAppointmentDate());
                returnNemt.setMobility(nemtRide.getMobility());
                returnNemt.setEscortCount(nemtRide.getEscortCount());
                returnNemt.setAlternatePhone(nemtRide.getAlternatePhone());
                returnNemt.setSotripData(nemtRide.getSotripData());
                mDataSource.createNEMTTrip(returnNemt);
            }
        }
    }

    /**
     * Only sets the silent-login attempt counter back to zero.
     */
    public void dismissProgressDialog() {

        attempt_count = 0;
    }

    /**
     * Logs in through the page. With a cached login payload, it calls mobileLoginProcess and then
     * setCountryCode, using the temporary ISO code when the location dialog is enabled. Without
     * one, it starts the 30-second timeout and calls DoMobileUserLogin with the stored id and
     * password. Both calls are posted to the web view.
     */
    public void doSilentLogin() {

        final String loginid = mPreferencesManager.getStringValue(AppUtils.USERID, "");
        final String password = mPreferencesManager.getStringValue(AppUtils.USERPASSWORD, "");
        final String loginPayload = mPreferencesManager.getStringValue(AppUtils.LOGINPAYLOAD, "");

        RenreLioLogger.log(this, "User Id ", loginid);

        if (loginPayload == null || loginPayload.length() <= 0) {
            startTimeoutProcess();
        }

        mContentWebView.post(new Runnable() {
            @Override
            public void run() {
                if (loginPayload != null && loginPayload.length() > 0) {
                    RenreLioLogger.log(HomeScreen.this, "Login", "Data sent from cache");
                    mContentWebView.loadUrl("javascript:mobileLoginProcess(" + jsString(loginPayload) + ")");

                    String isoCode = "US";

                    if (getResources().getBoolean(R.bool.uselocationDialog)) {
                        isoCode = mPreferencesManager.getStringValue(AppUtils.USERTEMPISOCODE, "US");
                    } else {
                        isoCode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "US");
                    }

                    mContentWebView.loadUrl("javascript:setCountryCode(" + jsString(isoCode) + ")");

                } else {
                    mContentWebView.loadUrl("javascript:DoMobileUserLogin(" + jsString(loginid) + "," + jsString(password) + ")");
                }
            }
        });

    }

    /**
     * When location is on, starts location updates, creating the GPS singleton first if needed. It
     * then opens the community join screen with the flag stored under "isLocationEnable".
     */
    public void getCommunityListByState(boolean isLocationEnabled) {

        Bundle bundle = new Bundle();

        if (isLocationEnabled) {
            if (mNewGPS == null) {
                mNewGPS = GPS.getInstance(mActivity);
            }

            mNewGPS.startLocationUpdates();
        }

        bundle.putBoolean("isLocationEnable", isLocationEnabled);
        loadFragment(bundle, "requestjoincomm");
    }

    /**
     * Builds month/day/year and hour:minute separated by char14. The zero-based Calendar month is
     * shifted by one, and nothing is zero-padded, so minute 7 appears as "7".
     */
    public String getDeviceCurrentDateTime() {
        Calendar cal = Calendar.getInstance();
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int year = cal.get(Calendar.YEAR);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);

        String currentDateTime = null;

        try {
            String month1 = Integer.toString(month + 1);
            String day1 = Integer.toString(day);
            String year1 = Integer.toString(year);
            String hour1 = Integer.toString(hour);
            String min1 = Integer.toString(min);

            currentDateTime = month1 + "/" + day1 + "/" + year1 + char14 + hour1 + ":" + min1;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return currentDateTime;
    }

    /**
     * Device id, OS type and phone number joined by char14.
     */
    public String getDeviceIdandType() {
        
        String deviceId = mPreferencesManager.getStringValue(AppUtils.user_device_id, "");
        String deviceOS = getString(R.string.ostype);
        String phoneNumber = mPreferencesManager.getStringValue(AppUtils.USERPHONE, "");
        String data = deviceId + char14 + deviceOS + char14 + phoneNumber;
        return data;
    }


    /**
     * Sends every stored NEMT trip to the page's mSetNemtTripsData. Two sorts run in a row: first
     * by appointment time in minutes, then by date text compared case-insensitively.
     * Collections.sort is stable, so trips on the same date stay in time order. Date order is
     * plain text order, so the date format decides whether it matches calendar order. A sort that
     * throws is ignored.
     */
    public void getNEMTTrips() {

        ArrayList<NEMTRide> nemtRides = mDataSource.getAllNEMTRides();

        if (nemtRides != null && nemtRides.size() > 0) {
            try {

                Collections.sort(nemtRides, new Comparator<NEMTRide>() {
                    public int compare(NEMTRide one, NEMTRide other) {
                        return AppUtils.convertHoursTimeinMinutes(one.getAppointmentTime()) - AppUtils.convertHoursTimeinMinutes(other.getAppointmentTime());
                    }
                });


                Collections.sort(nemtRides, new Comparator<NEMTRide>() {
                    public int compare(NEMTRide one, NEMTRide other) {
                        return one.getAppointmentDate().compareToIgnoreCase(other.getAppointmentDate());
                    }
                });

            } catch (Exception e) {
            }
        }

        nemtTripsData = "";
        if (nemtRides != null && nemtRides.size() > 0) {

            // Each trip becomes nine char14 fields followed by char15. The last character is then
            // cut off, which drops the final separator as long as char15 is a single character.
            // With no trips, the page receives an empty string.
            for (NEMTRide nemtRide : nemtRides) {

                nemtTripsData = nemtTripsData + nemtRide.getTripId() + char14
                        + nemtRide.getPickupLocation() + char14
                        + nemtRide.getAppointmentLocation() + char14
                        + nemtRide.getAppointmentTime() + char14
                        + nemtRide.getAppointmentDate() + char14
                        + nemtRide.getMobility() + char14
                        + nemtRide.getEscortCount() + char14
                        + nemtRide.getAlternatePhone() + char14
                        + nemtRide.getSotripData()
                        + char15;
            }

            nemtTripsData = nemtTripsData.substring(0, nemtTripsData.length() - 1);
        }

        mContentWebView.post(new Runnable() {
            @Override
            public void run() {
                mContentWebView.loadUrl("javascript:mSetNemtTripsData(" + jsString(nemtTripsData) + ")");
            }
        });
    }

    /**
     * Remembers whether the page made the request. When coarse location is granted, it resolves
     * the location at once. Otherwise it shows the rationale or requests coarse and fine location,
     * and a grant leads back to dealGPS through onRequestPermissionsResult.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void getReadLocationPermission(boolean isCallFromWeb) {

        mIsCallFromWeb = isCallFromWeb;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            dealGPS();
        } else {
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                provideAccessLocationExplanation();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        }
    }

    /**
     * Returns 1 only for user type 1 with a recent history entry in the web view, and 0 otherwise.
     * handleBackkeyPress uses the result to decide whether to go back inside the page.
     */
    public int getWebViewHistoryItem() {

        WebViewHistoryItem item = mContentWebView.getRecentHistoryItem();

        if (mUserType == 1 && item != null) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void handleBackButton() {
        super.handleBackButton();
        if (mSelectedTabType == RenreLioWebView.TabType.QRydes) {
            mContentWebView.getRecentHistoryItem();
        }
    }

    /**
     * Handles the page's back reply. "1" means go back: with more than one history entry, the
     * current URL is dropped, and if the previous one is a NEMT page the NEMT app is rebuilt on
     * its first tab; otherwise the web view goes back. With one entry or none, a NEMT page offers
     * to exit and any other page clears history and runs the normal back press. Any other message
     * containing "0" carries a title in its second char14 field.
     */
    public void handleBackCallFromWebJS(String message) {
        if (message.equalsIgnoreCase("1")) {
            if (mContentWebView.getRecentHistoryCount() > 1) {
                mContentWebView.removeUrlFromHistory();

                WebViewHistoryItem item = mContentWebView.getHistoryItem();

                if (item != null && item.getUrl().contains("Nemt")) {
                    mContentWebView.clearRecentHistory();
                    clearFragmentStack(0);
                    loadNEMTApp(0, false);
                    setHomeScreenCheckedItem(1);
                } else {
                    mContentWebView.goBack();
                }

            } else {

                WebViewHistoryItem item = mContentWebView.getHistoryItem();
                if (item != null && item.getUrl().contains("Nemt")) {
                    ExitAppDialog exitAppDialog = new ExitAppDialog(this);
                    exitAppDialog.getDialog();
                } else {
                    mContentWebView.clearRecentHistory();
                    onBackPressed();
                }
            }
        } else if (message.contains("0")) {
            String[] mWebPageTitle = message.split(char14);
            try {
                setPageTitle(mWebPageTitle[1]);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Checks run in order, and the first match wins. A NEMT page in a WebViewFragment offers to
     * exit, the community screen saves its choice and the checks go on, and the booking payment
     * screen returns home. For user type 1 on a web page, most URLs go back in their own script
     * through redirectToBack(), after the keyboard is hidden and one second passes. Tracker and
     * legal pages are unwound here instead. All exceptions are swallowed.
     */
    public void handleBackNavigation() {

        try {
            if (AppUtils.getActiveFragment(this) != null && AppUtils.getActiveFragment(this) instanceof WebViewFragment
                    && currentPageUrl.contains("Nemt")) {
                ExitAppDialog exitAppDialog = new ExitAppDialog(this);
                exitAppDialog.getDialog();
                return;
            }

            if (AppUtils.getActiveFragment(this) != null && AppUtils.getActiveFragment(this) instanceof CommunityParentFragment) {
                YourCommunitiesFragment.sYourCommunitiesFragment.saveCommunity();
            }
            if (AppUtils.getActiveFragment(this) != null && AppUtils.getActiveFragment(this) instanceof PaymentFromBooking) {
                redirectToHomeScreen();
                return;
            }
            WebViewHistoryItem item = mContentWebView.getHistoryItem();
            String url = "";

            if (item != null) {
                url = mContentWebView.getUrl();

            }
            if (mUserType == 1 && AppUtils.getActiveFragment(this) instanceof WebViewFragment
                    && url != null && url.length() > 0) {

                if (!AppUtils.stringContainsItemFromList(url, urlListwithNoBackHandlers)) {
                    AppUtils.hideActivityKeyboard(mActivity);
                    new CountDownTimer(1000, 1000) {

                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            mContentWebView.loadUrl("javascript:redirectToBack()");
                        }
                    }.start();
                } else if (url.contains("mQAvlTracker")) {
                    // Removes the tracker page from history before going back, and restores the
                    // title saved before the tracker page opened.
                    mContentWebView.removeUrlFromHistory();
                    mContentWebView.goBack();
                    setPageTitle(tempWebPageTitle);
                } else if (url.contains("RenreLioLegal")) {
                    // After the legal page is dropped, a NEMT page underneath rebuilds the NEMT
                    // app on its first tab; anything else gets a normal back press.
                    mContentWebView.removeUrlFromHistory();

                    WebViewHistoryItem item1 = mContentWebView.getHistoryItem();
                    String url1 = "";

                    if (item1 != null) {
                        url1 = item1.getUrl();

                        if (url1.contains("Nemt")) {
                            mContentWebView.clearRecentHistory();
                            clearFragmentStack(0);
                            loadNEMTApp(0, false);
                            setHomeScreenCheckedItem(1);
                            return;
                        } else {
                            onBackPressed();
                        }
                    } else {
                        onBackPressed();
                    }
                } else {
                    onBackPressed();
                }
            } else {
                if (AppUtils.getActiveFragment(this) != null && AppUtils.getActiveFragment(this) instanceof MultiModalSearchItemFragment
                        && MultiModalSearchItemFragment.mMultiModalSearchItemFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
                    MultiModalSearchItemFragment.mMultiModalSearchItemFragment.removeChildFragment();
                    return;
                } else {

                    // A multimodal screen with child fragments pops a child instead. Otherwise the
                    // back press runs first and the count is read afterwards, so the NEMT or
                    // Manage Rides restore below only happens when at most one fragment remains.
                    onBackPressed();
                    int fragmentsCount = getSupportFragmentManager().getBackStackEntryCount();
                    if (fragmentsCount > 1) {
                        RenreLioLogger.log(this, "backStack Count", fragmentsCount + "");
                    } else {

                        if (url.contains("Nemt")) {
                            mContentWebView.clearRecentHistory();
                            clearFragmentStack(0);
                            loadNEMTApp(0, false);
                            setHomeScreenCheckedItem(1);
                        } else if (url.contains("mManageRydes") && mActivity.mSearchView != null) {
                            try {
                                mActivity.collapseSearchView();
                                mActivity.clearSearchViewData();
                                mActivity.mSearchView.setVisibility(View.VISIBLE);
                                mActivity.setPageTitle("Manage Rides");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * On the home fragment or bus map, it goes back inside the web page when a history entry
     * counts. Otherwise it pops a fragment when more than one is stacked, and offers to exit when
     * only one is left. Every other screen goes through handleBackNavigation. It returns true in
     * every case, so the key always counts as handled.
     */
    public boolean handleBackkeyPress() {
        if (AppUtils.getActiveFragment(this) instanceof HomeScreenFragment
                || AppUtils.getActiveFragment(this) instanceof MapActivity) {
            int count = getSupportFragmentManager().getBackStackEntryCount();
            RenreLioLogger.log(this, "Webview type", count + "");

            if (AppUtils.getActiveFragment(this) instanceof WebViewFragment && sHomeScreen.getWebViewHistoryItem() > 0) {
                mContentWebView.removeUrlFromHistory();
                mContentWebView.goBack();
            } else if (count > 1) {
                RenreLioLogger.log(this, "Webview type", count + "");
                removeCurrentFragment();
            } else {
                webViewBack();
            }
            return true;
        }
        handleBackNavigation();
        return true;
    }

    /**
     * Posts the page's back reply so that handleBackCallFromWebJS runs on the handler's thread.
     */
    public void handleNavigation(String message) {
        Message msg = new Message();
        msg.what = NAVIGATE_BACK;
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        msg.obj = bundle;
        messageHandler.sendMessage(msg);
    }

    /**
     * Called with true when a page starts loading and false when it ends. At the start, the
     * spinner shows and the web view stops taking touch focus. At the end, the spinner hides, and
     * a hidden web view reappears if a WebViewFragment is active and its URL is set and is not the
     * menu page. The not-found title swaps in the bundled connection failure page. Other titles go
     * to the toolbar unless a home screen is showing or the title is restricted.
     */
    public void handlePageLoad(boolean showProgressBar, String title) {

        if (showProgressBar) {
            mContentWebView.setFocusableInTouchMode(false);
            try {
                mProgressBar.show();
            } catch (Exception ex) {
            }
        } else {
            mProgressBar.hide();

            if (AppUtils.getActiveFragment(this) instanceof WebViewFragment
                    && (mContentWebView.getVisibility() == View.GONE || mContentWebView.getVisibility() == View.INVISIBLE)
                    && mContentWebView.getUrl() != null && mContentWebView.getUrl().length() > 0 && !mContentWebView.getUrl().contains("mQRydesMenu.html")) {
                mContentWebView.setVisibility(View.VISIBLE);
            }

            if (title != null && title.equalsIgnoreCase(getString(R.string.webpage_not_found))) {
                setPageTitle(getResources().getString(R.string.app_name));
                mContentWebView.loadUrl("file:///android_asset/connectionfailureMenu.html");
            } else {
                if (title != null && !(AppUtils.getActiveFragment(this) instanceof HomeScreenFragment)
                        && !(AppUtils.getActiveFragment(this) instanceof CustomCommunityHomeScreen)
                        && !AppUtils.stringContainsItemFromList(title, restrictedPageTitleList)) {
                    setPageTitle(title);
                }
                if (title != null && title.equalsIgnoreCase("Medicaid Trip")) {
                    mHomeButton.setVisibility(View.VISIBLE);

                    setPageTitle("RenreLio");
                }
                mContentWebView.setClickable(true);
                mContentWebView.setFocusableInTouchMode(true);
            }
        }
    }

    /**
     * Lowercases the identifier before posting, because the cases in showAlertDialog are written
     * in lowercase.
     */
    public void handleShowAlertStatus(String identifier, String status) {
        Message msg = new Message();
        msg.what = SHOWALERT_DIALOG;
        Bundle bundle = new Bundle();
        bundle.putString("identifier", identifier.toLowerCase());
        bundle.putString("status", status);
        msg.obj = bundle;
        messageHandler.sendMessage(msg);
    }

    /**
     * Reverses showFragmentContainer: it hides the fragment container and shows the web view
     * wrapper. The web view itself is shown too once it has a URL that is not the menu page.
     */
    @Override
    public void hideFragmentContainer() {
        if (mFragmentContainer != null) {
            mFragmentContainer.setVisibility(View.GONE);
        }
        // But WebView is in the activity itself, so we need to handle it here.
        if (mContentWebView != null && mContentWebView.getUrl() != null) {
            if (!mContentWebView.getUrl().contains("mQRydesMenu.html")) {
                mContentWebView.setVisibility(View.VISIBLE);
            }
            rlWebView.setVisibility(View.VISIBLE);
        }
        rlWebView.setVisibility(View.VISIBLE);
    }

    public void hideSnackBar() {
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    /**
     * Registers a one-shot layout listener that removes itself on the first global layout pass and
     * does nothing else.
     */
    public void initAndStart(final LinearLayout layout) {
        ViewTreeObserver vto = layout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                removeOnGlobalLayoutListener(layout, this);
            }
        });
    }

    /**
     * Maps a key to a new fragment and pushes it with addFragment. A null key does nothing. Any
     * unknown key, including "default", opens a WebViewFragment with the bundle, whose "url" and
     * "title" the callers fill in. Two keys push nothing: "scanqrcode" starts the scanner activity
     * and "tracker" starts the community tracker request chain. The subtitle is hidden for every
     * non-null key.
     */
    @Override
    public void loadFragment(Bundle bundle, String iconName) {

        if (iconName == null) {
            return;
        }

        BaseFragment fragment = null;

        switch (iconName) {
            case "destination":
                fragment = SelectDestinationFragment.newInstance(bundle);
                break;
            case "drivertracking":
                fragment = DriverTrackerFragment.newInstance(bundle);
                break;
            case "publicdrivertracking":
                fragment = PublicDriverTrackerFragment.newInstance(bundle);
                break;
            case "payments":
                fragment = Payments.newInstance(bundle);
                break;
            case "paytm":
                fragment = PayWithPaytm.newInstance(bundle);
                break;
            case "payviapayments":
                fragment = PayViaPayments.newInstance(bundle);
                break;
            case "payviapaymentsatbook":
                fragment = PaymentFromBooking.newInstance(bundle);
                break;
            case "buspasses":
                fragment = BusPasses.newInstance(bundle);
                break;
            case "buspassesdetails":
                fragment = BusPassDetail.newInstance(bundle);
                break;
            case "pasttrips":
                fragment = PastTripsParent.newInstance(bundle);
                break;
            case "pasttripdetail":
                fragment = PastTripDetail.newInstance(bundle);
                break;
            case "invitefriends":
                fragment = InviteFriendsScreen.newInstance(bundle);
                break;
            case "heartbeatrecipients":
                fragment = HeartbeatRecipientsScreen.newInstance(bundle);
                break;
            case "updatequonrequest":
                fragment = UpdateRecipientsQuonWeb.newInstance(bundle);
                break;
            case "updaterecipient":
                fragment = UpdateRecipientScreen.newInstance(bundle);
                break;
            case "heartlines":
                fragment = PrivateHeartlinesScreen.newInstance(bundle);
                break;
            case "qbeats":
                fragment = HeartBeatScreen.newInstance();
                break;
            case "edit_qbeat":
                fragment = EditRenreLioLabel.newInstance(bundle);
                break;
            case "heartline_map":
                fragment = HeartlineMapFragment.newInstance(bundle);
                break;
            case "homescreen":
                fragment = HomeScreenFragment.newInstance(bundle);
                break;
            case "widgets":
                fragment = RenreLioWidgetsFragment.newInstance(bundle);
                break;
            case "favorites":
                fragment = FrequentItemsFragment.newInstance(bundle);
                break;
            case "settings":
                fragment = SettingsFragment.newInstance(null);
                break;
            case "community":
                fragment = JoinedCommunitiesScreen_New.newInstance(null);
                break;
            case "communityservices":
                fragment = CommunityServiceListFragment.newInstance(bundle);
                break;
            case "communityqcards":
                fragment = WebViewFragment2.newInstance(bundle);
                break;
            case "requestjoincomm":
                fragment = CommunityParentFragment.newInstance(bundle);
                break;
            case "updatephonefragment":
                fragment = UpdatePhoneNumberFragment.newInstance(null);
                break;
            case "selectcountry":
                fragment = SelectCountryScreen.newInstance(null);
                break;
            case "UpdatePhoneSmsOTPSFragment":
                fragment = UpdatePhoneSmsOTPSFragment.newInstance(bundle);
                break;
            case "resetpassword":
                fragment = ResetPasswordFragment.newInstance(bundle);
                break;
            case "AutoRideRequest":
                fragment = AutoRideRequestFragment.newInstance(bundle);
                break;
            case "autorideinfo":
                fragment = AutorideInfoFragment.newInstance(bundle);
                break;
            case "purchasedcards":
                fragment = PurchasedQCardFragment.newInstance(bundle);
                break;
            case "joinedcommunity":
                fragment = CustomCommunityHomeScreen.newInstance(bundle);
                break;
            case "nemtregistration":
                fragment = NEMTRegistrastionFragment.newInstance(bundle);
                break;
            case "communitymaptraker":
                fragment = BusTrackerMapFragment.newInstance(bundle);
                break;
            // Starts the tracker chain. It keeps the community, resets the route list and counter,
            // and requests the community's services with its id and "COMMUNITY". The 11PL reply
            // leads through processPayload_11PL, openCommunityRoutes and getAllRoutes to the 601R
            // replies. The bundle must hold a CommunityItem under "community". Without network
            // nothing is requested or shown.
            case "tracker":
                if (bundle != null) {
                    mCommunityItem = (CommunityItem) bundle.getSerializable("community");
                    mCommId = mCommunityItem.getId();
                    routeToggleList = new ArrayList<>();
                    routeProcessedCount = 0;

                    if (networkChangeReceiver.isNetworkAvailable(mActivity)) {
                        String streamData = mCommId + AppUtils.char14 + "COMMUNITY";
                        new GetCommunityServices_11PL(mActivity).requestData(streamData, true);
                    }
                }
                break;
            case "communityroutelist":
                fragment = RoutesToggleFragment.newInstance();
                break;
            case "scanqrcode":
                scanQRCode();
                break;
            case "ridefeedback":
                fragment = FeedbackFragment.newInstance(bundle);
                break;
            case "setlocation":
                fragment = SetLocationFragment.newInstance(null);
                break;
            case "settimedate":
                fragment = SetTimeDateFragment.newInstance(null);
                break;
            case "selectmobility":
                fragment = SelectMobilityFragment.newInstance(null);
                break;
            case "futuretrips":
                fragment = FutureTripsParent.newInstance(bundle);
                break;
            case "futuretripdetail":
                fragment = FutureTripDetailNew.newInstance(bundle);
                break;
            case "futuremultimodaltripdetail":
                fragment = FutureMultiModalTripDetail.newInstance(bundle);
                break;
            case "searchresult":
                fragment = SearchResultFragment.newInstance(bundle);
                break;
            case "multimodalsearchitem":
                fragment = MultiModalSearchItemFragment.newInstance(bundle);
                break;
            case "booktripconfirmation":
                fragment = BookTripConfirmationFragment.newInstance(bundle);
                break;
            case "privatemultimodalsearchitem":
                fragment = PrivateMultiModalSearchItemFragment.newInstance(bundle);
                break;
            case "mobilityprofile":
                fragment = MobilityProfileFragment.newInstance(bundle);
                break;
            case "transactions":
                fragment = PaymentsParent.newInstance(bundle);
                break;
            case "lyftride":
                fragment = LyftRideSelectFragment.newInstance(bundle);
                break;
            case "qrcode":
                fragment = QRCodeFragment.newInstance(bundle);
                break;
            case "fundingsource":
                fragment = SelectFundingSourceFragment.newInstance(bundle);
                break;
            case "bustrackerscreen":
                fragment = MapActivity.newInstance(bundle);
                break;
            case "trippurpose":
                fragment = SelectTripPurposeFragment.newInstance(bundle);
                break;

            default:
                fragment = WebViewFragment.newInstance(bundle);
                break;
        }

        if (fragment != null) {
            addFragment(fragment, iconName);
        }

        setSubTitleVisibility(false);
    }

    /**
     * Posts INVITEFRIENDS_QUON so that the invite screen opens on the handler's thread.
     */
    public void loadInviteFriendsQuon() {

        Message message = new Message();
        message.what = INVITEFRIENDS_QUON;

        messageHandler.sendMessage(message);
    }

    /**
     * Rebuilds the NEMT screen as a web fragment with three tabs, for booking, managing trips and
     * authorizations. Index 0 opens the booking page. Any other index opens the manage page,
     * listing recurring trips when fromManageTrips is true and single trips otherwise. The tab bar
     * is cleared first so that old tabs do not pile up.
     */
    public void loadNEMTApp(int index, boolean fromManageTrips) {

        mSlidingTablayout.clearItemList();
        Bundle bundle = new Bundle();

        ArrayList<SlideItem> tabs = new ArrayList<>();

        SlideItem tabitem;
        tabitem = new SlideItem("Book\n Trip", false, ServerUrl.nemtBaseUrl + "mNemtBookRide.html");
        tabs.add(tabitem);

        tabitem = new SlideItem("Manage\n Trips", false, ServerUrl.nemtBaseUrl + "mNemtManageRide.html?type=trips");
        tabs.add(tabitem);

        tabitem = new SlideItem("Authorizations", false, ServerUrl.nemtBaseUrl + "mNemtPt1s.html");
        tabs.add(tabitem);

        bundle.putSerializable("tablist", tabs);
        bundle.putInt("index", index);

        if (index == 0) {
            bundle.putString("url", ServerUrl.nemtBaseUrl + "mNemtBookRide.html");
        } else {
            if (fromManageTrips) {
                bundle.putString("url", ServerUrl.nemtBaseUrl + "mNemtManageRide.html?type="+ "recurring");
            } else {
                bundle.putString("url", ServerUrl.nemtBaseUrl + "mNemtManageRide.html?type="+ "trips");
            }
        }

        bundle.putString("title", "RenreLio");
        loadFragment(bundle, "default");
    }

    /**
     * Takes "tripid" and "amount" from the first two char14 fields and posts them, so the payment
     * fragment opens on the handler's thread. Data with fewer than two fields throws here.
     */
    public void loadPayment(String data) {

        Message message = new Message();
        message.what = LOADPAYMENTFRAGMENT;
        String[] payloadElem = data.split(AppUtils.char14);

        Bundle bundle = new Bundle();
        bundle.putString("tripid", payloadElem[0]);
        bundle.putString("amount", payloadElem[1]);
        message.obj = bundle;

        messageHandler.sendMessage(message);
    }

    /**
     * Clears the cache, then posts the load when the URL is about:blank or the device is online. A
     * null URL or no connection goes through the not-found path of handlePageLoad, which loads the
     * bundled failure page.
     */
    public void loadWebViewWithUrl(final String url) {
        mContentWebView.clearCache(true);
        if (url != null && (url.equalsIgnoreCase("about:blank") || AppUtils.isConnectedToInternet(this))) {
            mContentWebView.post(new Runnable() {
                @Override
                public void run() {
                    mContentWebView.loadUrl(url);
                }
            });
        } else {
            handlePageLoad(false, getString(R.string.webpage_not_found));
        }

    }

    /**
     * Does nothing once the activity is finishing. It calls dismissProgressDialog, which sets
     * attempt_count to zero, and then continues on the UI thread. After a timeout, it retries the
     * silent login while attempt_count is below R.integer.max_attempt and the stored user type is
     * 4. A refused login shows the wrong-credentials alert.
     */
    public void loginFailed(final boolean timeOut) {
        if (isFinishing()) {
            return;
        }

        dismissProgressDialog();
        RenreLioLogger.log(this, "LoginFailed", "TimeOout " + timeOut);

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (timeOut) {
                    if (attempt_count < getResources().getInteger(R.integer.max_attempt) &&
                            mPreferencesManager.getIntValue(AppUtils.USERTYPE, 1) == 4) {
                        attempt_count++;
                        doSilentLogin();
                    } else {
                        attempt_count = 0;
                    }
                } else {
                    AppUtils.showAlertDialog(HomeScreen.this, getString(R.string.incorrect_username_password));
                }
            }
        });
    }

    /**
     * Passes every result to all attached fragments first, catching errors per fragment. Request
     * code 1 is the location-settings resolution. Agreeing reopens the community list with
     * location when that flow asked, and, when dealGPS asked, starts updates and loads the home
     * map. Refusing reopens the community list without location. Other result codes return before
     * onLocationServiceFromHome is reset, so the flag stays set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        if (fragments != null)
            for (Fragment fragment : fragments) {
                try {
                    fragment.onActivityResult(requestCode, resultCode, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        switch (requestCode) {
            case 1://LocationService
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        RenreLioLogger.log(this, "RESULT_OK",
                                "User agreed to make required location settings changes.");
                        if (mIsCallFromSelectMobility) {
                            getCommunityListByState(true);
                        }
                        if (onLocationServiceFromHome) {

                            //Start tracking location
                            mNewGPS.startLocationUpdates();

                            //Load map in home screen
                            if (HomeScreenFragment.mHomeScreenFragment != null) {
                                HomeScreenFragment.mHomeScreenFragment.initOsmMapView();
                            }
                        }
                        break;
                    case Activity.RESULT_CANCELED:
                        RenreLioLogger
                                .log(this, "RESULT_CANCELED", "User chose not to make required location settings changes.");

                        if (mIsCallFromSelectMobility) {
                            getCommunityListByState(false);
                        }
                        break;
                    default:
                        return;
                }
                onLocationServiceFromHome = false;
                break;
        }
    }

    //region Activity Cycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters here. Views are bound against mView before it joins rlContainer, and
        // the static instance is set before anything reads sHomeScreen. The base URLs are built
        // from preferences before any page loads below, and networkChangeReceiver is created
        // before getBrainTreeToken uses it. Places uses the stored maps key, or
        // AppUtils.MAPS_KEY_TEMP when none is stored. For user type 1, the stack is cleared and
        // the home fragment is loaded.
        super.onCreate(savedInstanceState);
        mView = getLayoutInflater().inflate(R.layout.activity_homescreen, null);
        ButterKnife.bind(this, mView);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        mContainerLinearLayout = (RelativeLayout) findViewById(R.id.rlContainer);
        mContainerLinearLayout.addView(mView);
        mActivity = this;
        sHomeScreen = this;
        AppUtils.isLogoutTriggered = false;
        onLocationServiceFromHome = false;

        // From here on, uncaught exceptions on any thread go to MyExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this, HomeScreen.class));

        ServerUrl.baseUrl = getResources().getBoolean(R.bool.isEnvironmentMobile) ? "" : "";
        ServerUrl.baseUrl =
                ServerUrl.baseUrl + mPreferencesManager.getStringValue(AppUtils.url_website, "")
                        + mPreferencesManager.getStringValue(AppUtils.website_version, "");
        ServerUrl.nemtBaseUrl = ServerUrl.nemtBaseUrl +
                mPreferencesManager.getStringValue(AppUtils.nemt_version, "");

        AppUtils.MAPS_KEY = mPreferencesManager.getStringValue(AppUtils.MAPS_API_KEY, "");
        if (AppUtils.MAPS_KEY != null && AppUtils.MAPS_KEY.length() > 0) {
            Places.initialize(getApplicationContext(), AppUtils.MAPS_KEY);
        } else {
            Places.initialize(getApplicationContext(), AppUtils.MAPS_KEY_TEMP);
        }

        placesClient = Places.createClient(getApplicationContext());

        token = AutocompleteSessionToken.newInstance();


        initIds();
        setupWebView();

        Bundle mBundle = getIntent().getExtras();

        mTracker = ((RenreLio) getApplication()).getDefaultTracker();

        if (getResources().getBoolean(R.bool.isSendAnalytics)) {
            mTracker.setScreenName("HomeScreen");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }

        AutoRideActivity.sAutoCounter = 0;
        if (mUserType == 1) {
            clearFragmentStack(0);

            Bundle bundle = null;

            if (mBundle != null && mBundle.getString("pt") != null) {
                bundle = new Bundle();
                bundle.putString("pt", mBundle.getString("pt"));
            }
            loadFragment(bundle, "homescreen");
            // bundle is non-null only when the launch intent carried "pt", so the first check
            // guards the equalsIgnoreCase call. A "QC" push goes to handlePushData; otherwise an
            // optional "screen" extra is opened.
            if (bundle != null && bundle.getString("pt").equalsIgnoreCase("QC")) {
                handlePushData(mBundle);
            } else if (mBundle != null && mBundle.getString("screen") != null) {
                loadFragment(null, mBundle.getString("screen"));
            }
        }

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeReceiver = new NetworkChangeReceiver();
        registerReceiver(networkChangeReceiver, filter);

        getBrainTreeToken();
    }

    @Override
    protected void onDestroy() {
        // Tears the app down. It unregisters the network receiver and stops the refresh spinner
        // and the login timer. In storage, it marks monitoring off and queued messages as OUT, and
        // removes stored pictures. It then cancels notifications, stops GPS and the monitoring
        // service, and closes the data source. Unless a logout started the destroy, it ends the
        // whole process.
        super.onDestroy();
        if (networkChangeReceiver != null) {
            unregisterReceiver(networkChangeReceiver);
        }

        // Stop the Swipe Refresh
        mSwipeRefreshLayout.setRefreshing(false);
        setIsAppVisible(false);
        cancelTimer();

        mDataSource.setAllmonitoringFalse();
        mDataSource.setAllSendingMsgStatus_toOUT();
        mDataSource.removePicturesFromQRydes();
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.cancel(-12);
        notificationManager.cancelAll();
        mGlobalVar.setMonitoringStopped(true);

        try {
            GPS.getInstance(mActivity).stopLocationUpdates();
        } catch (Exception e) {
            e.printStackTrace();
        }

        stopMonitoringService();

        List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(0);
        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ApplicationInfo packageInfo : packages) {
            // FLAG_SYSTEM has the bit value 1, so this test skips system apps. Of the remaining
            // apps, only this app's own package is passed to killBackgroundProcesses.
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) continue;
            if (packageInfo.packageName.equals("com.renrelio.hybrid"))
                mActivityManager.killBackgroundProcesses(packageInfo.packageName);
        }
        mDataSource.close();
        finish();

        if (!AppUtils.isLogoutTriggered) {
            int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);
            System.exit(0);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Handles an intent delivered to the existing activity. A push bundle with "hsv" set to
        // "Y" goes to handlePushData; otherwise a "screen" extra opens that fragment key.
        super.onNewIntent(intent);

        Bundle bundle = intent.getExtras();

        if (bundle != null && bundle.getString("hsv") != null && bundle.getString("hsv").equalsIgnoreCase("Y")) {
            handlePushData(bundle);
        } else if (bundle != null && bundle.getString("screen") != null) {
            loadFragment(null, bundle.getString("screen"));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    //endregion

    @Override
    public void onRequestFailed(String requestType, String payLoad) {

    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // A granted contacts result starts the invitee sync when no sync is recorded and
        // carpooling is on. It then continues into the default branch, which also receives the
        // camera code. Case order plays no part in matching, so location and combined results are
        // handled only here and are never passed to fragments. A location grant runs dealGPS.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_CONTACT: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (!mPreferencesManager.getBooleanValue(AppUtils.CONTACT_SYNCED, false)
                            && mActivity.getResources().getBoolean(R.bool.isCarpoolAvailable)) {
                        SyncContacts_Invitee task = new SyncContacts_Invitee(this);
                        AppUtils.executeAsyncTask(task);
                        AppUtils.isContactSynced = true;
                    }
                }
                // falls through so the fragments also receive the result
            }
            default: {
                List<Fragment> fragments = getSupportFragmentManager().getFragments();

                if (fragments != null)
                    for (Fragment fragment : fragments) {
                        try {
                            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                break;
            }
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dealGPS();
                }
                break;
            }
            case REQUEST_MULTIPLE_FEATURES_PERMISSIONS: {
                // Each permission is matched by index against grantResults. Only coarse location
                // and read contacts trigger work: contacts start a sync through the two-argument
                // SyncContacts_Invitee constructor with false. Other permissions are only logged.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("Permissions", "Permission Granted: " + permissions[i]);
                        if (permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            dealGPS();
                        } else if (permissions[i].equals(Manifest.permission.READ_CONTACTS)) {
                            if (!mPreferencesManager.getBooleanValue(AppUtils.CONTACT_SYNCED, false)
                                    && mActivity.getResources().getBoolean(R.bool.isCarpoolAvailable)) {
                                SyncContacts_Invitee task = new SyncContacts_Invitee(this, false);
                                AppUtils.executeAsyncTask(task);
                                AppUtils.isContactSynced = true;
                            }
                        }
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Log.d("Permissions", "Permission Denied: " + permissions[i]);
                    }
                }
                break;
            }
        }
    }

    /**
     * Routes replies by request code, compared case-insensitively. 106MC, 11PL and 601R go to
     * their parsers, and 601SD goes to processData_601SD unless it reports no data. 8BTC and 20AC
     * pass only the part after the first "~". 48SF stores its stops part for setStopsData and
     * opens the booking page, or shows an alert when no routes exist. Unknown codes go to every
     * attached BaseFragment.
     */
    @Override
    public void onRequestSuccessful(String requestType, String payLoad) {

        if (requestType.equalsIgnoreCase("106MC")) {
            processCommunityPayload(payLoad);
        } else if (requestType.equalsIgnoreCase("48SF")) {
            String[] comm_payload = payLoad.split("~");

            if (comm_payload.length > 1 && !comm_payload[1].equalsIgnoreCase("NO_DATA_FOUND")) {
                sHomeScreen.stopsPayload = comm_payload[1];
                Bundle bundle = new Bundle();
                bundle.putString("url", ServerUrl.baseUrl + "mBookRideIndia.html");
                sHomeScreen.loadFragment(bundle, "default");
            } else {
                AppUtils.showAlertDialog(mActivity, "No routes available for this Agency");
            }
        } else if (requestType.equalsIgnoreCase("11PL")) {
            processPayload_11PL(payLoad);
        } else if (requestType.equalsIgnoreCase("601R")) {
            processPayload_601R(payLoad);
        } else if (requestType.equalsIgnoreCase("601SD") && !payLoad.equalsIgnoreCase(getString(R.string.no_data_found))) {
            processData_601SD(payLoad);
        } else if (requestType.equalsIgnoreCase("8BTC")) {
            String[] comm_payload = payLoad.split("~");
            processPayload_8BTC(comm_payload.length > 1 ? comm_payload[1] : null);
        } else if (requestType.equalsIgnoreCase("20AC")) {
            System.out.println("20AC :: on HOME SCREEN :: " + payLoad);
            String[] comm_payload = payLoad.split("~");
            processStateCommunityList_20AC(comm_payload.length > 1 ? comm_payload[1] : "");
        } else {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();

            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    try {
                        if (fragment instanceof BaseFragment) {
                            ((BaseFragment) fragment).onRequestSuccessful(requestType, payLoad);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Each resume clears push notifications, marks the app visible and registers this activity
        // as the web lookup callback again, so replies come back here even if another object
        // registered in between. Errors from deleting the cache and freeing memory are only
        // logged. The invitee contact sync runs at most once per process, when contacts are
        // readable and carpooling is on, guarded by AppUtils.isContactSynced.
        super.onResume();

        destroyPushNotifications();
        setIsAppVisible(true);
        mWebApiLookup.setWebApiCallback(this);

        setIndexOfSelectedActivity();

        try {
            AppUtils.deleteCache(this);
            AppUtils.freeMemory();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            if (mActivity.getResources().getBoolean(R.bool.isCarpoolAvailable) && !AppUtils.isContactSynced) {
                SyncContacts_Invitee task = new SyncContacts_Invitee(this, false);
                AppUtils.executeAsyncTask(task);
                AppUtils.isContactSynced = true;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // One entry is always put, so the saved state is never an empty Bundle.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    //endregion

    @Override
    public void onTabClick(View tab, int position) {

    }

    /**
     * Chooses the next step from the community's stored services. Several services open the
     * service list. Exactly one service sets the tracker URL and requests its routes, passing the
     * service's supplier name as the supplier id, both lowercased. With no services, "GuCo" and
     * "dtucomm" open the map directly with R.string.dtu_tracker_url and their own lowercased id as
     * AppUtils.mTempCommunityId, and any other community gets an alert.
     */
    public void openCommunityRoutes() {

        ArrayList<CommunityService> mServices = mCommunityItem.getCommunityServiceArrayList();
        String serviceId;
        Bundle mBundle;
        if (mServices != null && mServices.size() > 0) {
            if (mServices.size() > 1) {
                AppUtils.mTempCommunityId = AppUtils.rc_null;
                mBundle = new Bundle();
                mBundle.putSerializable("community", mCommunityItem);
                mBundle.putSerializable("isShowFavorite", false);
                mActivity.loadFragment(mBundle, "communityservices");
            } else {
                String supplierId = mServices.get(0).getSupplierName();
                serviceId = mServices.get(0).getId();

                AppUtils.mTempCommunityId = AppUtils.rc_null;
                AppUtils.mCommunityTrackerUrl = mCommunityItem.getTrackingUrl();
                getAllRoutes(supplierId.toLowerCase(), serviceId.toLowerCase());
            }
        } else if (mCommId.equalsIgnoreCase("GuCo") || mCommId.toLowerCase().equalsIgnoreCase("dtucomm")) {
            AppUtils.mTempCommunityId = mCommId.toLowerCase();
            AppUtils.mCommunityTrackerUrl = getString(R.string.dtu_tracker_url);
            mBundle = new Bundle();
            mBundle.putSerializable("community", mCommunityItem);
            mActivity.loadFragment(mBundle, "communitymaptraker");
        } else {
            AppUtils.mTempCommunityId = AppUtils.rc_null;
            // we dont have any services yet
            AppUtils.showAlertDialog(this.mActivity, "No Service available for this community.");
        }
    }

    public void openCommunitySettingScreen() {
        checkLoactionForCommunityList();
    }

    /**
     * Needs both the supplier id and the driver id to be set, meaning neither is rc_null. It then
     * stops any ETA polling and posts the pickup and drop-off coordinates, so the tracker fragment
     * opens on the handler's thread. Otherwise it shows an alert that no driver is assigned.
     */
    public void openDriverTracking(String thePuLatLng, String theDuLatlng) {

        if (((!AppUtils.driverTrackingSupplirId.equalsIgnoreCase(AppUtils.rc_null)) && (!AppUtils.driverTrackingDriverId.equalsIgnoreCase(AppUtils.rc_null)))) {

            driveretahandler.removeCallbacks(driveretarunnable);

            Message message = new Message();
            message.what = DRIVER_TRACKING;
            Bundle bundle = new Bundle();
            bundle.putString("thePuLatLng", thePuLatLng);
            bundle.putString("theDuLatLng", theDuLatlng);
            message.obj = bundle;
            messageHandler.sendMessage(message);
        } else {
            AppUtils.showAlertDialog(this, "Driver not assigned to this trip.");
        }
    }

    /**
     * When analytics are on, logs a booking or transaction event. It then posts the page name for
     * SHOW_HYBRIDPAGE, where only "myqrydes" and "transactions" have any effect.
     */
    public void openHybridPage(String url) {

        if (getResources().getBoolean(R.bool.isSendAnalytics)) {
            if (url.equalsIgnoreCase("myqrydes")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("TripBooked-SUCCESS")
                        .build());
            } else if (url.equalsIgnoreCase("transactions")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Transaction-SUCCESS")
                        .build());
            }
        }

        Message message = new Message();
        message.what = SHOW_HYBRIDPAGE;
        Bundle bundle = new Bundle();
        bundle.putString("message", url);
        message.obj = bundle;
        messageHandler.sendMessage(message);
    }

    /**
     * Sends "QuonChat" to the page with the user id and the chat id joined by char15.
     */
    public void openQuonChatPage(String quonChatId) {
        String payload;
        String userId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
        payload = userId + char15 + quonChatId;
        sendRequestToWeb("QuonChat", payload);
    }


    /**
     * Posts the title so that SETPAGETITLE applies it on the handler's thread, unless a home
     * screen is showing.
     */
    public void pageTitleRequest(String message) {
        Message msg = new Message();
        msg.what = SETPAGETITLE;
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        msg.obj = bundle;
        messageHandler.sendMessage(msg);
    }

    /**
     * Parses the 601SD GPS reply with Gson and starts one GetEta task per vehicle, using its
     * latitude and longitude. The first entry without a vehicle ends the method, so later entries
     * are not used.
     */
    public void processData_601SD(String response) {

        Gson gson = new Gson();
        GpsDataResponse dataResponse = gson.fromJson(response, GpsDataResponse.class);
        double destinationLat = 0;
        double destinationLng = 0;

        for (VehicleGpsDataResponse gpsDataResponse : dataResponse.getGpsDataResponses()) {
            if (gpsDataResponse.getVehicle() == null) {
                return;
            }

            destinationLat = gpsDataResponse.getLatitude();
            destinationLng = gpsDataResponse.getLongitude();

            Double[] d = new Double[]{destinationLat, destinationLng};

            AppUtils.executeAsyncTask(new GetEta(), d);
        }
    }

    /**
     * Location rationale shown for the community flow. OK sets mIsCallFromSelectMobility and asks
     * for location settings, so the result in onActivityResult reopens the community list.
     */
    public void provideAccessLocationExplanationForCommunity() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.app_name);
        builder.setMessage(getString(R.string.read_location_permission_explanation_for_community));

        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {

                    mIsCallFromSelectMobility = true;
                    checkLocationSettings();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.show();
    }

    /**
     * Pops back to the base fragment and blanks the web view with about:blank.
     */
    public void redirectToHomeScreen() {
        clearFragmentStack(1);
        loadWebViewWithUrl("about:blank");

    }

    /**
     * Posts a call to the page's GetQRTrips() to reload trips.
     */
    public void refreshTripsData() {
        mContentWebView.post(new Runnable() {
            @Override
            public void run() {
                mContentWebView.loadUrl("javascript:GetQRTrips()");
            }
        });

    }

    /**
     * Posts RELOADPAGE, which reloads currentPageUrl when one has been recorded.
     */
    public void reloadCurrentPage() {
        Message msg = new Message();
        msg.what = RELOADPAGE;
        messageHandler.sendMessage(msg);
    }

    /**
     * Pops the top back stack entry at once; errors are only logged.
     */
    @Override
    public void removeCurrentFragment() {

        try {
            getSupportFragmentManager().popBackStackImmediate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestData(String requestType, String data) {


    }

    /**
     * Parses "agency^stop" and keeps both ids. When online, it sends a 48SF request with the two
     * ids joined by char14, through Connection_Universal on the QTIP web URI. The reply arrives in
     * onRequestSuccessful, which stores stopsPayload, and setStops later sends all three values to
     * the page. Input without "^" throws.
     */
    public void requestStops(String data) {

        String[] comm_payload = data.split("\\^");
        agencyId = comm_payload[0];
        stopId = comm_payload[1];

        Connection_Universal connectionUniversalTask = new Connection_Universal(this, this, true
                , AppUtils.WebURI.wsURI_QTIP);

        String[] payload = {"48SF", agencyId + AppUtils.char14 + stopId};

        if (networkChangeReceiver.isNetworkAvailable(mActivity)) {
            AppUtils.executeAsyncTask(connectionUniversalTask, payload);
        }
    }

    /**
     * Sends one analytics event with the given action when analytics are on.
     */
    public void sendAnalytics(String message) {

        if (getResources().getBoolean(R.bool.isSendAnalytics)) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction(message)
                    .build());
        }
    }

    /**
     * Sends a control id and a date-time to the page's getRequestFromApp.
     */
    public void sendCurrentDateTime(final String controlid, final String dateTime) {
        mContentWebView.post(new Runnable() {
            @Override
            public void run() {
                mContentWebView.loadUrl("javascript:getRequestFromApp(" + jsString(controlid) + "," + jsString(dateTime) + ")");
            }
        });
    }

    /**
     * Sends community data to the 20AC service through SaveCommunityData, on a background thread.
     */
    public void sendHomeCommunityData(String sendingData) {

        SaveCommunityData saveCommunityData = new SaveCommunityData();
        AppUtils.executeAsyncTask(saveCommunityData, sendingData);
    }

    /**
     * Common path for requests from the app to the page. Both arguments are quoted with jsString,
     * and the call to getRequestFromApp is posted to the web view, so any thread may call it.
     */
    @Override
    public void sendRequestToWeb(final String requestType, final String data) {
        mContentWebView.post(new Runnable() {
            @Override
            public void run() {
                mContentWebView.loadUrl("javascript:getRequestFromApp(" + jsString(requestType) + "," + jsString(data) + ")");
            }
        });
    }

    /**
     * Posts the feedback so that the feedback dialog opens on the handler's thread.
     */
    public void sendTripFeedBack(String data) {
        Message message = new Message();
        message.what = TRIP_FEEDBACK;
        Bundle bundle = new Bundle();
        bundle.putString("theFeedBackData", data);
        message.obj = bundle;
        messageHandler.sendMessage(message);
    }

    /**
     * Shares the list with JoinedCommunitiesScreen_New only while the home fragment is showing.
     * The previous list object is cleared first, which also empties it for any other holder of
     * that object. Stored community items are always replaced, and a null or empty list leaves
     * none stored.
     */
    public void setCommunityData(ArrayList<CommunityItem> mFilledArrayList) {

        if (AppUtils.getActiveFragment(this) instanceof HomeScreenFragment) {
            if (JoinedCommunitiesScreen_New.mCommunityArrayList != null
                    && JoinedCommunitiesScreen_New.mCommunityArrayList.size() > 0) {
                JoinedCommunitiesScreen_New.mCommunityArrayList.clear();
            }
            JoinedCommunitiesScreen_New.mCommunityArrayList = mFilledArrayList;
        }

        mDataSource.removeCommunityItem();
        if (mFilledArrayList != null && mFilledArrayList.size() > 0) {
            for (CommunityItem data : mFilledArrayList) {
                mDataSource.addCommunityItem(data);
            }
        }
    }

    /**
     * Sends the country code to the page: the temporary ISO code when the location dialog is
     * enabled, and the user's ISO code otherwise, with "US" as the default.
     */
    public void setCountryISOCode() {

        if (getResources().getBoolean(R.bool.uselocationDialog)) {
            final String isoCode = mPreferencesManager.getStringValue(AppUtils.USERTEMPISOCODE, "US");

            mContentWebView.post(new Runnable() {
                @Override
                public void run() {
                    mContentWebView.loadUrl("javascript:setCountryCode(" + jsString(isoCode) + ")");
                }
            });
        } else {
            final String isoCode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "US");
            mContentWebView.post(new Runnable() {
                @Override
                public void run() {
                    mContentWebView.loadUrl("javascript:setCountryCode(" + jsString(isoCode) + ")");
                }
            });
        }
    }

    /**
     * Takes the control id from the second ":"-separated piece of data and sends it with controlId
     * to SetNativeDate. Data without ":" throws.
     */
    public void setDateControl(final String controlId, String data) {

        final String[] ds = data.split(":");
        RenreLioLogger.log(this, "Control id", ds[1]);
        mContentWebView.post(new Runnable() {
            @Override
            public void run() {

                mContentWebView.loadUrl("javascript:SetNativeDate(" + jsString(controlId) + "," + jsString(ds[1]) + ")");
            }
        });
    }

    /**
     * Sends the NEMT base URL, user id, MMIS value, tenant id, client id, region id and date of
     * birth joined by char14. The URL comes from R.string.home_nemt_local_url when the local test
     * flag is set.
     */
    public void setMMISandTenantId() {

        String mmis = mPreferencesManager.getStringValue(AppUtils.MEDICAID, "");
        String tenantId = mPreferencesManager.getStringValue(AppUtils.TENANTID, "");

        String nemtUrl = getResources().getBoolean(R.bool.nemtLocalTest) ? getString(R.string.home_nemt_local_url) : mPreferencesManager.getStringValue(AppUtils.NEMTURL, "");
        String aT = mPreferencesManager.getStringValue(AppUtils.USERID, "");
        String cid = mPreferencesManager.getStringValue(AppUtils.NEMTCLIENTID, "");
        String rid = mPreferencesManager.getStringValue(AppUtils.NEMTREGIONID, "");
        String dob = mPreferencesManager.getStringValue(AppUtils.DOB, "");

        final String params = nemtUrl + char14 + aT + char14 + mmis + char14 + tenantId + char14 + cid + char14 + rid + char14 + dob;

        mContentWebView.post(new Runnable() {
            @Override
            public void run() {
                mContentWebView.loadUrl("javascript:setBaseUrlUserIdMmisTenant(" + jsString(params) + ")");
            }
        });
    }

    /**
     * Posts LOADSTOPSDATA so that setStopsData runs on the handler's thread.
     */
    public void setStops() {
        Message message = new Message();
        message.what = LOADSTOPSDATA;

        messageHandler.sendMessage(message);
    }

    /**
     * Sends stop, stops payload and agency to the page's mBindSourceDestination. It calls loadUrl
     * directly, which is why setStops posts it through the handler.
     */
    public void setStopsData() {

        mContentWebView.loadUrl("javascript:mBindSourceDestination(" + jsString(stopId) + "," + jsString(stopsPayload) + "," + jsString(agencyId) + ")");
    }

    /**
     * Selects a tab in code, without a tap.
     */
    public void setTabSelected(int position) {
        mSlidingTablayout.setTabSelectedManually(position);
    }


    /**
     * Replaces the tab items and shows the bar, or hides the bar for a null or empty list.
     */
    public void setTabs(ArrayList<SlideItem> mTabs) {

        mSlidingTablayout.clearItemList();
        if (mTabs != null && mTabs.size() > 0) {
            mSlidingTablayout.setItemList(mTabs);
            mSlidingTablayout.setVisibility(View.VISIBLE);
        } else {
            mSlidingTablayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sends hour, minute, the control id from the second ":"-separated piece and the current
     * device date-time to SetSmsTime.
     */
    public void setTimeControl(final String hourOfDay, final String minute, String controlId) {
        RenreLioLogger.log(this, "hourOfDay ", hourOfDay);
        RenreLioLogger.log(this, "minute ", minute);

        final String[] ds = controlId.split(":");
        RenreLioLogger.log(this, "Control id", ds[1]);
        mContentWebView.post(new Runnable() {
            @Override
            public void run() {

                mContentWebView.loadUrl("javascript:SetSmsTime(" + jsString(hourOfDay) + "," + jsString(minute) + "," + jsString(ds[1]) + "," + jsString(getDeviceCurrentDateTime()) + ")");
            }
        });
    }


    /**
     * Posts a call to the page's openMobileMyTrips with the trip type.
     */
    public void setTripTypeonUrl(final String type) {
        mContentWebView.post(new Runnable() {
            @Override
            public void run() {
                mContentWebView.loadUrl("javascript:openMobileMyTrips(" + jsString(type) + ")");
            }
        });
    }

    public void showComingSoonAlert() {
        AppUtils.showAlertDialog(this, getString(R.string.coming_soon));
    }

    /**
     * Hides the web view, its wrapper and the spinner, and shows the fragment container.
     */
    @Override
    public void showFragmentContainer() {
        mContentWebView.setVisibility(View.GONE);
        rlWebView.setVisibility(View.GONE);
        mProgressBar.hide();
        mFragmentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Posts SHOW_HEARTLINES so that the heartlines screen opens on the handler's thread.
     */
    public void showHeartlineScreen() {

        Message message = new Message();
        message.what = SHOW_HEARTLINES;

        messageHandler.sendMessage(message);
    }

    /**
     * Posts SHOW_QBEATS so that the heartbeat screen opens on the handler's thread.
     */
    public void showQBeatsScreen() {

        Message message = new Message();
        message.what = SHOW_QBEATS;

        messageHandler.sendMessage(message);
    }

    public void showQuickAction(String url) {

        if (url.equalsIgnoreCase("mMyQrydesMenu.html")) {

        } else if (url.equalsIgnoreCase("mMyQbeatsMenu.html")) {

        }
    }

    /**
     * Shows a bar that stays until it is dismissed; tapping OK dismisses it. The bar is kept in
     * snackbar so that hideSnackBar can dismiss it from elsewhere.
     */
    public void showReadyForPickupBar(String message) {
        snackbar = Snackbar.make(test123, message,
                Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

        snackbar.show();
    }

    /**
     * Lowercases the name and posts it as a String for loadScreen.
     */
    public void showScreen(String screenUrl) {

        Message message = new Message();
        message.what = SHOW_SCREEN;
        message.obj = screenUrl.toLowerCase();
        messageHandler.sendMessage(message);
    }


    /**
     * Shows a long bar and keeps it in snackbar for hideSnackBar.
     */
    public void showSnackBar(String message) {
        snackbar = Snackbar.make(test123, message,
                Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /**
     * Posts the text so that the toast appears on the handler's thread.
     */
    public void showToast(String data) {
        Message message = new Message();
        message.what = SHOWTOAST;
        Bundle bundle = new Bundle();
        bundle.putString("message", data);
        message.obj = bundle;
        messageHandler.sendMessage(message);
    }

    /**
     * With both ids set, removes any pending run and posts the poller at once, so only one polling
     * chain is active.
     */
    public void startServiceForEta() {

        if (!AppUtils.driverTrackingSupplirId.equalsIgnoreCase(AppUtils.rc_null)) {
            if (!AppUtils.driverTrackingDriverId.equalsIgnoreCase(AppUtils.rc_null)) {
                driveretahandler.removeCallbacks(driveretarunnable);
                driveretahandler.post(driveretarunnable);
            }
        }
    }

    /**
     * Turns off monitoring in storage, removing non-favourites, and does the same to the heartbeat
     * screen's list when that screen exists. The list is walked from the end so that removing an
     * entry does not skip the next one. Monitoring, unpaused entries are removed unless they are
     * favourites; favourites lose their image data and stop monitoring. Errors are swallowed.
     */
    public void stopAllMonitoring() {
        try {
            if (mDataSource == null) {
                return;
            }

            mDataSource.setAllmonitoringFalse_and_removeUNFAVORITE();

            if (HeartBeatScreen.sHeartBeatScreen != null) {
                HeartBeatScreen heartBeatScreen = HeartBeatScreen.sHeartBeatScreen;

                if (heartBeatScreen != null &&
                        heartBeatScreen.rydeObjList != null &&
                        heartBeatScreen.rydeObjList.size() > 0) {
                    for (int i = heartBeatScreen.rydeObjList.size() - 1; i >= 0; i--) {
                        if (heartBeatScreen.rydeObjList.get(i).isMonitoring()
                                && !heartBeatScreen.rydeObjList.get(i).isPaused()) {
                            if (!heartBeatScreen.rydeObjList.get(i).isFavorite()) {
                                heartBeatScreen.rydeObjList.remove(i);
                            } else {
                                heartBeatScreen.rydeObjList.get(i).setImg_data(null);
                                heartBeatScreen.rydeObjList.get(i).setMonitoring(false);
                            }
                        }
                    }
                }
                heartBeatScreen.updateArrival();
            }
        } catch (Exception e) {

        }

    }

    /**
     * Stops the MonitorLocation service only if startLocationService created its intent.
     */
    public void stopMonitoringService() {
        if (mLocationServiceIntent != null) {
            stopService(mLocationServiceIntent);
        }
    }

    /**
     * Posts the recipients under "message" so that the update screen opens on the handler's
     * thread.
     */
    public void updateQuonRecipients(String data) {

        Message msg = new Message();
        msg.what = UPDATEINVITEES_QUON;
        Bundle bundle = new Bundle();
        bundle.putString("message", data);
        msg.obj = bundle;
        messageHandler.sendMessage(msg);
    }

    //region Private class to resolve the current address.
    private class GetCurrentAddress extends AsyncTask<Double, Double, PlaceAddress> {
        PlaceAddress addrObj;
        double latitude;
        double longitude;

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * Values arrive as latitude, longitude, speed and bearing. The AppUtils reverse geocoding
         * call is tried first, and ConvertPointToLocation is used only when that returns null.
         * Both run on the background thread.
         */
        @Override
        protected PlaceAddress doInBackground(Double... values) {

            latitude = values[0];
            longitude = values[1];
            double speed = values[2];
            double actualBearing = values[3];

            addrObj = AppUtils.ReverseGeocodeApi(String.valueOf(latitude), String.valueOf(longitude), null);
            if (addrObj == null) {
                addrObj = AppUtils.ConvertPointToLocation(
                        HomeScreen.this, latitude, longitude);
            }
            return addrObj;
        }

        /**
         * Reports only when the page asked, clearing the flag first. The page receives
         * "currentlocation" with address name, city, state, country, zip and "lat,lng" joined by
         * char14, or "0" when no address with text was found.
         */
        @Override
        protected void onPostExecute(PlaceAddress addrObj) {
            super.onPostExecute(addrObj);

            if (mIsCallFromWeb) {
                mIsCallFromWeb = false;
                String currentLocation = "0";
                if (addrObj != null && addrObj.getAddressLocation().length() > 0) {
                    currentLocation = addrObj.getAddressName() + char14 +
                            addrObj.getCity() + char14 +
                            addrObj.getState() + char14 +
                            addrObj.getCountry() + char14 +
                            addrObj.getZipcode() + char14 +
                            latitude + "," + longitude;
                }
                sendRequestToWeb("currentlocation", currentLocation);
            }
        }
    }
    //endregion

    //region Private class to get holidays list.
    private class GetHolidaysList extends AsyncTask<String, String, String> {
        private ProgressDialog progressd;

        /**
         * POSTs an empty form to the stored base URL plus the holidays command and client type. It
         * returns the body text, or "" on any failure.
         */
        @Override
        protected String doInBackground(String... dataToSend) {
            String holidayResponse = "";
            try {
                String webServiceProvider = mPreferencesManager.getStringValue(AppUtils.CONSUMERRYDELOGBASEURL, "");
                String command = "/NEMT?cmd=getholidayslist&userid=hbss-cc&tenantid=READYRIDES&nemtparam=null^";
                String clientType = mPreferencesManager.getStringValue(AppUtils.ClientType, "");
                String url = webServiceProvider + command + clientType;
                mLogHelper.Msg("rest request", url);

                RenreLioLogger.log(mActivity, "rest request ", url);
                FormBody requestBody = new FormBody.Builder().build();

                Response response = AppUtils.post(url, requestBody);
                if (response != null) {
                    holidayResponse = response.body().string();
                }
                mLogHelper.Msg("rest response", holidayResponse);
                RenreLioLogger.log(mActivity, "rest response ", holidayResponse);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return holidayResponse;
        }

        /**
         * Splits the reply on "|" and saves the first part as the holidays date. Errors are
         * ignored, and the progress dialog from onPreExecute is dismissed in finally in every
         * case.
         */
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            try {
                if (response.length() > 0) {
                    String[] responseElements = response.split("\\|");
                    if (responseElements.length >= 2) {
                        mPreferencesManager.setValue(AppUtils.CONSUMERRYDELOGHOLIDAYSDATE, responseElements[0]);

                        String data = responseElements[2];

                        if (data.length() > 0 && !data.equalsIgnoreCase(AppUtils.rc_null)) {

                        }
                    }
                }
            } catch (Exception e) {
            } finally {
                try {
                    if (progressd != null && progressd.isShowing()) {
                        progressd.dismiss();
                    }
                } catch (Exception ex) {
                }
            }
        }

        /**
         * Shows a progress dialog on the main thread before the request starts; onPostExecute
         * dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressd = ProgressDialog.show(mActivity, "", "");
        }
    }

    //endregion
    //region Service class
    private class SaveCommunityData extends AsyncTask<String, String, String> {


        /**
         * POSTs the payload as the "data" form field to the stored QTIP base URL plus "20AC".
         * Failures return "".
         */
        @Override
        protected String doInBackground(String... param) {
            String strResponse = "";
            String payload = param[0];
            try {
                String webServiceProvider = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "");
                String command = "20AC";
                String url = webServiceProvider + command;

                FormBody postData = new FormBody.Builder().add("data", payload).build();

                mLogHelper.Msg("rest request ", url + " :: " + payload);
                RenreLioLogger.log(mActivity, "rest request ", url + " :: " + payload);

                Response response = AppUtils.post(url, postData);
                if (response != null) {
                    strResponse = response.body().string();
                }

                mLogHelper.Msg("rest response", strResponse);
                RenreLioLogger.log(mActivity, "rest request ", strResponse);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return strResponse;
        }

        /**
         * Only a reply with a second "~" part goes on to processStateCommunityList_20AC; an empty
         * reply splits into one part and is ignored.
         */
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);


            System.out.println("20AC :: on HOME SCREEN :: " + response);
            String[] comm_payload = response.split("~");
            if (comm_payload.length > 1) {
                processStateCommunityList_20AC(comm_payload[1]);
            }
        }
    }
    //endregion

    //region
    private class GetEta extends AsyncTask<Double, String, Double> {

        double destinationLat;
        double destinationLng;
        double etaMinutes;

        double pickUpLat;
        double pickUpLng;

        /**
         * Reads the pickup point from AppUtils.tripPickUpLatLng as "lat,lng" and asks
         * getDistanceInfo3 for the driving time in minutes between pickup and vehicle, off the
         * main thread.
         */
        @Override
        protected Double doInBackground(Double... destinationLatLng) {

            this.destinationLat = destinationLatLng[0];
            this.destinationLng = destinationLatLng[1];

            String latLng = AppUtils.tripPickUpLatLng;

            String[] tempData = latLng.split(",");
            pickUpLat = Double.parseDouble(tempData[0]);
            pickUpLng = Double.parseDouble(tempData[1]);

            etaMinutes = getDistanceInfo3(pickUpLat, pickUpLng, destinationLat, destinationLng);

            return etaMinutes;
        }

        /**
         * The result is rounded to two places. At 5.0 minutes or less, the page's track button is
         * enabled, a two-minute pickup bar is shown and ETA polling stops; larger values leave
         * polling running. For 4.996 minutes, rounding gives 5.0, which still counts as close.
         */
        @Override
        protected void onPostExecute(Double result) {
            super.onPostExecute(result);

            etaMinutes = round(result, 2);

            if (etaMinutes <= 5.0) {

                String temp = AppUtils.tripTrackBtnId;
                mContentWebView.loadUrl("javascript:mEnableTrackButton(" + jsString(temp) + ")");

                showReadyForPickupBar(2);
                driveretahandler.removeCallbacks(driveretarunnable);

            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
    //endregion

    public class StartHeartBeat extends AsyncTask<String, String, String> {
        HeartBeat addrObj;

        /**
         * Marks the heartbeat as monitoring, unpaused and without an ETA before anything runs, so
         * the later updateHeartBeat saves that state.
         */
        StartHeartBeat(HeartBeat addrObj2) {
            this.addrObj = addrObj2;
            addrObj.setMonitoring(true);
            addrObj.setPaused(false);
            addrObj.setETA(null);
        }

        /**
         * Saves the heartbeat, prepares the monitor handlers and restarts location updates, then
         * clears the stopped and paused flags so that monitoring counts as active.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            mDataSource.updateHeartBeat(addrObj);

            instantiateServiceHandler();
            mNewGPS.startLocationUpdates();
            mGlobalVar.setMonitoringStopped(false);
            mGlobalVar.setMonitoringPaused(false);
        }

        /**
         * Resets the global route state and stops GPS, then builds one destination from the
         * heartbeat. Coordinates are parsed from text, and distance, time and id are marked
         * unknown. Grouped heartbeats notify only recipients who accepted or were picked by hand;
         * otherwise every recipient is used. The destination becomes the only entry in the global
         * list, and queued messages and acknowledgements are cleared.
         */
        @Override
        protected String doInBackground(String... destinationLatLng) {
            mGlobalVar.SetLastWayPoint("");
            mGlobalVar.SetLastLocation(null);
            mGlobalVar.SetLastKalmanLocation(null);

            mGlobalVar.setRouteDetails(null);

            if (mNewGPS != null) {
                mNewGPS.stopLocationUpdates();
            }

            RydeAddrObj destination = new RydeAddrObj();
            destination.setLat(Double.parseDouble(addrObj.getLat()));
            destination.setLng(Double.parseDouble(addrObj.getLng()));
            destination.setLatLngStr(addrObj.getLat() + ","
                    + addrObj.getLng());
            destination.setAddress(addrObj.getAddressLocation());
            destination.setIsFavorite(addrObj.isFavorite());

            destination.setDistance(-1.0);
            destination.setDistTime("");
            destination.setId(-1);
            destination.setArrived(false);
            destination.setDeparted(false);
            destination.setTime(-1);

            ArrayList<ContactBean> contacts = new ArrayList<ContactBean>();
            if (addrObj.getGroup_id() != null && addrObj.getGroup_id().length() > 0) {
                ArrayList<ContactBean> recipients = addrObj.getRecipientlist();
                contacts = new ArrayList<ContactBean>();
                for (int i = 0; i < recipients.size(); i++) {
                    if (recipients.get(i).isHasAcceptedRequest() || recipients.get(i).isSelectedManually()) {
                        contacts.add(recipients.get(i));
                    }
                }
            } else {
                contacts = addrObj.getRecipientlist();
            }

            if (contacts != null && contacts.size() > 0) {
                for (int i = 0; i < contacts.size(); i++) {
                    if (contacts.get(i).isEmptyContact()) {
                        continue;
                    }
                    // A number without an ISO form gets a prefix from the user's country: "IN." or
                    // "US.", and "XX." for any other country or none. The plain number follows the
                    // prefix.
                    String temp = contacts.get(i).getIsoPhoneNo();
                    if (temp == null || temp.length() <= 0) {

                        String userCountryCode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");

                        if (userCountryCode != null && userCountryCode.length() > 0) {
                            if (userCountryCode.equalsIgnoreCase("IN")) {
                                userCountryCode = "IN.";
                            } else if (userCountryCode.equalsIgnoreCase("US")) {
                                userCountryCode = "US.";
                            } else {
                                userCountryCode = "XX.";
                            }
                        } else {
                            userCountryCode = "XX.";
                        }

                        temp = userCountryCode + contacts.get(i).getPhoneNo();
                    }

                    destination.addPhones(temp);
                }
            }


            // An empty or missing label falls back to the address name.
            String tempLabel = addrObj.getLabel();
            if (tempLabel == null || tempLabel.compareTo("") == 0) {
                tempLabel = addrObj.getAddressName();
            }

            destination.setLabel(tempLabel);

            destination.setName(addrObj.getAddressName());
            destination.setHeartbeatSMS(true);

            RydeAddrObj startAddrObj = new RydeAddrObj();
            mGlobalVar.SetStartCurrentLocation(startAddrObj);
            mGlobalVar.GetStartCurrentLocation().setDeparted(false);

            mGlobalVar.ClearRydeAddrList();
            mGlobalVar.AddRydeAddrArrListItem(destination);

            // Missing image data, or data that is empty or "...", is replaced by the fixed "...."
            // value before it is stored for sending.
            String img_data = addrObj.getImg_data();
            if (img_data == null || img_data.equalsIgnoreCase("")
                    || img_data.equalsIgnoreCase("...")) {
                img_data = "....";
            } else {
                img_data = addrObj.getImg_data();
            }

            mGlobalVar.setMsgToSend_Image(img_data);
            mGlobalVar.setData_Distance(null);
            mGlobalVar.setData_Fare(null);
            mGlobalVar.setLatest_AckId(null);

            mDataSource.removeAll_AcknowledgeRows();
            AppUtils.isAcknownledgeNow = false;

            mGlobalVar.SetLastWayPoint("");
            mGlobalVar.SetLastLocation(null);
            mGlobalVar.SetLastKalmanLocation(null);

            mDataSource.removeAllSendingMsgs();

            return null;
        }
    }

    //region
    private class AddPhoneNumbers extends AsyncTask<String, String, String> {


        /**
         * Adds 2000 contacts, named "Test 0" to "Test 1999", to the device, with phone numbers
         * counting up by one from a fixed base. Each call writes to the phone's contacts, and all
         * of it runs off the main thread.
         */
        @Override
        protected String doInBackground(String... param) {

            for (int i = 0; i < 2000; i++) {
                ContactBean contactBean = new ContactBean();
                contactBean.setName("Test " + i);
                contactBean.setPhoneNo(String.valueOf(1999900000 + i));
                AppUtils.addContactToPhone(HomeScreen.this, contactBean);
            }


            return null;
        }
    }
    //endregion
}
