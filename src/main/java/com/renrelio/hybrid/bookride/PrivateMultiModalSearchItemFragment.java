/*
 * Shows the details of one selected transit search result: a summary row built from the item, the
 * user's or community's picture, and an OpenStreetMap view centered on the device or on a fallback
 * region. onCreateView drives setup in a fixed order: bind views, get shared helpers, pick the
 * item from the arguments or the app-wide static, fill the screen, then start the map. The next
 * button hands the same item to the booking confirmation screen through both a bundle and
 * AppUtils.aPublicSearchItem. The nested adapter and holder render lists of search items into
 * rows, though this class never creates the adapter itself.
 */
package com.renrelio.hybrid.bookride;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.renrelio.hybrid.bookride.objects.PublicSearchItem;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.ImageHelper;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.ArrayList;

import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.compass.CompassOverlay;
import org.osmdroid.views.overlay.compass.InternalCompassOrientationProvider;
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay;

public class PrivateMultiModalSearchItemFragment extends BaseFragment {

    /**
     * Found by id in onCreateView rather than bound, and it must be set before initOsmMapView,
     * onPause or onResume use it.
     */
    MapView mapView;
    /**
     * Must be non-null before intiview runs, since loadData reads it at once.
     */
    PublicSearchItem selectedItem = null;
    @BindView(R.id.btnTransitMode)
    Button btnTransitMode;
    @BindView(R.id.tvSeeMore)
    TextView tvSeeMore;
    @BindView(R.id.iv_profilePics)
    ImageView iv_profilePics;
    @BindView(R.id.llTripData)
    LinearLayout llMultiModalContainer;
    @BindView(R.id.ivTransitMode)
    ImageView ivTransitMode;
    @BindView(R.id.scrollview)
    ScrollView maxHeightScrollView;
    @BindView(R.id.rbPrivateTrips)
    RadioButton rbPrivateTrips;
    @BindView(R.id.rbPublicTrips)
    RadioButton rbPublicTrips;
    @BindView(R.id.ivTrackSegment)
    ImageView ivTrackSegment;
    @BindView(R.id.btn_next)
    Button btn_next;
    @BindView(R.id.rlProgressBar)
    RelativeLayout rlProgressBar;
    private FragmentActivity mContext;
    private PreferencesManager mPreferencesManager;
    private DataSource mDataSource;
    private LogHelper mLogHelper;
    private WebApiLookup mWebApiLookup;
    private BaseActivity mActivity;
    private String rcNull = AppUtils.rc_null;
    /**
     * Tracks the see more label; true means the label currently reads "See Less".
     */
    private boolean isShowMore = false;
    /**
     * The coordinates stay 0.0 unless the home screen has a GPS object, and both being zero is
     * treated as having no fix. zoomLevel is reset to 17 before it is used.
     */
    double currentLat = 0.0d, currentLng = 0.0d, zoomLevel = 18.0;

    /**
     * Sets up tiles and touch, then centers the map on the GPS position with a marker, or on a
     * fixed point chosen by the saved country code when there is no fix. Compass and rotation
     * overlays are added last.
     */
    private void initOsmMapView() {
        // The tile source covers zoom levels 0 to 20 with 256-pixel PNG tiles fetched from the
        // single base URL in AppUtils.OPENSTREETMAPURL.
        XYTileSource MAPNIK = new XYTileSource("Mapnik",
                0, 20, 256, ".png", new String[]{AppUtils.OPENSTREETMAPURL});

        mapView.setTileSource(MAPNIK);
        mapView.setMultiTouchControls(true);
        IMapController mapController;
        GeoPoint startPoint;

        String sUserIsoCode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");
        // The position comes from the home screen's static instance. If that instance or its GPS
        // object is missing, the fields keep their earlier values.
        if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.mNewGPS != null) {
            currentLat = HomeScreen.sHomeScreen.mNewGPS.getCurrLat();
            currentLng = HomeScreen.sHomeScreen.mNewGPS.getCurrLng();
        }
        zoomLevel = 17;
        // Example: with lat 0.0, lng 0.0 and code "in", the case-insensitive match picks zoom 8
        // and the first fixed point. Any other code, including the empty default, picks zoom 12
        // and the second point.
        if (currentLat == 0.0 && currentLng == 0.0) {
            // No GPS fix yet: fall back to a default region based on the user's country
            mapController = mapView.getController();
            if (sUserIsoCode.equalsIgnoreCase("IN")) {
                mapController.setZoom(8.0);
                startPoint = new GeoPoint(21.15245, 79.08056);
            } else {
                mapController.setZoom(12.0);
                startPoint = new GeoPoint(42.643885, -71.3155549);
            }
            mapController.setCenter(startPoint);
        } else if (currentLat != 0.0 && currentLng != 0.0) {
            mapController = mapView.getController();
            mapController.setZoom(zoomLevel);
            startPoint = new GeoPoint(currentLat, currentLng);
            mapController.setCenter(startPoint);
            Marker nowMarker = new Marker(mapView);
            Drawable nowMarkerIcon = (Drawable) (this.getResources().getDrawable(R.drawable.new_marker));
            nowMarker.setPosition(startPoint);
            nowMarker.setIcon(nowMarkerIcon);
            mapView.getOverlays().add(nowMarker);

        }

        CompassOverlay mCompassOverlay = new CompassOverlay(mContext, new InternalCompassOrientationProvider(mContext), mapView);
        mCompassOverlay.enableCompass();
        mapView.getOverlays().add(mCompassOverlay);


        RotationGestureOverlay mRotationGestureOverlay = new RotationGestureOverlay(mContext, mapView);
        mRotationGestureOverlay.setEnabled(true);
        mapView.setMultiTouchControls(true);
        mapView.getOverlays().add(mRotationGestureOverlay);
        // Forces a redraw so the new tile source, center and overlays appear at once.
        mapView.invalidate();
    }

    /**
     * Arguments should carry the item under the key "searchItem". With a null bundle, onCreateView
     * falls back to AppUtils.aPublicSearchItem.
     */
    public static PrivateMultiModalSearchItemFragment newInstance(Bundle bundle) {

        PrivateMultiModalSearchItemFragment privateTripsFragment = new PrivateMultiModalSearchItemFragment();
        privateTripsFragment.setArguments(bundle);

        return privateTripsFragment;
    }

    /**
     * The resource flag isShowCommunitySelection decides whether the header shows the community
     * logo or the user's rounded profile picture. In each path, a missing, empty or undecodable
     * Base64 string falls back to a default drawable.
     */
    private void setUserAndCommunityImage() {
        if (getResources().getBoolean(R.bool.isShowCommunitySelection)) {
            String img = mPreferencesManager.getStringValue(AppUtils.ImageData, "");
            // Also writes the stored value into the static AppUtils.COMMUNITYIMAGE, so other
            // readers of that static see the latest preference.
            AppUtils.COMMUNITYIMAGE = mPreferencesManager.getStringValue(AppUtils.COMMUNITYIMAGEKEY, "");

            // The value counts as present only if it is non-null, non-empty and not equal,
            // ignoring case, to AppUtils.rc_null.
            if (AppUtils.COMMUNITYIMAGE != null && AppUtils.COMMUNITYIMAGE.compareTo("") != 0 && !AppUtils.COMMUNITYIMAGE.equalsIgnoreCase(AppUtils.rc_null)) {
                Bitmap imgBitmap = AppUtils.decodeBase64(AppUtils.COMMUNITYIMAGE);
                if (imgBitmap != null) {

                    iv_profilePics.setImageBitmap(imgBitmap);
                } else {
                    iv_profilePics.setImageResource(R.drawable.img_community_default_logo);
                }
            } else {
                iv_profilePics.setImageResource(R.drawable.img_community_default_logo);
            }


        } else {
            String img = mPreferencesManager.getStringValue(AppUtils.ImageData, "");
            // Unlike the community path, there is no rc_null check here, so any non-empty string
            // goes to the decoder.
            if (img != null && img.compareTo("") != 0) {
                Bitmap imgBitmap = AppUtils.decodeBase64(img);
                if (imgBitmap != null) {
                    iv_profilePics.setImageBitmap(ImageHelper.getRoundedBitmap(imgBitmap));
                } else {
                    iv_profilePics.setImageResource(R.drawable.emptyprofilepichdpi);

                }
            } else {
                iv_profilePics.setImageResource(R.drawable.emptyprofilepichdpi);
            }
        }


    }

    /**
     * Starts with the next button faded to 30 percent and disabled, colors the status bar, fills
     * the trip details and then hides the progress overlay.
     */
    public void intiview(View v) {
        btn_next.setAlpha(.3f);
        btn_next.setEnabled(false);

        // The status bar color shows only with the translucent flag cleared and system bar
        // backgrounds drawn. setStatusBarColor exists from Lollipop on, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = mContext.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(mContext, R.color.darkgrey));
        }

        // loadData runs synchronously, so the progress overlay is hidden only after the row is in
        // place.
        loadData();
        rlProgressBar.setVisibility(View.GONE);
    }

    /**
     * Sets the provider label and inflates one itinerary row into the trip container. The row is
     * filled from the selected item and from the app-wide pickup and destination addresses. The
     * see more label is wired to flip its text.
     */
    public void loadData() {
        btnTransitMode.setText(selectedItem.getProvider());
        // Uses mActivity, so that field must already be assigned, as onCreateView does before
        // calling intiview.
        LayoutInflater inflater = (LayoutInflater) (mActivity).getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ivTransitMode.setImageResource(R.drawable.img_multimodal_bus);

        // The loop body runs once, so exactly one row is added per call, and calling again appends
        // another.
        for (int i = 0; i < 1; i++) {

            // With no parent given, the root's layout attributes from XML are ignored, and addView
            // applies the container's default params.
            View view = inflater.inflate(R.layout.layout_multimodal_item_new, null);
            String timeString = selectedItem.getTime();
            // Only the travel time goes through AppUtils.getTravelTimeInMinute; the pickup and
            // drop-off times are shown as stored.
            timeString = AppUtils.getTravelTimeInMinute(timeString);
            TextView tvPuTime = view.findViewById(R.id.tvPuTime);
            ImageView ivTransportMode = view.findViewById(R.id.ivTransportMode);
            TextView tvDoTime = view.findViewById(R.id.tvDoTime);
            TextView tvPuAddress = view.findViewById(R.id.tvPuAddress);
            TextView tvTransportModeTime = view.findViewById(R.id.tvTransportModeTime);
            TextView tvDoAddress = view.findViewById(R.id.tvDoAddress);
            Button btBookRidePass = view.findViewById(R.id.btBookRidePass);

            // INVISIBLE rather than GONE keeps the button's space in the row layout.
            btBookRidePass.setVisibility(View.INVISIBLE);
            tvPuTime.setText(selectedItem.getPuTime());
            tvDoTime.setText(selectedItem.getDoTime());
            // The addresses come from the statics AppUtils.aPickupAddress and aDestinationAddress,
            // not from the item, so both must be set before this screen opens.
            tvPuAddress.setText(AppUtils.aPickupAddress.getAddressName());
            ivTransportMode.setImageResource(R.drawable.img_multimodal_bus);
            tvTransportModeTime.setText(timeString);
            tvDoAddress.setText(AppUtils.aDestinationAddress.getAddressName());
            llMultiModalContainer.addView(view);

        }

        tvSeeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips isShowMore and swaps the label: from false it shows "See Less"
                // and sets true, and the next tap reverses both.
                if (isShowMore) {
                    tvSeeMore.setText("See More");
                    isShowMore = false;
                } else {
                    tvSeeMore.setText("See Less");
                    isShowMore = true;
                }
            }
        });

        ivTrackSegment.setVisibility(View.GONE);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides any open soft keyboard using this fragment's window token. getView is non-null
        // here because onCreateView returned a view.
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @OnClick(R.id.ivClose)
    public void onCloseBtnClick() {
        // Removal goes through the home screen's static instance, which must exist when close is
        // tapped.
        HomeScreen.sHomeScreen.removeCurrentFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_multimodalsearchitem, container, false);
        mContext = getActivity();
        mActivity = (BaseActivity) getActivity();
        ButterKnife.bind(this, view);
        mPreferencesManager = PreferencesManager.getInstance(mContext);
        mDataSource = DataSource.getInstance(mContext);
        mLogHelper = LogHelper.getInstance(mContext);
        mWebApiLookup = WebApiLookup.getInstance();
        // Registers this fragment as the callback on the shared WebApiLookup instance.
        mWebApiLookup.setWebApiCallback(this);
        setRequireActionBar(false);
        // An argument bundle without a "searchItem" entry yields null here rather than the static
        // fallback.
        selectedItem = (getArguments() != null) ? (PublicSearchItem) getArguments().getSerializable("searchItem") : AppUtils.aPublicSearchItem;
        mapView = (MapView) view.findViewById(R.id.osmMap);
        intiview(view);
        setUserAndCommunityImage();
        // Marks the private tab as active with white text and a rounded blue background, while the
        // public tab gets a transparent background and grey text.
        rbPrivateTrips.setChecked(true);
        rbPrivateTrips.setTextColor(getResources().getColor(R.color.white));
        rbPrivateTrips.setBackground(getResources().getDrawable(R.drawable.rounded_light_blue_checkbox_button));
        rbPrivateTrips.setVisibility(View.VISIBLE);
        rbPublicTrips.setBackgroundResource(android.R.color.transparent);
        rbPublicTrips.setTextColor(getResources().getColor(R.color.dark_gray));
        initOsmMapView();
        return view;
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
        // Stores the item in the app-wide static as well as in the bundle, so the next screen can
        // read it either way.
        AppUtils.aPublicSearchItem = selectedItem;
        Bundle bundle = new Bundle();
        bundle.putSerializable("searchItem", selectedItem);
        ((BaseActivity) mContext).loadFragment(bundle, "booktripconfirmation");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the lifecycle to osmdroid so the map pauses while hidden; onResume restarts it
        // the same way.
        mapView.onPause();
    }

    @Override
    public void onRequestFailed(String jsonData, String batchId) {
        // Every failed request shows the same alert, whatever the response body or batch id.
        AppUtils.showAlertDialog(mContext, getString(R.string.could_not_connect_to_server));
    }

    @Override
    public void onRequestSuccessful(String siteUrl, String postData) {
        switch (siteUrl) {
            case "2G":
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void requestData(String uri, String postData) {
        // Starts an asynchronous Connection_Universal task against AppUtils.WebURI.wsURI_QTIP,
        // with the uri and post data as its two parameters and this fragment receiving the result
        // callbacks.
        AppUtils.executeAsyncTask(new Connection_Universal(mContext, this, true, AppUtils.WebURI.wsURI_QTIP), new String[]{uri, postData});
    }

    /**
     * Adapter over its own copy of a search item list, where each row is a public_search_item
     * layout filled by ViewHolder.setData.
     */
    class PublicSearchResultAdapter extends RecyclerView.Adapter<PublicSearchResultAdapter.ViewHolder> {
        private LayoutInflater mInflater;

        private BaseActivity mActivity;
        private ArrayList<PublicSearchItem> mPublicSearchlist;

        /**
         * Copies the given list, so later changes to the caller's list are not seen. The
         * RecyclerView parameter is not kept.
         */
        public PublicSearchResultAdapter(BaseActivity activity, ArrayList<PublicSearchItem> List, RecyclerView mRecyclerView) {
            mActivity = activity;
            mPublicSearchlist = new ArrayList<>();
            mPublicSearchlist.addAll(List);
            mInflater = activity.getLayoutInflater();
        }

        @Override
        public int getItemCount() {
            return mPublicSearchlist.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.public_search_item, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Replaces the contents in place by clearing and then appending the new items. No notify
         * method is called here, so the caller must notify the adapter for the screen to change.
         */
        public void updateList(ArrayList<PublicSearchItem> list) {
            if (mPublicSearchlist != null && mPublicSearchlist.size() > 0)
                mPublicSearchlist.clear();
            mPublicSearchlist.addAll(list);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            // Rebinds the holder each time a position is shown, because holders are reused across
            // positions.
            viewHolder.setData(mPublicSearchlist.get(i));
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
            PublicSearchItem item;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            /**
             * Fills provider, time and fare, then shows a stop count when the item has multimodal
             * entries and hides both stop views otherwise. Example: three entries give "3 stops",
             * while an empty or null list makes tvStops and tvStopsArrow invisible.
             * getTheMultiModalData() must be non-null.
             */
            public void setData(PublicSearchItem searchItem) {
                item = searchItem;
                tvTrasitMode.setText(item.getProvider());
                tvTime.setText(item.getTime());
                // The fare's string form is prefixed with a dollar sign, so a fare of 12 shows as
                // "$12".
                tvFare.setText("$" + item.getFare());
                if (item.getTheMultiModalData().getMultiModalItem() != null && item.getTheMultiModalData().getMultiModalItem().size() > 0) {
                    String stops = item.getTheMultiModalData().getMultiModalItem().size() + " stops";
                    tvStops.setText(stops);
                } else {
                    tvStops.setVisibility(View.INVISIBLE);
                    tvStopsArrow.setVisibility(View.INVISIBLE);
                }

                // A new listener is set on every bind, replacing the previous one. It reads the
                // holder's item field when clicked, so it sees the item bound last.
                rlData.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("searchItem", item);

                    }
                });
            }
        }
    }


}
