/*
 * Lets the rider choose mobility needs for a trip and then sends the trip search. onCreateView
 * seeds four option lists with a hint entry and asks for the rider's saved mobility ids. A 14MG
 * reply stores those ids and requests the 17GM catalog, whose records fill the lists behind four
 * spinners and preselect the saved ids. The Next button runs PerformSearch, which writes the
 * choices and trip fields into AppUtils statics and sends a 2G request; process_2G splits the
 * reply into public and private options and opens the next screen. When funding source or trip
 * purpose is required, GetRydeLogMobility also fetches client mobilities and an escort count and
 * adds rows for them.
 */
package com.renrelio.hybrid.bookride;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bookride.objects.Mobility;
import com.renrelio.hybrid.bustracking.ProgressDialog;
import com.renrelio.hybrid.gps.GPS;
import com.renrelio.hybrid.heartbeat.PlaceAutocompleteAdapter;
import com.renrelio.hybrid.profile.tasks.GetUserMobility_14MG;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.ImageHelper;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;
import com.renrelio.hybrid.utils.RenreLioLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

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
 * This fragment registers itself with WebApiLookup and passes itself to Connection_Universal as
 * the listener, and replies are handled in onRequestSuccessful and onRequestFailed. In every
 * option list index 0 is the select hint and, once the catalog is loaded, index 1 is None, so real
 * catalog entries start at index 2.
 */
public class SelectMobilityFragment extends BaseFragment {

    /**
     * Declared final with a literal so it is a compile-time constant and can serve as a case label
     * in onRequestSuccessful. It is both the command PerformSearch sends and the one that routes
     * the reply to process_2G.
     */
    private final String tripsearchcommand = "2G";
    private WebApiLookup mWebApiLookup;
    private final int REQ_CODE_SPEECH_INPUT = 101;
    private FragmentActivity mContext;
    private Activity mActivity;
    private MapView OsmMap;
    /**
     * Copy of AppUtils.rc_null, the placeholder written into request fields that have no value and
     * compared against in replies.
     */
    private String rcNull = AppUtils.rc_null;
    private PlaceAutocompleteAdapter mPlaceAutocompleteAdapter;
    /**
     * Rider's saved mobility ids from the 14MG reply. An empty value means none, and
     * setUsersMobilityDefaultSelected then preselects nothing.
     */
    private String mobilities = "";
    /**
     * Comma-terminated code and name lists built from the GetRydeLogMobility reply. When the code
     * list is non-empty, process_2G stores both in place of the lists PerformSearch wrote.
     */
    private String rydeLogMobilityCode = "", rydeLogMobilityName = "";
    private LogHelper mLogHelper;
    /**
     * Last selected index in each spinner, where -1 means no selection yet. PerformSearch only
     * uses values above 1, which skips the hint and None rows, and each load method restores a
     * stored value when its spinner is rebuilt.
     */
    private int mSpecizeServicePosition = -1;
    private int mOtherServicePosition = -1;
    private int mMedicalTravelPosition = -1;
    private int mVehicleRequirementPosition = -1;
    private PreferencesManager mPreferencesManager;
    /**
     * Re-read from preferences for each catalog record. Any value other than EN makes process17GM
     * use a record's fifth field as its label.
     */
    private String mAppLanguageCode = "EN";
    /**
     * Starts as Y and is replaced from preferences in onCreateView. Only N makes the
     * client-mobility checkboxes clickable and shows the escort counter.
     */
    private String isMobilityReadOnly = "Y";
    /**
     * The escort counter views come from the last row built by the escort variant of
     * addMobilityItemOnView, because each call overwrites these fields.
     */
    private EditText etEscortCount;
    private Button btPlusCount;
    private Button btMinusCount;
    /**
     * Current escort count and its ceiling, both set from AppUtils.mRydeLogClientEscCount. The
     * counter buttons keep voucherCount between 1 and maxVoucherCount.
     */
    private int voucherCount = 0, maxVoucherCount = 0;
    private DataSource mDataSource;

    @BindView(R.id.rlSelectCommunity)
    RelativeLayout rlSelectCommunity;

    @BindView(R.id.iv_profilePics)
    ImageView iv_profilePics;

    @BindView(R.id.spVehicleRequirement)
    Spinner spVehicleRequirement;

    @BindView(R.id.spMedicalTravel)
    Spinner spMedicalTravel;

    @BindView(R.id.spOtherService)
    Spinner spOtherService;

    @BindView(R.id.spSpecializedService)
    Spinner spSpecializedService;

    @BindView(R.id.cbVeterianOrMilitary)
    CheckBox cbVeterianOrMilitary;

    @BindView(R.id.cbADAParatransit)
    CheckBox cbADAParatransit;

    @BindView(R.id.cbSenior)
    CheckBox cbSenior;

    @BindView(R.id.ll_RydeLogMobility)
    LinearLayout ll_RydeLogMobility;

    @BindView(R.id.ll_RenrelioMobility)
    LinearLayout ll_RenrelioMobility;

    @BindView(R.id.ll_RydeLogMobilityAddView)
    LinearLayout ll_RydeLogMobilityAddView;

    @BindView(R.id.spCommunityTypes)
    Spinner spCommunityTypes;

    /**
     * Checkbox of each client mobility row. It is created in GetRydeLogMobility.onPostExecute just
     * before rows are added, so it is non-null whenever the name-and-code addMobilityItemOnView
     * runs.
     */
    private ArrayList<CheckBox> mCheckBoxes;

    /**
     * Option lists behind the four spinners, aligned index for index with their adapters, so a
     * spinner position maps straight to a Mobility.
     */
    private ArrayList<Mobility> medicalTravels;
    private ArrayList<Mobility> otherServices;
    private ArrayList<Mobility> specializeServices;
    private ArrayList<Mobility> vehicleRequirements;
    /**
     * When both coordinates are 0.0 there is no GPS fix, and initOsmMapView then shows a fixed
     * default view instead of the rider's position.
     */
    double currentLat = 0.0;
    double currentLng = 0.0;
    double mapZoom = 18;

    public SelectMobilityFragment() {
        // Required empty public constructor
    }

    /**
     * Add Ryde Log Mobility Items on View
     *
     * @param mobilityName : set Name of Mobility Name
     * @param mobilityCode : set Code of Mobility.
     */
    private void addMobilityItemOnView(String mobilityName, String mobilityCode) {
        // Get LayoutInflater object.
        LayoutInflater layoutInflater =
                (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating without a parent drops the row's root layout parameters. addView then attaches
        // the row with the container's defaults.
        View markerView = layoutInflater.inflate(R.layout.layout_mobility_item, null);
        TextView tvMobilityName = (TextView) markerView.findViewById(R.id.tvMobilityName);
        CheckBox cbMobilityCheckBox = (CheckBox) markerView.findViewById(R.id.cbMobilityCheckBox);
        // The tag keeps name and code as one comma-joined string, so a reader of mCheckBoxes can
        // recover both. For example, Walker and 12 give "Walker,12".
        cbMobilityCheckBox.setTag(mobilityName + "," + mobilityCode);
        mCheckBoxes.add(cbMobilityCheckBox);
        // Only an N setting makes the box clickable and pre-checks it; otherwise the box keeps the
        // layout's own state.
        if (isMobilityReadOnly.equalsIgnoreCase("N")) {
            cbMobilityCheckBox.setClickable(true);
            cbMobilityCheckBox.setChecked(true);
        }
        tvMobilityName.setText(mobilityName);
        ll_RydeLogMobilityAddView.addView(markerView);
    }



    /**
     * Always goes on to the community list screen through getCommunityListByState(true), whatever
     * the provider checks above return.
     */
    private void checkLoactionForCommunityList() {
        if (!HomeScreen.sHomeScreen.mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            HomeScreen.sHomeScreen.mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        getCommunityListByState(true);
    }

    /**
     * Add Ryde Log Mobility Items on View
     *
     * @param mobilityName : set Name of Mobility Name
     * @param isEscCount   : for Escort Count
     */
    private void addMobilityItemOnView(String mobilityName, boolean isEscCount) {
        // Get LayoutInflater object.
        LayoutInflater layoutInflater =
                (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View markerView = layoutInflater.inflate(R.layout.layout_mobility_item, null);
        TextView tvMobilityName = (TextView) markerView.findViewById(R.id.tvMobilityName);
        CheckBox cbMobilityCheckBox = (CheckBox) markerView.findViewById(R.id.cbMobilityCheckBox);
        LinearLayout llEscCount = (LinearLayout) markerView.findViewById(R.id.llEscortCount);
        // These fields are overwritten on each call, so the counter listeners below act on the
        // views of the last escort row built.
        etEscortCount = (EditText) markerView.findViewById(R.id.etEscortCount);
        btMinusCount = (Button) markerView.findViewById(R.id.btMinusCount);
        btPlusCount = (Button) markerView.findViewById(R.id.btPlusCount);
        if (isMobilityReadOnly.equalsIgnoreCase("N")) {
            /** show escort count. */
            llEscCount.setVisibility(View.VISIBLE);
            cbMobilityCheckBox.setVisibility(View.GONE);
            // The counter starts at the escort count reported by the client-mobility reply, and
            // that same value becomes its maximum.
            etEscortCount.setText(AppUtils.mRydeLogClientEscCount);
            // Integer.parseInt throws on non-numeric text. The only caller wraps this call in a
            // try block, so such a value prints the error and the row is never added.
            voucherCount = maxVoucherCount = Integer.parseInt(AppUtils.mRydeLogClientEscCount);
            btMinusCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The floor is 1: with a count of 3, presses go from 3 to 2 to 1 and then do
                    // nothing.
                    if (voucherCount > 1) {
                        voucherCount = voucherCount - 1;
                        etEscortCount.setText(String.valueOf(voucherCount));
                    }
                }
            });
            btPlusCount.setOnClickListener(v -> {
                // The ceiling is the starting count, so plus presses can only undo earlier minus
                // presses.
                if (voucherCount < maxVoucherCount) {
                    voucherCount = voucherCount + 1;
                    etEscortCount.setText(String.valueOf(voucherCount));
                }
            });
        } else {
            /** not show escort count. */
            llEscCount.setVisibility(View.GONE);
            // In read-only mode the row shows only its label, and the caller then puts the count
            // into the label itself.
            cbMobilityCheckBox.setVisibility(View.GONE);
        }
        tvMobilityName.setText(mobilityName);
        ll_RydeLogMobilityAddView.addView(markerView);
    }

    /**
     * Add no Mobility Found Item on View
     */
    private void addNoMobilityView() {
        // Get LayoutInflater object.
        LayoutInflater layoutInflater =
                (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View markerView = layoutInflater.inflate(R.layout.layout_mobility_item, null);
        TextView tvMobilityName = (TextView) markerView.findViewById(R.id.tvMobilityName);
        CheckBox cbMobilityCheckBox = (CheckBox) markerView.findViewById(R.id.cbMobilityCheckBox);
        // INVISIBLE rather than GONE keeps the checkbox's space, so this message row keeps the
        // same layout as real mobility rows.
        cbMobilityCheckBox.setVisibility(View.INVISIBLE);
        tvMobilityName.setText("You don't have any selected mobility.");
        ll_RydeLogMobilityAddView.addView(markerView);
    }

    /**
     * Request the client's mobilities from Ryde Log
     */
    private void getClientMobilityFromRydeLog() {
        // Reset first, so a reply with no usable escort count leaves "0" rather than a value from
        // an earlier fetch.
        AppUtils.mRydeLogClientEscCount = "0";
        if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mContext)) {
            String userId = mPreferencesManager.getStringValue(AppUtils.USERID, "...");
            String param = userId + AppUtils.char14 + AppUtils.rc_null;
            // The task takes no arguments and reads user id, tenant and client type from
            // preferences itself. With no network nothing is fetched and no rows are added.
            AppUtils.executeAsyncTask(new GetRydeLogMobility(), new String[0]);
        }
    }

    /**
     * Opens the requestjoincomm screen with an isLocationEnable flag. When the flag is true it
     * first starts location updates, creating the shared GPS instance on HomeScreen if none exists
     * yet.
     */
    private void getCommunityListByState(boolean result) {
        if (result) {
            if (HomeScreen.sHomeScreen.mNewGPS != null) {
                HomeScreen.sHomeScreen.mNewGPS.startLocationUpdates();
            } else {
                HomeScreen.sHomeScreen.mNewGPS = GPS.getInstance(mContext);
                HomeScreen.sHomeScreen.mNewGPS.startLocationUpdates();
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("isLocationEnable", true);
            HomeScreen.sHomeScreen.loadFragment(bundle, "requestjoincomm");
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isLocationEnable", false);
            HomeScreen.sHomeScreen.loadFragment(bundle, "requestjoincomm");
        }
    }

    private void initOsmMapView() {
        // Tiles come from AppUtils.OPENSTREETMAPURL as 256-pixel PNG images for zoom levels 0
        // through 20.
        XYTileSource MAPNIK =
                new XYTileSource("Mapnik", 0, 20, 256, ".png", new String[]{AppUtils.OPENSTREETMAPURL});
        OsmMap.setTileSource(MAPNIK);
        OsmMap.setMultiTouchControls(true);
        String countryIsoCode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");
        // A missing HomeScreen or GPS instance leaves both coordinates at 0.0, which selects the
        // default view below.
        if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.mNewGPS != null) {
            currentLat = HomeScreen.sHomeScreen.mNewGPS.getCurrLat();
            currentLng = HomeScreen.sHomeScreen.mNewGPS.getCurrLng();
        }
        mapZoom = 17;
        // With no fix the map is centered on a fixed point chosen by the saved country code, at
        // zoom 8 for IN and zoom 12 otherwise, and no marker is placed.
        if (currentLat == 0.0 && currentLng == 0.0) {
            IMapController mapController = OsmMap.getController();
            if (countryIsoCode.equalsIgnoreCase("IN")) {
                mapController.setZoom(8.0);
                GeoPoint startPoint = new GeoPoint(21.152450, 79.080560);
                mapController.setCenter(startPoint);
            } else {
                mapController.setZoom(12.0);
                GeoPoint newUser = new GeoPoint(42.643885, -71.3155549);
                mapController.setCenter(newUser);
            }
        } else if (currentLat != 0.0 && currentLng != 0.0) {
            IMapController mapController = OsmMap.getController();
            // Uses mapZoom, set to 17 just above, and marks the rider's position with the
            // new_marker drawable.
            mapController.setZoom(mapZoom);
            GeoPoint startPoint = new GeoPoint(currentLat, currentLng);
            mapController.setCenter(startPoint);
            Marker startMarker = new Marker(OsmMap);
            startMarker.setPosition(startPoint);
            startMarker.setIcon(getResources().getDrawable(R.drawable.new_marker));
            OsmMap.getOverlays().add(startMarker);
        }
        // Compass and rotation-gesture overlays are added whichever centering branch ran above.
        CompassOverlay mCompassOverlay =
                new CompassOverlay(mContext, new InternalCompassOrientationProvider(mContext), OsmMap);
        mCompassOverlay.enableCompass();
        OsmMap.getOverlays().add(mCompassOverlay);
        RotationGestureOverlay mRotationGestureOverlay = new RotationGestureOverlay(mContext, OsmMap);
        mRotationGestureOverlay.setEnabled(true);
        OsmMap.setMultiTouchControls(true);
        OsmMap.getOverlays().add(mRotationGestureOverlay);
        // Requests a redraw so the new center, zoom and overlays appear at once.
        OsmMap.invalidate();
    }

    /**
     * Medical Transportation Related Mobilities.
     */
    private void loadMedicalServiceAdapter() {
        // Labels are copied in list order, so adapter position i shows medicalTravels.get(i).
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < medicalTravels.size(); i++) {
            list.add(medicalTravels.get(i).getDescription());
        }
        ArrayAdapter<String> loadMedicalServiceAdapterType = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, list) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view;
                // Position 0 is the select hint. Returning a zero-height hidden view keeps it out
                // of the open dropdown, while it can still show as the text of the closed spinner.
                if (position == 0) {
                    // Hide the first (hint) entry
                    TextView tv = new TextView(getContext());
                    tv.setHeight(0);
                    tv.setVisibility(View.GONE);
                    view = tv;
                } else {
                    // Passing null instead of convertView makes the base adapter inflate a fresh
                    // row, so a recycled hidden hint view is never reused for a real entry.
                    view = super.getDropDownView(position, null, parent);
                    TextView tvSpinnerText = (TextView) view;
                    tvSpinnerText.setText(medicalTravels.get(position).getDescription());
                }
                parent.setVerticalScrollBarEnabled(false);
                return view;
            }
        };
        loadMedicalServiceAdapterType
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spMedicalTravel.setAdapter(loadMedicalServiceAdapterType);
        AdapterView.OnItemSelectedListener medicalServiceSelectedListener =
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Stored for PerformSearch, where positions 0 and 1 (hint and None) add
                        // nothing.
                        mMedicalTravelPosition = position;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                };
        // Restores the previous choice when the spinner is rebuilt.
        if (mMedicalTravelPosition != -1) {
            spMedicalTravel.setSelection(mMedicalTravelPosition);
        }
        spMedicalTravel.setOnItemSelectedListener(medicalServiceSelectedListener);
        spMedicalTravel.setVisibility(View.VISIBLE);
        spMedicalTravel.setAdapter(loadMedicalServiceAdapterType);
        // process17GM calls this loader last, so all four spinners already have adapters when the
        // saved ids are preselected.
        setUsersMobilityDefaultSelected();
    }

    /**
     * get ryde log mobility
     */
    private void loadMobilityData() {
        if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mContext)) {
            // 17GM asks for the full mobility catalog, and its reply goes to process17GM. With no
            // network the catalog is not requested and the spinners hold only the hint.
            String wsCMD = "17GM";
            String param = "renrelio";
            requestData(wsCMD, param);
        }
    }

    /**
     * Other special service mobilities.
     */
    private void loadOtherSpecialServiceAdapter() {
        // Same construction as the medical list: labels in list order, with the hint at position 0
        // hidden from the dropdown.
        ArrayList<String> loadOtherSpecialServiceList = new ArrayList<String>();
        for (int i = 0; i < otherServices.size(); i++) {
            loadOtherSpecialServiceList.add(otherServices.get(i).getDescription());
        }
        ArrayAdapter<String> loadOtherSpecialServiceAdapterType = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, loadOtherSpecialServiceList) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view;
                if (position == 0) {
                    TextView tv = new TextView(getContext());
                    tv.setHeight(0);
                    tv.setVisibility(View.GONE);
                    view = tv;
                } else {
                    view = super.getDropDownView(position, null, parent);
                    TextView tvSpinnerText = (TextView) view;
                    tvSpinnerText.setText(otherServices.get(position).getDescription());
                }
                parent.setVerticalScrollBarEnabled(false);
                return view;
            }
        };
        loadOtherSpecialServiceAdapterType
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spOtherService.setAdapter(loadOtherSpecialServiceAdapterType);
        AdapterView.OnItemSelectedListener otherSpecialServiceSelectedListener =
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Stored for PerformSearch and restored when this spinner is rebuilt.
                        mOtherServicePosition = position;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                };

        if (mOtherServicePosition != -1) {
            spOtherService.setSelection(mOtherServicePosition);
        }
        spOtherService.setOnItemSelectedListener(otherSpecialServiceSelectedListener);
        spOtherService.setVisibility(View.VISIBLE);
        spOtherService.setAdapter(loadOtherSpecialServiceAdapterType);

    }

    /**
     * Special Service Mobility List.
     */
    private void loadSpecialServiceAdapter() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < specializeServices.size(); i++) {
            list.add(specializeServices.get(i).getDescription());
        }
        ArrayAdapter<String> loadSpecialServiceAdapterType = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, list) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view;
                if (position == 0) {
                    TextView tv = new TextView(getContext());
                    tv.setHeight(0);
                    tv.setVisibility(View.GONE);
                    view = tv;
                } else {
                    // Unlike the other three lists, the label here comes straight from the
                    // adapter's own string list, which holds the same descriptions.
                    view = super.getDropDownView(position, null, parent);
                }
                parent.setVerticalScrollBarEnabled(false);
                return view;
            }
        };
        loadSpecialServiceAdapterType
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSpecializedService.setAdapter(loadSpecialServiceAdapterType);
        AdapterView.OnItemSelectedListener specialServiceSelectedListener =
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        mSpecizeServicePosition = position;
                        // Position 2 is the first real entry after hint and None. Only that entry
                        // sets aIsWheelChair to Y, and that value is sent as the wheelchair field
                        // of the 2G search.
                        if (position == 2) {
                            AppUtils.aIsWheelChair = "Y";
                            AppUtils.aIsWheelChairToBlockLyft = "Y";
                        } else {
                            AppUtils.aIsWheelChair = "N";
                        }
                        // Any real entry (position 2 or more) sets the other flag to Y, and the
                        // hint or None sets it to N. For position 3, for example, aIsWheelChair
                        // becomes N and the other flag Y.
                        if (position < 2) {
                            AppUtils.aIsWheelChairToBlockLyft = "N";
                        } else {
                            AppUtils.aIsWheelChairToBlockLyft = "Y";
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                };

        if (mSpecizeServicePosition != -1) {
            spSpecializedService.setSelection(mSpecizeServicePosition);
        }
        spSpecializedService.setOnItemSelectedListener(specialServiceSelectedListener);
        spSpecializedService.setVisibility(View.VISIBLE);
        spSpecializedService.setAdapter(loadSpecialServiceAdapterType);
    }

    /**
     * Get logged in user Defaul Selected Mobilities
     */
    private void loadUserDefaultMobilities() {
        if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mContext)) {
            // The user id and the null placeholder are joined with char14 to form the 14MG
            // parameter. A 14MG reply that reaches onRequestSuccessful goes on to process14MG.
            String userId = mPreferencesManager.getStringValue(AppUtils.USERID, "...");
            String param = userId + AppUtils.char14 + AppUtils.rc_null;
            new GetUserMobility_14MG(mContext).requestData(param, true);
        }
    }

    /**
     * vehicle related mobility service.
     */
    private void loadVehicleRequirementServiceAdapter() {
        // Same construction as the medical list: labels in list order, with the hint hidden and
        // each label reset from vehicleRequirements.
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < vehicleRequirements.size(); i++) {
            list.add(vehicleRequirements.get(i).getDescription());
        }
        ArrayAdapter<String> loadVehicleRequirementServiceAdapterType = new ArrayAdapter<String>(
                getActivity(), android.R.layout.simple_spinner_item, list) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view;
                if (position == 0) {
                    // Hide the first (hint) entry
                    TextView tv = new TextView(getContext());
                    tv.setHeight(0);
                    tv.setVisibility(View.GONE);
                    view = tv;
                } else {
                    view = super.getDropDownView(position, null, parent);
                    TextView tvSpinnerText = (TextView) view;
                    tvSpinnerText.setText(vehicleRequirements.get(position).getDescription());
                }

                parent.setVerticalScrollBarEnabled(false);
                return view;
            }
        };
        loadVehicleRequirementServiceAdapterType
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spVehicleRequirement.setAdapter(loadVehicleRequirementServiceAdapterType);
        AdapterView.OnItemSelectedListener vehicleServiceSelectedListener =
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Stored for PerformSearch and restored when this spinner is rebuilt.
                        mVehicleRequirementPosition = position;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                };

        if (mVehicleRequirementPosition != -1) {
            spVehicleRequirement.setSelection(mVehicleRequirementPosition);
        }
        spVehicleRequirement.setOnItemSelectedListener(vehicleServiceSelectedListener);
        spVehicleRequirement.setVisibility(View.VISIBLE);
        spVehicleRequirement.setAdapter(loadVehicleRequirementServiceAdapterType);
    }

    /**
     * Creates the fragment with the given bundle attached as its arguments.
     */
    public static SelectMobilityFragment newInstance(Bundle bundle) {
        SelectMobilityFragment fragment = new SelectMobilityFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Pass data for User default mobility list Generate List
     *
     * @param data
     */
    private void process14MG(String data) {
        try {
            // Takes the text after the first "~". A reply without one throws here; the error is
            // printed and mobilities keeps its previous value.
            String result = data.split("~")[1];
            if (result != null && result.length() > 0) {
                // The nok and no-data replies clear the list. Any other text, such as "11,22" from
                // the reply "x~11,22", is kept whole for containsId.
                mobilities =
                        (result.equalsIgnoreCase(getString(R.string.nok))
                                || result.equalsIgnoreCase(getString(R.string.no_data_found))) ? "" : result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always continues to the catalog request, even when the saved ids could not be read,
        // because the spinners are built only from the 17GM reply.
        loadMobilityData();
    }

    /**
     * Pass data for vehicle, special service, Other mobility and medical travel
     *
     * @param data
     */
    private void process17GM(String data) {
        // The payload is taken after the first '~'; records are split by char15 and fields by
        // char14, and records with fewer than four fields are skipped.
        String[] parts = data.split("~");
        String result = parts.length > 1 ? parts[1] : "";
        String values[] = result.split(AppUtils.char15);
        // One shared None entry with no equipment id goes at index 1 of every list, right after
        // the hint added in onCreateView.
        Mobility mobility = new Mobility();
        mobility.setDescription(getString(R.string.txt_none));
        specializeServices.add(mobility);
        otherServices.add(mobility);
        vehicleRequirements.add(mobility);
        medicalTravels.add(mobility);
        for (int i = 0; i < values.length; i++) {
            String[] str = values[i].split(AppUtils.char14);
            if (str.length < 4) {
                continue;
            }
            String mobilityCategory = str[0];
            String equipmentId = str[1];
            String equipmentEN = str[2];
            String equipmentEs = str[3];
            // With five or more fields and any language other than EN, the fifth field becomes the
            // label; otherwise the English third field is used.
            mAppLanguageCode = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "");
            equipmentEs =
                    (str.length >= 5 && !mAppLanguageCode.equalsIgnoreCase("EN")) ? str[4] : equipmentEN;
            Mobility mobility_ = new Mobility();
            mobility_.setDescription(equipmentEs);
            mobility_.setEquipmentId(equipmentId);
            // Only categories 4, 5, 6 and 10 are kept. Codes 7, 8, 9 and any other code leave the
            // record out of every spinner.
            switch (mobilityCategory) {
                case "4"://special Service Mobilities
                    specializeServices.add(mobility_);
                    break;
                case "5"://Other Service Mobilities
                    otherServices.add(mobility_);
                    break;
                case "6"://Vehicle requirement
                    vehicleRequirements.add(mobility_);
                    break;
                case "7":
                case "8":
                case "9"://not listed
                    break;
                case "10"://Medical Travel
                    medicalTravels.add(mobility_);
            }
        }
        // Each loader builds its spinner from the list filled above. The medical loader runs last
        // because it also preselects the saved ids in all four spinners.
        loadSpecialServiceAdapter();
        loadOtherSpecialServiceAdapter();
        loadVehicleRequirementServiceAdapter();
        loadMedicalServiceAdapter();
    }

    private void setUserAndCommunityImage() {
        // Read up front, but only used when community selection is off.
        String base64EncodedImage = mPreferencesManager.getStringValue(AppUtils.ImageData, "");
        // With community selection on, the community logo stored in preferences is shown, and it
        // is also copied into AppUtils.COMMUNITYIMAGE.
        if (getResources().getBoolean(R.bool.isShowCommunitySelection)) {
            AppUtils.COMMUNITYIMAGE = mPreferencesManager.getStringValue(AppUtils.COMMUNITYIMAGEKEY, "");
            String communityLogo = AppUtils.COMMUNITYIMAGE;
            int res = R.drawable.img_community_default_logo;
            // A logo that is empty, equal to the null placeholder, or fails to decode falls
            // through to the default community logo.
            if (communityLogo != null && communityLogo.compareTo("") != 0
                    && !communityLogo.equalsIgnoreCase(AppUtils.rc_null)) {
                Bitmap bitmap = AppUtils.decodeBase64(communityLogo);
                if (bitmap != null) {
                    iv_profilePics.setImageBitmap(bitmap);
                    return;
                }
            } else
                res = R.drawable.img_community_default_logo;
            iv_profilePics.setImageResource(res);
        } else {
            int defaultImage = R.drawable.emptyprofilepichdpi;
            // Otherwise the rider's own photo is decoded and rounded. A missing or undecodable
            // photo shows the empty-profile drawable instead.
            if (base64EncodedImage != null && base64EncodedImage.compareTo("") != 0) {
                Bitmap bitmap = AppUtils.decodeBase64(base64EncodedImage);
                if (bitmap != null) {
                    iv_profilePics.setImageBitmap(ImageHelper.getRoundedBitmap(bitmap));
                    return;
                }
            } else {
                defaultImage = R.drawable.emptyprofilepichdpi;
            }
            iv_profilePics.setImageResource(defaultImage);
        }
    }

    /**
     * Pre Selected User required mobility from the list
     */
    private void setUsersMobilityDefaultSelected() {
        // The pass starts at index 2 to skip the hint and "None"; an id matches only as a whole
        // entry, so for example id "1" does not match within "15"; the last match in each list wins.
        if (mobilities != null && mobilities.length() > 0) {
            //check special service.
            for (int i = 2; i < specializeServices.size(); i++) {
                if (containsId(mobilities, specializeServices.get(i).getEquipmentId())) {
                    spSpecializedService.setSelection(i);
                }
            }
            //check other service.
            for (int i = 2; i < otherServices.size(); i++) {
                if (containsId(mobilities, otherServices.get(i).getEquipmentId())) {
                    spOtherService.setSelection(i);
                }
            }
            // check vehicle requirement
            for (int i = 2; i < vehicleRequirements.size(); i++) {
                if (containsId(mobilities, vehicleRequirements.get(i).getEquipmentId())) {
                    spVehicleRequirement.setSelection(i);
                }
            }
            //check medical travel
            for (int i = 2; i < medicalTravels.size(); i++) {
                if (containsId(mobilities, medicalTravels.get(i).getEquipmentId())) {
                    spMedicalTravel.setSelection(i);
                }
            }
            //check ada
            if (containsId(mobilities, String.valueOf(22))) {
                // Ids 22, 23 and 24 are the same ids PerformSearch writes for the ADA, veteran and
                // senior boxes, so a saved list restores these checkboxes.
                cbADAParatransit.setChecked(true);
            }
            //check veteran
            if (containsId(mobilities, String.valueOf(23))) {
                cbVeterianOrMilitary.setChecked(true);
            }
            //check senior
            if (containsId(mobilities, String.valueOf(24))) {
                cbSenior.setChecked(true);
            }
        }
    }

    /**
     * Finds id as a whole number inside list: the character on each side must be a non-digit or
     * the end of the string. In "22,15," the id "15" matches, while in "115," it does not.
     * Pattern.quote keeps any regex characters in id literal.
     */
    private boolean containsId(String list, String id) {
        return Pattern.compile("(^|\\D)" + Pattern.quote(id) + "(\\D|$)").matcher(list).find();
    }

    /**
     * Show Conformation Dialog for select community.
     *
     * @param isLocationEnable
     */
    private void showConfirmationDialog(boolean isLocationEnable) {
        // The dialog is not cancelable by back or an outside touch. OK opens the community list
        // with the given location flag, and Cancel only closes the dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
        // Setting Dialog Title
        alertDialog.setTitle(R.string.app_name);
        alertDialog.setCancelable(false);
        alertDialog.setMessage("Please select your preferred home community before trip booking.");
        // Setting Positive Yes Button
        alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    getCommunityListByState(isLocationEnable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        alertDialog.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    /**
     * Perform Search click will generate Search Results
     */
    public void PerformSearch() {
        // Each id is appended with a trailing comma: the checked boxes first as 22, 23 and 24,
        // then the chosen real entry of each spinner. With ADA checked and a special service whose
        // id is 11, this gives "22,11,".
        String OtherMobilities = "";
        String dVehicleTypeIds;
        if (cbADAParatransit.isChecked())
            OtherMobilities = OtherMobilities + "22,";
        if (cbVeterianOrMilitary.isChecked())
            OtherMobilities = OtherMobilities + "23,";
        if (cbSenior.isChecked())
            OtherMobilities = OtherMobilities + "24,";

        String mobilityNames = "";
        // Positions 0 and 1 are the hint and None, so only a real entry adds its id and name.
        if (mSpecizeServicePosition > 1) {
            OtherMobilities =
                    OtherMobilities + specializeServices.get(mSpecizeServicePosition).getEquipmentId() + ",";
            mobilityNames =
                    mobilityNames + specializeServices.get(mSpecizeServicePosition).getDescription() + ",";
        }
        if (mOtherServicePosition > 1) {
            OtherMobilities =
                    OtherMobilities + otherServices.get(mOtherServicePosition).getEquipmentId() + ",";
            mobilityNames =
                    mobilityNames + otherServices.get(mOtherServicePosition).getDescription() + ",";
        }
        if (mMedicalTravelPosition > 1) {
            OtherMobilities =
                    OtherMobilities + medicalTravels.get(mMedicalTravelPosition).getEquipmentId() + ",";
            mobilityNames =
                    mobilityNames + medicalTravels.get(mMedicalTravelPosition).getDescription() + ",";
        }

        if (mVehicleRequirementPosition > 1) {
            OtherMobilities =
                    OtherMobilities + vehicleRequirements.get(mVehicleRequirementPosition).getEquipmentId()
                            + ",";
            mobilityNames =
                    mobilityNames + vehicleRequirements.get(mVehicleRequirementPosition).getDescription()
                            + ",";
        }

        if (OtherMobilities.length() > 0 && !OtherMobilities.equalsIgnoreCase(rcNull)) {
            // Whole-id checks on the comma list: any of these ids sets the Lyft block flag; the
            // flag is never cleared here.
            if (containsId(OtherMobilities, "11") || containsId(OtherMobilities, "12")
                    || containsId(OtherMobilities, "13") || containsId(OtherMobilities, "14")
                    || containsId(OtherMobilities, "15") || containsId(OtherMobilities, "16")
                    || containsId(OtherMobilities, "17") || containsId(OtherMobilities, "19")
                    || containsId(OtherMobilities, "20") || containsId(OtherMobilities, "21")
                    || containsId(OtherMobilities, "28") || containsId(OtherMobilities, "29")
                    || containsId(OtherMobilities, "30")) {
                AppUtils.aIsWheelChairToBlockLyft = "Y";
            }
        }
        // Both lists are stored in AppUtils with their trailing commas, and process_2G may later
        // replace them with the client-mobility lists.
        AppUtils.aOtherMobilities = OtherMobilities;
        AppUtils.mobilityNames = mobilityNames;
        dVehicleTypeIds = AppUtils.aOtherMobilities;
        // An empty list becomes the null placeholder. Otherwise one trailing comma is cut, so
        // "22,11," is sent as "22,11".
        dVehicleTypeIds = (dVehicleTypeIds == null || dVehicleTypeIds.length() <= 0) ? rcNull : dVehicleTypeIds;
        // drop the trailing comma
        if (dVehicleTypeIds != null) {
            try {
                if (dVehicleTypeIds.length() > 0 && dVehicleTypeIds.contains(",")
                        && dVehicleTypeIds.substring(dVehicleTypeIds.length() - 1).equalsIgnoreCase(",")) {
                    dVehicleTypeIds = dVehicleTypeIds.substring(0, dVehicleTypeIds.length() - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Missing address parts are sent as the null placeholder so every field keeps its
        // position. pickupCountry and dropoffCountry hold the getCounty value, and coordinates are
        // joined as "lat,lng".
        String pickupName = AppUtils.aPickupAddress.getAddressName();
        pickupName = (pickupName == null) ? rcNull : pickupName;
        String pickupCityTown = AppUtils.aPickupAddress.getCity();
        pickupCityTown = (pickupCityTown == null) ? rcNull : pickupCityTown;
        String pickupState = AppUtils.aPickupAddress.getState();
        pickupState = (pickupState == null) ? rcNull : pickupState;
        String pickupCountry = AppUtils.aPickupAddress.getCounty();
        pickupCountry = (pickupCountry == null) ? rcNull : pickupCountry;
        String pickupZip = AppUtils.aPickupAddress.getZipcode();
        pickupZip = (pickupZip == null) ? rcNull : pickupZip;
        String pPickupLatLong =
                AppUtils.aPickupAddress.getLat() + "," + AppUtils.aPickupAddress.getLng();
        String dropoffName = AppUtils.aDestinationAddress.getAddressName();
        dropoffName = (dropoffName == null) ? rcNull : dropoffName;
        String dropoffCityTown = AppUtils.aDestinationAddress.getCity();
        dropoffCityTown = (dropoffCityTown == null) ? rcNull : dropoffCityTown;
        String dropoffState = AppUtils.aDestinationAddress.getState();
        dropoffState = (dropoffState == null) ? rcNull : dropoffState;
        String dropoffCountry = AppUtils.aDestinationAddress.getCounty();
        dropoffCountry = (dropoffCountry == null) ? rcNull : dropoffCountry;
        String dropoffZip = AppUtils.aDestinationAddress.getZipcode();
        dropoffZip = (dropoffZip == null) ? rcNull : dropoffZip;
        String pDropLatLong =
                AppUtils.aDestinationAddress.getLat() + "," + AppUtils.aDestinationAddress.getLng();
        String dRiderTripPUTime = AppUtils.aTripPuTime;
        String dTripTravelDate = AppUtils.aTripTravelDate;
        String dIsWheelChair = AppUtils.aIsWheelChair;
        String dTimeType = AppUtils.aTripTimeType;
        // With community selection on, the preferred community comes from preferences; otherwise a
        // fixed community name is used. AppUtils.bookingcommunity keeps the bare name, while the
        // request gets the name with ",C" appended.
        String dSelectedCommunity;
        if (getResources().getBoolean(R.bool.isShowCommunitySelection)) {
            dSelectedCommunity = mPreferencesManager.getStringValue(AppUtils.PREFERREDCOMMUNITY, "");
        }else{
            dSelectedCommunity = "Phhealthcare";
        }
        AppUtils.bookingcommunity = dSelectedCommunity;
        dSelectedCommunity = dSelectedCommunity + ",C";
        // Eighteen char14-separated fields, in this order: pickup name, city, state, county, zip
        // and lat-long; the same six for dropoff; then pickup time, travel date, wheelchair flag,
        // community, time type and vehicle type ids, followed by a trailing char14.
        String param = pickupName + AppUtils.char14 + pickupCityTown + AppUtils.char14 + pickupState + AppUtils.char14 + pickupCountry + AppUtils.char14 + pickupZip
                + AppUtils.char14 + pPickupLatLong + AppUtils.char14 + dropoffName + AppUtils.char14
                + dropoffCityTown + AppUtils.char14 + dropoffState + AppUtils.char14 + dropoffCountry
                + AppUtils.char14 + dropoffZip + AppUtils.char14 + pDropLatLong + AppUtils.char14
                + dRiderTripPUTime + AppUtils.char14 + dTripTravelDate + AppUtils.char14 + dIsWheelChair
                + AppUtils.char14 + dSelectedCommunity + AppUtils.char14 + dTimeType + AppUtils.char14
                + dVehicleTypeIds + AppUtils.char14;
        // The rideshare option becomes the nineteenth field. It is taken from preferences, or from
        // AppUtils.RESULTCOMBODEFAULT when that value is empty or community selection is off.
        String mRideshareOption;
        if (getResources().getBoolean(R.bool.isShowCommunitySelection)) {
            mRideshareOption = mPreferencesManager.getStringValue(AppUtils.RESULTCOMBO, "");
            if (mRideshareOption == null || mRideshareOption.length() <= 0) {
                mRideshareOption = AppUtils.RESULTCOMBODEFAULT;
            }
        }else{
            mRideshareOption = AppUtils.RESULTCOMBODEFAULT;
        }
        param = param + mRideshareOption;
        // The last field is the trip time in Unix seconds and the Date timezone offset in minutes,
        // joined by a comma. When the conversion returns null, the current time is used instead.
        Date tripTime = AppUtils.localToGMT(AppUtils.aTripTravelDate, AppUtils.aTripPuTime);
        if (tripTime != null) {
            param = param + AppUtils.char14 + tripTime.getTime() / 1000 + "," + tripTime.getTimezoneOffset();
        } else {
            tripTime = Calendar.getInstance().getTime();
            param = param + AppUtils.char14 + tripTime.getTime() / 1000 + "," + tripTime.getTimezoneOffset();
        }
        // A same-day trip counts as immediate only when its pickup is at most 20 minutes after now
        // and the other AppUtils flag tested there is false. For minute values 850 and 840 the gap
        // is 10, so isScheduleTrips becomes false; 900 and 840 give 60 and true. A pickup time
        // before now gives a negative gap, which is also within 20. Trips on any other date are
        // scheduled.
        int minutes = AppUtils.convertHoursTimeinMinutes(AppUtils.aTripPuTime);
        int currentMinutes = Integer.parseInt(AppUtils.getCurrentTimeinMinutes());
        if (AppUtils.aTripTravelDate.equalsIgnoreCase(AppUtils.getCurrentDateMMDDYYYY())) {
            if (minutes - currentMinutes <= 20 && !AppUtils.isShowUberForScheduleTrips)
                AppUtils.isScheduleTrips = false;
            else
                AppUtils.isScheduleTrips = true;
        } else {
            AppUtils.isScheduleTrips = true;
        }
        // Call-for-detail fare and label of the booking community
        if (null != AppUtils.bookingcommunity && AppUtils.bookingcommunity.length() > 0) {
            String callForDetailCommunities =
                    mPreferencesManager.getStringValue(AppUtils.CALL_FOR_DETAIL_COMMUNITY, "");
            // The substring test is a quick pre-check. The JSON must hold
            // call_for_details_communities with an object under the community name that carries
            // Fare and Label; a missing key prints the error and leaves the earlier values.
            if (callForDetailCommunities.length() > 0
                    && callForDetailCommunities.contains(AppUtils.bookingcommunity)) {
                try {
                    JSONObject jsonObject = new JSONObject(callForDetailCommunities);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("call_for_details_communities");
                    jsonObject = jsonObject1.getJSONObject(AppUtils.bookingcommunity);
                    AppUtils.mCallForDetailFare = jsonObject.getString("Fare");
                    AppUtils.mCallForDetailLabel = jsonObject.getString("Label");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The literal label Call for fare is replaced with the localized string.
        if (AppUtils.mCallForDetailLabel.length() > 0
                && AppUtils.mCallForDetailLabel.equalsIgnoreCase("Call for fare")) {
            AppUtils.mCallForDetailLabel = getString(R.string.txt_Call_For_Fare);
        }
        // Reset before each search so the list starts empty.
        AppUtils.mOpenQuOnList = new ArrayList<String>();
        requestData(tripsearchcommand, param);
    }

    /**
     * Sets up the status bar and the page title.
     * @param view
     */
    public void intiview(View view) {
        // Status bar coloring needs API 21. On lower versions neither the color nor the page title
        // is set here.
        if (Build.VERSION.SDK_INT >= 21) {
            final Window window = mContext.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(mContext, R.color.darkgrey));
            ((BaseActivity) getActivity()).setPageTitle(getString(R.string.app_name));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides the soft keyboard for this fragment's window once the view exists.
        InputMethodManager inputManager =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @OnClick(R.id.Close2Btn)
    public void onClose2BtnClick() {
        HomeScreen.sHomeScreen.removeCurrentFragment();
    }

    @OnClick(R.id.CloseBtn)
    public void onCloseBtnClick() {
        HomeScreen.sHomeScreen.removeCurrentFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_selectmobility, container, false);
        // Both context fields hold the host activity and are set before any helper below uses
        // them.
        mContext = getActivity();
        mActivity = getActivity();
        // Binding has to come before any use of the @BindView fields below.
        ButterKnife.bind(this, view);
        mPreferencesManager = PreferencesManager.getInstance(mContext);
        mAppLanguageCode = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "");
        mDataSource = DataSource.getInstance(mContext);
        mLogHelper = LogHelper.getInstance(mContext);
        mWebApiLookup = WebApiLookup.getInstance();
        // Registers this fragment as the WebApiLookup callback.
        mWebApiLookup.setWebApiCallback(this);
        OsmMap = (MapView) view.findViewById(R.id.osmMap);
        // Read after the preferences instance exists. A missing value gives "", which, like Y,
        // keeps the client-mobility rows read-only.
        isMobilityReadOnly = mPreferencesManager.getStringValue(AppUtils.IsMobilityReadOnly, "");
        setRequireActionBar(false);
        intiview(view);
        setUserAndCommunityImage();
        // Each list starts with the select hint at index 0 before any request is sent, because
        // process17GM appends None and the catalog entries after it.
        specializeServices = new ArrayList<>();
        otherServices = new ArrayList<>();
        medicalTravels = new ArrayList<>();
        vehicleRequirements = new ArrayList<>();
        Mobility mobility = new Mobility();
        mobility.setDescription(getString(R.string.txt_select));
        specializeServices.add(mobility);
        otherServices.add(mobility);
        medicalTravels.add(mobility);
        vehicleRequirements.add(mobility);
        spSpecializedService.setPrompt(getString(R.string.txt_select));
        spVehicleRequirement.setPrompt(getString(R.string.txt_select));
        spMedicalTravel.setPrompt(getString(R.string.txt_select));
        spOtherService.setPrompt(getString(R.string.txt_select));
        // The client-mobility panel starts hidden and the standard mobility panel visible.
        ll_RydeLogMobility.setVisibility(View.GONE);
        ll_RenrelioMobility.setVisibility(View.VISIBLE);
        // Starts the chain 14MG then 17GM that fills the spinners and preselects the saved ids.
        loadUserDefaultMobilities();
        if (mPreferencesManager.getStringValue(AppUtils.IsFundingSourceRequired, "").equalsIgnoreCase("Y")
                || mPreferencesManager.getStringValue(AppUtils.IsTripPurposeRequired, "").equalsIgnoreCase("Y")) {
            // The client-mobility fetch runs only when funding source or trip purpose is required,
            // the same settings that make process_2G open those screens next.
            getClientMobilityFromRydeLog();
        }
        getResources().getBoolean(R.bool.isShowCommunitySelection);
        rlSelectCommunity.setVisibility(View.GONE);
        // Centers the map on the current GPS fix, or on the default view when there is none.
        initOsmMapView();
        return  view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick(R.id.btnNext)
    public void onNextClick() {
        // Without a network connection the search is not sent and an alert is shown instead.
        if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mContext)) {
            PerformSearch();
        } else {
            AppUtils.showAlertDialog(mActivity,getString(R.string.no_internet));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the pause to the map view, as osmdroid expects from its host.
        OsmMap.onPause();
    }

    @Override
    public void onRequestFailed(String url, String errorText) {
        // Every failed request, whatever its command, shows the same could-not-connect alert.
        AppUtils.showAlertDialog(mContext, getString(R.string.could_not_connect_to_server));
    }

    @Override
    public void onRequestSuccessful(String wsCMD, String data) {
        // Replies with any other command are ignored.
        switch (wsCMD) {
            /** 17G --> Mobility. */
            case "17GM":
                process17GM(data);
                break;
            /** 14MG --> USER Mobility. */
            case "14MG":
                process14MG(data);
                break;
            /** 2G --> trips. */
            case tripsearchcommand:
                process_2G(data);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        OsmMap.onResume();
    }

    /**
     * Search Result generate Based these RC Id's.
     *
     * @param data
     */
    public void process_2G(String data) {
        // A reply without "~" gives a null result, so both option lists stay empty and the flow
        // still moves to the next screen.
        String[] parts = data.split("~");
        String result = parts.length > 1 ? parts[1] : null;
        // Both lists are replaced on every reply, so options from an earlier search are dropped.
        AppUtils.mPublicTravelOptions = new ArrayList<>();
        AppUtils.mPrivateTravelOptions = new ArrayList<>();
        if (result != null && result.length() > 0 && !result.equalsIgnoreCase(rcNull) && !result.equalsIgnoreCase(getString(R.string.no_data_found))) {
            String[] values = result.split(AppUtils.char15);
            for (int i = 0; i < values.length; i++) {
                String[] strValues = values[i].split(AppUtils.char14);
                // A record with a single field goes to the private list. Otherwise type 3 goes to
                // the public list, type 0 to the private list, and any other type is dropped.
                if (strValues.length == 1) {
                    AppUtils.mPrivateTravelOptions.add(values[i]);
                } else if (strValues[0].equalsIgnoreCase("3")) {
                    AppUtils.mPublicTravelOptions.add(values[i]);
                } else if (strValues[0].equalsIgnoreCase("0")) {
                    AppUtils.mPrivateTravelOptions.add(values[i]);
                }
            }
        }
        AppUtils.aGetOpenQuOnList = false;
        // The Ryde Log codes, once GetRydeLogMobility has run, replace the mobilities PerformSearch stored.
        if (rydeLogMobilityCode.length() > 0) {
            AppUtils.aOtherMobilities = rydeLogMobilityCode;
            AppUtils.mobilityNames = rydeLogMobilityName;
        }
        // The chosen trip purpose is cleared before moving on.
        AppUtils.mSelectedTripPurpose = "";
        // The funding source screen comes first when it is required, then trip purpose when that
        // is required, and the search results otherwise.
        String next = mPreferencesManager.getStringValue(AppUtils.IsFundingSourceRequired, "").equalsIgnoreCase("Y") ? "fundingsource"
                : mPreferencesManager.getStringValue(AppUtils.IsTripPurposeRequired, "").equalsIgnoreCase("Y") ? "trippurpose" : "searchresult";
        ((BaseActivity) mContext).loadFragment(null, next);
    }

    public void provideAccessLocationExplanationForCommunity() {
        // OK marks HomeScreen as called from this screen and starts its location-settings check.
        // The dialog has no cancel button but stays cancelable.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        // Setting Dialog Title
        alertDialog.setTitle(R.string.app_name);
        alertDialog.setMessage(
                getString(R.string.read_location_permission_explanation_for_community));
        // Setting Positive "Yes" Button
        alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    HomeScreen.sHomeScreen.mIsCallFromSelectMobility=true;
                    HomeScreen.sHomeScreen.checkLocationSettings();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Showing Alert Message
        alertDialog.show();
    }

    @Override
    public void requestData(String wsCMD, String param) {
        // Sends through a new Connection_Universal task to the wsURI_QTIP address with this
        // fragment as listener. Without a network connection the request is dropped silently.
        if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mContext)) {
            AppUtils.executeAsyncTask(new Connection_Universal(mContext, this, true, AppUtils.WebURI.wsURI_QTIP), wsCMD, param);
        }
    }

    /**
     * Fetches the client's mobilities, escort count, trip purpose and funding source off the main
     * thread, then builds the rows on the main thread in onPostExecute.
     */
    private class GetRydeLogMobility extends AsyncTask<String, String, String> {
        /**
         * Shown in onPreExecute and dismissed in onPostExecute.
         */
        private ProgressDialog progressd;

        @Override
        protected String doInBackground(String... params) {
            String responseString = "";
            try {
                String baseUrl = mPreferencesManager.getStringValue(AppUtils.CONSUMERRYDELOGBASEURL, "");
                String org = mPreferencesManager.getStringValue(AppUtils.USERTENANT, "");
                String clientType = mPreferencesManager.getStringValue(AppUtils.ClientType, "");
                // The parameter is the user id and the client type joined by "^", with the tenant
                // taken from preferences. A missing preference puts an empty value into the URL.
                String command = "/NEMT?cmd=getmobilityofclient&userid=hbss-cc&tenantid=" + org + "&nemtparam="
                        + mPreferencesManager.getStringValue(AppUtils.USERID, "") + "^" + clientType;
                String webApiUrl = baseUrl + command;
                mLogHelper.Msg("rest request", webApiUrl);
                RenreLioLogger.log(mActivity, "rest request ", webApiUrl);
                // An empty form body makes this a POST with all of its data in the query string.
                RequestBody formBody = new FormBody.Builder().build();
                Response response = AppUtils.post(webApiUrl, formBody);
                if (response != null) {
                    // A null response leaves the empty string, which onPostExecute shows as the
                    // no-mobility row.
                    responseString = response.body().string();

                }
                mLogHelper.Msg("rest response", responseString);
                RenreLioLogger.log(mActivity, "rest response ", responseString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                System.out.println("rest response onPostExecute : " + result);
                try {
                    // The dialog is dismissed first, so it closes even when parsing fails later.
                    if (progressd != null && progressd.isShowing()) {
                        progressd.dismiss();
                    }
                } catch (Exception E) {
                }
                // In the reply, records are split by char15, with the first record OK and the
                // second holding char14 fields. NOK, any other status, an empty reply and a record
                // with fewer than six fields all end in the no-mobility row.
                if (result.length() > 0) {
                    String[] result_split = result.split(AppUtils.char15);
                    if (result_split.length >= 2 && result_split[0].length() > 0
                            && result_split[0].trim().equalsIgnoreCase("OK")) {
                        String[] result_details = result_split[1].split(AppUtils.char14);
                        // At least six fields are required here; the optional seventh field is
                        // read only when present.
                        if (result_details.length >= 6) {
                            // Field 0 is the default code list, replaced by field 6 when that
                            // field is present and non-empty. Field 1 stays as rydeLogMobilityCode
                            // only when both lists are empty.
                            String mayboMobilityCodes = result_details[0];
                            rydeLogMobilityCode = result_details[1];
                            // Fields 4 and 5 are stored in AppUtils as trip purpose and funding
                            // source, and set to empty when not given.
                            if (result_details[4].length() > 0)
                                AppUtils.CONSUMERPORTALTRIPPURPOSE = result_details[4];
                            else
                                AppUtils.CONSUMERPORTALTRIPPURPOSE = "";
                            if (result_details[5].length() > 0)
                                AppUtils.CONSUMERPORTALFUNDINGSOURCE = result_details[5];
                            else
                                AppUtils.CONSUMERPORTALFUNDINGSOURCE = "";
                            if (result_details.length > 6 && result_details[6].length() > 0)
                                mayboMobilityCodes = result_details[6];
                            if (mayboMobilityCodes.length() > 0) {
                                rydeLogMobilityName = "";
                                rydeLogMobilityCode = "";
                                // Each comma-separated entry has the form name^code. For
                                // "Walker^12,Cane^14" the names become "Walker,Cane," and the
                                // codes "12,14,". An entry without "^" throws and lands in the
                                // outer catch, which adds the no-mobility row.
                                String[] mayboMobilityCodes_details = mayboMobilityCodes.split(",");
                                mCheckBoxes = new ArrayList<>();
                                for (int i = 0; i < mayboMobilityCodes_details.length; i++) {
                                    String[] mobilityIds = mayboMobilityCodes_details[i].split("\\^");
                                    String mobilityName = mobilityIds[0], mobilityCode = mobilityIds[1];
                                    rydeLogMobilityName = rydeLogMobilityName + mobilityName + ",";
                                    rydeLogMobilityCode = rydeLogMobilityCode + mobilityCode + ",";
                                    // An entry with an empty name or code still goes into both
                                    // lists but gets no row.
                                    if (mobilityName.length() > 0 && mobilityCode.length() > 0) {
                                        addMobilityItemOnView(mobilityName, mobilityCode);
                                    }
                                }
                            } else {
                                addNoMobilityView();
                            }
                            // Set Esc Count.
                            try {
                                // Field 3 is the escort count. An empty value, the null
                                // placeholder or 0 adds no counter row, and
                                // AppUtils.mRydeLogClientEscCount keeps the "0" set in
                                // getClientMobilityFromRydeLog.
                                String escCount = result_details[3];
                                if (escCount.length() > 0 && !escCount.equalsIgnoreCase(AppUtils.rc_null)
                                        && !escCount.equalsIgnoreCase("0")) {
                                    AppUtils.mRydeLogClientEscCount = escCount;
                                    // Editable mode shows the counter control, so the label
                                    // carries no number; read-only mode puts the count into the
                                    // label.
                                    if (isMobilityReadOnly.equalsIgnoreCase("N")) {
                                        addMobilityItemOnView("Esc. Count:", false);
                                    } else {
                                        addMobilityItemOnView("Esc. Count: " + escCount, false);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            addNoMobilityView();
                        }
                    } else if (result_split.length > 0 && result_split[0].equalsIgnoreCase("NOK")) {
                        addNoMobilityView();
                    } else {
                        addNoMobilityView();
                    }
                } else {
                    addNoMobilityView();
                }
            } catch (Exception e) {
                // Any failure while parsing or building rows still dismisses the dialog and adds
                // the no-mobility row.
                e.printStackTrace();
                try {
                    if (progressd != null && progressd.isShowing()) {
                        progressd.dismiss();
                    }
                    addNoMobilityView();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A blank progress dialog on the host activity, shown while the request runs.
            progressd = ProgressDialog.show(mActivity, "", "");
        }
    }
}
