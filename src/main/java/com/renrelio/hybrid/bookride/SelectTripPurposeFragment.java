/*
 * Shows a trip-purpose picker with the user's or community's picture and a map. onCreateView binds
 * the views, then fills the radio group by parsing the comma-separated list in
 * AppUtils.CONSUMERPORTALTRIPPURPOSE, and finally sets up the osmdroid map at the current GPS fix
 * or a fixed default. Each radio button carries its entry's number in its tag. onNextClick reads
 * the checked button back, stores that number in AppUtils.mSelectedTripPurpose and asks the
 * activity to load the search result screen. The purpose list and the chosen purpose live in
 * static AppUtils fields rather than in the fragment.
 */
package com.renrelio.hybrid.bookride;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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

public class SelectTripPurposeFragment extends BaseFragment {
    @BindView(R.id.tv_no_trip_purpose)
    TextView tv_no_trip_purpose;
    @BindView(R.id.iv_profilePics)
    ImageView iv_profilePics;
    @BindView(R.id.ll_RydeLogMobility)
    LinearLayout ll_RydeLogMobility;
    @BindView(R.id.rgTripPurpose)
    RadioGroup rgTripPurpose;
    View rootView;
    private FragmentActivity mContext;
    private PreferencesManager mPreferencesManager;
    private String mAppLanguageCode = "EN";
    private Activity mActivity;
    /**
     * Found in onCreateView and used by initOsmMapView and the pause and resume callbacks, so it
     * must be set before either runs.
     */
    MapView osmMapView;
    /**
     * 0.0 for both means no fix; initOsmMapView replaces them from HomeScreen's GPS when that
     * object exists.
     */
    double currLat = 0.0;
    double currLng = 0.0;
    double zoomLevel = 18f;// 5-> continents, 10->area, 15-> streets, 18-> buildings
    /**
     * Each comma-separated entry must look like label-parts-number. The text after the last dash
     * becomes the number, and the earlier parts are joined by spaces into the label, so
     * Doctor-Visit-12 yields label Doctor Visit and number 12. Empty entries and entries without a
     * dash are skipped. If no entry has a dash, the group stays empty without the empty-state
     * text. An empty or rc_null list, or one of only commas such as ",", shows the empty-state
     * text instead. Any exception, such as a non-numeric last part, is swallowed, and buttons
     * already added stay.
     */
    private void SetTripPurpose() {
        try {
            if (AppUtils.CONSUMERPORTALTRIPPURPOSE.length() > 0 && !AppUtils.CONSUMERPORTALTRIPPURPOSE.equalsIgnoreCase(AppUtils.rc_null)) {
                String[] arrayMobilityId = AppUtils.CONSUMERPORTALTRIPPURPOSE.split(",");
                if (arrayMobilityId.length>0){
                    for (String mobilityId : arrayMobilityId){
                        if (mobilityId.length()>0){
                            if (mobilityId.contains("-")) {
                                String[] arrayMobilityData = mobilityId.split("-");
                                String id = "";
                                String name = arrayMobilityData[arrayMobilityData.length-1];
                                for (int i1=0;i1<arrayMobilityData.length-1;i1++){
                                    id = (id.length()>0) ? id+" "+arrayMobilityData[i1] : id+arrayMobilityData[i1];
                                }
                                // The label goes in as text and the trailing number as item_id,
                                // matching the parameter order of addMobilityItemOnView.
                                addMobilityItemOnView(id, name);
                            }
                        }
                    }
                }else addNoMobilityView();
            }else addNoMobilityView();
        } catch (Exception ex) {}
    }
    /**
     * Reused for each added button; only the latest params object is kept.
     */
    RadioGroup.LayoutParams rprms;
    /**
     * Builds one radio button per parsed entry. The view id is the number times six, so entry 12
     * gets id 72. The tag keeps the plain number as RadioButton_12 for onNextClick to recover. A
     * non-numeric item_id makes parseInt throw, which SetTripPurpose catches. Text size unit 2 is
     * TypedValue.COMPLEX_UNIT_SP.
     */
    private void addMobilityItemOnView(String text, String item_id) {
        int item_id_no = Integer.parseInt(item_id);
        RadioButton radioButton = new RadioButton(mActivity);
        radioButton.setText(text);
        radioButton.setId((item_id_no * 5) + item_id_no);
        radioButton.setTextSize(2, 18.0f);
        radioButton.setTag("RadioButton_"+item_id_no);
        rprms = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        rgTripPurpose.addView(radioButton, rprms);
    }
    /**
     * Hides the radio group and shows the explanatory text when there is no usable purpose list.
     */
    private void addNoMobilityView() {
        tv_no_trip_purpose.setVisibility(View.VISIBLE);
        rgTripPurpose.setVisibility(View.GONE);
    }
    private void initOsmMapView(){
        XYTileSource mNEMRLTileSource = new XYTileSource(		// we use the source "Mapnik", wich provides tiles with a size of 256 pixels - this is the standard size.
                "Mapnik",0, // name, zoomMinLevel
                20, 		// zoomMaxLevel
                256, 		// tileSizePixels
                ".png", 	// imageFilenameEnding
                new String[] { AppUtils.OPENSTREETMAPURL });				// the base URL - for more, see the source code of the "OnlineTileSourceBase"
        osmMapView.setTileSource(mNEMRLTileSource);
        osmMapView.setMultiTouchControls(true);
        // An empty default means any country other than IN gets the second default center below.
        String isoCode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE,"");
        if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.mNewGPS != null) {
            currLat = HomeScreen.sHomeScreen.mNewGPS.getCurrLat();
            currLng = HomeScreen.sHomeScreen.mNewGPS.getCurrLng();
        }
        // Street-level zoom for a real fix, replacing the field's initial 18.
        zoomLevel = 17f;
        // Only both coordinates being 0.0 counts as no fix. If exactly one is zero, neither branch
        // runs and the map keeps its initial view without a marker.
        if (currLat==0.0&& currLng==0.0) {
            IMapController mapController = osmMapView.getController();
            GeoPoint loc;
            if (isoCode.equalsIgnoreCase("IN")) {
                mapController.setZoom(8.0);
                loc = new GeoPoint(21.15245, 79.08056);//India - Nagpur
            }else {
                mapController.setZoom(12.0);
                loc = new GeoPoint(42.643885, -71.3155549);//USA
            }
            mapController.setCenter(loc);
        }else {
            if (currLat!=0.0&& currLng!=0.0) {
                IMapController mapController = osmMapView.getController();
                mapController.setZoom(zoomLevel);
                GeoPoint loc = new GeoPoint(currLat, currLng);
                mapController.setCenter(loc);

                Marker startMarker = new Marker(osmMapView);
                startMarker.setPosition(loc);
                startMarker.setIcon(getResources().getDrawable(R.drawable.new_marker));
                osmMapView.getOverlays().add(startMarker);
            }
        }

        // Compass and rotation overlays are added in every case, on top of any marker added above.
        CompassOverlay mCompassOverlay = new CompassOverlay(mContext, new
                InternalCompassOrientationProvider(mContext), osmMapView);
        mCompassOverlay.enableCompass();
        osmMapView.getOverlays().add(mCompassOverlay);
        RotationGestureOverlay mRotationGestureOverlay = new RotationGestureOverlay(mContext, osmMapView);
        mRotationGestureOverlay.setEnabled(true);
        osmMapView.setMultiTouchControls(true);
        osmMapView.getOverlays().add(mRotationGestureOverlay);
        osmMapView.invalidate();

    }
    public static SelectTripPurposeFragment newInstance(Bundle args) {
        SelectTripPurposeFragment fragment = new SelectTripPurposeFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Picks the header image by the isShowCommunitySelection resource flag: the community logo
     * when set, otherwise the user's own picture, rounded. Each image is a Base64 string from
     * preferences. An empty or undecodable one falls back to the matching default drawable, and
     * the community check also treats rc_null as empty.
     */
    private void setUserAndCommunityImage() {
        String OriginalImage = mPreferencesManager.getStringValue(AppUtils.ImageData, "");
        Bitmap bitmap;
        if(getResources().getBoolean(R.bool.isShowCommunitySelection)) {
            String communityImageinString=mPreferencesManager.getStringValue(AppUtils.COMMUNITYIMAGEKEY, "");
            // Copies the stored community image into the static AppUtils field before any check,
            // so that field is refreshed even when the value is empty.
            AppUtils.COMMUNITYIMAGE=communityImageinString;
            if (communityImageinString == null || communityImageinString.compareTo("") == 0
                    || communityImageinString.equalsIgnoreCase(AppUtils.rc_null)) {
                iv_profilePics.setImageResource(R.drawable.img_community_default_logo);
                return;
            }
            bitmap = AppUtils.decodeBase64(communityImageinString);
            if(null!=bitmap)iv_profilePics.setImageBitmap(bitmap);
            else iv_profilePics.setImageResource(R.drawable.img_community_default_logo);
        }else{
            if (OriginalImage == null || OriginalImage.compareTo("") == 0) {
                iv_profilePics.setImageResource(R.drawable.emptyprofilepichdpi);
                return;
            }
            bitmap = AppUtils.decodeBase64(OriginalImage);

            if(null!=bitmap)iv_profilePics.setImageBitmap(ImageHelper.getRoundedBitmap(bitmap));
            else iv_profilePics.setImageResource(R.drawable.emptyprofilepichdpi);
        }
    }
    /**
     * On API 21 and above, colours the status bar dark grey and sets the page title; mContext must
     * already be the host activity and a BaseActivity.
     */
    public void intiview(View view) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = mContext.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(mContext, R.color.darkgrey));
            ((BaseActivity)mContext).setPageTitle(getString(R.string.app_name));
        }
        rgTripPurpose.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb=(RadioButton) group.findViewById(checkedId);
                if(null!=rb){
                    rb.isChecked();
                }
            }
        });
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
    }

    @OnClick(R.id.ivClose2)
    public void onClose2BtnClick(){
        HomeScreen.sHomeScreen.removeCurrentFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: views must be bound before any field is touched, preferences loaded
        // before the image and map setup read them, and osmMapView found before initOsmMapView.
        rootView = inflater.inflate(R.layout.fragment_selecttrippurpose, container, false);
        mContext = getActivity();
        mActivity = getActivity();
        ButterKnife.bind(SelectTripPurposeFragment.this, rootView);
        mPreferencesManager = PreferencesManager.getInstance(mContext);
        mAppLanguageCode = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "");
        osmMapView=rootView.findViewById(R.id.osmMap);
        setRequireActionBar(false);
        intiview(rootView);
        setUserAndCommunityImage();
        ll_RydeLogMobility.setVisibility(View.VISIBLE);
        SetTripPurpose();
        initOsmMapView();
        return rootView;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick(R.id.btn_next)
    public void onNextClick(){
        if (AppUtils.CONSUMERPORTALTRIPPURPOSE.length() > 0 && !AppUtils.CONSUMERPORTALTRIPPURPOSE.equalsIgnoreCase(AppUtils.rc_null)) {
            int selectedRadioButtonId = rgTripPurpose.getCheckedRadioButtonId();
            if (selectedRadioButtonId>0){
                RadioButton radioButton = (RadioButton) rootView.findViewById(selectedRadioButtonId);
                if (null!=radioButton) {
                    AppUtils.mSelectedTripPurpose = ((String)radioButton.getTag()).replace("RadioButton_","");
                }else AppUtils.mSelectedTripPurpose="";
                ((BaseActivity) mContext).loadFragment(null, "searchresult");
            }else AppUtils.showToast(getString(R.string.txt_please_select_trip_purpose), mContext);
        }else AppUtils.showAlertDialog(mActivity, getString(R.string.txt_dont_have_trip_purpose_forbooking));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarded so the map view pauses and resumes its own work along with the fragment.
        osmMapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        osmMapView.onResume();
    }
}
