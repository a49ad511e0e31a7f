/*
 * Verifies a phone number and then takes the user through device registration, community loading
 * and login before opening the next screen. onCreateView reads the phone, ISD and ISO codes from
 * the arguments. It also starts a ten-minute timer that retires the held SMS code and shows a
 * child fragment for typing the code. waitfinished stores the number and sends a "100U"
 * registration request; an OK reply starts a joined-communities fetch, whose "20AUC" reply is
 * saved locally before a "5G" login request is sent. The login reply's fields are written to
 * preferences and the next screen is chosen, with replies arriving through the WebApiCallback
 * methods keyed by command string.
 */
package com.renrelio.hybrid.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.ServerUrl;
import com.renrelio.hybrid.community.CommunityItem;
import com.renrelio.hybrid.community.tasks.GetJoinedCommunities_20AUC;
import com.renrelio.hybrid.heartbeat.ContactBean;
import com.renrelio.hybrid.intermediate.CountryForMenuDialog;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Phone verification screen: hosts the manual OTP entry and registers the device once verified
 */
public class EnterOTPScreen extends BaseFragment implements WebApiCallback {

    /**
     * Used as a case label in both switch statements, so it must stay a final field initialised
     * with a literal to remain a compile-time constant.
     */
    private final String loginCommand = "5G";
    /**
     * Set in onCreateView, so it points at the last instance whose view was created.
     */
    public static EnterOTPScreen sEnterOTPScreen;
    private Activity mActivity;
    private PreferencesManager mPreferencesManager;
    private WebApiLookup mWebApiLookup;

    /**
     * Holds the registration connection built by the latest call to RegisterDeviceToAppServer;
     * each retry replaces it.
     */
    private Connection_Universal ws;
    private String char14 = AppUtils.char14;
    /**
     * imageData is sent as the image field of the registration payload and saved with imageVer
     * after a successful registration; neither is changed in this class.
     */
    private String imageData = AppUtils.rc_null, imageVer = "0";

    private DataSource mDataSource;
    private SmsVerification smsVerification = SmsVerification._smsverification;

    private String phone_number;
    private String isdcode;
    private String isocode;

    /**
     * Counts registration attempts; RegisterDeviceToAppServer sends at most five requests per
     * reset, and waitfinished or a reply with an unexpected command resets it to 0.
     */
    private int tryRegisterDeviceCount = 0;
    /**
     * Set when the connection-failure alert is shown and never cleared here, so that alert appears
     * at most once for this instance.
     */
    private boolean isRegisterDeviceFailDialogShowing = false;

    private CountDownTimer mCountDownTimer;

    /**
     * The bundle is expected to carry "phone", "isdcode" and "isocode" strings, which onCreateView
     * reads back.
     */
    public static EnterOTPScreen newInstance(Bundle bundle) {
        EnterOTPScreen enterOTPScreen = new EnterOTPScreen();
        enterOTPScreen.setArguments(bundle);
        return enterOTPScreen;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_login_blank, null);

        mActivity = getActivity();

        // These three values are read only here; they feed the child fragment and, in
        // waitfinished, the stored phone and ISO code.
        if (getArguments() != null) {
            phone_number = getArguments().getString("phone");
            isdcode = getArguments().getString("isdcode");
            isocode = getArguments().getString("isocode");
        }

        ButterKnife.bind(this, rootView);

        // initialize the preferences manager
        mPreferencesManager = PreferencesManager.getInstance(mActivity);
        // initialize the api lookup
        mWebApiLookup = WebApiLookup.getInstance();
        // set the web api callback
        mWebApiLookup.setWebApiCallback(this);

        mDataSource = DataSource.getInstance(mActivity);

        setRequireActionBar(true);
        sEnterOTPScreen = this;

        // Runs for 600000 ms, which is ten minutes, with one-second ticks that do nothing; only
        // onFinish has an effect.
        mCountDownTimer = new CountDownTimer(600000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // When time runs out, the current SMS code becomes the previous one and the live
                // value is emptied, so after ten minutes AppUtils holds no current code.
                AppUtils.prvotpValue = AppUtils.smsotpValue;
                AppUtils.smsotpValue = "";
            }
        };
        mCountDownTimer.start();

        addOTPManuallyFragment();

        AppUtils.mHomeAddressDetails = "";
        ((BaseActivity) mActivity).setPageTitle("Phone Verification");

        return rootView;
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        // The shared lookup's callback is set again whenever this fragment becomes visible, in
        // case another screen replaced it while this one was hidden.
        mWebApiLookup.setWebApiCallback(this);
    }

    /**
     * Shows the fragment in which the user enters the verification code manually
     */
    private void addOTPManuallyFragment() {
        // Passes the same phone, ISO and ISD values on under the keys WaitForSmsFragment defines.
        Bundle bundle = new Bundle();
        bundle.putString(WaitForSmsFragment.sPHONE, phone_number);
        bundle.putString(WaitForSmsFragment.sISOCODE, isocode);
        bundle.putString(WaitForSmsFragment.sISDCODE, isdcode);
        SmsVerificationFailed smsVerificationFailed = SmsVerificationFailed.newInstance(bundle);
        // replace swaps out whatever is in content_layout, and commitAllowingStateLoss lets the
        // transaction run even after state has been saved, at the cost of it not being restored.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.content_layout, smsVerificationFailed, "smsf")
                .addToBackStack("smsf")
                .commitAllowingStateLoss();
    }

    @Override
    public void onRequestFailed(String command, String payload) {
        // Only a failed login still moves on to the next screen; failures of other commands are
        // ignored here.
        switch (command) {
            case loginCommand: {
                navigateToNextScreen();
            }
            default: {
                break;
            }
        }
    }

    private void navigateToNextScreen() {
        // The navigation is posted to the UI thread because it can be triggered from a reply
        // handler and it shows a dialog or starts an activity.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StartIntent();
            }
        });
    }

    @Override
    public void onRequestSuccessful(String command, String payload) {
        // The commands form a chain: "100U" leads to the "20AUC" fetch, which leads to the "5G"
        // login; any other command is ignored.
        switch (command) {
            case loginCommand: {
                process5G(payload);
                break;
            }
            case "100U": {
                processPayload_100U(payload);
                break;
            }
            case "20AUC": {
                process20AUC(payload);
                break;
            }
        }
    }

    private void process20AUC(String payload) {
        // Null, empty, the text "null", "NOK" and "NO_DATA_FOUND" all give an empty list, so
        // setCommunityData still runs and the login request still follows.
        if (payload != null && payload.length() > 0 && !payload.equalsIgnoreCase("null") && !payload.equalsIgnoreCase("NOK")) {
            if (payload.equalsIgnoreCase("NO_DATA_FOUND")) {
                ArrayList<CommunityItem> aCommunityItemsArrayList = new ArrayList<>();
                setCommunityData(aCommunityItemsArrayList);
            } else {
                processCommunityData(payload);
            }
        } else {
            ArrayList<CommunityItem> aCommunityItemsArrayList = new ArrayList<>();
            setCommunityData(aCommunityItemsArrayList);
        }
    }

    private void processCommunityData(String data) {
        // Rebuilds the shared AppUtils list from scratch on each call.
        if (data != null && data.length() > 0 && !data.equalsIgnoreCase(AppUtils.rc_null)) {

            AppUtils.aCommunityItemsArrayList = new ArrayList<>();

            try {
                JSONObject object = new JSONObject(data);
                // Each element of "CommunityInfo" must carry all eleven keys read below; a missing
                // key throws JSONException, which ends the loop and keeps only the items built so
                // far.
                JSONArray array = object.getJSONArray("CommunityInfo");

                for (int i = 0; i < array.length(); i++) {
                    CommunityItem communityItems = new CommunityItem();

                    JSONObject jsonObject = array.getJSONObject(i);

                    String communityid = jsonObject.getString("CommunityId");
                    String communityName = jsonObject.getString("CommunityName");
                    String community_default = jsonObject.getString("pref_comm");
                    String resultCombo = jsonObject.getString("result_combo");
                    String address = jsonObject.getString("address");
                    String weburl = jsonObject.getString("homeurl");
                    String commAcccess = jsonObject.getString("comm_access");
                    String communityStatus = jsonObject.getString("request_type");
                    String phoneNumber = jsonObject.getString("Phone");
                    String email = jsonObject.getString("email");
                    String imageurl = jsonObject.getString("logo");

                    communityItems.setId(communityid);
                    communityItems.setName(communityName);

                    // An entry flagged "Y" becomes the preferred community, and its id, result
                    // combo, logo and name are saved; if several are flagged, the last one's
                    // values stay in preferences while each is marked selected.
                    if (community_default.equalsIgnoreCase("Y")) {
                        communityItems.setSelected(true);
                        mPreferencesManager.setValue(AppUtils.PREFERREDCOMMUNITY, communityid);
                        mPreferencesManager.setValue(AppUtils.RESULTCOMBO, resultCombo);

                        AppUtils.COMMUNITYIMAGE = imageurl;
                        mPreferencesManager.setValue(AppUtils.COMMUNITYIMAGEKEY, AppUtils.COMMUNITYIMAGE);

                        AppUtils.COMMUNITYNAME = communityName;
                        mPreferencesManager.setValue(AppUtils.COMMUNITYNAMEKEY, AppUtils.COMMUNITYNAME);
                    } else {
                        communityItems.setSelected(false);
                    }
                    // Every item from this response counts as joined.
                    communityItems.setJoinedCommunity(true);
                    communityItems.setResultCombo(resultCombo);
                    communityItems.setAddress(address);
                    communityItems.setWeburl(weburl);
                    communityItems.setCommAccess(commAcccess);
                    communityItems.setStatus(communityStatus);
                    communityItems.setPhoneNumber(phoneNumber);
                    communityItems.setEmail(email);
                    communityItems.setImageUrl(imageurl);

                    AppUtils.aCommunityItemsArrayList.add(communityItems);
                }

                // A single joined community becomes the preferred one
                if (AppUtils.aCommunityItemsArrayList != null) {
                    // Example: a single community whose pref_comm is "N" is still selected, and
                    // its id, result combo, image and name overwrite the preferences as if it had
                    // been flagged.
                    if (AppUtils.aCommunityItemsArrayList.size() == 1) {
                        mPreferencesManager.setValue(AppUtils.PREFERREDCOMMUNITY, AppUtils.aCommunityItemsArrayList.get(0).getId());
                        mPreferencesManager.setValue(AppUtils.RESULTCOMBO, AppUtils.aCommunityItemsArrayList.get(0).getResultCombo());
                        AppUtils.aCommunityItemsArrayList.get(0).setSelected(true);

                        AppUtils.COMMUNITYIMAGE = AppUtils.aCommunityItemsArrayList.get(0).getImageUrl();
                        mPreferencesManager.setValue(AppUtils.COMMUNITYIMAGEKEY, AppUtils.COMMUNITYIMAGE);

                        AppUtils.COMMUNITYNAME = AppUtils.aCommunityItemsArrayList.get(0).getName();
                        mPreferencesManager.setValue(AppUtils.COMMUNITYNAMEKEY, AppUtils.COMMUNITYNAME);
                    }
                }

                System.out.println("communityItems :: " + AppUtils.aCommunityItemsArrayList.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            AppUtils.aCommunityItemsArrayList = new ArrayList<>();
        }

        setCommunityData(AppUtils.aCommunityItemsArrayList);
    }

    /**
     * Processes the login response and stores the returned user fields
     */
    private void process5G(String payload) {
        // The text after the first "~" holds the result. With the split limit of 2 below,
        // params[0] is the status and params[1] is the whole field list, still joined by
        // AppUtils.char14.
        String[] nemt = payload.split("~");

        String[] params = (nemt.length > 1 ? nemt[1] : "").split(AppUtils.char14, 2);

        // Anything other than OK, including a reply with no "~" (which leaves params[0] empty),
        // only shows an alert and does not navigate.
        if (!params[0].equalsIgnoreCase("OK")) {
            AppUtils.showAlertDialog(mActivity, getString(R.string.could_not_process_request));
        } else {
            // The raw result part, status included, is kept under LOGINPAYLOAD.
            mPreferencesManager.setValue(AppUtils.LOGINPAYLOAD, nemt[1]);
            String[] values = params[1].split(AppUtils.char14);
            // Fields are picked by position, and indexes without a case are skipped. The loop must
            // run in ascending order, because case 17 reads USERTYPE, which index 4 of the same
            // reply writes.
            for (int i = 0; i < values.length; i++) {
                switch (i) {
                    case 0: // user_id
                        if (values[0] != null && values[0].length() > 0) {
                            mPreferencesManager.setValue(AppUtils.USERID, values[0].trim());
                        }
                        break;
                    case 1: // phone
                        if (values[1] != null && values[1].length() > 0) {
                            mPreferencesManager.setValue(AppUtils.USERPHONE, values[1].trim());
                        }
                        break;
                    case 2: // supplier_id
                        if (values[2] != null && values[2].length() > 0) {
                            mPreferencesManager.setValue(AppUtils.SUPPLIERID, values[2].trim());
                        }
                        break;
                    case 5: // name
                        if (values[5] != null && values[5].length() > 0) {
                            mPreferencesManager.setValue(AppUtils.USERNAME, values[5].trim());
                        } else {
                            mPreferencesManager.setValue(AppUtils.USERNAME, "");
                        }
                        break;
                    case 6: {   //EMAILID
                        if ((values[6] != null) && (values[6].length() > 0)) {
                            mPreferencesManager.setValue(AppUtils.EMAILID, values[6].trim());
                        } else {
                            mPreferencesManager.setValue(AppUtils.EMAILID, AppUtils.rc_null);
                        }
                        break;
                    }

                    case 19: {   //USERISOCODE
                        if ((values[19] != null) && (values[19].length() > 0)) {
                            mPreferencesManager.setValue(AppUtils.USERISOCODE, values[19].trim());
                        } else {
                            mPreferencesManager.setValue(AppUtils.USERISOCODE, "");
                        }
                        break;
                    }
                    case 3: // RenrelioTripType
                        if ((values[3] != null) && (values[3].length() > 0)) {
                            mPreferencesManager.setValue(AppUtils.RenrelioTripType, values[3].trim());
                        }
                        break;
                    case 4: // user type
                        if ((values[4] != null) && (values[4].length() > 0)) {
                            // Stored as an int; an empty value stores an empty string under the
                            // same key instead.
                            mPreferencesManager.setValue(AppUtils.USERTYPE, Integer.parseInt(values[4].trim()));
                        } else {
                            mPreferencesManager.setValue(AppUtils.USERTYPE, "");
                        }
                        break;
                    // NEMT
                    case 22: // DOB
                        // Here and for indexes 23 to 27, an empty value or "N" is stored as
                        // AppUtils.rc_null, so later readers see one marker for an absent value.
                        if ((values[22] == null) || (values[22].length() <= 0) || (values[22].equalsIgnoreCase("N"))) {
                            mPreferencesManager.setValue(AppUtils.DOB, AppUtils.rc_null);
                        } else {
                            mPreferencesManager.setValue(AppUtils.DOB, values[22].trim());
                        }
                        break;

                    case 23: // NEMTRegionId
                        if ((values[23] == null) || (values[23].length() <= 0) || (values[23].equalsIgnoreCase("N"))) {
                            mPreferencesManager.setValue(AppUtils.NEMTREGIONID, AppUtils.rc_null);
                        } else {
                            mPreferencesManager.setValue(AppUtils.NEMTREGIONID, values[23].trim());
                        }
                        break;

                    case 24:
                        if ((values[24] == null) || (values[24].length() <= 0) || (values[24].equalsIgnoreCase("N"))) {
                            mPreferencesManager.setValue(AppUtils.NEMTPORTALID, AppUtils.rc_null);
                            try {
                                mPreferencesManager.setValue(AppUtils.TENANTID, AppUtils.rc_null);
                            } catch (Exception ignored) {
                            }
                        } else {
                            String baseUrl;
                            // Two known portal ids also switch ServerUrl.nemtBaseUrl to one of two
                            // fixed base URLs; any other id leaves it unchanged.
                            if (values[24].trim().equalsIgnoreCase("cp-martstg")) {
                                baseUrl = "https://portal-staging.example/";
                                ServerUrl.nemtBaseUrl = baseUrl;
                            } else if (values[24].trim().equalsIgnoreCase("cp-mart")) {
                                baseUrl = "https://portal.example/";
                                ServerUrl.nemtBaseUrl = baseUrl;
                            }
                            mPreferencesManager.setValue(AppUtils.NEMTPORTALID, values[24].trim());
                            try {
                                // The tenant is the part after the first hyphen, upper-cased, so
                                // "cp-mart" gives "MART"; an id without a hyphen throws, and the
                                // tenant is not written.
                                mPreferencesManager.setValue(AppUtils.TENANTID, values[24].trim().split("-")[1].toUpperCase());
                            } catch (Exception ignored) {
                            }
                        }

                        break;

                    case 25: // MedicaId
                        if ((values[25] == null) || (values[25].length() <= 0) || (values[25].equalsIgnoreCase("N"))) {
                            mPreferencesManager.setValue(AppUtils.MEDICAID, AppUtils.rc_null);
                        } else {
                            mPreferencesManager.setValue(AppUtils.MEDICAID, values[25].trim());
                        }
                        break;

                    case 26: // NEMTClientId
                        if ((values[26] == null) || (values[26].length() <= 0) || (values[26].equalsIgnoreCase("N"))) {
                            mPreferencesManager.setValue(AppUtils.NEMTCLIENTID, AppUtils.rc_null);
                        } else {
                            mPreferencesManager.setValue(AppUtils.NEMTCLIENTID, values[26].trim());
                        }
                        break;

                    case 27: // NEMTURL
                        if ((values[27] == null) || (values[27].length() <= 0) || (values[27].equalsIgnoreCase("N"))) {
                            mPreferencesManager.setValue(AppUtils.NEMTURL, AppUtils.rc_null);
                        } else {
                            mPreferencesManager.setValue(AppUtils.NEMTURL, values[27].trim());
                        }
                        break;
                    case 54: // ISAUTHORISEDTOUBER
                        if ((values[54] != null) && (values[54].length() > 0)) {
                            mPreferencesManager.setValue(AppUtils.ISAUTHORISEDTOUBER, values[54].trim());
                        }
                        break;
                    case 57: // LYFT_OVERHEAD_PER
                        if ((values[57] != null) && (values[57].length() > 0)) {
                            mPreferencesManager.setValue(AppUtils.LYFT_OVERHEAD_PER, values[57].trim());
                        }
                        break;

                    case 58: // IsCOVIDWaiverAccepted
                        if ((values[58] != null) && (values[58].length() > 0)) {
                            mPreferencesManager.setValue(AppUtils.IsCOVIDWaiverAccepted, values[58]);
                        }
                        break;
                    case 17:
                        // For USERTYPE 4 (1 when unset), index 17 becomes the driver log URL with
                        // "/AVL_Data?" appended, or rc_null if the value is empty or contains
                        // rc_null; for other types it is stored as the supplier address.
                        if (mPreferencesManager.getIntValue(AppUtils.USERTYPE, 1) == 4) {
                            if ((values[17] != null) && (values[17].length() > 0) && (!values[17].equalsIgnoreCase(AppUtils.rc_null)) && (!values[17].contains(AppUtils.rc_null))) {
                                mPreferencesManager.setValue(AppUtils.DriverRydelogUrl, values[17].trim() + "/AVL_Data?");
                            } else {
                                mPreferencesManager.setValue(AppUtils.DriverRydelogUrl, AppUtils.rc_null);
                            }
                        } else {
                            if ((values[17] != null) && (values[17].length() > 0)) {
                                mPreferencesManager.setValue(AppUtils.SUPPLIERADDRESS, values[17].trim());
                            }
                        }
                        break;
                    case 13:
                        // The maps key is stored even when empty, both in the static field and in
                        // preferences.
                        AppUtils.MAPS_KEY = values[13];
                        mPreferencesManager.setValue(AppUtils.MAPS_API_KEY, values[13]);
                        break;
                    case 31:
                        // Indexes 31 and 32 get a trailing "/", matching how processPayload_100U
                        // stores the same two keys.
                        if ((values[i] != null) && (values[i].length() > 0)) {
                            mPreferencesManager.setValue(AppUtils.nemt_version, values[i].trim() + "/");
                        }
                        break;

                    case 32:
                        if ((values[i] != null) && (values[i].length() > 0)) {
                            mPreferencesManager.setValue(AppUtils.website_version, values[i].trim() + "/");
                        }
                        break;
                    case 34:
                        if ((values[i] != null) && (values[i].length() > 0)) {
                            AppUtils.mUserFsid = values[i];
                        }
                        break;
                }
            }

            // Navigation happens here only after an OK reply.
            navigateToNextScreen();
        }
    }

    public void processLoginRequest() {
        // The login payload is three fields separated by AppUtils.char14: the temporary user id,
        // the stored USERPASSWORD value and rc_null.
        String userid = AppUtils.getTemporaryUserId();
        String imei = mPreferencesManager.getStringValue(AppUtils.USERPASSWORD, "");
        String payload = userid + char14 + imei + char14 + AppUtils.rc_null;
        requestData(loginCommand, payload);
    }

    public void StartIntent() {

        Intent activityIntent = null;

        // When the uselocationDialog resource is true, the country dialog is shown instead and no
        // activity is started here.
        boolean useLocationDialog = getResources().getBoolean(R.bool.uselocationDialog);
        if (useLocationDialog) {
            CountryForMenuDialog countryMenuDialog = new CountryForMenuDialog(mActivity, null, null);
            countryMenuDialog.show();
        } else {
            int index = PreferencesManager.getInstance(mActivity).getIntValue(AppUtils.AppIndex, 0);
            // Only app indexes 0 and 4 have a target; any other index leaves activityIntent null,
            // and nothing happens.
            switch (index) {
                case 0:
                case 4: {
                    activityIntent = new Intent(mActivity, HomeScreen.class);
                    break;
                }
            }
            if (activityIntent != null) {
                // NEW_TASK with CLEAR_TASK starts HomeScreen in a fresh task, dropping the earlier
                // screens from the back stack, and finish closes the hosting activity as well.
                activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(activityIntent);
                mActivity.finish();
            }
        }
    }

    // Stores the verified phone number, then registers the device or asks the user to register
    public void waitfinished() {

        // The phone and the upper-cased ISO code are stored first, because
        // RegisterDeviceToAppServer reads them back from preferences to build its "ISO.phone"
        // field.
        mPreferencesManager.setValue(AppUtils.USERPHONE, phone_number);
        mPreferencesManager.setValue(AppUtils.USERISOCODE, isocode.toUpperCase());

        String userid = AppUtils.getTemporaryUserId();
        // A temporary user id decides the path. With one, registration starts with a fresh budget
        // of five attempts; without one, the host activity loads its "registeruser" fragment.
        if ((userid != null) && (userid.length() > 0)) {
            tryRegisterDeviceCount = 0;
            RegisterDeviceToAppServer();
        } else {
            ((BaseActivity) mActivity).loadFragment(null, "registeruser");
        }
    }

    /*
        Registers the device with the app server, retrying up to five times
        before an error dialog is shown.
     */
    private void RegisterDeviceToAppServer() {
        // Each call spends one attempt. The sixth call after a reset shows the connection alert
        // instead, guarded so it appears only once.
        if (tryRegisterDeviceCount < 5) {
            tryRegisterDeviceCount++;

            String userDeviceId = mPreferencesManager.getStringValue(AppUtils.user_device_id, "");
            String registationId = mPreferencesManager.getStringValue(AppUtils.reg_id, AppUtils.rc_null);
            String mobileapp = getString(R.string.ostype);
            String userisocode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");
            String phone = mPreferencesManager.getStringValue(AppUtils.USERPHONE, "");
            // Example: ISO code "US" and phone "5551234" give "US.5551234".
            String userisoPhone = userisocode + "." + phone;
            String username = mPreferencesManager.getStringValue(AppUtils.USERNAME, "");
            String dataversion = "0";
            String imageData = this.imageData;
            String communityName = mPreferencesManager.getStringValue(AppUtils.CommId, "...");
            String password = mPreferencesManager.getStringValue(AppUtils.USERPASSWORD, "").trim();

            String ClientId = AppUtils.getTemporaryUserId();
            String emailid = mPreferencesManager.getStringValue(AppUtils.EMAILID, "...");
            emailid = emailid.trim();

            username = username.trim();
            // Single quotes are doubled, so "O'Neil" is sent as "O''Neil".
            username = username.replaceAll("'", "''");

            String nemtClientId = mPreferencesManager.getStringValue(AppUtils.NEMTCLIENTID, AppUtils.rc_null).trim();
            String nemtRegionId = mPreferencesManager.getStringValue(AppUtils.NEMTREGIONID, AppUtils.rc_null).trim();
            String medicaId = mPreferencesManager.getStringValue(AppUtils.MEDICAID, AppUtils.rc_null).trim();
            String dob = mPreferencesManager.getStringValue(AppUtils.DOB, AppUtils.rc_null).trim();
            String nemtPortalId = mPreferencesManager.getStringValue(AppUtils.NEMTPORTALID, AppUtils.rc_null).trim();

            String usertenant = mPreferencesManager.getStringValue(AppUtils.USERTENANT, "");
            String ConsumerAppCode = mPreferencesManager.getStringValue(AppUtils.ConsumerAppCode, "");
            String applicationType = "TransitApp";
            String packageName = "com.example.transport";

            // For consumer app code "MT", the tenant is appended unless the id already holds a
            // hyphen: id "abc" with tenant "T1" becomes "abc-T1".
            if ((ConsumerAppCode != null) && ConsumerAppCode.equalsIgnoreCase("MT") && (!ClientId.contains("-"))) {
                ClientId = ClientId + "-" + usertenant;
            }

            String defaultLanguage = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "");
            // Twenty fields in a fixed order are joined by AppUtils.char14; the seventeenth is
            // always rc_null, and adding or removing a field shifts every later position.
            String payload = userDeviceId + char14 +
                    registationId + char14 +
                    mobileapp + char14 +
                    userisoPhone + char14 +
                    username + char14 +
                    dataversion + char14 +
                    imageData + char14 +
                    communityName + char14 +
                    password + char14 +
                    ClientId + char14 +
                    emailid + char14 +
                    nemtClientId + char14 +
                    nemtRegionId + char14 +
                    medicaId + char14 +
                    dob + char14 +
                    nemtPortalId + char14 +
                    AppUtils.rc_null + char14 +
                    applicationType + char14 +
                    packageName + char14 +
                    defaultLanguage;
            payload = payload.trim();

            String[] data = {"100U", payload};

            // This fragment, not the activity, is handed to the connection and uses the QTAP URI,
            // unlike the requests sent by requestData.
            ws = new Connection_Universal(mActivity, EnterOTPScreen.this, true, AppUtils.WebURI.wsURI_QTAP);
            AppUtils.executeAsyncTask(ws, data);
        } else {
            if (!isRegisterDeviceFailDialogShowing) {
                isRegisterDeviceFailDialogShowing = true;
                // The alert is posted to the UI thread because this branch can be reached from a
                // reply handler.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.showAlertDialog(mActivity, getString(R.string.oops_not_able_to_connect));
                    }
                });
            }
        }
    }

    private void processPayload_100U(String payLoad) {
        // The text before the first "~" is the command and the rest is the result; for the OK
        // case, the result is split on "^".
        String cmd = payLoad.split("~", 2)[0];
        payLoad = payLoad.split("~", 2)[1];

        String[] param_value = payLoad.split("\\^");
        if (cmd.equalsIgnoreCase("100U")) {
            if (param_value != null) {
                // Checks run in order. A bare "NOK" shows the server alert; a result containing
                // AppUtils.char14 is an error, whose second field is shown when the first equals
                // the nok string; OK completes registration; anything else retries.
                if (payLoad.equalsIgnoreCase("NOK")) {
                    AppUtils.showAlertDialog(mActivity, getString(R.string.could_not_connect_to_server));
                } else if (payLoad.contains(AppUtils.char14)) {
                    try {
                        String[] payloadValue = payLoad.split(AppUtils.char14);
                        if ((payloadValue.length > 1) && (payloadValue[0].equalsIgnoreCase((getString(R.string.nok))))) {
                            AppUtils.showAlertDialog(mActivity, payloadValue[1]);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (param_value[0].equalsIgnoreCase("OK")) {
                    mPreferencesManager.setValue(AppUtils.DEVICE_REGISTERED, "Y");
                    mPreferencesManager.setValue(AppUtils.SMSVERIFIED, true);

                    mPreferencesManager.setValue(AppUtils.ImageVer, imageVer);
                    mPreferencesManager.setValue(AppUtils.ImageData, imageData);

                    String username = mPreferencesManager.getStringValue(AppUtils.USERNAME, "");
                    String phone = mPreferencesManager.getStringValue(AppUtils.USERPHONE, "");
                    String userisocode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");
                    String userisoPhone = userisocode + "." + phone;

                    // Extra "^" fields depend on the count: "OK^w^n" stores the website and nemt
                    // versions with a trailing "/". With four or more fields the versions are not
                    // stored, index 3 becomes the user fsid, and index 4, if present, the
                    // affiliation.
                    if (param_value.length == 3) {
                        mPreferencesManager.setValue(AppUtils.website_version, param_value[1].trim() + "/");
                        mPreferencesManager.setValue(AppUtils.nemt_version, param_value[2].trim() + "/");
                    }
                    if (param_value.length >= 4) {
                        AppUtils.mUserFsid = param_value[3];
                    }

                    if (param_value.length >= 5) {
                        mPreferencesManager.setValue(AppUtils.USERAFFILIATION, param_value[4]);
                    }

                    String userid = AppUtils.getTemporaryUserId();
                    // This continues the chain; a "20AUC" reply that reaches this callback is
                    // handled by process20AUC.
                    GetJoinedCommunities_20AUC getJoinedCommunities_20AUC = new GetJoinedCommunities_20AUC(mActivity);
                    getJoinedCommunities_20AUC.requestData(userid, false);
                } else {
                    RegisterDeviceToAppServer();
                }
            } else {
                RegisterDeviceToAppServer();
            }
        } else {
            // A reply for another command resets the attempt count and starts registration again.
            tryRegisterDeviceCount = 0;
            RegisterDeviceToAppServer();
        }
    }

    public void ShowPhoneNumAlreadyRegisteredDialog() {
        String notice = getString(R.string.register_device_nok_notice);
        AppUtils.showAlertDialog(mActivity, notice);
    }

    @Override
    public void requestData(String payloadType, String payload) {
        String[] data = {payloadType, payload};
        // These requests use the QTIP URI and hand the activity, not this fragment, to the
        // connection.
        AppUtils.executeAsyncTask(new Connection_Universal(mActivity, mActivity, true, AppUtils.WebURI.wsURI_QTIP), data);
    }


    public void setCommunityData(ArrayList<CommunityItem> communityItems) {
        // All stored community items are removed before the new ones are added, so an empty list
        // leaves none stored.
        mDataSource.removeCommunityItem();
        if (communityItems != null && communityItems.size() > 0) {
            for (CommunityItem communityItem : communityItems) {
                mDataSource.addCommunityItem(communityItem);
            }
        }
        String username = mPreferencesManager.getStringValue(AppUtils.USERNAME, "");
        String phone = mPreferencesManager.getStringValue(AppUtils.USERPHONE, "");
        String userisocode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");
        String userisoPhone = userisocode + "." + phone;
        // The user's own contact is saved as registered, with data version 0 and this fragment's
        // imageData.
        ContactBean contactBean = new ContactBean();

        contactBean.setName(username);
        contactBean.setPhoneNo(phone);//phone number
        contactBean.setRegistered(true);
        contactBean.setIsoPhoneNo(userisoPhone);//userisoPhone
        contactBean.setbArray_image(imageData);//imagedata
        contactBean.setDataVersion(0);
        mDataSource.createContact(contactBean);
        // Every community update ends in the login request, whose reply leads to process5G and
        // then navigation.
        processLoginRequest();
    }
}
