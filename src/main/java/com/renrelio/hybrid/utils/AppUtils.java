/*
 * Static helpers and shared static state used across the app: AsyncTasks run on the shared thread
 * pool, one replaceable OkHttpClient serves blocking GET and POST calls, and showAlertDialog keeps
 * at most one of its alerts open. Date helpers parse and format with fresh SimpleDateFormat
 * instances in Locale.US and return a fallback instead of throwing on bad text. Geocoding helpers
 * fill PlaceAddress objects, using rc_null for any part the source lacks. The booking payload
 * builders read the static trip fields and saved preferences, so those must be filled before
 * Get6UPayload or Get27CPayload is called.
 */
package com.renrelio.hybrid.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.ServerUrl;
import com.renrelio.hybrid.bookride.objects.MultiModalItem;
import com.renrelio.hybrid.bookride.objects.PublicSearchItem;
import com.renrelio.hybrid.bustracking.ui.transit_system.TransitSystemViewModel;
import com.renrelio.hybrid.community.CommunityItem;
import com.renrelio.hybrid.heartbeat.ContactBean;
import com.renrelio.hybrid.heartbeat.PlaceAddress;
import com.renrelio.hybrid.parser.JSONParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.TlsVersion;

/**
 * App-wide helpers (tasks, dialogs, dates, geocoding, HTTP, booking payloads) and the shared
 * trip-booking state. App dates are MM/dd/yyyy and times "hh:mm AM".
 */
public class AppUtils {

    /**
     * Endpoint keys handed to Connection_Universal; every request built in the code shown here
     * passes wsURI_QTAP.
     */
    public static enum WebURI {
        wsURI_QTIP, wsURI_QTAP, wsURI_QMAP, restURI_TRACKER, wsURI_AUTORIDE
    }

    // Separators and markers
    public static final String char12 = String.valueOf((char) 12);
    /**
     * Field separator: join puts it between booking fields, the 100U payload is built with it, and
     * 100U error replies are split on it.
     */
    public static final String char14 = String.valueOf((char) 14);
    public static final String char15 = String.valueOf((char) 15);
    /**
     * The same characters the reply parsers split on as literals: '^' between status and message,
     * '~' after the command name.
     */
    public static final String nemtChar14 = "^";
    public static final String nemtChar15 = "~";
    /**
     * Placeholder for an absent value; orNull and fromGoogleResult write it for missing address
     * parts, bookingFields uses it for empty fields, and many preference reads default to it.
     */
    public static final String rc_null = "...";

    // Preference keys
    public static final String USERID = "USERID", USERPHONE = "USERPHONE", USERISOCODE = "USERISOCODE",
            USERTEMPISOCODE = "USERTEMPISOCODE", USERNAME = "USERNAME", USERPASSWORD = "USERPASSWORD",
            USERTYPE = "USERTYPE", USERTENANT = "USERTENANT", USERAFFILIATION = "USERAFFILIATION",
            EMAILID = "EMAILID", DOB = "DOB", user_device_id = "user_device_id", reg_id = "reg_id",
            ImageData = "ImageData", ImageVer = "ImageVer", ProfilePicURI = "ProfilePicURI",
            APPDEFAULTLANGUAGE = "APPDEFAULTLANGUAGE", LOGINPAYLOAD = "LOGINPAYLOAD",
            DEVICE_REGISTERED = "device_registered", SMSVERIFIED = "SMSVERIFIED", CONTACT_SYNCED = "CONTACT_SYNCED",
            GCM_COUNT = "GCM_COUNT", HEARTBEAT_FREQUENCTY = "HEARTBEAT_FREQUENCTY", DELETELIST = "DELETELIST",
            CURRENTDATE = "CURRENTDATE", RemindmeLaterCDate = "RemindmeLaterCDate",
            RemindmeLaterCVersion = "RemindmeLaterCVersion", HOMESCREENTYPE = "HOMESCREENTYPE", AppIndex = "AppIndex",
            resturi_QTIP = "resturi_QTIP", resturi_QTAP = "resturi_QTAP", wsuri_QTIP = "wsuri_QTIP",
            wsuri_QTAP = "wsuri_QTAP", wsuri_SMS = "wsuri_SMS", url_QMAP = "url_QMAP", url_website = "url_website",
            website_version = "website_version", nemt_version = "nemt_version", MAPS_API_KEY = "MAPS_API_KEY",
            PREFERREDCOMMUNITY = "PREFERREDCOMMUNITY", COMMUNITYIMAGEKEY = "COMMUNITYIMAGEKEY",
            COMMUNITYNAMEKEY = "COMMUNITYNAMEKEY", CommId = "CommId", CommName = "CommName",
            RESULTCOMBO = "RESULTCOMBO", CALL_FOR_DETAIL_COMMUNITY = "CALL_FOR_DETAIL_COMMUNITY",
            SUPPLIERID = "SUPPLIERID", SUPPLIERADDRESS = "SUPPLIERADDRESS", DriverRydelogUrl = "DriverRydelogUrl",
            RenrelioTripType = "RenrelioTripType", BRAINTREETOCKENID = "BRAINTREETOCKENID",
            ISAUTHORISEDTOUBER = "ISAUTHORISEDTOUBER", LYFT_OVERHEAD_PER = "LYFT_OVERHEAD_PER",
            IsCOVIDWaiverAccepted = "IsCOVIDWaiverAccepted", RyderMessage = "RyderMessage",
            IsMsgShowAtRyder = "IsMsgShowAtRyder", TimeDifferenceForBookingKey = "TimeDifferenceForBookingKey",
            TimeLimitNotAllowDomainsKey = "TimeLimitNotAllowDomainsKey", PostToMarketPlaceKey = "PostToMarketPlaceKey",
            MEDICAID = "MEDICAID", NEMTCLIENTID = "NEMTCLIENTID", NEMTCLIENTNAME = "NEMTCLIENTNAME",
            NEMTREGIONID = "NEMTREGIONID", NEMTPORTALID = "NEMTPORTALID", NEMTURL = "NEMTURL", TENANTID = "TENANTID",
            BROKERAGE = "BROKERAGE", BROKERAGELIST = "BROKERAGELIST", CONSUMERRYDELOGBASEURL = "CONSUMERRYDELOGBASEURL",
            CONSUMERRYDELOGBOOKINGDAYTIME = "CONSUMERRYDELOGBOOKINGDAYTIME",
            CONSUMERRYDELOGBOOKINGDAY_MON_FRI = "CONSUMERRYDELOGBOOKINGDAY_MON_FRI",
            CONSUMERRYDELOGBOOKINGDAY_SAT = "CONSUMERRYDELOGBOOKINGDAY_SAT",
            CONSUMERRYDELOGBOOKINGDAY_SUN = "CONSUMERRYDELOGBOOKINGDAY_SUN",
            CONSUMERRYDELOGHOLIDAYSDATE = "CONSUMERRYDELOGHOLIDAYSDATE", ConsumerAppCode = "ConsumerAppCode",
            ClientType = "ClientType", CpOperator = "CpOperator", IsFundingSourceRequired = "IsFundingSourceRequired",
            IsMobilityReadOnly = "IsMobilityReadOnly", IsQRTRIPTYPE = "IsQRTRIPTYPE",
            IsRydelogRegistrationEnabled = "IsRydelogRegistrationEnabled",
            IsRydelogRegistrationRequireWC = "IsRydelogRegistrationRequireWC", IsShowPublicTransit = "IsShowPublicTransit",
            IsTypeAheadRequired = "IsTypeAheadRequired", IsSameDayTripBookingAllowed = "IsSameDayTripBookingAllowed",
            IsTripPurposeRequired = "IsTripPurposeRequired", EligCode = "EligCode", EligName = "EligName",
            EligStartDate = "EligStartDate", EligEndDate = "EligEndDate", EligStatus = "EligStatus";

    // Bundle keys
    public static final String HEARTLINE_INDEX = "HEARTLINE_INDEX", QBEAT_INDEX = "QBEAT_INDEX";

    // Fixed addresses and ids
    public static final String OPENSTREETMAPURL_DEV = "http://tiles.example/styles/osm-bright/";
    public static final String OPENSTREETMAPURL_STG = "http://tiles.example/styles/osm-bright/";
    /** the selected transit system's QMAP address (its Tracker_Config BaseUrl) */
    public static String QMapRestUrl = "";
    public static final String Uber_Redirect_Uri_Renrelio = "com.renrelio.hybrid.uberauth://redirect";
    public static final String Uber_Redirect_Uri_PennHighLand = "com.renrelio.hybrid.uberauth://pennhighland";
    /**
     * ReverseGeocodeApi and GetAddressApiDetailsByPlaceId extend this base with geocode/json or
     * place/details/json and append MAPS_KEY.
     */
    private static final String GOOGLE_MAPS_API = "https://maps.googleapis.com/maps/api/";

    // Configuration read at start-up
    public static String OPENSTREETMAPURL = OPENSTREETMAPURL_DEV, MAPS_KEY = "", MAPS_KEY_TEMP = "",
            RESULTCOMBODEFAULT = "", Uber_Client_Id_Renrelio = "", Uber_Secret_Id_Renrelio = "",
            mTimeLimitNotAllowDomains = "", mAllowPostToMarketPlace = "", mIsMsgCovidShow = "", mCovidMessage = "";
    public static int mTimeDifferenceForBooking = 0, AvlDataFrequency = 0;
    public static JSONObject CpTripTypeObject;
    public static ArrayList<TransitSystemViewModel> aTanantsList = new ArrayList<>();

    // User, community and tracking state
    public static String COMMUNITYIMAGE = "", COMMUNITYNAME = "", bookingcommunity = "", mTempCommunityId = "",
            mCommunityServiceId = "", mCommunitySupplierId = "", mServiceId = "", mSegmentName = "",
            mCommunityTrackerUrl = "", mContactSupportNumber = "", mCallForDetailLabel = "", mCallForDetailFare = "",
            mUserFsid = "", mHomeAddressDetails = "", mCpRegistrationDateOfBirth = "", smsotpValue = "",
            prvotpValue = "", tempPassword = "", driverTrackingDriverId = "", driverTrackingSupplirId = "",
            driverTrackingServiceId = "", tripTrackBtnId = "", tripPickUpLatLng = "", purchasedCardName = "",
            purchasedCardServiceImage = "", mQuOnType = "";
    public static boolean isContactSynced, isAcknownledgeNow, aGetOpenQuOnList, isOpeNewTabForCommunity,
            isLogoutTriggered, selectOnlyOnePass, isAlreadyPassPurchased;
    public static ArrayList<CommunityItem> aCommunityItemsArrayList = new ArrayList<>();
    public static ArrayList<CommunityItem> aTempCommunityArrayList = new ArrayList<>();
    public static Map<String, String> mRouteEndTime = new HashMap<>();
    public static JSONArray aRoutePolyLines;

    // Trip-booking state
    public static PlaceAddress aPickupAddress, aDestinationAddress;
    /**
     * Defaults for a new trip; in the list bookingFields builds, aTripPuTime is field 21,
     * aTripTravelDate 22, aOtherMobilities 34 and aTripTimeType, "D" until changed, field 41.
     */
    public static String aTripTravelDate = "", aTripPuTime = "", aTripTimeType = "D", aRoundTripTime = "0",
            aRecurringTripStartDate = "", aRecurringTripEndDate = "", aRecurringTripSelectedDays = "",
            aIsWheelChair = "N", aIsWheelChairToBlockLyft = "N", aOtherMobilities = "", mobilityNames = "",
            isPublicTripOrPrivate = "", isBusPassBookingAllowed = "", mCareGiverRiderJsonString = "",
            mSelectedFundingSource = "", mSelectedTripPurpose = "", mRydeLogClientEscCount = "0",
            CONSUMERPORTALFUNDINGSOURCE = "", CONSUMERPORTALTRIPPURPOSE = "";
    public static boolean isRecurringTrip, isRoundTrip, isOneLegSelected, isScheduledLyftTrip, isScheduleTrips,
            isMultiModalScheduleTrips, isShowUberForScheduleTrips, isCpTripDepartBy;
    public static ArrayList<String> mPublicTravelOptions = new ArrayList<>(), mPrivateTravelOptions = new ArrayList<>(),
            mMultiLegPublicTravelOptions = new ArrayList<>(), mMultiLegPrivateTravelOptions = new ArrayList<>(),
            mOpenQuOnList = new ArrayList<>();
    public static PublicSearchItem aPublicSearchItem;
    public static MultiModalItem aMultiLegMultiModalItem;
    public static Integer aMultiLegSelectedIndex;

    /**
     * Read and written only through getTemporaryUserId and setTemporaryUserId; the last set wins.
     */
    private static String sTemporaryUserId = "";
    /**
     * Remembers the last alert so the next call can dismiss it; it keeps that dialog and its
     * Context reachable until replaced.
     */
    private static AlertDialog mAlertDialog;
    /**
     * Built when the class loads with 40-second timeouts; createConnectionClient swaps it, and
     * post and get always use the current instance.
     */
    private static OkHttpClient client = clientBuilder().build();

    // ---- Tasks and HTTP ----

    public static <P, T extends AsyncTask<P, ?, ?>> void executeAsyncTask(T task) {
        // Passes a null array, so the task's doInBackground receives null rather than an empty
        // array.
        executeAsyncTask(task, (P[]) null);
    }

    @SafeVarargs
    public static <P, T extends AsyncTask<P, ?, ?>> void executeAsyncTask(T task, P... params) {
        // THREAD_POOL_EXECUTOR lets tasks run side by side; plain execute would queue every
        // AsyncTask of the app on one serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    private static OkHttpClient.Builder clientBuilder() {
        return new OkHttpClient.Builder().connectTimeout(40, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS).writeTimeout(40, TimeUnit.SECONDS);
    }

    /** Rebuilds the HTTP client with TLS 1.2 enabled, for devices where it is off by default. */
    public static void createConnectionClient() {
        // Limits the modern spec to TLS 1.2 and keeps CLEARTEXT so plain http URLs can still be
        // fetched through this client.
        ConnectionSpec tls12 = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(TlsVersion.TLS_1_2).build();
        client = clientBuilder().connectionSpecs(Arrays.asList(tls12, ConnectionSpec.CLEARTEXT)).build();
    }

    /** Blocking POST; the caller reads and closes the Response. */
    public static Response post(String url, RequestBody body) throws IOException {
        // execute() blocks the calling thread, so this must not run on the main thread; network
        // failure throws IOException, while error statuses arrive as a normal Response.
        return client.newCall(new Request.Builder().url(url).post(body).build()).execute();
    }

    /** Blocking GET; a GET carries no body, so the given one is not sent. */
    public static Response get(String url, RequestBody body) throws IOException {
        return client.newCall(new Request.Builder().url(url).get().build()).execute();
    }

    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing ConnectivityManager or no active network both give false.
        return info != null && info.isConnected();
    }

    // ---- Dialogs, toasts and screen ----

    /** Shows one alert at a time: a new alert dismisses the one before it. */
    public static void showAlertDialog(Context context, String message) {
        if (context == null)
            return;
        try {
            if (mAlertDialog != null)
                mAlertDialog.dismiss();
            // Not cancelable, so only OK or a later call closes it; any exception while building
            // or showing, such as a bad window token for a finished activity, is printed and no
            // alert appears.
            mAlertDialog = new AlertDialog.Builder(context).setTitle(R.string.app_name).setMessage(message)
                    .setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showInternetFailureDialog(Context context) {
        // context.getString runs before showAlertDialog's null check, so a null context throws
        // here.
        showAlertDialog(context, context.getString(R.string.connect_to_internet));
    }

    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void hideActivityKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // Without a focused view the keyboard is left as it is.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The fragment on top of the activity's back stack (fragments are added under their tag). */
    public static Fragment getActiveFragment(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.getBackStackEntryCount() == 0)
            return null;
        // Relies on each back-stack entry being named with its fragment's tag; an empty stack or
        // an unmatched name gives null.
        return fm.findFragmentByTag(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName());
    }

    public static Spanned getSpannedText(String html) {
        // From API 24 the two-argument form is used; legacy mode gives the same result as the
        // older one-argument call.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(html);
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static void makeStatusBarTranslucent(Activity activity, int color) {
        Window window = activity.getWindow();
        // These flags let the content extend under the status bar, which then draws its background
        // in the given color.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static double getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    // ---- Device and apps ----

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        // ANDROID_ID stays the same for this device and, from Android 8, is also scoped to the app
        // signing key and user.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks only whether the package exists; NameNotFoundException means it is not
            // installed or not visible to this app.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openGooglePlay(Context context, String packageName) {
        try {
            // The store app's scheme is tried first; when nothing handles it, the store's web page
            // for the same package is opened.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void addContactToPhone(Context context, ContactBean contact) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // Null account type and name create a contact kept only on the device; the two data rows
        // point back to it through back reference 0, the result of this first operation.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contact.getName()).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, contact.getPhoneNo())
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
        try {
            // Failures such as a missing contacts permission are only printed; the caller gets no
            // signal.
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteCache(Context context) {
        // Removes the cache directory itself together with everything in it.
        deleteDir(context.getCacheDir());
    }

    private static boolean deleteDir(File dir) {
        // Deletes children depth first and stops at the first one that cannot be removed,
        // returning false and leaving the rest; a plain file skips the loop and is deleted
        // directly.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String child : children)
                if (!deleteDir(new File(dir, child)))
                    return false;
        }
        return dir != null && dir.delete();
    }

    public static void freeMemory() {
        // These calls only request finalization and collection; the runtime decides whether
        // anything is freed.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    public static String getTemporaryUserId() {
        return sTemporaryUserId;
    }

    public static void setTemporaryUserId(String userId) {
        sTemporaryUserId = userId;
    }

    // ---- Text and numbers ----

    public static boolean isValidEmail(String email) {
        // Null gives false; spaces around the address are ignored.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /** Letters and digits both present. */
    public static boolean isAlphaNumeric(String text) {
        // Other characters are allowed: "ab12!" passes, while "abcd" and "1234" fail; only ASCII
        // letters count.
        return text.matches(".*[A-Za-z].*") && text.matches(".*\\d.*");
    }

    /** Letters and spaces only. */
    public static boolean isAlphabet(String text) {
        // An empty string fails because at least one character is required; accented letters and
        // digits fail too.
        return text.matches("[A-Za-z ]+");
    }

    public static boolean stringContainsItemFromList(String text, String[] items) {
        // Plain substring test stopping at the first hit; an empty item matches any text.
        for (String item : items)
            if (text.contains(item))
                return true;
        return false;
    }

    public static double round(double value, int places) {
        // BigDecimal.valueOf starts from the double's shortest decimal text, so round(2.675, 2)
        // gives 2.68 with HALF_UP instead of the 2.67 the exact binary value would give.
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    public static double geoCodeFormatter(double coordinate) {
        // Six decimal places, roughly a tenth of a metre in latitude.
        return round(coordinate, 6);
    }

    public static String getFormattedAmount(int amount) {
        // The int is printed with two decimals and not divided, so 5 becomes "5.00"; Locale.US
        // keeps the dot as separator.
        return String.format(Locale.US, "%.2f", (double) amount);
    }

    /** Evaluates + - * / and parentheses over decimal numbers, e.g. "12.5*1.1". */
    public static double eval(final String expression) {
        // Recursive descent: expr handles + and -, term handles * and /, factor handles signs,
        // brackets and numbers, giving the usual precedence and left-to-right order, e.g. "2+3*4"
        // is 14 and "8-2-1" is 5. Division by zero yields Infinity, not an error.
        return new Object() {
            // pos starts at -1 so the first next() loads index 0; ch becomes -1 once the text is
            // used up.
            int pos = -1, ch;

            void next() {
                ch = (++pos < expression.length()) ? expression.charAt(pos) : -1;
            }

            boolean eat(int c) {
                // Spaces are skipped before each operator or bracket check, which also lets
                // trailing spaces through.
                while (ch == ' ')
                    next();
                if (ch != c)
                    return false;
                next();
                return true;
            }

            double parse() {
                next();
                double x = expr();
                // Anything left after a full expression is an error, e.g. "2)" fails on the ')'.
                if (pos < expression.length())
                    throw new IllegalArgumentException("Unexpected: " + (char) ch);
                return x;
            }

            double expr() {
                double x = term();
                while (true) {
                    if (eat('+')) x += term();
                    else if (eat('-')) x -= term();
                    else return x;
                }
            }

            double term() {
                double x = factor();
                while (true) {
                    if (eat('*')) x *= factor();
                    else if (eat('/')) x /= factor();
                    else return x;
                }
            }

            double factor() {
                if (eat('+')) return factor();
                if (eat('-')) return -factor();
                if (eat('(')) {
                    double x = expr();
                    // The result of eat is ignored, so a missing closing bracket is accepted:
                    // "(2+3" still evaluates to 5.
                    eat(')');
                    return x;
                }
                int start = pos;
                // Digits and dots are taken as one token, so "1.2.3" reaches parseDouble and
                // throws NumberFormatException.
                while ((ch >= '0' && ch <= '9') || ch == '.')
                    next();
                // No number where one is needed, as in "*3" or an empty string, throws
                // IllegalArgumentException.
                if (start == pos)
                    throw new IllegalArgumentException("Unexpected: " + (char) ch);
                return Double.parseDouble(expression.substring(start, pos));
            }
        }.parse();
    }

    // ---- Images ----

    public static String encodeTobase64(Bitmap image) {
        // PNG is lossless, so the quality value has no effect.
        return encode(image, Bitmap.CompressFormat.PNG, 100);
    }

    public static String encodeContactImageTobase64(Bitmap image) {
        // JPEG at quality 60 trades detail for a shorter string.
        return encode(image, Bitmap.CompressFormat.JPEG, 60);
    }

    private static String encode(Bitmap image, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(format, quality, out);
        // NO_WRAP keeps the Base64 text on one line.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static Bitmap decodeBase64(String input) {
        if (input == null)
            return null;
        // Malformed Base64 throws IllegalArgumentException; bytes that are not an image make
        // decodeByteArray return null.
        byte[] bytes = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Decodes the image file scaled down by a power of two to at least reqWidth x reqHeight. */
    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while both halved sides still reach the request: a 4000x3000 image
        // with 1000x1000 requested stops at 2, since 3000/4 is below 1000, and decodes at
        // 2000x1500.
        while (options.outHeight / (sample * 2) >= reqHeight && options.outWidth / (sample * 2) >= reqWidth)
            sample *= 2;
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    // ---- Dates and times ----

    private static SimpleDateFormat format(String pattern) {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe;
        // Locale.US keeps month names and AM/PM in English.
        return new SimpleDateFormat(pattern, Locale.US);
    }

    private static Date parseDate(String mmddyyyy) throws ParseException {
        // SimpleDateFormat is lenient by default, so "13/01/2025" rolls over to 01/01/2026 instead
        // of failing, and text after the date is ignored.
        return format("MM/dd/yyyy").parse(mmddyyyy);
    }

    private static Date todayDate() {
        // Local midnight today, matching the midnight Date that parseDate returns, so equals,
        // after and before compare whole days.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private static String formatDate(String pattern, int addDays) {
        Calendar c = Calendar.getInstance();
        // Calendar.add carries over month and year ends, e.g. 7 days after December 28 lands in
        // January.
        c.add(Calendar.DATE, addDays);
        return format(pattern).format(c.getTime());
    }

    /** yyyyMMdd in EST, as the tracking commands expect. */
    public static String today() {
        SimpleDateFormat f = format("yyyyMMdd");
        // The EST zone ID is a fixed UTC-5 offset with no daylight saving.
        f.setTimeZone(TimeZone.getTimeZone("EST"));
        return f.format(new Date());
    }

    /** dd-MON-yyyy (Oracle style, upper case) in EST. */
    public static String todayOracle() {
        SimpleDateFormat f = format("dd-MMM-yyyy");
        f.setTimeZone(TimeZone.getTimeZone("EST"));
        // Upper-casing turns "05-Jan-2025" into "05-JAN-2025".
        return f.format(new Date()).toUpperCase(Locale.US);
    }

    public static String getCurrentDateMMDDYYYY() {
        return formatDate("MM/dd/yyyy", 0);
    }

    /** Today as month name-day-year, e.g. "Jan-05-2025". */
    public static String getCurrentDate() {
        return formatDate("MMM-dd-yyyy", 0);
    }

    /** Tomorrow as month name-day-year, the default date of a single trip. */
    public static String getNextDayDateAndCurrent() {
        return formatDate("MMM-dd-yyyy", 1);
    }

    /** One week from today as month name-day-year, the default end of a recurring trip. */
    public static String getDefaultRecurringEndDate() {
        return formatDate("MMM-dd-yyyy", 7);
    }

    /**
     * Local date and 12-hour time, e.g. "01/05/2025 03:30 PM".
     */
    public static String getCurrentDateTime() {
        return formatDate("MM/dd/yyyy hh:mm a", 0);
    }

    public static String getCurrentTimeInAMPM() {
        return formatDate("hh:mm a", 0);
    }

    public static String getCurrentTimeinMinutes() {
        Calendar c = Calendar.getInstance();
        // Minutes since local midnight, e.g. 14:30 gives "870".
        return String.valueOf(c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE));
    }

    public static String getCurrentTimeInSecond() {
        Calendar c = Calendar.getInstance();
        // Seconds since local midnight, e.g. 14:30:15 gives "52215".
        return String.valueOf(c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND));
    }

    public static boolean isToday(String date) {
        try {
            // Unparseable text gives false; a time written after the date is ignored by the parse.
            return parseDate(date).equals(todayDate());
        } catch (ParseException e) {
            return false;
        }
    }

    public static boolean isTripFutureDated(String date) {
        try {
            // False for today itself and for text that does not parse.
            return parseDate(date).after(todayDate());
        } catch (ParseException e) {
            return false;
        }
    }

    /** True when the trip date lies past today, i.e. later than today (the trip is still ahead). */
    public static boolean isTripPastDated(String date) {
        return isTripFutureDated(date);
    }

    /** True when the date is before today. */
    public static boolean isTripPastDatedNew(String date) {
        try {
            // Today and unparseable text both give false.
            return parseDate(date).before(todayDate());
        } catch (ParseException e) {
            return false;
        }
    }

    public static long numberOfDayBetweenTwoDates(String fromDate, String toDate) {
        try {
            // Rounding the gap over 86,400,000 ms absorbs 23- and 25-hour daylight-saving days;
            // toDate before fromDate gives a negative count, and bad text gives 0.
            return Math.round((parseDate(toDate).getTime() - parseDate(fromDate).getTime()) / 86400000.0);
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Number of dates from startDate to endDate (both included) falling on the Calendar weekday given. */
    public static int numberOfDayBetweenTwoDates(String startDate, String endDate, int dayOfWeek) {
        // dayOfWeek takes Calendar constants; from 01/01/2025, a Wednesday, to 01/14/2025 with
        // Calendar.WEDNESDAY the count is 2, and an end before the start or unparseable text gives
        // 0.
        int count = 0;
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(parseDate(startDate));
            Date end = parseDate(endDate);
            while (!c.getTime().after(end)) {
                if (c.get(Calendar.DAY_OF_WEEK) == dayOfWeek)
                    count++;
                c.add(Calendar.DATE, 1);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return count;
    }

    /** Last day of the month of the given date (a monthly pass ends then), as MM/dd/yyyy. */
    public static String calculateLastDate(String date) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(parseDate(date));
            // getActualMaximum follows the real month length, so 02/10/2024 gives 02/29/2024.
            c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
            return format("MM/dd/yyyy").format(c.getTime());
        } catch (ParseException e) {
            return date;
        }
    }

    /** MM/dd/yyyy as e.g. "Mon, Jan 05". */
    public static String convertDateToEMMM(String date) {
        return reformat(date, "MM/dd/yyyy", "EEE, MMM dd");
    }

    /** MM/dd/yyyy as e.g. "05 Jan". */
    public static String convertDateToDMMM(String date) {
        return reformat(date, "MM/dd/yyyy", "dd MMM");
    }

    /** Heartline time yyyy-MM-dd HH:mm:ss as hh:mm AM/PM. */
    public static String convertDateToAMPM(String dateTime) {
        return reformat(dateTime, "yyyy-MM-dd HH:mm:ss", "hh:mm a");
    }

    /** Arrival time yyyy-MM-dd HH:mm:ss as hh:mm AM/PM. */
    public static String convertETADateToAMPM(String dateTime) {
        return reformat(dateTime, "yyyy-MM-dd HH:mm:ss", "hh:mm a");
    }

    /** QuOn ride date and time "MM/dd/yyyy hh:mm AM" as e.g. "Jan 05, 03:30 PM". */
    public static String convertQuonDateToAMPM(String dateTime) {
        return reformat(dateTime, "MM/dd/yyyy hh:mm a", "MMM dd, hh:mm a");
    }

    /** Returns the text unchanged when it does not have the expected shape. */
    private static String reformat(String text, String fromPattern, String toPattern) {
        try {
            // Any exception, including one from a null text, is swallowed and the input returned,
            // so null in gives null out.
            return format(toPattern).format(format(fromPattern).parse(text));
        } catch (Exception e) {
            return text;
        }
    }

    /** Milliseconds after midnight as a time of day, hh:mm AM/PM. */
    public static String convertMillisecondsToTime(int millis) {
        SimpleDateFormat f = format("hh:mm a");
        // UTC stops the local offset from shifting the value: 52,200,000 ms is 14.5 hours and
        // prints "02:30 PM".
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    /** Local MM/dd/yyyy plus "hh:mm AM" as a Date, or null when they do not parse. */
    public static Date localToGMT(String date, String time) {
        try {
            // Parsed in the device's default time zone; the Date is that local moment and no
            // further zone shift is applied.
            return format("MM/dd/yyyy hh:mm a").parse(date + " " + time);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Local MM/dd/yyyy plus "hh:mm AM" as Unix seconds. */
    public static String convertDateAndTime24ToUnix(String date, String time) {
        Date d = localToGMT(date, time);
        // Unparseable input falls back to the current moment; integer division drops the
        // milliseconds.
        return String.valueOf((d == null ? new Date() : d).getTime() / 1000);
    }

    /** "hh:mm AM", "h:mm PM" or 24-hour "HH:mm" as minutes after midnight; 0 if it does not parse. */
    public static int convertHoursTimeinMinutes(String time) {
        try {
            // Splits at the space for the AM/PM marker and at the colon: "12:15 AM" gives 15,
            // "1:05 PM" 785 and "13:45" 825, while "1:05PM" without the space fails on the minutes
            // and gives 0.
            String[] parts = time.trim().split(" ");
            String[] hm = parts[0].split(":");
            int hours = Integer.parseInt(hm[0].trim());
            int minutes = Integer.parseInt(hm[1].trim());
            if (parts.length > 1 && parts[1].equalsIgnoreCase("PM") && hours < 12)
                hours += 12;
            else if (parts.length > 1 && parts[1].equalsIgnoreCase("AM") && hours == 12)
                hours = 0;
            return hours * 60 + minutes;
        } catch (Exception e) {
            return 0;
        }
    }

    /** The time of day the given number of minutes after the start time, as hh:mm AM/PM. */
    public static String getDoTime(String startTime, int minutes) {
        // Reduced into 0 to 1439 even for negative sums: "12:10 AM" minus 20 minutes gives -10,
        // which wraps to 1430 and prints "11:50 PM".
        int total = ((convertHoursTimeinMinutes(startTime) + minutes) % 1440 + 1440) % 1440;
        // Today's calendar only carries hour and minute into the formatter; the date part is not
        // printed.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, total / 60);
        c.set(Calendar.MINUTE, total % 60);
        return format("hh:mm a").format(c.getTime());
    }

    public static String getDoTime(String startTime, int minutes, int hours) {
        // Hours are folded into minutes before the shared calculation.
        return getDoTime(startTime, hours * 60 + minutes);
    }

    /** The pickup time for an arrival time: a negative minute count moves it earlier. */
    public static String getPuTime(String time, int minutes) {
        // Same wrap-around arithmetic, e.g. "09:00 AM" with -45 gives "08:15 AM".
        return getDoTime(time, minutes);
    }

    /** Travel time such as "1h:05m", "25 minutes" or "25" as whole minutes. */
    public static String getTravelTimeInMinute(String travelTime) {
        String t = travelTime.trim();
        // Only the "h:" form carries hours: "1h:05m" gives 65 and "25 minutes" 25, but "1h 5m"
        // keeps just its digits and gives 15; text without digits throws NumberFormatException.
        if (t.contains("h:")) {
            String[] parts = t.split("h:");
            return String.valueOf(Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].replaceAll("\\D", "")));
        }
        return String.valueOf(Integer.parseInt(t.replaceAll("\\D", "")));
    }

    /** Minutes such as "75" as "1 hr 15". */
    public static String convertMinutesToHoursAndMinutes(String minutes) {
        int total = Integer.parseInt(minutes.trim());
        // Minutes are not padded: 65 gives "1 hr 5".
        return total / 60 + " hr " + total % 60;
    }

    /** Short month name of month 1-12, e.g. "Jan". */
    public static String getMonthName(int month) {
        // The short-month array has 13 entries, the last empty, so 13 returns "" while 0 throws
        // ArrayIndexOutOfBoundsException.
        return new DateFormatSymbols(Locale.US).getShortMonths()[month - 1];
    }

    public static String getMonthFullName(int month) {
        // Full English name, e.g. 1 gives "January", with the same range behaviour as
        // getMonthName.
        return new DateFormatSymbols(Locale.US).getMonths()[month - 1];
    }

    /** Month name ("Jan", "JAN" or "January") as two digits, e.g. "01"; other text is returned as is. */
    public static String getMonthFromName(String name) {
        String[] months = new DateFormatSymbols(Locale.US).getShortMonths();
        // Matches the first three letters, ignoring case: "Sept" gives "09"; text shorter than
        // three letters, such as "Ju", comes back unchanged.
        for (int i = 0; i < 12; i++)
            if (name.trim().length() >= 3 && name.trim().substring(0, 3).equalsIgnoreCase(months[i]))
                return String.format(Locale.US, "%02d", i + 1);
        return name;
    }

    // ---- Geocoding ----

    /**
     * The actual image file name including the path: the DATA column of the first row for the uri,
     * or null when the uri has none.
     */
    public static String getPath(Uri uri, Activity activity) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // A null cursor, a missing DATA column or no rows all give null; the cursor is closed
        // before returning.
        Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        int column_index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
        String path = null;
        if (column_index >= 0 && cursor.moveToFirst()) {
            path = cursor.getString(column_index);
        }
        cursor.close();
        return path;
    }

    public static PlaceAddress ConvertPointToLocation(Context context, double lat, double lng) {
        // A null place name makes the address line serve as the name.
        return ConvertPointToLocation(context, lat, lng, null);
    }

    /** Device geocoder; null when nothing is found. A non-empty placeName becomes the address name. */
    public static PlaceAddress ConvertPointToLocation(Context context, double lat, double lng, String placeName) {
        List<Address> addresses;
        try {
            // Asks for at most one result; an IOException, such as no geocoding service or
            // network, gives null.
            addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(lat, lng, 1);
        } catch (IOException e) {
            return null;
        }
        if (addresses == null || addresses.isEmpty())
            return null;
        Address a = addresses.get(0);
        StringBuilder line = new StringBuilder();
        // Joins every address line with single spaces; getMaxAddressLineIndex is -1 when there are
        // none, leaving the line empty.
        for (int i = 0; i <= a.getMaxAddressLineIndex(); i++)
            line.append(i > 0 ? " " : "").append(a.getAddressLine(i));
        PlaceAddress place = newPlace(String.valueOf(lat), String.valueOf(lng), line.toString(), placeName);
        place.setCity(orNull(a.getLocality()));
        place.setCounty(orNull(a.getSubAdminArea()));
        place.setState(orNull(a.getAdminArea()));
        place.setZipcode(orNull(a.getPostalCode()));
        place.setCountry(orNull(a.getCountryName()));
        place.setCountryCode(orNull(a.getCountryCode()));
        return place;
    }

    /** Google reverse geocoding of the point; null on no reply, a status other than OK, or bad JSON. */
    public static PlaceAddress ReverseGeocodeApi(String lat, String lng, String placeName) {
        // Uses the first result only; a status such as ZERO_RESULTS, or an OK reply with an empty
        // results array that makes getJSONObject(0) throw, both give null.
        JSONObject json = new JSONParser().getJSONFromUrl(GOOGLE_MAPS_API + "geocode/json?latlng=" + lat + "," + lng + "&key=" + MAPS_KEY);
        try {
            if (json == null || !"OK".equals(json.getString("status")))
                return null;
            return fromGoogleResult(json.getJSONArray("results").getJSONObject(0), lat, lng, placeName);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Reverse geocoding of a multi-modal stop; the stop name stays the address name. */
    public static PlaceAddress multiModalReverseGeocodeApi(String lat, String lng, String stopName) {
        return ReverseGeocodeApi(lat, lng, stopName);
    }

    /** Google place details of the chosen place; null on no reply, a status other than OK, or bad JSON. */
    public static PlaceAddress GetAddressApiDetailsByPlaceId(String lat, String lng, String placeId, String placeName) {
        JSONObject json = new JSONParser().getJSONFromUrl(GOOGLE_MAPS_API + "place/details/json?placeid=" + placeId + "&key=" + MAPS_KEY);
        try {
            if (json == null || !"OK".equals(json.getString("status")))
                return null;
            PlaceAddress place = fromGoogleResult(json.getJSONObject("result"), lat, lng, placeName);
            // Set after building, since fromGoogleResult does not receive the place id.
            place.setPlaceId(placeId);
            return place;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Throws JSONException when formatted_address, address_components or a component's names or
     * types are missing; the public callers turn that into null.
     */
    private static PlaceAddress fromGoogleResult(JSONObject result, String lat, String lng, String placeName) throws JSONException {
        PlaceAddress place = newPlace(lat, lng, result.getString("formatted_address"), placeName);
        // Every part starts as rc_null so parts missing from the reply still have a value.
        place.setCity(rc_null);
        place.setCounty(rc_null);
        place.setState(rc_null);
        place.setZipcode(rc_null);
        place.setCountry(rc_null);
        place.setCountryCode(rc_null);
        JSONArray components = result.getJSONArray("address_components");
        for (int i = 0; i < components.length(); i++) {
            JSONObject component = components.getJSONObject(i);
            String longName = component.getString("long_name");
            String shortName = component.getString("short_name");
            // Only a component's first listed type decides where it goes, and a later component of
            // the same type overwrites an earlier one; state takes the short name, country both
            // names.
            String type = component.getJSONArray("types").getString(0);
            if (type.equals("locality"))
                place.setCity(longName);
            else if (type.equals("administrative_area_level_2"))
                place.setCounty(longName);
            else if (type.equals("administrative_area_level_1"))
                place.setState(shortName);
            else if (type.equals("postal_code"))
                place.setZipcode(longName);
            else if (type.equals("country")) {
                place.setCountry(longName);
                place.setCountryCode(shortName);
            }
        }
        return place;
    }

    private static PlaceAddress newPlace(String lat, String lng, String address, String placeName) {
        PlaceAddress place = new PlaceAddress();
        place.setLat(lat);
        place.setLng(lng);
        place.setAddressLocation(address);
        // A null or empty placeName lets the address serve as the display name.
        place.setAddressName(placeName != null && placeName.length() > 0 ? placeName : address);
        return place;
    }

    private static String orNull(String value) {
        return value == null ? rc_null : value;
    }

    // ---- Booking payloads (fields joined with char14) ----

    /**
     * The 6U one-way booking fields for the chosen 2G option (allData, its char14 fields) and the
     * trip in aPickupAddress / aDestinationAddress / aTripTravelDate / aTripPuTime / aTripTimeType. Driver notes
     * (fields 23 and 37) are rc_null and the community (27) is the preferred one; GetUpdatedData6U
     * puts the booking screen's values there. tripType is "OneWay", the only kind sent as 6U.
     */
    public static StringBuilder Get6UPayload(String[] allData, String tripType) {
        // bookingFields gives 42 fields, indices 0 to 41, which join separates with char14.
        return join(bookingFields(allData));
    }

    public static StringBuilder GetUpdatedData6U(String[] fields, String tripType, String[] allData, String communityId, String driverNotes) {
        // Works on a copy so the caller's array stays unchanged; fields needs at least 38 entries,
        // which the 42 parts of a 6U payload split on char14 provide.
        String[] updated = fields.clone();
        updated[23] = driverNotes;
        updated[27] = communityId;
        updated[37] = driverNotes;
        // Indices 23 and 37 both get driverNotes and 27 the chosen community; every other field
        // passes through unchanged.
        return join(Arrays.asList(updated));
    }

    /**
     * The 27C recurring booking: the 6U fields with the fare of the whole series (item's fare),
     * then start date, end date and the seven day flags of aRecurringTripSelectedDays.
     */
    public static StringBuilder Get27CPayload(String[] allData, PublicSearchItem item) {
        List<String> fields = bookingFields(allData);
        // Index 2 holds d[10], the single-trip fare, which item's fare replaces; the three
        // recurring fields become indices 42 to 44.
        fields.set(2, item.getFare());
        fields.add(aRecurringTripStartDate);
        fields.add(aRecurringTripEndDate);
        fields.add(aRecurringTripSelectedDays);
        return join(fields);
    }

    /**
     * 2G option fields used: 1 distance, 2 travel time, 3 drop-off time, 5 service id, 6 provider,
     * 7, 8 supplier id, 9, 10 fare, 24 accept payment, 27/29 auto accept.
     */
    private static List<String> bookingFields(String[] d) {
        // Preferences are read through HomeScreen.sHomeScreen, which must be set before a payload
        // is built.
        PreferencesManager prefs = PreferencesManager.getInstance(HomeScreen.sHomeScreen);
        String userId = prefs.getStringValue(USERID, "");
        String phone = prefs.getStringValue(USERPHONE, "");
        // d needs at least 30 entries; the result is "U" when d[24] is Y and d[27] or d[29] is Y,
        // otherwise "T", so Y, N, Y gives "U".
        String payLater = d[24].equalsIgnoreCase("Y") && (d[27].equalsIgnoreCase("Y") || d[29].equalsIgnoreCase("Y")) ? "U" : "T";
        // Fields 0 to 7 take d[1], d[2], d[10], d[5], d[6], d[7], d[8], d[9] in that order.
        List<String> f = new ArrayList<>(Arrays.asList(d[1], d[2], d[10], d[5], d[6], d[7], d[8], d[9]));
        // Both addresses must be set; pickup fills fields 8 to 13 and destination 14 to 19, each
        // as name, city, state, county, zip and "lat,lng".
        for (PlaceAddress p : new PlaceAddress[]{aPickupAddress, aDestinationAddress})
            f.addAll(Arrays.asList(orNull(p.getAddressName()), orNull(p.getCity()), orNull(p.getState()),
                    orNull(p.getCounty()), orNull(p.getZipcode()), p.getLat() + "," + p.getLng()));
        // Field 20 is the user phone, followed by "|" and the caregiver JSON when there is any; 21
        // is the pickup time, 22 the date, 27 the preferred community, 33 payLater, 38 d[3] and 41
        // aTripTimeType.
        f.addAll(Arrays.asList(mCareGiverRiderJsonString.length() > 0 ? phone + "|" + mCareGiverRiderJsonString : phone,
                aTripPuTime, aTripTravelDate, rc_null, userId, ServerUrl.baseUrl, userId,
                prefs.getStringValue(PREFERREDCOMMUNITY, ""), "1", rc_null, aPickupAddress.getCountryCode(),
                aDestinationAddress.getCountryCode(), rc_null, payLater, aOtherMobilities, " ", "0", rc_null, d[3],
                " ", " ", aTripTimeType));
        return f;
    }

    private static StringBuilder join(List<String> fields) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fields.size(); i++)
            sb.append(i > 0 ? char14 : "").append(fields.get(i));
        return sb;
    }
}
