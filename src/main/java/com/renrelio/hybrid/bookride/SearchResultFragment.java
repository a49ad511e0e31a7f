/*
 * Shows trip search results over an osmdroid map in three horizontal lists: public transit,
 * private and ride-service trips, and pooled "QuOn" trips. A tapped card is sent on to the next
 * booking screen. Input comes from static AppUtils fields, and loadData turns their delimited
 * strings and embedded JSON into PublicSearchItem cards, sometimes after a 26QP request has filled
 * AppUtils.mOpenQuOnList. Server calls go out through requestData and return to
 * onRequestSuccessful or onRequestFailed, which dispatch on the command code. Adapters pass the
 * chosen card onward through AppUtils.aPublicSearchItem and a "searchItem" bundle entry before
 * asking the activity to load a named fragment.
 */
package com.renrelio.hybrid.bookride;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bookride.objects.LyftRide;
import com.renrelio.hybrid.bookride.objects.MultiModalItem;
import com.renrelio.hybrid.bookride.objects.MultiModalItemList;
import com.renrelio.hybrid.bookride.objects.PublicSearchItem;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.ImageHelper;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;
import com.uber.sdk.android.core.UberSdk;
import com.uber.sdk.android.core.auth.AccessTokenManager;
import com.uber.sdk.android.core.auth.AuthenticationError;
import com.uber.sdk.android.core.auth.LoginCallback;
import com.uber.sdk.android.core.auth.LoginManager;
import com.uber.sdk.core.auth.AccessToken;
import com.uber.sdk.core.auth.Scope;
import com.uber.sdk.core.client.SessionConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.compass.CompassOverlay;
import org.osmdroid.views.overlay.compass.InternalCompassOrientationProvider;
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay;

public class SearchResultFragment extends BaseFragment {
    public static int REQUEST_CODE = 301;

    private BaseActivity mActivity;
    private LogHelper mLogHelper;
    private PreferencesManager mPreferencesManager;
    private WebApiLookup mWebApiLookup;
    /**
     * loadData rebuilds both lists on each call. The private list ends up with ride-service cards
     * first, then server trips in their original order, then the marketplace card when one is
     * added.
     */
    private ArrayList<PublicSearchItem> mPublicSearchItems, mPrivateSearchItems;
    private ArrayList<PublicSearchItem> mQuOnSearchItems;
    /**
     * These fields are final and have literal values, which makes them compile-time constants.
     * That is what allows onRequestSuccessful and onRequestFailed to use them as switch case
     * labels. A reply is routed only when its command string matches the one passed to
     * requestData.
     */
    private final String existingQuOncommand = "26QP", UberAuthCommand = "41UT", existingbuspassdetails = "24PC";
    /**
     * rcNull holds AppUtils.rc_null and is written into requests wherever a text value is missing.
     * intiview fills the three user strings before any request is built from them.
     */
    private String rcNull = AppUtils.rc_null, aUserPhone, aUserId, aAffiliation;
    /**
     * This is the same activity as mActivity, typed as FragmentActivity. It is used for the
     * window, alerts and login results, and it is cast to BaseActivity whenever a fragment is
     * loaded.
     */
    private FragmentActivity mContext;

    private LoginManager loginManager;
    private AccessTokenManager accessTokenStorage;
    private SessionConfiguration configuration;
    /**
     * This code is passed to LoginManager when it is built and checked in onActivityResult. Both
     * must use the same value, or the login result never reaches loginManager.
     */
    private static final int CUSTOM_BUTTON_REQUEST_CODE = 1113;

    /**
     * Zero for both coordinates means there is no GPS fix, and initOsmMapView relies on that to
     * pick a fallback center. zoomLabel is reset to 17 there before it is used.
     */
    private double currentlat = 0, currentlng = 0, zoomLabel = 18;
    private MapView OsmMap;
    /**
     * Index of the choice in the ryde-options dialog, from 0 to 2. It is stored on the fragment,
     * so the next dialog opens with the last tapped choice preselected, even if the earlier dialog
     * was cancelled.
     */
    private int rydeOption = 0;

    @BindView(R.id.btn_next)
    Button btn_next;

    @BindView(R.id.rbPublicTrips)
    RadioButton rbPublicTrips;

    @BindView(R.id.rbPrivateTrips)
    RadioButton rbPrivateTrips;

    @BindView(R.id.rbQuOnTrips)
    RadioButton rbQuOnTrips;

    @BindView(R.id.rgTravelOptions)
    RadioGroup rgTravelOptions;

    @BindView(R.id.rvPublicSearchResult)
    RecyclerView rvPublicSearchResult;

    @BindView(R.id.rvPrivateSearchResult)
    RecyclerView rvPrivateSearchResult;

    @BindView(R.id.rvQuOnSearchResult)
    RecyclerView rvQuOnSearchResult;

    @BindView(R.id.tvNoDataSearchResult)
    TextView tvNoDataSearchResult;

    @BindView(R.id.iv_profilePics)
    ImageView iv_profilePics;

    /**
     * An adapter is created anew each time its list is shown, with its own copy of the items.
     */
    private PublicSearchResultAdapter mPublicSearchResultAdapter;
    private PrivateSearchResultAdapter mPrivateSearchResultAdapter;
    private QuOnSearchResultAdapter mQuOnSearchResultAdapter;


    /**
     * Arguments go through setArguments, the standard fragment path that keeps them with the
     * fragment when the system re-creates it.
     */
    public static SearchResultFragment newInstance(Bundle args) {
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public SearchResultFragment() {
    }

    @OnClick(R.id.floatingActionButtonClose)
    public void onCloseBtnClick() {
        // Relies on the static HomeScreen.sHomeScreen being set, and closes this screen through
        // it.
        HomeScreen.sHomeScreen.removeCurrentFragment();
    }

    @OnClick(R.id.btn_next)
    public void onNextClick() {
        // The next button is disabled on this screen.
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        InputMethodManager inputManager =
                (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);

        // This runs after onCreateView, so getView() already has a view here. Hiding the soft
        // keyboard clears any input method left open from the search form.
        inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request code given to LoginManager is forwarded, so results of other activities
        // started from this fragment are not handled here. loginManager already exists because
        // intiview builds it during onCreateView.
        if (requestCode == CUSTOM_BUTTON_REQUEST_CODE) {
            loginManager.onActivityResult(mContext, requestCode, resultCode, data);
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_searchresult, container, false);

        // The order below matters. ButterKnife must bind the @BindView fields before intiview and
        // setUserAndCommunityImage use them. Preferences must be loaded before either method reads
        // them. The WebApiLookup callback is registered before intiview may send the first
        // request.
        mContext = getActivity();
        mActivity = ((BaseActivity) getActivity());
        ButterKnife.bind(this, view);
        mPreferencesManager = PreferencesManager.getInstance(mContext);
        mLogHelper = LogHelper.getInstance(mContext);
        mWebApiLookup = WebApiLookup.getInstance();
        mWebApiLookup.setWebApiCallback(this);

        setRequireActionBar(false);

        // The map view must be found before initOsmMapView, onPause and onResume use it.
        OsmMap = view.findViewById(R.id.osmMap);

        intiview(view);
        setUserAndCommunityImage();

        initOsmMapView();

        return view;
    }

    /**
     * In community-selection builds, the header shows the stored Base64 community image; otherwise
     * it shows the user's own picture drawn round. An empty value, a community value equal to
     * rc_null, or a string decodeBase64 cannot turn into a bitmap falls through to the matching
     * default drawable.
     */
    private void setUserAndCommunityImage() {
        String userImage = mPreferencesManager.getStringValue(AppUtils.ImageData, "");
        if (getResources().getBoolean(R.bool.isShowCommunitySelection)) {
            String communityImage = mPreferencesManager.getStringValue(AppUtils.COMMUNITYIMAGEKEY, "");
            // The community string is copied to the static AppUtils.COMMUNITYIMAGE even when it is
            // empty, so later screens read the same value this one did.
            AppUtils.COMMUNITYIMAGE = communityImage;
            if (communityImage != null && communityImage.compareTo("") != 0 && !communityImage.equalsIgnoreCase(AppUtils.rc_null)) {
                Bitmap communityBitmap = AppUtils.decodeBase64(communityImage);
                if (communityBitmap != null) {
                    iv_profilePics.setImageBitmap(communityBitmap);
                    // The early return skips the default image. A null bitmap from decodeBase64
                    // falls through to it instead.
                    return;
                }
            }
            iv_profilePics.setImageResource(R.drawable.img_community_default_logo);
        } else {
            if (userImage != null && userImage.compareTo("") != 0) {
                Bitmap userBitmap = AppUtils.decodeBase64(userImage);
                if (userBitmap != null) {
                    iv_profilePics.setImageBitmap(ImageHelper.getRoundedBitmap(userBitmap));
                    return;
                }
            }
            iv_profilePics.setImageResource(R.drawable.emptyprofilepichdpi);
        }
    }

    private void initOsmMapView() {
        // The tile source is named "Mapnik" and has zoom levels 0 to 20 and 256-pixel PNG tiles,
        // fetched from AppUtils.OPENSTREETMAPURL.
        final XYTileSource MAPNIK = new XYTileSource("Mapnik",0, 20, 256, ".png", new String[] { AppUtils.OPENSTREETMAPURL });
        OsmMap.setTileSource(MAPNIK);
        OsmMap.setMultiTouchControls(true);
        final String userIsoCode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");

        // The GPS helper lives on the static home screen. When that screen or its helper is
        // absent, both coordinates stay 0 and the fallback branch below runs.
        if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.mNewGPS != null) {
            currentlat  = HomeScreen.sHomeScreen.mNewGPS.getCurrLat();
            currentlng  = HomeScreen.sHomeScreen.mNewGPS.getCurrLng();
        }
        zoomLabel = 17;

        // There are three cases. If both coordinates are zero, the map gets a fixed center chosen
        // by the stored ISO code: "IN" at zoom 8, every other code at zoom 12. If both are
        // nonzero, the map centers on the fix at zoom 17 and adds a marker. If exactly one is
        // zero, for example lat 0 and lng 5, neither branch runs: no marker is placed and the map
        // keeps its own default center.
        if( currentlat == 0 && currentlng == 0){
            IMapController mapController = OsmMap.getController();

            if(userIsoCode.equalsIgnoreCase("IN")) {
                mapController.setZoom(8);
                GeoPoint startPoint = new GeoPoint(21.152450, 79.080560);
                mapController.setCenter(startPoint);
            }else {
                mapController.setZoom(12);
                GeoPoint startPoint = new GeoPoint(42.643885, -71.3155549);
                mapController.setCenter(startPoint);
            }
        }else if( currentlat != 0 && currentlng != 0 ) {
            IMapController mapController = OsmMap.getController();
            mapController.setZoom(zoomLabel);
            // Center the map
            GeoPoint startPoint = new GeoPoint(currentlat, currentlng);
            mapController.setCenter(startPoint);
            // Set a marker for landing location...
            Marker startMarker = new Marker(OsmMap);
            startMarker.setPosition(startPoint);
            startMarker.setIcon(this.getResources().getDrawable(R.drawable.new_marker));
            OsmMap.getOverlays().add(startMarker);
        }

        // The compass and rotation overlays are added in every case, after the marker when there
        // is one. Multi-touch is switched on again alongside the rotation gesture.
        CompassOverlay compassOverlay = new CompassOverlay(mContext, new InternalCompassOrientationProvider(mContext), OsmMap);
        compassOverlay.enableCompass();
        OsmMap.getOverlays().add(compassOverlay);

        RotationGestureOverlay mRotationGestureOverlay = new RotationGestureOverlay(mContext, OsmMap);
        mRotationGestureOverlay.setEnabled(true);
        OsmMap.setMultiTouchControls(true);
        OsmMap.getOverlays().add(mRotationGestureOverlay);
        OsmMap.invalidate();
    }

    public void intiview(View view) {
        // The next button is dimmed to 30% opacity and disabled, which matches the empty
        // onNextClick handler.
        btn_next.setAlpha(0.3f);
        btn_next.setEnabled(false);
        aUserId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
        aUserPhone = mPreferencesManager.getStringValue(AppUtils.USERPHONE,"");

        // The affiliation is the third dot-separated part of this fixed string, "Clinicapp". Only
        // a value of "Marketplace" would be replaced with "Example". The result is sent along with
        // the Uber token data.
        String[] myAffiliation = "com.Example.Clinicapp".split("\\.");
        aAffiliation = myAffiliation[2];
        if(aAffiliation.equalsIgnoreCase("Marketplace"))
            aAffiliation = "Example";

        // Status bar coloring needs API 21. On older devices the bar keeps whatever the activity
        // already set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = mContext.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(mContext, R.color.darkgrey));
        }

        // Each list scrolls horizontally and needs its own layout manager, because a RecyclerView
        // cannot share a manager already attached to another one.
        LinearLayoutManager mLayoutPublicManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        rvPublicSearchResult.setLayoutManager(mLayoutPublicManager);

        LinearLayoutManager mLayoutPrivateManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        rvPrivateSearchResult.setLayoutManager(mLayoutPrivateManager);

        LinearLayoutManager mLayoutQuOnManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        rvQuOnSearchResult.setLayoutManager(mLayoutQuOnManager);

        // If AppUtils.aGetOpenQuOnList is already true or carpooling is turned off, the cards are
        // built right away. The flag is set by a 26QP reply or by any failed request. Otherwise
        // the 26QP request goes out first, and loadData runs later from process26QP or
        // onRequestFailed.
        if( AppUtils.aGetOpenQuOnList || mActivity.getResources().getBoolean(R.bool.isCarpoolAvailable) == false){
            loadData();
        }else{
            getExistingOpenPools();
        }

        // Checking a radio button only changes which list is shown. The public and private items
        // come from the last loadData call, while loadQuOnSearchResultData rebuilds the pool list
        // every time it is chosen.
        rgTravelOptions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbPublicTrips:
                        loadPublicSearchResultData();
                        break;
                    case R.id.rbPrivateTrips:
                        loadPrivateSearchResultData();
                        break;
                    case R.id.rbQuOnTrips:
                        loadQuOnSearchResultData();
                        break;
                }
            }
        });

        // When carpooling is off the QuOn option is hidden, so the user cannot reach
        // loadQuOnSearchResultData, which reads AppUtils.mOpenQuOnList.
        if( mContext.getResources().getBoolean(R.bool.isCarpoolAvailable)){
            rbQuOnTrips.setVisibility(View.VISIBLE);
        }else{
            rbQuOnTrips.setVisibility(View.GONE);
        }

        //---uber------
        String clientId = AppUtils.Uber_Client_Id_Renrelio;
        String redirecturi = AppUtils.Uber_Redirect_Uri_Renrelio;
        String redirecturiRenrelio = AppUtils.Uber_Redirect_Uri_PennHighLand;

        // The two session configurations differ only in environment: production when developer
        // mode is off, sandbox when it is on. Both use the same client id and redirect URI and ask
        // for the REQUEST and REQUEST_RECEIPT scopes.
        if( getResources().getBoolean(R.bool.isDeveloperMode) == false) {
            configuration = new SessionConfiguration.Builder()
                    .setClientId(clientId)
                    .setRedirectUri(redirecturiRenrelio)
                    .setEnvironment(SessionConfiguration.Environment.PRODUCTION)
                    .setScopes(Arrays.asList(Scope.REQUEST, Scope.REQUEST_RECEIPT))
                    .build();
        }else {
            configuration = new SessionConfiguration.Builder()
                    .setClientId(clientId)
                    .setRedirectUri(redirecturiRenrelio)
                    .setEnvironment(SessionConfiguration.Environment.SANDBOX)
                    .setScopes(Arrays.asList(Scope.REQUEST, Scope.REQUEST_RECEIPT))
                    .build();
        }

        // Initializes the SDK with the configuration just built. The LoginManager below is given
        // the same configuration and the custom request code.
        UberSdk.initialize(configuration);

        // Login results go to SampleLoginCallback. Its success path sends the token to the server
        // with 41UT.
        accessTokenStorage = new AccessTokenManager(mContext);
        loginManager = new LoginManager(accessTokenStorage,
                new SampleLoginCallback(),
                configuration,
                CUSTOM_BUTTON_REQUEST_CODE);

        String ShowPublicTransport = mPreferencesManager.getStringValue(AppUtils.IsShowPublicTransit, "");

    }

    private void process26QP(String result) {
        // Handles the open-pool reply. The flag is set first, so later calls to intiview skip the
        // request. The list is replaced on every reply, never appended to.
        AppUtils.aGetOpenQuOnList = true;
        // The reply is "status~payload". A reply with no "~" has no values[1] and is treated like
        // an empty payload.
        String[] values = result.split("~", -1);

        AppUtils.mOpenQuOnList = new ArrayList<String>();
        // Entries are separated by AppUtils.char15, so a payload holding two separated entries
        // gives a list of two. An empty payload, rc_null, the localized no-data text, or a reply
        // without "~" leaves the list empty.
        if (values.length > 1 && values[1] != null && values[1].length() > 0 && values[1].equalsIgnoreCase(rcNull) == false && values[1].equalsIgnoreCase(getString(R.string.no_data_found)) == false) {
            String[] myall_carpools = values[1].split(AppUtils.char15);
            for (String aProvider : myall_carpools) {
                AppUtils.mOpenQuOnList.add(aProvider);
            }
        }
        // loadData runs in every case, so the screen fills even when no pools came back.
        loadData();
    }

    /**
     * Handles the reply to the token upload. Success is only a second field equal to the localized
     * "ok" string: it stores "Y" under ISAUTHORISEDTOUBER and opens "lyftride" for
     * AppUtils.aPublicSearchItem. Any other reply, including one without "~", shows the
     * could-not-connect alert and stays here.
     */
    private void process41UT(String result) {
        String[] values = result.split("~");
        if (values.length > 1 && values[1] != null && values[1].equalsIgnoreCase(getString(R.string.ok))) {
            mPreferencesManager.setValue(AppUtils.ISAUTHORISEDTOUBER, "Y");
            Bundle aNextStepBundle = new Bundle();
            aNextStepBundle.putSerializable("searchItem", AppUtils.aPublicSearchItem);
            ((BaseActivity)mContext).loadFragment(aNextStepBundle, "lyftride");
        } else {
            AppUtils.showAlertDialog(mContext, getString(R.string.could_not_connect_to_uber_auth));
        }
    }

    /**
     * Handles the bus-pass lookup that a public card tap starts. procedeToMultiModalItems runs
     * exactly once, whatever the reply: after the checks, or from the catch if any step throws. A
     * null or empty result skips the checks and proceeds.
     */
    private void process24PC(String result) {
        String[] values;
        try {
            if( result != null && result.length() >0){
                values = result.split("~");
                if( values.length > 1 && values[1].length() > 0 ){
                    String theCardInfo = values[1];

                    // A payload of exactly "N", in any case, marks pass booking as not allowed.
                    // This check is separate from the one below: "N" is neither "NOK" nor
                    // "NO_DATA_FOUND", so it is also treated as a pass record.
                    if( theCardInfo.length() > 0 && theCardInfo.equalsIgnoreCase("N") ){
                        AppUtils.isBusPassBookingAllowed = "N";
                    }

                    if( theCardInfo.length() > 0 && theCardInfo.equalsIgnoreCase("NOK") == false &&  theCardInfo.equalsIgnoreCase("NO_DATA_FOUND") == false){
                        // A pass record is split on AppUtils.char14 and must have at least 12
                        // fields: index 2 is the card type and index 11 the service image. A
                        // shorter record throws ArrayIndexOutOfBoundsException; the catch logs it,
                        // and isAlreadyPassPurchased stays false.
                        String[] myBusPAssValues = theCardInfo.split(AppUtils.char14);
                        String theCardType = myBusPAssValues[2];
                        // Two known card type texts are replaced with localized labels. Any other
                        // type is shown exactly as received.
                        if( theCardType.equalsIgnoreCase("Full-Day pass") ) {
                            AppUtils.purchasedCardName = getString(R.string.txt_Full_Day_Pass);
                        }else if( theCardType.equalsIgnoreCase("Full-Day Bus Pass") ){
                            AppUtils.purchasedCardName = getString(R.string.txt_full_day_pass);
                        }else {
                            AppUtils.purchasedCardName = myBusPAssValues[2];
                        }

                        AppUtils.purchasedCardServiceImage = myBusPAssValues[11];

                        AppUtils.isAlreadyPassPurchased = true;
                    }
                }
            }
            procedeToMultiModalItems();
        }catch (Exception ee){
            ee.printStackTrace();
            procedeToMultiModalItems();
        }
    }

    /**
     * Clears the single-pass and one-leg flags, then opens the multimodal leg screen for
     * AppUtils.aPublicSearchItem. That field must already be set; the public card tap handler sets
     * it before anything calls here.
     */
    private void procedeToMultiModalItems() {
        AppUtils.selectOnlyOnePass = false;
        AppUtils.isOneLegSelected = false;
        Bundle aNextStepBundle = new Bundle();
        aNextStepBundle.putSerializable("searchItem", AppUtils.aPublicSearchItem);
        ((BaseActivity)mContext).loadFragment(aNextStepBundle, "multimodalsearchitem");
    }

    /**
     * Only onLoginSuccess acts. The cancel, error and authorization-code callbacks just write a
     * log line and leave the screen as it is.
     */
    private class SampleLoginCallback implements LoginCallback {
        @Override
        public void onLoginSuccess(@NonNull AccessToken accessToken) {
            //say what we have to do if Login success
            mLogHelper.Msg("uber access-tocken :: "," ===");
            // The token, its type, lifetime and refresh token go to the server, and the reply
            // returns as 41UT to process41UT.
            sendUberAuthDataToServer(accessToken.getToken(), accessToken.getTokenType(), accessToken.getExpiresIn(), accessToken.getRefreshToken() );
        }

        @Override
        public void onLoginCancel() {
            //if user cancel login
            mLogHelper.Msg("uber login-cancel :: " ," ===");
        }

        @Override
        public void onLoginError(@NonNull AuthenticationError error) {
            mLogHelper.Msg("uber error :: " ," ===");
            //if any error in login
        }

        @Override
        public void onAuthorizationCodeReceived(@NonNull String authorizationCode) {
            //get Authentication code of User
            mLogHelper.Msg("uber authorizationCode :: "," ===");
        }
    }


    /**
     * Builds the 41UT payload in this order, joined by AppUtils.char14: client id, secret, access
     * token, token type, lifetime, refresh token, scope text, user id and affiliation. Changing
     * the order changes what each position carries. The lifetime is sent as its decimal text.
     */
    private void sendUberAuthDataToServer(String accessToken, String tokenType, long expireIn, String refreshToken) {
        String strClientId = AppUtils.Uber_Client_Id_Renrelio;
        String strSecretId = AppUtils.Uber_Secret_Id_Renrelio;
        String strAssessToken = accessToken;
        String strScope = "PROFILE,RIDE_WIDGETS";
        String strtokenType = tokenType;
        String strexpireIn = String.valueOf(expireIn);
        String strrefreshToken = refreshToken;
        String cmdStr = strClientId + AppUtils.char14 + strSecretId + AppUtils.char14 + strAssessToken + AppUtils.char14 +
                strtokenType + AppUtils.char14 + strexpireIn + AppUtils.char14 + strrefreshToken + AppUtils.char14 + strScope + AppUtils.char14 +
                aUserId + AppUtils.char14 + aAffiliation;
        requestData(UberAuthCommand,cmdStr);
    }

    /**
     * Builds the 26QP request for open pools on this trip. AppUtils.aPickupAddress and
     * AppUtils.aDestinationAddress must both be set, or the first getter call throws. Null text
     * fields are sent as rcNull, and null coordinates as "0".
     */
    public void getExistingOpenPools(){
        String cmdStr = "";
        String pickupLocation =  AppUtils.aPickupAddress.getAddressName();
        if(pickupLocation == null){
            pickupLocation = rcNull;
        }
        String pickupCity =  AppUtils.aPickupAddress.getCity();
        if(pickupCity == null){
            pickupCity = rcNull;
        }
        String pickupState =  AppUtils.aPickupAddress.getState();
        if(pickupState == null){
            pickupState = rcNull;
        }
        String pickupCountry =  AppUtils.aPickupAddress.getCountryCode();
        if(pickupCountry == null){
            pickupCountry = rcNull;
        }
        String pickupzip =  AppUtils.aPickupAddress.getZipcode();
        if(pickupzip == null){
            pickupzip = rcNull;
        }
        String pickuplat =  AppUtils.aPickupAddress.getLat();
        if(pickuplat == null){
            pickuplat = "0";
        }
        String pickuplng =  AppUtils.aPickupAddress.getLng();
        if(pickuplng == null){
            pickuplng = "0";
        }
        //---now collect destination information...
        String dropoffName =  AppUtils.aDestinationAddress.getAddressName();
        if(dropoffName == null){
            dropoffName = rcNull;
        }
        String dropoffCity =  AppUtils.aDestinationAddress.getCity();
        if(dropoffCity == null){
            dropoffCity = rcNull;
        }
        String dropoffState =  AppUtils.aDestinationAddress.getState();
        if(dropoffState == null){
            dropoffState = rcNull;
        }
        String dropoffCountry =  AppUtils.aDestinationAddress.getCountryCode();
        if(dropoffCountry == null){
            dropoffCountry = rcNull;
        }
        String dropoffzip =  AppUtils.aDestinationAddress.getZipcode();
        if(dropoffzip == null){
            dropoffzip = rcNull;
        }
        String dropofflat =  AppUtils.aDestinationAddress.getLat();
        if(dropofflat == null){
            dropofflat = "0";
        }
        String dropofflng =  AppUtils.aDestinationAddress.getLng();
        if(dropofflng == null){
            dropofflng = "0";
        }

        // The payload has 18 fields joined by AppUtils.char14: phone and user id, then name, city,
        // zip, state, country, lat and lng for the pickup and again for the drop-off, then the
        // travel date and a trailing rcNull. Zip comes before state in both addresses.
        cmdStr = aUserPhone + AppUtils.char14 + aUserId + AppUtils.char14 + pickupLocation + AppUtils.char14 + pickupCity +
                AppUtils.char14 + pickupzip + AppUtils.char14 + pickupState + AppUtils.char14 + pickupCountry +
                AppUtils.char14 + pickuplat + AppUtils.char14 + pickuplng +
                AppUtils.char14 + dropoffName + AppUtils.char14 + dropoffCity +
                AppUtils.char14 + dropoffzip + AppUtils.char14 + dropoffState + AppUtils.char14 + dropoffCountry +
                AppUtils.char14 + dropofflat + AppUtils.char14 + dropofflng +
                AppUtils.char14 + AppUtils.aTripTravelDate + AppUtils.char14 + rcNull;


        requestData(existingQuOncommand,cmdStr);
    }

    /**
     * Turns AppUtils.mPublicTravelOptions and mPrivateTravelOptions into cards, adds a marketplace
     * card when allowed, reorders the private list, and shows the public list or the no-data text.
     * It is called from intiview, process26QP and onRequestFailed, and each call starts from empty
     * lists.
     */
    public void loadData() {
        mPublicSearchItems = new ArrayList<>();
        mPrivateSearchItems = new ArrayList<>();

        if (AppUtils.mPublicTravelOptions != null && AppUtils.mPublicTravelOptions.size() > 0) {
            mPublicSearchItems = new ArrayList<>();
            PublicSearchItem publicSearchItem = null;
            for (int i = 0; i < AppUtils.mPublicTravelOptions.size(); i++) {
                // Each public option is one AppUtils.char14 record with at least 34 fields.
                // Indexes 2, 5, 6, 8, 10, 23, 24, 27, 29, 32 and 33 are read below, and a shorter
                // record throws here.
                String[] PublicData = AppUtils.mPublicTravelOptions.get(i).split(AppUtils.char14);
                publicSearchItem = new PublicSearchItem();
                publicSearchItem.setTransport(AppUtils.rc_null);
                publicSearchItem.setProvider(PublicData[6]);
                publicSearchItem.setTime(PublicData[2]);
                //---now calculate total fare.... fare per day multiplies number of recurring days...
                double fare = Double.parseDouble(PublicData[10]);
                // Field 10 is the per-day fare. For a recurring trip, each flag m in
                // aRecurringTripSelectedDays that is "Y" adds numberOfDayBetweenTwoDates(start,
                // end, m+1) to the day total. Example: a fare of 2.50 with two flagged days worth
                // 4 and 5 gives 2.50 × 9 = 22.50, stored as "22.50". With no "Y" flag the fare
                // becomes 0, which the adapter shows as the call-for-detail label.
                if( AppUtils.isRecurringTrip ){
                    String[] sunSatS = AppUtils.aRecurringTripSelectedDays.split(AppUtils.char14);
                    int totalRecurringDays = 0;
                    for(int m=0; m<sunSatS.length; m++){
                        String givenDay = sunSatS[m];
                        if( givenDay.equalsIgnoreCase("Y") ){
                            totalRecurringDays = totalRecurringDays + AppUtils.numberOfDayBetweenTwoDates(AppUtils.aRecurringTripStartDate, AppUtils.aRecurringTripEndDate, (m+1));
                        }
                    }
                    fare = fare * totalRecurringDays;
                }
                publicSearchItem.setFare(String.format(Locale.US, "%.2f", fare));
                publicSearchItem.setCanBookTrip(PublicData[23]);
                publicSearchItem.setServiceId(PublicData[5]);
                publicSearchItem.setSupplierId(PublicData[8]);
                // Fields 24, 27 and 29 count as true only when they equal "Y" in any case; every
                // other value, including rc_null, gives false.
                publicSearchItem.setAcceptPayment(PublicData[24].equalsIgnoreCase("Y") ? true : false);
                publicSearchItem.setAutoAcceptTrip(PublicData[27].equalsIgnoreCase("Y") ? true : false);
                publicSearchItem.setCommAutoAcceptTrip(PublicData[29].equalsIgnoreCase("Y") ? true : false);
                publicSearchItem.setRideType(PublicData[32]);
                publicSearchItem.setTheAllData(AppUtils.mPublicTravelOptions.get(i));

                Gson gson = new Gson();
                MultiModalItemList mmilist = null;
                // Field 33 holds the legs as JSON, trimmed before parsing. On a syntax error the
                // multimodal data is never set and mmilist stays null, so the card is dropped
                // below.
                try {
                    mmilist = gson.fromJson(PublicData[33].trim(), MultiModalItemList.class);
                    publicSearchItem.setTheMultiModalData(mmilist);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (mmilist != null && mmilist.getMultiModalItem() != null && mmilist.getMultiModalItem().size() > 0) {
                    publicSearchItem.setStops(mmilist.getMultiModalItem().size() + "");
                } else {
                    publicSearchItem.setStops("0");
                }
                // Only cards with at least one leg are kept. That way every kept card has its
                // multimodal data set, which PublicSearchResultAdapter reads without a null check.
                if (mmilist != null && mmilist.getMultiModalItem() != null && mmilist.getMultiModalItem().size() > 0) {
                    mPublicSearchItems.add(publicSearchItem);
                }
            }
        }

        if (AppUtils.mPrivateTravelOptions != null && AppUtils.mPrivateTravelOptions.size() > 0) {
            mPrivateSearchItems = new ArrayList<>();
            PublicSearchItem privateSearchItem = null;
            for (int i = 0; i < AppUtils.mPrivateTravelOptions.size(); i++) {
                String[] PrivateData = AppUtils.mPrivateTravelOptions.get(i).split(AppUtils.char14);
                privateSearchItem = new PublicSearchItem();
                // A record with no AppUtils.char14 separator is a single JSON estimate from a ride
                // service, not a trip record. These are skipped for recurring trips and when
                // aIsWheelChairToBlockLyft is "Y".
                if( PrivateData.length == 1 ){
                    //----here we check if we have any uber/lyft ride information...
                    if( AppUtils.isRecurringTrip || AppUtils.aIsWheelChairToBlockLyft.equalsIgnoreCase("Y") ){
                        continue;
                    }
                    // The "Service" key picks the parser. "Uber", in any case, goes to
                    // parseUberDataObjects. Any other value, or a missing key, goes to
                    // parseLyftDataObjectsLive.
                    String serviceType = parseServiceTypeData(PrivateData[0]);
                    if( serviceType.equalsIgnoreCase("Uber")) {
                        ArrayList<LyftRide> aUberRideList = parseUberDataObjects( PrivateData[0]);
                        if( aUberRideList != null && aUberRideList.size() > 0){
                            privateSearchItem.setProvider("Uber Ride");
                            // The card shows the first ride in the list. For the Uber parser that
                            // is the ride with the lowest low estimate after its sort.
                            privateSearchItem.setFare(aUberRideList.get(0).getFare());
                            privateSearchItem.setDistance(aUberRideList.get(0).getDistance());
                            privateSearchItem.setPuTime(AppUtils.aTripPuTime);
                            // The parsers have already turned seconds into minutes, so /60 and %60
                            // here give hours and leftover minutes, whatever the variable names
                            // say. Example: "75" gives 1 and 15, shown as "1h:15m"; "40" gives 0
                            // and 40, shown as "40" followed by the minutes label.
                            String myDurationStr = aUberRideList.get(0).getDuration();
                            int myDurationInMinute = Integer.parseInt(myDurationStr)/60;
                            int balaceSec = Integer.parseInt(myDurationStr)%60;
                            privateSearchItem.setTime(myDurationInMinute + "h:" + balaceSec + "m");
                            if( myDurationInMinute <= 0 ){
                                privateSearchItem.setTime(balaceSec + " " + getString(R.string.txt_minutes));
                            }
                            // The drop-off comes from AppUtils.getDoTime with the pickup time,
                            // leftover minutes and hours. The Calendar steps first parse
                            // aTripPuTime as "h:mm AM" or "h:mm PM". If that parse fails, the
                            // empty catch skips setDoTime and the card has no drop-off time.
                            try{
                                String[] curentatime1 = AppUtils.aTripPuTime.split(" ");
                                String curenetTime = curentatime1[0];
                                String[] curentatime2 = curenetTime.split(":");
                                int crrHour = Integer.parseInt(curentatime2[0]);
                                int crrMin = Integer.parseInt(curentatime2[1]);
                                if(curentatime1[1].equalsIgnoreCase("PM")) {
                                    crrHour = crrHour + 12;
                                }
                                Calendar currentTime = Calendar.getInstance();
                                currentTime.set(Calendar.HOUR_OF_DAY, crrHour);
                                currentTime.set(Calendar.MINUTE, crrMin);

                                currentTime.add(Calendar.HOUR, myDurationInMinute);
                                currentTime.add(Calendar.MINUTE, balaceSec);

                                int thHour = currentTime.get(Calendar.HOUR_OF_DAY);
                                if (thHour >= 12) thHour = thHour - 12;
                                int thMin = currentTime.get(Calendar.MINUTE);
                                String chr = (thHour <= 9) ? "0" + thHour : "" + thHour;
                                String cmin = (thMin <= 9) ? "0" + thMin : "" + thMin;
                                privateSearchItem.setDoTime( AppUtils.getDoTime(AppUtils.aTripPuTime, balaceSec, myDurationInMinute) );
                            }catch (Exception ee){}
                            // Marks the card as a ride-service card. The ordering later in
                            // loadData and the private adapter's tap routing both depend on this
                            // flag.
                            privateSearchItem.setLyftRide(true);
                            privateSearchItem.setLyftRides(aUberRideList);
                            privateSearchItem.setCanBookTrip("Y");
                            // For scheduled trips the Uber card is built but never added, so only
                            // immediate trips list it. The continue also skips setting the
                            // estimate fare.
                            if(AppUtils.isScheduleTrips){
                                continue;
                            }
                            // This is the provider's own estimate text, which
                            // PrivateSearchResultAdapter shows instead of the numeric fare on
                            // "Uber Ride" cards.
                            privateSearchItem.setEstimateFare(aUberRideList.get(0).getEstimateFare());

                            mPrivateSearchItems.add(privateSearchItem);
                        }
                    }else {
                        ArrayList<LyftRide> aLyftRideList = parseLyftDataObjectsLive( PrivateData[0]);
                        if( aLyftRideList != null && aLyftRideList.size() > 0){
                            privateSearchItem.setProvider("Lyft Ride");
                            privateSearchItem.setFare(aLyftRideList.get(0).getFare());
                            privateSearchItem.setDistance(aLyftRideList.get(0).getDistance());
                            privateSearchItem.setPuTime(AppUtils.aTripPuTime);
                            String myDurationStr = aLyftRideList.get(0).getDuration();
                            int myDurationInMinute = Integer.parseInt(myDurationStr)/60;
                            int balaceSec = Integer.parseInt(myDurationStr)%60;
                            privateSearchItem.setTime(myDurationInMinute + "h:" + balaceSec + "m");
                            if( myDurationInMinute <= 0 ){
                                privateSearchItem.setTime(balaceSec + " " + getString(R.string.txt_minutes));
                            }
                            try{
                                String[] curentatime1 = AppUtils.aTripPuTime.split(" ");
                                String curenetTime = curentatime1[0];
                                String[] curentatime2 = curenetTime.split(":");
                                int crrHour = Integer.parseInt(curentatime2[0]);
                                int crrMin = Integer.parseInt(curentatime2[1]);
                                if(curentatime1[1].equalsIgnoreCase("PM")) {
                                    crrHour = crrHour + 12;
                                }
                                Calendar currentTime = Calendar.getInstance();
                                currentTime.set(Calendar.HOUR_OF_DAY, crrHour);
                                currentTime.set(Calendar.MINUTE, crrMin);

                                currentTime.add(Calendar.HOUR, myDurationInMinute);
                                currentTime.add(Calendar.MINUTE, balaceSec);

                                int thHour = currentTime.get(Calendar.HOUR_OF_DAY);
                                if (thHour >= 12) thHour = thHour - 12;
                                int thMin = currentTime.get(Calendar.MINUTE);
                                String chr = (thHour <= 9) ? "0" + thHour : "" + thHour;
                                String cmin = (thMin <= 9) ? "0" + thMin : "" + thMin;
                                privateSearchItem.setDoTime( AppUtils.getDoTime(AppUtils.aTripPuTime, balaceSec, myDurationInMinute) );
                            }catch (Exception ee){}
                            privateSearchItem.setLyftRide(true);
                            privateSearchItem.setLyftRides(aLyftRideList);
                            privateSearchItem.setCanBookTrip("Y");
                            mPrivateSearchItems.add(privateSearchItem);
                        }
                    }
                    // Ride-service records never reach the trip-record parsing below.
                    continue;
                }

                // A full private record needs at least 33 fields. Indexes 1 to 6, 8, 22 to 24, 27,
                // 29 and 32 are read. Field 2 is the travel time in the form "Hh:Mm".
                privateSearchItem.setTransport(AppUtils.rc_null);
                privateSearchItem.setProvider(PrivateData[6]);
                privateSearchItem.setTime(PrivateData[2]);

                try{
                    String TravelTime = PrivateData[2];
                    // A time under one hour is rewritten as minutes only. For example, "0h:25m"
                    // splits into "0" and "25m" and is shown as "25" followed by the minutes
                    // label. If a number does not parse, the error is logged and the original text
                    // is kept.
                    if(TravelTime != null && TravelTime.length() > 0 && TravelTime.contains("h:") == true ){
                        String[] travelTimeParts = TravelTime.split("h:");
                        int travelHour = Integer.parseInt(travelTimeParts[0]);
                        int travelMin = Integer.parseInt(travelTimeParts[1].replace("m",""));
                        if(travelHour <= 0){
                            privateSearchItem.setTime(travelMin + " " + getString(R.string.txt_minutes));
                        }
                    }
                }catch(NumberFormatException e){
                    e.printStackTrace();
                }
                // Field 4 is the per-day fare. The recurring-day multiplication works the same way
                // as for public options, and a non-numeric fare throws here.
                double fare = Double.parseDouble(PrivateData[4]);
                //---now calculate total fare.... fare per day multiplies number of recurring days...
                if( AppUtils.isRecurringTrip ){
                    String[] sunSatS = AppUtils.aRecurringTripSelectedDays.split(AppUtils.char14);
                    int totalRecurringDays = 0;
                    for(int m=0; m<sunSatS.length; m++){
                        String givenDay = sunSatS[m];
                        if( givenDay.equalsIgnoreCase("Y") ){
                            totalRecurringDays = totalRecurringDays + AppUtils.numberOfDayBetweenTwoDates(AppUtils.aRecurringTripStartDate, AppUtils.aRecurringTripEndDate, (m+1));
                        }
                    }
                    fare = fare * totalRecurringDays;
                }
                privateSearchItem.setFare(String.format(Locale.US, "%.2f", fare) );
                privateSearchItem.setTheAllData(AppUtils.mPrivateTravelOptions.get(i));
                privateSearchItem.setDistance(PrivateData[1]);
                privateSearchItem.setCanBookTrip(PrivateData[23]);
                privateSearchItem.setDoTime(PrivateData[3]);
                privateSearchItem.setPuTime(PrivateData[22]);

                privateSearchItem.setAcceptPayment(PrivateData[24].equalsIgnoreCase("Y") ? true : false);

                privateSearchItem.setServiceId(PrivateData[5]);
                privateSearchItem.setSupplierId(PrivateData[8]);
                privateSearchItem.setAutoAcceptTrip(PrivateData[27].equalsIgnoreCase("Y") ? true : false);
                privateSearchItem.setCommAutoAcceptTrip(PrivateData[29].equalsIgnoreCase("Y") ? true : false);
                privateSearchItem.setRideType(PrivateData[32]);
                mPrivateSearchItems.add(privateSearchItem);
            }
        }

        // The marketplace card is added when the stored post-to-marketplace value contains the
        // preferred community in lower case. Both values are also copied to static AppUtils fields
        // for later screens.
        AppUtils.bookingcommunity = mPreferencesManager.getStringValue(AppUtils.PREFERREDCOMMUNITY, "");
        AppUtils.mAllowPostToMarketPlace = mPreferencesManager.getStringValue(AppUtils.PostToMarketPlaceKey, "");
        if(AppUtils.mAllowPostToMarketPlace != null && AppUtils.mAllowPostToMarketPlace.contains( AppUtils.bookingcommunity.toLowerCase() ) ){
            if(mPrivateSearchItems == null){
                mPrivateSearchItems = new ArrayList<>();
            }

            // If the pickup or destination coordinates are missing or non-numeric, the
            // parse exception leaves the distance and time at 0. The card is still added,
            // with a "0" time and a "0:00" drop-off.
            float aDistance = 0;
            float travelTime = 0;
            try {
                Location Cordinate1  = new Location("");
                double lat1 = Double.parseDouble(AppUtils.aPickupAddress.getLat());
                double lng1 = Double.parseDouble(AppUtils.aPickupAddress.getLng());
                Cordinate1.setLatitude( lat1 );
                Cordinate1.setLongitude( lng1);

                Location Cordinate2 = new Location("");
                lat1 = Double.parseDouble(AppUtils.aDestinationAddress.getLat());
                lng1 = Double.parseDouble(AppUtils.aDestinationAddress.getLng());
                Cordinate2.setLatitude( lat1 );
                Cordinate2.setLongitude( lng1 );

                // Straight-line distance in meters, divided by 1609 for miles and then by an
                // assumed 40 mph for hours. Example: 16090 m gives 10.0 miles and 0.25 hours.
                aDistance = Cordinate1.distanceTo(Cordinate2);//--in meter
                aDistance = aDistance/1609;
                //----after getting distance.....let's assume at 40mph, what is auto travel time-.....
                if( aDistance > 0 ){
                    travelTime = aDistance / 40;
                }
            } catch (NumberFormatException | NullPointerException e) {
                e.printStackTrace();
            }

            String travelTimeStr = "0";
            String dropOfTimeStr = "0:00";
            if( travelTime > 0 ){
                try {
                    // The hours value is formatted to two decimals and split at ".". The integer
                    // part is used as hours and the two digits after the point, scaled to 60, as minutes.
                    String myDurationStr = String.format(Locale.US, "%.2f", travelTime);
                    // Continuing the example, 0.25 formats as "0.25": 0 hours and 25 × 60 / 100 =
                    // 15 minutes. That gives "00h:15m", and 15 is passed to getDoTime with the
                    // pickup time. Math.round(0.25) is 0, so the estimated travel time is stored
                    // as "0.0".
                    if( myDurationStr != null && myDurationStr.length() > 0 && myDurationStr.contains(".") == true){
                        String[] myDurationParts = myDurationStr.split("\\.");
                        int myDurationInHour = Integer.parseInt(myDurationParts[0]);
                        int myDurationInMinute = Integer.parseInt(myDurationParts[1]) * 60 / 100;
                        if(myDurationInHour > 0){
                            travelTimeStr = myDurationInHour + "h:" + myDurationInMinute + "m";
                        }else{
                            travelTimeStr = "00h:" + myDurationInMinute + "m";
                        }
                        int travelTimeTotalMin = myDurationInHour*60 + myDurationInMinute;
                        dropOfTimeStr = AppUtils.getDoTime(AppUtils.aTripPuTime, travelTimeTotalMin);
                    }
                    travelTime = Math.round(travelTime);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            // The marketplace card has a zero fare, rcNull ids and text, ride type "1", and no
            // payment or auto-accept. Its distance is shown with one decimal, e.g. "10.0", and its
            // pickup time is the trip's own.
            PublicSearchItem privateSearchItem = new PublicSearchItem();
            privateSearchItem.setTransport(rcNull);
            privateSearchItem.setProvider("Post To MarketPlace");
            privateSearchItem.setFare("0");
            privateSearchItem.setTime(travelTimeStr);
            privateSearchItem.setEstimateTravelTime( String.valueOf(travelTime) );
            privateSearchItem.setTheAllData(rcNull);
            privateSearchItem.setDistance(String.format(Locale.US, "%.1f", aDistance));
            privateSearchItem.setCanBookTrip("Y");//...set it as Y...to show....

            privateSearchItem.setDoTime(dropOfTimeStr);
            privateSearchItem.setPuTime(AppUtils.aTripPuTime);

            privateSearchItem.setAcceptPayment(false);

            privateSearchItem.setServiceId(rcNull);
            privateSearchItem.setSupplierId(rcNull);
            privateSearchItem.setAutoAcceptTrip(false);
            privateSearchItem.setCommAutoAcceptTrip(false);
            privateSearchItem.setRideType("1");
            mPrivateSearchItems.add(privateSearchItem);
        }

        //-----sort so that Uber/Lyft rides come first ...
        ArrayList<PublicSearchItem> temp = new ArrayList<PublicSearchItem>();
        // Two passes keep the original order within each group. Ride-service cards come first,
        // then the rest, with the marketplace card last because it was appended last.
        if(mPrivateSearchItems == null){
            mPrivateSearchItems = new ArrayList<>();
        }
        for(PublicSearchItem psi:mPrivateSearchItems){
            if(psi.isLyftRide() == true){
                temp.add(psi);
            }
        }

        for(PublicSearchItem psi:mPrivateSearchItems){
            if(psi.isLyftRide() == false){
                temp.add(psi);
            }
        }

        //---now share list with new arraylist.....
        if( mPrivateSearchItems != null && mPrivateSearchItems.size() > 0 ){
            // The reordered copy replaces the contents of the same list object; no new list is
            // assigned.
            mPrivateSearchItems.clear();
        }
        mPrivateSearchItems.addAll(temp);

        // The public list is shown by default when it has any card. Which radio button is checked
        // is not changed here.
        if (mPublicSearchItems != null && mPublicSearchItems.size() > 0) {
            rvPrivateSearchResult.setVisibility(View.GONE);
            tvNoDataSearchResult.setVisibility(View.GONE);
            rvPublicSearchResult.setVisibility(View.VISIBLE);
            loadPublicSearchResultData();
        }else {
            rvPrivateSearchResult.setVisibility(View.GONE);
            rvPublicSearchResult.setVisibility(View.GONE);
            tvNoDataSearchResult.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call builds a new adapter over a copy of the current list and sets the shared
     * AppUtils.isPublicTripOrPrivate mode to "private". With no cards, the no-data text names
     * private transport. loadPublicSearchResultData follows the same pattern with "public".
     */
    public void loadPrivateSearchResultData() {

        if (mPrivateSearchItems != null && mPrivateSearchItems.size() > 0) {
            rvPublicSearchResult.setVisibility(View.GONE);
            tvNoDataSearchResult.setVisibility(View.GONE);
            rvQuOnSearchResult.setVisibility(View.GONE);
            rvPrivateSearchResult.setVisibility(View.VISIBLE);
            AppUtils.isPublicTripOrPrivate = "private";
            mPrivateSearchResultAdapter = new PrivateSearchResultAdapter(mActivity, mPrivateSearchItems, rvPrivateSearchResult);
            rvPrivateSearchResult.setAdapter(mPrivateSearchResultAdapter);
        }else {
            rvPrivateSearchResult.setVisibility(View.GONE);
            rvPublicSearchResult.setVisibility(View.GONE);
            rvQuOnSearchResult.setVisibility(View.GONE);
            tvNoDataSearchResult.setVisibility(View.VISIBLE);
            tvNoDataSearchResult.setText(R.string.no_private_transport);
        }

    }


    public void loadPublicSearchResultData() {

        if (mPublicSearchItems != null && mPublicSearchItems.size() > 0) {
            rvPrivateSearchResult.setVisibility(View.GONE);
            rvQuOnSearchResult.setVisibility(View.GONE);
            tvNoDataSearchResult.setVisibility(View.GONE);
            rvPublicSearchResult.setVisibility(View.VISIBLE);
            AppUtils.isPublicTripOrPrivate = "public";
            mPublicSearchResultAdapter = new PublicSearchResultAdapter(mActivity, mPublicSearchItems, rvPublicSearchResult);
            rvPublicSearchResult.setAdapter(mPublicSearchResultAdapter);
        }else {
            rvPrivateSearchResult.setVisibility(View.GONE);
            rvPublicSearchResult.setVisibility(View.GONE);
            rvQuOnSearchResult.setVisibility(View.GONE);
            tvNoDataSearchResult.setVisibility(View.VISIBLE);
            tvNoDataSearchResult.setText(R.string.no_public_transport);
        }
    }

    /**
     * Rebuilds the pool list on every call. Item 0 is always the fixed "Create QuOn" card, so the
     * list is never empty and the pool view is always shown. QuOnSearchResultAdapter treats
     * position 0 as that card.
     */
    public void loadQuOnSearchResultData() {
        mQuOnSearchItems = new ArrayList<>();
        PublicSearchItem aQuOnSI = new PublicSearchItem();
        //--One of object for create new QuOn...
        ArrayList<HashMap<String, String>> aCarpoolDetailList1 = new ArrayList<HashMap<String, String>>();;
        aQuOnSI.setProvider("Create QuOn");//---hard coded for the time beibng.....
        aQuOnSI.setPickUpAddress("From Address, City, State, Zip");//---hard coded for the time beibng.....
        aQuOnSI.setDropOffAddress("To Address, City, State, Zip");//---hard coded for the time beibng.....
        aQuOnSI.setTravelDate("08/03/2019");//---hard coded for the time beibng.....
        aQuOnSI.setPuTime("10:10 AM");//---hard coded for the time beibng.....
        aQuOnSI.setTime("00h:10m");//---hard coded for the time beibng.....
        aQuOnSI.setFare("0.00");
        aQuOnSI.setDistance("10.56" + " " + getString(R.string.txt_miles));//---hard coded for the time beibng.....
        aQuOnSI.setTransport("CreateQuOn");//---hard coded for the time beibng.....
        aQuOnSI.setRecipientList("Alice|Bob|Carol|Dave");//---hard coded for the time beibng.....
        aQuOnSI.setQuOnDriver("Erin");
        aQuOnSI.setQuOnAddressData( aCarpoolDetailList1 );
        mQuOnSearchItems.add(aQuOnSI);

        for(int i=0; i<AppUtils.mOpenQuOnList.size(); i++){
            // Each open pool is an AppUtils.char14 record with at least 12 fields: group id, date,
            // pickup time, transport, provider, distance, drop-off time, fare, driver, pickup
            // address, drop-off address and recipients, in that order. The drop-off time also
            // serves as the card's time.
            String[] QuOnData = AppUtils.mOpenQuOnList.get(i).split(AppUtils.char14);
            String bookingsWithAddressTimes;
            String carpoolTripdetail = AppUtils.rc_null;

            ArrayList<HashMap<String, String>> aCarpoolDetailList = new ArrayList<HashMap<String, String>>();
            aQuOnSI = new PublicSearchItem();
            aQuOnSI.setQuOnGroupId(QuOnData[0]);
            aQuOnSI.setTravelDate(QuOnData[1]);
            aQuOnSI.setPuTime(QuOnData[2]);

            aQuOnSI.setTransport(QuOnData[3]);

            aQuOnSI.setProvider(QuOnData[4]);
            aQuOnSI.setDistance(QuOnData[5]);
            aQuOnSI.setDoTime(QuOnData[6]);
            aQuOnSI.setTime(QuOnData[6]);
            aQuOnSI.setFare(QuOnData[7]);
            aQuOnSI.setQuOnDriver(QuOnData[8]);
            aQuOnSI.setPickUpAddress(QuOnData[9]);
            aQuOnSI.setDropOffAddress(QuOnData[10]);
            aQuOnSI.setRecipientList(QuOnData[11]);

            //----first set PICKUP details....
            String[] FirCarpoolAdd = QuOnData[9].split("\\^");
            // The stop list runs pickup, then each recipient, then drop-off. The pickup field
            // splits on "^" into address, phone and name, and the pickup stop takes its time from
            // field 2.
            String tripTimeInMilliSec = QuOnData[2];
            HashMap<String, String> carpoolDetailHm1 = new HashMap<String, String>();
            carpoolDetailHm1.put("address", FirCarpoolAdd[0]);
            carpoolDetailHm1.put("time", tripTimeInMilliSec);
            carpoolDetailHm1.put("userPhone", FirCarpoolAdd[1]);
            carpoolDetailHm1.put("name", FirCarpoolAdd[2]);
            carpoolDetailHm1.put("userId", "");
            aCarpoolDetailList.add(carpoolDetailHm1);
            //---now go for all recipient....
            bookingsWithAddressTimes = QuOnData[11];
            // Field 11 holds recipients separated by "|", each written as
            // "address^phone^name^time". An empty or rc_null value adds no stops, and a recipient
            // with fewer than four parts throws here.
            if( bookingsWithAddressTimes.length() > 0 && bookingsWithAddressTimes.equalsIgnoreCase(AppUtils.rc_null) != true){
                String[] bookingAddressTimes = bookingsWithAddressTimes.split("\\|");
                for (String thebookingAddressTimes : bookingAddressTimes) {
                    String[] carpoolAdd = thebookingAddressTimes.split("\\^");
                    carpoolDetailHm1 = new HashMap<String, String>();
                    carpoolDetailHm1.put("address", carpoolAdd[0]);
                    carpoolDetailHm1.put("userPhone", carpoolAdd[1]);
                    carpoolDetailHm1.put("name", carpoolAdd[2]);
                    tripTimeInMilliSec = carpoolAdd[3];
                    carpoolDetailHm1.put("time", tripTimeInMilliSec);
                    carpoolDetailHm1.put("userId", "");
                    aCarpoolDetailList.add(carpoolDetailHm1);
                }
            }

            //----finally the drop-off details....
            tripTimeInMilliSec = QuOnData[6];
            // The drop-off stop takes its address from field 10 and its time from field 6. Its
            // name, phone and user id are empty.
            HashMap<String, String> carpoolDetailHm = new HashMap<String, String>();
            carpoolDetailHm.put("address", QuOnData[10]);
            carpoolDetailHm.put("time", tripTimeInMilliSec);
            carpoolDetailHm.put("name", "");
            carpoolDetailHm.put("userId", "");
            carpoolDetailHm.put("userPhone", "");
            aCarpoolDetailList.add(carpoolDetailHm);

            aQuOnSI.setQuOnAddressData(aCarpoolDetailList);
            mQuOnSearchItems.add(aQuOnSI);
        }

        // Because the create card is always present, this branch always runs. The mode
        // "createquon" set here becomes "joinpool" when an existing pool card is tapped.
        if (mQuOnSearchItems != null && mQuOnSearchItems.size() > 0) {
            rvPrivateSearchResult.setVisibility(View.GONE);
            rvPublicSearchResult.setVisibility(View.GONE);
            tvNoDataSearchResult.setVisibility(View.GONE);
            rvQuOnSearchResult.setVisibility(View.VISIBLE);
            AppUtils.isPublicTripOrPrivate = "createquon";
            mQuOnSearchResultAdapter = new QuOnSearchResultAdapter(mActivity, mQuOnSearchItems);
            rvQuOnSearchResult.setAdapter(mQuOnSearchResultAdapter);
        }

    }


    //----Helping methods....
    @Override
    public void onPause() {
        super.onPause();

        // osmdroid's MapView expects the host's onPause and onResume to be forwarded, so both
        // lifecycle methods pass them on.
        OsmMap.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        OsmMap.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestFailed(String requestCode, String errorMessage) {

        // A failed bus-pass lookup still opens the leg screen, without pass details. Every other
        // failure shows a connection alert and marks the open-pool fetch as done. For 26QP, the
        // pool list is also emptied and loadData runs, so results still appear.
        switch (requestCode){
            case existingbuspassdetails:
            {
                procedeToMultiModalItems();
            } break;
            default: {
                AppUtils.showAlertDialog(mContext, getString(R.string.could_not_connect_to_server));
                AppUtils.aGetOpenQuOnList = true;
                if (existingQuOncommand.equals(requestCode)) {
                    AppUtils.mOpenQuOnList = new ArrayList<String>();
                    loadData();
                }
            }break;
        }
    }


    @Override
    public void requestData(String command, String param) {
        // Each request uses a new Connection_Universal run as an async task, with this fragment as
        // its listener. Replies come back through onRequestSuccessful or onRequestFailed with the
        // same command string.
        Connection_Universal con = new Connection_Universal(mContext, this, true, AppUtils.WebURI.wsURI_QTIP);
        AppUtils.executeAsyncTask(con, new String[]{command, param});
    }

    @Override
    public void onRequestSuccessful(String command, String result) {
        // Replies with any other command code are ignored.
        switch(command){
            case existingQuOncommand: process26QP(result); break;
            case UberAuthCommand: process41UT(result); break;
            case existingbuspassdetails:
            {
                process24PC(result);
            } break;
        }
    }

    /**
     * All three adapters share this shape: the constructor copies the given list, updateList
     * replaces the copy's contents, and every row reports item id 0.
     */
    class PublicSearchResultAdapter extends RecyclerView.Adapter<PublicSearchResultAdapter.ViewHolder> {
        private BaseActivity mActivity;
        private LayoutInflater mInflater;
        private ArrayList<PublicSearchItem> mPublicSearchlist;

        /**
         * The items are copied, so later changes to mPublicSearchItems do not reach an existing
         * adapter; loadPublicSearchResultData builds a new one instead.
         */
        public PublicSearchResultAdapter(BaseActivity activity, ArrayList<PublicSearchItem> items, RecyclerView recyclerView) {
            mActivity = activity;
            mPublicSearchlist = new ArrayList<PublicSearchItem>();
            mPublicSearchlist.addAll(items);
            mInflater = activity.getLayoutInflater();
        }

        public void updateList(ArrayList<PublicSearchItem> items) {
            if (mPublicSearchlist != null && mPublicSearchlist.size() > 0) {
                mPublicSearchlist.clear();
            }
            mPublicSearchlist.addAll(items);
        }

        @Override
        public int getItemCount() {
            return mPublicSearchlist.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.tvTrasitMode)
            TextView tvTrasitMode;

            @BindView(R.id.tvTime)
            TextView tvTime;

            @BindView(R.id.tvFare)
            TextView tvFare;

            @BindView(R.id.tvMiles)
            TextView tvMiles;

            @BindView(R.id.tvStops)
            TextView tvStops;

            @BindView(R.id.tvStopsArrow)
            TextView tvStopsArrow;

            @BindView(R.id.ivTransitMode)
            ImageView ivTransitMode;

            @BindView(R.id.rlData)
            RelativeLayout rlData;

            PublicSearchItem item;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            public void setData(PublicSearchItem data) {
                item = data;
                tvTrasitMode.setText(item.getProvider());
                tvTime.setText(item.getTime());

                // getFare must be numeric text, or parseDouble throws. A rounded fare of 0 or less
                // shows AppUtils.mCallForDetailLabel; otherwise 22.5, for example, shows as
                // "$22.50".
                double fare = AppUtils.round(Double.parseDouble(item.getFare()), 2);
                String rate = String.format(Locale.US, "%.2f", fare);
                if (fare <= 0.0) {
                    rate = AppUtils.mCallForDetailLabel;
                } else {
                    rate = '$' + rate;
                }
                tvFare.setText(rate);

                // getTheMultiModalData() is not null-checked here. loadData only keeps cards whose
                // multimodal data was set.
                if (item.getTheMultiModalData().getMultiModalItem() != null && item.getTheMultiModalData().getMultiModalItem().size() > 0) {
                    tvStops.setText(item.getTheMultiModalData().getMultiModalItem().size() + " " + getString(R.string.txt_stops));
                    tvStops.setVisibility(View.VISIBLE);
                    tvStopsArrow.setVisibility(View.VISIBLE);
                } else {
                    tvStops.setVisibility(View.INVISIBLE);
                    tvStopsArrow.setVisibility(View.INVISIBLE);
                }

                // A tap resets the pass flags, stores the card as AppUtils.aPublicSearchItem, and
                // looks for a "bus" leg. With the network up, it asks for existing pass details,
                // using the leg id plus "S" as the trip id, and returns; process24PC or
                // onRequestFailed then opens the leg screen. With no bus leg, it opens the leg
                // screen directly.
                rlData.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.isAlreadyPassPurchased = false;
                        AppUtils.purchasedCardServiceImage = "";
                        AppUtils.aPublicSearchItem = item;
                        if (AppUtils.aPublicSearchItem.getTheMultiModalData() != null && AppUtils.aPublicSearchItem.getTheMultiModalData().getMultiModalItem().size() > 0) {
                            //---when at least one bus--- first check for an already valid bus pass before loading...
                            for (int i = 0; i < AppUtils.aPublicSearchItem.getTheMultiModalData().getMultiModalItem().size(); i++) {
                                MultiModalItem mm1 = AppUtils.aPublicSearchItem.getTheMultiModalData().getMultiModalItem().get(i);
                                if (mm1.getTransport().equalsIgnoreCase("bus")) {
                                    // When the home screen is missing or the network is down, the
                                    // loop moves on and checks the next bus leg the same way. If
                                    // no check passes, the direct call after the loop runs.
                                    if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mContext)) {
                                        getExistingBusPassDetailsByDate(mm1.getId() + "S" , AppUtils.aTripTravelDate, mm1.getId());
                                        return;
                                    }
                                }
                            }
                            procedeToMultiModalItems();
                        } else {
                            procedeToMultiModalItems();
                        }
                    }
                });

                // The checks run in order and the first match wins, so a provider "Car and Bus"
                // gets the taxi icon. Only the listed spellings match, since contains is
                // case-sensitive; anything else gets the bus icon.
                if (item.getProvider().contains("car") || item.getProvider().contains("Car") || item.getProvider().contains("Taxi") || item.getProvider().contains("taxi")) {
                    ivTransitMode.setImageResource(R.drawable.multimodal_taxi);
                } else if (item.getProvider().contains("bus") || item.getProvider().contains("Bus")) {
                    ivTransitMode.setImageResource(R.drawable.multimodal_bus);
                } else if (item.getProvider().contains("plane") || item.getProvider().contains("Plane")) {
                    ivTransitMode.setImageResource(R.drawable.img_multimodal_plane);
                } else if (item.getProvider().contains("train") || item.getProvider().contains("Train")) {
                    ivTransitMode.setImageResource(R.drawable.multimodal_train);
                } else if (item.getProvider().contains("walk") || item.getProvider().contains("Walk") || item.getProvider().contains("Walk+")) {
                    ivTransitMode.setImageResource(R.drawable.multimodal_walk);
                } else if (item.getProvider().contains("Subway") || item.getProvider().contains("metro") || item.getProvider().contains("Metro")) {
                    ivTransitMode.setImageResource(R.drawable.multimodal_train);
                } else {
                    // Circulator and any other mode use the bus icon
                    ivTransitMode.setImageResource(R.drawable.multimodal_bus);
                }

                // The card time is replaced by the sum of the leg times in minutes when that sum
                // is positive. Legs of 25 and 40 give 65, formatted by
                // convertMinutesToHoursAndMinutes plus the minutes label; a total of 45 shows as
                // "45" plus the label. A leg time that does not parse leaves the server's time
                // text in place.
                List<MultiModalItem> mmItems = item.getTheMultiModalData().getMultiModalItem();

                if (mmItems != null && mmItems.size() > 0) {
                    int totalTime = 0;
                    try {
                        for (int j = 0; j < mmItems.size(); j++) {
                            String trtime = mmItems.get(j).getTraveltime();
                            int min = Integer.parseInt(AppUtils.getTravelTimeInMinute(trtime));
                            totalTime = totalTime + min;
                        }
                        if (totalTime > 0) {
                            try {
                                if (totalTime >= 60) {
                                    String time = AppUtils.convertMinutesToHoursAndMinutes(String.valueOf(totalTime));
                                    time = time + " " + getString(R.string.txt_minutes);
                                    tvTime.setText(time);
                                } else {
                                    tvTime.setText(totalTime + " " + getString(R.string.txt_minutes));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.setData(mPublicSearchlist.get(position));
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // The row is inflated without being attached, because RecyclerView attaches it when it
            // lays out the holder.
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.public_search_item, viewGroup, false);
            return new ViewHolder(v);
        }
    }

    /**
     * Shows private, ride-service and marketplace cards, and routes a tap by card kind rather than
     * by a single destination.
     */
    class PrivateSearchResultAdapter extends RecyclerView.Adapter<PrivateSearchResultAdapter.ViewHolder> {
        private BaseActivity mActivity;
        private LayoutInflater mInflater;
        private ArrayList<PublicSearchItem> mPrivateSearchlist;

        public PrivateSearchResultAdapter(BaseActivity activity, ArrayList<PublicSearchItem> items, RecyclerView recyclerView) {
            mActivity = activity;
            mPrivateSearchlist = new ArrayList<PublicSearchItem>();
            mPrivateSearchlist.addAll(items);
            mInflater = activity.getLayoutInflater();
        }

        public void updateList(ArrayList<PublicSearchItem> items) {
            if (mPrivateSearchlist != null && mPrivateSearchlist.size() > 0) {
                mPrivateSearchlist.clear();
            }
            mPrivateSearchlist.addAll(items);
        }

        @Override
        public int getItemCount() {
            return mPrivateSearchlist.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.tvTrasitMode)
            TextView tvTrasitMode;

            @BindView(R.id.tvTime)
            TextView tvTime;

            @BindView(R.id.tvFare)
            TextView tvFare;

            @BindView(R.id.tvDistance)
            TextView tvDistance;

            @BindView(R.id.ivTransitMode)
            ImageView ivTransitMode;

            @BindView(R.id.rlData)
            RelativeLayout rlData;

            PublicSearchItem item;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            public void setData(PublicSearchItem data) {
                item = data;

                // Marketplace cards show a two-line title and blank time, fare and distance. This
                // branch also skips the fare parse, which would need numeric text.
                if (item.getProvider().equalsIgnoreCase("Post To MarketPlace")) {
                    tvTrasitMode.setText("Post To \nMarketPlace");
                    tvTime.setText("");
                    tvFare.setText("");
                    tvDistance.setText("");
                } else {
                    tvTrasitMode.setText(item.getProvider());
                    tvTime.setText(item.getTime());

                    double fare = AppUtils.round(Double.parseDouble(item.getFare()), 2);
                    String rate = String.format(Locale.US, "%.2f", fare);
                    if (fare <= 0.0) {
                        rate = AppUtils.mCallForDetailLabel;
                    } else {
                        rate = '$' + rate;
                    }

                    // Uber cards show the provider's estimate text instead of the formatted fare.
                    // Every non-marketplace card labels its distance in miles.
                    if(item.getProvider().equalsIgnoreCase("Uber Ride")){
                        tvFare.setText(item.getEstimateFare());
                    }else{
                        tvFare.setText(rate);
                    }

                    String vals = item.getDistance() + " " + getString(R.string.txt_miles);
                    tvDistance.setText(vals);
                }

                // Routing on tap works as follows. Ride-service cards open "lyftride" whatever the
                // stored Uber authorization is. The marketplace card sets the mode to
                // "PostToMarketPlace" and opens "booktripconfirmation". A trip whose canBookTrip
                // is not "Y" opens "privatemultimodalsearchitem", and every other trip opens
                // "booktripconfirmation". Every tap also stores the card in
                // AppUtils.aPublicSearchItem.
                rlData.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.aPublicSearchItem = item;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("searchItem", item);

                        String gotoFrgmentName = "booktripconfirmation";
                        if(item.isLyftRide() == true){
                            gotoFrgmentName = "lyftride";
                            if(item.getProvider().equalsIgnoreCase("Uber Ride") == true){
                                if( mPreferencesManager.getStringValue(AppUtils.ISAUTHORISEDTOUBER, "").equalsIgnoreCase("N") == true ){
                                    // The authorization state does not change the navigation here.
                                }
                            }
                            ((BaseActivity)mContext).loadFragment(bundle , gotoFrgmentName);
                        }else{
                            if(item.getProvider().equalsIgnoreCase("Post To MarketPlace")){
                                AppUtils.isPublicTripOrPrivate = "PostToMarketPlace";
                                ((BaseActivity)mContext).loadFragment(bundle , gotoFrgmentName);
                            }else if( item.getCanBookTrip().equalsIgnoreCase("Y") == false){
                                gotoFrgmentName = "privatemultimodalsearchitem";
                                ((BaseActivity)mContext).loadFragment(bundle , gotoFrgmentName);
                            }else {
                                ((BaseActivity)mContext).loadFragment(bundle , gotoFrgmentName);
                            }
                        }
                    }
                });

                if (item.getProvider().contains("car") || item.getProvider().contains("Car") || item.getProvider().contains("Taxi") || item.getProvider().contains("taxi")) {
                    ivTransitMode.setImageResource(R.drawable.multimodal_taxi);
                } else if (item.getProvider().contains("bus") || item.getProvider().contains("Bus")) {
                    ivTransitMode.setImageResource(R.drawable.multimodal_bus);
                } else if (item.getProvider().contains("plane") || item.getProvider().contains("Plane")) {
                    ivTransitMode.setImageResource(R.drawable.img_multimodal_plane);
                } else if (item.getProvider().contains("train") || item.getProvider().contains("Train")) {
                    ivTransitMode.setImageResource(R.drawable.multimodal_train);
                } else if (item.getProvider().contains("walk") || item.getProvider().contains("Walk") || item.getProvider().contains("Walk+")) {
                    ivTransitMode.setImageResource(R.drawable.multimodal_walk);
                } else if (item.getProvider().contains("Subway") || item.getProvider().contains("metro") || item.getProvider().contains("Metro")) {
                    ivTransitMode.setImageResource(R.drawable.multimodal_train);
                } else {
                    // Circulator and any other mode use the bus icon
                    ivTransitMode.setImageResource(R.drawable.multimodal_bus);
                }
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.setData(mPrivateSearchlist.get(position));
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.private_search_item, viewGroup, false);
            return new ViewHolder(v);
        }
    }

    /**
     * Row 0 shows the create-pool panel and every other row shows an existing pool. Both panels
     * live in the same row layout and are switched by visibility.
     */
    class QuOnSearchResultAdapter extends RecyclerView.Adapter<QuOnSearchResultAdapter.ViewHolder> {
        private BaseActivity mActivity;
        private LayoutInflater mInflater;
        private ArrayList<PublicSearchItem> mQuOnSearchlist;

        public QuOnSearchResultAdapter(BaseActivity activity, ArrayList<PublicSearchItem> items) {
            mActivity = activity;
            mQuOnSearchlist = new ArrayList<PublicSearchItem>();
            mQuOnSearchlist.addAll(items);
            mInflater = activity.getLayoutInflater();
        }

        public void updateList(ArrayList<PublicSearchItem> items) {
            if (mQuOnSearchlist != null && mQuOnSearchlist.size() > 0) {
                mQuOnSearchlist.clear();
            }
            mQuOnSearchlist.addAll(items);
        }

        @Override
        public int getItemCount() {
            return mQuOnSearchlist.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.tvTrasitMode)
            TextView tvTrasitMode;

            @BindView(R.id.tvTime)
            TextView tvTime;

            @BindView(R.id.tvFare)
            TextView tvFare;

            @BindView(R.id.tvDistance)
            TextView tvDistance;

            @BindView(R.id.ivTransitMode)
            ImageView ivTransitMode;

            @BindView(R.id.ivTransitModeQuOn)
            ImageView ivTransitModeQuOn;

            @BindView(R.id.rlData)
            RelativeLayout rlData;

            @BindView(R.id.rlDataQuOn)
            RelativeLayout rlDataQuOn;

            PublicSearchItem item;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            /**
             * Uses the same fare rule as the other adapters. For pool cards the fare is field 7 of
             * the pool record and must be numeric text.
             */
            public void setData(PublicSearchItem data) {
                item = data;
                tvTrasitMode.setText(item.getProvider());
                tvTime.setText(item.getTime());

                double fare = AppUtils.round(Double.parseDouble(item.getFare()), 2);
                String rate = String.format(Locale.US, "%.2f", fare);
                if (fare <= 0.0) {
                    rate = AppUtils.mCallForDetailLabel;
                } else {
                    rate = '$' + rate;
                }
                tvFare.setText(rate);

                String usercountry = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");
                String vals = item.getDistance() + " " + getString(R.string.txt_miles);
                // Distance is labeled "km" only when the stored ISO code is "IN". Any other code,
                // or none, uses the miles text.
                if(usercountry != null && usercountry.length() > 0 && usercountry.equalsIgnoreCase("IN")){
                    vals = item.getDistance() + " " + "km";
                }
                tvDistance.setText(vals);

                // Tapping an existing pool sets the mode to "joinpool" and opens the booking
                // confirmation with this card.
                rlData.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.aPublicSearchItem = item;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("searchItem", item);
                        AppUtils.isPublicTripOrPrivate = "joinpool";
                        ((BaseActivity)mContext).loadFragment(bundle , "booktripconfirmation");
                    }
                });

                if (item.getProvider().contains("car") || item.getProvider().contains("Car") || item.getProvider().contains("Taxi") || item.getProvider().contains("taxi")) {
                    ivTransitMode.setImageResource(R.drawable.multimodal_taxi);
                } else if (item.getProvider().contains("bus") || item.getProvider().contains("Bus")) {
                    ivTransitMode.setImageResource(R.drawable.multimodal_bus);
                } else if (item.getProvider().contains("plane") || item.getProvider().contains("Plane")) {
                    ivTransitMode.setImageResource(R.drawable.img_multimodal_plane);
                } else if (item.getProvider().contains("train") || item.getProvider().contains("Train")) {
                    ivTransitMode.setImageResource(R.drawable.multimodal_train);
                } else if (item.getProvider().contains("walk") || item.getProvider().contains("Walk") || item.getProvider().contains("Walk+")) {
                    ivTransitMode.setImageResource(R.drawable.multimodal_walk);
                } else if (item.getProvider().contains("Subway") || item.getProvider().contains("metro") || item.getProvider().contains("Metro")) {
                    ivTransitMode.setImageResource(R.drawable.multimodal_train);
                } else {
                    // Circulator and any other mode use the bus icon
                    ivTransitMode.setImageResource(R.drawable.multimodal_bus);
                }
            }

            /**
             * Used only for row 0. A tap sets the mode to "createquon" and opens the ryde-options
             * dialog for the create card.
             */
            private void setDataCreateQuOn(PublicSearchItem data) {
                item = data;
                rlDataQuOn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.isPublicTripOrPrivate = "createquon";
                        new QuonRydeOptionsDialog(mContext, item).getDialog();
                    }
                });

                // For a provider without "Create QuOn", the bus icon goes into the regular panel's
                // image view instead.
                if (item.getProvider().contains("Create QuOn")) {
                    ivTransitModeQuOn.setImageResource(R.drawable.multimodal_bus);
                }else {
                    ivTransitMode.setImageResource(R.drawable.multimodal_bus);
                }

            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            // Row 0 is always the create card from loadQuOnSearchResultData. Both branches set
            // both panels' visibility because holders are recycled: a holder first used for row 0
            // may later show a pool, and the other way round.
            if (position == 0) {
                holder.setDataCreateQuOn(mQuOnSearchlist.get(position));
                holder.rlData.setVisibility(View.GONE);
                holder.rlDataQuOn.setVisibility(View.VISIBLE);
            }else {
                holder.setData(mQuOnSearchlist.get(position));
                holder.rlDataQuOn.setVisibility(View.GONE);
                holder.rlData.setVisibility(View.VISIBLE);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Uses private_search_item, which must contain both panels and both image views, since
            // ButterKnife requires every bound view to be present.
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.private_search_item, viewGroup, false);
            return new ViewHolder(v);
        }
    }

    //----special methods.....
    private void getExistingBusPassDetailsByDate(String aTripId, String aTripDate, String leg1BookingId){

        // Builds the 24PC request from user id, booking community, trip id, date, leg id and
        // language, joined by AppUtils.char14. The language falls back to "EN" when no preference
        // is stored.
        String theBookingCommunity = AppUtils.bookingcommunity;

        String theCurrentLgn = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "");
        if(theCurrentLgn.length() <= 0){
            theCurrentLgn = "EN";
        }

        String theCommand = aUserId + AppUtils.char14 +
                theBookingCommunity + AppUtils.char14 + aTripId + AppUtils.char14  +
                aTripDate + AppUtils.char14 +  leg1BookingId + AppUtils.char14 + theCurrentLgn;
        // The not-allowed flag is cleared before each lookup, so only a fresh "N" reply in
        // process24PC sets it again.
        AppUtils.isBusPassBookingAllowed = "";
        requestData(existingbuspassdetails, theCommand);
    }

    /**
     * Builds and shows the three-choice dialog for one card, storing the chosen index in the
     * fragment's rydeOption.
     */
    public class QuonRydeOptionsDialog {
        Context context;
        PublicSearchItem searchItem;

        protected QuonRydeOptionsDialog(@NonNull Context context, PublicSearchItem searchItem) {
            this.context = context;
            this.searchItem = searchItem;
        }

        public void getDialog() {
            String[] options = {
                    "Carpool: One of us will drive",
                    "Vanpool: All of us need Ryde",
                    "Meet-up: Everyone is coming on their own"
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Ryde Options");

            // The last choice is preselected. Each tap stores its index at once, so the choice is
            // kept even if the user then presses Cancel. Ok passes the card to
            // createQuOnConfirmation.
            builder.setSingleChoiceItems(options, rydeOption != -1 ? rydeOption : 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    rydeOption = i;
                }
            }).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    createQuOnConfirmation(searchItem);
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {

                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Maps the choice to AppUtils.mQuOnType. Choice 0 sets "N" and goes on to the booking
     * confirmation in create mode. Choice 1 sets "V" and choice 2 sets "D"; both show the
     * coming-soon alert and stay on this screen.
     */
    private void createQuOnConfirmation(PublicSearchItem aPublicSearchItem) {
        if(rydeOption == 0){
            AppUtils.mQuOnType = "N";
            AppUtils.aPublicSearchItem = aPublicSearchItem;

            Bundle bundle = new Bundle();
            bundle.putSerializable("searchItem", aPublicSearchItem);
            AppUtils.isPublicTripOrPrivate = "createquon";
            ((BaseActivity)mContext).loadFragment(bundle , "booktripconfirmation");
        }else if(rydeOption == 1){
            AppUtils.mQuOnType = "V";
            AppUtils.showAlertDialog(mContext , mContext.getString(R.string.coming_soon));
        }else {
            AppUtils.mQuOnType = "D";
            AppUtils.showAlertDialog(mContext , mContext.getString(R.string.coming_soon));
        }
    }

    /**
     * Reads "Service" and "Data.cost_estimates". Each cost in cents becomes dollars, and if the
     * LYFT_OVERHEAD_PER preference holds a formula, its "X" is replaced with that amount and the
     * formula is evaluated. Example: 1250 cents gives 12.5, and "X*1.1" becomes "12.5*1.1", stored
     * as "13.75". With no formula stored, the fare is "12.5".
     */
    private ArrayList<LyftRide> parseLyftDataObjects( String lyftData ){

        ArrayList<LyftRide> alRides = new ArrayList<>();
        if(lyftData != null ){
            try {
                JSONObject jObj
                        = new JSONObject(lyftData);
                JSONObject jObjData = jObj.getJSONObject("Data");
                String lyftServiceName  = jObj.getString("Service");
                JSONArray jArray = jObjData.getJSONArray("cost_estimates");

                for (int i = 0; i < jArray.length(); i++)
                {
                    JSONObject oneObject = jArray.getJSONObject(i);

                    LyftRide multiModalItemData = new LyftRide();
                    String rideType  = oneObject.getString("ride_type");
                    String displayName  = oneObject.getString("display_name");
                    String mCost = oneObject.getString("estimated_cost_cents_max");
                    String canRide = oneObject.getString("can_request_ride");
                    String duration = oneObject.getString("estimated_duration_seconds");
                    String distance = oneObject.getString("estimated_distance_miles");

                    multiModalItemData.setDisplayName(displayName);
                    float costInDollar = Float.parseFloat(mCost)/100;
                    String aRidePerStr = mPreferencesManager.getStringValue(AppUtils.LYFT_OVERHEAD_PER,"");
                    if( aRidePerStr != null && aRidePerStr.length() > 0 ){
                        aRidePerStr = aRidePerStr.replace("X", String.valueOf(costInDollar));
                        try{
                            costInDollar = (float) AppUtils.eval(aRidePerStr);
                            multiModalItemData.setFare(String.format(Locale.US, "%.2f", costInDollar));
                        }catch (Exception ee){
                            // If the formula cannot be evaluated, the whole-dollar part of the
                            // cost (12 for 12.5) is formatted by AppUtils.getFormattedAmount
                            // instead.
                            String finalAmount = String.valueOf((int)costInDollar);
                            finalAmount = AppUtils.getFormattedAmount(Integer.parseInt(finalAmount));

                            multiModalItemData.setFare(finalAmount);
                        }
                    }else{
                        multiModalItemData.setFare(String.valueOf(costInDollar));
                    }
                    multiModalItemData.setCanRequestRide(canRide.equalsIgnoreCase("Y") ? true  :  false);
                    // Seconds become whole minutes here, so 930 becomes "15". loadData later
                    // splits these minutes into hours and minutes.
                    multiModalItemData.setDuration(String.valueOf(Integer.parseInt(duration)/60));
                    multiModalItemData.setDistance(distance);
                    multiModalItemData.setRideType(rideType);
                    alRides.add(multiModalItemData);
                }
            } catch (JSONException e) {
                // A JSON error ends the loop, and the rides parsed so far are returned. A cost or
                // duration that is not numeric throws NumberFormatException, which is not caught
                // in this method.
                e.printStackTrace();
                mLogHelper.Msg("JsonException", e.toString());
            }
        }

        return alRides;
    }

    /**
     * Returns the "Service" value of an estimate object, or an empty string when the input is
     * null, is not JSON, or has no such key.
     */
    private String parseServiceTypeData( String lyftData ){

        String lyftServiceName = "";
        if(lyftData != null ){
            try {
                JSONObject jObj
                        = new JSONObject(lyftData);
                if( jObj.has("Service") == true) {
                    lyftServiceName = jObj.getString("Service");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mLogHelper.Msg("JsonException", e.toString());
            }
        }

        return lyftServiceName;
    }

    /**
     * Reads "Data.prices". The fare comes from high_estimate, the estimate text from estimate, the
     * ride type from localized_display_name and the display name from display_name. canRequestRide
     * is always false for these rides, and duration seconds become whole minutes.
     */
    private ArrayList<LyftRide> parseUberDataObjects( String uberData ){

        ArrayList<LyftRide> alRides = new ArrayList<>();
        if(uberData != null ){
            try {
                JSONObject jObj
                        = new JSONObject(uberData);
                JSONObject jObjData = jObj.getJSONObject("Data");
                String uberServiceName  = jObj.getString("Service");
                JSONArray jArray = jObjData.getJSONArray("prices");

                for (int i = 0; i < jArray.length(); i++)
                {
                    JSONObject oneObject = jArray.getJSONObject(i);

                    LyftRide multiModalItemData = new LyftRide();
                    String displayName  = oneObject.getString("localized_display_name");
                    String description  = oneObject.getString("display_name");
                    String estimate = oneObject.getString("high_estimate");
                    String duration = oneObject.getString("duration");
                    String distance = oneObject.getString("distance");

                    String product_id = oneObject.getString("product_id");
                    String estimate_fare = oneObject.getString("estimate");
                    String low_estimate = oneObject.getString("low_estimate");

                    multiModalItemData.setDisplayName(description);
                    float costInDollar = Float.parseFloat(estimate);

                    multiModalItemData.setFare(String.valueOf(costInDollar));

                    multiModalItemData.setCanRequestRide(false);
                    multiModalItemData.setDuration(String.valueOf(Integer.parseInt(duration)/60));
                    multiModalItemData.setDistance(distance);
                    multiModalItemData.setRideType(displayName);
                    multiModalItemData.setProductId(product_id);
                    multiModalItemData.setEstimateFare(estimate_fare);
                    // If the low estimate does not parse, LyftRide keeps its own default value,
                    // and that value then takes part in the sort.
                    try{
                        multiModalItemData.setLowEstimate(Float.parseFloat(low_estimate));
                    }catch (NumberFormatException ee){
                        ee.printStackTrace();
                    }
                    alRides.add(multiModalItemData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mLogHelper.Msg("JsonException", e.toString());
            }
        }

        // Sorts ascending by low estimate, so loadData's get(0) is the lowest: 8.0, 12.0 and 6.5
        // end up as 6.5, 8.0, 12.0. Any exception thrown by the sort is swallowed, and the list is
        // returned as it stands.
        try {
            Collections.sort(alRides, new Comparator<LyftRide>() {
                @Override
                public int compare(LyftRide o1, LyftRide o2) {
                    return  Float.compare(o1.getLowEstimate(), o2.getLowEstimate());
                }
            });
        }catch (Exception ee){

        }


        return alRides;
    }

    /**
     * Handles fares, the overhead formula and durations the same way as parseLyftDataObjects. It
     * reads cost_estimates at the top level and needs no "Service" or "Data" key. loadData uses it
     * for every estimate whose service is not "Uber".
     */
    private ArrayList<LyftRide> parseLyftDataObjectsLive( String lyftData ){

        ArrayList<LyftRide> alRides = new ArrayList<>();
        if(lyftData != null ){
            try {
                JSONObject jObj
                        = new JSONObject(lyftData);
                JSONArray jArray = jObj.getJSONArray("cost_estimates");

                for (int i = 0; i < jArray.length(); i++)
                {
                    JSONObject oneObject = jArray.getJSONObject(i);

                    LyftRide tRide = new LyftRide();
                    String rideType  = oneObject.getString("ride_type");
                    String displayName  = oneObject.getString("display_name");
                    String mCost = oneObject.getString("estimated_cost_cents_max");

                    String canRide = oneObject.getString("can_request_ride");
                    String duration = oneObject.getString("estimated_duration_seconds");
                    String distance = oneObject.getString("estimated_distance_miles");

                    tRide.setDisplayName(displayName);
                    // The stored overhead formula is logged once per ride before the cost is
                    // computed.
                    mLogHelper.Msg("LYFT OVERHEAD PER :: ",mPreferencesManager.getStringValue(AppUtils.LYFT_OVERHEAD_PER,"0"));
                    float costInDollar = Float.parseFloat(mCost)/100;
                    String aRidePerStr = mPreferencesManager.getStringValue(AppUtils.LYFT_OVERHEAD_PER,"");
                    if( aRidePerStr != null && aRidePerStr.length() > 0 ){
                        aRidePerStr = aRidePerStr.replace("X", String.valueOf(costInDollar));
                        try{
                            costInDollar = (float) AppUtils.eval(aRidePerStr);
                            tRide.setFare(String.format(Locale.US, "%.2f", costInDollar));
                        }catch (Exception ee){
                            String finalAmount = String.valueOf((int)costInDollar);
                            finalAmount = AppUtils.getFormattedAmount(Integer.parseInt(finalAmount));

                            tRide.setFare(finalAmount);
                        }
                    }else{
                        tRide.setFare(String.valueOf(costInDollar));
                    }
                    tRide.setCanRequestRide(canRide.equalsIgnoreCase("Y") ? true  :  false);
                    tRide.setDuration(String.valueOf(Integer.parseInt(duration)/60));
                    tRide.setDistance(distance);
                    tRide.setRideType(rideType);
                    alRides.add(tRide);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mLogHelper.Msg("JsonException", e.toString());
            }
        }

        return alRides;
    }
}
