/*
 * Shows the travel options for one leg of a multi-leg trip and records the rider's choice on the
 * parent search fragment. onCreateView binds the views and calls intiview, which configures the
 * ride-hailing login, takes the leg from the arguments or from AppUtils, builds the from/to
 * header, and runs loadData. loadData turns the option strings held in AppUtils, either
 * char14-delimited supplier records or JSON fare quotes, into PublicSearchItem rows in a public or
 * private horizontal list. Tapping a row writes the selection onto the parent's leg at
 * AppUtils.aMultiLegSelectedIndex and hands control back through the static
 * MultiModalSearchItemFragment instance, sometimes after an 11I lookup or a login whose token is
 * uploaded as 41UT. A map centred on the home screen's GPS fix sits alongside, and
 * isFragmentDestoyed makes the loaders return early once the view is gone.
 */
package com.renrelio.hybrid.bookride;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bookride.objects.LyftRide;
import com.renrelio.hybrid.bookride.objects.MultiModalItem;
import com.renrelio.hybrid.bookride.objects.PublicSearchItem;
import com.renrelio.hybrid.bustracking.ProgressDialog;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.ImageHelper;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;
import com.renrelio.hybrid.utils.RenreLioLogger;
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
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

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

/**
 * Depends on shared static state. AppUtils holds the leg's options, pickup time and selection
 * index, and MultiModalSearchItemFragment.mMultiModalSearchItemFragment must be the live parent,
 * because row clicks and server replies call it directly.
 */
public class MultiLegSearchResultFragment extends BaseFragment {


    /**
     * Request code handed to LoginManager. onActivityResult forwards only results that carry it,
     * so the login callback fires only for this flow.
     */
    private static final int CUSTOM_BUTTON_REQUEST_CODE = 1113;

    @BindView(R.id.rvPublicSearchResult)
    RecyclerView rvPublicSearchResult;

    @BindView(R.id.rvPrivateSearchResult)
    RecyclerView rvPrivateSearchResult;

    @BindView(R.id.rvQuOnSearchResult)
    RecyclerView rvQuOnSearchResult;

    @BindView(R.id.tvNoDataSearchResult)
    TextView tvNoDataSearchResult;
    AccessTokenManager accessTokenManager;
    String userId;
    String userPhone;
    String brandName;
    public static int REQUEST_CODE = 301;
    /**
     * Set to the current instance in onCreateView, so other code can reach this fragment without
     * holding a reference.
     */
    public static MultiLegSearchResultFragment mMultiLegSearchResultFragment;
    /**
     * Shared progress dialog. It is shown while the token upload runs and dismissed in that task's
     * onPostExecute.
     */
    public static ProgressDialog mProgressDialog;
    @BindView(R.id.llMultiLegTripData)
    LinearLayout llMultiLegTripData;
    @BindView(R.id.iv_profilePics)
    ImageView iv_profilePics;
    private BaseActivity mActivity;
    private LoginManager loginManager;
    private SessionConfiguration configuration;
    /**
     * Rows for the bus list, and rows for the taxi, car and walk list. Both use PublicSearchItem,
     * and the private list mixes ride-hailing quotes with delimited supplier records.
     */
    private ArrayList<PublicSearchItem> mPublicSearchItems;
    private ArrayList<PublicSearchItem> mPrivateSearchItems;
    private MultiModalItem mMultiLegMultiModalItem;
    /**
     * Query id of the supplier-details request. onRequestSuccessful matches replies against it and
     * routes them to process11I.
     */
    private final String commandsupplierdetails = "11I";
    private PreferencesManager mPreferencesManager;
    private LogHelper mLogHelper;
    private WebApiLookup mWebApiLookup;
    /**
     * Query id for the token upload. It is also appended to the REST base URL in
     * SendUberAccessToken and matched in both request callbacks.
     */
    private final String UberAuthCommand = "41UT";
    private FragmentActivity mContext;
    MapView mapView;

    /**
     * Both zero means no GPS fix was read. In that case initOsmMapView centres the map on a fixed
     * fallback point instead of the user.
     */
    double latitude = 0.0d;
    double longitude = 0.0d;
    double zoomLevel = 18;

    /**
     * Set true in onDestroyView and false in onCreateView. While it is true the loading methods
     * return early, so they never touch views that no longer exist.
     */
    public boolean isFragmentDestoyed = false;

    public MultiLegSearchResultFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments may carry the leg under the key multilegFromTotripItem. Without arguments,
     * intiview falls back to AppUtils.aMultiLegMultiModalItem.
     */
    public static MultiLegSearchResultFragment newInstance(Bundle bundle) {
        MultiLegSearchResultFragment fragment = new MultiLegSearchResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Must run after ButterKnife.bind and after mContext, mActivity and mPreferencesManager are
     * set, as onCreateView arranges, because it uses all of them and the bound lists.
     */
    public void intiview(View view) {

        if (isFragmentDestoyed)
            return;

        userId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
        userPhone = mPreferencesManager.getStringValue(AppUtils.USERPHONE, "");
        // The brand is part index 2 of the dot split, so a string shaped like a.b.c gives c. Only
        // the value Marketplace is replaced before it is stored in brandName.
        String companyPackageName = "com.Examplesoft.Sampleclinic";
        String[] spllitarray = companyPackageName.split("\\.");
        String customername = spllitarray[2];
        if (customername.equalsIgnoreCase("Marketplace"))
            customername = "Examplesoft";
        brandName = customername;


        // The status bar colour calls need API 21, so older devices keep their current status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.darkgrey));
        }


        // Each list gets its own horizontal manager, since a LayoutManager can serve only one
        // RecyclerView.
        LinearLayoutManager publicLinear = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        rvPublicSearchResult.setLayoutManager(publicLinear);

        LinearLayoutManager privateLinear = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        rvPrivateSearchResult.setLayoutManager(privateLinear);

        LinearLayoutManager quOnLinear = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        rvQuOnSearchResult.setLayoutManager(quOnLinear);

        String Uber_Client_Id = AppUtils.Uber_Client_Id_Renrelio;
        String Uber_Redirect_Uri = AppUtils.Uber_Redirect_Uri_Renrelio;
        Uber_Redirect_Uri = AppUtils.Uber_Redirect_Uri_PennHighLand;


        // isDeveloperMode picks the sandbox or the production environment. Both request the same
        // two scopes, which sendUberAuthDataToServer repeats as REQUEST,REQUEST_RECEIPT.
        if (getResources().getBoolean(R.bool.isDeveloperMode)) {
            configuration = new SessionConfiguration.Builder()
                    .setClientId(Uber_Client_Id)
                    .setRedirectUri(Uber_Redirect_Uri)
                    .setEnvironment(SessionConfiguration.Environment.SANDBOX)
                    .setScopes(Arrays.asList(Scope.REQUEST, Scope.REQUEST_RECEIPT))
                    .build();
        } else {
            configuration = new SessionConfiguration.Builder()
                    .setClientId(Uber_Client_Id)
                    .setRedirectUri(Uber_Redirect_Uri)
                    .setEnvironment(SessionConfiguration.Environment.PRODUCTION)
                    .setScopes(Arrays.asList(Scope.REQUEST, Scope.REQUEST_RECEIPT))
                    .build();
        }

        // The SDK is initialised with this configuration before the token manager and the login
        // manager are built on it.
        UberSdk.initialize(configuration);

        accessTokenManager = new AccessTokenManager(mContext);
        loginManager = new LoginManager(accessTokenManager, new SampleLoginCallback(), configuration, CUSTOM_BUTTON_REQUEST_CODE);
        loginManager.setAuthCodeFlowEnabled(true);

        // A leg passed in the arguments wins; otherwise the leg stored in AppUtils is used.
        // loadData and the header both need one of them to be non-null.
        if (getArguments() != null) {
            mMultiLegMultiModalItem = (MultiModalItem) getArguments().getSerializable("multilegFromTotripItem");
        } else {
            mMultiLegMultiModalItem = AppUtils.aMultiLegMultiModalItem;
        }

        // The from/to header is added before the result lists are built, so the leg's times and
        // stops appear above them.
        loadFromToAddressData();

        loadData();

    }

    /**
     * Builds a four-field record joined by AppUtils.char14: service id, supplier id, then rc_null
     * twice. It is sent as query 11I, and the reply reaches process11I through
     * onRequestSuccessful.
     */
    private void getExistingBusPassDetailsByDate(String aServiceId, String aSupplierId) {
        String aParamData = aServiceId + "" + AppUtils.char14 + aSupplierId + "" + AppUtils.char14 + AppUtils.rc_null + "" + AppUtils.char14 + AppUtils.rc_null;
        requestData("11I", aParamData);
    }

    /**
     * Rebuilds the result rows for the leg's transport from the option strings in AppUtils, orders
     * them, and then shows exactly one of the public list, the private list or the no-data text.
     */
    public void loadData() {
        if (isFragmentDestoyed)
            return;

        // Transport is matched ignoring case. bus reads the public options; Taxi, car and walk
        // read the private options; any other value leaves both row lists as they were.
        if (mMultiLegMultiModalItem.getTransport().equalsIgnoreCase("bus")) {
            if (AppUtils.mMultiLegPublicTravelOptions != null && AppUtils.mMultiLegPublicTravelOptions.size() > 0) {
                mPublicSearchItems = new ArrayList<>();
                for (int i = 0; i < AppUtils.mMultiLegPublicTravelOptions.size(); i++) {
                    // Each public option is a char14-delimited record of at least twelve fields,
                    // mapped by position, and a shorter record throws
                    // ArrayIndexOutOfBoundsException. The raw string is kept as the row's full
                    // data.
                    String[] aDataArrays = AppUtils.mMultiLegPublicTravelOptions.get(i).split(AppUtils.char14);
                    PublicSearchItem tempPublicSearchItem = new PublicSearchItem();
                    tempPublicSearchItem.setqCardId(aDataArrays[0]);
                    tempPublicSearchItem.setSupplierId(aDataArrays[1]);
                    tempPublicSearchItem.setProvider(aDataArrays[2]);
                    tempPublicSearchItem.setCardType(aDataArrays[3]);
                    tempPublicSearchItem.setCardTypeLabel(aDataArrays[4]);
                    tempPublicSearchItem.setCardFreq(aDataArrays[5]);
                    tempPublicSearchItem.setRegularPrice(aDataArrays[6]);
                    tempPublicSearchItem.setDiscountedPrice(aDataArrays[7]);
                    tempPublicSearchItem.setUnitPrice(aDataArrays[8]);
                    tempPublicSearchItem.setGiftCard(aDataArrays[9]);
                    tempPublicSearchItem.setProviderName(aDataArrays[10]);
                    tempPublicSearchItem.setServiceImage(aDataArrays[11]);
                    tempPublicSearchItem.setTheAllData(AppUtils.mMultiLegPublicTravelOptions.get(i));

                    mPublicSearchItems.add(tempPublicSearchItem);
                }
            }
        } else if (mMultiLegMultiModalItem.getTransport().equalsIgnoreCase("Taxi") || mMultiLegMultiModalItem.getTransport().equalsIgnoreCase("car") || mMultiLegMultiModalItem.getTransport().equalsIgnoreCase("walk")) {
            if (AppUtils.mMultiLegPrivateTravelOptions != null && AppUtils.mMultiLegPrivateTravelOptions.size() > 0) {
                // A fresh list is made only when options exist. With no options, rows from an
                // earlier call stay in mPrivateSearchItems.
                mPrivateSearchItems = new ArrayList<>();

                for (int i = 0; i < AppUtils.mMultiLegPrivateTravelOptions.size(); i++) {
                    String[] aDataArrays = AppUtils.mMultiLegPrivateTravelOptions.get(i).split(AppUtils.char14);
                    PublicSearchItem tempPrivateSearchItem = new PublicSearchItem();

                    // A single-field option is a JSON fare quote from a ride-hailing service. Any
                    // longer record is a supplier quote, read by position in the else branch.
                    if (aDataArrays.length==1) {
                        // Quote rows are offered only for one-off trips and only when the
                        // wheelchair flag is not Y; otherwise the quote is dropped without a row.
                        if (!AppUtils.isRecurringTrip && !AppUtils.aIsWheelChairToBlockLyft.equalsIgnoreCase("Y")) {
                            // parseServiceTypeData returns an empty string for invalid JSON or for
                            // JSON without a Service key, so such quotes go to the other-provider
                            // parser below.
                            if (parseServiceTypeData(aDataArrays[0]).equalsIgnoreCase("Uber")) {
                                ArrayList<LyftRide> lyftRides = parseUberDataObjects(aDataArrays[0]);
                                // An empty quote list skips this option through continue, so no
                                // row is added for it.
                                if (lyftRides != null && lyftRides.size() > 0) {
                                    tempPrivateSearchItem.setProvider("Uber Ride");
                                    // Only the first quote is shown: its fare, distance and
                                    // duration fill the row, while the whole list is kept through
                                    // setLyftRides.
                                    tempPrivateSearchItem.setFare(lyftRides.get(0).getFare());
                                    tempPrivateSearchItem.setDistance(lyftRides.get(0).getDistance());
                                    tempPrivateSearchItem.setPuTime(AppUtils.aTripPuTime);
                                    // Duration is in whole minutes. For example, 75 gives hrs 1
                                    // and mins 15, shown as 1h:15m, while 40 gives hrs 0 and is
                                    // shown as 40 followed by the minutes label.
                                    int hrs = Integer.parseInt(lyftRides.get(0).getDuration()) / 60;
                                    int mins = Integer.parseInt(lyftRides.get(0).getDuration()) % 60;
                                    tempPrivateSearchItem.setTime(hrs + "h:" + mins + "m");
                                    if(hrs<=0)
                                        tempPrivateSearchItem.setTime(mins + " "+getString(R.string.txt_minutes));

                                    // The pickup time is read as h:mm followed by AM or PM. Any
                                    // parse failure is swallowed, and the row is left without a
                                    // drop-off time.
                                    try {
                                        String[] aPUTimeAfternoonSplit = AppUtils.aTripPuTime.split(" ");
                                        String[] aTimeSplit = aPUTimeAfternoonSplit[0].split(":");
                                        int aPUTimeHour = Integer.parseInt(aTimeSplit[0]);
                                        int aPUTimeMinute = Integer.parseInt(aTimeSplit[1]);
                                        if (aPUTimeAfternoonSplit[1].equalsIgnoreCase("PM")) {
                                            aPUTimeHour += 12;
                                        }

                                        Calendar rightNowCalendar = Calendar.getInstance();
                                        rightNowCalendar.set(Calendar.HOUR_OF_DAY, aPUTimeHour);
                                        rightNowCalendar.set(Calendar.MINUTE, aPUTimeMinute);
                                        rightNowCalendar.add(Calendar.HOUR, hrs);
                                        rightNowCalendar.add(Calendar.MINUTE, mins);

                                        int aPUTimeHour1 = rightNowCalendar.get(Calendar.HOUR_OF_DAY);
                                        if (aPUTimeHour1 >= 12)
                                            aPUTimeHour1 -= 12;
                                        int aPUTimeMinute1 = rightNowCalendar.get(Calendar.MINUTE);

                                        String aCalculateHour = aPUTimeHour1 <= 9 ? "0" + aPUTimeHour1 : aPUTimeHour1 + "";
                                        String aCalculateMinute = aPUTimeMinute1 <= 9 ? "0" + aPUTimeMinute1 : aPUTimeMinute1 + "";

                                        // The drop-off time comes from AppUtils.getDoTime, given
                                        // the trip pickup time and the quote's minutes and hours.
                                        String adoTime = AppUtils.getDoTime(AppUtils.aTripPuTime, mins, hrs);
                                        tempPrivateSearchItem.setDoTime(adoTime);
                                    } catch (Exception e) {
                                    }


                                    tempPrivateSearchItem.setLyftRide(true);
                                    tempPrivateSearchItem.setLyftRides(lyftRides);
                                    tempPrivateSearchItem.setCanBookTrip("Y");
                                    tempPrivateSearchItem.setTheAllData(AppUtils.mMultiLegPrivateTravelOptions.get(i));

                                    // For multimodal scheduled trips the Uber row is filled in but
                                    // then skipped, so it never reaches the list.
                                    if (AppUtils.isMultiModalScheduleTrips)
                                        continue;
                                } else {
                                    continue;
                                }
                            } else {

                                // Quotes with any other Service value are parsed as a top-level
                                // cost_estimates array.
                                ArrayList<LyftRide> lyftRides = parseLyftDataObjectsLive(aDataArrays[0]);
                                if (lyftRides != null && lyftRides.size() > 0) {
                                    tempPrivateSearchItem.setProvider("Lyft Ride");
                                    tempPrivateSearchItem.setFare(lyftRides.get(0).getFare());
                                    tempPrivateSearchItem.setDistance(lyftRides.get(0).getDistance());
                                    tempPrivateSearchItem.setPuTime(AppUtils.aTripPuTime);
                                    int hrs = Integer.parseInt(lyftRides.get(0).getDuration()) / 60;
                                    int mins = Integer.parseInt(lyftRides.get(0).getDuration()) % 60;
                                    tempPrivateSearchItem.setTime(hrs + "h:" + mins + "m");
                                    if(hrs<=0)
                                        tempPrivateSearchItem.setTime(mins + " "+getString(R.string.txt_minutes));
                                    try {
                                        String[] aPUTimeAfternoonSplit = AppUtils.aTripPuTime.split(" ");
                                        String[] aTimeSplit = aPUTimeAfternoonSplit[0].split(":");
                                        int aPUTimeHour = Integer.parseInt(aTimeSplit[0]);
                                        int aPUTimeMinute = Integer.parseInt(aTimeSplit[1]);
                                        if (aPUTimeAfternoonSplit[1].equalsIgnoreCase("PM")) {
                                            aPUTimeHour += 12;
                                        }

                                        Calendar rightNowCalendar = Calendar.getInstance();
                                        rightNowCalendar.set(Calendar.HOUR_OF_DAY, aPUTimeHour);
                                        rightNowCalendar.set(Calendar.MINUTE, aPUTimeMinute);
                                        rightNowCalendar.add(Calendar.HOUR, hrs);
                                        rightNowCalendar.add(Calendar.MINUTE, mins);

                                        int aPUTimeHour1 = rightNowCalendar.get(Calendar.HOUR_OF_DAY);
                                        if (aPUTimeHour1 >= 12)
                                            aPUTimeHour1 -= 12;
                                        int aPUTimeMinute1 = rightNowCalendar.get(Calendar.MINUTE);

                                        String aCalculateHour = aPUTimeHour1 <= 9 ? "0" + aPUTimeHour1 : aPUTimeHour1 + "";
                                        String aCalculateMinute = aPUTimeMinute1 <= 9 ? "0" + aPUTimeMinute1 : aPUTimeMinute1 + "";

                                        String adoTime = AppUtils.getDoTime(AppUtils.aTripPuTime, mins, hrs);
                                        tempPrivateSearchItem.setDoTime(adoTime);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                    tempPrivateSearchItem.setLyftRide(true);
                                    tempPrivateSearchItem.setLyftRides(lyftRides);

                                    tempPrivateSearchItem.setCanBookTrip("Y");
                                    tempPrivateSearchItem.setTheAllData(AppUtils.mMultiLegPrivateTravelOptions.get(i));
                                } else {
                                    continue;
                                }
                            }


                            // Reached only by quotes that parsed to at least one ride and were not
                            // skipped above.
                            mPrivateSearchItems.add(tempPrivateSearchItem);
                        }

                    }else {

                        // Supplier record fields by position: 1 distance, 2 time as Hh:Mm, 3
                        // drop-off, 4 fare, 5 service id, 6 provider, 8 supplier id, 22 pickup, 23
                        // can-book flag, 24, 27 and 29 Y/N flags, 32 ride type. A record shorter
                        // than 33 fields throws.
                        tempPrivateSearchItem.setTransport(AppUtils.rc_null);
                        tempPrivateSearchItem.setProvider(aDataArrays[6]);
                        tempPrivateSearchItem.setTime(aDataArrays[2]);

                        try {
                            String aCalculatedTime = aDataArrays[2];
                            // Times under an hour are rewritten: 0h:25m splits on h: into 0 and
                            // 25m, so the row shows 25 and the minutes label. A non-numeric part
                            // is caught, and the raw text stays.
                            if (aCalculatedTime.length() > 0 && aCalculatedTime.contains("h:")) {
                                String[] aCalculatedArr = aCalculatedTime.split("h:");
                                int aHour = Integer.parseInt(aCalculatedArr[0]);
                                int aMin = Integer.parseInt(aCalculatedArr[1].replace("m", ""));
                                if (aHour <= 0) {
                                    tempPrivateSearchItem.setTime(aMin + " " + getString(R.string.txt_minutes));
                                }
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // The fare must parse as a number; a non-numeric value throws out of
                        // loadData.
                        double fare = Double.parseDouble(aDataArrays[4]);

                        // For recurring trips the per-ride fare is multiplied by a day total. Each
                        // Y at position a of the selected-days list adds
                        // AppUtils.numberOfDayBetweenTwoDates for the start date, the end date and
                        // a+1. For example, a fare of 12.5 with a total of 8 gives 100.00.
                        if (AppUtils.isRecurringTrip) {
                            String[] splitData = AppUtils.aRecurringTripSelectedDays.split(AppUtils.char14);
                            int days = 0;
                            for (int a = 0; a < splitData.length; a++) {
                                if (splitData[a].equalsIgnoreCase("Y"))
                                    days = days + AppUtils.numberOfDayBetweenTwoDates(AppUtils.aRecurringTripStartDate, AppUtils.aRecurringTripEndDate, (a + 1));
                            }
                            fare = fare * (double) days;
                        }

                        // Locale.US keeps a dot as the decimal separator, so the adapter's
                        // Double.parseDouble can read the fare back.
                        tempPrivateSearchItem.setFare(String.format(Locale.US, "%.2f", fare));


                        tempPrivateSearchItem.setTheAllData(AppUtils.mMultiLegPrivateTravelOptions.get(i));
                        tempPrivateSearchItem.setDistance(aDataArrays[1]);
                        tempPrivateSearchItem.setCanBookTrip(aDataArrays[23]);
                        tempPrivateSearchItem.setDoTime(aDataArrays[3]);
                        tempPrivateSearchItem.setPuTime(aDataArrays[22]);
                        tempPrivateSearchItem.setAcceptPayment(aDataArrays[24].equalsIgnoreCase("Y"));
                        tempPrivateSearchItem.setServiceId(aDataArrays[5]);
                        tempPrivateSearchItem.setSupplierId(aDataArrays[8]);

                        tempPrivateSearchItem.setAutoAcceptTrip(aDataArrays[27].equalsIgnoreCase("Y"));
                        tempPrivateSearchItem.setCommAutoAcceptTrip(aDataArrays[29].equalsIgnoreCase("Y"));
                        tempPrivateSearchItem.setRideType(aDataArrays[32]);


                        mPrivateSearchItems.add(tempPrivateSearchItem);
                    }

                }
            }
        }



        // Reorders the private rows so quote rows come first and supplier rows follow, each group
        // in its original order. For example, supplier A, quote B, supplier C becomes B, A, C.
        ArrayList<PublicSearchItem> tempPrivateSearchItem = new ArrayList<>();
        // Guarantees a non-null list on the bus path, and when no private options existed, so the
        // reorder and the checks below never meet null.
        if (mPrivateSearchItems==null)
            mPrivateSearchItems = new ArrayList<>();

        for (PublicSearchItem tempSearchItem : mPrivateSearchItems) {
            if (tempSearchItem.isLyftRide()) {
                tempPrivateSearchItem.add(tempSearchItem);
            }
        }
        for (PublicSearchItem tempSearchItem : mPrivateSearchItems) {
            if (!tempSearchItem.isLyftRide()) {
                tempPrivateSearchItem.add(tempSearchItem);
            }
        }
        // The list is refilled in place, so the same list object is kept.
        if (mPrivateSearchItems!=null && mPrivateSearchItems.size()>0)
            mPrivateSearchItems.clear();
        mPrivateSearchItems.addAll(tempPrivateSearchItem);

        // Only "bus", "walk", "taxi" and "car" reach a result list; "car" and "taxi" share the
        // private list.
        if (mMultiLegMultiModalItem.getTransport().equalsIgnoreCase("bus") && mPublicSearchItems!=null && mPublicSearchItems.size()>0){
            rvPrivateSearchResult.setVisibility(View.GONE);
            tvNoDataSearchResult.setVisibility(View.GONE);
            rvPublicSearchResult.setVisibility(View.VISIBLE);
            loadPublicSearchResultData();
        }else if(mMultiLegMultiModalItem.getTransport().equalsIgnoreCase("walk") && mPrivateSearchItems!=null && mPrivateSearchItems.size()>0){
            rvPublicSearchResult.setVisibility(View.GONE);
            tvNoDataSearchResult.setVisibility(View.GONE);
            rvPrivateSearchResult.setVisibility(View.VISIBLE);
            loadPrivateSearchResultData();
        }else if((mMultiLegMultiModalItem.getTransport().equalsIgnoreCase("taxi") || mMultiLegMultiModalItem.getTransport().equalsIgnoreCase("car")) && mPrivateSearchItems!=null && mPrivateSearchItems.size()>0){
            rvPublicSearchResult.setVisibility(View.GONE);
            tvNoDataSearchResult.setVisibility(View.GONE);
            rvPrivateSearchResult.setVisibility(View.VISIBLE);
            loadPrivateSearchResultData();
        }else {
            rvPrivateSearchResult.setVisibility(View.GONE);
            rvPublicSearchResult.setVisibility(View.GONE);
            tvNoDataSearchResult.setVisibility(View.VISIBLE);
            if(mMultiLegMultiModalItem.getTransport().equalsIgnoreCase("bus"))
                tvNoDataSearchResult.setText(R.string.no_private_transport);
            else
                tvNoDataSearchResult.setText(R.string.no_public_transport);
        }
    }

    private ArrayList<LyftRide> parseLyftDataObjects(String aJsonData) {
        ArrayList<LyftRide> lyftRides = new ArrayList<>();
        if (aJsonData != null) {
            try {
                JSONObject mParentObject = new JSONObject(aJsonData);
                JSONObject mJsonObject = mParentObject.getJSONObject("Data");

             JSONArray costEstimates = mJsonObject.getJSONArray("cost_estimates");

                for (int i = 0; i < costEstimates.length(); i++) {
                    JSONObject jsonObject = costEstimates.getJSONObject(i);
                    LyftRide lyftRide = new LyftRide();
                    String rideType = jsonObject.getString("ride_type");
                    String display_name = jsonObject.getString("display_name");
                    String estimated_cost_cents_max = jsonObject.getString("estimated_cost_cents_max");
                    String can_request_ride = jsonObject.getString("can_request_ride");
                    String estimated_duration_seconds = jsonObject.getString("estimated_duration_seconds");
                    String estimated_distance_miles = jsonObject.getString("estimated_distance_miles");

                    lyftRide.setDisplayName(display_name);
                    float fareInCents = Float.parseFloat(estimated_cost_cents_max);
                    float finalFare = fareInCents / 100;


                    String lyftRideOverhead = mPreferencesManager.getStringValue(AppUtils.LYFT_OVERHEAD_PER, "");


                    if (lyftRideOverhead != null && lyftRideOverhead.length() > 0) {
                        try {
                            finalFare = (float) AppUtils.eval(lyftRideOverhead.replace("X", String.valueOf(finalFare)));
                            String aIndianCostStringFarmat = String.format(Locale.US, "%.2f", finalFare);
                            lyftRide.setFare(aIndianCostStringFarmat);
                        } catch (Exception e) {
                            String aIndianCostStringFarmat = AppUtils.getFormattedAmount(Integer.parseInt(String.valueOf((int) finalFare)));
                            lyftRide.setFare(aIndianCostStringFarmat);
                        }

                    } else {
                        String aIndianCostStringFarmat = String.valueOf(finalFare);
                        lyftRide.setFare(aIndianCostStringFarmat);
                    }

                    lyftRide.setCanRequestRide(can_request_ride.equalsIgnoreCase("Y"));
                    lyftRide.setDuration(String.valueOf((Integer.parseInt(estimated_duration_seconds) / 60)));
                    lyftRide.setDistance(estimated_distance_miles);
                    lyftRide.setRideType(rideType);

                    lyftRides.add(lyftRide);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                mLogHelper.Msg("JsonException", e.toString());
            }

        }

        return lyftRides;

    }


    /**
     * Reads each entry of the top-level cost_estimates array into a LyftRide. A JSON error stops
     * the loop, is logged, and returns the rides parsed so far, possibly none.
     */
    private ArrayList<LyftRide> parseLyftDataObjectsLive(String aJsonData) {
        ArrayList<LyftRide> lyftRides = new ArrayList<>();
        if (aJsonData != null) {
            try {
                JSONObject mParentObject = new JSONObject(aJsonData);

                JSONArray costEstimates = mParentObject.getJSONArray("cost_estimates");

                for (int i = 0; i < costEstimates.length(); i++) {
                    JSONObject jsonObject = costEstimates.getJSONObject(i);
                    LyftRide lyftRide = new LyftRide();
                    String rideType = jsonObject.getString("ride_type");
                    String display_name = jsonObject.getString("display_name");
                    String estimated_cost_cents_max = jsonObject.getString("estimated_cost_cents_max");
                    String can_request_ride = jsonObject.getString("can_request_ride");
                    String estimated_duration_seconds = jsonObject.getString("estimated_duration_seconds");
                    String estimated_distance_miles = jsonObject.getString("estimated_distance_miles");

                    lyftRide.setDisplayName(display_name);
                    // The maximum estimate is in cents, so 1850 becomes 18.5.
                    float fareInCents = Float.parseFloat(estimated_cost_cents_max);
                    float finalFare = fareInCents / 100;


                    // An optional overhead formula from preferences has X replaced by the fare and
                    // is then evaluated. For example, X*1.1 with 18.5 becomes 20.35 and is stored
                    // as 20.35.
                    String lyftRideOverhead = mPreferencesManager.getStringValue(AppUtils.LYFT_OVERHEAD_PER, "");


                    if (lyftRideOverhead != null && lyftRideOverhead.length() > 0) {

                        try {
                            finalFare = (float) AppUtils.eval(lyftRideOverhead.replace("X", String.valueOf(finalFare)));
                            String aIndianCostStringFarmat = String.format(Locale.US, "%.2f", finalFare);
                            lyftRide.setFare(aIndianCostStringFarmat);
                        } catch (Exception e) {
                            // If evaluation fails, the fare falls back to
                            // AppUtils.getFormattedAmount of its whole-number part, which is 18 in
                            // the example above.
                            String aIndianCostStringFarmat = AppUtils.getFormattedAmount(Integer.parseInt(String.valueOf((int) finalFare)));
                            lyftRide.setFare(aIndianCostStringFarmat);
                        }


                    } else {
                        // Without a formula the float is printed as it is, so 18.5 stays 18.5 with
                        // one decimal.
                        String aIndianCostStringFarmat = String.valueOf(finalFare);
                        lyftRide.setFare(aIndianCostStringFarmat);
                    }

                    lyftRide.setCanRequestRide(can_request_ride.equalsIgnoreCase("Y"));
                    // Seconds become whole minutes by integer division, so 930 becomes 15. A
                    // non-numeric value throws NumberFormatException, which only JSONException
                    // handling here does not catch.
                    lyftRide.setDuration(String.valueOf((Integer.parseInt(estimated_duration_seconds) / 60)));
                    lyftRide.setDistance(estimated_distance_miles);
                    lyftRide.setRideType(rideType);

                    lyftRides.add(lyftRide);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                mLogHelper.Msg("JsonException", e.toString());
            }

        }

        return lyftRides;

    }

    /**
     * Returns the top-level Service value. It returns an empty string when the input is null, is
     * not JSON, or has no Service key.
     */
    private String parseServiceTypeData(String aJsonData) {
        String serviceType = "";
        if (aJsonData != null) {
            try {
                JSONObject mParentObject = new JSONObject(aJsonData);
                if (mParentObject.has("Service"))
                    serviceType = mParentObject.getString("Service");
            } catch (JSONException e) {
                e.printStackTrace();
                mLogHelper.Msg("JsonException", e.toString());
            }
        }
        return serviceType;
    }

    /**
     * Needs both a top-level Service key and a Data.prices array. If either is missing, the JSON
     * error is logged and the list comes back empty, which loadData treats as no quote.
     */
    private ArrayList<LyftRide> parseUberDataObjects(String aJsonData) {
        ArrayList<LyftRide> lyftRides = new ArrayList<>();
        if (aJsonData != null) {
            try {
                JSONObject mParentObject = new JSONObject(aJsonData);
                JSONObject mJsonObject = mParentObject.getJSONObject("Data");

                String serviceType = mParentObject.getString("Service");
                JSONArray rideTypes = mJsonObject.getJSONArray("prices");

                for (int i = 0; i < rideTypes.length(); i++) {
                    JSONObject jsonObject = rideTypes.getJSONObject(i);
                    LyftRide lyftRide = new LyftRide();
                    String rideType = jsonObject.getString("localized_display_name");
                    String display_name = jsonObject.getString("display_name");
                    String fare = jsonObject.getString("high_estimate");
                    String duration = jsonObject.getString("duration");
                    String distance = jsonObject.getString("distance");
                    String productId = jsonObject.getString("product_id");
                    String estimatedFare = jsonObject.getString("estimate");


                    lyftRide.setDisplayName(display_name);
                    // The high estimate is used as the fare, and these rides are always marked as
                    // not directly requestable.
                    lyftRide.setFare(String.valueOf(Float.parseFloat(fare)));
                    lyftRide.setCanRequestRide(false);
                    // duration is in seconds and is reduced to whole minutes, so 600 gives 10.
                    lyftRide.setDuration(String.valueOf((Integer.parseInt(duration) / 60)));
                    lyftRide.setDistance(distance);
                    lyftRide.setRideType(rideType);
                    lyftRide.setProductId(productId);
                    lyftRide.setEstimateFare(estimatedFare);

                    lyftRides.add(lyftRide);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                mLogHelper.Msg("JsonException", e.toString());
            }

        }

        return lyftRides;

    }

    /**
     * Attaches a new adapter over a copy of the public rows and hides every other list. When there
     * are no rows it shows the no-public-transport text instead.
     */
    private void loadPublicSearchResultData() {
        if (isFragmentDestoyed)
            return;

        if (mPublicSearchItems != null && mPublicSearchItems.size() > 0) {
            rvPrivateSearchResult.setVisibility(View.GONE);
            tvNoDataSearchResult.setVisibility(View.GONE);
            rvQuOnSearchResult.setVisibility(View.GONE);
            rvPublicSearchResult.setVisibility(View.VISIBLE);
            // Sets the shared AppUtils selection-kind flag before any row can be tapped.
            AppUtils.isPublicTripOrPrivate = "public";
            PublicSearchResultAdapter upcomingAdapter = new PublicSearchResultAdapter(mActivity, mPublicSearchItems, rvPublicSearchResult);
            rvPublicSearchResult.setAdapter(upcomingAdapter);


        } else {
            rvPrivateSearchResult.setVisibility(View.GONE);
            rvPublicSearchResult.setVisibility(View.GONE);
            rvQuOnSearchResult.setVisibility(View.GONE);
            tvNoDataSearchResult.setVisibility(View.VISIBLE);
            tvNoDataSearchResult.setText(R.string.no_public_transport);
        }
    }


    /**
     * Works like the public loader but over the private rows, showing the no-private-transport
     * text when there are none.
     */
    private void loadPrivateSearchResultData() {
        if (isFragmentDestoyed)
            return;

        if (mPrivateSearchItems != null && mPrivateSearchItems.size() > 0) {
            rvPublicSearchResult.setVisibility(View.GONE);
            tvNoDataSearchResult.setVisibility(View.GONE);
            rvQuOnSearchResult.setVisibility(View.GONE);
            rvPrivateSearchResult.setVisibility(View.VISIBLE);
            AppUtils.isPublicTripOrPrivate = "public";
            PrivateSearchResultAdapter mPrivateSearchResultAdapter = new PrivateSearchResultAdapter(mActivity, mPrivateSearchItems, rvPrivateSearchResult);
            rvPrivateSearchResult.setAdapter(mPrivateSearchResultAdapter);
        } else {
            rvPrivateSearchResult.setVisibility(View.GONE);
            rvPublicSearchResult.setVisibility(View.GONE);
            rvQuOnSearchResult.setVisibility(View.GONE);
            tvNoDataSearchResult.setVisibility(View.VISIBLE);
            tvNoDataSearchResult.setText(R.string.no_private_transport);
        }
    }

    /**
     * Builds the leg header from the leg's boxdisptime, its travel time and its two stop names.
     * Each call adds another header view to llMultiLegTripData.
     */
    public void loadFromToAddressData() {
        if (isFragmentDestoyed)
            return;

        LayoutInflater vi = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AppUtils.mSegmentName = AppUtils.rc_null;
        AppUtils.mServiceId = AppUtils.rc_null;
        // Inflated without a parent, then added by hand at the end of this method.
        View v = vi.inflate(R.layout.layout_multileg_multimodal_from_to, null);

        String aTravelTime = AppUtils.getTravelTimeInMinute(mMultiLegMultiModalItem.getTraveltime());
        // getTravelTimeInMinute must return a whole number as text, or parseInt throws. The number
        // is passed with boxdisptime to AppUtils.getDoTime to get the drop-off text.
        String aDoTime = AppUtils.getDoTime(mMultiLegMultiModalItem.getBoxdisptime(), Integer.parseInt(aTravelTime));

        TextView tvPuTime = v.findViewById(R.id.tvPuTime);
        TextView tvDoTime = v.findViewById(R.id.tvDoTime);
        TextView tvPuAddress = v.findViewById(R.id.tvPuAddress);
        TextView tvDoAddress = v.findViewById(R.id.tvDoAddress);

        tvPuTime.setText(mMultiLegMultiModalItem.getBoxdisptime());
        tvDoTime.setText(aDoTime);
        tvPuAddress.setText(mMultiLegMultiModalItem.getPustopname());
        tvDoAddress.setText(mMultiLegMultiModalItem.getDostopname());

        llMultiLegTripData.addView(v);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides the soft keyboard from this fragment's window. getView is non-null here because
        // onCreateView returned a view.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent aData) {
        super.onActivityResult(requestCode, resultCode, aData);
        System.out.println("UBER TEST MultiLegSearchResultFragment :: " + requestCode);

        // Only the login request code is forwarded, which lets LoginManager finish the flow and
        // call SampleLoginCallback.
        if (requestCode == CUSTOM_BUTTON_REQUEST_CODE) {
            loginManager.onActivityResult(mContext, requestCode, resultCode, aData);
        }

    }

    /**
     * The parent fragment must be a MultiModalSearchItemFragment, or the cast throws
     * ClassCastException.
     */
    @OnClick(R.id.iv_close)
    public void onCloseBtnClick() {
        ((MultiModalSearchItemFragment) getParentFragment()).removeChildFragment();
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Order matters: the contexts and preferences are set before intiview uses them, bind runs
        // before any bound view is touched, and mapView is looked up before initOsmMapView.
        View view = inflater.inflate(R.layout.fragment_multilegsearchresult, container, false);
        mContext = getActivity();
        mActivity = (BaseActivity) getActivity();

        ButterKnife.bind(this, view);

        mPreferencesManager = PreferencesManager.getInstance(mContext);
        mLogHelper = LogHelper.getInstance(mContext);
        mWebApiLookup = WebApiLookup.getInstance();
        // Registers this fragment as the callback on the shared lookup instance.
        mWebApiLookup.setWebApiCallback(this);

        mMultiLegSearchResultFragment = this;
        // Cleared here because onDestroyView sets it, so a fragment whose view is rebuilt loads
        // again.
        isFragmentDestoyed = false;

        setRequireActionBar(false);
        mapView = (MapView) view.findViewById(R.id.osmMap);
        intiview(view);
        setUserAndCommunityImage();
        initOsmMapView();

        return view;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * With isShowCommunitySelection, the stored community image is shown as it is; otherwise the
     * user's stored picture is shown rounded. Empty data, rc_null (community case only) or Base64
     * that does not decode all fall back to a default drawable.
     */
    private void setUserAndCommunityImage() {
        String aImageData = mPreferencesManager.getStringValue(AppUtils.ImageData, "");
        if (getResources().getBoolean(R.bool.isShowCommunitySelection)) {
            AppUtils.COMMUNITYIMAGE = mPreferencesManager.getStringValue(AppUtils.COMMUNITYIMAGEKEY, "");

            if (AppUtils.COMMUNITYIMAGE != null && AppUtils.COMMUNITYIMAGE.compareTo("") != 0 && !AppUtils.COMMUNITYIMAGE.equalsIgnoreCase(AppUtils.rc_null)) {
                Bitmap userImage = AppUtils.decodeBase64(AppUtils.COMMUNITYIMAGE);
                if (userImage != null) {
                    iv_profilePics.setImageBitmap(userImage);
                } else {
                    iv_profilePics.setImageResource(R.drawable.img_community_default_logo);
                }
            } else {
                iv_profilePics.setImageResource(R.drawable.img_community_default_logo);
            }
        } else {
            if (aImageData != null && aImageData.compareTo("") != 0) {
                Bitmap userImage = AppUtils.decodeBase64(aImageData);
                if (userImage != null) {
                    iv_profilePics.setImageBitmap(ImageHelper.getRoundedBitmap(userImage));
                } else {
                    iv_profilePics.setImageResource(R.drawable.emptyprofilepichdpi);
                }
            } else {
                iv_profilePics.setImageResource(R.drawable.emptyprofilepichdpi);
            }
        }

    }


    @OnClick(R.id.ivNext)
    public void onNextClick() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here on, loadData, intiview, loadFromToAddressData and the list loaders return at
        // once.
        isFragmentDestoyed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * A failed token upload shows the auth error. Any other query id shows the server error and
     * sets AppUtils.aGetOpenQuOnList.
     */
    @Override
    public void onRequestFailed(String aQryId, String aError) {
        switch (aQryId) {
            case UberAuthCommand:
                AppUtils.showAlertDialog(mContext, getString(R.string.could_not_connect_to_uber_auth));
                break;
            default:
                AppUtils.showAlertDialog(mContext, getString(R.string.could_not_connect_to_server));
                AppUtils.aGetOpenQuOnList = true;
        }

    }

    /**
     * Dispatches by query id; ids other than 11I and 41UT are ignored.
     */
    @Override
    public void onRequestSuccessful(String aQryID, String aResponse) {
        switch (aQryID) {
            case commandsupplierdetails:
                process11I(aResponse);
                break;
            case UberAuthCommand:
                process41UT(aResponse);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each request gets its own connection with this fragment as listener. The reply comes back to
     * onRequestSuccessful or onRequestFailed with the same query id.
     */
    @Override
    public void requestData(String aQueryId, String aData) {
        Connection_Universal conn = new Connection_Universal(mContext, this, true, AppUtils.WebURI.wsURI_QTIP);
        AppUtils.executeAsyncTask(conn, aQueryId, aData);

    }


    /**
     * The reply is split on ~ and the second part is the payload. Unless the payload is NOK or
     * NO_DATA_FOUND, field 6 of its char14 split becomes the selected leg's service image; a reply
     * of A~NOK stores nothing.
     */
    private void process11I(String response) {
        try {
            // go to next page if any response come. even their is any error
            if (response != null && response.length() > 0) {
                String[] mResponse = response.split("~");
                if (mResponse.length > 1 && mResponse[1].length() > 0) {
                    String aTemp = mResponse[1];
                    if (aTemp.length() > 0 && !aTemp.equalsIgnoreCase("NOK") && !aTemp.equalsIgnoreCase("NO_DATA_FOUND")) {
                        String[] busPassArr = aTemp.split(AppUtils.char14);
                        String aImageUrl = busPassArr[6];

                        MultiModalSearchItemFragment.mMultiModalSearchItemFragment.mMultiModalItemList.getMultiModalItem().get(AppUtils.aMultiLegSelectedIndex).setServiceImage(aImageUrl);
                    }
                }
            }
            procedeToMultiModalItems();
        } catch (Exception e) {
            e.printStackTrace();
            // Errors such as a short payload or a missing parent still move on, so a supplier tap
            // whose reply arrives always returns to the leg list.
            procedeToMultiModalItems();
        }
    }

    /**
     * Marks a leg as chosen, removes this child and reloads the parent list. The parent's static
     * instance must be live.
     */
    private void procedeToMultiModalItems() {
        AppUtils.isOneLegSelected = true;
        MultiModalSearchItemFragment.mMultiModalSearchItemFragment.removeChildFragment();
        MultiModalSearchItemFragment.mMultiModalSearchItemFragment.loadData();
    }


    /**
     * Expects status~result. A result equal to the ok string, ignoring case, stores Y for
     * ISAUTHORISEDTOUBER and opens the ride screen with AppUtils.aPublicSearchItem. An empty reply
     * splits into one part and shows the error.
     */
    private void process41UT(String response) {
        String[] aAuthStatusArray = response.split("~");
        if (aAuthStatusArray.length > 1 && aAuthStatusArray[1] != null && aAuthStatusArray[1].equalsIgnoreCase(getString(R.string.ok))) {
            mPreferencesManager.setValue(AppUtils.ISAUTHORISEDTOUBER, "Y");

            Bundle aBundle = new Bundle();
            aBundle.putSerializable("searchItem", AppUtils.aPublicSearchItem);
            MultiModalSearchItemFragment.mMultiModalSearchItemFragment.loadChildFragment(aBundle, "multimodallyftride");
        } else {
            AppUtils.showAlertDialog(mContext, getString(R.string.could_not_connect_to_uber_auth));
        }

    }

    /**
     * Uses tiles from AppUtils.OPENSTREETMAPURL at zoom 0 to 20 as 256-pixel PNG tiles, centres
     * the map, then adds the compass and rotation overlays.
     */
    private void initOsmMapView() {
        final XYTileSource aTileSource = new XYTileSource("Mapnik", 0, 20, 256, ".png", new String[]{AppUtils.OPENSTREETMAPURL});
        mapView.setTileSource(aTileSource);
        mapView.setMultiTouchControls(true);
        String countryisocode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");

        // Reads the current GPS fix from the home screen singleton, if it and its GPS exist.
        if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.mNewGPS != null) {
            double aLat = HomeScreen.sHomeScreen.mNewGPS.getCurrLat();
            double aLng = HomeScreen.sHomeScreen.mNewGPS.getCurrLng();

            latitude = aLat;
            longitude = aLng;
        }
        zoomLevel = 17.0;

        // With no fix, the fallback centre and zoom depend on the user's stored country code: zoom
        // 8 for IN and zoom 12 otherwise.
        if (latitude == 0.0 && longitude == 0.0) {
            IMapController mapController = mapView.getController();
            GeoPoint startPoint;
            if (countryisocode.equalsIgnoreCase("IN")) {
                mapController.setZoom(8.0);
                startPoint = new GeoPoint(21.15245, 79.08056);

            } else {
                double defaultZoom = 12.0;
                mapController.setZoom(defaultZoom);
                startPoint = new GeoPoint(42.643885, -71.3155549);
            }

            mapController.setCenter(startPoint);
        } else if (latitude != 0.0 && longitude != 0.0) {
            final double finalZoom = zoomLevel;

            IMapController mapController = mapView.getController();
            mapController.setZoom(finalZoom);
            GeoPoint startPoint = new GeoPoint(latitude, longitude);
            mapController.setCenter(startPoint);

            Marker nodeMarker = new Marker(mapView);

            nodeMarker.setPosition(startPoint);
            nodeMarker.setIcon(getResources().getDrawable(R.drawable.new_marker));

            mapView.getOverlays().add(nodeMarker);
        }


        // The compass and rotation overlays are added whether or not a fix was found.
        CompassOverlay compassOverlay = new CompassOverlay(mContext, new InternalCompassOrientationProvider(mContext), mapView);
        compassOverlay.enableCompass();
        mapView.getOverlays().add(compassOverlay);

        RotationGestureOverlay mRotationGestureOverlay = new RotationGestureOverlay(mContext, mapView);
        mRotationGestureOverlay.setEnabled(true);
        mapView.setMultiTouchControls(true);
        mapView.getOverlays().add(mRotationGestureOverlay);

        mapView.invalidate();

    }


    /**
     * Adapter for bus pass rows. It copies the given list, so later changes to mPublicSearchItems
     * do not reach it.
     */
    class PublicSearchResultAdapter extends RecyclerView.Adapter<PublicSearchResultAdapter.ViewHolder> {
        private ArrayList<PublicSearchItem> mPublicSearchlist = new ArrayList<>();
        private LayoutInflater mInflater;
        private BaseActivity mActivity;

        public PublicSearchResultAdapter(BaseActivity context, ArrayList<PublicSearchItem> modalDataList, RecyclerView recyclerView) {
            this.mActivity = context;
            mPublicSearchlist = new ArrayList<>();
            mPublicSearchlist.addAll(modalDataList);
            mInflater = context.getLayoutInflater();
        }

        @Override
        public int getItemCount() {
            return mPublicSearchlist.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            viewHolder.setData(mPublicSearchlist.get(i));
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.public_search_item_multileg, viewGroup, false);
            return new ViewHolder(view);
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            PublicSearchItem searchItem;

            @BindView(R.id.ivBusPass)
            ImageView ivBusPass;

            @BindView(R.id.tvCardType)
            TextView tvCardType;
            @BindView(R.id.tvCardFare)
            TextView tvCardFare;
            @BindView(R.id.ivTransitMode)
            ImageView ivTransitMode;
            String fareText;
            @BindView(R.id.rlData)
            RelativeLayout rlData;

            @BindView(R.id.tvServiceName)
            TextView tvServiceName;


            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            /**
             * Fills one pass card and sets its click handler. The service name falls back to the
             * supplier id when no provider name is set.
             */
            public void setData(PublicSearchItem searchItem) {
                this.searchItem = searchItem;
                if (this.searchItem.getProviderName() != null && this.searchItem.getProviderName().length() > 0)
                    tvServiceName.setText(this.searchItem.getProviderName());
                else
                    tvServiceName.setText(this.searchItem.getSupplierId());
                String aCardTypeLabel = this.searchItem.getCardTypeLabel();
                // Only these two labels, compared ignoring case, are replaced by string resources;
                // any other label is shown as given.
                if (aCardTypeLabel.equalsIgnoreCase("Full-Day pass"))
                    aCardTypeLabel = getString(R.string.txt_Full_Day_Pass);
                else if (aCardTypeLabel.equalsIgnoreCase("Full-Day Bus Pass"))
                    aCardTypeLabel = getString(R.string.txt_full_day_pass);
                tvCardType.setText(aCardTypeLabel);

                // unitPrice must be numeric. A price of zero or less shows the call-for-details
                // label instead of an amount.
                double fareDouble = Double.parseDouble(this.searchItem.getUnitPrice());
                fareDouble = AppUtils.round(fareDouble, 2);
                fareText = String.format(Locale.US, "%.2f", fareDouble);


                if (fareDouble <= 0) {
                    fareText = AppUtils.mCallForDetailLabel;
                    tvCardFare.setText(fareText);
                } else {
                    tvCardFare.setText("$" + fareText);
                }

                // The service image is Base64 text decoded to a bitmap. Empty data, rc_null or
                // data that does not decode shows the platform gallery icon.
                String aImageUrl = this.searchItem.getServiceImage();
                if (aImageUrl != null && !aImageUrl.equals("") && !aImageUrl.equalsIgnoreCase(AppUtils.rc_null)) {
                    Bitmap userImage = AppUtils.decodeBase64(aImageUrl);
                    if (userImage != null) {
                        ivBusPass.setImageBitmap(userImage);
                    } else {
                        ivBusPass.setImageResource(android.R.drawable.ic_menu_gallery);
                    }
                } else {
                    ivBusPass.setImageResource(android.R.drawable.ic_menu_gallery);
                }

                rlData.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Writes the chosen pass onto the parent's leg at
                        // AppUtils.aMultiLegSelectedIndex, marked with ticket-or-pass Y. If the
                        // parent has no item list the writes are skipped, but the leg is still
                        // marked as chosen.
                        if (MultiModalSearchItemFragment.mMultiModalSearchItemFragment.mMultiModalItemList != null) {

                            String aServiceName = searchItem.getProvider();
                            if (aServiceName.equalsIgnoreCase("thecomet"))
                                aServiceName = "The Comet";

                            fareText.equalsIgnoreCase(AppUtils.mCallForDetailLabel);

                            MultiModalSearchItemFragment.mMultiModalSearchItemFragment.mMultiModalItemList.getMultiModalItem().get(AppUtils.aMultiLegSelectedIndex).setSelectedServiceNameFare(aServiceName);
                            MultiModalSearchItemFragment.mMultiModalSearchItemFragment.mMultiModalItemList.getMultiModalItem().get(AppUtils.aMultiLegSelectedIndex).setqCardId(searchItem.getqCardId());
                            MultiModalSearchItemFragment.mMultiModalSearchItemFragment.mMultiModalItemList.getMultiModalItem().get(AppUtils.aMultiLegSelectedIndex).setSelectedServiceFare(fareText);
                            MultiModalSearchItemFragment.mMultiModalSearchItemFragment.mMultiModalItemList.getMultiModalItem().get(AppUtils.aMultiLegSelectedIndex).setIsTicketOrPass("Y");
                            MultiModalSearchItemFragment.mMultiModalSearchItemFragment.mMultiModalItemList.getMultiModalItem().get(AppUtils.aMultiLegSelectedIndex).setSelectedServiceData(searchItem.getTheAllData());
                            MultiModalSearchItemFragment.mMultiModalSearchItemFragment.mMultiModalItemList.getMultiModalItem().get(AppUtils.aMultiLegSelectedIndex).setServiceImage(searchItem.getServiceImage());
                        }
                        // Sets both selection flags, reloads the parent, removes this child, and
                        // shows a long toast with the non-refundable notice.
                        AppUtils.isOneLegSelected = true;
                        AppUtils.selectOnlyOnePass = true;
                        MultiModalSearchItemFragment.mMultiModalSearchItemFragment.loadData();
                        MultiModalSearchItemFragment.mMultiModalSearchItemFragment.removeChildFragment();
                        AppUtils.showToastLong(mContext.getString(R.string.txt_Pass_Selected_NonRefundable), mContext);
                    }
                });
                ivTransitMode.setImageResource(R.drawable.multimodal_bus);
            }

        }

        public void updateList(ArrayList<PublicSearchItem> searchItemList) {
            if (mPublicSearchlist != null && mPublicSearchlist.size() > 0)
                mPublicSearchlist.clear();
            mPublicSearchlist.addAll(searchItemList);
        }
    }

    /**
     * Adapter for the private rows, ride-hailing quotes first and then supplier quotes, over its
     * own copy of the list.
     */
    class PrivateSearchResultAdapter extends RecyclerView.Adapter<PrivateSearchResultAdapter.ViewHolder> {
        private ArrayList<PublicSearchItem> mPrivateSearchlist = new ArrayList<>();


        private PrivateSearchResultAdapter(BaseActivity context, ArrayList<PublicSearchItem> modalDataList, RecyclerView recyclerView) {
            mPrivateSearchlist.addAll(modalDataList);
        }


        @Override
        public int getItemCount() {
            return mPrivateSearchlist.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            viewHolder.setData(mPrivateSearchlist.get(i));
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.private_search_item, viewGroup, false);
            return new ViewHolder(view);
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            PublicSearchItem searchItem;

            @BindView(R.id.tvTime)
            TextView tvTime;
            @BindView(R.id.tvFare)
            TextView tvFare;
            @BindView(R.id.tvTrasitMode)
            TextView tvTrasitMode;
            @BindView(R.id.tvDistance)
            TextView tvDistance;
            @BindView(R.id.ivTransitMode)
            ImageView ivTransitMode;
            String fareText;
            @BindView(R.id.rlData)
            RelativeLayout rlData;


            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            /**
             * Shows provider, time, fare and distance. The fare text must be numeric, and a fare
             * of zero or less shows the call-for-details label, as in the pass card.
             */
            public void setData(PublicSearchItem searchItem) {
                this.searchItem = searchItem;
                tvTrasitMode.setText(this.searchItem.getProvider());
                tvTime.setText(this.searchItem.getTime());


                double fareDouble = Double.parseDouble(this.searchItem.getFare());
                fareDouble = AppUtils.round(fareDouble, 2);

                fareText = String.format(Locale.US, "%.2f", fareDouble);

                if (fareDouble <= 0) {
                    fareText = AppUtils.mCallForDetailLabel;
                    tvFare.setText(fareText);
                } else {
                    tvFare.setText("$" + fareText);
                }

                // The distance is shown as stored, followed by the miles label.
                String aCalculatedText = this.searchItem.getDistance() + " " + getString(R.string.txt_miles);
                tvDistance.setText(aCalculatedText);


                rlData.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Quote rows open the ride screen. An Uber row whose stored authorisation
                        // flag is exactly N first shows the login dialog; any other value,
                        // including unset, goes straight through.
                        if (searchItem.isLyftRide()) {
                            Bundle aBundle = new Bundle();
                            if (searchItem.getProvider().equalsIgnoreCase("Uber Ride")) {
                                String isAuthorised = mPreferencesManager.getStringValue(AppUtils.ISAUTHORISEDTOUBER, "");

                                if (isAuthorised.equalsIgnoreCase("N")) {
                                    // Stored before the dialog, so process41UT can open the ride
                                    // screen for this row once the token upload succeeds.
                                    AppUtils.aPublicSearchItem = searchItem;
                                    showUberAuthDialog();
                                    return;
                                }
                                AppUtils.aPublicSearchItem = searchItem;
                                aBundle.putSerializable("searchItem", searchItem);

                            } else {
                                AppUtils.aPublicSearchItem = searchItem;
                                aBundle.putSerializable("searchItem", searchItem);
                            }

                            MultiModalSearchItemFragment.mMultiModalSearchItemFragment.loadChildFragment(aBundle, "multimodallyftride");

                        } else {
                            if (searchItem.getCanBookTrip().equalsIgnoreCase("Y")) {
                                fareText.equalsIgnoreCase(AppUtils.mCallForDetailLabel);
                            } else {
                                fareText.equalsIgnoreCase(AppUtils.mCallForDetailLabel);
                            }


                            // Supplier rows record the choice with ticket-or-pass N and then
                            // request supplier details. The leg list is reloaded only when that
                            // reply arrives, through process11I.
                            MultiModalSearchItemFragment.mMultiModalSearchItemFragment.mMultiModalItemList.getMultiModalItem().get(AppUtils.aMultiLegSelectedIndex).setSelectedServiceNameFare(searchItem.getProvider());
                            MultiModalSearchItemFragment.mMultiModalSearchItemFragment.mMultiModalItemList.getMultiModalItem().get(AppUtils.aMultiLegSelectedIndex).setSelectedServiceFare(fareText);
                            MultiModalSearchItemFragment.mMultiModalSearchItemFragment.mMultiModalItemList.getMultiModalItem().get(AppUtils.aMultiLegSelectedIndex).setIsTicketOrPass("N");
                            MultiModalSearchItemFragment.mMultiModalSearchItemFragment.mMultiModalItemList.getMultiModalItem().get(AppUtils.aMultiLegSelectedIndex).setSelectedServiceData(searchItem.getTheAllData());
                            getExistingBusPassDetailsByDate(searchItem.getServiceId(), searchItem.getSupplierId());

                        }

                    }
                });


                // The icon is chosen by the first substring that matches the provider name, so
                // Walk to Bus gets the bus icon because the bus test comes before walk. Names that
                // match nothing also get the bus icon.
                if (this.searchItem.getProvider().contains("car") || this.searchItem.getProvider().contains("Car") || this.searchItem.getProvider().contains("Taxi") || this.searchItem.getProvider().contains("taxi")) {
                    ivTransitMode.setImageResource(R.drawable.multimodal_taxi);
                } else if (this.searchItem.getProvider().contains("bus") || this.searchItem.getProvider().contains("Bus")) {
                    ivTransitMode.setImageResource(R.drawable.multimodal_bus);
                } else if (this.searchItem.getProvider().contains("plane") || this.searchItem.getProvider().contains("Plane")) {
                    ivTransitMode.setImageResource(R.drawable.img_multimodal_plane);
                } else if (this.searchItem.getProvider().contains("train") || this.searchItem.getProvider().contains("Train")) {
                    ivTransitMode.setImageResource(R.drawable.multimodal_train);
                } else if (this.searchItem.getProvider().contains("walk") || this.searchItem.getProvider().contains("Walk") || this.searchItem.getProvider().contains("Walk+")) {
                    ivTransitMode.setImageResource(R.drawable.multimodal_walk);
                } else if (this.searchItem.getProvider().contains("Subway") || this.searchItem.getProvider().contains("metro") || this.searchItem.getProvider().contains("Metro")) {
                    ivTransitMode.setImageResource(R.drawable.multimodal_train);
                } else if (this.searchItem.getProvider().contains("Circulator") || this.searchItem.getProvider().contains("circulator")) {
                    ivTransitMode.setImageResource(R.drawable.multimodal_bus);
                } else {
                    ivTransitMode.setImageResource(R.drawable.multimodal_bus);
                }
            }
        }

        public void updateList(ArrayList<PublicSearchItem> searchItemList) {
            if (mPrivateSearchlist != null && mPrivateSearchlist.size() > 0)
                mPrivateSearchlist.clear();
            mPrivateSearchlist.addAll(searchItemList);
        }
    }


    /**
     * Posts the token record in the background, then hands the response body to process41UT on the
     * UI thread.
     */
    private class SendUberAccessToken extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            mProgressDialog = ProgressDialog.show(mActivity, false);
        }

        @Override
        protected String doInBackground(String... strings) {
            String r = "";
            // The single argument is the char14-joined record from sendUberAuthDataToServer. It is
            // sent as form field data to the stored REST base plus 41UT.
            String uberAuthData = strings[0];
            try {
                String aURL = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "") + UberAuthCommand;
                FormBody.Builder formBuilder = new FormBody.Builder();
                formBuilder.add("data", uberAuthData);
                FormBody formBody = formBuilder.build();
                // the request data carries client secret and tokens, so only the URL is logged
                mLogHelper.Msg("rest request ", aURL);
                RenreLioLogger.log(mActivity, "rest request ", aURL);
                Response response = AppUtils.post(aURL, formBody);
                if (response != null) {
                    ResponseBody bd = response.body();
                    // A null response or any exception leaves r as an empty string, which
                    // process41UT treats as failure.
                    r = bd.string();
                }
                mLogHelper.Msg("rest response", r + "");
                RenreLioLogger.log(mActivity, "rest request ", r + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return r;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the reply is processed, whether the upload succeeded
            // or not.
            if (mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.dismiss();

            process41UT(result);
        }
    }

    /**
     * Field order in the record is client id, client secret, token, token type, expiry, refresh
     * token, scopes, user id and brand name. userId and brandName are set in intiview, so it must
     * have run first.
     */
    private void sendUberAuthDataToServer(String aToken, String aTokenType, long aExpireIn, String aRefreshToken) {
        String aSecretId = AppUtils.Uber_Client_Id_Renrelio + AppUtils.char14 + AppUtils.Uber_Secret_Id_Renrelio + AppUtils.char14 + aToken + AppUtils.char14 + aTokenType + AppUtils.char14 + String.valueOf(aExpireIn) + AppUtils.char14 + aRefreshToken + AppUtils.char14 + "REQUEST,REQUEST_RECEIPT" + AppUtils.char14 + userId + AppUtils.char14 + brandName;
        SendUberAccessToken mSendWaitTime = new SendUberAccessToken();
        AppUtils.executeAsyncTask(mSendWaitTime, aSecretId);
    }

    /**
     * Receives the results of the login started from showUberAuthDialog, once onActivityResult
     * forwards them.
     */
    private class SampleLoginCallback implements LoginCallback {
        @Override
        public void onLoginCancel() {
            mLogHelper.Msg("uber login-cancel :: ", " === in onLoginCancel");
            // A cancelled login shows the auth error dialog, while login errors are only logged.
            AppUtils.showAlertDialog(mContext, getString(R.string.could_not_connect_to_uber_auth));
        }

        @Override
        public void onLoginError(@NonNull AuthenticationError error) {
            mLogHelper.Msg("uber error :: ", " === onLoginError :: " + error.toStandardString());
        }

        @Override
        public void onLoginSuccess(@NonNull AccessToken accessToken) {
            mLogHelper.Msg("uber access-tocken :: ", "received");

            // Only a successful token login continues the flow, by uploading the token to the
            // server.
            sendUberAuthDataToServer(accessToken.getToken(), accessToken.getTokenType(), accessToken.getExpiresIn(), accessToken.getRefreshToken());
        }

        @Override
        public void onAuthorizationCodeReceived(@NonNull final String authorizationCode) {
            mLogHelper.Msg("uber authorizationCode :: ", "received");
        }
    }

    /**
     * Explains the authorisation in a dialog that back presses and outside taps cannot dismiss.
     * Its one button logs in through the installed app, or opens the store page when the
     * com.ubercab package is missing.
     */
    private void showUberAuthDialog() {
        Spanned aUberMessage = AppUtils.getSpannedText(getString(R.string.txt_uber_auth_1) + " " + getString(R.string.app_name) + " " + getString(R.string.txt_uber_auth_2));
        AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
        builder1.setTitle(R.string.app_name);
        builder1.setMessage(aUberMessage);
        builder1.setCancelable(false);
        builder1.setPositiveButton(
                R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (AppUtils.isAppInstalled(mContext, "com.ubercab"))
                            loginManager.login(mContext);
                        else
                            AppUtils.openGooglePlay(mContext, "com.ubercab");
                    }
                });

        builder1.show();
    }


}
