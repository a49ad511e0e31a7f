package com.renrelio.hybrid.registration;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.material.textfield.TextInputLayout;
import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.Brokerage;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.DOBPickerFragment;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.RenreLio;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.ServerUrl;
import com.renrelio.hybrid.community.CommunityItem;
import com.renrelio.hybrid.community.routes.SupplierTrackingObj;
import com.renrelio.hybrid.community.tasks.GetJoinedCommunities_20AUC;
import com.renrelio.hybrid.bustracking.ProgressDialog;
import com.renrelio.hybrid.heartbeat.ContactBean;
import com.renrelio.hybrid.heartbeat.PlaceAutocompleteAdapter;
import com.renrelio.hybrid.intermediate.CountryForMenuDialog;
import com.renrelio.hybrid.registration.tasks.VerifyCommunityID;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.ImageHelper;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;
import com.renrelio.hybrid.utils.RenreLioLogger;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the registration UI and the WebApiCallback for the shared WebApiLookup.
 * onCreateView and onFragmentVisible both register it, so replies to 100U, 100ID, 5E, 5G, 40SU,
 * 20AUC, 106MC and 100V arrive in onRequestSuccessful or onRequestFailed.
 */
public class RegisterUserFragment extends BaseFragment implements WebApiCallback {

    /**
     * Set to this in every onCreateView, so it always points to the most recently created
     * instance.
     */
    public static RegisterUserFragment mRegisterUserFragment;


    /**
     * Holds "Y" when the extended registration form (date of birth, home address, separate email
     * field) is on. It is read in onCreateView with an empty-string default, so the methods that
     * call equalsIgnoreCase on it without a null check need onCreateView to have run first.
     */
    private String IsRydelogRegistrationEnabled;
    /**
     * Holds "Y" to show the wheelchair checkbox, but only inside the branch where ConsumerAppCode
     * is "ST" and the extended form is enabled.
     */
    private String IsRydelogRegistrationRequireWC;
    /**
     * Holds the char14-separated registration request. RegisterDeviceToAppServer builds it,
     * ValidateClient.onPostExecute may rewrite four of its slots, and sendUserRegistration sends
     * it as the 100U payload.
     */
    private String a100UPayload;
    /**
     * Holds the consumer app code loaded in onCreateView. "ST" together with the extended flag
     * turns on the extended form, and "MT" makes the user-id handling cut the id at "_" or "-".
     */
    private String mConsumerAppCode;
    /**
     * Filled from field 16 of a successful 5G login reply. It is reset to an empty string at the
     * start of each process5G run.
     */
    private String isUserActive;
    /**
     * Opened in onCreateView. setCommunityData clears the stored community rows here, writes the
     * new ones and adds the user's own contact record.
     */
    public DataSource mDataSource;

    @BindView(R.id.cb_isWheelChareRequire)
    CheckBox cbIsWheelChareRequire;
    @BindView(R.id.et_DOB)
    EditText etDob;
    @BindView(R.id.et_HomeAddress)
    EditText etHomeAddress;
    @BindView(R.id.et_MMIS)
    EditText etMedicaId;
    @BindView(R.id.et_pt_name)
    EditText etParatransitClientName;
    @BindView(R.id.et_RlEmailId)
    EditText etRlEmailId;
    @BindView(R.id.et_commId)
    EditText et_commId;
    @BindView(R.id.et_password)
    EditText et_password;
    @BindView(R.id.iv_profilepic)
    ImageView iv_ProfilePic;
    @BindView(R.id.cb_medicaid)
    CheckBox mCheckBoxMedicaid;
    @BindView(R.id.cb_medicaid_pt)
    CheckBox mCheckBoxMedicaidPt;
    @BindView(R.id.cb_others)
    CheckBox mCheckBoxOthers;
    @BindView(R.id.cb_others_pt)
    CheckBox mCheckBoxOthersPt;
    @BindView(R.id.cb_paratransit)
    CheckBox mCheckBoxParatransit;
    @BindView(R.id.cb_pt_pt)
    CheckBox mCheckBoxPratransitPt;
    @BindView(R.id.bt_letsgo)
    Button registerBtn;
    @BindView(R.id.tiDOB)
    TextInputLayout tiDOB;
    @BindView(R.id.tiEmailId)
    TextInputLayout tiEmailId;
    @BindView(R.id.tiHomeAddress)
    TextInputLayout tiHomeAddress;
    @BindView(R.id.tiRlEmailId)
    TextInputLayout tiRlEmailId;
    @BindView(R.id.tv_agreement)
    TextView tvAgreement;
    @BindView(R.id.et_EmailId)
    EditText userEmailEt;
    @BindView(R.id.et_UserId)
    EditText userIdEt;
    @BindView(R.id.et_LastName)
    EditText userLastNameEt;
    @BindView(R.id.et_Name)
    EditText userNameEt;

    /**
     * Holds the host activity cast to LoginActivity in onCreateView. It supplies the context for
     * FileProvider and the fragment manager for the date picker, and the cast throws if the
     * fragment is hosted by any other activity.
     */
    private LoginActivity mLoginActivity;
    private PlaceAutocompleteAdapter mPlaceAutocompleteAdapter;
    /**
     * mRlMedicade, mRlOthes and mRlParatransit are found with findViewById in initView, not
     * through ButterKnife. The checkbox handlers show and hide them.
     */
    private RelativeLayout mRlMedicade;
    private LinearLayout mRlOthes;
    private RelativeLayout mRlParatransit;
    /**
     * Created in onCreateView right after Places.initialize. Places.createClient needs that
     * initialization to have happened first.
     */
    public PlacesClient placesClient;
    /**
     * Holds a new autocomplete session token made in each onCreateView.
     */
    public AutocompleteSessionToken token;
    /**
     * Holds the stored phone number. RegisterDeviceToAppServer writes it into the payload as
     * "iso.phone" after the stored ISO code.
     */
    private String uerPhoneNum;

    //Camera Related
    private final int REQUEST_CAMERA = 101;
    /**
     * REQUEST_CAMERA and SELECT_FILE tag the camera and gallery activity results in
     * onActivityResult. The constants below tag permission requests, and each value is distinct so
     * the handlers can tell the replies apart.
     */
    private final int SELECT_FILE = 102;
    private final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 45;
    private final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 46;
    private final int MY_PERMISSIONS_REQUEST_CAMERA = 48;
    private final int REQUEST_MULTIPLE_FEATURES_PERMISSIONS = 47;
    /**
     * Holds the path of the image handed to the cropper: either the JPEG written by processPhoto
     * or the file path resolved for a gallery pick. It is static, so every instance shares it.
     */
    private static String localImageName;
    /**
     * Holds the path of the raw camera capture file. processPhoto deletes that file once the
     * resized JPEG has been written.
     */
    private String tempImageName;
    /**
     * Holds the camera target file. For a gallery pick it holds a File built from the content URI
     * string. It is static and is shared like localImageName.
     */
    static File photoFile;
    /**
     * processPayload_100V sets this just before it replaces et_commId's text with the community
     * name. The text watcher then keeps the "let's go" label for that one change and clears the
     * flag.
     */
    public boolean isFromVerifyCommunity = false;

    /**
     * Holds the Connection_Universal task from the latest 100U send. A fresh one is made on every
     * send.
     */
    private Connection_Universal ws = null;
    // Field separator used in request payloads
    private String char14 = Character.toString((char) 14);

    /**
     * Makes sure the connection-failure alert from RegisterDeviceToAppServer appears once per
     * registration attempt. It is reset in onCreateView and in onRegisterBtnClick.
     */
    private boolean isRegisterDeviceFailDialogShowing = false;
    /**
     * Holds the Base64 text of the cropped profile picture, set in onActivityResult. It is saved
     * on 100U success and copied into the contact record, and it keeps its initial value if no
     * photo was cropped.
     */
    private String imageData = "...";
    /**
     * Saved as ImageVer when registration succeeds.
     */
    private String imageVer = "0";
    /**
     * Command that getUserIdStatus sends. processPayload_100ID also expects it as the prefix of
     * the reply and ignores any reply without it.
     */
    private String verifyCommunityCmd = "100ID";
    /**
     * registeruserCmd, loginCommand and verifyEmailIdCmd are final fields with literal values,
     * which makes them compile-time constants, so the callback switches can use them as case
     * labels.
     */
    private final String registeruserCmd = "100U";
    private final String loginCommand = "5G";
    private final String verifyEmailIdCmd = "5E";
    /**
     * Set true when a 100ID reply is OK, or when GetClinetInfoData or RegisterClinetData assigns a
     * user id. Until then onRegisterBtnClick starts a user-id check and returns, so the user has
     * to tap again once the check succeeds.
     */
    private boolean isCommunityVerified = false;
    /**
     * Counts 100U sends. RegisterDeviceToAppServer allows five sends and shows the failure dialog
     * on the sixth call.
     */
    private int tryRegisterDeviceCount = 0;
    /**
     * Counts community-id verification attempts. After five it shows an error and goes back to
     * zero.
     */
    private int tryCommVerifyCount = 0;
    /**
     * Holds the shared WebApiLookup instance. This fragment registers itself on it as the
     * callback.
     */
    private WebApiLookup mWebApiLookup;
    /**
     * Holds "first|last" as read from USERNAME, with single quotes doubled. On 100U success the
     * "|" is turned into a space before the value is saved back.
     */
    private String userFNameLName = "";
    /**
     * Holds the client id sent by checkRideLogClientExistence. ValidateClient reuses it in its
     * "not a valid client" message.
     */
    private String mClientId = "";
    /**
     * For an MT app with the extended form off, holds the part of the user id after "_" or "-".
     * ValidateClient adds it in front of the tenant name.
     */
    private String theUserTenant = "";
    private PreferencesManager mPreferencesManager;
    /**
     * Holds the host activity. Nearly every dialog, toast, preference and request in this class
     * uses it.
     */
    private FragmentActivity mContext;
    private LogHelper mLogHelper;
    /**
     * Dealer Spinner related variables
     */
    @BindView(R.id.spinnerBrokerage)
    Spinner spBrokerage;
    @BindView(R.id.spinnerBrokerageParatransit)
    Spinner spParatransit;
    @BindView(R.id.rlSpinnerSelectAddress)
    RelativeLayout rlSpinnerSelectAddress;
    @BindView(R.id.spSelectedAddress)
    Spinner spSelectedAddress;
    @BindView(R.id.etSelectedAddress)
    EditText etSelectedAddress;

    /**
     * Holds the raw spinner position in spBrokerage, where position 0 is the placeholder, so
     * brokerage index = position - 1; for example, position 2 means brokerages.get(1). A value of
     * -1 means nothing has been chosen yet, and onRegisterBtnClick treats any value of 0 or less
     * as no broker.
     */
    private int mSelectedStatePosition = -1;
    /**
     * Must be greater than 0 before a paratransit registration passes validation.
     */
    private int mSelectedParatransitPosition = -1;
    /**
     * Command for the brokerage list request sent from onCreateView. Its reply is handled in
     * processBrokerageListPayload.
     */
    private String brokerageListCommand = "40SU";
    private String mAppLanguageId;
    /**
     * Analytics tracker taken from the application object. It is used only when the
     * isSendAnalytics boolean resource is true.
     */
    private Tracker mTracker;
    /**
     * Becomes true after a 5E OK reply in extended mode. It is cleared when etRlEmailId loses
     * focus, and onResume checks the address again while it is false.
     */
    private boolean isEmailVerified = false;

    /**
     * Switches the main button's label from the community-id text. An empty field gives "let's
     * go", any other text gives "verify community", and onStart's click listener picks the action
     * from that label.
     */
    private TextWatcher CommunitytextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            // When processPayload_100V has just put the verified community name in the field, the
            // label stays "let's go" instead of going back to "verify".
            if (isFromVerifyCommunity) {
                registerBtn.setText(getString(R.string.letsgo));
            } else if (et_commId.getText() != null && et_commId.getText().toString().length() != 0) {
                registerBtn.setText(R.string.verifycommunity);
            } else {
                registerBtn.setText(R.string.letsgo);
            }
            // The flag is cleared after every change, so only the single programmatic change after
            // verification skips the normal check.
            isFromVerifyCommunity = false;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An entry that is exactly one space is wiped. Setting the text fires the watcher
            // again with an empty value, which sets the label to "let's go".
            if (s.toString().equalsIgnoreCase(" ")) {
                et_commId.setText("");
            }
        }
    };

    /**
     * Holds the parsed brokerages, filled only by initBrokerageList. Spinner positions are shifted
     * by one from this list because of the placeholder row.
     */
    ArrayList<Brokerage> brokerages = new ArrayList<>();
    /**
     * mLatitude and mLongitude are overwritten by setHomeAddress and by callRydeLogRegistration
     * from the char14 address record.
     */
    private String mLatitude = "";
    private String mLongitude = "";
    /**
     * Holds the raw char14-separated address records from gethomeaddresslist, in the order the
     * server sent them. It stays null until the first reply with several records.
     */
    private ArrayList<String> mHomeAddressArrayList = null;
    /**
     * Holds the selected spinner position in spSelectedAddress, where 0 is the placeholder and -1
     * means nothing has been selected yet.
     */
    private int mHomeAddressSelectedPosition = -1;

    /**
     * Standard fragment factory: it attaches the bundle as arguments so the system can rebuild the
     * fragment with them.
     */
    public static RegisterUserFragment newInstance(Bundle bundle) {
        RegisterUserFragment fragment = new RegisterUserFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs after login. If the uselocationDialog resource is true it shows CountryForMenuDialog
     * and leaves the host open. Otherwise it opens HomeScreen and finishes the host.
     */
    public void StartIntent() {

        boolean uselocationDialog = getResources().getBoolean(R.bool.uselocationDialog);
        if (uselocationDialog) {
            CountryForMenuDialog c = new CountryForMenuDialog(mContext, null, null);
            c.show();
        } else {
            Intent intent = null;
            // AppIndex falls back to 0 here. Both 0 and 4 open HomeScreen.
            int appIndex = PreferencesManager.getInstance(mContext).getIntValue(AppUtils.AppIndex, 0);
            if (appIndex == 0) {
                intent = new Intent(mContext, HomeScreen.class);
            } else if (appIndex == 4) {
                intent = new Intent(mContext, HomeScreen.class);
            }
            // Any AppIndex other than 0 or 4 leaves intent null, so nothing starts and the
            // registration screen stays on screen.
            if (intent != null) {
                // FLAG_ACTIVITY_CLEAR_TOP removes any activities that sit above an existing
                // HomeScreen in the task.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Finishing the host takes the login and registration screens off the back stack.
                mContext.finish();
            }
        }
    }


    public static boolean isValidEmail(CharSequence target) {
        return (target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    /**
     * Shows the fixed "email already exists" message and clears the email field that the current
     * mode uses: etRlEmailId in extended mode, userEmailEt otherwise.
     */
    public void ShowEmailIdAlreadyRegisteredDialog(String stringMessage) {
        AppUtils.showAlertDialog(mContext, getString(R.string.txt_email_already_exist));
        // Uses the same extended-mode test as the rest of the class to decide which of the two
        // email fields is on screen.
        if (IsRydelogRegistrationEnabled != null && IsRydelogRegistrationEnabled.equalsIgnoreCase("Y")) {
            etRlEmailId.setText("");
        } else {
            userEmailEt.setText("");
        }
    }

    /**
     * Called when a 100ID reply has no "~". It shows the "user id exists" alert and empties the
     * field so the user picks another id.
     */
    public void ShowUserIdAlreadyRegisteredDialog() {
        AppUtils.showAlertDialog(mContext, getString(R.string.userid_already_exists));
        userIdEt.setText("");
    }

    /**
     * Shown when a 100U NOK reply carries no message of its own.
     */
    public void ShowPhoneNumAlreadyRegisteredDialog() {
        AppUtils.showAlertDialog(mContext, getString(R.string.register_device_problem));
    }

    /**
     * Builds and sends the 100U registration request from values that onRegisterBtnClick or
     * GetData stored just before. It allows five sends per run: onRegisterBtnClick sets the
     * counter to 0, calls 1 to 5 send, and processPayload_100U calls back in for retries. The
     * sixth call shows a one-time "cannot connect" alert instead.
     */
    public void RegisterDeviceToAppServer() {
        // The app language is read again on every attempt, and it becomes the last payload field.
        mAppLanguageId = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "");
        if (tryRegisterDeviceCount < 5) {
            tryRegisterDeviceCount++;
            // The push registration id falls back to rc_null when none is stored.
            String regId = mPreferencesManager.getStringValue(AppUtils.reg_id, AppUtils.rc_null);
            String deviceId = mPreferencesManager.getStringValue(AppUtils.user_device_id, "");
            String userIsoCode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");
            uerPhoneNum = mPreferencesManager.getStringValue(AppUtils.USERPHONE, "");
            String userPassword = mPreferencesManager.getStringValue(AppUtils.USERPASSWORD, "").trim();
            // The user id goes into the payload trimmed and lower-cased, so "JDoe12 " is sent as
            // "jdoe12".
            String userName = mPreferencesManager.getStringValue(AppUtils.USERID, "").trim().toLowerCase();
            String userEmailId = mPreferencesManager.getStringValue(AppUtils.EMAILID, "").trim();
            // USERNAME holds "first|last". After the quote doubling below, "O'Neil|Lee" is sent as
            // "O''Neil|Lee".
            userFNameLName = mPreferencesManager.getStringValue(AppUtils.USERNAME, "").trim();
            // When they are absent, the NEMT client id, NEMT region id, MEDICAID, DOB and NEMT
            // portal id all default to rc_null, so every payload slot gets a value.
            String nemtClientId = mPreferencesManager.getStringValue(AppUtils.NEMTCLIENTID, AppUtils.rc_null).trim();
            String nemtRegionId = mPreferencesManager.getStringValue(AppUtils.NEMTREGIONID, AppUtils.rc_null).trim();
            String medicaId = mPreferencesManager.getStringValue(AppUtils.MEDICAID, AppUtils.rc_null).trim();
            String DOB = mPreferencesManager.getStringValue(AppUtils.DOB, AppUtils.rc_null).trim();
            String nemtPortalId = mPreferencesManager.getStringValue(AppUtils.NEMTPORTALID, AppUtils.rc_null).trim();

            // Escape single quotes in the name
            userFNameLName = userFNameLName.replaceAll("'", "''");

            // A device id of fifteen zeros is swapped for a fixed fifteen-digit value before it is
            // sent.
            if (deviceId.equalsIgnoreCase("000000000000000")) {
                deviceId = "111111111111134";
            }

            // CommId was stored in onCreateView or by processPayload_100V. Its default is used
            // only if neither ran.
            String CommId = mPreferencesManager.getStringValue(AppUtils.CommId, "...");
            String consumerAppCode = mPreferencesManager.getStringValue(AppUtils.ConsumerAppCode, "");
            // In extended mode the date comes straight from the DOB field instead of preferences.
            // IsRydelogRegistrationEnabled is not null-checked here, so onCreateView must have run
            // first.
            if (IsRydelogRegistrationEnabled.equalsIgnoreCase("Y")) {
                DOB = etDob.getText().toString();
            }
            // Slot layout by index: 0 device, 1 reg id, 2 OS type, 3 iso.phone, 4 name, 5 "0", 6
            // rc_null, 7 CommId, 8 password, 9 user id, 10 email, 11 NEMT client id, 12 region, 13
            // MEDICAID, 14 DOB, 15 portal id, 16 rc_null, 17 and 18 fixed strings, 19 language.
            // trim() removes trailing characters up to U+0020, and char14 is one of them, so an
            // empty language id also removes its separator.
            a100UPayload = (deviceId + char14 + regId + char14 + getString(R.string.ostype) + char14 + userIsoCode + "."
                    + uerPhoneNum + char14 + userFNameLName + char14 + "0" + char14 + AppUtils.rc_null
                    + char14 + CommId + char14 + userPassword + char14 + userName + char14 + userEmailId
                    + char14 + nemtClientId + char14 + nemtRegionId + char14 + medicaId + char14 + DOB
                    + char14 + nemtPortalId + char14 + AppUtils.rc_null + char14 + "RenreLio" + char14 + "com.RenreLio.Phhealthcare" + char14 + mAppLanguageId).trim();
            // The payload is complete at this point. ValidateClient is the only other code that
            // rebuilds it before a resend.
            sendUserRegistration();
        } else {
            // Only the first call after the cap shows the alert. The flag stays set until the next
            // onRegisterBtnClick or onCreateView.
            if (!isRegisterDeviceFailDialogShowing) {
                isRegisterDeviceFailDialogShowing = true;
                // The dialog is posted to the main thread, so it appears there whichever thread
                // made this call.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.showAlertDialog(mContext, getString(R.string.oops_not_able_to_connect));
                    }
                });
            }
        }
    }

    /**
     * Opens the system image picker through a chooser. The chosen image comes back to
     * onActivityResult under SELECT_FILE.
     */
    private void getImageFromGallery() {
        Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Select File"), SELECT_FILE);
    }

    /**
     * Lists "take photo", "gallery" and "cancel". The chosen row is matched by its label text, not
     * by its index, and the needed permission is checked again before the camera or gallery is
     * opened.
     */
    private void selectImage() {
        final CharSequence[] options = {getString(R.string.txt_take_photo), getString(R.string.txt_choose_from_gallery), getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getString(R.string.txt_add_photo));
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // If the camera permission is missing at this point, the tap does nothing and no
                // request is made from here.
                if (options[item].equals(getString(R.string.txt_take_photo))) {
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        getImageFromCamera();
                    }
                } else if (options[item].equals(getString(R.string.txt_choose_from_gallery))) {
                    // The gallery needs READ_EXTERNAL_STORAGE. Without it the choice is ignored
                    // without any message.
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        getImageFromGallery();
                    }
                } else if (options[item].equals(getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Creates a uniquely named "ProfilePic<random><ext>" file under a hidden folder in external
     * storage. tempFlag decides whether the path goes to tempImageName (the camera capture) or
     * localImageName (the processed JPEG).
     */
    private File createImageFile(String ext, boolean tempFlag) throws IOException {
        // The whole folder path is rebuilt on each call, so the folders are recreated if they were
        // deleted.
        String fullPath = Environment.getExternalStorageDirectory() + "/.renrelio/images";
        File d1 = new File(fullPath);
        if (!d1.exists()) {
            // mkdir creates only one level, so the parent folder is made before the images folder.
            // If either one fails, createTempFile throws IOException.
            File d = new File(Environment.getExternalStorageDirectory() + "/.renrelio");
            if (!d.exists()) {
                d.mkdir();
            }
            d1.mkdir();
        }

        // Create an image file name
        File image = File.createTempFile("ProfilePic", ext, d1);
        // The absolute path is kept because processPhoto later deletes the capture by name and the
        // cropper opens the result by name.
        String imageName = image.getAbsolutePath();
        if (tempFlag)
            tempImageName = imageName;
        else
            localImageName = imageName;
        return image;
    }

    /**
     * Requests camera and storage access together before the photo dialog opens, and opens the
     * dialog at once if both are already granted.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void getCameraAndStoragePermission() {
        int storage = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
        int camera = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);

        List<String> listPermissionsNeeded = new ArrayList<>();

        // Each missing permission is added to the list that decides between a single request and a
        // combined one.
        if (camera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        // A missing storage permission adds two entries, read and write. A list with exactly one
        // entry therefore means only the camera is missing.
        if (storage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            // With a single missing permission, the helper method can first show a rationale
            // dialog when the system asks for one.
            if (listPermissionsNeeded.size() == 1) {
                if (camera != PackageManager.PERMISSION_GRANTED) {
                    getCameraPermission();
                } else if (storage != PackageManager.PERMISSION_GRANTED) {
                    getReadExternalStoragePermission();
                }
            } else {
                // Several permissions are requested in one call. onRequestPermissionsResult looks
                // only at the first grant result for this request code.
                ActivityCompat.requestPermissions(mContext, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_MULTIPLE_FEATURES_PERMISSIONS);
            }
        } else {
            // Everything is already granted, so the photo source dialog opens straight away.
            selectImage();
        }
    }

    /**
     * Opens the photo dialog if the camera is allowed. Otherwise it shows an explanation first
     * when the system says one is due, or asks directly, and the explanation's OK button makes the
     * same request.
     */
    private void getCameraPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.CAMERA);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            selectImage();
        } else {
            // shouldShowRequestPermissionRationale returns true after an earlier refusal, so a
            // user who said no once sees the explanation before being asked again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(mContext,
                    Manifest.permission.CAMERA)) {
                provideCameraAccessExplanation();
            } else {
                ActivityCompat.requestPermissions(mContext,
                        new String[]{Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_CAMERA);
            }
        }
    }

    /**
     * Runs when userEmailEt loses focus. It needs a user id first, rejects whitespace and badly
     * formed addresses, then sends 5E with "email,rc_null,rc_null,language" joined by char14. The
     * answer is handled in processPayload5E.
     */
    private void getEmailIdStatus() {

        // A field holding only one space is emptied, which then fails the email check below.
        if (userEmailEt.getText().toString().equalsIgnoreCase(" ")) {
            userEmailEt.setText("");
        }

        String email = "";
        // The user id is checked first, so an email is never checked before an id has been
        // entered.
        if (userIdEt.getText().toString().length() == 0) {
            AppUtils.showToast(getString(R.string.enter_user_id), mContext);
            return;
        } else {
            email = userEmailEt.getText().toString().trim();
            Pattern lastPattern = Pattern.compile("\\s");
            Matcher lastMatcher = lastPattern.matcher(email);
            if (lastMatcher.find()) {
                AppUtils.showAlertDialog(mContext, getString(R.string.enter_email_cant_have_space));
                userEmailEt.setText("");
                return;
            } else if (!isValidEmail(email)) {
                AppUtils.showToast(getString(R.string.enter_email_id), mContext);
                return;
            }
        }

        if (email.length() > 0) {
            mAppLanguageId = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "");
            // The two rc_null slots are sent with every email check, alongside the address and the
            // language id.
            String payload = email + char14 + AppUtils.rc_null + char14 + AppUtils.rc_null + char14 + mAppLanguageId;
            // Goes to the QTAP endpoint, with false as the third Connection_Universal argument,
            // just as the other field checks are sent.
            AppUtils.executeAsyncTask(new Connection_Universal(mContext, mContext, false, AppUtils.WebURI.wsURI_QTAP), new String[]{verifyEmailIdCmd, payload});
        }
    }

    /**
     * Prepares a ".tmp" capture file and starts the camera with that file as its output. The
     * result comes back to onActivityResult under REQUEST_CAMERA and is handled by processPhoto.
     */
    private void getImageFromCamera() {
        try {
            // tempFlag is true, so the capture path goes into tempImageName. If creating the file
            // throws, photoFile keeps whatever value it already had.
            photoFile = createImageFile(".tmp", true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (photoFile != null) {
            Uri photoURI;
            // From API 24 the camera app has to get a content URI from FileProvider, because
            // passing a file URI to another app throws FileUriExposedException. The authority
            // string must match a FileProvider declared with that authority.
            if (Build.VERSION.SDK_INT >= 24) {
                photoURI = FileProvider.getUriForFile(mLoginActivity, "com.RenreLio.Phhealthcare.provider", photoFile);
            } else {
                photoURI = Uri.fromFile(photoFile);
            }
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(takePictureIntent, REQUEST_CAMERA);
        }
    }

    /**
     * Same flow as getCameraPermission, for READ_EXTERNAL_STORAGE. When access is granted it opens
     * the photo dialog.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void getReadExternalStoragePermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            selectImage();
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                provideReadExternalStorageExplanation();
            } else {
                ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
        }
    }

    /**
     * Checks the phone-state permission before registration. If it is granted registration runs at
     * once. Otherwise it asks, and onRequestPermissionsResult runs onRegisterBtnClick once access
     * is granted.
     */
    private void getReadPhoneStatePermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            // The whole validation and send flow in onRegisterBtnClick starts from here or from
            // the permission callback.
            onRegisterBtnClick();
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(mContext, Manifest.permission.READ_PHONE_STATE)) {
                provideReadPhoneStateExplanation();
            } else {
                ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.READ_PHONE_STATE}, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
            }
        }
    }

    /**
     * The extended-mode version of getEmailIdStatus. It checks etRlEmailId, needs no user id
     * first, and sends the same 5E request, which is answered in processPayload5E.
     */
    private void getRlEmailIdStatus() {
        String email = "";
        email = etRlEmailId.getText().toString().trim();
        Pattern lastPattern = Pattern.compile("\\s");
        Matcher lastMatcher = lastPattern.matcher(email);
        // Whitespace inside the address clears the field. An address without whitespace that is
        // still invalid only produces a toast and stays in the field.
        if (lastMatcher.find()) {
            AppUtils.showAlertDialog(mContext, getString(R.string.enter_email_cant_have_space));
            etRlEmailId.setText("");
            return;
        } else if (!isValidEmail(email)) {
            AppUtils.showToast(getString(R.string.enter_email_id), mContext);
            return;
        }

        if (email.length() > 0) {
            mAppLanguageId = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "");
            String payload = email + char14 + AppUtils.rc_null + char14 + AppUtils.rc_null + char14 + mAppLanguageId;
            AppUtils.executeAsyncTask(new Connection_Universal(mContext, mContext, false, AppUtils.WebURI.wsURI_QTAP), new String[]{verifyEmailIdCmd, payload});
        }
    }

    /**
     * Runs on focus loss and from onRegisterBtnClick. It checks the user id locally and then sends
     * 100ID with "userId,rc_null,language" joined by char14. processPayload_100ID then sets
     * isCommunityVerified or reports the error.
     */
    private void getUserIdStatus() {

        // A field holding only one space is emptied first, so it fails the length check below.
        if (userIdEt.getText().toString().equalsIgnoreCase(" ")) {
            userIdEt.setText("");
        }

        String userId = userIdEt.getText().toString().trim();
        Pattern whitespace = Pattern.compile("\\s");
        Matcher match = whitespace.matcher(userId);

        // The rules are checked in order: no whitespace, no dot, then at least 6 characters. For
        // example, "j doe12" and "j.doe1" are cleared, "jdoe1" (5 characters) is kept but
        // rejected, and "jdoe12" is sent.
        if (match.find()) {
            AppUtils.showAlertDialog(mContext, getString(R.string.userid_couldnt_have_space));
            userIdEt.setText("");
            return;
        } else if (userId.contains(".")) {
            AppUtils.showAlertDialog(mContext, getString(R.string.userid_couldnt_have_dot));
            userIdEt.setText("");
            return;
        } else if (userId.length() < 6) {
            AppUtils.showAlertDialog(mContext, getString(R.string.error_userid_min_length));
            return;
        }

        mAppLanguageId = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "");
        String payload = userId + char14 + AppUtils.rc_null + char14 + mAppLanguageId;
        // The reply carries the 100ID prefix and reaches processPayload_100ID through the
        // callback.
        AppUtils.executeAsyncTask(new Connection_Universal(mContext, mContext, false, AppUtils.WebURI.wsURI_QTAP), new String[]{verifyCommunityCmd, payload});
    }

    /**
     * Sends the community id to VerifyCommunityID with rc_null as a second char14 field. It allows
     * five attempts, and processPayload_100V calls back in for a retry when a reply is neither OK
     * nor NOK.
     */
    public void VerifyCommId() {
        if (tryCommVerifyCount < 5) {
            tryCommVerifyCount++;
            // For example, the id "abc" is sent as "abc", char14, rc_null.
            String commId = et_commId.getText().toString().trim() + AppUtils.char14 + AppUtils.rc_null;
            new VerifyCommunityID(mContext).requestVerify(commId);
        } else {
            // After five attempts the counter is reset on the main thread together with the alert,
            // so the next tap starts a fresh run of five.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tryCommVerifyCount = 0;
                    AppUtils.showAlertDialog(mContext, getString(R.string.oops_cant_connect));

                }
            });
        }
    }

    /**
     * Rebuilds the brokerage spinner from the stored 40SU reply. It takes the text after the first
     * "~", splits it into records on char15 and into fields on char14 (postId, siteId, siteName,
     * siteUrl), and adds a "Select brokerage" placeholder at position 0.
     */
    private void initBrokerageList() {
        // The list is cleared first, so a second reply replaces the entries instead of adding to
        // them.
        brokerages.clear();
        String brokerageData = mPreferencesManager.getStringValue(AppUtils.BROKERAGELIST, "");
        // split("~") cuts the stored reply into pieces, and the piece at index 1 holds the
        // records.
        String[] brokerageParts = brokerageData.split("~");
        // A reply with no "~" is treated as "no data found", so the spinner shows only the
        // placeholder.
        String brokerageResponse = brokerageParts.length > 1 ? brokerageParts[1] : mContext.getString(R.string.no_data_found);

        // NOK and "no data found" replies leave the brokerage list empty.
        if (!brokerageResponse.equalsIgnoreCase(mContext.getString(R.string.nok)) && !brokerageResponse.equalsIgnoreCase(mContext.getString(R.string.no_data_found))) {
            String brokerage[] = brokerageResponse.split(AppUtils.char15);
            for (String anItem : brokerage) {
                // Fields are split on char14 within each record, while records are split on
                // char15.
                String brokerageInfo[] = anItem.split(AppUtils.char14);

                Brokerage brokerageObject = new Brokerage();
                // Fields are copied by position only while they exist. A record with fewer than
                // four fields leaves siteUrl null and is dropped just below.
                for (int j = 0; j < brokerageInfo.length; j++) {
                    switch (j) {
                        case 0:
                            brokerageObject.setPostId(brokerageInfo[j]);
                            break;
                        case 1:
                            brokerageObject.setSiteId(brokerageInfo[j]);
                            break;
                        case 2:
                            brokerageObject.setSiteName(brokerageInfo[j]);
                            break;
                        case 3:
                            brokerageObject.setSiteUrl(brokerageInfo[j]);
                            break;
                    }
                }
                // Only brokerages with a non-empty site URL are kept, because GetData builds its
                // request URL from siteUrl.
                if (brokerageObject.getSiteUrl() != null && brokerageObject.getSiteUrl().length() > 0)
                    brokerages.add(brokerageObject);
            }
        }

        List<String> brokerageNameList = new ArrayList<String>();
        brokerageNameList.add("Select brokerage");
        for (Brokerage object : brokerages) {
            // The label is the site name followed by the postId text between its first and second
            // "-". For example, "cp-abc" with site "North" shows "North(abc)". Every kept postId
            // must therefore contain a "-", or indexing [1] throws.
            String objName = object.getSiteName() + "(" + object.getPostId().split("-")[1] + ")";
            brokerageNameList.add(objName);
        }

        // The anonymous subclass changes only how dropdown rows are drawn. The closed spinner
        // still shows the placeholder text.
        ArrayAdapter<String> adaptera = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, brokerageNameList) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View mView;
                // The placeholder row is drawn as a hidden view of zero height, so it shows while
                // the spinner is closed but cannot be picked from the open list.
                if (position == 0) {
                    TextView mTextView = new TextView(getContext());
                    mTextView.setHeight(0);
                    mTextView.setVisibility(View.GONE);
                    mView = mTextView;
                } else {
                    // convertView is passed as null so a recycled hidden placeholder view is never
                    // reused for a real row.
                    mView = super.getDropDownView(position, null, parent);
                }
                // The scrollbar on the dropdown list is turned off each time a row is drawn.
                parent.setVerticalScrollBarEnabled(false);
                return mView;
            }
        };
        adaptera.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spBrokerage.setAdapter(adaptera);
        AdapterView.OnItemSelectedListener onItemSelectedList1 = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the raw position including the placeholder. GetData subtracts one to find
                // the brokerage.
                mSelectedStatePosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        // An earlier choice is selected again after the adapter has been rebuilt.
        if (mSelectedStatePosition != -1) {
            spBrokerage.setSelection(mSelectedStatePosition);
        }
        spBrokerage.setOnItemSelectedListener(onItemSelectedList1);
        spBrokerage.setVisibility(View.VISIBLE);

        spBrokerage.setAdapter(adaptera);
    }

    /**
     * Sets up the paratransit spinner the same way as initBrokerageList, but its list holds only
     * the placeholder.
     */
    private void initParatransitList() {
        List<String> brokerageNameList = new ArrayList<String>();
        brokerageNameList.add("Choose your area Transit");

        ArrayAdapter<String> adaptera = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, brokerageNameList) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View mView;
                if (position == 0) {
                    TextView mTextView = new TextView(getContext());
                    mTextView.setHeight(0);
                    mTextView.setVisibility(View.GONE);
                    mView = mTextView;
                } else {
                    mView = super.getDropDownView(position, null, parent);
                }
                parent.setVerticalScrollBarEnabled(false);
                return mView;
            }
        };
        adaptera.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spParatransit.setAdapter(adaptera);
        AdapterView.OnItemSelectedListener onItemSelectedList1 = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mSelectedParatransitPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        if (mSelectedStatePosition != -1) {
            spParatransit.setSelection(mSelectedStatePosition);
        }
        spParatransit.setOnItemSelectedListener(onItemSelectedList1);
        spParatransit.setVisibility(View.VISIBLE);

        spParatransit.setAdapter(adaptera);
    }

    /**
     * Finds the three option containers by id, makes the "others" checkbox unclickable, and sets
     * the prompts of both spinners.
     */
    private void initView(View view) {

        mRlMedicade = (RelativeLayout) view.findViewById(R.id.rl_rb_medicaid);
        mRlParatransit = (RelativeLayout) view.findViewById(R.id.rl_rb_paratransit);
        mRlOthes = (LinearLayout) view.findViewById(R.id.ll_others);
        // The "others" checkbox can only be changed by code, not by tapping it.
        mCheckBoxOthers.setClickable(false);
        spBrokerage.setPrompt("Select brokerage");
        spParatransit.setPrompt("Choose your area Transit");
    }

    /**
     * Makes each string in links clickable inside textView's current text, using the span at the
     * same index in clickableSpans. Both arrays must be the same length, and every link string
     * must appear in the text.
     */
    public void makeLinks(TextView textView, String[] links, ClickableSpan[] clickableSpans) {
        SpannableString spannableString = new SpannableString(textView.getText());
        // Each pass finds only the first occurrence of its link string. If a string is missing,
        // indexOf returns -1 and setSpan throws.
        for (int i = 0; i < links.length; i++) {
            ClickableSpan clickableSpan = clickableSpans[i];
            String link = links[i];

            // Searches the plain text, so the bold markup added with Html.fromHtml does not affect
            // the match.
            int startIndexOfLink = textView.getText().toString().indexOf(link);
            spannableString.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink + link.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setHighlightColor(Color.TRANSPARENT); // prevent TextView change background when highlight
        // LinkMovementMethod is needed for taps to reach ClickableSpans in a plain TextView.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    /**
     * Hides the soft keyboard once the host activity is created. getView is not null here because
     * onCreateView returned the inflated layout.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * Handles the steps of the photo chain. A camera result goes to processPhoto, a gallery result
     * resolves the file and opens the cropper, and the cropper's result is decoded and stored as
     * Base64 with a rounded preview.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both camera and gallery results go through the cropper, so this is the only branch that
        // sets imageData.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // On any exception while decoding or encoding, imageData and the preview keep their
            // earlier values.
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();
                Bitmap bitmap = null;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), resultUri);
                    // The Base64 text is saved to preferences on 100U success and also goes into
                    // the contact record written in setCommunityData.
                    imageData = AppUtils.encodeTobase64(bitmap);
                    // Only the preview is rounded. The stored Base64 image keeps the cropped
                    // shape.
                    iv_ProfilePic.setImageBitmap(ImageHelper.getRoundedBitmap(bitmap));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
            }
        } else if (requestCode == REQUEST_CAMERA) {
            // processPhoto rotates and shrinks the capture, writes a JPEG and starts the cropper.
            processPhoto();
        } else if (data != null && requestCode == SELECT_FILE) {
            // data is non-null here. An empty gallery result is skipped by the data != null test.
            Uri imageReturnUri = data.getData();
            // AppUtils.getPath turns the content URI into a file path. When it returns null, the
            // cropper below is given the content URI instead.
            localImageName = AppUtils.getPath(imageReturnUri, mContext);
            tempImageName = localImageName;
            photoFile = new File(imageReturnUri.toString());
            // Starting the cropper with this fragment as the target sends its result back to this
            // onActivityResult.
            CropImage.activity(localImageName != null ? Uri.fromFile(new File(localImageName)) : imageReturnUri)
                    .start(mContext, this);
        }
    }

    @OnClick(R.id.tv_agreement)
    public void onAgreementClick() {
    }

    /**
     * Sets up the screen in this order: bind views, set the title, reset counters, register the
     * callback, open preferences and the database, then fill in the community id, listeners,
     * analytics, mode flags, agreement links and field visibility, then Places. Last, it requests
     * the brokerage list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without being attached; the system adds it to container later.
        final View view = inflater.inflate(R.layout.layout_register, container, false);
        // The static handle is set here, so it points to the newest instance.
        mRegisterUserFragment = this;
        mContext = getActivity();
        // The host must be a LoginActivity, and it is also cast to BaseActivity below.
        mLoginActivity = (LoginActivity) getActivity();

        mContext.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Must run before any @BindView field is touched, including the setters and listeners that
        // follow.
        ButterKnife.bind(this, view);


        // setRequireActionBar comes from BaseFragment.
        setRequireActionBar(true);
        BaseActivity baseActivity = (BaseActivity) mContext;
        baseActivity.setPageTitle(getString(R.string.createaccount));

        // Resetting these means a recreated view starts with a fresh run of five registration
        // attempts.
        tryRegisterDeviceCount = 0;
        isRegisterDeviceFailDialogShowing = false;

        // WebApiLookup is a shared instance, and this registration makes this fragment the
        // receiver of its replies.
        mWebApiLookup = WebApiLookup.getInstance();
        // From this point the callback methods below may receive replies from WebApiLookup.
        mWebApiLookup.setWebApiCallback(this);
        // get preferences instance
        mPreferencesManager = PreferencesManager.getInstance(mContext);
        // open database
        mDataSource = new DataSource(mContext);
        mDataSource.open();
        // get instance of log writer
        mLogHelper = LogHelper.getInstance(mContext);

        if (mPreferencesManager.getIntValue(AppUtils.AppIndex, 4) == 4) {
            et_commId.setVisibility(View.VISIBLE);
        }

        userNameEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
        userLastNameEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Splitting this fixed three-part string on "." gives three pieces. Index 2 is its last
        // segment, and the branches below compare against it.
        String appName = "com.RenreLio.Phhealthcare";
        String appNameParts[] = appName.split("\\.");
        String appTenantName = appNameParts[2];
        // Each named branch fills et_commId with the tenant's id, hides the field and stores
        // CommId with a fixed display name. Any other name stores rc_null for both. With the fixed
        // string above, the third branch is the one that matches.
        if (appTenantName.equalsIgnoreCase("FeonixRide")) {
            et_commId.setText("FeonixRide");
            et_commId.setVisibility(View.GONE);
            mPreferencesManager.setValue(AppUtils.CommId, et_commId.getText().toString().trim());
            mPreferencesManager.setValue(AppUtils.CommName, "Northfield Transport");
        } else if (appTenantName.equalsIgnoreCase("OxfordTC")) {
            et_commId.setText("OxfordTC");
            et_commId.setVisibility(View.GONE);
            mPreferencesManager.setValue(AppUtils.CommId, et_commId.getText().toString().trim());
            mPreferencesManager.setValue(AppUtils.CommName, "Lakeview Transit");
        } else if (appTenantName.equalsIgnoreCase("Phhealthcare")) {
            et_commId.setText("Phhealthcare");
            et_commId.setVisibility(View.GONE);
            mPreferencesManager.setValue(AppUtils.CommId, et_commId.getText().toString().trim());
            mPreferencesManager.setValue(AppUtils.CommName, "Riverside Care Network");
        } else {
            et_commId.setText("");
            et_commId.setVisibility(View.GONE);
            mPreferencesManager.setValue(AppUtils.CommId, AppUtils.rc_null);
            mPreferencesManager.setValue(AppUtils.CommName, AppUtils.rc_null);
        }
        // Register lost focus listener for user id
        userIdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View vw, boolean hasFocus) {
                // Leaving the user id field starts the server check in getUserIdStatus.
                if (!hasFocus) {
                    getUserIdStatus();
                }
            }
        });

        // Leaving the standard email field starts the 5E check.
        userEmailEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View vw, boolean hasFocus) {
                if (!hasFocus) {
                    getEmailIdStatus();
                }
            }
        });

        // Leaving the extended email field clears the verified flag first, so a changed address
        // must pass 5E again.
        etRlEmailId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View vw, boolean hasFocus) {
                if (!hasFocus) {
                    isEmailVerified = false;
                    getRlEmailIdStatus();
                }
            }
        });

        // The application object must be a RenreLio for this cast to work.
        mTracker = ((RenreLio) mContext.getApplication()).getDefaultTracker();
        // The isSendAnalytics resource controls both this screen view and the events sent by
        // sendAnalyticsData.
        if (getResources().getBoolean(R.bool.isSendAnalytics)) {
            mTracker.setScreenName("RegistrationScreen");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }

        // The mode flags are read here, before initView and the visibility branch. Every later
        // use, and the methods without null checks, depends on them being set.
        IsRydelogRegistrationEnabled = mPreferencesManager.getStringValue(AppUtils.IsRydelogRegistrationEnabled, "");
        IsRydelogRegistrationRequireWC = mPreferencesManager.getStringValue(AppUtils.IsRydelogRegistrationRequireWC, "");

        // The containers are looked up after ButterKnife.bind, and the checkbox handlers rely on
        // them.
        initView(view);

        // The three agreement strings are read before the text is built, because makeLinks needs
        // the same two link strings to find where to place its spans.
        String tvTxtAgreement = getString(R.string.txt_You_agree_tnc_1);
        String tvTxtTermsOfService = getString(R.string.txt_You_agree_tnc_2);
        String tvTxtPrivacyPolicy = getString(R.string.txt_You_agree_tnc_3);

        // Bold markup wraps the two link texts. The plain text produced by Html.fromHtml still
        // contains them word for word.
        tvAgreement.setText(Html.fromHtml(tvTxtAgreement + " <b> " + tvTxtTermsOfService + "</b> " + getString(R.string.txt_You_agree_and) + " <b> " + tvTxtPrivacyPolicy + "</b>."));

        // Opens the "privacypolicy" fragment with scrollto set to the LegalTerm anchor.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Bundle mBundle = new Bundle();
                // The "#" in front makes the value an anchor name. The other span uses
                // "#Privacy-Policy".
                mBundle.putString("scrollto", "#" + "LegalTerm");
                BaseActivity mBaseActivity = (BaseActivity) mContext;
                mBaseActivity.loadFragment(mBundle, "privacypolicy");
            }
        };

        // Same as the first span, but it scrolls to the privacy policy section.
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Bundle mBundle = new Bundle();
                mBundle.putString("scrollto", "#" + "Privacy-Policy");
                BaseActivity mBaseActivity = (BaseActivity) mContext;
                mBaseActivity.loadFragment(mBundle, "privacypolicy");
            }
        };

        // Links are attached in the order of their strings: terms text to span one, privacy text
        // to span two.
        makeLinks(tvAgreement, new String[]{tvTxtTermsOfService, tvTxtPrivacyPolicy}, new ClickableSpan[]{
                clickableSpan1, clickableSpan2
        });


        mAppLanguageId = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "");
        // The consumer app code is loaded here, and the validation and client-check code reads it
        // from this field later.
        mConsumerAppCode = this.mPreferencesManager.getStringValue(AppUtils.ConsumerAppCode, "");
        // ConsumerAppCode "ST" together with the enabled flag shows date of birth, home address,
        // the extended email field and the address spinner, and hides the standard email field.
        // Any other combination shows the standard email field only.
        if (mConsumerAppCode != null && mConsumerAppCode.equalsIgnoreCase("ST") && IsRydelogRegistrationEnabled != null && IsRydelogRegistrationEnabled.equalsIgnoreCase("Y")) {
            tiDOB.setVisibility(View.VISIBLE);
            tiHomeAddress.setVisibility(View.VISIBLE);
            tiRlEmailId.setVisibility(View.VISIBLE);
            rlSpinnerSelectAddress.setVisibility(View.VISIBLE);
            tiEmailId.setVisibility(View.GONE);

            // The wheelchair checkbox is shown only in this mode and only when its own flag is
            // "Y".
            if (IsRydelogRegistrationRequireWC != null && IsRydelogRegistrationRequireWC.equalsIgnoreCase("Y")) {
                cbIsWheelChareRequire.setVisibility(View.VISIBLE);
            }
        } else {
            // Every extended-mode field is hidden in the standard layout, including the wheelchair
            // checkbox.
            tiDOB.setVisibility(View.GONE);
            tiHomeAddress.setVisibility(View.GONE);
            tiRlEmailId.setVisibility(View.GONE);
            rlSpinnerSelectAddress.setVisibility(View.GONE);
            cbIsWheelChareRequire.setVisibility(View.GONE);
            tiEmailId.setVisibility(View.VISIBLE);

        }

        // The stored key is copied into the static AppUtils.MAPS_KEY before Places is set up.
        AppUtils.MAPS_KEY = mPreferencesManager.getStringValue(AppUtils.MAPS_API_KEY, "");
        if (AppUtils.MAPS_KEY != null && AppUtils.MAPS_KEY.length() > 0) {
            // Places must be initialized before createClient runs below.
            Places.initialize(mContext, AppUtils.MAPS_KEY);
        } else {
            // The fallback key is used when none has been stored yet. process5G saves a key from
            // login field 13 for later runs.
            Places.initialize(mContext, AppUtils.MAPS_KEY_TEMP);
        }
        // Places.createClient uses the key passed to Places.initialize just above.
        placesClient = Places.createClient(mContext);

        // Each new view gets a fresh session token.
        token = AutocompleteSessionToken.newInstance();
        // The 40SU reply is stored by processBrokerageListPayload, which then refills the spinner
        // through initBrokerageList.
        processBrokerageListRequest();

        return view;
    }

    /**
     * Requires both names before the picker opens, because setDateControl sends the names together
     * with the chosen date. Any existing date is passed as "selecteddate" so the picker starts on
     * it.
     */
    @OnClick(R.id.et_DOB)
    public void onDOBClick() {

        // Checks the first name before the last name and shows a toast for the first one that is
        // empty.
        if (userNameEt.getText().toString().length() == 0) {
            AppUtils.showToast(getString(R.string.please_enter_ur_first_name), mContext);
        } else if (userLastNameEt.getText().toString().length() == 0) {
            AppUtils.showToast(getString(R.string.please_enter_ur_last_name), mContext);
        } else {
            DOBPickerFragment dobPickerFragment = new DOBPickerFragment();
            // The picker gets arguments only when a date is already present.
            if (etDob.getText() != null && etDob.getText().length() > 0) {
                Bundle mData = new Bundle();
                mData.putString("selecteddate", etDob.getText().toString());
                dobPickerFragment.setArguments(mData);
            }
            // The picker is shown with the LoginActivity's fragment manager.
            dobPickerFragment.show(mLoginActivity.getSupportFragmentManager(), "datePicker");
        }
    }

    /**
     * Registers this fragment with the shared WebApiLookup again each time it becomes visible, in
     * the same way as onCreateView.
     */
    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        // setWebApiCallback runs again here so replies reach this fragment once it is visible
        // again.
        mWebApiLookup.setWebApiCallback(this);

    }

    /**
     * Checks first name, last name, date of birth and email in that order and shows a toast for
     * the first failure. When everything passes in extended mode, it opens the "invitefriends"
     * fragment with "createquonpayload" set to "database".
     */
    @OnClick(R.id.et_HomeAddress)
    public void onHomeAddressClick() {

        // msg stays empty only on the success path, which returns before the toast.
        String msg = "";
        if (userNameEt.getText().toString().length() == 0) {
            msg = getString(R.string.please_enter_ur_first_name);
        } else if (userLastNameEt.getText().toString().length() == 0) {
            msg = getString(R.string.please_enter_ur_last_name);
        } else if (etDob.getText().toString().length() == 0) {
            msg = getString(R.string.please_select_dob);
        } else if (etRlEmailId.getText().toString().length() == 0 || !isValidEmail(etRlEmailId.getText().toString())) {
            // In this check the email must be present and must pass isValidEmail.
            msg = getString(R.string.enter_email_id);
        } else {
            // In standard mode, valid input does nothing and shows no toast.
            if (IsRydelogRegistrationEnabled != null && IsRydelogRegistrationEnabled.equalsIgnoreCase("Y")) {
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("createquonpayload", "database");
                BaseActivity mBaseActivity = (BaseActivity) mContext;
                mBaseActivity.loadFragment(mBundle, "invitefriends");
            }
            // Returning here skips the toast at the end of the method.
            return;
        }
        AppUtils.showToast(msg, mContext);
    }

    /**
     * A tap on the profile picture starts the permission check and then the photo dialog.
     */
    @OnClick(R.id.iv_profilepic)
    public void onImageClick() {
        getCameraAndStoragePermission();
    }

    /**
     * Unchecking Medicaid hides its section and clears its "primary transport" choice.
     */
    @OnCheckedChanged(R.id.cb_medicaid)
    public void onMedicaIdCheckChange() {
        if (!mCheckBoxMedicaid.isChecked()) {
            mRlMedicade.setVisibility(View.GONE);
            // Clearing the Medicaid primary choice fires its own handler, which may check "others"
            // as the fallback.
            mCheckBoxMedicaidPt.setChecked(false);
        } else {
            mRlMedicade.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The three primary-transport checkboxes act like a radio group. Checking one clears the other
     * two. Unchecking Medicaid while paratransit is also unchecked checks "others", so one stays
     * selected. For example, unchecking Medicaid with nothing else chosen checks "others".
     */
    @OnCheckedChanged(R.id.cb_medicaid_pt)
    public void onMedicaidPrimaryTransportationSelected() {
        // The Medicaid option is chosen, so "others" is cleared and made clickable again.
        if (mCheckBoxMedicaidPt.isChecked()) {
            mCheckBoxPratransitPt.setChecked(false);
            mCheckBoxOthersPt.setChecked(false);
            mCheckBoxOthersPt.setClickable(true);
        } else {
            if (!mCheckBoxPratransitPt.isChecked()) {
                mCheckBoxPratransitPt.setChecked(false);
                // "others" becomes the fallback when neither of the other two options is left
                // checked.
                mCheckBoxOthersPt.setChecked(true);
            }
        }
    }

    /**
     * While "others" is checked it is made unclickable, so it can only be cleared by choosing
     * another option.
     */
    @OnCheckedChanged(R.id.cb_others_pt)
    public void onOtherPrimaryTransportationSelected() {
        if (mCheckBoxOthersPt.isChecked()) {
            // Making "others" unclickable stops the user from clearing the last remaining option
            // by tapping it.
            mCheckBoxOthersPt.setClickable(false);
            mCheckBoxMedicaidPt.setChecked(false);
            mCheckBoxPratransitPt.setChecked(false);
        }
    }

    /**
     * Shows the "others" section while that box is checked.
     */
    @OnCheckedChanged(R.id.cb_others)
    public void onOthersCheckChanged() {
        if (!mCheckBoxOthers.isChecked()) {
            mRlOthes.setVisibility(View.GONE);
        } else {
            mRlOthes.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unchecking paratransit hides its section and clears its primary choice, which may check
     * "others" as the fallback.
     */
    @OnCheckedChanged(R.id.cb_paratransit)
    public void onParatransitCheckChange() {
        if (!mCheckBoxParatransit.isChecked()) {
            mRlParatransit.setVisibility(View.GONE);
            mCheckBoxPratransitPt.setChecked(false);
        } else {
            mRlParatransit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The paratransit version of the same radio-group rule.
     */
    @OnCheckedChanged(R.id.cb_pt_pt)
    public void onParatransitPrimaryTransportationSelected() {
        if (mCheckBoxPratransitPt.isChecked()) {
            mCheckBoxMedicaidPt.setChecked(false);
            mCheckBoxOthersPt.setChecked(false);
            mCheckBoxOthersPt.setClickable(true);
        } else {
            if (!mCheckBoxMedicaidPt.isChecked()) {
                mCheckBoxMedicaidPt.setChecked(false);
                mCheckBoxOthersPt.setChecked(true);
            }
        }
    }

    /**
     * Checks the form from top to bottom and stops at the first failure with a toast or alert. It
     * then follows one path. With Medicaid checked, GetData looks up the client and registers.
     * With paratransit checked, only the extra fields are checked. Otherwise the entries are
     * stored and RegisterDeviceToAppServer sends them.
     */
    private void onRegisterBtnClick() {

        // Each button press starts a fresh run of five 100U attempts and allows the failure alert
        // again.
        tryRegisterDeviceCount = 0;
        isRegisterDeviceFailDialogShowing = false;

        // Extended mode also requires letters-only names, a date of birth, a valid extended email
        // and a home address.
        if (mConsumerAppCode != null && mConsumerAppCode.equalsIgnoreCase("ST") && IsRydelogRegistrationEnabled != null && IsRydelogRegistrationEnabled.equalsIgnoreCase("Y")) {
            if (userNameEt.getText().toString().length() == 0) {
                AppUtils.showToast(getString(R.string.please_enter_ur_first_name), mContext);
                return;
            } else if (userLastNameEt.getText().toString().length() == 0) {
                AppUtils.showToast(getString(R.string.please_enter_ur_last_name), mContext);
                return;
            } else if (!AppUtils.isAlphabet(userNameEt.getText().toString())) {
                // AppUtils.isAlphabet decides whether a name counts as letters only.
                AppUtils.showToast(getString(R.string.please_enter_name_alphabets), mContext);
                return;
            } else if (!AppUtils.isAlphabet(userLastNameEt.getText().toString())) {
                AppUtils.showToast(getString(R.string.please_enter_name_alphabets), mContext);
                return;
            } else if (etDob.getText().toString().length() == 0) {
                AppUtils.showToast(getString(R.string.please_select_dob), mContext);
                return;
            } else if (etRlEmailId.getText().toString().length() == 0) {
                AppUtils.showToast(getString(R.string.enter_email_id), mContext);
                return;
            } else if (!isValidEmail(etRlEmailId.getText().toString())) {
                AppUtils.showToast(getString(R.string.enter_email_id), mContext);
                return;
            } else if (etHomeAddress.getText().toString().length() == 0) {
                AppUtils.showToast(getString(R.string.enter_home_address), mContext);
                return;
            }
        } else {
            //Check whether user name and last name is added or not.
            if (userNameEt.getText().toString().length() == 0) {
                AppUtils.showToast(getString(R.string.please_enter_ur_first_name), mContext);
                return;
            } else if (userLastNameEt.getText().toString().length() == 0) {
                AppUtils.showToast(getString(R.string.please_enter_ur_last_name), mContext);
                return;
            }
        }

        // if user ID is not filled. Then verify Id also
        if (userIdEt.getText().toString().length() == 0) {
            // An empty user id stops here. A filled one that has not been verified starts the
            // check instead of registering, and the user taps again after an OK reply.
            AppUtils.showToast(getString(R.string.please_enter_userid), mContext);
            return;
        } else if (!isCommunityVerified) {
            // Any failure message or OK from this check arrives asynchronously in
            // processPayload_100ID.
            getUserIdStatus();
            return;
        }

        // Only the email field that is on screen in the current mode is checked.
        if (IsRydelogRegistrationEnabled != null && IsRydelogRegistrationEnabled.equalsIgnoreCase("Y")) {
            if (etRlEmailId.getText().toString().length() == 0) {
                AppUtils.showToast(getString(R.string.enter_email_id), mContext);
                return;
            } else if (!isValidEmail(etRlEmailId.getText().toString())) {
                AppUtils.showToast(getString(R.string.enter_email_id), mContext);
                return;
            }
        } else {
            if (userEmailEt.getText().toString().length() == 0) {
                AppUtils.showToast(getString(R.string.enter_email_id), mContext);
                return;
            } else if (!isValidEmail(userEmailEt.getText().toString())) {
                AppUtils.showToast(getString(R.string.enter_email_id), mContext);
                return;
            }
        }

        // Password rules, checked in order: not empty, 8 to 20 characters, at least one digit,
        // alphanumeric according to AppUtils, not all lower case and not all upper case. For
        // example, "Abcdefg1" passes, "abcdefg1" and "ABCDEFG1" fail the case rules, and
        // "Abcdefgh" fails the digit rule.
        if (et_password.getText().toString().length() == 0) {
            AppUtils.showToast(getString(R.string.enter_password), mContext);
            return;
        } else if (et_password.getText().toString().length() < 8) {
            // Every rule except the upper length limit shares one generic "invalid password"
            // message.
            AppUtils.showAlertDialog(mContext, getString(R.string.invalid_password_error_message));
            return;
        } else if (et_password.getText().toString().length() > 20) {
            AppUtils.showAlertDialog(mContext, getString(R.string.password_validation_text_number_morethan_20));
            return;
        } else if (!et_password.getText().toString().matches(".*\\d.*")) {
            // The pattern ".*\d.*" is true when the text contains at least one digit.
            AppUtils.showAlertDialog(mContext, getString(R.string.invalid_password_error_message));
            return;
        } else if (!AppUtils.isAlphaNumeric(et_password.getText().toString())) {
            AppUtils.showAlertDialog(mContext, getString(R.string.invalid_password_error_message));
            return;
        } else if (et_password.getText().toString().equals(et_password.getText().toString().toLowerCase())) {
            // A password equal to its lower-case form has no upper-case letters. The next test
            // rejects one with no lower-case letters.
            AppUtils.showAlertDialog(mContext, getString(R.string.invalid_password_error_message));
            return;
        } else if (et_password.getText().toString().equals(et_password.getText().toString().toUpperCase())) {
            AppUtils.showAlertDialog(mContext, getString(R.string.invalid_password_error_message));
            return;
        }

        // The first name may hold only letters, digits, "-", "_", ".", an apostrophe and spaces.
        // "Ann-Marie" passes and "Ann@" fails.
        if (!userNameEt.getText().toString().matches("^[a-zA-Z0-9-_.' ]*$")) {
            AppUtils.showToast(getString(R.string.enter_valid_name), mContext);
            return;
        }

        // The Medicaid path needs an id, a date of birth and a chosen broker. GetData then looks
        // up the client and, on OK, stores the user fields and registers.
        if (mCheckBoxMedicaid.isChecked()) {
            String medicaId;
            String dob;
            medicaId = etMedicaId.getText().toString();
            // getText().toString() does not return null, so the length test is what decides here.
            if (medicaId == null || medicaId.length() <= 0) {
                AppUtils.showToast("Please enter MedicaId(MMIS Number)", mContext);
                return;
            }
            dob = etDob.getText().toString();
            if (dob == null || dob.length() <= 0) {
                AppUtils.showToast("Please enter date of birth", mContext);
                return;
            }

            // Zero is the placeholder and -1 means no choice has been made, so both count as no
            // broker.
            if (mSelectedStatePosition <= 0) {
                AppUtils.showToast("Please select the broker", mContext);
                return;
            }
            // The id and the date go to GetData as params[0] and params[1].
            AppUtils.executeAsyncTask(new GetData(), new String[]{medicaId, dob});
        } else if (mCheckBoxParatransit.isChecked()) {
            // Zero or less means only the "Choose your area" placeholder has been selected.
            if (mSelectedParatransitPosition <= 0) {
                AppUtils.showToast("Please select the area of transit", mContext);
                return;
            }
            // The paratransit client name must not be empty.
            String ptName = etParatransitClientName.getText().toString();
            if (ptName == null || ptName.length() <= 0) {
                AppUtils.showToast("Please enter Name", mContext);
                return;
            }
        } else {
            // In the default path the entries are written to preferences, and
            // RegisterDeviceToAppServer reads them back from there.
            String consumerAppCode = this.mPreferencesManager.getStringValue(AppUtils.ConsumerAppCode, "");
            // USERNAME is stored as "first|last", for example "Ann|Lee". processPayload_100U later
            // turns it into "Ann Lee".
            String userName = userNameEt.getText().toString().trim() + "|" + userLastNameEt.getText().toString().trim();
            String userId = userIdEt.getText().toString().trim();
            if (userId.length() > 0 && consumerAppCode != null && consumerAppCode.equalsIgnoreCase("MT")) {
                if (userId.contains("_")) {
                    String splitArray[] = userId.split("_");
                    userId = splitArray[0];
                }

                if (userId.contains("-")) {
                    String splitArray[] = userId.split("-");
                    userId = splitArray[0];
                }
            }

            // The full trimmed id is stored. RegisterDeviceToAppServer lower-cases it when
            // building the payload.
            mPreferencesManager.setValue(AppUtils.USERID, userIdEt.getText().toString().trim());
            mPreferencesManager.setValue(AppUtils.USERNAME, userName);

            // EMAILID comes from whichever email field the current mode uses.
            if (IsRydelogRegistrationEnabled != null && IsRydelogRegistrationEnabled.equalsIgnoreCase("Y")) {
                mPreferencesManager.setValue(AppUtils.EMAILID, etRlEmailId.getText().toString().trim());
            } else {
                mPreferencesManager.setValue(AppUtils.EMAILID, userEmailEt.getText().toString().trim());
            }
            // The device id is stored now because RegisterDeviceToAppServer reads it from
            // preferences.
            mPreferencesManager.setValue(AppUtils.user_device_id, AppUtils.getDeviceId(mContext));
            // The password is stored trimmed. processLoginRequest reads it again for the 5G login
            // after registration.
            mPreferencesManager.setValue(AppUtils.USERPASSWORD, et_password.getText().toString().trim());

            // All preferences the payload needs have been written at this point, so the order of
            // the lines above matters.
            RegisterDeviceToAppServer();
        }
    }

    /**
     * Checks the community id before verification: it must not be empty, may hold only letters,
     * digits and spaces, and the device must be online.
     */
    private void onVerifyBtnClick() {
        // An empty id shows a toast and goes no further.
        if (et_commId.getText().toString() == null || et_commId.getText().toString().length() <= 0) {
            AppUtils.showToast(getString(R.string.enter_communityid_first), mContext);
            return;
        }

        String commID = et_commId.getText().toString().trim();
        // The class matches any character other than a letter, digit or space, ignoring case. For
        // example, "Town 12" passes and "town-12" is rejected.
        final Pattern p = Pattern.compile("[^a-z0-9 ]", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(commID);

        if (m.find()) {
            AppUtils.showAlertDialog(mContext, getString(R.string.invalid_promo_code));
            return;
        }

        // Checking the connection here avoids spending a retry on a request that cannot go out.
        if (!AppUtils.isConnectedToInternet(mContext)) {
            AppUtils.showInternetFailureDialog(mContext);
            return;
        }
        // The five-attempt limit is kept in VerifyCommId.
        VerifyCommId();
    }

    /**
     * Turns a 106MC reply into community items. Records are split on char15 and fields on char14.
     * Rows with the same community id are merged, so the first row creates the item and later rows
     * only add a supplier. Empty-type replies produce an empty list. Either way the result goes to
     * setCommunityData.
     */
    private void processPayloadData106(final String responsePayload) {
        String[] recordSet;
        // null, the text "null", NOK and NO_DATA_FOUND all mean there are no communities, and
        // login still goes ahead through setCommunityData.
        if (responsePayload == null || responsePayload.equalsIgnoreCase("null")
                || responsePayload.equalsIgnoreCase("NOK")
                || responsePayload.equalsIgnoreCase("NO_DATA_FOUND")) {
            recordSet = null;
            // The empty list still clears the stored communities and leads to login.
            setCommunityData(new ArrayList<CommunityItem>());
            return;
        }

        // Split response payload into array for array of records
        recordSet = responsePayload.split(AppUtils.char15);

        String communityId;
        String supplierId;
        String supplierName;
        String trackingUrl;
        String address;
        String email;
        String contactNo;
        String imageUrl;

        // Split single array item further into array of fields
        String arrSingleItemFields[];

        CommunityItem myCommunityItem;

        // Holds one item per distinct community id, in the order the ids first appear.
        ArrayList<CommunityItem> aCommunityItemsArrayList = new ArrayList<>();

        // A record that creates a new item must have at least 12 fields (indexes 0 to 11). A
        // repeated id needs at least 5.
        for (int i = 0; i < recordSet.length; i++) {
            // Split single record into array of fields
            arrSingleItemFields = recordSet[i].split(AppUtils.char14);

            // Field 0 is the key used to merge rows. The id is compared ignoring case.
            communityId = arrSingleItemFields[0];

            // Stays null when no earlier item has this id, which means a new item is created
            // below.
            CommunityItem tracker = null;

            // A linear scan over the items so far, so the work grows with the number of distinct
            // ids times the number of rows.
            for (CommunityItem comItem : aCommunityItemsArrayList) {
                // For a repeated id, only fields 2 to 4 (supplier id, name, URL) are read. The
                // rest of the row is ignored.
                if (comItem.getId().equalsIgnoreCase(communityId)) {
                    supplierId = arrSingleItemFields[2];
                    supplierName = arrSingleItemFields[3];
                    trackingUrl = arrSingleItemFields[4];
                    SupplierTrackingObj supplierObj = new SupplierTrackingObj();
                    supplierObj.setSupplierId(supplierId);
                    supplierObj.setSupplierName(supplierName);
                    // Every "getallroutes" in the URL is removed for the supplier. For example,
                    // ".../getallroutes" becomes ".../".
                    supplierObj.setSupplierTrackingUrl(trackingUrl.replace("getallroutes", ""));
                    comItem.addSupplierToList(supplierObj);
                    myCommunityItem = comItem;
                    tracker = myCommunityItem;
                    break;
                }
            }

            // First row for this id: fields 1 to 11 fill the new item and its first supplier.
            if (tracker == null) {
                supplierId = arrSingleItemFields[2];
                supplierName = arrSingleItemFields[3];
                trackingUrl = arrSingleItemFields[4];
                // Fields 6 to 9 hold the address, email, contact number and image URL, and field 5
                // is skipped.
                address = arrSingleItemFields[6];
                email = arrSingleItemFields[7];
                contactNo = arrSingleItemFields[8];
                imageUrl = arrSingleItemFields[9];

                myCommunityItem = new CommunityItem();

                myCommunityItem.setId(communityId);
                myCommunityItem.setCommunityShortId(communityId);
                myCommunityItem.setName(arrSingleItemFields[1]);

                myCommunityItem.setAddress(address);
                myCommunityItem.setEmail(email);
                myCommunityItem.setPhoneNumber(contactNo);
                // Items built from this reply always get status "JJ".
                myCommunityItem.setStatus("JJ");
                myCommunityItem.setImageUrl(imageUrl);

                SupplierTrackingObj supplierObj = new SupplierTrackingObj();
                supplierObj.setSupplierId(supplierId);
                supplierObj.setSupplierName(supplierName);
                supplierObj.setSupplierTrackingUrl(trackingUrl.replace("getallroutes", ""));
                myCommunityItem.addSupplierToList(supplierObj);

                // Field 10 sets the QCards flag.
                myCommunityItem.setIsQCards(arrSingleItemFields[10]);

                // For the "GuCo" id, tracking is forced on with a fixed tracking URL and field 11
                // is ignored. Every other id takes both values from the row.
                if (communityId.equalsIgnoreCase("GuCo")) {
                    myCommunityItem.setIsTracking("Y");
                    myCommunityItem.setTrackingUrl("WillGivenByServer");
                } else {
                    // Unlike the supplier URL, the item's own tracking URL keeps any
                    // "getallroutes" text.
                    myCommunityItem.setIsTracking(arrSingleItemFields[11]);
                    myCommunityItem.setTrackingUrl(trackingUrl);
                }

                ArrayList<String> serviceModeList = new ArrayList<>();
                serviceModeList.add("Bus");
                serviceModeList.add("QPay");

                // New items are added only here. Repeated ids change an item that is already in
                // the list.
                aCommunityItemsArrayList.add(myCommunityItem);
            }
        }
        // Hands the list to setCommunityData, which stores it and then starts login.
        setCommunityData(aCommunityItemsArrayList);
    }

    /**
     * Swaps the stored communities for the given list, writes a registered contact for the user
     * built from preferences and imageData, and then calls processLoginRequest. Every 20AUC and
     * 106MC outcome ends here, failures included, so login follows.
     */
    public void setCommunityData(ArrayList<CommunityItem> aCommunityItemsArrayList) {
        // Existing community rows are removed even when the new list is null or empty.
        mDataSource.removeCommunityItem();
        if (aCommunityItemsArrayList != null && aCommunityItemsArrayList.size() > 0) {
            for (CommunityItem item : aCommunityItemsArrayList) {
                mDataSource.addCommunityItem(item);
            }
        }

        String userName;
        String phone;
        String isoCode;
        String isoPhone;

        // USERNAME was rewritten to "first last" by processPayload_100U before this runs.
        userName = mPreferencesManager.getStringValue(AppUtils.USERNAME, "");
        phone = mPreferencesManager.getStringValue(AppUtils.USERPHONE, "");
        isoCode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");
        // The contact's phone is stored as "iso.phone", the same form used in the 100U payload.
        isoPhone = isoCode + "." + phone;

        ContactBean contact = new ContactBean();
        contact.setName(userName);
        contact.setPhoneNo(phone);
        contact.setRegistered(true);
        contact.setIsoPhoneNo(isoPhone);
        // Holds the profile picture in Base64, or imageData's initial value when no photo was set.
        contact.setbArray_image(imageData);
        // The new contact record starts at data version 0.
        contact.setDataVersion(0);
        // The user is stored as a contact before the login request goes out.
        mDataSource.createContact(contact);

        // The 5G reply is handled by process5G, or by the loginCommand case of onRequestFailed.
        processLoginRequest();
    }

    /**
     * Builds the clientregistration request from the names, the date of birth, the static home
     * address record, the phone, the extended email, the wheelchair flag and stored eligibility
     * values. The pieces are joined with "^" and sent through RegisterClinetData. Nothing is sent
     * if the address record has no char14.
     */
    private void callRydeLogRegistration() {
        String firstName = "";
        String lastName = "";
        String homeAddress = "";
        String secondName = "";
        String userDOB = "";
        String homeAddressCity = "";
        String homeAddressState = "";
        String homeAddressZipCode = "";
        String homeAddressLevel2 = "";
        String homeAddressCountry = "";
        String homeAddressLatiude = "";
        String homeAddressLongitude = "";
        String userMobileNumber = "";
        String userEMailId = "";
        String isWheelChairRequire = "";
        String[] nemtparam = null;

        // AppUtils.mHomeAddressDetails is set by GetHomeAddressList or the address spinner. It is
        // static and therefore outlives this fragment instance.
        if (AppUtils.mHomeAddressDetails.length() > 0) {
            homeAddress = AppUtils.mHomeAddressDetails;
        }

        // The record must contain char14, and the ten reads below need at least ten fields.
        if (homeAddress.length() > 0 && homeAddress.contains(char14)) {
            // nemtparam is used twice: first to hold the split address fields, then the single
            // joined payload below.
            nemtparam = homeAddress.split(char14);
            firstName = userNameEt.getText().toString();
            lastName = userLastNameEt.getText().toString();
            userDOB = etDob.getText().toString();

            // Fields are read by position: 0 to 7 are the address parts, and 8 and 9 overwrite
            // mLatitude and mLongitude.
            secondName = nemtparam[0];
            homeAddressCity = nemtparam[1];
            homeAddressState = nemtparam[2];
            homeAddressZipCode = nemtparam[3];
            homeAddressLevel2 = nemtparam[4];
            homeAddressCountry = nemtparam[5];
            homeAddressLatiude = nemtparam[6];
            homeAddressLongitude = nemtparam[7];
            mLatitude = nemtparam[8];
            mLongitude = nemtparam[9];

            // An empty state or longitude becomes one space, so the joined strings below keep
            // every position filled.
            if (homeAddressState.length() <= 0) {
                homeAddressState = " ";
            }

            if (homeAddressLongitude.length() <= 0) {
                homeAddressLongitude = " ";
            }

            // Fields 0, 1 and 2 are combined, so "12 Oak St", "Avon", "OH" become "12 Oak St,
            // Avon, OH".
            secondName = secondName + ", " + homeAddressCity + ", " + homeAddressState;
            // Fields 3, 5 and 6 are joined with ", " and placed in the payload's fifth position.
            homeAddressZipCode = homeAddressZipCode + ", " + homeAddressCountry + ", " + homeAddressLatiude;
            // This slot now holds "mLatitude, mLongitude" taken from fields 8 and 9.
            homeAddressLatiude = mLatitude + ", " + mLongitude;

            // The stored phone is used. When it is empty, a fixed ten-digit number goes in its
            // place.
            userMobileNumber = mPreferencesManager.getStringValue(AppUtils.USERPHONE, "");
            if (userMobileNumber.length() <= 0) {
                userMobileNumber = "1231231234";
            }

            // Only the extended email field is used here, because this path runs in extended mode.
            userEMailId = etRlEmailId.getText().toString();

            // Checking the wheelchair box replaces the default value with "4,". Otherwise the
            // initial string is sent.
            isWheelChairRequire = "...";
            if (cbIsWheelChareRequire.isChecked()) {
                isWheelChairRequire = "4,";
            }

            // The eligibility code, name, end date and status come from preferences that this
            // class never writes.
            String EligCode = mPreferencesManager.getStringValue(AppUtils.EligCode, "");
            String EligName = mPreferencesManager.getStringValue(AppUtils.EligName, "");
            // The effective date is today's date from AppUtils.getCurrentDateMMDDYYYY.
            String EffDate = AppUtils.getCurrentDateMMDDYYYY();
            String EndDate = mPreferencesManager.getStringValue(AppUtils.EligEndDate, "");
            String ActiveStatus = mPreferencesManager.getStringValue(AppUtils.EligStatus, "");

            // A new one-element array holds the payload, because RegisterClinetData reads
            // params[0].
            nemtparam = new String[1];
            // The sixteen "^"-separated positions are: first, last, date of birth, address line,
            // zip line, lat/long, level 2, longitude, phone, email, wheelchair, eligibility code,
            // eligibility name, effective date, end date, status.
            nemtparam[0] = firstName + "^" + lastName + "^" + userDOB + "^" + secondName + "^" + homeAddressZipCode + "^" + homeAddressLatiude + "^" + homeAddressLevel2 + "^" + homeAddressLongitude + "^" + userMobileNumber + "^" + userEMailId + "^" + isWheelChairRequire + "^" + EligCode + "^" + EligName + "^" + EffDate + "^" + EndDate + "^" + ActiveStatus;
            // RegisterClinetData shows a progress dialog until the reply comes back.
            AppUtils.executeAsyncTask(new RegisterClinetData(), nemtparam);
        }
    }

    /**
     * Builds a validateclient request of the form "clientId^date^clientType^first^last" and sends
     * it through ValidateClient. For MT apps, the client id is the user id cut at its first "_"
     * and then at its first "-".
     */
    private void checkRideLogClientExistence() {
        String userId = userIdEt.getText().toString().trim();

        // For example, with the MT code "12345_ab-c" becomes "12345". A user id with neither
        // character is used unchanged.
        if (userId.length() > 0) {
            String consumerAppCode = this.mConsumerAppCode;
            if (consumerAppCode != null && consumerAppCode.equalsIgnoreCase("MT")) {
                if (userId.contains("_")) {
                    String splitArray[] = userId.split("_");
                    userId = splitArray[0];
                }

                if (userId.contains("-")) {
                    String splitArray[] = userId.split("-");
                    userId = splitArray[0];
                }
            }
        }

        String userName = "";
        // The date position always holds this fixed literal, not the user's date of birth.
        String DOB = "12/31/2999";

        // The tenant is cleared on every call, so a value left from an earlier user id does not
        // carry over.
        theUserTenant = "";
        // IsRydelogRegistrationEnabled is not null-checked here, so onCreateView must have run
        // first. The tenant is extracted only when the flag is "N".
        if (IsRydelogRegistrationEnabled.equalsIgnoreCase("N")) {
            String consumerAppCode = this.mConsumerAppCode;

            if (consumerAppCode != null && consumerAppCode.equalsIgnoreCase("MT")) {
                // The tenant is the second piece after a "_" or "-" split. A "-" split wins over a
                // "_" split. For example, "12345-xyz" gives "xyz".
                userName = userIdEt.getText().toString().trim();
                if (userName.contains("_")) {
                    String splitArray[] = userName.split("_");
                    if (splitArray.length > 1) {
                        // A user id that ends in the separator has no second piece, so the tenant
                        // stays empty.
                        theUserTenant = splitArray[1];
                    }
                }
                if (userName.contains("-")) {
                    String splitArray[] = userName.split("-");
                    if (splitArray.length > 1) {
                        theUserTenant = splitArray[1];
                    }
                }
            }
        }

        // The client type comes from the ClientType preference, with an empty string as the
        // fallback.
        String clientType = mPreferencesManager.getStringValue(AppUtils.ClientType, "");

        String firstName = userNameEt.getText().toString().trim();
        String lastName = userLastNameEt.getText().toString().trim();

        // Kept for the error message in ValidateClient.onPostExecute.
        mClientId = userId;

        // With id "12345", type "P" and "Ann"/"Lee", the request reads "12345^<date>^P^Ann^Lee".
        String[] nemtparam = {mClientId + "^" + DOB + "^" + clientType + "^" + firstName + "^" + lastName};
        // The reply is handled in ValidateClient.onPostExecute, which may rewrite the 100U payload
        // and send it.
        AppUtils.executeAsyncTask(new ValidateClient(), nemtparam);
    }

    /**
     * Failure routing: 100U and 100ID show a connection alert. 106MC and 20AUC continue as if the
     * list were empty, so login still happens. A failed 5G login still moves to the next screen.
     */
    @Override
    public void onRequestFailed(String command, String message) {

        // Commands not listed here are ignored on failure.
        switch (command) {
            case registeruserCmd:
                AppUtils.showAlertDialog(mContext, getString(R.string.could_not_connect_to_server));
                break;

            // A literal is used for 100ID, while the other cases use the constants.
            case "100ID":
                AppUtils.showAlertDialog(mContext, getString(R.string.could_not_connect_to_server));
                break;

            // Handling a failure as NO_DATA_FOUND makes processPayloadData106 write an empty list
            // and continue to login.
            case "106MC":
                processPayloadData106("NO_DATA_FOUND");
                break;

            // The 20AUC failure follows the same empty-list path through process20AUC.
            case "20AUC":
                process20AUC("NO_DATA_FOUND");
                break;

            // After a failed login request the user still goes on to StartIntent.
            case loginCommand:
                navigateToNextScreen();
                break;
        }
    }

    /**
     * Sends each successful reply to its parser by command string. Unknown commands are ignored.
     */
    @Override
    public void onRequestSuccessful(String command, String responsePayload) {
        // These cases cover every command this class sends or handles.
        switch (command) {
            case registeruserCmd:
                processPayload_100U(responsePayload);
                break;

            case "100ID":
                processPayload_100ID(responsePayload);
                break;

            case "106MC":
                processPayloadData106(responsePayload);
                break;

            case "20AUC":
                process20AUC(responsePayload);
                break;

            // The 40SU reply refreshes the brokerage spinner.
            case "40SU":
                processBrokerageListPayload(responsePayload);
                break;

            case loginCommand:
                process5G(responsePayload);
                break;

            case verifyEmailIdCmd:
                processPayload5E(responsePayload);
                break;

            // 100V replies go to the community-id verification parser.
            case "100V":
                processPayload_100V(responsePayload);
                break;
        }
    }

    /**
     * Sends the 5G login request with the stored user id and password. The payload is "id,
     * password, rc_null, rc_null, language" joined by char14, sent through requestData.
     */
    public void processLoginRequest() {

        // Send login request to server
        String mUserId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
        String mUserPassword = mPreferencesManager.getStringValue(AppUtils.USERPASSWORD, "");
        // rc_null is sent in both tenant positions.
        String tenant = AppUtils.rc_null;

        mAppLanguageId = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "");

        String mLoginRequestPayload = mUserId + AppUtils.char14 + mUserPassword + AppUtils.char14 + tenant;

        // Only this five-field payload is sent. The three-field string built just above goes
        // nowhere.
        String loginNemtRequestPayload = mUserId + char14 + mUserPassword + char14 + tenant + char14 + tenant + char14 + mAppLanguageId;

        // requestData sends 5G to the QTIP endpoint.
        requestData(loginCommand, loginNemtRequestPayload);
    }

    /**
     * Request for brokerage data
     **/
    public void processBrokerageListRequest() {
        // The only payload for the brokerage list is rc_null.
        String tenant = AppUtils.rc_null;
        // The reply reaches processBrokerageListPayload through onRequestSuccessful.
        requestData(brokerageListCommand, tenant);
    }

    /**
     * Parses a login reply of the form "cmd~OK<char14>fields". On OK it stores the raw text and
     * reads field 4 as the status. Status 1 copies selected fields into preferences and opens the
     * next screen, and any other status shows "not authorised".
     */
    private void process5G(String responsePayload) {
        // Only the part after the first "~" is used.
        String[] result = responsePayload.split("~");
        // The limit of 2 keeps the rest of the reply whole. For example, "5G~OK,a,b" with char14
        // separators gives ["OK", "a,b"]. A reply without "~" gives [""], which fails the OK test.
        String[] resultValues = (result.length > 1 ? result[1] : "").split(AppUtils.char14, 2);  // 2 means return only 2 values
        // First value is status and second value is whole other string, in case no record found this
        // will be null

        if (resultValues[0].equalsIgnoreCase("OK")) {
            // The whole text after "~", status included, is stored as LOGINPAYLOAD.
            mPreferencesManager.setValue(AppUtils.LOGINPAYLOAD, result[1]);
        } else {
            // The alert is shown directly here, so this reply must be handled on the main thread.
            AppUtils.showAlertDialog(mContext, getString(R.string.could_not_process_request));
            return;
        }

        // The fields after the status are split again, so index 0 below is the user id.
        final String[] arrAllFields = resultValues[1].split(AppUtils.char14);

        // Cleared before the loop, so it stays empty when the reply is shorter than 17 fields.
        isUserActive = "";
        // Field 4 must be present and numeric. A shorter reply or a non-numeric value throws
        // before anything more is stored.
        int status = Integer.parseInt(arrAllFields[4].trim());
        // Only status 1 reaches the loop. The fields are stored in index order, so USERTYPE (field
        // 4) is already written when field 17 reads it.
        if (status == 1) {
            // Going by the array length means fields missing from a short reply are skipped, not
            // read out of range.
            for (int i = 0; i < arrAllFields.length; i++) {
                switch (i) {
                    case 0:
                        // Cases 0 to 3 write only non-empty values, so an empty field leaves the
                        // stored preference as it was.
                        if (arrAllFields[i] != null && arrAllFields[i].length() > 0) {
                            mPreferencesManager.setValue(AppUtils.USERID, arrAllFields[i].trim());
                        }
                        break;

                    case 1:
                        if (arrAllFields[i] != null && arrAllFields[i].length() > 0)
                            mPreferencesManager.setValue(AppUtils.USERPHONE,
                                    arrAllFields[i].trim());
                        break;

                    case 2:
                        if (arrAllFields[i] != null && arrAllFields[i].length() > 0)
                            mPreferencesManager.setValue(AppUtils.SUPPLIERID,
                                    arrAllFields[i].trim());
                        break;

                    case 3:
                        if (arrAllFields[i] != null && arrAllFields[i].length() > 0)
                            mPreferencesManager.setValue(AppUtils.RenrelioTripType,
                                    arrAllFields[i].trim());
                        break;

                    // Field 4 is parsed a second time and stored as an int. Field 17 checks it for
                    // the value 4.
                    case 4:
                        if (arrAllFields[i] != null && arrAllFields[i].length() > 0) {
                            // In this branch the value is already known to be "1", so USERTYPE
                            // becomes 1.
                            mPreferencesManager.setValue(AppUtils.USERTYPE,
                                    Integer.parseInt(arrAllFields[i].trim()));
                        } else {
                            mPreferencesManager.setValue(AppUtils.USERTYPE, "");
                        }
                        break;

                    case 5:
                        if (arrAllFields[i] != null && arrAllFields[i].length() > 0) {
                            mPreferencesManager.setValue(AppUtils.USERNAME, arrAllFields[i].trim());
                        } else {
                            mPreferencesManager.setValue(AppUtils.USERNAME, "");
                        }
                        break;

                    case 6:
                        if (arrAllFields[i] != null && arrAllFields[i].length() > 0)
                            mPreferencesManager.setValue(AppUtils.EMAILID, arrAllFields[i].trim());
                        else
                            mPreferencesManager.setValue(AppUtils.EMAILID, AppUtils.rc_null);
                        break;

                    // Field 13 is the maps key. It is copied into the static AppUtils field and
                    // into preferences, so onCreateView finds it next time.
                    case 13:
                        AppUtils.MAPS_KEY = arrAllFields[i];
                        mPreferencesManager.setValue(AppUtils.MAPS_API_KEY,
                                arrAllFields[i]);
                        break;

                    // Field 16 is stored only in isUserActive.
                    case 16:
                        isUserActive = arrAllFields[i];
                        break;

                    case 17:
                        if (mPreferencesManager.getIntValue(AppUtils.USERTYPE, 1) == 4) { // For user type 4 this field holds the driver url
                            String supplierAddress = arrAllFields[i];
                            if (supplierAddress != null && supplierAddress.length() > 0 && !supplierAddress.equalsIgnoreCase(AppUtils.rc_null) && !supplierAddress.contains(AppUtils.rc_null)) {
                                // The URL is trimmed before the suffix is added.
                                mPreferencesManager.setValue(AppUtils.DriverRydelogUrl, supplierAddress.trim() + "/AVL_Data?");
                            } else {
                                this.mPreferencesManager.setValue(AppUtils.DriverRydelogUrl, AppUtils.rc_null);
                            }
                        } else {
                            if (arrAllFields[i] != null && arrAllFields[i].length() > 0) {
                                mPreferencesManager.setValue(AppUtils.SUPPLIERADDRESS, arrAllFields[i].trim());
                            }
                        }
                        break;

                    case 19:
                        if (arrAllFields[i] != null && arrAllFields[i].length() > 0)
                            mPreferencesManager.setValue(AppUtils.USERISOCODE,
                                    arrAllFields[i].trim());
                        else
                            mPreferencesManager.setValue(AppUtils.USERISOCODE, "");
                        break;
                    case 22:
                        // From field 22 onward, a value of "N", like an empty one, is stored as
                        // rc_null.
                        if (arrAllFields[i] != null && arrAllFields[i].length() > 0 && !arrAllFields[i].equalsIgnoreCase("N")) {
                            mPreferencesManager.setValue(AppUtils.DOB, arrAllFields[i].trim());
                        } else {
                            mPreferencesManager.setValue(AppUtils.DOB, AppUtils.rc_null);
                        }
                        break;
                    case 23:
                        if (arrAllFields[i] != null && arrAllFields[i].length() > 0 && !arrAllFields[i].equalsIgnoreCase("N")) {
                            mPreferencesManager.setValue(AppUtils.NEMTREGIONID, arrAllFields[i].trim());
                        } else {
                            mPreferencesManager.setValue(AppUtils.NEMTREGIONID, AppUtils.rc_null);
                        }
                        break;
                    case 24:
                        if (arrAllFields[i] != null && arrAllFields[i].length() > 0 && !arrAllFields[i].equalsIgnoreCase("N")) {
                            // Two known portal ids point ServerUrl.nemtBaseUrl at fixed hosts. Any
                            // other value leaves the base URL unchanged.
                            if (arrAllFields[i].trim().equalsIgnoreCase("cp-martstg")) {
                                ServerUrl.nemtBaseUrl = "https://stage.nemt-portal.example/";
                            } else if (arrAllFields[i].trim().equalsIgnoreCase("cp-mart")) {
                                ServerUrl.nemtBaseUrl = "https://live.nemt-portal.example/";
                            }
                            // The trimmed portal id is stored before the tenant id is taken from
                            // it.
                            mPreferencesManager.setValue(AppUtils.NEMTPORTALID, arrAllFields[i].trim());
                            try {
                                // The tenant is the part after the first "-", upper-cased, so
                                // "cp-abc" gives "ABC". Without a "-", the exception is swallowed
                                // and TENANTID keeps its old value.
                                mPreferencesManager.setValue(AppUtils.TENANTID, arrAllFields[i].trim().split("-")[1].toUpperCase());
                            } catch (Exception e) {
                                //
                            }
                        } else {
                            mPreferencesManager.setValue(AppUtils.NEMTPORTALID, AppUtils.rc_null);
                            try {
                                mPreferencesManager.setValue(AppUtils.TENANTID, AppUtils.rc_null);
                            } catch (Exception e) {
                                //
                            }
                        }
                        break;
                    case 25:
                        if (arrAllFields[i] != null && arrAllFields[i].length() > 0 && !arrAllFields[i].equalsIgnoreCase("N")) {
                            mPreferencesManager.setValue(AppUtils.MEDICAID, arrAllFields[i].trim());
                        } else {
                            mPreferencesManager.setValue(AppUtils.MEDICAID, AppUtils.rc_null);
                        }
                        break;
                    case 26:
                        if (arrAllFields[i] != null && arrAllFields[i].length() > 0 && !arrAllFields[i].equalsIgnoreCase("N")) {
                            mPreferencesManager.setValue(AppUtils.NEMTCLIENTID, arrAllFields[i].trim());
                        } else {
                            mPreferencesManager.setValue(AppUtils.NEMTCLIENTID, AppUtils.rc_null);
                        }
                        break;
                    case 27:
                        if (arrAllFields[i] != null && arrAllFields[i].length() > 0 && !arrAllFields[i].equalsIgnoreCase("N")) {
                            mPreferencesManager.setValue(AppUtils.NEMTURL, arrAllFields[i].trim());
                        } else {
                            mPreferencesManager.setValue(AppUtils.NEMTURL, AppUtils.rc_null);
                        }
                        break;
                    // Fields 31 and 32 are stored with a "/" added, so "v2" becomes "v2/". Empty
                    // values are skipped.
                    case 31:
                        if (arrAllFields[i] != null && arrAllFields[i].length() > 0) {
                            // processPayload_100U writes the same two keys from its reply.
                            mPreferencesManager.setValue(AppUtils.nemt_version, arrAllFields[i].trim() + "/");
                        }
                        break;
                    case 32:
                        if (arrAllFields[i] != null && arrAllFields[i].length() > 0) {
                            mPreferencesManager.setValue(AppUtils.website_version, arrAllFields[i].trim() + "/");
                        }
                        break;
                    // Field 34 goes only into the static AppUtils.mUserFsid, which is not saved to
                    // preferences.
                    case 34:
                        if (arrAllFields[i] != null && arrAllFields[i].length() > 0) {
                            AppUtils.mUserFsid = arrAllFields[i];
                        }
                        break;

                    // Fields 54, 57 and 58 are stored only when they are not empty.
                    case 54:
                        if (arrAllFields[i] != null && arrAllFields[i].length() > 0) {
                            mPreferencesManager.setValue(AppUtils.ISAUTHORISEDTOUBER, arrAllFields[i].trim());
                        }
                        break;

                    case 57:
                        if (arrAllFields[i] != null && arrAllFields[i].length() > 0) {
                            mPreferencesManager.setValue(AppUtils.LYFT_OVERHEAD_PER, arrAllFields[i].trim());
                        }
                        break;

                    case 58:
                        if (arrAllFields[i] != null && arrAllFields[i].length() > 0) {
                            mPreferencesManager.setValue(AppUtils.IsCOVIDWaiverAccepted, arrAllFields[i]);
                        }
                        break;
                }
            }

            // Runs after every field has been stored, so the home screen reads the new
            // preferences.
            navigateToNextScreen();
        } else {
            // With a status other than 1, nothing from the field list is stored. LOGINPAYLOAD was
            // already written above.
            AppUtils.showAlertDialog(mContext, getString(R.string.not_authorised_login));
        }
    }

    /**
     * Posts StartIntent to the main thread, so it can be called from any reply handler.
     */
    private void navigateToNextScreen() {
        // runOnUiThread runs the task at once when already on the main thread. Otherwise it queues
        // it.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StartIntent();
            }
        });
    }

    /**
     * Stores the 40SU reply, or an empty string for NOK or "no data found", and then rebuilds the
     * spinner from what was stored.
     */
    private void processBrokerageListPayload(String responsePayload) {
        // The whole reply is compared here. A reply like "40SU~NOK" is stored and then rejected
        // inside initBrokerageList, which looks at the part after "~".
        if (responsePayload.equalsIgnoreCase(mContext.getString(R.string.nok)) || responsePayload.equalsIgnoreCase(mContext.getString(R.string.no_data_found))) {
            mPreferencesManager.setValue(AppUtils.BROKERAGELIST, "");
        } else {
            mPreferencesManager.setValue(AppUtils.BROKERAGELIST, responsePayload);
        }
        // Update spinner according to the response received
        initBrokerageList();
    }

    /**
     * Sends an analytics event with category "Action" and the given action. The 100U handler uses
     * "SignUp-SUCCESS" and "SignUp-FAIL".
     */
    public void sendAnalyticsData(String action) {
        if (getResources().getBoolean(R.bool.isSendAnalytics)) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction(action)
                    .build());
        }
    }

    /**
     * Empty-type replies produce an empty list. Any other reply is parsed as JSON. Both paths end
     * in setCommunityData, which starts the login.
     */
    private void process20AUC(String responsePayload) {
        // Unlike processPayloadData106, an empty string also counts as no data here.
        if (responsePayload == null || responsePayload.length() <= 0
                || responsePayload.equalsIgnoreCase("null") || responsePayload.equalsIgnoreCase("NOK")
                || responsePayload.equalsIgnoreCase("NO_DATA_FOUND")) {
            setCommunityData(new ArrayList<CommunityItem>());
        } else {
            // processCommunityData parses the JSON and then hands over to setCommunityData.
            processCommunityData(responsePayload);
        }
    }

    /**
     * Parses {"CommunityInfo":[...]} into community items and stores them in the static
     * AppUtils.aCommunityItemsArrayList. A community whose pref_comm is "Y", or the only community
     * in the list, becomes the preferred one. The preferred community's id, result combo, logo and
     * name are saved.
     */
    private void processCommunityData(String responsePayload) {

        String communityId;
        String communityName;
        String prefComm;
        String resultCombo;
        String address;
        String weburl;
        String comm_access;
        String request_type;
        String phone;
        String email;
        String imageUrl;

        ArrayList<CommunityItem> communityItems = new ArrayList<CommunityItem>();
        // rc_null and empty replies skip parsing and pass an empty list on.
        if (responsePayload != null && responsePayload.length() > 0 && !responsePayload.equalsIgnoreCase(AppUtils.rc_null)) {
            // The static list is replaced before parsing, so a parse error keeps only the items
            // added before it.
            AppUtils.aCommunityItemsArrayList = new ArrayList<CommunityItem>();
            try {
                // A reply that is not valid JSON throws JSONException. That skips the loop, and
                // login still follows with whatever was added.
                JSONObject communityObject = new JSONObject(responsePayload);
                // getJSONArray throws JSONException if the "CommunityInfo" key is missing.
                JSONArray jsonarray = communityObject.getJSONArray("CommunityInfo");
                for (int i = 0; i < jsonarray.length(); i++) {
                    CommunityItem communityItem = new CommunityItem();
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    // All eleven keys are required, and getString throws on the first one missing,
                    // which ends the loop for the rest.
                    communityId = jsonobject.getString("CommunityId");
                    communityName = jsonobject.getString("CommunityName");
                    prefComm = jsonobject.getString("pref_comm");
                    resultCombo = jsonobject.getString("result_combo");
                    address = jsonobject.getString("address");
                    weburl = jsonobject.getString("homeurl");
                    comm_access = jsonobject.getString("comm_access");
                    request_type = jsonobject.getString("request_type");
                    phone = jsonobject.getString("Phone");
                    email = jsonobject.getString("email");
                    imageUrl = jsonobject.getString("logo");


                    communityItem.setId(communityId);
                    communityItem.setName(communityName);

                    // pref_comm "Y" saves this community as preferred. If more than one is marked,
                    // the last one wins.
                    if (prefComm.equalsIgnoreCase("Y")) {
                        communityItem.setSelected(true);
                        // PREFERREDCOMMUNITY and RESULTCOMBO are written together, and the same
                        // pair is written in the single-community case below.
                        mPreferencesManager.setValue(AppUtils.PREFERREDCOMMUNITY, communityId);
                        mPreferencesManager.setValue(AppUtils.RESULTCOMBO, resultCombo);
                        AppUtils.COMMUNITYIMAGE = imageUrl;
                        mPreferencesManager.setValue(AppUtils.COMMUNITYIMAGEKEY, AppUtils.COMMUNITYIMAGE);
                        AppUtils.COMMUNITYNAME = communityName;
                        mPreferencesManager.setValue(AppUtils.COMMUNITYNAMEKEY, AppUtils.COMMUNITYNAME);
                    } else {
                        communityItem.setSelected(false);
                    }

                    // Every item parsed here is marked as joined.
                    communityItem.setJoinedCommunity(true);
                    communityItem.setResultCombo(resultCombo);
                    communityItem.setAddress(address);
                    communityItem.setWeburl(weburl);
                    communityItem.setCommAccess(comm_access);
                    communityItem.setStatus(request_type);
                    communityItem.setPhoneNumber(phone);
                    communityItem.setEmail(email);
                    communityItem.setImageUrl(imageUrl);

                    // Items are added in reply order, one per JSON object.
                    AppUtils.aCommunityItemsArrayList.add(communityItem);
                }

                // A single community is made preferred even when its pref_comm is not "Y".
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
            AppUtils.aCommunityItemsArrayList = new ArrayList<CommunityItem>();
        }
        // The static list is passed on, and it may be empty or only partly filled.
        setCommunityData(AppUtils.aCommunityItemsArrayList);
    }

    /**
     * Handles the 100U registration reply. On OK it saves the registration state and asks for the
     * joined communities. A NOK reply shows a message. A reply with the wrong prefix, or without
     * NOK, sends the registration again through RegisterDeviceToAppServer.
     */
    private void processPayload_100U(String responsePayload) {

        // First check response is empty or not
        if (responsePayload != null) {
            // An empty reply shows the registration alert and stops, with no retry.
            if (responsePayload.length() <= 0) {
                AppUtils.showAlertDialog(mContext, getString(R.string.register_device_problem));
                return;
            }
        }

        // The limit of 2 splits only at the first "~", for example "100U~OK^v1^v2".
        String[] arrPayloadStringArray = responsePayload.split("~", 2);
        // The reply must contain "~". Index 1 is read without a length check.
        String response = arrPayloadStringArray[1];

        // Parts are split on "^". In the example above they are ["OK", "v1", "v2"].
        final String[] parts = response.split("\\^");
        // When the prefix is not 100U, the counter is reset and the registration is sent again.
        if (!arrPayloadStringArray[0].equalsIgnoreCase("100U")) {
            sendAnalyticsData("SignUp-FAIL");
            // Resetting the counter here gives this retry a fresh run of five attempts.
            tryRegisterDeviceCount = 0;
            RegisterDeviceToAppServer();
        } else {
            if (parts != null) {
                // OK must be the first "^" part. The saved name becomes "first last", so "Ann|Lee"
                // is stored as "Ann Lee", and doubled quotes stay doubled.
                if (parts[0].equalsIgnoreCase("OK")) {
                    mPreferencesManager.setValue(AppUtils.USERNAME, userFNameLName.replace("|", " "));

                    sendAnalyticsData("SignUp-SUCCESS");

                    // DEVICE_REGISTERED "Y" and SMSVERIFIED true are written only on this OK path.
                    mPreferencesManager.setValue(AppUtils.DEVICE_REGISTERED, "Y");

                    mPreferencesManager.setValue(AppUtils.SMSVERIFIED, true);

                    // The image version and Base64 data are saved from the fields this screen set.
                    mPreferencesManager.setValue(AppUtils.ImageVer, imageVer);

                    mPreferencesManager.setValue(AppUtils.ImageData, imageData);

                    // New accounts always start with USERTYPE 1, and the 5G login may overwrite
                    // it.
                    mPreferencesManager.setValue(AppUtils.USERTYPE, 1);

                    String mUserName = mPreferencesManager.getStringValue(AppUtils.USERNAME, "");
                    String mPhone = mPreferencesManager.getStringValue(
                            AppUtils.USERPHONE, "");
                    String mUserIsoPhone = mPreferencesManager.getStringValue(
                            AppUtils.USERISOCODE, "");
                    String mIsoPhone = mUserIsoPhone + "." + mPhone;

                    // Optional parts: [1] website version and [2] NEMT version, both stored with a
                    // "/" added, [3] the fsid, and [4] the affiliation. Each one is used only when
                    // the reply has that many parts.
                    if (parts.length >= 3) {
                        mPreferencesManager.setValue(AppUtils.website_version, parts[1].trim() + "/");
                        mPreferencesManager.setValue(AppUtils.nemt_version, parts[2].trim() + "/");
                    }

                    // Take the user fsid from the 100U response
                    if (parts.length >= 4) {
                        // The fsid goes only into the static AppUtils field.
                        AppUtils.mUserFsid = parts[3];
                    }

                    // A fifth part is stored as USERAFFILIATION.
                    if (parts.length >= 5) {
                        mPreferencesManager.setValue(AppUtils.USERAFFILIATION, parts[4]);
                    }

                    String uname = mPreferencesManager.getStringValue(AppUtils.USERID, "").trim().toLowerCase();
                    int userNameSize = uname.length();

                    // GetJoinedCommunities_20AUC is sent the stored user id, untrimmed, with
                    // false. The 20AUC reply reaches process20AUC through onRequestSuccessful.
                    String userName = mPreferencesManager.getStringValue(AppUtils.USERID, "");

                    // Request the joined community list
                    new GetJoinedCommunities_20AUC(mContext).requestData(userName, false);
                } else {
                    // Now check in response if any one of the field contains NOK
                    // or Exist
                    if (response.contains("NOK")) {
                        // The message is chosen on the main thread. "NOK<char14>text" shows text.
                        // "NOK^text" shows text. A bare "NOK" shows the phone-already-registered
                        // alert. Any other first part shows part 1 if it exists, or else the
                        // default message.
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String msg = getString(R.string.register_device_problem);

                                // When the first part holds char14, its second field becomes the
                                // message only when the first field equals the nok string.
                                if (parts[0].contains(char14)) {
                                    String errorMsg[] = parts[0].split(char14);
                                    if (errorMsg[0].equalsIgnoreCase(getString(R.string.nok))) {
                                        if (errorMsg.length > 1) {
                                            msg = errorMsg[1];
                                        }
                                    }

                                    AppUtils.showAlertDialog(mContext, msg);
                                    return;
                                } else if (parts[0].equalsIgnoreCase("NOK")) {
                                    // With a message after "NOK^", that message is shown instead
                                    // of the default.
                                    if (parts.length > 1) {
                                        msg = parts[1];
                                    } else {
                                        // ShowPhoneNumAlreadyRegisteredDialog shows its own alert,
                                        // so the method returns before the generic one.
                                        ShowPhoneNumAlreadyRegisteredDialog();
                                        return;
                                    }
                                } else if (parts.length > 1) {
                                    // For an unknown first part, the text after the first "^" is
                                    // used as the message.
                                    msg = parts[1];
                                }

                                // Shows the message picked by the branches above, or the default.
                                AppUtils.showAlertDialog(mContext, msg);
                            }
                        });
                    } else {
                        // A reply without NOK and without a first part of OK counts as a failed
                        // attempt and is sent again, within the five-attempt limit.
                        RegisterDeviceToAppServer();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Parses the 100ID user-id reply. "100ID~OK" marks the id as verified.
     * "100ID~<status><char14><message>" shows the message and clears the field. A reply without
     * "~" means the id already exists.
     */
    public void processPayload_100ID(String responsePayload) {

        // The limit of 2 keeps any "~" inside the message.
        String arrPayloadStringArray[] = responsePayload.split("~", 2);
        // response is null only when the reply has no "~".
        final String response = arrPayloadStringArray.length > 1 ? arrPayloadStringArray[1] : null;

        // Replies for other commands are ignored without a message.
        if (!arrPayloadStringArray[0].equalsIgnoreCase(verifyCommunityCmd)) {
            return;
        }

        // Check for null value received in response
        if (response != null) {
            // if response does not starts with OK, page reloads else not
            if (!response.equalsIgnoreCase("OK")) {
                // A non-OK reply must contain char14, since its second field is the message shown.
                final String responseMessage = response.split(AppUtils.char14)[1];
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.showAlertDialog(mContext, responseMessage);
                        userIdEt.setText("");
                    }
                });
            } else {
                // From now on onRegisterBtnClick no longer stops at the user-id check.
                isCommunityVerified = true;
            }
        } else { // Null value ,means user id is already exists
            // A missing body is taken to mean the id is already registered.
            ShowUserIdAlreadyRegisteredDialog();
        }
    }

    /**
     * Explains why the camera is needed. Its OK button asks for CAMERA under
     * MY_PERMISSIONS_REQUEST_CAMERA, and closing the dialog any other way asks for nothing.
     */
    private void provideCameraAccessExplanation() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext);

        alertBuilder.setTitle(R.string.require_permission);
        // The message is built from the "the" string, the app name and the camera explanation
        // string.
        alertBuilder.setMessage(getString(R.string.the)
                + getString(R.string.app_name) + " "
                + getString(R.string.access_camera_permission_explanation));
        // Only the positive button is set, so the dialog has no cancel action.
        alertBuilder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request is made on the activity, with this fragment's request code.
                        ActivityCompat.requestPermissions(mContext,
                                new String[]{Manifest.permission.CAMERA},
                                MY_PERMISSIONS_REQUEST_CAMERA);
                    }
                });
        alertBuilder.show();
    }

    /**
     * Explains the storage permission, naming the app twice in the message. OK asks for
     * READ_EXTERNAL_STORAGE.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void provideReadExternalStorageExplanation() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext);

        alertBuilder.setTitle(R.string.require_permission);
        // The message adds the app name on both sides of the storage explanation and ends with a
        // full stop.
        alertBuilder.setMessage(getString(R.string.the)
                + getString(R.string.app_name) + " "
                + getString(R.string.read_external_storage_permission_explanation)
                + getString(R.string.app_name) + ".");
        alertBuilder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat
                                .requestPermissions(
                                        mContext,
                                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                    }
                });
        alertBuilder.show();
    }

    /**
     * Explains the phone-state permission. A grant leads to onRegisterBtnClick through
     * onRequestPermissionsResult.
     */
    private void provideReadPhoneStateExplanation() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext);

        alertBuilder.setTitle(R.string.require_permission);
        alertBuilder.setMessage(getString(R.string.the)
                + getString(R.string.app_name) + " "
                + getString(R.string.read_phone_state_permission_explanation));
        alertBuilder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat
                                .requestPermissions(
                                        mContext,
                                        new String[]{Manifest.permission.READ_PHONE_STATE},
                                        MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
                    }
                });
        alertBuilder.show();
    }

    /**
     * Turns the camera capture into a smaller, upright JPEG and starts the cropper on it. The EXIF
     * orientation gives the rotation, a coarse sample size shrinks the image toward 240 by 320
     * while decoding, and the capture file is then deleted.
     */
    protected void processPhoto() {
        int rotate = 0;
        // With no capture file there is nothing to process, and no cropper is started.
        if (photoFile == null)
            return;

        try {
            // A failure reading EXIF is only printed, and the image is then decoded without
            // rotation.
            ExifInterface exif = new ExifInterface(photoFile.getAbsolutePath());
            // A missing orientation tag counts as normal, so no rotation is applied.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // The three checks map the EXIF rotate values to 270, 90 and 180 degrees. Any other
            // orientation leaves 0.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotate = 270;
            }

            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotate = 90;
            }

            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotate = 180;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The same Options object is used for the bounds pass and for the real decode.
        BitmapFactory.Options o = new BitmapFactory.Options();
        // The first decode reads only the width and height and loads no pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoFile.getAbsolutePath(), o);

        // For example, a 3000 by 4000 capture gives these two values.
        int actualwidth = o.outWidth;
        int actualHeight = o.outHeight;

        // The target is 240 wide by 320 high.
        int requiredWidth = 240;
        int reqHeight = 320;

        // Integer division: 3000/240 = 12 and 4000/320 = 12. A capture smaller than the target
        // gives 0.
        int widthRatio = actualwidth / requiredWidth;
        int heightRatio = actualHeight / reqHeight;

        // The smaller ratio is used, so neither side drops below its target size.
        int ratio = Math.min(widthRatio, heightRatio);

        o.inJustDecodeBounds = false;
        // The decoder treats any value of 1 or less as 1 and rounds others down to a power of two.
        // For example, 12 becomes 8, and 3000 by 4000 decodes to 375 by 500.
        o.inSampleSize = ratio;
        // Android ignores inPurgeable from API 21 onward.
        o.inPurgeable = true;

        // The second decode loads the pixels at the reduced size.
        Bitmap originalBitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath(), o);
        Bitmap bitmap = originalBitmap;

        // Only a rotated image is copied. Otherwise the decoded bitmap is written as it is.
        if (rotate != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            // The matrix rotates the whole bitmap, and true turns on filtering while it is
            // transformed.
            bitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
        }

        try {
            // The JPEG path goes into localImageName, and the cropper opens that file.
            File newFile = createImageFile(".jpg", false);
            FileOutputStream out = new FileOutputStream(newFile);
            // Quality 75 on the 0 to 100 JPEG scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);

            // delete older file

            try {
                // The raw capture is removed once the JPEG has been written, so only the processed
                // image stays. A failed delete is ignored.
                File fileToDelete = new File(tempImageName);
                if (fileToDelete.exists())
                    fileToDelete.delete();
            } catch (Exception e) {
                // ignore exception
            }

            // The cropper's result comes back to onActivityResult under
            // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
            CropImage.activity(Uri.fromFile(new File(localImageName))).start(mContext,
                    this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a command and payload to the QTIP endpoint with a new Connection_Universal. The 40SU
     * and 5G requests go through here.
     */
    @Override
    public void requestData(String Command, String data) {
        // A new task object is made on every call, because an AsyncTask can run only once.
        AppUtils.executeAsyncTask(new Connection_Universal(mContext, mContext, true, AppUtils.WebURI.wsURI_QTIP), new String[]{Command, data});
    }

    /**
     * Routes permission results by request code. Each case checks only the first grant result, so
     * a combined request counts as granted when its first permission is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE:
                // A phone-state grant continues straight into the registration flow.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onRegisterBtnClick();
                }
                break;
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectImage();
                }
                break;
            // For the combined camera and storage request, only the camera result (index 0)
            // decides whether the photo dialog opens.
            case REQUEST_MULTIPLE_FEATURES_PERMISSIONS:
                // A request cancelled with an empty result array does nothing.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectImage();
                }
                break;
        }
    }

    /**
     * Sends the current 100U payload to the QTAP endpoint. The reply reaches processPayload_100U.
     */
    private void sendUserRegistration() {
        // A new Connection_Universal is made for each send, so retries never reuse an AsyncTask
        // that has already run.
        ws = new Connection_Universal(mContext, mContext, true, AppUtils.WebURI.wsURI_QTAP);
        AppUtils.executeAsyncTask(ws, new String[]{registeruserCmd, a100UPayload});
    }

    /**
     * Restores the date of birth and home address from static AppUtils fields that outlive the
     * view. Restoring the address also sends the client duplicate check again through
     * setHomeAddress. An extended email that is still unverified is checked again.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The date stored by setDateControl is put back into the field.
        if (AppUtils.mCpRegistrationDateOfBirth.length() > 0) {
            etDob.setText(AppUtils.mCpRegistrationDateOfBirth);
        }
        // setHomeAddress refills the address text and starts GetClinetInfoData on each resume that
        // finds a stored address.
        if (AppUtils.mHomeAddressDetails.length() > 0) {
            setHomeAddress(AppUtils.mHomeAddressDetails);
        }
        // The email is checked again only when it has not been verified, the form is extended, and
        // the field has text.
        if (!isEmailVerified) {
            if (IsRydelogRegistrationEnabled != null && IsRydelogRegistrationEnabled.equalsIgnoreCase("Y") && etRlEmailId.getText().toString().length() > 0) {
                getRlEmailIdStatus();
            }
        }
    }

    /**
     * Sets the main button's click handler on every start. The action depends on the label:
     * "verify community" runs onVerifyBtnClick, and "let's go" checks the phone-state permission
     * and then registers.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Setting the listener again on each start replaces the earlier one, so only one handler
        // is active.
        registerBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty label, or one matching neither string, does nothing.
                if (registerBtn.getText() != null && registerBtn.getText().toString().length() != 0) {
                    // Labels are compared without regard to case against the same localized
                    // strings the text watcher sets.
                    if (registerBtn.getText().toString().equalsIgnoreCase(getString(R.string.verifycommunity))) {
                        onVerifyBtnClick();
                        return;
                    } else if (registerBtn.getText().toString().equalsIgnoreCase(getString(R.string.letsgo))) {
                        // Registration always goes through the phone-state permission check first.
                        getReadPhoneStatePermission();
                        return;
                    }
                }
            }
        });
    }

    /**
     * Parses the 5E email reply. "5E~NOK", or nothing after "~", means the address is taken.
     * "5E~OK" marks it verified in extended mode. Any other "<status><char14><message>" reply
     * shows the message and clears the field.
     */
    public void processPayload5E(String responsePayload) {
        // The limit of 2 keeps the rest of the reply whole after the command.
        String[] result = responsePayload.split("~", 2);
        String cmd = result[0];
        // Without "~" this is an empty string, which falls through to the "already registered"
        // branch.
        String resultValues = result.length > 1 ? result[1] : ""; // Whole String

        // Check for current cmd
        if (!cmd.equalsIgnoreCase(verifyEmailIdCmd)) {
            // Replies for other commands are left alone.
            return;
        }

        // Each email field is cleared twice in a row: once in the dialog helper and once here.
        if (resultValues.equalsIgnoreCase("NOK")) {
            if (IsRydelogRegistrationEnabled != null && IsRydelogRegistrationEnabled.equalsIgnoreCase("Y")) {
                ShowEmailIdAlreadyRegisteredDialog(etRlEmailId.getText().toString());
                etRlEmailId.setText("");
            } else {
                ShowEmailIdAlreadyRegisteredDialog(userEmailEt.getText().toString());
                userEmailEt.setText("");
            }
        } else {
            // The split is done before the OK test, but it is used only on the error branch.
            if (resultValues.length() > 0) {
                String statusAndMessage[] = resultValues.split(AppUtils.char14);
                // The verified flag is set only in extended mode. Standard mode needs no flag.
                if (resultValues.equalsIgnoreCase("OK")) {
                    if (IsRydelogRegistrationEnabled != null && IsRydelogRegistrationEnabled.equalsIgnoreCase("Y")) {
                        isEmailVerified = true;
                    }
                } else {

                    // A reply that is neither NOK nor OK must contain char14, since field 1 is the
                    // message.
                    final String message = statusAndMessage[1];
                    // The alert and the clearing are posted to the main thread.
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.showAlertDialog(mContext, message);
                            if (IsRydelogRegistrationEnabled != null && IsRydelogRegistrationEnabled.equalsIgnoreCase("Y")) {
                                etRlEmailId.setText("");
                            } else {
                                userEmailEt.setText("");
                            }
                        }
                    });
                }
            } else {
                // An empty body after "~" is treated the same as NOK.
                if (IsRydelogRegistrationEnabled != null && IsRydelogRegistrationEnabled.equalsIgnoreCase("Y")) {
                    ShowEmailIdAlreadyRegisteredDialog(etRlEmailId.getText().toString());
                    etRlEmailId.setText("");
                } else {
                    ShowEmailIdAlreadyRegisteredDialog(userEmailEt.getText().toString());
                    userEmailEt.setText("");
                }
            }
        }
    }

    /**
     * Parses the 100V community-id reply. Any "NOK" shows the message after the first "^". Any
     * other "OK" saves CommId and CommName from part 2 and shows the name in the field. Anything
     * else, or null, tries VerifyCommId again.
     */
    private void processPayload_100V(String responsePayload) {
        if (responsePayload != null) {
            // Now check in response if any one of the field contains NOK
            // or Exist
            if (responsePayload.contains("NOK")) {
                // The default message is used when the reply has no "^" part.
                String str = getString(R.string.invalid_promo_code);
                try {
                    // For example, "NOK^Unknown code" shows "Unknown code". A missing part throws
                    // and is caught, leaving the default.
                    str = responsePayload.split("\\^")[1];
                } catch (Exception e) {

                }
                AppUtils.showAlertDialog(mContext, str);
            } else if (responsePayload.contains("OK")) {
                // NOK is tested first because "NOK" contains "OK". The typed id is saved before
                // the field text is replaced.
                mPreferencesManager.setValue(AppUtils.CommId, et_commId.getText().toString().trim());
                // For example, "OK^x^Valley" saves "Valley" as the community name. The reply must
                // have at least three "^" parts.
                mPreferencesManager.setValue(AppUtils.CommName, responsePayload.split("\\^")[2]);
                // Setting the flag before setText makes the text watcher keep the "let's go"
                // label.
                isFromVerifyCommunity = true;
                // After this line the field shows the community name, not the id.
                et_commId.setText(responsePayload.split("\\^")[2]);
            } else {
                // Retries are capped at five by tryCommVerifyCount.
                VerifyCommId();
            }
        } else {
            // If response is null try to verify again
            VerifyCommId();
        }
    }

    /**
     * Posts a validateclient request built from the "^" payload. On an OK reply it puts the
     * returned client, region and address values into the 100U payload and sends the registration.
     * NOK replies show a toast.
     */
    private class ValidateClient extends AsyncTask<String, String, String> {
        String payload;

        /**
         * Shown in onPreExecute and dismissed in onPostExecute.
         */
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            // Only params[0] is read, and it holds the whole "^"-joined payload.
            payload = params[0];

            // The base URL may contain a "{0}" placeholder, which is filled with the tenant name.
            String restUrl = mPreferencesManager.getStringValue(AppUtils.
                    CONSUMERRYDELOGBASEURL, "");

            // With the fixed string, the tenant name is its third segment.
            String appName = "com.RenreLio.Phhealthcare";
            String token[] = appName.split("\\.");
            String appTenantName = token[2];

            // For MT apps with the extended form off, the tenant becomes "<userTenant>_<name>" in
            // upper case. For example, user tenant "abc" and name "Seg" give "ABC_SEG".
            if (IsRydelogRegistrationEnabled.equalsIgnoreCase("N")) {
                if (mConsumerAppCode != null && mConsumerAppCode.equalsIgnoreCase("MT")) {
                    appTenantName = theUserTenant + "_" + appTenantName;
                    appTenantName = appTenantName.toUpperCase();
                }
            }

            // The placeholder is replaced only when the URL contains it and the tenant name is not
            // empty.
            if (restUrl.contains("{0}") && appTenantName.length() > 0) {
                restUrl = restUrl.replace("{0}", appTenantName);
            }

            // nemtparam carries the "^"-joined payload from checkRideLogClientExistence.
            restUrl = restUrl + "/nemt?cmd=validateclient&userid=api-user&tenantid=" + appTenantName + "&nemtparam=" + payload;
            mLogHelper.Msg("rest request", restUrl);
            RenreLioLogger.log(mContext, "rest request ", restUrl);
            try {
                String response = "";

                // The POST has an empty form body. All the data travels in the query string.
                Response invoice_response = AppUtils.post(restUrl, new FormBody.Builder().build());

                // A null response leaves the reply empty.
                if (invoice_response != null) {
                    response = invoice_response.body().string();
                }

                mLogHelper.Msg("rest response", response);
                RenreLioLogger.log(mContext, "rest response ", response);
                // The raw body is returned. The main thread parses it in onPostExecute.
                return response;
            } catch (Exception exp) {
                exp.printStackTrace();
            }
            // An empty string after an exception falls through to the "could not process" toast.
            return "";
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            try {
                // A dismissal failure is caught, so the reply is still handled.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception exp) {
                try {
                    exp.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            try {
                // A null or empty reply shows the generic toast.
                if (response != null && response.length() > 0) {
                    // This reply is split on "~", while the other REST replies in this class are
                    // split on "^".
                    String resp[] = response.split("~");
                    // NO_DATA_FOUND and "false" both show the invalid-client message with the id.
                    // Any other NOK shows the generic one.
                    if (resp[0].equalsIgnoreCase("NOK")) {
                        String msg;
                        // A NOK reply must have a second part. A bare "NOK" throws and is caught
                        // without a toast.
                        if (resp[1].equalsIgnoreCase("NO_DATA_FOUND")) {
                            msg = mClientId + " " + getString(R.string.txt_not_a_valid_clientId);
                        } else if (resp[1].equalsIgnoreCase("false")) {
                            msg = mClientId + " " + getString(R.string.txt_not_a_valid_clientId);
                        } else {
                            msg = getString(R.string.could_not_process_request);
                        }
                        AppUtils.showToast(msg, mContext);
                    } else if (resp[0].equalsIgnoreCase("OK") && resp.length > 1 && resp[1].length() > 0) {
                        // Parts are read by index: 0 client id, 2 region, 3 second line, 4 zip.
                        // Part 1 is skipped, and at least five parts are needed.
                        String value[] = resp[1].split("\\^");
                        String clientId = value[0];
                        String nemtRegionId = value[2];
                        String secondLine = value[3];
                        String zipFournLine = value[4];

                        // Only the part before the first space of the zip is kept. For example,
                        // "44011 7788" becomes "44011".
                        if (zipFournLine.length() > 0) {
                            if (zipFournLine.contains(" ")) {
                                zipFournLine = zipFournLine.split(" ")[0];
                            }
                        }

                        // Replace client, region and address fields in the registration payload
                        String userDevelopedRegistrationPayload[] = a100UPayload.split(char14);

                        // Slots 11, 13, 14 and 15 of the layout in RegisterDeviceToAppServer are
                        // overwritten with the client id, second line, zip and region.
                        userDevelopedRegistrationPayload[11] = clientId;
                        userDevelopedRegistrationPayload[13] = secondLine;
                        userDevelopedRegistrationPayload[14] = zipFournLine;
                        userDevelopedRegistrationPayload[15] = nemtRegionId;
                        // The payload is rebuilt by joining every slot again with char14.
                        a100UPayload = "";
                        // The first slot starts the string, and every later slot is added after a
                        // char14.
                        for (String sendableData : userDevelopedRegistrationPayload) {
                            if (a100UPayload.length() <= 0) {
                                a100UPayload = sendableData;
                            } else {
                                a100UPayload = a100UPayload + char14 + sendableData;
                            }
                        }

                        // The rewritten payload is sent straight away, without another
                        // onRegisterBtnClick.
                        sendUserRegistration();
                    } else {
                        AppUtils.showToast(getString(R.string.could_not_process_request), mContext);
                    }
                } else {
                    AppUtils.showToast(getString(R.string.could_not_process_request), mContext);
                }

            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog opens on the main thread before any background work starts.
            progressDialog = ProgressDialog.show(mContext, "", "");
        }
    }

    /**
     * Posts a clientcheckduplicate request with
     * "first^last^dob^line1^line2^latlong^state^country". An OK reply with an id locks the user id
     * field with that id. "false", an empty id or an empty reply leads to callRydeLogRegistration.
     */
    private class GetClinetInfoData extends AsyncTask<String, String, String> {
        String payload;

        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            payload = params[0];

            String restUrl = mPreferencesManager.getStringValue(AppUtils.CONSUMERRYDELOGBASEURL, "");
            String appName = "com.RenreLio.Phhealthcare";
            String token[] = appName.split("\\.");
            String appTenantName = token[2];

            // The tenant is the fixed third segment. The MT prefix that ValidateClient uses is not
            // applied here.
            if (restUrl.contains("{0}") && appTenantName.length() > 0) {
                restUrl = restUrl.replace("{0}", appTenantName);
            }

            // Built the same way as validateclient, with the clientcheckduplicate command.
            restUrl = restUrl + "/nemt?cmd=clientcheckduplicate&userid=api-user&tenantid=" + appTenantName + "&nemtparam=" + payload;
            mLogHelper.Msg("rest request", restUrl);
            RenreLioLogger.log(mContext, "rest request ", restUrl);
            try {
                String response = "";

                Response invoice_response = AppUtils.post(restUrl, new FormBody.Builder().build());

                if (invoice_response != null) {
                    response = invoice_response.body().string();
                }

                mLogHelper.Msg("rest response", response);
                RenreLioLogger.log(mContext, "rest response ", response);
                return response;
            } catch (Exception exp) {

            }
            return "";
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception exp) {
                try {
                    exp.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            try {
                if (response != null && response.length() > 0) {
                    // This reply is split on "^".
                    String resp[] = response.split("\\^");
                    // Every NOK reply shows the same generic toast.
                    if (resp[0].equalsIgnoreCase("NOK")) {
                        String msg;
                        if (resp[1].equalsIgnoreCase("NO_DATA_FOUND")) {
                            msg = getString(R.string.could_not_process_request);
                        } else if (resp[1].equalsIgnoreCase("false")) {
                            msg = getString(R.string.could_not_process_request);
                        } else {
                            msg = getString(R.string.could_not_process_request);
                        }
                        AppUtils.showToast(msg, mContext);
                    } else if (resp[0].equalsIgnoreCase("OK")) {

                        // OK^false means no duplicate exists, so a new client is registered.
                        if (resp[1].equalsIgnoreCase("false")) {
                            callRydeLogRegistration();
                        } else {
                            // A returned id means the client already exists. That id becomes the
                            // user id and the field is locked.
                            if (resp[1].length() > 0) {
                                userIdEt.setTextColor(getResources().getColor(R.color.grey_font));
                                // The field is disabled and made unfocusable, so the user cannot
                                // change the assigned id.
                                userIdEt.setEnabled(false);
                                userIdEt.setFocusable(false);
                                userIdEt.setText(resp[1]);
                                // Marking the id as verified lets onRegisterBtnClick skip the
                                // 100ID check.
                                isCommunityVerified = true;
                                return;
                            } else {
                                callRydeLogRegistration();
                            }
                        }
                    }
                } else {
                    // An empty reply goes on to client registration, not to an error.
                    callRydeLogRegistration();
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(mContext, "", "");
        }
    }

    /**
     * Posts a clientregistration request with the sixteen-field payload from
     * callRydeLogRegistration. An OK reply with an id locks the user id field with that id.
     */
    private class RegisterClinetData extends AsyncTask<String, String, String> {
        String payload;

        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            payload = params[0];

            String restUrl = mPreferencesManager.getStringValue(AppUtils.CONSUMERRYDELOGBASEURL, "");

            String appName = "com.RenreLio.Phhealthcare";
            String token[] = appName.split("\\.");
            String appTenantName = token[2];

            if (restUrl.contains("{0}") && appTenantName.length() > 0) {
                restUrl = restUrl.replace("{0}", appTenantName);
            }

            // The same URL pattern is used, with the clientregistration command.
            restUrl = restUrl + "/nemt?cmd=clientregistration&userid=api-user&tenantid=" + appTenantName + "&nemtparam=" + payload;
            mLogHelper.Msg("rest request", restUrl);
            RenreLioLogger.log(mContext, "rest request ", restUrl);
            try {
                String response = "";

                Response invoice_response = AppUtils.post(restUrl, new FormBody.Builder().build());

                if (invoice_response != null) {
                    response = invoice_response.body().string();
                }

                mLogHelper.Msg("rest response", response);
                RenreLioLogger.log(mContext, "rest response ", response);
                return response;
            } catch (Exception exp) {

            }
            return "";
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception exp) {
                try {
                    exp.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            try {
                if (response != null && response.length() > 0) {
                    // This reply is split on "^".
                    String resp[] = response.split("\\^");
                    if (resp[0].equalsIgnoreCase("NOK")) {
                        String msg;
                        if (resp[1].equalsIgnoreCase("NO_DATA_FOUND")) {
                            msg = getString(R.string.could_not_process_request);
                        } else if (resp[1].equalsIgnoreCase("false")) {
                            msg = getString(R.string.could_not_process_request);
                        } else {
                            // A NOK with any other second part shows that server text as the
                            // toast.
                            msg = resp[1];
                        }
                        AppUtils.showToast(msg, mContext);
                    } else if (resp[0].equalsIgnoreCase("OK")) {
                        // OK^false and an OK with an empty id both show the generic toast.
                        if (resp[1].equalsIgnoreCase("false")) {
                            AppUtils.showToast(getString(R.string.could_not_process_request), mContext);
                        } else {
                            if (resp[1].length() > 0) {
                                // The hint is changed to say the id was assigned by the call
                                // center, and the field is locked as in GetClinetInfoData.
                                userIdEt.setHint(getString(R.string.txt_user_id) + " assigned by CallCenter");
                                userIdEt.setTextColor(getResources().getColor(R.color.grey_font));
                                userIdEt.setEnabled(false);
                                userIdEt.setFocusable(false);
                                userIdEt.setText(resp[1]);
                                // With the id assigned, registration no longer needs the 100ID
                                // check.
                                isCommunityVerified = true;
                                return;
                            } else {
                                AppUtils.showToast(getString(R.string.could_not_process_request), mContext);
                            }
                        }
                    }
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(mContext, "", "");
        }
    }

    /**
     * Opens the date picker from the layout around the field. Unlike onDOBClick, it does not check
     * the names first.
     */
    @OnClick(R.id.tiDOB)
    public void onTiDOBClick() {
        DOBPickerFragment dobPickerFragment = new DOBPickerFragment();
        if (etDob.getText() != null && etDob.getText().length() > 0) {
            Bundle mData = new Bundle();
            mData.putString("selecteddate", etDob.getText().toString());
            dobPickerFragment.setArguments(mData);
        }
        dobPickerFragment.show(mLoginActivity.getSupportFragmentManager(), "datePicker");
    }

    /**
     * Stores the chosen date statically, so onResume can restore it, and asks for home address
     * candidates with "first^last^dob".
     */
    public void setDateControl(String DOB) {
        // Static storage keeps the date across the time the fragment spends off screen.
        AppUtils.mCpRegistrationDateOfBirth = DOB;
        etDob.setText(DOB);
        String fName = userNameEt.getText().toString();
        String lName = userLastNameEt.getText().toString();
        String dob = etDob.getText().toString();
        // For example, "Ann", "Lee" and a date give "Ann^Lee^<date>".
        String[] nemtparam = {fName + "^" + lName + "^" + dob};
        // GetHomeAddressList fills the address spinner or, when there is only one match, picks the
        // address directly.
        AppUtils.executeAsyncTask(new GetHomeAddressList(), nemtparam);
    }

    /**
     * Reads a char14 address record in the order address1, address2, address3, city, state, zip,
     * level 2, country, latitude, longitude. It shows the address in the field, saves the
     * coordinates, and sends "first^last^dob^line1^line2^lat, long^state^country" through
     * GetClinetInfoData.
     */
    public void setHomeAddress(String homeAddress) {

        String[] nemtarry = null;
        String firstName = "";
        String lastName = "";
        String userDOB = "";
        String homeAddressAdderss1 = "";
        String homeAddressAdderss2 = "";
        String homeAddressAdderss3 = "";
        String homeAddressCity = "";
        String homeAddressState = "";
        String homeAddressZipCode = "";
        String homeAddressLevel2 = "";
        String homeAddressCountry = "";
        String homeAddressLatiude = "";
        String homeAddressLongitude = "";


        // A record without char14 changes nothing. One with char14 needs all ten fields.
        if (homeAddress.length() > 0 && homeAddress.contains(char14)) {
            nemtarry = homeAddress.split(char14);
            firstName = userNameEt.getText().toString();
            lastName = userLastNameEt.getText().toString();
            userDOB = etDob.getText().toString();

            // Indexes 0 to 9 are read straight in, with no length check.
            homeAddressAdderss1 = nemtarry[0];
            homeAddressAdderss2 = nemtarry[1];
            homeAddressAdderss3 = nemtarry[2];
            homeAddressCity = nemtarry[3];
            homeAddressState = nemtarry[4];
            homeAddressZipCode = nemtarry[5];
            homeAddressLevel2 = nemtarry[6];
            homeAddressCountry = nemtarry[7];
            homeAddressLatiude = nemtarry[8];
            homeAddressLongitude = nemtarry[9];

            // The coordinates are saved on the fragment as strings.
            mLatitude = homeAddressLatiude;
            mLongitude = homeAddressLongitude;


            // An empty third address line or country becomes one space, so its position stays
            // filled.
            if (homeAddressAdderss3.length() <= 0) {
                homeAddressAdderss3 = " ";
            }

            // An empty country, like an empty third address line, is replaced by one space.
            if (homeAddressCountry.length() <= 0) {
                homeAddressCountry = " ";
            }


            // For example, "12 Oak St", "Apt 3", " " gives "12 Oak St, Apt 3,  ".
            String addressLine1 = homeAddressAdderss1 + ", " + homeAddressAdderss2 + ", " + homeAddressAdderss3;
            String addressLine2 = homeAddressCity + ", " + homeAddressZipCode + ", " + homeAddressLevel2;
            String latLong = homeAddressLatiude + ", " + homeAddressLongitude;

            // The visible text joins the three address lines with spaces and adds the
            // comma-separated city, zip and level 2.
            String textMsg = homeAddressAdderss1 + " " + homeAddressAdderss2 + " " + homeAddressAdderss3 + " " + addressLine2;
            etHomeAddress.setText(textMsg);

            // State and country go in the last two "^" positions.
            String[] nemtparam = {firstName + "^" + lastName + "^" + userDOB + "^" + addressLine1 + "^" + addressLine2 + "^" + latLong + "^" + homeAddressState + "^" + homeAddressCountry};
            // Runs the duplicate check, which leads to an id or to client registration.
            AppUtils.executeAsyncTask(new GetClinetInfoData(), nemtparam);
        }
    }

    /**
     * Looks up the Medicaid client at the chosen brokerage's URL. On OK it stores the client,
     * brokerage and user details and calls RegisterDeviceToAppServer. NOK replies show an error.
     */
    private class GetData extends AsyncTask<String, String, String> {
        String medicaId, dateOfBirth;

        @Override
        protected String doInBackground(String... params) {
            medicaId = params[0];
            dateOfBirth = params[1];
            // onRegisterBtnClick has already checked that the position is at least 1. Index
            // position - 1 skips the placeholder row.
            Brokerage item = brokerages.get(mSelectedStatePosition - 1);
            String tenantId = item.getSiteId();
            String targetBaseURL = item.getSiteUrl();
            String response = "";
            // The command is added directly after siteUrl with no separator. nemtparam is
            // "medicaid<nemtChar14>dob".
            targetBaseURL = targetBaseURL + "cmd=getclientregioninfo&userid=api-user&tenantid=" + tenantId + "&nemtparam=" + medicaId + AppUtils.nemtChar14 + dateOfBirth;
            // When the nemtLocalTest resource is true, the request goes to the test host string
            // resource instead.
            if (getResources().getBoolean(R.bool.nemtLocalTest)) {
                targetBaseURL = getString(R.string.nemt_local_test_host) + "/CallCenterSQRL/RydeLogApi.ashx/NEMT?cmd=getclientregioninfo&userid=api-user&tenantid=" + tenantId + "&nemtparam=" + medicaId + AppUtils.nemtChar14 + dateOfBirth;
            }
            try {
                Response invoice_response = AppUtils.post(targetBaseURL, new FormBody.Builder().build());
                if (invoice_response != null) {
                    response = invoice_response.body().string();
                }
            } catch (Exception e) {

            }
            // An exception or a null response returns an empty string, and onPostExecute ignores
            // it without a message.
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null && s.length() > 0) {
                // This reply is split on nemtChar15, unlike the other REST replies.
                String responseArray[] = s.split(AppUtils.nemtChar15);
                String responseCode = responseArray[0];
                // NOK with NO_DATA_FOUND shows the invalid MMIS/DOB toast. Any other NOK shows its
                // text in an alert.
                if (responseCode.equalsIgnoreCase("NOK")) {
                    // A NOK reply must have a second part, since index 1 is read without a check.
                    if (responseArray[1].equalsIgnoreCase("NO_DATA_FOUND")) {
                        AppUtils.showToast("Invalid MMIS Number/DOB", mContext);
                    } else {
                        AppUtils.showAlertDialog(mContext, responseArray[1]);
                    }
                } else if (responseCode.equalsIgnoreCase("OK")) {
                    if (responseArray[1] != null && responseArray[1].length() > 0) {
                        // The backslash makes split treat nemtChar14 as a literal character, not a
                        // regex.
                        String responseArrayData[] = responseArray[1].split("\\" + AppUtils.nemtChar14);
                        // The fields are stored in order: 0 client id, 1 client name, 2 region, 3
                        // MEDICAID, 4 DOB. Missing later fields are skipped.
                        for (int i = 0; i < responseArrayData.length; i++) {
                            switch (i) {
                                case 0:
                                    mPreferencesManager.setValue(AppUtils.NEMTCLIENTID, responseArrayData[i]);
                                    break;
                                case 1:
                                    mPreferencesManager.setValue(AppUtils.NEMTCLIENTNAME, responseArrayData[i]);
                                    break;
                                case 2:
                                    mPreferencesManager.setValue(AppUtils.NEMTREGIONID, responseArrayData[i]);
                                    break;
                                case 3:
                                    mPreferencesManager.setValue(AppUtils.MEDICAID, responseArrayData[i]);
                                    break;
                                case 4:
                                    mPreferencesManager.setValue(AppUtils.DOB, responseArrayData[i]);
                                    break;

                            }
                        }
                        // The chosen brokerage's site id, post id and URL become TENANTID,
                        // NEMTPORTALID and NEMTURL.
                        mPreferencesManager.setValue(AppUtils.TENANTID, brokerages.get(mSelectedStatePosition - 1).getSiteId());
                        mPreferencesManager.setValue(AppUtils.NEMTPORTALID, brokerages.get(mSelectedStatePosition - 1).getPostId());
                        mPreferencesManager.setValue(AppUtils.NEMTURL, brokerages.get(mSelectedStatePosition - 1).getSiteUrl());
                        // BROKERAGE saves the raw spinner position, placeholder offset included.
                        mPreferencesManager.setValue(AppUtils.BROKERAGE, mSelectedStatePosition);
                        // The NEMT base URL is built with the trimmed postId as the first label of
                        // a fixed domain.
                        ServerUrl.nemtBaseUrl = "https://" + brokerages.get(mSelectedStatePosition - 1).getPostId().trim() + ".nemt-portal.example/";
                        if (s != null && s.length() > 0) {

                            // Primary transport is stored as 1 for Medicaid, 2 for paratransit and
                            // 0 for others. When none is checked, HOMESCREENTYPE keeps its old
                            // value.
                            if (mCheckBoxMedicaidPt.isChecked()) {
                                mPreferencesManager.setValue(AppUtils.HOMESCREENTYPE, 1);
                            } else if (mCheckBoxPratransitPt.isChecked()) {
                                mPreferencesManager.setValue(AppUtils.HOMESCREENTYPE, 2);
                            } else if (mCheckBoxOthersPt.isChecked()) {
                                // The "others" choice maps to 0.
                                mPreferencesManager.setValue(AppUtils.HOMESCREENTYPE, 0);
                            }

                            // The name is stored as "first|last", as in the default path of
                            // onRegisterBtnClick.
                            String mUserFullName = userNameEt.getText().toString().trim() + "|" + userLastNameEt.getText().toString().trim();
                            String consumerAppCode = mPreferencesManager.getStringValue(AppUtils.ConsumerAppCode, "");

                            String userId = userIdEt.getText().toString().trim();
                            if (userId.length() > 0 && consumerAppCode != null && consumerAppCode.equalsIgnoreCase("MT")) {
                                if (userId.contains("_")) {
                                    String splitArray[] = userId.split("_");
                                    userId = splitArray[0];
                                }

                                if (userId.contains("-")) {
                                    String splitArray[] = userId.split("-");
                                    userId = splitArray[0];
                                }
                            }

                            // The stored user, email, device and password values match the default
                            // path, so RegisterDeviceToAppServer reads the same keys.
                            mPreferencesManager.setValue(AppUtils.USERID, userIdEt.getText().toString().trim());
                            mPreferencesManager.setValue(AppUtils.USERNAME, mUserFullName);
                            if (IsRydelogRegistrationEnabled != null && IsRydelogRegistrationEnabled.equalsIgnoreCase("Y")) {
                                mPreferencesManager.setValue(AppUtils.EMAILID, etRlEmailId.getText().toString().trim());
                            } else {
                                mPreferencesManager.setValue(AppUtils.EMAILID, userEmailEt.getText().toString().trim());
                            }

                            // The device id is stored before RegisterDeviceToAppServer reads it
                            // back.
                            mPreferencesManager.setValue(AppUtils.user_device_id, AppUtils.getDeviceId(mContext));
                            mPreferencesManager.setValue(AppUtils.USERPASSWORD, et_password.getText().toString().trim());

                            // The NEMT values stored above now go into payload slots 11 to 15.
                            RegisterDeviceToAppServer();
                        }


                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Posts "first^last^dob" to gethomeaddresslist. A single match is used directly. Several
     * matches fill the address spinner. No match hides the spinner and empties the list.
     */
    private class GetHomeAddressList extends AsyncTask<String, String, String> {
        String payload;

        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            payload = params[0];
            // The tenant is the same fixed third segment, with any "{0}" in the base URL replaced.
            String restUrl = mPreferencesManager.getStringValue(AppUtils.CONSUMERRYDELOGBASEURL, "");
            String appName = "com.RenreLio.Phhealthcare";
            String token[] = appName.split("\\.");
            String appTenantName = token[2];

            if (restUrl.contains("{0}") && appTenantName.length() > 0) {
                restUrl = restUrl.replace("{0}", appTenantName);
            }

            // Uses the gethomeaddresslist command with the "^"-joined name and date.
            restUrl = restUrl + "/nemt?cmd=gethomeaddresslist&userid=api-user&tenantid=" + appTenantName + "&nemtparam=" + payload;
            mLogHelper.Msg("rest request", restUrl);
            RenreLioLogger.log(mContext, "rest request ", restUrl);
            try {
                String response = "";

                Response invoice_response = AppUtils.post(restUrl, new FormBody.Builder().build());

                if (invoice_response != null) {
                    response = invoice_response.body().string();
                }

                mLogHelper.Msg("rest response", response);
                RenreLioLogger.log(mContext, "rest response ", response);
                return response;
            } catch (Exception exp) {

            }
            return "";
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception exp) {
                try {
                    exp.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            try {
                // Empty replies, rc_null and the "no data found" string all mean no address.
                if (response != null && response.length() > 0 && !response.equalsIgnoreCase(AppUtils.rc_null) && !response.equalsIgnoreCase(getString(R.string.no_data_found))) {
                    // Records are split on char15, and each record needs at least ten char14
                    // fields.
                    String resp[] = response.split(AppUtils.char15);
                    // With exactly one record, the spinner container is hidden and that record is
                    // used without asking the user.
                    if (resp.length > 0 && resp.length == 1) {
                        rlSpinnerSelectAddress.setVisibility(View.GONE);
                        // The spinner keeps the previous list, or only the placeholder when there
                        // was none.
                        setHomeAddressData(mHomeAddressArrayList);
                        // The raw record, separators included, is shown in the selected-address
                        // field.
                        etSelectedAddress.setText(resp[0]);
                        if (resp[0].length() > 0) {
                            String addressArray[] = resp[0].split(char14);
                            // The record is reordered from f0..f9 to
                            // f0,f1,f2,f3,f9,f4,f5,f6,f7,f8. setHomeAddress then reads f9 as the
                            // state, f4 as the zip, f5 as level 2, f6 as the country and f7, f8 as
                            // the coordinates.
                            AppUtils.mHomeAddressDetails = addressArray[0] + char14 + addressArray[1] + char14 + addressArray[2] + char14 + addressArray[3] + char14 + addressArray[9] + char14 + addressArray[4] + char14 + addressArray[5] + char14 + addressArray[6] + char14 + addressArray[7] + char14 + addressArray[8];
                            if (AppUtils.mHomeAddressDetails.length() > 0) {
                                setHomeAddress(AppUtils.mHomeAddressDetails);
                            }
                        }
                    } else if (resp.length > 0 && resp.length > 1) {
                        // With several records, they are kept as the new list for the spinner and
                        // its selection handler.
                        mHomeAddressArrayList = new ArrayList<String>();
                        mHomeAddressArrayList.addAll(Arrays.asList(resp));
                        setHomeAddressData(mHomeAddressArrayList);
                        // The container is shown so the user can pick one of the matches.
                        rlSpinnerSelectAddress.setVisibility(View.VISIBLE);
                    } else {
                        // With no records the container is hidden and the list emptied.
                        rlSpinnerSelectAddress.setVisibility(View.GONE);
                        mHomeAddressArrayList = new ArrayList<String>();
                        setHomeAddressData(mHomeAddressArrayList);
                    }
                } else {
                    // A reply meaning "no data" empties the list and hides the picker.
                    rlSpinnerSelectAddress.setVisibility(View.GONE);
                    mHomeAddressArrayList = new ArrayList<String>();
                    setHomeAddressData(mHomeAddressArrayList);
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(mContext, "", "");
        }
    }

    /**
     * Rebuilds the address spinner from raw records, with a hidden placeholder at position 0.
     * Picking a row reorders its fields as GetHomeAddressList does and passes them to
     * setHomeAddress. A previously chosen position is applied again straight away.
     */
    private void setHomeAddressData(ArrayList<String> _mHomeAddressArrayList) {
        try {
            // The given list replaces the field, so the selection handler reads the same list.
            this.mHomeAddressArrayList = _mHomeAddressArrayList;
            // A null or empty list gets a spinner holding only the placeholder.
            if (this.mHomeAddressArrayList != null && this.mHomeAddressArrayList.size() > 0) {
                List<String> brokerageNameList = new ArrayList<String>();
                // The placeholder shown while the spinner is closed is the localized "select"
                // string.
                brokerageNameList.add(mContext.getString(R.string.txt_select));

                for (String object : this.mHomeAddressArrayList) {
                    // Every record must have at least six char14 fields for the label below.
                    String resp[] = object.split(char14);
                    // The label uses fields 0, 1, 3, 4 and 5, joined by spaces. Field 2 is left
                    // out.
                    String objName = resp[0] + " " + resp[1] + " " + resp[3] + " " + resp[4] + " " + resp[5];
                    brokerageNameList.add(objName);
                }

                // Uses the custom item layout and hides the placeholder row in the dropdown, as
                // the brokerage spinner does.
                ArrayAdapter<String> adaptera = new ArrayAdapter<String>(mContext, R.layout.custom_spinner_item_registration, brokerageNameList) {
                    @Override
                    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
                        View mView;
                        // Position 0 is a hidden view of zero height, so it cannot be picked.
                        if (position == 0) {
                            TextView mTextView = new TextView(getContext());
                            mTextView.setHeight(0);
                            mTextView.setVisibility(View.GONE);
                            mView = mTextView;
                        } else {
                            // A null convertView keeps a recycled hidden placeholder view out of
                            // the real rows.
                            mView = super.getDropDownView(position, null, parent);
                        }
                        parent.setVerticalScrollBarEnabled(false);
                        return mView;
                    }
                };
                adaptera.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                // Setting a new adapter replaces the old rows.
                spSelectedAddress.setAdapter(adaptera);
                AdapterView.OnItemSelectedListener onItemSelectedList1 = new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The position is stored before the check, so choosing the placeholder
                        // records 0.
                        mHomeAddressSelectedPosition = position;
                        // Only real rows, at positions 1 and up, lead to an address lookup.
                        if (mHomeAddressSelectedPosition > 0) {
                            String addressLine = "";
                            // Subtracting one maps the spinner position to the list index, so
                            // position 1 is the first record.
                            addressLine = mHomeAddressArrayList.get(mHomeAddressSelectedPosition - 1);
                            if (addressLine != null && addressLine.length() > 0 && addressLine.contains(char14)) {
                                String resp[] = addressLine.split(char14);
                                String address = resp[0] + " " + resp[1] + " " + resp[3] + " " + resp[4] + " " + resp[5];
                                etSelectedAddress.setText(address);
                                // Uses the same reordering as the single-record path in
                                // GetHomeAddressList, so setHomeAddress reads the same field
                                // layout.
                                AppUtils.mHomeAddressDetails = resp[0] + char14 + resp[1] + char14 + resp[2] + char14 + resp[3] + char14 + resp[9] + char14 + resp[4] + char14 + resp[5] + char14 + resp[6] + char14 + resp[7] + char14 + resp[8];
                                if (AppUtils.mHomeAddressDetails.length() > 0) {
                                    setHomeAddress(AppUtils.mHomeAddressDetails);
                                }

                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                };
                // A remembered position is selected again and applied at once, without waiting for
                // the listener.
                if (mHomeAddressSelectedPosition != -1) {
                    // A remembered position past the end of the new list makes get throw. The
                    // exception is caught below and the listener is not attached.
                    spSelectedAddress.setSelection(mHomeAddressSelectedPosition);
                    // Position 0 is the placeholder item and has no address
                    if (mHomeAddressSelectedPosition > 0) {
                        String addressLine = "";
                        addressLine = mHomeAddressArrayList.get(mHomeAddressSelectedPosition - 1);
                        if (addressLine != null && addressLine.length() > 0 && addressLine.contains(char14)) {
                            String resp[] = addressLine.split(char14);
                            String address = resp[0] + " " + resp[1] + " " + resp[3] + " " + resp[4] + " " + resp[5];
                            etSelectedAddress.setText(address);
                            AppUtils.mHomeAddressDetails = resp[0] + char14 + resp[1] + char14 + resp[2] + char14 + resp[3] + char14 + resp[9] + char14 + resp[4] + char14 + resp[5] + char14 + resp[6] + char14 + resp[7] + char14 + resp[8];
                            if (AppUtils.mHomeAddressDetails.length() > 0) {
                                setHomeAddress(AppUtils.mHomeAddressDetails);
                            }
                        }
                    }
                }
                // The listener is attached after the selection is restored.
                spSelectedAddress.setOnItemSelectedListener(onItemSelectedList1);
            } else {
                // The empty case uses a plain adapter with no hidden row, so the "select" entry is
                // the only item.
                List<String> brokerageNameList = new ArrayList<String>();
                brokerageNameList.add(mContext.getString(R.string.txt_select));
                ArrayAdapter<String> adaptera = new ArrayAdapter<String>(mContext, R.layout.custom_spinner_item_registration, brokerageNameList);
                adaptera.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spSelectedAddress.setAdapter(adaptera);
            }
            // The spinner itself is always made visible. Whether the user sees it depends on
            // rlSpinnerSelectAddress.
            spSelectedAddress.setVisibility(View.VISIBLE);
        } catch (Exception exp) {

        }
    }
}
