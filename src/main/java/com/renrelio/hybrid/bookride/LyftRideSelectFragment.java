/*
 * Shows one Lyft or Uber trip for a single search item. It draws a header label, one row with the
 * pickup and drop-off times and addresses, a spinner of ride types, the user or community image,
 * and an OpenStreetMap view. onCreateView does the setup in a fixed order: it binds the views,
 * gets the shared helpers, and picks the search item. It then fills the labels (intiview and
 * loadData), the image, the spinner and the map. The spinner's chosen position is kept in
 * mSelectedRidePosition, which is one ahead of lyftRides because position 0 is a placeholder.
 * onNextClick uses that position to pass the chosen ride to the "booktripconfirmation" fragment.
 */
package com.renrelio.hybrid.bookride;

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
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.ImageHelper;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.compass.CompassOverlay;
import org.osmdroid.views.overlay.compass.InternalCompassOrientationProvider;
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay;

/*
 * Lets the user pick a Lyft/Uber ride type for the selected search item and shows the trip summary on a map.
 * */
public class LyftRideSelectFragment extends BaseFragment {
    /**
     * This field has no binding annotation; it is assigned with findViewById in onCreateView.
     * onPause and onResume call it without a null check, so it has to be set by then.
     */
    MapView mapView;
    @BindView(R.id.ivTransitMode)
    CircleImageView ivTransitMode;
    @BindView(R.id.btnTransitMode)
    Button btnTransitMode;
    /**
     * loadData appends its trip row to this container. Each call to loadData adds one more row.
     */
    @BindView(R.id.llTripData)
    LinearLayout llMultiModalContainer;
    @BindView(R.id.spLyftRideTypes)
    Spinner spLyftRideTypes;
    @BindView(R.id.rbPrivateTrips)
    RadioButton rbPrivateTrips;
    @BindView(R.id.rbPublicTrips)
    RadioButton rbPublicTrips;
    @BindView(R.id.iv_profilePics)
    ImageView iv_profilePics;
    @BindView(R.id.scrollview)
    MaxHeightScrollView maxHeightScrollView;
    @BindView(R.id.tvSeeMore)
    TextView tvSeeMore;
    @BindView(R.id.tvFareVal)
    TextView tvFareVal;
    /*********************
     * Global Variables
     *****************/
    private FragmentActivity mContext;
    private BaseActivity mActivity;
    private PreferencesManager mPreferencesManager;
    private DataSource mDataSource;
    private String rcNull = AppUtils.rc_null;
    private WebApiLookup mWebApiLookup;
    private LogHelper mLogHelper;
    /**
     * Set in onCreateView from the "searchItem" argument, or from AppUtils.aPublicSearchItem when
     * there are no arguments. loadData and the spinner listener dereference it without checks.
     */
    PublicSearchItem searchItem = null;
    /**
     * The ride options of searchItem. Spinner entry i stands for lyftRides.get(i - 1).
     */
    private ArrayList<LyftRide> lyftRides;
    /**
     * -1 means nothing has been selected yet, 0 is the placeholder entry, and any value above 0 is
     * a real ride. onNextClick continues only when the value is above 0.
     */
    private int mSelectedRidePosition = -1;
    /**
     * Flipped by the See More link, which only changes that link's text.
     */
    private boolean isShowMore = false;
    /**
     * A pair of zeros is treated as "no known position" by initOsmMapView.
     */
    double currentLat = 0, currentLng = 0;
    /**
     * initOsmMapView sets this to 17 before it reads it.
     */
    double zoomLevel = 18;

    /**
     * Sets up the map. It uses a Mapnik tile source and centres either on the current GPS fix,
     * with a marker, or on a fixed fallback point chosen by the user's country code. It then adds
     * compass and rotation-gesture overlays.
     */
    private void initOsmMapView() {

        // The tiles cover zoom levels 0 to 20 as 256-pixel PNG images served from
        // AppUtils.OPENSTREETMAPURL.
        final XYTileSource mapnik = new XYTileSource("Mapnik", 0, 20, 256, ".png", new String[]{AppUtils.OPENSTREETMAPURL});
        mapView.setTileSource(mapnik);
        mapView.setMultiTouchControls(true);
        IMapController mapController = mapView.getController();
        GeoPoint point;
        String userIsoCode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE,"");

        // Reads the shared HomeScreen's GPS only when HomeScreen.sHomeScreen and its GPS object
        // exist; otherwise the stored position is kept.
        if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.mNewGPS != null) {
            currentLat = HomeScreen.sHomeScreen.mNewGPS.getCurrLat();
            currentLng = HomeScreen.sHomeScreen.mNewGPS.getCurrLng();
        }
        zoomLevel = 17;
        // When both coordinates are zero, the fallback centre is used: zoom 8 for ISO code "IN",
        // otherwise zoom 12. The else-if below needs both coordinates to be non-zero, so a fix
        // with exactly one zero coordinate sets no zoom, no centre and no marker.
        if (currentLat == 0 && currentLng == 0) {
            if (userIsoCode.equalsIgnoreCase("IN")) {

                mapController.setZoom(8.0);
                point = new GeoPoint(21.15245, 79.08056);
            } else {

                mapController.setZoom(12.0);
                point = new GeoPoint(42.643885, -71.3155549);
            }
            mapController.setCenter(point);
        } else if (currentLat != 0 && currentLng != 0) {
            mapController.setZoom(zoomLevel);
            point = new GeoPoint(currentLat, currentLng);
            mapController.setCenter(point);

            // A marker is placed only when a real position is known.
            Marker startMarker = new Marker(mapView);
            startMarker.setPosition(point);
            startMarker.setIcon(getResources().getDrawable(R.drawable.new_marker));
            mapView.getOverlays().add(startMarker);
        }
        CompassOverlay mCompassOverlay = new CompassOverlay(mContext, new InternalCompassOrientationProvider(mContext), mapView);
        mCompassOverlay.enableCompass();
        mapView.getOverlays().add(mCompassOverlay);
        RotationGestureOverlay mRotationGestureOverlay;
        mRotationGestureOverlay = new RotationGestureOverlay(mContext, mapView);
        mRotationGestureOverlay.setEnabled(true);
        mapView.setMultiTouchControls(true);
        mapView.getOverlays().add(mRotationGestureOverlay);

        // Redraws the map so the newly added overlays appear.
        mapView.invalidate();

    }

    /**
     * Fills the ride-type spinner, always putting a "select" placeholder first. A scheduled trip
     * lists only the first ride; otherwise every ride is listed. For example, rides [A, B] become
     * ["Select", A, B], and spinner position 2 maps to lyftRides.get(1).
     */
    private void loadLyftRideTypeAdapter() {

        List rides = new ArrayList();
        rides.add(getString(R.string.txt_select));
        if (AppUtils.isScheduledLyftTrip) {
            // lyftRides must be non-empty here, or get(0) throws.
            rides.add(lyftRides.get(0).getDisplayName());
        } else {

            for (int i = 0; i < lyftRides.size(); i++) {
                rides.add(lyftRides.get(i).getDisplayName());
            }

        }

        ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, rides) {
            public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
                View mView;
                // the first "select" entry is hidden in the drop-down list
                if (position == 0) {
                    // The zero-height, GONE TextView keeps the placeholder out of the open list
                    // while the closed spinner can still show it.
                    TextView tv = new TextView(getContext());
                    tv.setHeight(0);
                    tv.setVisibility(View.GONE);
                    mView = tv;
                } else {
                    // null is passed instead of convertView so that a recycled hidden placeholder
                    // view is never reused for a real ride row.
                    mView = super.getDropDownView(position, null, parent);
                }
                parent.setVerticalScrollBarEnabled(false);
                return mView;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spLyftRideTypes.setAdapter(adapter);
        AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored even when it is 0, so that onNextClick sees that no ride
                // is chosen.
                mSelectedRidePosition = position;
                if (mSelectedRidePosition <= 0) {
                    return;
                }

                try {
                    // For example, a fare of "12.5" gives "$12.50". A fare that is not a number
                    // throws and is caught below, which leaves the label unchanged while the
                    // position stays stored.
                    double rideFare = Double.parseDouble(lyftRides.get(mSelectedRidePosition - 1).getFare());
                    String fare = "$" + String.format(Locale.US, "%.2f", rideFare);

                    // For Uber, the estimate text is shown exactly as it comes and saved as the
                    // estimate fare. For every other provider, the formatted fare is shown and the
                    // raw fare string is saved.
                    if (searchItem.getProvider().equalsIgnoreCase("Uber Ride")) {

                        String estimateFare = lyftRides.get(mSelectedRidePosition - 1).getEstimateFare();

                        tvFareVal.setText(estimateFare);
                        searchItem.setEstimateFare(estimateFare);
                    } else {

                        tvFareVal.setText(fare);
                        searchItem.setFare(lyftRides.get(mSelectedRidePosition - 1).getFare());
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        // Puts back an earlier choice. On a first build the value is -1, so this step is skipped.
        if (mSelectedRidePosition != -1) {
            spLyftRideTypes.setSelection(mSelectedRidePosition);
        }
        // The listener is attached before the selections below, so the preselected ride also goes
        // through onItemSelected and fills the fare label.
        spLyftRideTypes.setOnItemSelectedListener(onItemSelectedListener);
        spLyftRideTypes.setVisibility(View.VISIBLE);
        spLyftRideTypes.setAdapter(adapter);
        try {
            // Every match calls setSelection, so the last matching index wins. An entry matches if
            // it equals "lyft" or "Shared" (ignoring case), or if it is at index 1. For example,
            // ["Select", "Lyft", "Shared", "XL"] ends on "Shared". ["Select", "Lux", "XL"] ends on
            // "Lux".
            for (int i = 0; i < rides.size(); i++) {

                if (((String) rides.get(i)).equalsIgnoreCase("lyft")) {

                    spLyftRideTypes.setSelection(i);

                } else if (((String) rides.get(i)).equalsIgnoreCase("Shared")) {
                    spLyftRideTypes.setSelection(i);
                } else if (i == 1) {

                    spLyftRideTypes.setSelection(i);
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * onCreateView reads the search item from these arguments under the key "searchItem".
     */
    public static LyftRideSelectFragment newInstance(Bundle extra) {
        LyftRideSelectFragment fragment = new LyftRideSelectFragment();
        fragment.setArguments(extra);
        return fragment;
    }


    /**
     * When community selection is turned on, shows the stored community image, falling back to the
     * community logo. Otherwise it shows the user's stored image, rounded, falling back to the
     * empty profile picture. An image that fails to decode also gets the fallback.
     */
    private void setUserAndCommunityImage() {
String userImage=  mPreferencesManager.getStringValue(AppUtils.ImageData,"");
int defaultImage= R.drawable.emptyprofilepichdpi;
        if (getResources().getBoolean(R.bool.isShowCommunitySelection)){
             // Writes the shared static AppUtils.COMMUNITYIMAGE before checking it, so other code
             // that reads that field sees this value.
             AppUtils.COMMUNITYIMAGE=mPreferencesManager.getStringValue(AppUtils.COMMUNITYIMAGEKEY,"");
             defaultImage= R.drawable.img_community_default_logo;

             // An empty string or the rc_null marker string is treated as having no community
             // image.
             if (AppUtils.COMMUNITYIMAGE!=null && !AppUtils.COMMUNITYIMAGE.equals("") && !AppUtils.COMMUNITYIMAGE.equalsIgnoreCase(AppUtils.rc_null) ){
                 Bitmap mBitmap= AppUtils.decodeBase64(AppUtils.COMMUNITYIMAGE);

                 if (mBitmap != null){
                         iv_profilePics.setImageBitmap(mBitmap);

                 }else {

                         iv_profilePics.setImageResource(defaultImage);
                 }
             }else {
                 iv_profilePics.setImageResource(defaultImage);
             }
        }else if(userImage!=null && !userImage.equals("")) {

            Bitmap mBitmap = AppUtils.decodeBase64(userImage);

            if (mBitmap != null) {

                // Only the user image is rounded; the community image is shown as decoded.
                iv_profilePics.setImageBitmap(ImageHelper.getRoundedBitmap(mBitmap));
            } else {

                iv_profilePics.setImageResource(defaultImage);
            }

        }else {
            iv_profilePics.setImageResource(defaultImage);
        }


    }

    /**
     * A RecyclerView adapter that shows PublicSearchItem rows using the public_search_item layout.
     */
    class PublicSearchResultAdapter extends RecyclerView.Adapter<PublicSearchResultAdapter.ViewHolder> {
        private LayoutInflater mInflater;

        private ArrayList<PublicSearchItem> mPublicSearchlist;
        private BaseActivity mActivity;

        // data is passed into the constructor
        public PublicSearchResultAdapter(BaseActivity mContext, ArrayList<PublicSearchItem> publicSearchlist, RecyclerView recyclerView) {
            mActivity = mContext;
            // The adapter keeps its own list, so later changes to the caller's list do not change
            // the rows until updateList is called.
            mPublicSearchlist = new ArrayList<>();
            mPublicSearchlist.addAll(publicSearchlist);
            this.mInflater = mContext.getLayoutInflater();

        }

        // inflates the cell layout from xml when needed
        @Override
        @NonNull
        public PublicSearchResultAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.public_search_item, parent, false);
            return new ViewHolder(view);
        }


        // binds the data to the item TextView in each cell
        @Override
        public void onBindViewHolder(@NonNull final PublicSearchResultAdapter.ViewHolder holder, int position) {
            holder.setData(mPublicSearchlist.get(position));
        }

        // total number of cells
        @Override
        public int getItemCount() {
            return mPublicSearchlist.size();
        }

        @Override
        public long getItemId(int i) {
            // Returns 0 as the id of every row.
            return 0;
        }

        /**
         * Replaces the contents of the list without notifying the RecyclerView. A caller has to
         * trigger a notify call for the rows to redraw.
         */
        public void updateList(ArrayList<PublicSearchItem> publicSearchlist) {
            if (mPublicSearchlist != null && mPublicSearchlist.size() > 0)
                mPublicSearchlist.clear();
            mPublicSearchlist.addAll(publicSearchlist);
        }

        // stores and recycles views as they are scrolled off screen
        public class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.rlData)
            RelativeLayout rlData;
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

            /**
             * The item shown in this row. The click listener below reads it.
             */
            PublicSearchItem searchItem;

            public ViewHolder(View itemView) {
                super(itemView);

                ButterKnife.bind(this, itemView);

            }

            /**
             * Fills a row with the provider, time and "$" plus the estimate fare. When multimodal
             * items exist, it shows their count with the stops word, for example 3 items gives "3
             * " followed by the txt_stops text. Otherwise it hides both stop views.
             */
            public void setData(PublicSearchItem mPublicSearchItem) {
                searchItem = mPublicSearchItem;
                tvTrasitMode.setText(searchItem.getProvider());
                tvTime.setText(searchItem.getTime());
                tvFare.setText("$" + searchItem.getEstimateFare());

                // getTheMultiModalData() must not be null, or this line throws.
                if (searchItem.getTheMultiModalData().getMultiModalItem() != null && searchItem.getTheMultiModalData().getMultiModalItem().size() > 0) {
                    String stops = searchItem.getTheMultiModalData().getMultiModalItem().size() + " " + getString(R.string.txt_stops);
                    tvStops.setText(stops);

                } else {
                    tvStops.setVisibility(View.INVISIBLE);
                    tvStopsArrow.setVisibility(View.INVISIBLE);
                }

                rlData.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle b = new Bundle();
                        b.putSerializable("searchItem", searchItem);
                    }
                });

            }
        }

    }

    public void intiview(View view) {
        // Status bar colouring needs API 21 or later, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = mContext.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(mContext, R.color.darkgrey));
        }
        loadData();
    }

    /**
     * Builds the header label and one trip row. A "Lyft Ride" or "Uber Ride" provider becomes the
     * brand plus the localized ride word; for example, "Lyft Ride" with language "es" gives the
     * ride word followed by " Lyft". Any other provider keeps its raw name.
     */
    public void loadData() {
        String transitMode = searchItem.getProvider();

        String aSelectedLanguage=mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "");



        if (searchItem.getProvider().length() > 0 && searchItem.getProvider().equalsIgnoreCase("Lyft Ride")) {
            transitMode = "Lyft " + getString(R.string.txt_Lyft_Uber_Ride);
            if(aSelectedLanguage.equalsIgnoreCase("es")){
                transitMode =getString(R.string.txt_Lyft_Uber_Ride)+ " Lyft";
            }
        } else if (searchItem.getProvider().length() > 0 && searchItem.getProvider().equalsIgnoreCase("Uber Ride")) {
            transitMode = "Uber " + getString(R.string.txt_Lyft_Uber_Ride);
            if(aSelectedLanguage.equalsIgnoreCase("es")){
                transitMode =getString(R.string.txt_Lyft_Uber_Ride)+ " Uber";
            }
        }
        btnTransitMode.setText(transitMode);

        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ivTransitMode.setImageResource(R.drawable.multimodal_taxi);

        // The loop runs exactly once and adds a single row.
        for (int i = 0; i < 1; i++) {
            View view = inflater.inflate(R.layout.layout_multimodal_item_new, null);

            // Any localized minutes word is removed, so the row shows the number followed by "
            // min" on a second line under the provider label.
            String tin = AppUtils.getTravelTimeInMinute(searchItem.getTime());
            if (tin.contains(getString(R.string.txt_minutes)))
                tin = tin.replace(getString(R.string.txt_minutes), "");
            TextView tvPickupTime = (TextView) view.findViewById(R.id.tvPuTime);
            ImageView ivTranspotMode = (ImageView) view.findViewById(R.id.ivTransportMode);
            TextView tvDropOffTime = (TextView) view.findViewById(R.id.tvDoTime);
            TextView tvPickUpLocation = (TextView) view.findViewById(R.id.tvPuAddress);
            TextView tvDropOffLocation = (TextView) view.findViewById(R.id.tvDoAddress);
            TextView tvTransitInfo = (TextView) view.findViewById(R.id.tvTransportModeTime);
            Button btBookRidePass = (Button) view.findViewById(R.id.btBookRidePass);
            // The booking button from the shared row layout is hidden in this view.
            btBookRidePass.setVisibility(View.INVISIBLE);

            tvPickupTime.setText(searchItem.getPuTime());
            tvDropOffTime.setText(searchItem.getDoTime());
            // The addresses come from the shared AppUtils.aPickupAddress and aDestinationAddress,
            // which must be set before this fragment is shown.
            tvPickUpLocation.setText(AppUtils.aPickupAddress.getAddressName());
            String transitText=(transitMode + (("\n" + tin + " min")));

            ivTranspotMode.setImageResource(R.drawable.multimodal_taxi);
            tvTransitInfo.setText(transitText);

            tvDropOffLocation.setText(AppUtils.aDestinationAddress.getAddressName());

            llMultiModalContainer.addView(view);
        }


        // The toggle changes only the link text and the isShowMore flag.
        tvSeeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Hide the keyboard.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getView() is available here because onCreateView has already returned. Its window token
        // is used to close the soft keyboard.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

    }

    @OnClick(R.id.close_button)
    public void onCloseBtnClick() {
        // Depends on the shared HomeScreen instance being set.
        HomeScreen.sHomeScreen.removeCurrentFragment();

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lyft_ride_select, container, false);
        mContext = getActivity();
        mActivity = (BaseActivity) getActivity();
        ButterKnife.bind(this, view);

        mPreferencesManager = PreferencesManager.getInstance(mContext);
        mDataSource = DataSource.getInstance(mContext);
        mLogHelper = LogHelper.getInstance(mContext);
        mWebApiLookup = WebApiLookup.getInstance();
        // Registers this fragment as the callback on the shared WebApiLookup, so request results
        // arrive in onRequestSuccessful or onRequestFailed.
        mWebApiLookup.setWebApiCallback(this);
        setRequireActionBar(false);
        // Arguments take priority over the shared AppUtils.aPublicSearchItem.
        Bundle bundle = getArguments();
        if (bundle != null)
            searchItem = (PublicSearchItem) bundle.getSerializable("searchItem");
        else
            searchItem = AppUtils.aPublicSearchItem;


        // Must be assigned before initOsmMapView below and before onResume forwards to the map.
        mapView = view.findViewById(R.id.osmMap);

        intiview(view);
        setUserAndCommunityImage();

        // The private trips option is checked, and both options are styled by hand to show it as
        // the active tab.
        rbPrivateTrips.setChecked(true);
        rbPrivateTrips.setTextColor(getResources().getColor(R.color.white));

        rbPrivateTrips.setBackground(getResources().getDrawable(R.drawable.rounded_light_blue_checkbox_button));
        rbPublicTrips.setBackgroundResource(android.R.color.transparent);
        rbPublicTrips.setTextColor(getResources().getColor(R.color.dark_gray));
        // Must come before loadLyftRideTypeAdapter, which reads lyftRides.
        lyftRides = searchItem.getLyftRides();
        spLyftRideTypes.setPrompt(getString(R.string.txt_select));
        loadLyftRideTypeAdapter();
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


    @OnClick(R.id.tvNext)
    public void onNextClick() {
        // Continues only when a real ride is chosen. It stores the item in the shared
        // AppUtils.aPublicSearchItem and passes both the item and lyftRides.get(position - 1)
        // under the keys "searchItem" and "lyftride".
        if (mSelectedRidePosition > 0) {
            AppUtils.aPublicSearchItem = searchItem;

            Bundle bundle = new Bundle();
            bundle.putSerializable("searchItem", searchItem);
            bundle.putSerializable("lyftride", lyftRides.get(mSelectedRidePosition - 1));
            ((BaseActivity) mContext).loadFragment(bundle, "booktripconfirmation");

        } else {
            // Shown both when nothing has been selected (-1) and when the placeholder is selected
            // (0).
            AppUtils.showAlertDialog(mContext, "Please select rider type.");
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        // The osmdroid MapView expects its host to forward the pause and resume lifecycle calls.
        mapView.onPause();
    }

    @Override
    public void onRequestFailed(String servicename, String reason) {
        // Every failure shows the same generic message; the service name and reason do not change
        // what the dialog says.
        AppUtils.showAlertDialog(mContext, getString(R.string.could_not_connect_to_server));

    }

    @Override
    public void onRequestSuccessful(String serviceName, String response) {
        switch (serviceName) {
            case "2G":


        }

    }


    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }


    @Override
    public void requestData(String postData, String webmethod) {
        // Sends the post data and web method through a Connection_Universal async task to
        // AppUtils.WebURI.wsURI_QTIP. This fragment is the callback that receives the result.
        AppUtils.executeAsyncTask(new Connection_Universal(mContext, this, true, AppUtils.WebURI.wsURI_QTIP), postData, webmethod);

    }


}
