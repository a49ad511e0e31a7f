package com.renrelio.hybrid.splash;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.ClearCacheData;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.ForceUpdateDialog;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.ServerUrl;
import com.renrelio.hybrid.bustracking.application.SharedPreferencesManager;
import com.renrelio.hybrid.bustracking.ui.transit_system.TransitSystemViewModel;
import com.renrelio.hybrid.community.CommunityItem;
import com.renrelio.hybrid.community.routes.SupplierTrackingObj;
import com.renrelio.hybrid.community.tasks.GetJoinedCommunities_20AUC;
import com.renrelio.hybrid.bustracking.ProgressDialog;
import com.renrelio.hybrid.heartbeat.ContactBean;
import com.renrelio.hybrid.intermediate.CountryForMenuDialog;
import com.renrelio.hybrid.registration.LoginActivity;
import com.renrelio.hybrid.registration.SmsVerification;
import com.renrelio.hybrid.splash.tasks.GetServerPORT;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's NewApi warnings are suppressed for the whole class; version-dependent calls such as
 * isDestroyed and Configuration.setLocale are instead wrapped in run-time Build.VERSION.SDK_INT
 * checks.
 */
@SuppressLint("NewApi")
public class SplashActivity extends AppCompatActivity implements WebApiCallback {

    /**
     * Push type and item id copied from the launch extras "pt" and "QuOnId" in onCreate;
     * setCommunityData later forwards them to HomeScreen or CountryForMenuDialog. Both stay null
     * when the activity was not started with a "pt" extra.
     */
    public String mPushId;
    public String mQuonId;
    /**
     * Set to this activity in onCreate; used as the Context for dialogs, timers and intents, and
     * cast back to SplashActivity in a few places.
     */
    Activity mActivity;
    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout mCoordinatorLayout;
    @BindView(R.id.ll_qrydelogo)
    RelativeLayout renrelioLinearLayout;
    @BindView(R.id.ntc_logo)
    ImageView myRideNCTImageView;
    @BindView(R.id.rl_background)
    RelativeLayout rlBackground;
    @BindView(R.id.tvVersion)
    TextView tvVersion;
    @BindView(R.id.bt_start)
    Button mStartButton;
    /**
     * pushType and quonId are copies of mPushId and mQuonId taken in setCommunityData, so the
     * HomeScreen timer callback can read them when it fires.
     */
    private String pushType;
    private String quonId;
    /**
     * Third dot-separated part of the fixed application id, set in onCreate. process17CV matches
     * it case-insensitively against server lists and uses its lower-cased form as a JSON key, e.g.
     * "Phhealthcare" and "phhealthcare".
     */
    private String aAffiliation;
    private PreferencesManager mPreferencesManager;
    private DataSource mDataSource;
    private WebApiLookup mWebApiLookup;
    /**
     * The one dialog shown by showProgressDialog; cancelProgressDialog dismisses it but does not
     * clear the reference.
     */
    private ProgressDialog mProgressDialog;
    /**
     * userNumber and loggedinUserId are filled in setCommunityData from stored preferences and
     * read later by that method's timer callback.
     */
    private String userNumber;
    private String loggedinUserId;
    /**
     * Raw value of position 16 of the "5G" login payload. processPayloadData5G resets it to an
     * empty string before parsing, and setCommunityData and startIntent compare it with "T" to
     * choose LoginActivity.
     */
    private String isUserActive;
    @BindView(R.id.disclaimerTextLayout)
    LinearLayout disclaimerTextLayout;
    /**
     * appVersionName is set by checkAppVersion from the installed package info and compared with
     * the server's latest version in processPayloadData5AV; deviceId is sent with it in the "5AV"
     * request.
     */
    String appVersionName = "";
    String deviceId = "";

    /**
     * Command codes: "5G" is the login request sent by processLoginRequest and "17CV" the registry
     * request sent by getOERegistryValues. Both response callbacks route answers by comparing
     * against these fields.
     */
    private String loginCommand = "5G";
    private String oeregistryCommand = "17CV";
    /**
     * Public counter set to 0 by getGcmId before GetServerIpPort starts the endpoint lookup.
     */
    public int getServerIpPortCount = 0;
    /**
     * Request code passed to requestPermissions for READ_PHONE_STATE; onRequestPermissionsResult
     * treats a denial as final only when the result carries this code.
     */
    private final int MY_PERMISSIONS_REQUEST_READPHONESTATE = 49;

    /**
     * The sI fields hold startIntent's arguments, so its CountDownTimer, which fires 3 seconds
     * later, reads the values captured at call time.
     */
    private String sIuserId;
    private String sIloggedinUserId;

    private String sIphoneNumber;
    private String sIisUserActive;

    /**
     * Cleared to an empty string in setCommunityData and sent as the "userid" extra to
     * LoginActivity.
     */
    private String userId;

    private String mAppLanguage = "";

    /**
     * Tracking-module preferences singleton. process17CV reads the selected transit system from it
     * to choose which Tracker_Config entry sets the static tracking URL and frequency.
     */
    private SharedPreferencesManager preferencesManagerTracking = SharedPreferencesManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call precedes
        // setContentView and also super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // When the launcher sends MAIN/LAUNCHER to a task that already has other activities
        // beneath this one, the splash finishes at once. The existing task is then shown instead
        // of the launch sequence restarting.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            return;
        }

        mActivity = this;
        // The WebApiLookup instance is shared; this activity is registered as its WebApiCallback
        // before any request is sent.
        mWebApiLookup = WebApiLookup.getInstance();
        mWebApiLookup.setWebApiCallback(this);
        // The status bar is made translucent with the transparent color resource before the layout
        // is set.
        AppUtils.makeStatusBarTranslucent(mActivity, AppUtils.getColor(this, R.color.transparent));
        setContentView(R.layout.layout_splash);

        // From API 16 up to, but not including, API 22, this installs Google Play services'
        // security provider if needed and builds a TLSv1.2 SSLContext. Any of the four listed
        // exceptions is only printed, and AppUtils.createConnectionClient still runs afterwards.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                ProviderInstaller.installIfNeeded(getApplicationContext());
                SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                sslContext.init(null, null, null);
                SSLEngine engine = sslContext.createSSLEngine();
            } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException | NoSuchAlgorithmException | KeyManagementException e) {
                e.printStackTrace();
            }
            AppUtils.createConnectionClient();
        }

        // The preferences and database singletons are obtained before setIndexData and getGcmId,
        // which both write preferences.
        mPreferencesManager = PreferencesManager.getInstance(SplashActivity.this);
        mDataSource = DataSource.getInstance(SplashActivity.this);
        // Binds the @BindView fields from the layout set above. initViews and setIndexData touch
        // those views, so they must run after this call.
        ButterKnife.bind(this);

        // The booking time limit is reset to 0 in both preferences and AppUtils on every launch;
        // process17CV may raise it again from the registry response.
        mPreferencesManager.setValue(AppUtils.TimeDifferenceForBookingKey, 0);
        AppUtils.mTimeDifferenceForBooking = 0;
        String affiliation = "com.RenreLio.Phhealthcare";
        // split takes a regular expression, so the dot is escaped; of the three parts, index 2 is
        // kept.
        String[] aArray = affiliation.split("\\.");
        aAffiliation = aArray[2];

        // The default community id is written first so that setIndexData, called next, can
        // overwrite it for one package name.
        mPreferencesManager.setValue(AppUtils.CommId, "...");

        // initViews and setIndexData prepare the screen before getGcmId starts the network
        // sequence.
        initViews();
        setIndexData();
        getGcmId();

        // Push launches carry "pt" and "QuOnId". Both are copied only when "pt" is present, so a
        // launch with "pt" but no "QuOnId" sets mPushId and leaves mQuonId null.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("pt")) {
            mPushId = getIntent().getExtras().getString("pt");
            mQuonId = getIntent().getExtras().getString("QuOnId");
        }
        // The stored default language is "ES" only when language selection is enabled and the
        // device language is Spanish. For example, "es" gives "ES" and "fr" gives "EN"; onResume
        // repeats the same rule.
        if (getResources().getBoolean(R.bool.isShowLanguageSelection)) {
            String currentLang = Locale.getDefault().getLanguage();
            if (currentLang != null && currentLang.equalsIgnoreCase("es")) {
                mPreferencesManager.setValue(AppUtils.APPDEFAULTLANGUAGE, "ES");
            } else {
                mPreferencesManager.setValue(AppUtils.APPDEFAULTLANGUAGE, "EN");
            }
        } else {
            mPreferencesManager.setValue(AppUtils.APPDEFAULTLANGUAGE, "EN");
        }
        // In developer builds the version label shows a fixed string instead of the package
        // version.
        if (getResources().getBoolean(R.bool.isDeveloperMode)) {
            tvVersion.setText("1.0.3");
        }
        // On API 24 and up the locale helper also runs on this activity. Its returned context is
        // dropped, so what remains is Locale.setDefault and any change made to this activity's
        // configuration object.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            updateBaseContextLocale(this);
        }
    }

    private void initViews() {
        // The start button begins invisible, and on API 23 and up the disclaimer layout is hidden
        // too. INVISIBLE, unlike GONE, keeps their space in the layout.
        mStartButton.setVisibility(View.INVISIBLE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            disclaimerTextLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void getGcmId() {
        // With no network the sequence stops at the retry bar. Otherwise the progress dialog opens
        // and the endpoint lookup begins with its counter at 0.
        if (!AppUtils.isConnectedToInternet(SplashActivity.this)) {
            showNoInternetBar();
        } else {
            showProgressDialog();
            getServerIpPortCount = 0;
            GetServerIpPort();
        }
    }

    public void checkAppVersion() {
        // The version check needs READ_PHONE_STATE, checked here again even when reached through
        // getNecessaryPermission. Without it, the check is skipped and the flow goes straight to
        // navigateToNextView.
        int requestCode = ContextCompat.checkSelfPermission(SplashActivity.this, android.Manifest.permission.READ_PHONE_STATE);
        if (requestCode == PackageManager.PERMISSION_GRANTED) {
            // Any exception reading the package or device id is only printed. appVersionName and
            // deviceId keep their previous values, initially empty, and the request is still sent.
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(
                        getPackageName(), 0);
                appVersionName = pInfo.versionName;
                deviceId = AppUtils.getDeviceId(SplashActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The payload is the device id, AppUtils.char14, then the version name; trim strips
            // whitespace at the two ends only. The "5AV" answer is handled by
            // processPayloadData5AV.
            String requestPayload = deviceId + AppUtils.char14 + appVersionName;
            requestPayload = requestPayload.trim();
            // Unlike requestData, this task gets mActivity for both context arguments; both refer
            // to this activity.
            AppUtils.executeAsyncTask(new Connection_Universal(mActivity, mActivity, true, AppUtils.WebURI.wsURI_QTIP), new String[]{"5AV", requestPayload});
        } else {
            navigateToNextView();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void getNecessaryPermission() {
        // Without READ_PHONE_STATE, an explanation dialog comes first and its OK button makes the
        // actual request. With the permission, the version check starts at once.
        int hasReadPhoneStatePermission = ContextCompat.checkSelfPermission(SplashActivity.this, android.Manifest.permission.READ_PHONE_STATE);
        if (hasReadPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
            provideReadPhoneStateExplanation();
        } else {
            checkAppVersion();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // && binds tighter than ||, so any other request code, or this code with a first result of
        // GRANTED, runs checkAppVersion. Only a denial or an empty result for code 49 skips to
        // navigateToNextView; e.g. grantResults {PERMISSION_DENIED} for code 49 navigates without
        // a version check.
        if (requestCode != MY_PERMISSIONS_REQUEST_READPHONESTATE
                || grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkAppVersion();
        } else {
            navigateToNextView();
        }
    }

    private void provideReadPhoneStateExplanation() {
        // The dialog is not cancelable, so the only way out is OK, which issues the system
        // permission request; the outcome arrives in onRequestPermissionsResult.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mActivity);
        dialogBuilder.setTitle(R.string.require_permission);
        dialogBuilder.setCancelable(false);
        // The message joins three string resources with spaces, with the app name in the middle.
        dialogBuilder.setMessage(getString(R.string.the) + " " + getString(R.string.app_name) + " " + getString(R.string.read_phone_state_permission_explanation));
        dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(SplashActivity.this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, MY_PERMISSIONS_REQUEST_READPHONESTATE);
            }
        });
        dialogBuilder.show();
    }

    public void GetServerIpPort() {
        // The network is rechecked because this public method can be called on its own. On failure
        // the dialog is dismissed and the retry bar shown.
        if (!checkInternetConnection()) {
            return;
        }

        // Beta is tested before test, so when both flags are set the DEV URL is chosen first.
        if (getResources().getBoolean(R.bool.useBetaWsuri)) {
            AppUtils.OPENSTREETMAPURL = AppUtils.OPENSTREETMAPURL_DEV;
        } else if (getResources().getBoolean(R.bool.useTestWsuri)) {
            AppUtils.OPENSTREETMAPURL = AppUtils.OPENSTREETMAPURL_STG;
        }
        // The tile server URL is fixed here regardless of the build flags above
        AppUtils.OPENSTREETMAPURL = "http://tiles.example/styles/osm-bright/";

        // Demo builds take all four endpoints from string resources and go straight to
        // navigateToNextView, without calling checkAppVersion.
        if (getResources().getBoolean(R.bool.useDemoWsuri)) {
            mPreferencesManager.setValue(AppUtils.wsuri_QTAP, getResources().getString(R.string.demo_qtap_ip));
            mPreferencesManager.setValue(AppUtils.wsuri_QTIP, getResources().getString(R.string.demo_qtip_ip));
            mPreferencesManager.setValue(AppUtils.url_website, getResources().getString(R.string.demo_renrelio_url));
            mPreferencesManager.setValue(AppUtils.wsuri_SMS, getResources().getString(R.string.demo_sms_ip));
            navigateToNextView();
        } else {
            // Otherwise the four endpoint keys are cleared to empty strings before GetServerPORT
            // runs, so endpoints stored by an earlier launch are not kept.
            mPreferencesManager.setValue(AppUtils.wsuri_QTAP, "");
            mPreferencesManager.setValue(AppUtils.wsuri_QTIP, "");
            mPreferencesManager.setValue(AppUtils.url_website, "");
            mPreferencesManager.setValue(AppUtils.wsuri_SMS, "");
            AppUtils.executeAsyncTask(new GetServerPORT(SplashActivity.this));
        }
    }

    private boolean checkInternetConnection() {
        // Returns false after dismissing the progress dialog and showing the retry bar. True means
        // a network was reported connected at the time of the call.
        if (!AppUtils.isConnectedToInternet(mActivity)) {
            cancelProgressDialog();
            showNoInternetBar();
            return false;
        }
        return true;
    }

    public void getOERegistryValues() {
        // Sends the registry command with the fixed payload "RenreLio". process17CV handles
        // success, and onRequestFailed moves on to navigateToNextView.
        requestData(oeregistryCommand, "RenreLio");
    }

    public void navigateToNextView() {
        // The registration flag defaults to "N". Only an exact, case-sensitive "Y" (compareTo
        // equal to 0) leads to the silent login; anything else leads to the LoginActivity timer.
        String userResponse = mPreferencesManager.getStringValue(AppUtils.DEVICE_REGISTERED, "N");

        if (userResponse != null && userResponse.compareTo("Y") == 0) {
            processLoginRequest();
        } else {
            ((SplashActivity) mActivity).cancelProgressDialog();
            CountDownTimer mCountDownTimer = null;
            // With the interval equal to the total time, the CountDownTimer fires onFinish once
            // after 3000 ms, and onTick has nothing to do.
            mCountDownTimer = new CountDownTimer(3000, 3000) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // Both branches start LoginActivity with FLAG_ACTIVITY_CLEAR_TOP and finish
                    // the splash. They differ only in that, with language selection on, an empty
                    // stored language stops here with no further timer.
                    if (getResources().getBoolean(R.bool.isShowLanguageSelection)) {
                        if (mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "").length() <= 0) {
                            // No language stored yet: stay on the splash screen
                        } else {
                            Intent intent = new Intent(mActivity, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mActivity.startActivity(intent);
                            mActivity.finish();
                        }
                    } else {
                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mActivity.startActivity(intent);
                        mActivity.finish();
                    }
                }
            };
            mCountDownTimer.start();
        }
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // On API 21 through 25, the resources' locale is reset to the current default language
        // before the override configuration is applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            String lang = Locale.getDefault().getLanguage();
            setLocale(new Locale(lang));
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    private void setLocale(Locale locale) {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Configuration.setLocale exists from API 17; older releases set the public locale field
        // instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        // Above API 24, only createConfigurationContext is called and the context it returns is
        // not kept. At 24 and below, the Resources are updated in place with the current display
        // metrics.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            getApplicationContext().createConfigurationContext(configuration);
        } else {
            resources.updateConfiguration(configuration, displayMetrics);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so wrapping the base context here makes this
        // activity's layout and strings resolve in the chosen language from the start.
        super.attachBaseContext(updateBaseContextLocale(base));
    }

    private Context updateBaseContextLocale(Context context) {
        Locale locale = null;
        // The language defaults to "en". With language selection on, the device language is kept
        // only when it is "es", so "es" stays "es" and "de" becomes "en".
        String selectedLanguage = "en";
        if (context.getResources().getBoolean(R.bool.isShowLanguageSelection)) {
            selectedLanguage = Locale.getDefault().getLanguage();
            if (selectedLanguage == null || selectedLanguage.equalsIgnoreCase("es")) {
                selectedLanguage = selectedLanguage;
            } else {
                selectedLanguage = "en";
            }
        }
        locale = new Locale(selectedLanguage);
        // Locale.setDefault changes the process-wide default, which onCreate and onResume then
        // read. With a device set to "fr", the default becomes "en" here and onCreate stores "EN".
        Locale.setDefault(locale);

        // API 24 and up returns a new context built from the configuration; older releases update
        // the existing Resources and return the same context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResourcesLocale(context, locale);
        }
        return updateResourcesLocaleLegacy(context, locale);
    }

    @TargetApi(Build.VERSION_CODES.N)
    private Context updateResourcesLocale(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        // The locale is carried by the new context, so it only takes effect where the caller uses
        // the returned object.
        return context.createConfigurationContext(configuration);
    }

    private Context updateResourcesLocaleLegacy(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // The legacy path writes the public locale field and pushes the configuration into the
        // existing Resources. The context passed in is returned as is, with its Resources now
        // using the locale.
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    public void ForceUpdateDialog(String aIsForce, String aVersion) {
        // Dismisses the progress dialog, then shows ForceUpdateDialog with the server's force flag
        // and latest version.
        cancelProgressDialog();
        ForceUpdateDialog aForceUpdateDialog = new ForceUpdateDialog(mActivity, aIsForce, aVersion);
        aForceUpdateDialog.getDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume clears these static AppUtils values shared with other screens. It then
        // re-derives the stored language from the current default locale using the same rule as
        // onCreate.
        AppUtils.isContactSynced = false;
        AppUtils.mHomeAddressDetails = "";
        AppUtils.mCpRegistrationDateOfBirth = "";
        //Get default language
        if (getResources().getBoolean(R.bool.isShowLanguageSelection)) {
            String currentLang = Locale.getDefault().getLanguage();
            if (currentLang != null && currentLang.equalsIgnoreCase("es")) {
                mPreferencesManager.setValue(AppUtils.APPDEFAULTLANGUAGE, "ES");
            } else {
                mPreferencesManager.setValue(AppUtils.APPDEFAULTLANGUAGE, "EN");
            }
        } else {
            mPreferencesManager.setValue(AppUtils.APPDEFAULTLANGUAGE, "EN");
        }
    }

    @Override
    public void onRequestSuccessful(final String aInput, final String aResponse) {
        final String Command = aInput;
        // Responses are split on "~". For the login command, part 0 must echo the command and part
        // 1, the payload, is passed on, while a mismatch is dropped silently. The other commands
        // get the whole response and split it themselves.
        final String[] aSplitResponseData = aResponse.split("~");

        // Command codes are compared case-insensitively, and an unknown code matches no branch, so
        // nothing happens.
        if (Command.equalsIgnoreCase(loginCommand)) {
            if (Command.equalsIgnoreCase(aSplitResponseData[0])) {
                processPayloadData5G(aSplitResponseData[1]);
            }
        } else if (Command.equalsIgnoreCase("106MC")) {
            processPayloadData106(aResponse);
        } else if (Command.equalsIgnoreCase("5AV")) {
            processPayloadData5AV(aResponse);
        } else if (Command.equalsIgnoreCase(oeregistryCommand)) {
            process17CV(aResponse);
        } else if (Command.equalsIgnoreCase("20AUC")) {
            process20AUC(aResponse);
        }
    }

    @Override
    public void onRequestFailed(String aInput, String Error) {
        final String Command = aInput;

        // A login failure only dismisses the dialog, leaving the splash screen showing. Version
        // and registry failures carry on to navigateToNextView so the launch is not blocked, and a
        // community failure is handled as an empty result that still reaches setCommunityData.
        if (Command.equalsIgnoreCase(loginCommand)) {
            // The request shows that the server could not be reached; it is not sent again.
            cancelProgressDialog();
        } else if (Command.equalsIgnoreCase("5AV")) {
            navigateToNextView();
        } else if (Command.equalsIgnoreCase(oeregistryCommand)) {
            navigateToNextView();
        } else if (Command.equalsIgnoreCase("20AUC")) {
            process20AUC("NO_DATA_FOUND");
        }
    }

    public void processLoginRequest() {
        // Credentials come from preferences with empty defaults. The payload is user id, char14,
        // password, char14 and AppUtils.rc_null, and processPayloadData5G handles the answer.
        String userId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
        String password = mPreferencesManager.getStringValue(AppUtils.USERPASSWORD, "");
        String loginData = userId + AppUtils.char14 + password + AppUtils.char14 + AppUtils.rc_null;
        requestData(loginCommand, loginData);
    }

    /**
     * Sends a command and its payload to the QTIP web service.
     *
     * @param Command request command
     * @param payLoad request data
     */
    @Override
    public void requestData(String Command, String payLoad) {
        // Used by getOERegistryValues and processLoginRequest; checkAppVersion builds the same
        // kind of task directly.
        AppUtils.executeAsyncTask(new Connection_Universal(
                SplashActivity.this, SplashActivity.this, true,
                AppUtils.WebURI.wsURI_QTIP), new String[]{Command, payLoad});
    }

    private void processPayloadData5G(String aPayLoad) {
        String[] aResponseData;
        // Limit 2 splits off only the status: part 0 is the status and part 1 the rest, still
        // joined by char14. For example, "OK", sep, "u1", sep, "555" gives ["OK", "u1" sep "555"].
        aResponseData = aPayLoad.split(AppUtils.char14, 2);
        String[] aTempString = null;
        if (aResponseData[0].equalsIgnoreCase("OK")) {
            //Save App_Login_Details
            mPreferencesManager.setValue(AppUtils.LOGINPAYLOAD, aPayLoad);
            // Fields are addressed by position. The loop reaches only indexes below the field
            // count, so a short record leaves the keys for missing positions with their older
            // values.
            aTempString = aResponseData[1].split(AppUtils.char14);
            isUserActive = "";

            // Position 4 must parse as an integer equal to 1. Any other number shows the
            // not-authorised alert and returns before any field is stored, and a non-numeric value
            // makes parseInt throw NumberFormatException.
            String userActive = aTempString[4].trim();
            int isServiceActive = Integer.parseInt(userActive);

            if (isServiceActive != 1) {
                AppUtils.showAlertDialog(mActivity, getString(R.string.not_authorised_login));
                return;
            } else {
                // The switch on the loop index picks which positions are read; positions without a
                // case are skipped.
                for (int i = 0; i < aTempString.length; i++) {
                    switch (i) {
                        case 0: {
                            if (aTempString[0] != null && aTempString[0].length() > 0) {
                                mPreferencesManager.setValue(AppUtils.USERID, aTempString[0].trim());
                            }
                            break;
                        }
                        case 1: {
                            if (aTempString[1] != null && aTempString[1].length() > 0) {
                                mPreferencesManager.setValue(AppUtils.USERPHONE, aTempString[1].trim());
                            }
                            break;
                        }
                        case 2: {
                            if (aTempString[2] != null && aTempString[2].length() > 0) {
                                mPreferencesManager.setValue(AppUtils.SUPPLIERID, aTempString[2].trim());
                            }
                            break;
                        }
                        case 3: {
                            if (aTempString[3] != null && aTempString[3].length() > 0) {
                                mPreferencesManager.setValue(AppUtils.RenrelioTripType, aTempString[3].trim());
                            }
                            break;
                        }
                        case 4: {
                            if (aTempString[4] != null && aTempString[4].length() > 0) {
                                // Position 4 was already checked to be 1, so on this path USERTYPE
                                // is stored as the int 1.
                                mPreferencesManager.setValue(AppUtils.USERTYPE, Integer.parseInt(aTempString[4].trim()));
                            } else {
                                mPreferencesManager.setValue(AppUtils.USERTYPE, "");
                            }
                            break;
                        }
                        case 5: {
                            if (aTempString[5] != null && aTempString[5].length() > 0) {
                                mPreferencesManager.setValue(AppUtils.USERNAME, aTempString[5].trim());
                            } else {
                                mPreferencesManager.setValue(AppUtils.USERNAME, "");
                            }
                            break;
                        }
                        case 6: {
                            if (aTempString[6] != null && aTempString[6].length() > 0) {
                                mPreferencesManager.setValue(AppUtils.EMAILID, aTempString[6].trim());
                            } else {
                                // An empty email is stored as AppUtils.rc_null rather than an
                                // empty string, unlike name above and ISO code below.
                                mPreferencesManager.setValue(AppUtils.EMAILID, AppUtils.rc_null);
                            }
                            break;
                        }
                        case 13: {
                            // Position 13 is copied as is, with no trim or empty check, to both
                            // the static maps key and preferences.
                            AppUtils.MAPS_KEY = aTempString[13];
                            mPreferencesManager.setValue(AppUtils.MAPS_API_KEY, aTempString[13]);
                            break;
                        }
                        case 16: {
                            // Raw, untrimmed position 16 becomes isUserActive; setCommunityData
                            // and startIntent compare it case-insensitively with "T".
                            isUserActive = aTempString[i];
                            break;
                        }
                        case 17: {
                            // USERTYPE here is the value written at position 4 in this same loop.
                            // For type 4, position 17 is a base URL with "/AVL_Data?" appended, or
                            // rc_null when empty or containing rc_null. For other types it is the
                            // supplier address, written only when non-empty.
                            if (mPreferencesManager.getIntValue(AppUtils.USERTYPE, 1) == 4) {
                                if (aTempString[17] != null && aTempString[17].length() > 0 && !aTempString[17].equalsIgnoreCase(AppUtils.rc_null) && !aTempString[17].contains(AppUtils.rc_null)) {
                                    mPreferencesManager.setValue(AppUtils.DriverRydelogUrl, aTempString[17].trim() + "/AVL_Data?");
                                } else {
                                    mPreferencesManager.setValue(AppUtils.DriverRydelogUrl, AppUtils.rc_null);
                                }
                            } else {
                                if (aTempString[17] != null && aTempString[17].length() > 0) {
                                    mPreferencesManager.setValue(AppUtils.SUPPLIERADDRESS, aTempString[17].trim());
                                }
                            }
                            break;
                        }
                        case 19: {
                            if (aTempString[19] != null && aTempString[19].length() > 0) {
                                mPreferencesManager.setValue(AppUtils.USERISOCODE, aTempString[19].trim());
                            } else {
                                mPreferencesManager.setValue(AppUtils.USERISOCODE, "");
                            }
                            break;
                        }
                        case 22: {
                            // Positions 22 to 27 share one rule: null, empty or "N" in any case is
                            // stored as rc_null, and anything else is stored trimmed.
                            if (aTempString[i] == null || aTempString[i].length() <= 0 || aTempString[i].equalsIgnoreCase("N")) {
                                mPreferencesManager.setValue(AppUtils.DOB, AppUtils.rc_null);
                            } else {
                                mPreferencesManager.setValue(AppUtils.DOB, aTempString[i].trim());
                            }
                            break;
                        }
                        case 23: {
                            if (aTempString[i] == null || aTempString[i].length() <= 0 || aTempString[i].equalsIgnoreCase("N")) {
                                mPreferencesManager.setValue(AppUtils.NEMTREGIONID, AppUtils.rc_null);
                            } else {
                                mPreferencesManager.setValue(AppUtils.NEMTREGIONID, aTempString[i].trim());
                            }
                            break;
                        }
                        case 24: {
                            if (aTempString[i] == null || aTempString[i].length() <= 0 || aTempString[i].equalsIgnoreCase("N")) {
                                mPreferencesManager.setValue(AppUtils.NEMTPORTALID, AppUtils.rc_null);
                                try {
                                    mPreferencesManager.setValue(AppUtils.TENANTID, AppUtils.rc_null);
                                } catch (Exception e) {
                                }
                            } else {
                                // Two exact portal ids switch the static ServerUrl.nemtBaseUrl
                                // between two hosts; any other id leaves it unchanged.
                                if (aTempString[i].trim().equalsIgnoreCase("cp-martstg")) {
                                    ServerUrl.nemtBaseUrl = "https://portal-staging.example/";
                                } else if (aTempString[i].trim().equalsIgnoreCase("cp-mart")) {
                                    ServerUrl.nemtBaseUrl = "https://portal.example/";
                                }
                                mPreferencesManager.setValue(AppUtils.NEMTPORTALID, aTempString[i].trim());
                                try {
                                    // The tenant id is the upper-cased text after the first "-".
                                    // "cp-mart" gives "MART", "cp-martstg" gives "MARTSTG", and
                                    // extra parts are dropped, so "a-b-c" gives "B".
                                    mPreferencesManager.setValue(AppUtils.TENANTID, aTempString[i].trim().split("-")[1].toUpperCase());
                                } catch (Exception e) {
                                    // A portal id without a "-" part leaves the tenant id unchanged
                                }
                            }
                            break;
                        }
                        case 25: {
                            if (aTempString[i] == null || aTempString[i].length() <= 0 || aTempString[i].equalsIgnoreCase("N")) {
                                mPreferencesManager.setValue(AppUtils.MEDICAID, AppUtils.rc_null);
                            } else {
                                mPreferencesManager.setValue(AppUtils.MEDICAID, aTempString[i].trim());
                            }
                            break;
                        }
                        case 26: {
                            if (aTempString[i] == null || aTempString[i].length() <= 0 || aTempString[i].equalsIgnoreCase("N")) {
                                mPreferencesManager.setValue(AppUtils.NEMTCLIENTID, AppUtils.rc_null);
                            } else {
                                mPreferencesManager.setValue(AppUtils.NEMTCLIENTID, aTempString[i].trim());
                            }
                            break;
                        }
                        case 27: {
                            if (aTempString[i] == null || aTempString[i].length() <= 0 || aTempString[i].equalsIgnoreCase("N")) {
                                mPreferencesManager.setValue(AppUtils.NEMTURL, AppUtils.rc_null);
                            } else {
                                mPreferencesManager.setValue(AppUtils.NEMTURL, aTempString[i].trim());
                            }
                            break;
                        }
                        case 31: {
                            if (aTempString[i] != null && aTempString[i].length() > 0) {
                                // Positions 31 and 32 are stored with a trailing "/", e.g. "v2"
                                // becomes "v2/".
                                mPreferencesManager.setValue(AppUtils.nemt_version, aTempString[i].trim() + "/");
                            }
                            break;
                        }
                        case 32: {
                            if (aTempString[i] != null && aTempString[i].length() > 0) {
                                mPreferencesManager.setValue(AppUtils.website_version, aTempString[i].trim() + "/");
                            }
                            break;
                        }
                        case 34: {
                            if (aTempString[i] != null && aTempString[i].length() > 0) {
                                // Position 34 goes only to a static field, not to preferences, so
                                // it is lost when the process restarts.
                                AppUtils.mUserFsid = aTempString[i];
                            }
                            break;
                        }
                        case 54: {
                            if (aTempString[i] != null && aTempString[i].length() > 0) {
                                mPreferencesManager.setValue(AppUtils.ISAUTHORISEDTOUBER, aTempString[i].trim());
                            }
                            break;
                        }
                        case 57: {
                            if (aTempString[i] != null && aTempString[i].length() > 0) {
                                mPreferencesManager.setValue(AppUtils.LYFT_OVERHEAD_PER, aTempString[i].trim());
                            }
                            break;
                        }
                        case 58: {
                            if (aTempString[i] != null && aTempString[i].length() > 0) {
                                // Position 58 is stored untrimmed.
                                mPreferencesManager.setValue(AppUtils.IsCOVIDWaiverAccepted, aTempString[i]);
                            }
                            break;
                        }
                    }
                }

            }
        } else {
            // For a non-OK status, a non-cancelable alert appears whose OK button runs
            // ClearCacheData on this activity. Nothing else continues the sequence from here.
            AlertDialog.Builder builder1 = new AlertDialog.Builder(SplashActivity.this);
            builder1.setTitle(R.string.app_name).setMessage(getString(R.string.userid_password_mismatch))
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            ClearCacheData ClearDataTask = new ClearCacheData(SplashActivity.this);
                            AppUtils.executeAsyncTask(ClearDataTask);
                        }
                    });
            builder1.show();
            return;
        }
        // After a successful parse, a stored USERTYPE other than 1 gets the not-authorised alert.
        // Otherwise the stored user id is passed to GetJoinedCommunities_20AUC with false as its
        // second argument.
        if (mPreferencesManager.getIntValue(AppUtils.USERTYPE, 1) != 1) {
            AppUtils.showAlertDialog(SplashActivity.this, getString(R.string.not_authorised_login));
        } else {

            String userId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
            new GetJoinedCommunities_20AUC(mActivity).requestData(userId, false);
        }
    }

    private void setIndexData() {
        // Branding is chosen from the runtime package name. One package id hides the general logo
        // layout and stores index 0 with community "bxn"; every other package hides the NCT logo,
        // stores index 4 and keeps the default community set in onCreate.
        switch (getPackageName()) {
            case "com.renrelio.myridenct":
                renrelioLinearLayout.setVisibility(View.GONE);
                mPreferencesManager.setValue(AppUtils.AppIndex, 0);
                mPreferencesManager.setValue(AppUtils.CommId, "bxn");
                break;
            default:
                myRideNCTImageView.setVisibility(View.GONE);
                mPreferencesManager.setValue(AppUtils.AppIndex, 4);
                break;
        }
    }

    private void process17CV(String aResponse) {
        try {
            // Defaults are written first, so any setting the response lacks, or that an exception
            // stops before it is reached, keeps these values.
            mPreferencesManager.setValue(AppUtils.IsTripPurposeRequired, "");
            mPreferencesManager.setValue(AppUtils.ConsumerAppCode, "");
            mPreferencesManager.setValue(AppUtils.IsTypeAheadRequired, "Y");
            mPreferencesManager.setValue(AppUtils.CpOperator, "WAIT");
            mPreferencesManager.setValue(AppUtils.IsQRTRIPTYPE, "N");
            mPreferencesManager.setValue(AppUtils.ClientType, "NONPT1");
            mPreferencesManager.setValue(AppUtils.IsMobilityReadOnly, "Y");
            mPreferencesManager.setValue(AppUtils.IsFundingSourceRequired, "N");
            mPreferencesManager.setValue(AppUtils.IsShowPublicTransit, "Y");
            mPreferencesManager.setValue(AppUtils.IsRydelogRegistrationEnabled, "N");
            mPreferencesManager.setValue(AppUtils.IsRydelogRegistrationRequireWC, "N");

            if (aResponse != null && aResponse.length() > 0) {
                // In the response, part 1 after "~" holds records separated by char15, and each
                // record is a key and value separated by char14. A missing or empty part 1, or the
                // no-data string, skips parsing.
                String[] aPayload = aResponse.split("~");
                if (aPayload != null && aPayload.length > 1 && aPayload[1] != null && aPayload[1].length() > 0 && !aPayload[1].equalsIgnoreCase(getString(R.string.no_data_found))) {
                    String[] aStringArray = aPayload[1].split(AppUtils.char15);
                    for (int i = 0; i < aStringArray.length; i++) {
                        // Keys are compared case-insensitively, and a key that matches no branch
                        // is ignored.
                        String[] aArray = aStringArray[i].split(AppUtils.char14);
                        if (aArray[0].equalsIgnoreCase("TimeLimit_NotAllowDomains")) {
                            if (aArray[1] != null && aArray[1].length() > 0) {
                                // The value is JSON with "TimeLimit" as a numeric string plus two
                                // arrays. The limit is stored, then overridden to 0 when the
                                // lower-cased "not_apply_on" text contains the affiliation, so
                                // ["phhealthcare"] with TimeLimit "24" stores 0. Malformed JSON
                                // here ends all parsing through the outer catch.
                                JSONObject aObject = new JSONObject(aArray[1]);
                                String aTimeDifferenceForBooking = aObject.getString("TimeLimit");
                                JSONArray aJsonArray = aObject.getJSONArray("not_apply_on");
                                JSONArray aPostToMarketPlaceJsonArray = aObject.getJSONArray("PostToMarketPlace");
                                String aPostToMarketPlace = aPostToMarketPlaceJsonArray.toString();

                                AppUtils.mTimeDifferenceForBooking = Integer.parseInt(aTimeDifferenceForBooking);
                                mPreferencesManager.setValue(AppUtils.TimeDifferenceForBookingKey, Integer.parseInt(aTimeDifferenceForBooking));
                                // The arrays are stored as their lower-cased JSON text, and the
                                // affiliation test above is a substring match on that text.
                                AppUtils.mTimeLimitNotAllowDomains = aJsonArray.toString().toLowerCase();
                                mPreferencesManager.setValue(AppUtils.TimeLimitNotAllowDomainsKey, aJsonArray.toString().toLowerCase());
                                //PostToMarketPlace
                                mPreferencesManager.setValue(AppUtils.PostToMarketPlaceKey, aPostToMarketPlace.toLowerCase());
                                if (aJsonArray.toString().toLowerCase().contains(aAffiliation.toLowerCase())) {
                                    AppUtils.mTimeDifferenceForBooking = 0;
                                    mPreferencesManager.setValue(AppUtils.TimeDifferenceForBookingKey, 0);
                                }
                            }
                        } else if (aArray[0].equalsIgnoreCase("COVID19_NOTIFICATION")) {
                            // COVID19_NOTIFICATION applies only when the value text contains the
                            // affiliation. The object under the lower-cased affiliation key then
                            // fills two static fields and two preference values; otherwise those
                            // two preference values are cleared.
                            if (aArray[1] != null && aArray[1].length() > 0
                                    && aArray[1].toLowerCase().contains(aAffiliation.toLowerCase())) {
                                JSONObject covidJsonObject = new JSONObject(aArray[1]);
                                JSONObject aObject = covidJsonObject.getJSONObject(aAffiliation.toLowerCase());
                                AppUtils.mCovidMessage = aObject.getString("Message");
                                AppUtils.mIsMsgCovidShow = aObject.getString("IsMsgShow");
                                String aRyderMessage = aObject.getString("RyderMessage");
                                String aIsMsgShowAtRyder = aObject.getString("IsMsgShowAtRyder");
                                mPreferencesManager.setValue(AppUtils.RyderMessage, aRyderMessage);
                                mPreferencesManager.setValue(AppUtils.IsMsgShowAtRyder, aIsMsgShowAtRyder);
                            } else {
                                mPreferencesManager.setValue(AppUtils.RyderMessage, "");
                                mPreferencesManager.setValue(AppUtils.IsMsgShowAtRyder, "");
                            }
                        } else if (aArray[0].equalsIgnoreCase("UberAllowScheduleTrips")) {
                            // Only "Y" sets the static flag. Any other value leaves it as it was,
                            // since nothing here sets it to false.
                            if (aArray[1].equalsIgnoreCase("Y")) {
                                AppUtils.isShowUberForScheduleTrips = true;
                            }
                        } else if (aArray[0].equalsIgnoreCase("com.RenreLio.Marketplace")) {
                        } else if (aArray[0].equalsIgnoreCase("com.RenreLio.FeonixRide")) {
                        } else if (aArray[0].equalsIgnoreCase("com.RenreLio.Phhealthcare")) {
                            // The record keyed by the full application id stores its raw value as
                            // both the result combo preference and its static default.
                            mPreferencesManager.setValue(AppUtils.RESULTCOMBO, aArray[1]);
                            AppUtils.RESULTCOMBODEFAULT = aArray[1];
                        } else if (aArray[0].equalsIgnoreCase("com.RenreLio.OxfordTC")) {
                        } else if (aArray[0].equalsIgnoreCase("com.RenrelioConsumer.Gdot")) {
                        } else if (aArray[0].equalsIgnoreCase("com.RenrelioConsumer.PHT")) {
                        } else if (aArray[0].equalsIgnoreCase("com.RenrelioConsumer.DCTB")) {
                        } else if (aArray[0].equalsIgnoreCase("UberRenreLioClientID")) {
                            // Both client values go only to static fields.
                            AppUtils.Uber_Client_Id_Renrelio = aArray[1];
                        } else if (aArray[0].equalsIgnoreCase("UberRenreLioClientSecret")) {
                            AppUtils.Uber_Secret_Id_Renrelio = aArray[1];
                        } else if ("".length() > 0 && aArray[0].equalsIgnoreCase("")) {
                            mPreferencesManager.setValue(AppUtils.CONSUMERRYDELOGBASEURL, aArray[1]);
                        } else if (aArray[0].equalsIgnoreCase("call_for_detail_comms")) {
                            if (aArray[1] != null && aArray[1].length() > 0) {
                                mPreferencesManager.setValue(AppUtils.CALL_FOR_DETAIL_COMMUNITY, aArray[1]);
                            }
                        } else if (aArray[0].equalsIgnoreCase("CP_SiteConfig")) {
                            // CP_SiteConfig nests site objects under upper-cased app keys, e.g.
                            // "PHHEALTHCARE". When that object exists, every field listed is
                            // required: getString throws JSONException on a missing key, and the
                            // outer catch then just navigates, leaving the defaults above for
                            // fields not yet written.
                            if (aArray[1] != null && aArray[1].length() > 0) {
                                JSONObject object = new JSONObject(aArray[1]);
                                JSONObject cpSiteConfigObject = object.getJSONObject("CP_SiteConfig");
                                String tempAppId = "com.RenreLio.Phhealthcare";
                                String[] TempAppIdArray = tempAppId.split("\\.");
                                String aApp = TempAppIdArray[2];
                                JSONObject siteObject = null;
                                // TripType is read only when the site object exists; a missing
                                // TripType throws and ends parsing the same way.
                                if (cpSiteConfigObject.has(aApp.toUpperCase())) {
                                    siteObject = cpSiteConfigObject.getJSONObject(aApp.toUpperCase());
                                    AppUtils.CpTripTypeObject = siteObject.getJSONObject("TripType");
                                }
                                if (siteObject != null) {
                                    String aIsTripPurposeRequired = siteObject.getString("IsTripPurposeRequired");
                                    String aConsumerAppCode = siteObject.getString("ConsumerAppCode");
                                    String aCpOperator = siteObject.getString("Operator");
                                    String aTypeAheadAddress = siteObject.getString("TypeAheadAddress");
                                    String aIsQRTRIPTYPE = siteObject.getString("IsQRTRIPTYPE");
                                    String aCpClientType = siteObject.getString("ClientType");
                                    String aCpIsMobilityReadOnly = siteObject.getString("IsMobilityReadOnly");
                                    String aCpIsFundingSourceRequired = siteObject.getString("IsFundingSourceRequired");
                                    String aCpIsPublicTransPortRequired = siteObject.getString("IsPublicTransPortRequired");
                                    String aCpIsRydelogRegistrationEnabled = siteObject.getString("IsRydelogRegistrationEnabled");
                                    String aCpIsRydelogRegistrationRequireWC = siteObject.getString("IsRydelogRegistrationRequireWC");
                                    String aIsSameDayTripBookingAllowed = siteObject.getString("IsSameDayTripBookingAllowed");
                                    mPreferencesManager.setValue(AppUtils.IsTripPurposeRequired, aIsTripPurposeRequired);
                                    mPreferencesManager.setValue(AppUtils.ConsumerAppCode, aConsumerAppCode);
                                    mPreferencesManager.setValue(AppUtils.CpOperator, aCpOperator);
                                    mPreferencesManager.setValue(AppUtils.IsTypeAheadRequired, aTypeAheadAddress);
                                    mPreferencesManager.setValue(AppUtils.IsQRTRIPTYPE, aIsQRTRIPTYPE);
                                    mPreferencesManager.setValue(AppUtils.ClientType, aCpClientType);
                                    mPreferencesManager.setValue(AppUtils.IsMobilityReadOnly, aCpIsMobilityReadOnly);
                                    mPreferencesManager.setValue(AppUtils.IsFundingSourceRequired, aCpIsFundingSourceRequired);
                                    mPreferencesManager.setValue(AppUtils.IsShowPublicTransit, aCpIsPublicTransPortRequired);
                                    mPreferencesManager.setValue(AppUtils.IsRydelogRegistrationEnabled, aCpIsRydelogRegistrationEnabled);
                                    mPreferencesManager.setValue(AppUtils.IsRydelogRegistrationRequireWC, aCpIsRydelogRegistrationRequireWC);
                                    mPreferencesManager.setValue(AppUtils.IsSameDayTripBookingAllowed, aIsSameDayTripBookingAllowed);

                                    //Get Client Eligibility Details
                                    JSONObject clientEliObject = siteObject.getJSONObject("ClientElig");
                                    // The eligibility fields come from the nested ClientElig
                                    // object, which must be present.
                                    String eligCode = clientEliObject.getString("EligCode");
                                    String eligName = clientEliObject.getString("EligName");
                                    String eligStartDate = clientEliObject.getString("EligStartDate");
                                    String eligEndDate = clientEliObject.getString("EligEndDate");
                                    String aStatus = clientEliObject.getString("Status");

                                    mPreferencesManager.setValue(AppUtils.EligCode, eligCode);
                                    mPreferencesManager.setValue(AppUtils.EligName, eligName);
                                    mPreferencesManager.setValue(AppUtils.EligStartDate, eligStartDate);
                                    mPreferencesManager.setValue(AppUtils.EligEndDate, eligEndDate);
                                    mPreferencesManager.setValue(AppUtils.EligStatus, aStatus);

                                    try {
                                        // The TIME block has its own catch, so a malformed TIME
                                        // object clears all four booking-time keys and parsing
                                        // goes on with the next record.
                                        if (siteObject.has("TIME")) {
                                            JSONObject siteObjectTime = siteObject.getJSONObject("TIME");
                                            String aBookingTimeMondayToFriday = siteObjectTime.getString("MONDAY_FRIDAY");
                                            String aBookingTimeSaturday = siteObjectTime.getString("SATURDAY");
                                            String aBookingTimeSunday = siteObjectTime.getString("SUNDAY");
                                            //Booking time
                                            mPreferencesManager.setValue(AppUtils.CONSUMERRYDELOGBOOKINGDAYTIME, siteObjectTime.toString());
                                            //Booking time Mon to Fri
                                            mPreferencesManager.setValue(AppUtils.CONSUMERRYDELOGBOOKINGDAY_MON_FRI, aBookingTimeMondayToFriday);
                                            //Booking time Sat
                                            mPreferencesManager.setValue(AppUtils.CONSUMERRYDELOGBOOKINGDAY_SAT, aBookingTimeSaturday);
                                            //Booking time Sun
                                            mPreferencesManager.setValue(AppUtils.CONSUMERRYDELOGBOOKINGDAY_SUN, aBookingTimeSunday);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        mPreferencesManager.setValue(AppUtils.CONSUMERRYDELOGBOOKINGDAYTIME, "");
                                        mPreferencesManager.setValue(AppUtils.CONSUMERRYDELOGBOOKINGDAY_MON_FRI, "");
                                        mPreferencesManager.setValue(AppUtils.CONSUMERRYDELOGBOOKINGDAY_SAT, "");
                                        mPreferencesManager.setValue(AppUtils.CONSUMERRYDELOGBOOKINGDAY_SUN, "");
                                    }
                                }
                            }
                        } else if (aArray[0].equalsIgnoreCase("GoogleAPIKey")) {
                            // GoogleAPIKey writes the maps key preference. When a login follows,
                            // its position 13 value is written later and replaces this one. The
                            // static copy goes to MAPS_KEY_TEMP, not MAPS_KEY.
                            mPreferencesManager.setValue(AppUtils.MAPS_API_KEY, aArray[1]);
                            AppUtils.MAPS_KEY_TEMP = aArray[1];
                        } else if (aArray[0].equalsIgnoreCase("Tracker_Config")) {
                            // The static tenant list is replaced with a new empty list before
                            // parsing, so any Tracker_Config record resets it even when its JSON
                            // is bad.
                            AppUtils.aTanantsList = new ArrayList<TransitSystemViewModel>();
                            try {
                                if (aArray[1] != null && aArray[1].length() > 0) {
                                    JSONObject object = new JSONObject(aArray[1]);
                                    if (object.has("com.RenreLio.Phhealthcare")) {
                                        JSONArray jsonArray = object.getJSONArray("com.RenreLio.Phhealthcare");
                                        // Entries under the application id become
                                        // TransitSystemViewModel items, and only names that are
                                        // non-empty and not rc_null are listed. An entry whose
                                        // name matches the stored selected system, ignoring case,
                                        // sets the static tracking URL and AvlDataFrequency times
                                        // 1000, e.g. "5" becomes 5000; a later match overwrites an
                                        // earlier one.
                                        for (int aCount = 0; aCount < jsonArray.length(); aCount++) {
                                            JSONObject temJObject = jsonArray.getJSONObject(aCount);
                                            String aId = temJObject.getString("Id");
                                            String aName = temJObject.getString("Name");
                                            String aBaseUrl = temJObject.getString("BaseUrl");
                                            String AvlDataFrequency = temJObject.getString("AvlDataFrequency");
                                            TransitSystemViewModel aTanantModel = new TransitSystemViewModel(aName, "frf", aId, aBaseUrl, AvlDataFrequency);
                                            if (aName.length() > 0 && !aName.equalsIgnoreCase(AppUtils.rc_null)) {
                                                AppUtils.aTanantsList.add(aTanantModel);
                                            }
                                            String aSelectedSystem = preferencesManagerTracking.getSelectedSystem(SplashActivity.this);
                                            if (aSelectedSystem != null && aName.length() > 0 && aSelectedSystem.equalsIgnoreCase(aName)) {
                                                AppUtils.QMapRestUrl = aBaseUrl;
                                                if (AvlDataFrequency.length() > 0) {
                                                    // A non-numeric frequency throws
                                                    // NumberFormatException, caught below. That stops
                                                    // reading this record's remaining entries, and other
                                                    // records go on.
                                                    AppUtils.AvlDataFrequency = Integer.parseInt(AvlDataFrequency) * 1000;
                                                }
                                                continue;
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            // Navigation runs once parsing finishes; the outer catch also navigates, so a parsing
            // error still moves the launch on.
            navigateToNextView();
        } catch (Exception e) {
            e.printStackTrace();
            navigateToNextView();
        }
    }

    private void process20AUC(String aResponse) {
        // Empty, "null", rc_null, "NOK" and "NO_DATA_FOUND" are all treated as no communities, and
        // an empty list is stored.
        if (aResponse != null && aResponse.length() > 0 && !aResponse.equalsIgnoreCase("null")
                && !aResponse.equalsIgnoreCase(AppUtils.rc_null) && !aResponse.equalsIgnoreCase("NOK") && !aResponse.equalsIgnoreCase("NO_DATA_FOUND")) {
            processCommunityData(aResponse);
        } else {
            ArrayList<CommunityItem> aCommunityItemsArrayList = new ArrayList<CommunityItem>();
            setCommunityData(aCommunityItemsArrayList);
        }
    }

    private void processCommunityData(String aResponse) {
        if (aResponse != null && aResponse.length() > 0 && !aResponse.equalsIgnoreCase(AppUtils.rc_null)) {
            // The static list is replaced before parsing. If the JSON fails partway, items parsed
            // so far stay in it and are still stored below.
            AppUtils.aCommunityItemsArrayList = new ArrayList<CommunityItem>();
            JSONObject aCommunityKeys = null;
            String aCommunityId = "", aCommunityName = "", aPreferredCommunity = "", aResultCombo = "", aAddress = "", aWebUrl = "", aCommAccess = "", aStatus = "", aPhoneNumber = "", aEmail = "", aImageUrl = "";
            try {
                aCommunityKeys = new JSONObject(aResponse);
                JSONArray aJsonArray = aCommunityKeys.getJSONArray("CommunityInfo");
                for (int i = 0; i < aJsonArray.length(); i++) {
                    CommunityItem aCommunityItem = new CommunityItem();
                    JSONObject aObject = null;
                    aObject = aJsonArray.getJSONObject(i);
                    // Every key listed is required; a missing one throws and ends the loop at that
                    // item.
                    aCommunityId = aObject.getString("CommunityId");
                    aCommunityName = aObject.getString("CommunityName");
                    aPreferredCommunity = aObject.getString("pref_comm");
                    aResultCombo = aObject.getString("result_combo");
                    aAddress = aObject.getString("address");
                    aWebUrl = aObject.getString("homeurl");
                    aCommAccess = aObject.getString("comm_access");
                    aStatus = aObject.getString("request_type");
                    aPhoneNumber = aObject.getString("Phone");
                    aEmail = aObject.getString("email");
                    aImageUrl = aObject.getString("logo");
                    aCommunityItem.setId(aCommunityId);
                    aCommunityItem.setName(aCommunityName);
                    // A community with pref_comm "Y" is marked selected, and its id, result combo,
                    // image and name are saved. With several such items, the last one wins in
                    // preferences, though each stays selected.
                    if (aPreferredCommunity.equalsIgnoreCase("Y")) {
                        aCommunityItem.setSelected(true);
                        mPreferencesManager.setValue(AppUtils.PREFERREDCOMMUNITY, aCommunityId);
                        mPreferencesManager.setValue(AppUtils.RESULTCOMBO, aResultCombo);
                        AppUtils.COMMUNITYIMAGE = aImageUrl;
                        mPreferencesManager.setValue(AppUtils.COMMUNITYIMAGEKEY, AppUtils.COMMUNITYIMAGE);
                        AppUtils.COMMUNITYNAME = aCommunityName;
                        mPreferencesManager.setValue(AppUtils.COMMUNITYNAMEKEY, AppUtils.COMMUNITYNAME);
                    } else {
                        aCommunityItem.setSelected(false);
                    }
                    aCommunityItem.setJoinedCommunity(true);
                    aCommunityItem.setResultCombo(aResultCombo);
                    aCommunityItem.setAddress(aAddress);
                    aCommunityItem.setWeburl(aWebUrl);
                    aCommunityItem.setCommAccess(aCommAccess);
                    aCommunityItem.setStatus(aStatus);
                    aCommunityItem.setPhoneNumber(aPhoneNumber);
                    aCommunityItem.setEmail(aEmail);
                    aCommunityItem.setImageUrl(aImageUrl);
                    AppUtils.aCommunityItemsArrayList.add(aCommunityItem);
                }
                // A single community is treated as preferred regardless of pref_comm, so one item
                // with pref_comm "N" is still selected and saved.
                if (AppUtils.aCommunityItemsArrayList != null && AppUtils.aCommunityItemsArrayList.size() == 1) {
                    mPreferencesManager.setValue(AppUtils.PREFERREDCOMMUNITY, AppUtils.aCommunityItemsArrayList.get(0).getId());
                    mPreferencesManager.setValue(AppUtils.RESULTCOMBO, AppUtils.aCommunityItemsArrayList.get(0).getResultCombo());
                    AppUtils.aCommunityItemsArrayList.get(0).setSelected(true);
                    AppUtils.COMMUNITYIMAGE = AppUtils.aCommunityItemsArrayList.get(0).getImageUrl();
                    mPreferencesManager.setValue(AppUtils.COMMUNITYIMAGEKEY, AppUtils.COMMUNITYIMAGE);
                    AppUtils.COMMUNITYNAME = AppUtils.aCommunityItemsArrayList.get(0).getName();
                    mPreferencesManager.setValue(AppUtils.COMMUNITYNAMEKEY, AppUtils.COMMUNITYNAME);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            AppUtils.aCommunityItemsArrayList = new ArrayList<CommunityItem>();
        }
        setCommunityData(AppUtils.aCommunityItemsArrayList);
    }

    private void processPayloadData5AV(String aPayLoad) {
        String[] aResponseData;
        aResponseData = aPayLoad.split("~");

        // Payload: <latest version> ^ <force update flag>
        if (aResponseData[1] != null && aResponseData[1].length() > 0 && !aResponseData[1].equalsIgnoreCase("NO_DATA_FOUND")) {

            String[] aTempString = aResponseData[1].split("\\^");
            // Equal versions, ignoring case, go straight to the registry request. For a different
            // version, flag "Y" forces the dialog. Otherwise the dialog shows when more than 72
            // hours (259,200,000 ms) have passed since the stored remind-later time, or when the
            // remind-later version differs from the server's.
            if (aTempString[0].equalsIgnoreCase(appVersionName)) {
                getOERegistryValues();
            } else {
                if (aTempString[1].equalsIgnoreCase("Y")) {
                    ForceUpdateDialog(aTempString[1], aTempString[0]);
                } else {
                    // The stored time defaults to 1 ms after the epoch, so with nothing saved the
                    // elapsed time is far above 72 hours and the dialog shows. If it was saved 48
                    // hours ago for the same version, the gap is 172,800,000 ms, under the limit,
                    // and the registry request follows.
                    long aRemindMeLaterTime = mPreferencesManager.getLongValue(AppUtils.RemindmeLaterCDate, 1);
                    String aRemindMeLaterVersion = mPreferencesManager.getStringValue(AppUtils.RemindmeLaterCVersion, "");
                    Calendar cal = Calendar.getInstance();
                    long aRemindMeLaterMiliSeconds = cal.getTimeInMillis() - aRemindMeLaterTime;

                    if (aRemindMeLaterMiliSeconds > 259200000L) { //72 Hours
                        ForceUpdateDialog(aTempString[1], aTempString[0]);
                    } else {
                        if (!aRemindMeLaterVersion.equalsIgnoreCase(aTempString[0])) {
                            ForceUpdateDialog(aTempString[1], aTempString[0]);
                        } else {
                            getOERegistryValues();
                        }
                    }
                }
            }
        } else {
            // An empty or no-data part 1 is shown as an alert, and the sequence goes no further
            // from here.
            AppUtils.showAlertDialog(mActivity, aResponseData[1]);
        }
    }

    private void processPayloadData106(String aPayLoad) {
        // Records are char15-separated and fields char14-separated, and rows are grouped by field
        // 0, the community id. A repeated id only adds a supplier (fields 2, 3 and 4) to the
        // existing item, while a new id creates an item from fields 1 and 6 to 11. For example,
        // two rows for id "A" with suppliers "s1" and "s2" give one item with two suppliers.
        if (aPayLoad != null && !aPayLoad.equalsIgnoreCase("null") && !aPayLoad.equalsIgnoreCase("NOK") && !aPayLoad.equalsIgnoreCase("NO_DATA_FOUND")) {
            String[] aResponseArray = aPayLoad.split(AppUtils.char15);
            ArrayList<CommunityItem> aCommunityItemsArrayList = new ArrayList<CommunityItem>();
            for (int i = 0; i < aResponseArray.length; i++) {
                boolean isUpdateableIndex = false;
                String[] aTemp = aResponseArray[i].split(AppUtils.char14);
                // A linear search over the items built so far means grouping does not need the
                // rows sorted.
                for (int index = 0; index < aCommunityItemsArrayList.size(); index++) {
                    CommunityItem aCommunityItem = aCommunityItemsArrayList.get(index);
                    if (aCommunityItem.getId().equalsIgnoreCase(aTemp[0])) {
                        SupplierTrackingObj aSupplierTrackingObj = new SupplierTrackingObj();
                        aSupplierTrackingObj.setSupplierId(aTemp[2]);
                        aSupplierTrackingObj.setSupplierName(aTemp[3]);
                        // Every "getallroutes" substring is removed from the supplier's tracking
                        // URL, while the item's own tracking URL below keeps field 4 unchanged.
                        aSupplierTrackingObj.setSupplierTrackingUrl(aTemp[4].replace("getallroutes", ""));
                        aCommunityItem.addSupplierToList(aSupplierTrackingObj);
                        isUpdateableIndex = true;
                        break;
                    }
                }
                if (!isUpdateableIndex) {
                    CommunityItem aCommunityItem = new CommunityItem();
                    aCommunityItem.setId(aTemp[0]);
                    aCommunityItem.setCommunityShortId(aTemp[0]);
                    aCommunityItem.setName(aTemp[1]);
                    aCommunityItem.setAddress(aTemp[6]);
                    aCommunityItem.setEmail(aTemp[7]);
                    aCommunityItem.setPhoneNumber(aTemp[8]);
                    aCommunityItem.setStatus("JJ");
                    aCommunityItem.setImageUrl(aTemp[9]);

                    SupplierTrackingObj aSupplierTrackingObj = new SupplierTrackingObj();
                    aSupplierTrackingObj.setSupplierId(aTemp[2]);
                    aSupplierTrackingObj.setSupplierName(aTemp[3]);
                    aSupplierTrackingObj.setSupplierTrackingUrl(aTemp[4].replace("getallroutes", ""));
                    aCommunityItem.addSupplierToList(aSupplierTrackingObj);

                    aCommunityItem.setIsQCards(aTemp[10]);

                    String aTrackerUrl = "";
                    // One community id gets tracking forced to "Y" and a fixed tracking URL value
                    // instead of fields 11 and 4.
                    if (aTemp[0].equalsIgnoreCase("GuCo")) {
                        aTrackerUrl = "WillGivenByJaneDoe";
                        aCommunityItem.setIsTracking("Y");
                    } else {
                        aCommunityItem.setIsTracking(aTemp[11]);
                        aTrackerUrl = aTemp[4];
                    }

                    aCommunityItem.setTrackingUrl(aTrackerUrl);
                    aCommunityItemsArrayList.add(aCommunityItem);
                }
            }
            setCommunityData(aCommunityItemsArrayList);
        } else {
            ArrayList<CommunityItem> aCommunityItemsArrayList = new ArrayList<CommunityItem>();
            setCommunityData(aCommunityItemsArrayList);
        }
    }


    public void setCommunityData(ArrayList<CommunityItem> aCommunityItemsArrayList) {
        // removeCommunityItem runs on every call before any item is added, and items are added
        // only for a non-empty list.
        mDataSource.removeCommunityItem();
        if (aCommunityItemsArrayList != null && aCommunityItemsArrayList.size() > 0) {
            for (int i = 0; i < aCommunityItemsArrayList.size(); i++) {
                CommunityItem aCItem = aCommunityItemsArrayList.get(i);
                mDataSource.addCommunityItem(aCItem);
            }
        }
        cancelProgressDialog();

        //SYNC CONTACT BASED ON USER TYPE
        int isUser = mPreferencesManager.getIntValue(AppUtils.USERTYPE, 1);
        // userId is reset to empty here, and that is what the LoginActivity intent below carries
        // as "userid".
        userId = "";
        String userName = mPreferencesManager.getStringValue(AppUtils.USERNAME, "");
        userNumber = mPreferencesManager.getStringValue(AppUtils.USERPHONE, "");
        String userISdCode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");
        // The contact key joins ISO code and number with a dot, e.g. "1" and "5551234" give
        // "1.5551234".
        String phoneNumber = userISdCode + "." + userNumber;
        loggedinUserId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
        pushType = ((SplashActivity) mActivity).mPushId;
        quonId = ((SplashActivity) mActivity).mQuonId;
        // When no phone or user id is stored, for example because no login ran, contact sync is
        // skipped and startIntent takes over.
        if (userNumber == null || userNumber.length() <= 0
                || loggedinUserId == null || loggedinUserId.length() <= 0) {
            startIntent(isUserActive, userId, loggedinUserId, userNumber);
            return;
        }

        // Only user type 1 continues; for other types this method ends with the dialog dismissed
        // and no navigation.
        if (isUser == 1) {
            // Marks the device registered, then updates or creates the user's own contact, keyed
            // by number and flagged as registered.
            mPreferencesManager.setValue("device_registered", "Y");
            if (mDataSource.isContactExist(userNumber)) {
                mDataSource.updateContact(userName, userNumber, phoneNumber, true);
            } else {
                createContact(userName, userNumber, true, phoneNumber, AppUtils.rc_null, 0);
            }

            CountDownTimer mCountDownTimer = null;
            // An active flag of "T" sends the user to LoginActivity after 3 s. Otherwise either
            // the location dialog opens at once with no timer, or HomeScreen opens after 3 s with
            // the push extras when they are present.
            if (isUserActive.equalsIgnoreCase("T")) {
                mCountDownTimer = new CountDownTimer(3000, 3000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        intent.putExtra("userid", userId);
                        intent.putExtra("loggedinuserid", loggedinUserId);
                        intent.putExtra("phone", userNumber);
                        intent.putExtra("isuseractive", isUserActive);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mActivity.startActivity(intent);
                        mActivity.finish();
                    }
                };
            } else {
                if (getResources().getBoolean(R.bool.uselocationDialog)) {
                    CountryForMenuDialog dialog = new CountryForMenuDialog(this, pushType, quonId);
                    dialog.show();
                } else {
                    mCountDownTimer = new CountDownTimer(3000, 3000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            Intent intent = new Intent(mActivity, HomeScreen.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            if (pushType != null) {
                                intent.putExtra("pt", pushType);
                                intent.putExtra("QuOnId", quonId);
                            }
                            startActivity(intent);
                            finish();
                        }
                    };
                }
            }
            // The null check covers the location-dialog branch, which creates no timer.
            if (mCountDownTimer != null) {
                mCountDownTimer.start();
            }
        }
    }

    private void startIntent(String isUseractive, String userId, String loggedinUserId, String userNumber) {
        // The arguments are copied to fields before the timer starts, so onFinish uses these
        // values.
        cancelProgressDialog();
        this.sIuserId = userId;
        this.sIloggedinUserId = loggedinUserId;
        this.sIphoneNumber = userNumber;
        this.sIisUserActive = isUseractive;
        CountDownTimer mCountDownTimer = null;
        mCountDownTimer = new CountDownTimer(3000, 3000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }


            @Override
            public void onFinish() {
                // An active flag of "T" goes to LoginActivity and finishes the splash. Anything
                // else stores the user id as temporary and starts SmsVerification with the phone
                // and stored ISO code, without calling finish.
                if (sIisUserActive.equalsIgnoreCase("T")) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    intent.putExtra("userid", sIuserId);
                    intent.putExtra("loggedinuserid", sIloggedinUserId);
                    intent.putExtra("phone", sIphoneNumber);
                    intent.putExtra("isuseractive", sIisUserActive);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mActivity.startActivity(intent);
                    mActivity.finish();
                } else {
                    Intent intent = new Intent(mActivity, SmsVerification.class);
                    AppUtils.setTemporaryUserId(sIuserId);
                    intent.putExtra("userPhone", sIphoneNumber);
                    intent.putExtra("isocode", mPreferencesManager.getStringValue(AppUtils.USERISOCODE, ""));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        };
        mCountDownTimer.start();
    }

    private void createContact(String contactName, String phoneNumber, boolean bregistered, String isoPhoneNumber, String bArray_image, int isPhonebook) {
        // isPhonebook is stored as the bean's data version, and setCommunityData passes 0;
        // DataSource.createContact saves the bean.
        ContactBean aContactBean = new ContactBean();
        aContactBean.setName(contactName);
        aContactBean.setPhoneNo(phoneNumber);
        aContactBean.setRegistered(bregistered);
        aContactBean.setIsoPhoneNo(isoPhoneNumber);
        aContactBean.setbArray_image(AppUtils.rc_null);
        aContactBean.setDataVersion(isPhonebook);
        mDataSource.createContact(aContactBean);
    }

    private void showNoInternetBar() {
        // The indefinite snackbar stays until acted on. When a network is available, RETRY
        // restarts this activity with the same intent, running the whole launch sequence again;
        // otherwise it shows a fresh bar.
        Snackbar snackbar = Snackbar.make(mCoordinatorLayout, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                .setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppUtils.isConnectedToInternet(mActivity)) {
                            finish();
                            startActivity(getIntent());
                        } else {
                            showNoInternetBar();
                        }
                    }
                });
        snackbar.show();
    }

    /**
     * This function displays a progress dialog
     */

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void showProgressDialog() {
        // The dialog is created only while the activity is neither finishing nor destroyed, and
        // isDestroyed is consulted only on API 18 and up. Each call replaces the reference, so
        // cancelProgressDialog can dismiss only the latest dialog.
        if (!mActivity.isFinishing()
                && (Build.VERSION.SDK_INT < 18 || !mActivity.isDestroyed())) {
            mProgressDialog = ProgressDialog.show(mActivity, false);
        }
    }

    /**
     * This function cancels a progress dialog
     */
    public void cancelProgressDialog() {
        // Null-safe, and the reference is kept, so later calls dismiss the same dialog again.
        if (mProgressDialog != null) mProgressDialog.dismiss();
    }

    @OnClick(R.id.bt_start)
    public void onStartButtonClick() {
        // Opens LoginActivity without flags and finishes the splash; ButterKnife's @OnClick wires
        // this to the start button, which starts invisible.
        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
        finish();
    }

    private void checkForUpdate() {
        // Asks the Play in-app update service for update info. Only an available update that
        // allows the IMMEDIATE flow shows "PLEASE UPDATE APP". Only a success listener is
        // attached, so a failed query shows nothing.
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(mActivity);
        appUpdateManager.getAppUpdateInfo()
                .addOnSuccessListener(appUpdateInfo -> {
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                            && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        AppUtils.showAlertDialog(mActivity, "PLEASE UPDATE APP");
                        System.out.println("PLEASE UPDATE APP");
                    } else {
                        AppUtils.showAlertDialog(mActivity, "NO UPDATE APP");
                        System.out.println("NO UPDATE FOUND APP");
                    }
                });
    }
}
