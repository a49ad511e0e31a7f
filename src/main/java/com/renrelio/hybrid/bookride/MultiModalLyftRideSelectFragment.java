/*
 * Shows one ride-hailing leg of a multi-modal trip on a map, lets the user pick a ride type from a
 * spinner, and records that choice on the parent's leg list. onCreateView first resolves the
 * search item from the arguments or from the shared AppUtils item. It then binds views and fills,
 * in order, the leg card, the profile image, the ride-type spinner and the map. Picking a type
 * updates the fare shown and the search item. Next copies the choice onto the selected leg of
 * MultiModalSearchItemFragment and sends a supplier-details request; whether that request succeeds
 * or fails, control goes back to the parent, which closes child fragments and reloads its data.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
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
import com.renrelio.hybrid.bookride.objects.PublicSearchItem;
import com.renrelio.hybrid.customwidgets.MaxHeightScrollView;
import com.renrelio.hybrid.bustracking.ProgressDialog;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.ImageHelper;
import com.renrelio.hybrid.utils.PreferencesManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Locale;

import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.compass.CompassOverlay;
import org.osmdroid.views.overlay.compass.InternalCompassOrientationProvider;
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay;

public class MultiModalLyftRideSelectFragment extends BaseFragment{

    @BindView(R.id.btn_next)
    Button btn_next;
    @BindView(R.id.btnTransitMode)
    Button btnTransitMode;
    @BindView(R.id.ivTransitMode)
    CircleImageView ivTransitMode;
    @BindView(R.id.tvSeeMore)
    TextView tvSeeMore;
    @BindView(R.id.tvFareVal)
    TextView tvFareVal;
    @BindView(R.id.scrollview)
    MaxHeightScrollView maxHeightScrollView;
    @BindView(R.id.llTripData)
    LinearLayout llMultiModalContainer;
    @BindView(R.id.iv_profilePics)
    ImageView iv_profilePics;
    @BindView(R.id.spLyftRideTypes)
    Spinner spLyftRideTypes;
    @BindView(R.id.rbPrivateTrips)
    RadioButton rbPrivateTrips;
    @BindView(R.id.rbPublicTrips)
    RadioButton rbPublicTrips;

    /**
     * Must be non-null before loadData and loadLyftRideTypeAdapter run; onCreateView assigns it
     * before calling either.
     */
    PublicSearchItem publicSearchItem = null;
    private PreferencesManager mPreferencesManager;
    private WebApiLookup mWebApiLookup;
    private BaseActivity mActivity;
    private FragmentActivity mContext;
    /**
     * A spinner position p above zero maps to index p - 1 here, because entry 0 of the spinner is
     * a placeholder.
     */
    private ArrayList<LyftRide> lyftRides;
    /**
     * -1 means no selection event yet, 0 means the placeholder, and any larger value means a real
     * ride.
     */
    private int mSelectedRidePosition = -1;
    private boolean isShowMore = false;
    /**
     * Request id for supplier details. Because it is final with a literal initializer it is a
     * constant, which lets it serve as a case label in both request callbacks.
     */
    private final String commandsupplierdetails = "11I";

    public MultiModalLyftRideSelectFragment() {

    }

    public static MultiModalLyftRideSelectFragment newInstance(final Bundle args) {
        final MultiModalLyftRideSelectFragment fragment = new MultiModalLyftRideSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs mContext, mPreferencesManager and publicSearchItem set first. The status-bar restyling
     * runs only on API 21 and above.
     */
    public void intiview(View v) {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = mContext.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(mContext, R.color.darkgrey));
        }
        loadData();
    }

    public void loadData() {
        // With the empty default the language never equals "es", so the English word order is
        // used.
        String userSelectedLanguage = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "");
        String providerName = publicSearchItem.getProvider();
        // Example: provider "Lyft Ride" becomes "Lyft " followed by the txt_Lyft_Uber_Ride text,
        // or that text followed by " Lyft" when the language is "es". Any other provider keeps its
        // raw name.
        if (providerName.length() > 0 && providerName.equalsIgnoreCase("Lyft Ride")) {
            providerName = "Lyft " + getString(R.string.txt_Lyft_Uber_Ride);
            if (userSelectedLanguage.equalsIgnoreCase("es")) {
                providerName = getString(R.string.txt_Lyft_Uber_Ride) + " Lyft";
            }
        } else if (providerName.length() > 0 && providerName.equalsIgnoreCase("Uber Ride")) {
            providerName = "Uber " + getString(R.string.txt_Lyft_Uber_Ride);
            if (userSelectedLanguage.equalsIgnoreCase("es")) {
                providerName = getString(R.string.txt_Lyft_Uber_Ride) + " Uber";
            }
        }
        btnTransitMode.setText(providerName);
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ivTransitMode.setImageResource(R.drawable.multimodal_taxi);
        // The bound is 1, so exactly one leg card is inflated and added.
        for (int multiModalItemIndex = 0; multiModalItemIndex < 1; multiModalItemIndex++) {
            View v = inflater.inflate(R.layout.layout_multimodal_item_new, null);
            String time = AppUtils.getTravelTimeInMinute(publicSearchItem.getTime());
            // Strips the localized minutes word so that the " min" suffix added to the card label
            // is not doubled.
            if (time.contains(getString(R.string.txt_minutes))) {
                time = time.replace(getString(R.string.txt_minutes), "");
            }
            final TextView tvPuTime = (TextView) v.findViewById(R.id.tvPuTime);
            ImageView tvTransportMode = (ImageView) v.findViewById(R.id.ivTransportMode);
            final TextView tvDoTime = (TextView) v.findViewById(R.id.tvDoTime);
            final TextView tvPuAddress = (TextView) v.findViewById(R.id.tvPuAddress);
            final TextView tvTransportModeTime = (TextView) v.findViewById(R.id.tvTransportModeTime);
            final TextView tvDoAddress = (TextView) v.findViewById(R.id.tvDoAddress);

            final Button btBookRidePass = (Button) v.findViewById(R.id.btBookRidePass);
            btBookRidePass.setVisibility(View.INVISIBLE);
            tvPuTime.setText(publicSearchItem.getPuTime());
            tvDoTime.setText(publicSearchItem.getDoTime());
            // AppUtils.aPickupAddress and aDestinationAddress must already be non-null when the
            // card is built.
            tvPuAddress.setText(AppUtils.aPickupAddress.getAddressName());
            tvTransportMode.setImageResource(R.drawable.multimodal_taxi);
            tvTransportModeTime.setText(providerName + "\n" + time + " min");
            tvDoAddress.setText(AppUtils.aDestinationAddress.getAddressName());

            llMultiModalContainer.addView(v);
        }
        // The click only swaps the label text and flips isShowMore; it does not resize or show
        // anything.
        tvSeeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShowMore) {
                    tvSeeMore.setText("See More");
                    isShowMore = false;
                } else {
                    tvSeeMore.setText("See Less");
                    isShowMore = true;
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hide Soft Keyboard
        ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @OnClick(R.id.closeBtn)
    public void onCloseBtnClick() {
        // Closing is handed to the parent through its static instance, which must exist while this
        // fragment is shown.
        MultiModalSearchItemFragment.mMultiModalSearchItemFragment.removeChildFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
    }

    private void setUserAndCommunityImage() {
        int defaultImage = R.drawable.emptyprofilepichdpi;
        final String ImageData = mPreferencesManager.getStringValue(AppUtils.ImageData, "");
        // With community selection on, only the community image is tried and the user's own
        // picture is ignored. As a side effect, the stored community image is also copied into
        // AppUtils.COMMUNITYIMAGE.
        if (getResources().getBoolean(R.bool.isShowCommunitySelection)) {
            AppUtils.COMMUNITYIMAGE = mPreferencesManager.getStringValue(AppUtils.COMMUNITYIMAGEKEY, "");
            defaultImage = R.drawable.img_community_default_logo;
            // Skips a null value, an empty string and the AppUtils.rc_null marker; an image that
            // fails to decode also falls through to the default.
            if (AppUtils.COMMUNITYIMAGE != null && AppUtils.COMMUNITYIMAGE.compareTo("") != 0 && !AppUtils.COMMUNITYIMAGE.equalsIgnoreCase(AppUtils.rc_null)) {
                Bitmap bitmapimg = AppUtils.decodeBase64(AppUtils.COMMUNITYIMAGE);
                if (bitmapimg != null) {
                    iv_profilePics.setImageBitmap(bitmapimg);
                    return;
                }
            }
        } else if (ImageData != null && ImageData.compareTo("") != 0) {
            Bitmap mbitmap = com.renrelio.hybrid.utils.AppUtils.decodeBase64(ImageData);
            if (mbitmap != null) {
                // Only the user's picture is rounded; the community image is shown as decoded.
                iv_profilePics.setImageBitmap(ImageHelper.getRoundedBitmap(mbitmap));
                return;
            }
        }
        // If default, show Generic
        iv_profilePics.setImageResource(defaultImage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_lyft_ride_select, container, false);
        // intiview and loadData use mContext and mActivity, so both must be set before those
        // calls.
        mContext = getActivity();
        mActivity = (BaseActivity) getActivity();
        ButterKnife.bind(this, v);
        mPreferencesManager = PreferencesManager.getInstance(mContext);
        mWebApiLookup = WebApiLookup.getInstance();
        // Registers this fragment as the callback of the shared WebApiLookup singleton.
        mWebApiLookup.setWebApiCallback(this);
        setRequireActionBar(false);

        // AppUtils.aPublicSearchItem is used only when the fragment has no arguments at all;
        // otherwise the "searchItem" entry is taken.
        publicSearchItem = (PublicSearchItem) (getArguments() != null ? getArguments()
                .getSerializable("searchItem") : AppUtils.aPublicSearchItem);

        // Must be looked up before initOsmMapView runs; onPause and onResume also call into it.
        mapView = (MapView) v.findViewById(R.id.osmMap);
        intiview(v);

        setUserAndCommunityImage();

        // Shows the private-trips option as the selected tab and styles the public option as
        // unselected.
        rbPrivateTrips.setChecked(true);
        rbPrivateTrips.setTextColor(getResources().getColor(R.color.white));
        rbPrivateTrips.setBackground(getResources().getDrawable(R.drawable.rounded_light_blue_checkbox_button));
        rbPublicTrips.setBackgroundResource(android.R.color.transparent);
        rbPublicTrips.setTextColor(getResources().getColor(R.color.dark_gray));

        // Must be read before loadLyftRideTypeAdapter builds the spinner entries from it.
        lyftRides = publicSearchItem.getLyftRides();
        spLyftRideTypes.setPrompt(getString(R.string.txt_select));
        btn_next.setText(getString(R.string.txt_select));
        loadLyftRideTypeAdapter();
        initOsmMapView();
        return v;
    }

    private void loadLyftRideTypeAdapter() {
        ArrayList<String> rideTypeList = new ArrayList<>();
        // The placeholder at index 0 keeps every spinner position exactly one ahead of its
        // lyftRides index.
        rideTypeList.add(getString(R.string.txt_select));
        // A scheduled trip lists only the first ride, which requires lyftRides to be non-empty.
        if (AppUtils.isScheduledLyftTrip) {
            rideTypeList.add(lyftRides.get(0).getDisplayName());
        } else {
            for (int i = 0; i < lyftRides.size(); i++) {
                rideTypeList.add(lyftRides.get(i).getDisplayName());
            }
        }

        // Initializing an ArrayAdapter
        ArrayAdapter areaAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
                rideTypeList) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View mView;
                // Position 0 is replaced by a zero-height, GONE view, so the placeholder can still
                // be the closed spinner's text but never appears as a choice.
                if (position == 0) {
                    // Hide the placeholder item from the dropdown
                    TextView tvDisable = new TextView(getContext());
                    mView = tvDisable;

                    tvDisable.setHeight(0);
                    tvDisable.setVisibility(View.GONE);
                } else {
                    // Passing null rather than convertView stops a recycled zero-height
                    // placeholder view from being reused for a real row.
                    mView = super.getDropDownView(position, null, parent);
                }

                parent.setVerticalScrollBarEnabled(false);
                return mView;
            }
        };


        areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spLyftRideTypes.setAdapter(areaAdapter);
        AdapterView.OnItemSelectedListener lyftSelecetedRideListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // on selecting a spinner item

                mSelectedRidePosition = position;
                if (mSelectedRidePosition > 0) {

                    try {
                        // Example: fare "12.5" is shown as "$12.50". The parse runs for every
                        // provider, so a non-numeric fare skips the update even on the Uber path.
                        double fare = Double.parseDouble(lyftRides.get(mSelectedRidePosition - 1).getFare());
                        String mFareAmount = "$" + String.format(Locale.US, "%.2f", fare);
                        // For Uber the estimate string is shown unchanged and stored as the
                        // estimate fare; every other provider shows the formatted amount and
                        // stores the raw fare string.
                        if (publicSearchItem.getProvider().equalsIgnoreCase("Uber Ride")) {
                            String estimateFare = lyftRides.get(mSelectedRidePosition - 1).getEstimateFare();
                            tvFareVal.setText(estimateFare);
                            publicSearchItem.setEstimateFare(estimateFare);
                        } else {
                            tvFareVal.setText(mFareAmount);
                            publicSearchItem.setFare(lyftRides.get(mSelectedRidePosition - 1).getFare());
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };
        // Restores an earlier position only when one was recorded, and does so before the listener
        // is attached.
        if (mSelectedRidePosition != -1) {
            spLyftRideTypes.setSelection(mSelectedRidePosition);
        }
        spLyftRideTypes.setOnItemSelectedListener(lyftSelecetedRideListener);
        spLyftRideTypes.setVisibility(View.VISIBLE);
        spLyftRideTypes.setAdapter(areaAdapter);

        try {
            // Later matches overwrite earlier ones. Example: for the entries Select, Lyft, Shared,
            // XL, i=1 selects 1, i=2 selects 2, and i=3 matches nothing, so Shared ends up
            // selected.
            for (int i = 0; i < rideTypeList.size(); i++) {
                String ticketName = rideTypeList.get(i);
                if (ticketName.equalsIgnoreCase("lyft")) {
                    spLyftRideTypes.setSelection(i);
                } else if (ticketName.equalsIgnoreCase("Shared")) {
                    spLyftRideTypes.setSelection(i);
                } else if (i == 1) {
                    spLyftRideTypes.setSelection(i);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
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
    public void onNextClick() {
        // Without a real ride picked, the user gets an alert and nothing is written.
        if (mSelectedRidePosition > 0) {
            LyftRide lyftRide = lyftRides.get(mSelectedRidePosition - 1);
            // All five writes go to the leg at AppUtils.aMultiLegSelectedIndex, which must be a
            // valid index into the parent's list.
            MultiModalSearchItemFragment.mMultiModalSearchItemFragment.mMultiModalItemList
                    .getMultiModalItem().get(AppUtils.aMultiLegSelectedIndex).setSelectedServiceNameFare(publicSearchItem.getProvider());
            MultiModalSearchItemFragment.mMultiModalSearchItemFragment.mMultiModalItemList
                    .getMultiModalItem().get(AppUtils.aMultiLegSelectedIndex).setSelectedServiceFare(lyftRide.getFare());
            MultiModalSearchItemFragment.mMultiModalSearchItemFragment.mMultiModalItemList
                    .getMultiModalItem().get(AppUtils.aMultiLegSelectedIndex).setIsTicketOrPass("N");
            MultiModalSearchItemFragment.mMultiModalSearchItemFragment.mMultiModalItemList
                    .getMultiModalItem().get(AppUtils.aMultiLegSelectedIndex).setSelectedServiceData(publicSearchItem.getTheAllData());
            MultiModalSearchItemFragment.mMultiModalSearchItemFragment.mMultiModalItemList
                    .getMultiModalItem().get(AppUtils.aMultiLegSelectedIndex).setLyftRideItem(lyftRide);
            String servicename;
            String servicenameNoSpace;
            // A provider containing "uber" in any case gets the uber service names; every other
            // provider gets the Lyft names.
            if (publicSearchItem.getProvider().toLowerCase().contains("uber")) {
                servicename = "ubersupps";
                servicenameNoSpace = "ubersupp";
            } else {
                servicename = "lyftapis";
                servicenameNoSpace = "Lyftsupp";
            }
            getExistingBusPassDetailsByDate(servicename, servicenameNoSpace);
        } else {
            AppUtils.showAlertDialog(mContext, "Please select rider type.");
        }
    }

    private void getExistingBusPassDetailsByDate(String servicename, String servicenameNoSpace) {
        // The parameter joins four fields with AppUtils.char14: the two service names, then
        // rc_null twice.
        requestData(commandsupplierdetails, servicename + AppUtils.char14 + servicenameNoSpace +
                AppUtils.char14 + AppUtils.rc_null + AppUtils.char14 + AppUtils.rc_null);
    }

    private void procedeToMultiModalItems() {
        // Marks the multi-leg result fragment as destroyed and keeps a progress dialog on the
        // parent's static field. It then calls removeChildFragment twice in a row before asking
        // the parent to reload.
        MultiLegSearchResultFragment.mMultiLegSearchResultFragment.isFragmentDestoyed = true;
        MultiModalSearchItemFragment.mProgressDialog = ProgressDialog.show(mContext, false);
        AppUtils.isOneLegSelected = true;
        MultiModalSearchItemFragment.mMultiModalSearchItemFragment.removeChildFragment();
        MultiModalSearchItemFragment.mMultiModalSearchItemFragment.removeChildFragment();
        MultiModalSearchItemFragment.mMultiModalSearchItemFragment.loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onRequestFailed(String requestID, String message) {
        switch (requestID) {
            // A failed supplier lookup still moves on, leaving the leg without a service image.
            // Other request ids show the connection alert instead.
            case commandsupplierdetails:
                procedeToMultiModalItems();
                break;
            default:
                AppUtils.showAlertDialog(mContext, getString(R.string.could_not_connect_to_server));
                break;
        }
    }

    @Override
    public void onRequestSuccessful(String requestID, String response) {
        switch (requestID) {
            // "2G" and any other unlisted request id are ignored here.
            case "2G":
                break;
            case commandsupplierdetails:
                process11I(response);
                break;
        }
    }


    private void process11I(String response) {
        /*
         * Process Response here
         */
        try {
            if (response != null && response.length() > 0) {
                // The response is split on "~"; its second part is the data row, which is split on
                // AppUtils.char14, and the seventh field is stored as the leg's service image. A
                // row of "NOK" or "NO_DATA_FOUND" leaves the image unset.
                String[] rPart = response.split("~");
                if (rPart.length > 1 && rPart[1].length() > 0) {
                    String dRow = rPart[1];
                    if (dRow.length() > 0) {
                        if (!dRow.equalsIgnoreCase("NOK") && !dRow.equalsIgnoreCase("NO_DATA_FOUND")) {
                            String[] drPart = dRow.split(AppUtils.char14);
                            String serviceImage = drPart[6];
                            MultiModalSearchItemFragment.mMultiModalSearchItemFragment.mMultiModalItemList
                                    .getMultiModalItem().get(AppUtils.aMultiLegSelectedIndex).setServiceImage(serviceImage);
                        }
                    }
                }
            }

            // Each path of this method calls procedeToMultiModalItems exactly once, either here or
            // in the catch block.
            procedeToMultiModalItems();
        } catch (Exception e) {
            e.printStackTrace();
            procedeToMultiModalItems();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void requestData(String commandName, String Param15) {
        // Runs the request asynchronously against the QTIP web address and passes this fragment as
        // the listener.
        AppUtils.executeAsyncTask(new Connection_Universal(mContext, this, true, AppUtils.WebURI.wsURI_QTIP),
                new String[]{commandName, Param15});
    }

    MapView mapView;
    double latitude = 0.0;
    double longitude = 0.0;
    /**
     * This value is replaced with 17 in initOsmMapView before it is ever used.
     */
    double zoomLevel = 18.0;

    private void initOsmMapView() {
        // The tile source serves 256-pixel PNG tiles for zoom levels 0 to 20 from
        // AppUtils.OPENSTREETMAPURL.
        XYTileSource MapQuest = new XYTileSource("Mapnik", 0, 20, 256, ".png", new String[]{AppUtils.OPENSTREETMAPURL});
        mapView.setTileSource(MapQuest);
        mapView.setMultiTouchControls(true);

        String userCountryCode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");

        // The GPS position is read only when both the home screen and its GPS object exist;
        // otherwise the coordinates keep their current values.
        if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.mNewGPS != null) {
            latitude = HomeScreen.sHomeScreen.mNewGPS.getCurrLat();
            longitude = HomeScreen.sHomeScreen.mNewGPS.getCurrLng();
        }
        zoomLevel = 17;
        // When both coordinates are zero there is no fix. The map then uses a fixed fallback
        // center, at zoom 8 for country code "IN" and zoom 12 for any other code, with no marker.
        if (latitude == 0.0 && longitude == 0.0) {
            IMapController controller = mapView.getController();
            double lat;
            double lon;
            if (userCountryCode.equalsIgnoreCase("IN")) {
                controller.setZoom(8.0);
                lat = 21.152450;
                lon = 79.080560;
            } else {
                controller.setZoom(12.0);
                lat = 42.643885;
                lon = -71.3155549;
            }

            GeoPoint startPoint = new GeoPoint(lat, lon);
            controller.setCenter(startPoint);
        } else if (latitude == 0.0 || longitude == 0.0) {

        } else {
            // When there is a real fix, the map is centered at zoom 17 and a marker is placed on
            // the current position.
            IMapController controller = mapView.getController();

            controller.setZoom(zoomLevel);
            GeoPoint startPoint = new GeoPoint(latitude, longitude);
            controller.setCenter(startPoint);
            Marker startMarker = new Marker(mapView);
            startMarker.setPosition(startPoint);
            startMarker.setIcon(getResources().getDrawable(R.drawable.new_marker));
            mapView.getOverlays().add(startMarker);
        }

        // The compass and rotation overlays are added whichever branch above was taken.
        CompassOverlay mCompassOverlay = new CompassOverlay(mContext, new InternalCompassOrientationProvider(mContext),
                mapView);
        mCompassOverlay.enableCompass();
        mapView.getOverlays().add(mCompassOverlay);

        RotationGestureOverlay mRotationGestureOverlay = new RotationGestureOverlay(mContext, mapView);
        mRotationGestureOverlay.setEnabled(true);

        mapView.setMultiTouchControls(true);
        mapView.getOverlays().add(mRotationGestureOverlay);
        mapView.invalidate();
    }

    class PublicSearchResultAdapter extends RecyclerView.Adapter<PublicSearchResultAdapter.ViewHolder> {
        private BaseActivity mActivity;
        private ArrayList<PublicSearchItem> mPublicSearchlist;
        private LayoutInflater mInflater;


        /**
         * Copies the given list, so later changes the caller makes to it do not reach the rows.
         */
        public PublicSearchResultAdapter(BaseActivity activity, ArrayList<PublicSearchItem> publicSearchlist, RecyclerView recyclerView) {
            this.mActivity = activity;
            mPublicSearchlist = new ArrayList<>();
            mPublicSearchlist.addAll(publicSearchlist);
            mInflater = activity.getLayoutInflater();
        }

        @Override
        public int getItemCount() {
            return mPublicSearchlist.size();
        }

        @Override
        public long getItemId(int position) {
            // Every row reports the same id, 0.
            return 0;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.setData(mPublicSearchlist.get(position));
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.public_search_item, parent, false);
            return new ViewHolder(v);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tvTrasitMode)
            TextView tvTrasitMode;
            @BindView(R.id.tvTime)
            TextView tvTime;
            @BindView(R.id.tvFare)
            TextView tvFare;
            @BindView(R.id.tvStops)
            TextView tvStops;
            @BindView(R.id.tvStopsArrow)
            TextView tvStopsArrow;
            @BindView(R.id.rlData)
            RelativeLayout rlData;
            PublicSearchItem searchItem;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            public void setData(final PublicSearchItem item) {
                searchItem = item;
                tvTrasitMode.setText(searchItem.getProvider());
                tvTime.setText(searchItem.getTime());
                // The fare is shown with a "$" prefix, and the stop count is the number of
                // multi-modal items, e.g. 3 items give "3 stops".
                String fare = "$" + searchItem.getFare();
                tvFare.setText(fare);
                if (searchItem.getTheMultiModalData().getMultiModalItem() != null && searchItem.getTheMultiModalData().getMultiModalItem().size() > 0) {
                    String stops = searchItem.getTheMultiModalData().getMultiModalItem().size() + " stops";
                    tvStops.setText(stops);
                } else {
                    // INVISIBLE rather than GONE keeps the space of both views in the row layout.
                    tvStops.setVisibility(View.INVISIBLE);
                    tvStopsArrow.setVisibility(View.INVISIBLE);
                }
                rlData.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("searchItem", searchItem);
                    }
                });
            }
        }


        public void updateList(ArrayList<PublicSearchItem> searchItems) {
            // Replaces the held items with searchItems, in their given order.
            if (mPublicSearchlist != null && mPublicSearchlist.size() > 0) {
                mPublicSearchlist.clear();
            }
            mPublicSearchlist.addAll(searchItems);
        }
    }
}
