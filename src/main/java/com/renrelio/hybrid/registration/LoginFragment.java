/*
 * Runs the login screen and the account-recovery requests that start from it. signinClick
 * validates the two text fields, then the phone-state permission check leads to requestLogin,
 * which sends the login command through requestData; the reply comes back in onRequestSuccessful
 * or onRequestFailed. processPayloadData writes the returned profile fields to PreferencesManager,
 * keeps userId, phoneNumber and isUserActive in fields, and then asks GetJoinedCommunities_20AUC
 * for the user's communities. The 20AUC reply passes through process20AUC and processCommunityData
 * into setCommunityData, which rewrites the stored community rows and uses those three fields to
 * pick the next screen, so it must run after processPayloadData. The forgot-password and
 * forgot-user-id dialogs call the public request methods, whose replies arrive in the same two
 * callbacks.
 */
package com.renrelio.hybrid.registration;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.RenreLio;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.ServerUrl;
import com.renrelio.hybrid.community.CommunityItem;
import com.renrelio.hybrid.community.routes.SupplierTrackingObj;
import com.renrelio.hybrid.community.tasks.GetJoinedCommunities_20AUC;
import com.renrelio.hybrid.heartbeat.ContactBean;
import com.renrelio.hybrid.intermediate.CountryForMenuDialog;
import com.renrelio.hybrid.marshmallowPermission.PermissionResult;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WebApiCallback so request replies reach this fragment; each reply is told apart by
 * the command string it carries, compared ignoring case.
 */
public class LoginFragment extends BaseFragment implements WebApiCallback {
    /**
     * Tag passed to BaseActivity.loadFragment to open the SMS verification screen, used by
     * signUpClick and startIntent.
     */
    public static final String SMSVERIFICATION = "smsverification";
    public static final String REGISTERUSER = "registeruserscreen";
    /**
     * Set to this instance in onCreateView; nothing in this class resets it.
     */
    public static LoginFragment sLoginFragment;
    public static int REQUEST_CODE = 301;
    @BindView(R.id.login_content_layout)
    FrameLayout mLoginFragmentContainer;
    @BindView(R.id.userid)
    EditText mUseridView;
    @BindView(R.id.password)
    EditText mPasswordView;
    @BindView(R.id.userid_sign_in_button)
    Button mSigninButton;
    @BindView(R.id.userid_sign_up_button)
    Button mSignUpButton;
    @BindView(R.id.tvCantAccess)
    TextView mForgotPassword;
    @BindView(R.id.ivLogo)
    ImageView ivLogo;
    @BindView(R.id.tvMobilityasService)
    TextView tvMobilityasService;
    private Activity mActivity;
    /**
     * Command strings sent as the request tag by requestData and compared against cmd in both
     * callbacks; the 20AUC and 106MC commands are matched by literal instead.
     */
    private String loginCommand = "5G";
    private String forgotPassswordComm = "5FP2";
    private String forgotUserIdComm = "5ID";
    private Tracker mTracker;
    private PreferencesManager mPreferencesManager;
    /**
     * Field separator used to join request payloads and split replies; rc_null below is the value
     * this class writes when a field is absent or rejected.
     */
    private String char14 = AppUtils.char14;
    private DataSource mDataSource;
    private String rc_null = AppUtils.rc_null;
    private ForgotUserIdDialog forgotUserIdDialog;
    private ForgotPasswordDialog forgotPasswordDialog;
    /**
     * Set by processPayloadData from login fields 1, 16 and 0 and read later by setCommunityData;
     * all three are reset to empty strings at the start of each parse of an OK reply.
     */
    private String phoneNumber;
    private String isUserActive;
    private String userId;
    private WebApiLookup mWebApiLookup;
    /**
     * Last payload built by the three-argument requestUserId.
     */
    private String mForgotUserIdPayload = "";
    /**
     * Default language code; requestLogin and the recovery requests overwrite it with the stored
     * app language, which falls back to an empty string rather than to this value.
     */
    private String mAppLanguageCode = "en";

    public static LoginFragment newInstance(Bundle args) {
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Index of the option chosen in the can't-access dialog; because it is a field, it keeps the
     * last choice and preselects it the next time the dialog opens.
     */
    int selectedChoice = 0;

    /**
     * Sends the login only when READ_PHONE_STATE is already granted; otherwise it shows an
     * explanation first when the platform asks for a rationale, or requests the permission
     * directly, and the grant callbacks call requestLogin.
     */
    private void checkReadPhoneStatePermission() {

        if (isPermissionGranted(mActivity, Manifest.permission.READ_PHONE_STATE)) {
            requestLogin();
        } else {

            if (showRationale(mActivity, Manifest.permission.READ_PHONE_STATE)) {
                provideReadPhoneStateExplanation();
            } else {
                requestReadPhoneStatePemission();
            }
        }
    }

    /**
     * Stores one contact row for the signed-in user through DataSource; setCommunityData calls it
     * with registered true and data version 0, and the image field is always set to rc_null.
     */
    private void createContact(String names, String phonenumber, boolean registered, String iso, String imag, int dataVersion) {
        ContactBean bean = new ContactBean();
        bean.setName(names);
        bean.setPhoneNo(phonenumber);
        bean.setRegistered(registered);
        bean.setIsoPhoneNo(iso);
        bean.setbArray_image(AppUtils.rc_null);
        bean.setDataVersion(dataVersion);
        mDataSource.createContact(bean);

    }

    /**
     * Treats null, empty, and the replies null, NOK and NO_DATA_FOUND, ignoring case, as an empty
     * community list, so setCommunityData still runs and navigation continues; onRequestFailed
     * passes NO_DATA_FOUND here when a 20AUC request fails.
     */
    private void process20AUC(String payLoad) {

        if (payLoad != null && payLoad.length() > 0 && !payLoad.equalsIgnoreCase("null") && !payLoad.equalsIgnoreCase("NOK") && !payLoad.equalsIgnoreCase("NO_DATA_FOUND")) {
            processCommunityData(payLoad);
        } else {
            ArrayList<CommunityItem> communityItems = new ArrayList<>();
            setCommunityData(communityItems);
        }

    }

    /**
     * Parses a JSON object whose CommunityInfo array lists the joined communities into the shared
     * AppUtils.aCommunityItemsArrayList, which is replaced, not appended to, on each call.
     */
    private void processCommunityData(String payLoad) {

        if (payLoad != null && payLoad.length() > 0 && !payLoad.equalsIgnoreCase(AppUtils.rc_null)) {
            AppUtils.aCommunityItemsArrayList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(payLoad);
                // getString throws JSONException when the array or any of the keys below is
                // missing; the catch then keeps the items already added, and setCommunityData
                // still receives that partial list.
                JSONArray jsonArray = jsonObject.getJSONArray("CommunityInfo");

                for (int i = 0; i < jsonArray.length(); i++) {
                    CommunityItem communityItem = new CommunityItem();
                    JSONObject eachObject = jsonArray.getJSONObject(i);
                    String CommunityId = eachObject.getString("CommunityId");
                    String CommunityName = eachObject.getString("CommunityName");
                    String pref_comm = eachObject.getString("pref_comm");
                    String resultCombo = eachObject.getString("result_combo");
                    String address = eachObject.getString("address");
                    String homeUrl = eachObject.getString("homeurl");
                    String commAccess = eachObject.getString("comm_access");
                    String requestType = eachObject.getString("request_type");
                    String Phone = eachObject.getString("Phone");
                    String email = eachObject.getString("email");
                    String logourl = eachObject.getString("logo");

                    communityItem.setId(CommunityId);
                    communityItem.setName(CommunityName);

                    // A community with pref_comm Y becomes the preferred one: its id, result
                    // combo, logo and name go to preferences and to AppUtils. If several are
                    // marked, the last one in the array wins, because each overwrites the same
                    // keys.
                    if (pref_comm.equalsIgnoreCase("Y")) {
                        communityItem.setSelected(true);
                        mPreferencesManager.setValue(AppUtils.PREFERREDCOMMUNITY, CommunityId);
                        mPreferencesManager.setValue(AppUtils.RESULTCOMBO, resultCombo);

                        AppUtils.COMMUNITYIMAGE = logourl;
                        mPreferencesManager.setValue(AppUtils.COMMUNITYIMAGEKEY, AppUtils.COMMUNITYIMAGE);
                        AppUtils.COMMUNITYNAME = CommunityName;
                        mPreferencesManager.setValue(AppUtils.COMMUNITYNAMEKEY, AppUtils.COMMUNITYNAME);

                    } else {
                        communityItem.setSelected(false);
                    }
                    communityItem.setJoinedCommunity(true);
                    communityItem.setResultCombo(resultCombo);
                    communityItem.setAddress(address);
                    communityItem.setWeburl(homeUrl);
                    communityItem.setCommAccess(commAccess);
                    communityItem.setStatus(requestType);
                    communityItem.setPhoneNumber(Phone);
                    communityItem.setEmail(email);
                    communityItem.setImageUrl(logourl);

                    AppUtils.aCommunityItemsArrayList.add(communityItem);
                }

                // With exactly one community, that community is made preferred whether or not
                // pref_comm was Y, and its id, combo, logo and name are stored the same way.
                if (AppUtils.aCommunityItemsArrayList != null && AppUtils.aCommunityItemsArrayList.size() == 1) {
                    mPreferencesManager.setValue(AppUtils.PREFERREDCOMMUNITY, AppUtils.aCommunityItemsArrayList.get(0).getId());
                    mPreferencesManager.setValue(AppUtils.RESULTCOMBO, AppUtils.aCommunityItemsArrayList.get(0).getResultCombo());
                    AppUtils.aCommunityItemsArrayList.get(0).setSelected(true);

                    AppUtils.COMMUNITYIMAGE = AppUtils.aCommunityItemsArrayList.get(0).getImageUrl();
                    mPreferencesManager.setValue(AppUtils.COMMUNITYIMAGEKEY, AppUtils.COMMUNITYIMAGE);
                    AppUtils.COMMUNITYNAME = AppUtils.aCommunityItemsArrayList.get(0).getName();
                    mPreferencesManager.setValue(AppUtils.COMMUNITYNAMEKEY, AppUtils.COMMUNITYNAME);

                }

                System.out.println("communityItems :: " + AppUtils.aCommunityItemsArrayList.toString());


            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A payload equal to rc_null also yields an empty list.
            AppUtils.aCommunityItemsArrayList = new ArrayList<>();
        }
        setCommunityData(AppUtils.aCommunityItemsArrayList);


    }

    /**
     * Handles the login reply body after the command prefix. The split limit of 2 separates only
     * the status from the rest; any status other than OK records a failed sign-in and shows the
     * rest as the message, or the stock login-failure text when nothing follows the status.
     */
    private void processPayloadData(String payload) {

        String[] response = payload.split(AppUtils.char14, 2);
        String status = response[0];
        if (status.equalsIgnoreCase("OK")) {

            if(getResources().getBoolean(R.bool.isSendAnalytics)) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Signin-SUCCESS")
                        .build());
            }

            // The whole reply, status included, is kept under LOGINPAYLOAD.
            mPreferencesManager.setValue(AppUtils.LOGINPAYLOAD, payload);
        } else {
            if(getResources().getBoolean(R.bool.isSendAnalytics)) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Signin-FAIL")
                        .build());
            }

            String msg = response.length > 1 ? response[1] : getString(R.string.login_failed);
            AppUtils.showAlertDialog(mActivity, msg);
            return;
        }

        String msg = response[1];

        // The rest is split again into positional fields: index 0 is the user id, 1 the phone
        // number, 4 the user type, and most other indexes are written to a fixed preference key.
        String[] loginFields = msg.split(AppUtils.char14);
        phoneNumber = "";
        isUserActive = "";
        userId = "";
        int numberOfFieldsFromServer = loginFields.length;
        // Only user type 1 continues; any other value shows the not-authorised alert in the else
        // branch, and no community request is made. This parse needs at least five fields and a
        // fifth field that is an integer after trimming.
        if (Integer.parseInt(loginFields[4].trim()) == 1) {
            // The loop visits only indexes that exist, so for a shorter reply the keys for missing
            // higher indexes keep whatever was stored before. Indexes without a case are skipped.
            for (int i = 0; i < numberOfFieldsFromServer; i++) {

                switch (i) {

                    case 0:
                        if (loginFields[0] != null && loginFields[0].length() > 0)
                            userId = loginFields[0].trim();

                        break;
                    case 1:
                        if (loginFields[1] != null && loginFields[1].length() > 0)
                            phoneNumber = loginFields[1].trim();

                        break;
                    case 2:
                        // Fields 2 and 3 are written only when non-empty, so an empty value leaves
                        // the earlier stored supplier id or trip type in place.
                        if (loginFields[2] != null && loginFields[2].length() > 0) {
                            mPreferencesManager.setValue(AppUtils.SUPPLIERID, loginFields[2].trim());
                        }

                        break;
                    case 3:
                        if (loginFields[3] != null && loginFields[3].length() > 0) {
                            mPreferencesManager.setValue(AppUtils.RenrelioTripType, loginFields[3].trim());

                        }

                        break;

                    case 4:
                        if (loginFields[4] != null && loginFields[4].length() > 0) {

                            mPreferencesManager.setValue(AppUtils.USERTYPE, Integer.parseInt(loginFields[4].trim()));
                        } else {
                            mPreferencesManager.setValue(AppUtils.USERTYPE, "");
                        }
                        break;
                    case 5:
                        if (loginFields[5] != null && loginFields[5].length() > 0) {
                            mPreferencesManager.setValue(AppUtils.USERNAME, loginFields[5].trim());
                        } else {
                            mPreferencesManager.setValue(AppUtils.USERNAME, "");
                        }
                        break;
                    case 6:
                        if (loginFields[6] != null && loginFields[6].length() > 0) {
                            mPreferencesManager.setValue(AppUtils.EMAILID, loginFields[6].trim());
                        } else {
                            // An empty email is stored as rc_null, not as an empty string as for
                            // the name and ISO code.
                            mPreferencesManager.setValue(AppUtils.EMAILID, AppUtils.rc_null);
                        }
                        break;
                    case 11:
                        String group = loginFields[11];
                        break;
                    case 13:
                        // The maps key is kept both in memory on AppUtils and in preferences.
                        AppUtils.MAPS_KEY = loginFields[13];
                        mPreferencesManager.setValue(AppUtils.MAPS_API_KEY, loginFields[13]);

                        break;

                    case 16:
                        // Field 16 is the active flag that setCommunityData and startIntent later
                        // compare with T.
                        isUserActive = loginFields[16];
                        break;

                    case 17:
                        // Reads the user type that case 4 wrote earlier in this same loop, because
                        // indexes are visited in ascending order. For type 4, a value such as host
                        // is stored as host/AVL_Data? for the driver URL, and an empty value or
                        // one containing rc_null stores rc_null; other types store the value as
                        // the supplier address.
                        int userTypeCase = mPreferencesManager.getIntValue(AppUtils.USERTYPE, 1);
                        if (userTypeCase == 4) {

                            if (loginFields[17] != null && loginFields[17].length() > 0 && !loginFields[17].equalsIgnoreCase(rc_null) && !loginFields[17].contains(rc_null)) {
                                mPreferencesManager.setValue(AppUtils.DriverRydelogUrl, loginFields[17].trim() + "/AVL_Data?");
                            } else {
                                mPreferencesManager.setValue(AppUtils.DriverRydelogUrl, AppUtils.rc_null);
                            }
                        } else if (loginFields[17] != null && loginFields[17].length() > 0) {
                            mPreferencesManager.setValue(AppUtils.SUPPLIERADDRESS, loginFields[17].trim());
                        }
                        break;
                    case 19:
                        if (loginFields[19] != null && loginFields[19].length() > 0) {
                            mPreferencesManager.setValue(AppUtils.USERISOCODE, loginFields[19].trim());
                        } else {
                            mPreferencesManager.setValue(AppUtils.USERISOCODE, "");
                        }
                        break;
                    case 22:
                        // In this case and cases 23 to 27, an empty value or N is stored as
                        // rc_null, so later reads see a single absent marker.
                        if (loginFields[22] != null && loginFields[22].length() > 0 && !loginFields[22].equalsIgnoreCase("N")) {
                            mPreferencesManager.setValue(AppUtils.DOB, loginFields[22].trim());
                        } else {
                            mPreferencesManager.setValue(AppUtils.DOB, AppUtils.rc_null);
                        }
                        break;
                    case 23:
                        if (loginFields[23] != null && loginFields[23].length() > 0 && !loginFields[23].equalsIgnoreCase("N")) {
                            mPreferencesManager.setValue(AppUtils.NEMTREGIONID, loginFields[23].trim());
                        } else {
                            mPreferencesManager.setValue(AppUtils.NEMTREGIONID, AppUtils.rc_null);
                        }
                        break;
                    case 24:
                        if (loginFields[24] != null && loginFields[24].length() > 0 && !loginFields[24].equalsIgnoreCase("N")) {
                            // The portal id sets the static base URL and is stored. Its second
                            // dash-separated part, upper-cased, becomes the tenant id: abc-xy and
                            // abc-xy-z both yield XY.
                            ServerUrl.nemtBaseUrl = "https://" + loginFields[24].trim() + ".transit-portal.example/";
                            mPreferencesManager.setValue(AppUtils.NEMTPORTALID, loginFields[24].trim());
                            try {
                                mPreferencesManager.setValue(AppUtils.TENANTID, loginFields[24].trim().split("-")[1].toUpperCase());
                            } catch (Exception e) {
                                // portal id without a tenant part: tenant id is left unchanged
                            }
                        } else {
                            // Without a portal id, both the portal id and the tenant id are reset
                            // to rc_null.
                            mPreferencesManager.setValue(AppUtils.NEMTPORTALID, AppUtils.rc_null);
                            try {
                                mPreferencesManager.setValue(AppUtils.TENANTID, AppUtils.rc_null);
                            } catch (Exception e) {
                            }
                        }
                        break;
                    case 25:
                        if (loginFields[25] != null && loginFields[25].length() > 0 && !loginFields[25].equalsIgnoreCase("N")) {
                            mPreferencesManager.setValue(AppUtils.MEDICAID, loginFields[25].trim());
                        } else {
                            mPreferencesManager.setValue(AppUtils.MEDICAID, AppUtils.rc_null);
                        }
                        break;
                    case 26:
                        if (loginFields[26] != null && loginFields[26].length() > 0 && !loginFields[26].equalsIgnoreCase("N")) {
                            mPreferencesManager.setValue(AppUtils.NEMTCLIENTID, loginFields[26].trim());
                        } else {
                            mPreferencesManager.setValue(AppUtils.NEMTCLIENTID, AppUtils.rc_null);
                        }
                        break;
                    case 27:
                        if (loginFields[27] != null && loginFields[27].length() > 0 && !loginFields[27].equalsIgnoreCase("N")) {
                            mPreferencesManager.setValue(AppUtils.NEMTURL, loginFields[27].trim());
                        } else {
                            mPreferencesManager.setValue(AppUtils.NEMTURL, AppUtils.rc_null);
                        }
                        break;

                    case 34:

                        // Field 34 is kept only in memory on AppUtils, not in preferences; cases
                        // match by value, so listing 34 before 31 and 32 changes nothing.
                        if (loginFields[34] != null && loginFields[34].length() > 0) {
                            AppUtils.mUserFsid = loginFields[34];
                        }
                        break;

                    case 31:
                        if (loginFields[31] != null && loginFields[31].length() > 0) {
                            // A trailing slash is appended, so v2 is stored as v2/; case 32 does
                            // the same for the website version.
                            mPreferencesManager.setValue(AppUtils.nemt_version, loginFields[31].trim() + "/");
                        }
                        break;

                    case 32:
                        if (loginFields[32] != null && loginFields[32].length() > 0) {
                            mPreferencesManager.setValue(AppUtils.website_version, loginFields[32].trim() + "/");
                        }
                        break;

                    case 54:
                        if (loginFields[54] != null && loginFields[54].length() > 0) {
                            mPreferencesManager.setValue(AppUtils.ISAUTHORISEDTOUBER, loginFields[54].trim());
                        }
                        break;
                    case 57:
                        if (loginFields[57] != null && loginFields[57].length() > 0) {
                            mPreferencesManager.setValue(AppUtils.LYFT_OVERHEAD_PER, loginFields[57].trim());
                        }
                        break;
                    case 58:
                        if (loginFields[58] != null && loginFields[58].length() > 0) {
                            // Stored untrimmed, unlike most other fields.
                            mPreferencesManager.setValue(AppUtils.IsCOVIDWaiverAccepted, loginFields[58]);
                        }
                        break;
                }

            }

            // The typed password and the device id are stored only after an OK reply with user
            // type 1 has been parsed.
            mPreferencesManager.setValue(AppUtils.USERPASSWORD,mPasswordView.getText().toString().trim());
            mPreferencesManager.setValue(AppUtils.user_device_id, AppUtils.getDeviceId(mActivity));

            int usertype = mPreferencesManager.getIntValue(AppUtils.USERTYPE, 1);
            if (usertype != 1) {
                AppUtils.showAlertDialog(mActivity, getString(R.string.not_authorised_login));
                return;
            }

            // A stored MEDICAID value other than rc_null selects home screen type 1.
            String medicaId = mPreferencesManager.getStringValue(AppUtils.MEDICAID, rc_null);
            if (medicaId != null && !medicaId.equalsIgnoreCase(rc_null)) {
                mPreferencesManager.setValue(AppUtils.HOMESCREENTYPE, 1);
            }
        } else {
            AppUtils.showAlertDialog(mActivity, getString(R.string.not_authorised_login));
            return;
        }

        // Only a fully accepted login reaches this request; the 20AUC reply or failure handled in
        // the callbacks then leads to setCommunityData.
        new GetJoinedCommunities_20AUC(mActivity).requestData(userId, false);
    }

    /**
     * Parses the 106MC reply: records are separated by char15 and fields by char14, with field 0
     * the community id. Records that share an id, ignoring case, are merged into one CommunityItem
     * with one supplier per record, so two records for id A with suppliers S1 and S2 give one item
     * holding both. The replies null, NOK and NO_DATA_FOUND produce an empty list.
     */
    private void processPayloadData106(String payload) {

        if (payload != null && !payload.equalsIgnoreCase("null") && !payload.equalsIgnoreCase("NOK") && !payload.equalsIgnoreCase("NO_DATA_FOUND")) {
            String[] deliveryCommunityData = payload.split(AppUtils.char15);
            ArrayList<CommunityItem> communityItems = new ArrayList<>();

            int numberOfLists = deliveryCommunityData.length;
            for (int i = 0; i < numberOfLists; i++) {
                // A record that starts a new community needs at least twelve fields, indexes 0 to
                // 11; a repeat of a known id reads only indexes 0 to 4.
                String[] communityDetails = deliveryCommunityData[i].split(AppUtils.char14);
                CommunityItem communityItem = null;
                for (CommunityItem eachCommunityItem : communityItems) {
                    if (eachCommunityItem.getId().equalsIgnoreCase(communityDetails[0])) {
                        communityItem = eachCommunityItem;
                        SupplierTrackingObj trackingObj = new SupplierTrackingObj();
                        trackingObj.setSupplierId(communityDetails[2]);
                        trackingObj.setSupplierName(communityDetails[3]);
                        // The supplier tracking URL is field 4 with getallroutes removed, so
                        // x/getallroutes becomes x/.
                        trackingObj.setSupplierTrackingUrl(communityDetails[4].replace("getallroutes", ""));

                        eachCommunityItem.addSupplierToList(trackingObj);
                        break;
                    }
                }
                if (communityItem == null) {
                    communityItem = new CommunityItem();
                    communityItem.setId(communityDetails[0]);
                    communityItem.setCommunityShortId(communityDetails[0]);
                    communityItem.setName(communityDetails[1]);
                    communityItem.setAddress(communityDetails[6]);
                    communityItem.setEmail(communityDetails[7]);
                    communityItem.setPhoneNumber(communityDetails[8]);
                    communityItem.setStatus("JJ");
                    communityItem.setImageUrl(communityDetails[9]);

                    SupplierTrackingObj trackingObj = new SupplierTrackingObj();
                    trackingObj.setSupplierId(communityDetails[2]);
                    trackingObj.setSupplierName(communityDetails[3]);
                    trackingObj.setSupplierTrackingUrl(communityDetails[4].replace("getallroutes", ""));

                    communityItem.addSupplierToList(trackingObj);

                    communityItem.setIsQCards(communityDetails[10]);

                    // The GuCo id gets fixed tracking values; other ids take the tracking flag
                    // from field 11 and the tracking URL from field 4 as received, without the
                    // getallroutes removal applied to suppliers.
                    if (communityDetails[0].equalsIgnoreCase("GuCo")) {
                        communityItem.setIsTracking("Y");
                        communityItem.setTrackingUrl("WillGivenByTeamLead");
                    } else {

                        communityItem.setIsTracking(communityDetails[11]);
                        communityItem.setTrackingUrl(communityDetails[4]);
                    }


                    ArrayList<String> tags = new ArrayList<>();
                    tags.add("Bus");
                    tags.add("QPay");

                    communityItems.add(communityItem);
                }
            }
            setCommunityData(communityItems);
        } else {
            ArrayList<CommunityItem> communityItems = new ArrayList<>();
            setCommunityData(communityItems);
        }
    }

    public void hideFragmentContainer() {
        mLoginFragmentContainer.setVisibility(View.GONE);
    }

    /**
     * Hides the soft keyboard here because the view exists by now, and getView supplies the window
     * token.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * Offers two recovery choices; on submit the stored choice decides which dialog opens, and any
     * earlier instance of that dialog is dismissed first, so only one is tracked in its field.
     */
    @OnClick(R.id.tvCantAccess)
    protected void onCantAccessAccount() {

        if(getResources().getBoolean(R.bool.isSendAnalytics)) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction("Forgot Password User ID")
                    .build());
        }

        final String[] choices = {getString(R.string.i_donnt_know_my_password),
                getString(R.string.i_donnt_know_my_userid)};
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.cant_access_account);
        // Only records the tapped item; nothing is sent until the positive button is pressed.
        builder.setSingleChoiceItems(choices, selectedChoice, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedChoice = which;
            }
        })
                .setPositiveButton(getString(R.string.submit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {

                        switch (selectedChoice) {
                            case 0:
                                if (forgotPasswordDialog != null) {
                                    forgotPasswordDialog.dismiss();
                                }
                                forgotPasswordDialog =
                                        new ForgotPasswordDialog(mActivity);
                                forgotPasswordDialog.getDialog();
                                break;
                            case 1:
                                if (forgotUserIdDialog != null) {
                                    forgotUserIdDialog.dismiss();
                                }
                                forgotUserIdDialog =
                                        new ForgotUserIdDialog(mActivity);
                                forgotUserIdDialog.getDialog();

                                break;
                            case 2:
                                if (AppUtils.mContactSupportNumber.length() >= 10) {
                                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + AppUtils.mContactSupportNumber));
                                    startActivity(callIntent);
                                } else {
                                    AppUtils. showToast(getString(R.string.txt_cannot_contact_support),mActivity);
                                }
                                break;
                        }

                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Binds the views with ButterKnife before any bound field is touched, publishes this instance
     * in sLoginFragment and registers it as the WebApiLookup callback. Analytics calls here and
     * elsewhere in this class are made only when the isSendAnalytics resource flag is true.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_login, null);
        ButterKnife.bind(this, rootView);
        sLoginFragment = this;

        mActivity = getActivity();

        RenreLio application = (RenreLio) mActivity.getApplication();
        mTracker = application.getDefaultTracker();
        setRequireActionBar(true);

        mWebApiLookup = WebApiLookup.getInstance();
        mWebApiLookup.setWebApiCallback(this);

        mPreferencesManager = PreferencesManager.getInstance(mActivity);
        mDataSource = DataSource.getInstance(mActivity);

        if(getResources().getBoolean(R.bool.isSendAnalytics)) {
            mTracker.setScreenName("LoginFragment");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
        ((BaseActivity) mActivity).setPageTitle("Login");

        ivLogo.setVisibility(View.GONE);
        tvMobilityasService.setVisibility(View.GONE);

        // Clears two registration values held on AppUtils each time the login view is created.
        AppUtils.mHomeAddressDetails = "";
        AppUtils.mCpRegistrationDateOfBirth = "";

        return rootView;
    }

    /**
     * Treats the IME action with id R.id.login, or IME_NULL from an enter key, as a sign-in tap;
     * returning true consumes the event.
     */
    @OnEditorAction(R.id.password)
    protected boolean onDoneClick(int actionId) {
        if (actionId == R.id.login || actionId == EditorInfo.IME_NULL) {
            signinClick();
            return true;
        }
        return false;
    }

    /**
     * Registers this fragment again as the WebApiLookup callback whenever it becomes visible, so
     * replies reach it even if another screen registered itself meanwhile.
     */
    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        mWebApiLookup.setWebApiCallback(this);

    }

    /**
     * Turns a failed request into user feedback by its command: a login failure shows an alert, a
     * recovery failure reopens the matching dialog through showForgotDataDialog, and a failed
     * 20AUC counts as no communities, so the login still finishes.
     */
    @Override
    public void onRequestFailed(String cmd, String errMsg) {
        if (cmd.equalsIgnoreCase(loginCommand)) {
            AppUtils.showAlertDialog(mActivity, getString(R.string.login_failed));

        } else if (cmd.equalsIgnoreCase(forgotPassswordComm) || cmd.equalsIgnoreCase(forgotUserIdComm)) {

            boolean isUserId;
            if (cmd.equalsIgnoreCase(forgotPassswordComm)) {
                isUserId = false;
            } else if (cmd.equalsIgnoreCase(forgotUserIdComm)) {
                isUserId = true;
            } else {
                return;
            }

            showForgotDataDialog(isUserId, getString(R.string.could_not_process_request));
        } else if (cmd.equalsIgnoreCase("20AUC")) {
            process20AUC("NO_DATA_FOUND");
        }
    }

    /**
     * Calls requestLogin for any request code and result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        requestLogin();
    }

    /**
     * Replies are split on ~. For the login command, element 0 must repeat the command and element
     * 1 is the body passed to processPayloadData, as in 5G~OK followed by fields. The recovery
     * branches read element 1 the same way, while 106MC and 20AUC receive the whole reply.
     */
    @Override
    public void onRequestSuccessful(String cmd, String resp) {
        String[] loginData = resp.split("~");
        if (cmd.equalsIgnoreCase(loginCommand)) {
            if (cmd.equalsIgnoreCase(loginData[0])) {
                processPayloadData(loginData[1]);
            }
        } else if (cmd.equalsIgnoreCase(forgotUserIdComm)) {

            String payload = loginData[1];

            // A body of at most one character, or NOK, reopens the user-id dialog with the generic
            // failure text.
            if (payload.length() <= 1) {
                showForgotDataDialog(true, getString(R.string.could_not_process_request));
            } else {


                if (payload.equalsIgnoreCase("NOK")) {
                    showForgotDataDialog(true, getString(R.string.could_not_process_request));
                } else {

                    // Field 1 of the body is the text shown to the user; with fewer than two
                    // fields the reply is ignored and the dialog stays open.
                    String[] userIdDetails = payload.split(char14);
                    if (userIdDetails.length < 2)
                        return;

                    if (forgotUserIdDialog != null) {
                        forgotUserIdDialog.dismiss();
                    }

                    String details = userIdDetails[1];
                    if (details.length() > 0) {

                        AppUtils.showAlertDialog(mActivity, details);
                    } else {
                        showForgotDataDialog(true, getString(R.string.could_not_process_request));
                    }
                }
            }
        } else if (cmd.equalsIgnoreCase(forgotPassswordComm)) {

            // A reply without ~ has no body and reopens the password dialog.
            if (loginData.length < 2) {
                showForgotDataDialog(false, getString(R.string.could_not_process_request));
                return;
            }

            String passwordData = loginData[1];
            String[] passDetails = passwordData.split(AppUtils.char14);

            // With two or more fields, the dialog is dismissed and field 1 is shown whatever the
            // status. A single-field OK shows the stock temporary-password text, a single-field
            // NOK reopens the dialog with the failure text, and anything else is ignored.
            if (passDetails.length >= 2) {

                if (passDetails[0].equalsIgnoreCase("OK")) {

                    if (forgotPasswordDialog != null) {
                        forgotPasswordDialog.dismiss();
                    }

                    AppUtils.showAlertDialog(mActivity, passDetails[1]);
                    return;

                }

                else if (passDetails[0].equalsIgnoreCase("NOK")) {

                    if (forgotPasswordDialog != null) {
                        forgotPasswordDialog.dismiss();
                    }

                    AppUtils.showAlertDialog(mActivity, passDetails[1]);

                    return;
                }
                else{

                    if (forgotPasswordDialog != null) {
                        forgotPasswordDialog.dismiss();
                    }

                    AppUtils.showAlertDialog(mActivity, passDetails[1]);

                    return;

                }

            } else if (passDetails[0].equalsIgnoreCase("NOK")) {

                if (forgotPasswordDialog != null) {
                    forgotPasswordDialog.dismiss();
                }

                showForgotDataDialog(false, getString(R.string.could_not_process_request));
                return;

            } else if (passDetails[0].equalsIgnoreCase("OK")) {

                if (forgotPasswordDialog != null) {
                    forgotPasswordDialog.dismiss();
                }

                String message = getString(R.string.txt_temporary_password_success);
                AppUtils.showAlertDialog(mActivity, message);
                return;

            } else {

                return;
            }

        } else if (cmd.equalsIgnoreCase("106MC")) {
            processPayloadData106(resp);
        } else if (cmd.equalsIgnoreCase("20AUC")) {
            process20AUC(resp);
        }
    }

    /**
     * Clears old errors, then checks in this order: empty user id, empty password, no connection.
     * The first failure is reported and stops the sign-in; the local userId here shadows the field
     * of the same name.
     */
    @OnClick(R.id.userid_sign_in_button)
    protected void signinClick() {
        if(getResources().getBoolean(R.bool.isSendAnalytics)) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction("Signin")
                    .build());
        }
        // Reset errors.
        mUseridView.setError(null);
        mPasswordView.setError(null);

        String userId = mUseridView.getText().toString();
        String password = mPasswordView.getText().toString();

        if (TextUtils.isEmpty(userId)) {
            mUseridView.setError(getString(R.string.error_userid_required));
            mUseridView.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            mPasswordView.setError(getString(R.string.error_password_required));
            mPasswordView.requestFocus();
        } else if (!AppUtils.isConnectedToInternet(mActivity)) {
            AppUtils.showInternetFailureDialog(mActivity);
        } else {
            checkReadPhoneStatePermission();
        }
    }

    /**
     * Reads USERPHONE and USERID, removes both, and writes back only non-empty values, so a stored
     * empty string ends up removed while a real value is kept. It then clears the temporary user
     * id and opens the SMS verification screen.
     */
    @OnClick(R.id.userid_sign_up_button)
    protected void signUpClick() {
        if(getResources().getBoolean(R.bool.isSendAnalytics)) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction("SignUp Initiated")
                    .build());
        }
        String phoneNo = mPreferencesManager.getStringValue(AppUtils.USERPHONE, "");
        String userId1 = mPreferencesManager.getStringValue(AppUtils.USERID, "");

        mPreferencesManager.remove(AppUtils.USERPHONE);
        mPreferencesManager.remove(AppUtils.USERID);

        if (phoneNo != null && phoneNo.length() > 0)
            mPreferencesManager.setValue(AppUtils.USERPHONE, phoneNo);
        if (userId1 != null && userId1.length() > 0)
            mPreferencesManager.setValue(AppUtils.USERID, userId1);

        AppUtils.setTemporaryUserId("");
        ((BaseActivity)mActivity).loadFragment(null,SMSVERIFICATION);
    }

    /**
     * Explains why the phone-state permission is needed; only the OK button continues to the
     * permission request, so closing the dialog another way leaves the login unsent.
     */
    private void provideReadPhoneStateExplanation() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);

        dialog.setTitle(R.string.require_permission);
        dialog.setMessage("The " + getString(R.string.app_name) + " "
                + getString(R.string.read_phone_state_permission_explanation));
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestReadPhoneStatePemission();
            }
        });
        dialog.show();
    }

    /**
     * Builds the five-field login payload joined by char14: trimmed user id, trimmed password,
     * rc_null twice, and the stored app language, which is empty when none is stored.
     */
    private void requestLogin() {
        mAppLanguageCode = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "");
        String userId = mUseridView.getText().toString().trim();
        String password = mPasswordView.getText().toString().trim();
        String loginPayload = userId + char14 + password + char14 + rc_null + char14 + rc_null + char14 + mAppLanguageCode;
        requestData(loginCommand, loginPayload);
    }

    /**
     * Asks for READ_PHONE_STATE through the base class helper; only a grant sends the login, and a
     * denial of either kind does nothing.
     */
    private void requestReadPhoneStatePemission() {

        askCompactPermission(Manifest.permission.READ_PHONE_STATE, new PermissionResult() {
            @Override
            public void permissionGranted() {
                requestLogin();
            }

            @Override
            public void permissionDenied() {

            }

            @Override
            public void permissionForeverDenied() {

            }
        });
    }

    /**
     * Starts one Connection_Universal task per call against wsURI_QTIP, passing the command as the
     * tag and this fragment to the connection; that command is what the callbacks later match on.
     */
    @Override
    public void requestData(String url, String payload) {
        AppUtils.WebURI webURI = AppUtils.WebURI.wsURI_QTIP;
        String tagUrl = url;
        Connection_Universal connection = new Connection_Universal(mActivity, this, true, webURI);
        AppUtils.executeAsyncTask(connection, new String[]{tagUrl, payload});
    }

    /**
     * Builds the seven-field forgot-password payload: user id, site type 1, phone, stored website
     * URL, MOBILE, a fixed package name and the app language.
     */
    public void requestForgotPassword(String userId, String phone) {

        mAppLanguageCode = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "");

        String siteUrl = mPreferencesManager.getStringValue(AppUtils.url_website, "");
        String siteType = "1";
        String mode = "MOBILE";

        String payload = userId + char14 + siteType + char14 + phone + char14 + siteUrl + char14 + mode;
        String packageName = "com.RenreLio.Phhealthcare";
        payload = payload + char14 + packageName + char14 + mAppLanguageCode;

        requestData(forgotPassswordComm, payload);
    }

    /**
     * Two-field variant of the forgot-password request, sent with the same command.
     */
    public void requestPassword(String userId, String phone) {
        String passwordPayload = userId + char14 + phone;
        requestData(forgotPassswordComm, passwordPayload);
    }

    /**
     * Six-field forgot-user-id payload padded with three rc_null fields; the three-argument
     * overload below instead sends seven fields, including the site URL, country code and
     * language.
     */
    public void requestUserId(String email, String phone) {
        String userIdPayload = email + char14 + phone + char14 + rc_null + char14 + rc_null + char14 + rc_null + char14 + "MOBILE";
        requestData(forgotUserIdComm, userIdPayload);
    }

    public void requestUserId(String email, String phone, String countryCode) {
        mAppLanguageCode = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "");

        String siteURL = mPreferencesManager.getStringValue(AppUtils.url_website, "");
        String userIdType = "1";
        mForgotUserIdPayload = email + char14 + userIdType + char14 + siteURL + char14 + phone + char14 + countryCode + char14 + "MOBILE" + char14 + mAppLanguageCode;
        requestData(forgotUserIdComm, mForgotUserIdPayload);
    }

    /**
     * Two-field user-id request: the email followed by rc_null.
     */
    public void sendUserId(String email) {
        String userIdPayload = email + char14 + rc_null;
        requestData(forgotUserIdComm, userIdPayload);
    }

    /**
     * Shows a non-cancelable message whose OK button opens a fresh forgot-user-id or
     * forgot-password dialog, dismissing any earlier tracked one, so the user can retry.
     */
    private void showForgotDataDialog(final boolean isUserId, String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
        alert.setTitle(R.string.app_name)
                .setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (isUserId) {
                            if (forgotUserIdDialog != null) {
                                forgotUserIdDialog.dismiss();
                            }
                            forgotUserIdDialog = new ForgotUserIdDialog(mActivity);
                            forgotUserIdDialog.getDialog();
                        } else {
                            if (forgotPasswordDialog != null) {
                                forgotPasswordDialog.dismiss();
                            }
                            forgotPasswordDialog = new ForgotPasswordDialog(mActivity);
                            forgotPasswordDialog.getDialog();
                        }
                    }
                });
        alert.show();
    }

    /**
     * Chooses the screen when setCommunityData does not go straight home. An active flag of T
     * opens the update-password screen with both ids and the phone; any other value stores the
     * user id as the temporary id and opens SMS verification with the phone and the stored ISO
     * code.
     */
    private void startIntent(String isActive, String userId, String loggedInUser, String phoneNumber) {

        if (isActive.equalsIgnoreCase("T")) {
            Bundle extras = new Bundle();
            extras.putString("userid", userId);
            extras.putString("loggedinuserid", loggedInUser);
            extras.putString("phone", phoneNumber);

           BaseActivity baseActivity =(BaseActivity)mActivity;
                    baseActivity.loadFragment(extras,"updatepassword");
        } else {
            AppUtils.setTemporaryUserId(userId);
            Bundle extras = new Bundle();
            extras.putString("userPhone", phoneNumber);
            extras.putString("isocode", mPreferencesManager.getStringValue(AppUtils.USERISOCODE, ""));
            BaseActivity baseActivity =(BaseActivity)mActivity;
            baseActivity.loadFragment(extras,SMSVERIFICATION);
        }

    }

    /**
     * Replaces the stored community rows with the given list, then routes the user. It depends on
     * userId, phoneNumber and isUserActive from processPayloadData and on the preferences that
     * method wrote.
     */
    public void setCommunityData(ArrayList<CommunityItem> communityData) {
        // Rows are removed before adding, so a null or empty list leaves no stored community.
        mDataSource.removeCommunityItem();
        if (communityData != null && communityData.size() > 0) {
            for (CommunityItem aCommunityData : communityData) {
                mDataSource.addCommunityItem(aCommunityData);
            }
        }

        int mAppOldUserType = mPreferencesManager.getIntValue(AppUtils.USERTYPE, 1);

        String names = mPreferencesManager.getStringValue(AppUtils.USERNAME, "");
        String userPhone = mPreferencesManager.getStringValue(AppUtils.USERPHONE, "");
        String iso = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");
        // Joins the ISO code and phone with a dot, so US and 5551234 give US.5551234.
        String iso_ph = iso + "." + userPhone;
        String loggedInUser = mPreferencesManager.getStringValue(AppUtils.USERID, "");


        // The registered path is taken for user type 4, or when both a stored phone and a stored
        // USERID exist; otherwise startIntent decides between a password update and SMS
        // verification.
        if (mAppOldUserType == 4 || ((userPhone != null && userPhone.length() > 0) && (loggedInUser != null && loggedInUser.length() > 0))) {
            // Types other than 1 mark the device registered, save the contact under the stored
            // phone, set the temporary ISO code to US, and go straight to HomeScreen, finishing
            // this activity.
            if (mAppOldUserType != 1) {
                mPreferencesManager.setValue("device_registered", "Y");
                createContact(names, userPhone, true, iso_ph, rc_null, 0);
                mPreferencesManager.setValue(AppUtils.USERTEMPISOCODE, "US");
                Intent intent = new Intent(mActivity, HomeScreen.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
                mActivity.finish();
            } else {
                // For type 1, the device counts as registered only when the parsed login user id
                // matches the stored USERID, ignoring case; the phone from the login reply then
                // replaces the stored one, and iso_ph is rebuilt from it.
                if (userId.equalsIgnoreCase(loggedInUser)) {
                    iso_ph = iso + "." + phoneNumber;
                    mPreferencesManager.setValue(AppUtils.USERPHONE, phoneNumber);
                    mPreferencesManager.setValue("device_registered", "Y");
                    createContact(names, phoneNumber, true, iso_ph, rc_null, 0);
                    // An active flag of T first forces a password update; otherwise the country
                    // dialog follows when the uselocationDialog flag is set, or HomeScreen when it
                    // is not.
                    if (isUserActive.equalsIgnoreCase("T")) {
                        Bundle extras = new Bundle();
                        extras.putString("userid", userId);
                        extras.putString("loggedinuserid", loggedInUser);
                        extras.putString("phone", phoneNumber);
                        BaseActivity baseActivity =(BaseActivity)mActivity;
                        baseActivity.loadFragment(extras,"updatepassword");
                    } else {
                        if (getResources().getBoolean(R.bool.uselocationDialog)) {
                            CountryForMenuDialog countryForMenuDialog =
                                    new CountryForMenuDialog(mActivity, null, null);
                            countryForMenuDialog.show();
                        } else {
                            Intent intent = new Intent(mActivity, HomeScreen.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            startActivity(intent);
                            mActivity.finish();
                        }
                    }
                } else {
                    // A stored user other than the one who just logged in falls back to
                    // startIntent.
                    startIntent(isUserActive, userId, loggedInUser, phoneNumber);
                }

            }
        } else {
            startIntent(isUserActive, userId, loggedInUser, phoneNumber);
        }
    }
}
