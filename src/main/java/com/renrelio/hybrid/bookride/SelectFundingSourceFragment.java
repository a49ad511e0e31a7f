/*
 * Shows a booking step where the rider picks one funding source from radio buttons built at
 * runtime, above an OpenStreetMap view. onCreateView binds the views and reads preferences. It
 * then fills, in order, the header image, the radio list (from the comma-separated
 * AppUtils.CONSUMERPORTALFUNDINGSOURCE string) and the map. The chosen id travels through each
 * button's "FS_" tag to onNextClick, which stores it in AppUtils.mSelectedFundingSource and asks
 * the host activity for the trip-purpose screen.
 */
package com.renrelio.hybrid.bookride;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.ImageHelper;
import com.renrelio.hybrid.utils.PreferencesManager;

import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.compass.CompassOverlay;
import org.osmdroid.views.overlay.compass.InternalCompassOrientationProvider;
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay;

public class SelectFundingSourceFragment extends BaseFragment {
    RadioGroup.LayoutParams layoutParams;
    @BindView(R.id.ll_RydeLogMobility)
    LinearLayout ll_RydeLogMobility;
    MapView mapView;
    @BindView(R.id.rgTripPurpose)
    RadioGroup rgFundingSource;
    View rootView;
    @BindView(R.id.tvScreenTitle)
    TextView tvScreenTitle;
    @BindView(R.id.tv_no_trip_purpose)
    TextView tv_no_fundingSource;
    @BindView(R.id.iv_profilePics)
    ImageView iv_profilePics;
    private Activity mActivity;
    private FragmentActivity mContext;
    private String mAppLanguageCode = "EN";
    private PreferencesManager mPreferencesManager;
    /**
     * currLat and currLng stay 0 until a GPS position is copied in; 0 on both means initOsmMapView
     * has no known position.
     */
    double currLat = 0;
    double currLng = 0;
    double zoomLevel = 18;

    /**
     * Parses AppUtils.CONSUMERPORTALFUNDINGSOURCE as comma-separated id^name entries and adds one
     * radio button for each. For "3^A,9^B" it adds A tagged FS_3 and B tagged FS_9; for "a^b^c" it
     * uses id a and name b. Empty entries and entries without ^ are skipped.
     */
    private void SetFundingSourceView() {
        try {
            if (AppUtils.CONSUMERPORTALFUNDINGSOURCE.length() > 0 && !AppUtils.CONSUMERPORTALFUNDINGSOURCE.equalsIgnoreCase(AppUtils.rc_null)) {
                String[] mobilityLst = AppUtils.CONSUMERPORTALFUNDINGSOURCE.split(",");
                if (mobilityLst.length > 0) {
                    for (String item : mobilityLst) {
                        if (item.length() > 0 && item.contains("^")) {
                            // An entry like "5^" splits into one part, so index 1 throws and
                            // control goes to the catch. The catch shows the no-source message
                            // even if earlier buttons were already added.
                            addMobilityItemOnView(item.split("\\^")[0], item.split("\\^")[1]);
                        }
                    }
                } else {
                    // Reached when the string holds only commas, since split drops trailing empty
                    // parts and returns an empty array.
                    addNoMobilityView();
                }
            } else {
                addNoMobilityView();
            }
        } catch (Exception e) {
            try {
                addNoMobilityView();
            } catch (Exception e1) {
            }
        }
    }

    /**
     * The "FS_" tag carries the id to onNextClick, which strips the prefix again. The group gives
     * the new button a view id when it is added, and getCheckedRadioButtonId later returns that
     * id.
     */
    private void addMobilityItemOnView(String id, String name) {
        RadioButton btn = new RadioButton(this.mActivity);
        btn.setText(name);
        btn.setTextSize(2, 18.0f);
        btn.setMaxLines(2);
        btn.setTag("FS_" + id);
        this.layoutParams = new RadioGroup.LayoutParams(-2, -2);
        this.rgFundingSource.addView(btn, this.layoutParams);
    }

    private void addNoMobilityView() {
        this.tv_no_fundingSource.setText(R.string.txt_dont_have_funding_source_forbooking);
        this.tv_no_fundingSource.setVisibility(View.VISIBLE);
        this.rgFundingSource.setVisibility(View.GONE);
    }

    /**
     * Sets up the map with tiles from AppUtils.OPENSTREETMAPURL (zoom 0 to 20, 256-pixel PNG
     * tiles) and centres it on the home screen's GPS position when one is known.
     */
    private void initOsmMapView() {
        XYTileSource osmTileSource = new XYTileSource("Mapnik", 0, 20, 256, ".png", new String[]{AppUtils.OPENSTREETMAPURL});
        this.mapView.setTileSource(osmTileSource);
        this.mapView.setMultiTouchControls(true);
        String userISO = this.mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");
        if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.mNewGPS != null) {
            this.currLat = HomeScreen.sHomeScreen.mNewGPS.getCurrLat();
            this.currLng = HomeScreen.sHomeScreen.mNewGPS.getCurrLng();
        }
        this.zoomLevel = 17.0d;
        // With no position, the map falls back to a fixed centre chosen by the stored user ISO
        // code: zoom 8 for "IN" and zoom 12 for any other code, with no marker.
        if (this.currLat == 0.0d && this.currLng == 0.0d) {
            IMapController mapController = this.mapView.getController();
            if (userISO.equalsIgnoreCase("IN")) {
                mapController.setZoom(8.0d);
                mapController.setCenter(new GeoPoint(21.15245d, 79.08056d));
            } else {
                mapController.setZoom(12.0d);
                mapController.setCenter(new GeoPoint(42.643885d, -71.3155549d));
            }
        } else if (!(this.currLat == 0.0d || this.currLng == 0.0d)) {
            IMapController mapController2 = this.mapView.getController();
            mapController2.setZoom(this.zoomLevel);
            GeoPoint startPoint = new GeoPoint(this.currLat, this.currLng);
            mapController2.setCenter(startPoint);
            Marker startMarker = new Marker(this.mapView);
            startMarker.setPosition(startPoint);
            startMarker.setIcon(getResources().getDrawable(R.drawable.new_marker));
            this.mapView.getOverlays().add(startMarker);
        }
        CompassOverlay mCompassOverlay = new CompassOverlay(this.mContext, new InternalCompassOrientationProvider(this.mContext), this.mapView);
        mCompassOverlay.enableCompass();
        this.mapView.getOverlays().add(mCompassOverlay);
        RotationGestureOverlay mRotationGestureOverlay = new RotationGestureOverlay(this.mContext, this.mapView);
        mRotationGestureOverlay.setEnabled(true);
        this.mapView.setMultiTouchControls(true);
        this.mapView.getOverlays().add(mRotationGestureOverlay);
        this.mapView.invalidate();
    }

    public static SelectFundingSourceFragment newInstance(Bundle bundleArgs) {
        SelectFundingSourceFragment instance = new SelectFundingSourceFragment();
        instance.setArguments(bundleArgs);
        return instance;
    }

    /**
     * Picks the header image. With R.bool.isShowCommunitySelection set, it uses the community
     * image from preferences (also copied to AppUtils.COMMUNITYIMAGE) and shows it as is;
     * otherwise it uses the user's picture. A stored Base64 string is decoded. An empty value, or
     * for the community the rc_null marker, leaves the matching default drawable.
     */
    private void setUserAndCommunityImage() {
        String drawableImagePath = this.mPreferencesManager.getStringValue(AppUtils.ImageData, "");
        Bitmap bitmap = null;
        int drawbleResorceID = R.drawable.emptyprofilepichdpi;
        boolean isCommunity = getResources().getBoolean(R.bool.isShowCommunitySelection);
        if (isCommunity) {
            drawableImagePath = this.mPreferencesManager.getStringValue(AppUtils.COMMUNITYIMAGEKEY, "");
            AppUtils.COMMUNITYIMAGE = drawableImagePath;
            drawbleResorceID = R.drawable.img_community_default_logo;
            if (drawableImagePath != null && drawableImagePath.compareTo("") != 0 && !drawableImagePath.equalsIgnoreCase(AppUtils.rc_null)) {
                bitmap = AppUtils.decodeBase64(drawableImagePath);
            }
        } else if (drawableImagePath != null && drawableImagePath.compareTo("") != 0) {
            bitmap = AppUtils.decodeBase64(drawableImagePath);
        }
        if (bitmap != null) {
            // The community logo is shown as is, the user's picture rounded
            this.iv_profilePics.setImageBitmap(isCommunity ? bitmap : ImageHelper.getRoundedBitmap(bitmap));
        } else {
            this.iv_profilePics.setImageResource(drawbleResorceID);
        }
    }

    /**
     * On API 21 and above, changes the window's status-bar flags and colour and sets the host page
     * title; the screen title text is set on every version.
     */
    public void intiview(View v) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.mContext.getWindow();
            window.clearFlags(67108864);
            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(ContextCompat.getColor(this.mContext, R.color.darkgrey));
            ((BaseActivity) this.mContext).setPageTitle(getString(R.string.app_name));
        }
        this.tvScreenTitle.setText("Funding Source");
        this.rgFundingSource.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton) group.findViewById(checkedId);
                if (rb != null && rb.isChecked()) {
                }
            }
        });
    }

    /**
     * Hides the soft keyboard for this fragment's window; getView() is non-null here because
     * onCreateView has already returned the root view.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((InputMethodManager) getActivity().getSystemService("input_method")).hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * Closes this screen through the home screen's static instance, which must exist when the
     * click arrives.
     */
    @OnClick({2131296776})
    public void onClose2BtnClick() {
        HomeScreen.sHomeScreen.removeCurrentFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_selecttrippurpose, container, false);
        this.mContext = getActivity();
        this.mActivity = getActivity();
        ButterKnife.bind(this, this.rootView);
        this.mPreferencesManager = PreferencesManager.getInstance(this.mContext);
        this.mAppLanguageCode = this.mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "");
        this.mapView = (MapView) this.rootView.findViewById(R.id.osmMap);
        setRequireActionBar(false);
        intiview(this.rootView);
        setUserAndCommunityImage();
        this.ll_RydeLogMobility.setVisibility(View.VISIBLE);
        SetFundingSourceView();
        initOsmMapView();
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick({R.id.btn_next})
    public void onNextClick() {
        // Without a funding source string the step cannot proceed, so the empty view's message is
        // shown as an alert instead.
        if (AppUtils.CONSUMERPORTALFUNDINGSOURCE.length() <= 0 || AppUtils.CONSUMERPORTALFUNDINGSOURCE.equalsIgnoreCase(AppUtils.rc_null)) {
            AppUtils.showAlertDialog(this.mActivity, getString(R.string.txt_dont_have_funding_source_forbooking));
            return;
        }
        // getCheckedRadioButtonId returns -1 when nothing is checked, so the toast below handles
        // the case of no selection.
        int selectedId = this.rgFundingSource.getCheckedRadioButtonId();
        if (selectedId > 0) {
            RadioButton radioButton = (RadioButton) this.rootView.findViewById(selectedId);
            if (radioButton != null) {
                // Tag "FS_12" becomes "12"; replace removes every "FS_" in the tag, not just the
                // prefix.
                AppUtils.mSelectedFundingSource = ((String) radioButton.getTag()).replace("FS_", "");
            } else {
                // If the checked id no longer resolves to a view, an empty id is stored and the
                // flow still moves on to the trip-purpose screen.
                AppUtils.mSelectedFundingSource = "";
            }
            ((BaseActivity) this.mContext).loadFragment(null, "trippurpose");
            return;
        }
        AppUtils.showToast(getString(R.string.txt_please_select_funding_source), this.mContext);
    }

    /**
     * mapView is set in onCreateView, so this forward and the one in onResume rely on the view
     * having been created.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.mapView.onResume();
    }
}
