/*
 * Shows one chosen multi-leg trip: a map centred on the device position, a row per leg with times,
 * addresses and a booking control, and a button that opens trip confirmation once any leg has a
 * selection. On creation the trip comes from the arguments or from a shared global. Its stop
 * coordinates are reverse-geocoded in the background, and loadData then rebuilds the leg rows from
 * mMultiModalItemList. Tapping a leg's booking or edit control stores that leg in AppUtils globals
 * and sends a pass search or a leg search. The parsed options go into shared AppUtils lists, and a
 * result fragment is pushed onto the child back stack. The viewDestroyed flag keeps late callbacks
 * from touching a destroyed view.
 */
package com.renrelio.hybrid.bookride;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renrelio.hybrid.Api.GetMultiplePlaceAddressDetails;
import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bookride.objects.MultiModalItem;
import com.renrelio.hybrid.bookride.objects.MultiModalItemList;
import com.renrelio.hybrid.bookride.objects.PublicSearchItem;
import com.renrelio.hybrid.bustracking.ProgressDialog;
import com.renrelio.hybrid.heartbeat.PlaceAddress;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.ImageHelper;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;
import com.renrelio.hybrid.utils.RenreLioLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.compass.CompassOverlay;
import org.osmdroid.views.overlay.compass.InternalCompassOrientationProvider;
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay;

public class MultiModalSearchItemFragment extends BaseFragment implements WebApiCallback {
    /**
     * Tags that loadChildFragment switches on to choose which child fragment to create; each tag
     * also names the back-stack entry for that child.
     */
    private static final String MULTILEGLYFTUBER = "multilelyftuber";
    private static final String MULTILEGSEARCHRESULT = "searchresultmultileg";
    public static final String MULTIMODALLYFTRIDE = "multimodallyftride";


    /**
     * Set to the most recently created instance in onCreateView, giving static access to this
     * fragment.
     */
    public static MultiModalSearchItemFragment mMultiModalSearchItemFragment;
    /**
     * Shared by both background tasks and loadData. Each task overwrites it in onPreExecute, and
     * every dismissal first checks that it is non-null and showing.
     */
    public static ProgressDialog mProgressDialog;
    @BindView(R.id.iv_profilePics)
    ImageView iv_profilePics;
    @BindView(R.id.btn_next)
    Button btn_next;
    @BindView(R.id.rlProgressBar)
    RelativeLayout rlProgressBar;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    @BindView(R.id.llTripData)
    LinearLayout llMultiModalContainer;

    @BindView(R.id.scrollview)
    ScrollView maxHeightScrollView;

    @BindView(R.id.ivTrackSegment)
    ImageView ivTrackSegment;

    @BindView(R.id.btnTransitMode)
    Button btnTransitMode;
    @BindView(R.id.ivTransitMode)
    ImageView ivTransitMode;

    @BindView(R.id.parentFragmentContainer)
    RelativeLayout parentFragmentContainer;


    /**
     * Singletons fetched in onCreateView from the host activity; the background tasks read the
     * server address and user id through mPreferencesManager.
     */
    private DataSource mDataSource;
    private LogHelper mLogHelper;
    private PreferencesManager mPreferencesManager;
    private WebApiLookup mWebApiLookup;
    private FragmentActivity mContext;
    private BaseActivity mActivity;
    /**
     * mPublicSearchItems and mPublicSearchResultAdapter are only declared here; the leg rows are
     * built by hand in loadData, not by the adapter.
     */
    private ArrayList<PublicSearchItem> mPublicSearchItems;
    private PublicSearchResultAdapter mPublicSearchResultAdapter;
    /**
     * Bundle built by the last tapped leg control; process2G and process24ST hand it to the result
     * fragment.
     */
    private Bundle args;

    /**
     * These endpoint names are appended to the stored server address by the two background tasks.
     * The leg-search name is also the only class name onRequestSuccessful acts on.
     */
    private final String multilegsearchcommand = "2G"; // Multimodal Search
    private final String multilegpasssearchcommand = "24ST" ;// Multimodal Pass.
    /**
     * Placeholder for an absent stop field, image or id; every comparison against it ignores case.
     */
    private String rcNull = AppUtils.rc_null;

    /**
     * Legs of the shown trip. loadData draws from it, and the address callback and the remove
     * control change it in place.
     */
    public MultiModalItemList mMultiModalItemList;
    /**
     * Trip being shown, taken from the arguments or the global fallback; onNextClick writes the
     * edited legs back into it.
     */
    PublicSearchItem publicSearchItem = null;
    /**
     * Set true in onDestroyView and false whenever the view is built; reverseGeoCodeLatLng and
     * loadData return at once while it is true.
     */
    boolean viewDestroyed = false;

    /**
     * Device position read from the home screen's GPS helper. It stays 0.0 when that helper is
     * unavailable, which selects the fallback map centre.
     */
    private double currentlat = 0.0;
    private double currentlng = 0.0;
    private double zoomLabel = 18;

    /**
     * Both are filled from the first leg in loadData, each holding one of its pickup coordinates
     * as text, and are passed to the tracking screen.
     */
    String pickupLatLng = "0.0";
    String dropoffLatLng = "0.0";

    @BindView(R.id.tvSeeMore)
    TextView tvSeeMore;

    /**
     * Toggled only by tvSeeMore, whose label switches between See More and See Less.
     */
    private boolean isShowMore = false;

    public MultiModalSearchItemFragment() {
        // Required empty public constructor
    }


    /**
     * The arguments are expected to hold the trip under the key searchItem; without arguments
     * onCreateView falls back to AppUtils.aPublicSearchItem.
     */
    public static MultiModalSearchItemFragment newInstance(Bundle args) {
        MultiModalSearchItemFragment fragment = new MultiModalSearchItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides any open soft keyboard using this fragment's window token. getView is non-null
        // here because onCreateView has already returned the root view.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        viewDestroyed = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to every child fragment. Each call is caught separately, so one
        // child throwing does not stop the others from receiving it.
        for (Fragment f : getChildFragmentManager().getFragments()) {
            try {
                System.out.println("UBER TEST MultiModalSearchItemFragment :: " + requestCode);
                f.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_multimodalsearchitem, container, false);
        viewDestroyed = false;
        // mActivity must be a BaseActivity, because the tasks, the inflater in loadData and the
        // tracking screen all use it; a host of another type fails this cast.
        mContext = getActivity();
        mActivity = (BaseActivity) getActivity();
        ButterKnife.bind(this, rootView);
        mPreferencesManager = PreferencesManager.getInstance(mContext);
        mDataSource = DataSource.getInstance(mContext);
        mLogHelper = LogHelper.getInstance(mContext);

        mWebApiLookup = WebApiLookup.getInstance();
        // Registers this fragment as the lookup's callback, so its responses reach
        // onRequestSuccessful and onRequestFailed below.
        mWebApiLookup.setWebApiCallback(this);

        mMultiModalSearchItemFragment = this;

        setRequireActionBar(false);

        if (getArguments() != null)
            publicSearchItem = (PublicSearchItem) getArguments().getSerializable("searchItem");
        else
            publicSearchItem = AppUtils.aPublicSearchItem;

        // The map is found by hand rather than through ButterKnife. It must be assigned before
        // initOsmMapView runs and before onResume or onPause forward to it.
        mapView = (MapView) rootView.findViewById(R.id.osmMap);
        btn_next.setText(getString(R.string.txt_Book_Trip));
        btn_next.setVisibility(View.VISIBLE);
        // Booking starts dimmed and disabled; loadData enables it once a leg has a selection.
        btn_next.setAlpha(0.3f);
        btn_next.setEnabled(false);

        // intiview needs publicSearchItem set above; it starts the address lookup, which ends by
        // calling loadData.
        intiview(rootView);

        setUserAndCommunityImage();
        initOsmMapView();

        return rootView;
    }

    MapView mapView;

    private void initOsmMapView() {
        // Tiles come from the configured URL, with zoom levels 0 to 20 and 256-pixel png tiles.
        final XYTileSource TopoMapSource = new XYTileSource("Mapnik", 0, 20, 256, ".png", new String[]{AppUtils.OPENSTREETMAPURL});
        mapView.setTileSource(TopoMapSource);
        mapView.setMultiTouchControls(true);
        String currentCountry = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");
        // Either the home screen or its GPS helper can be absent; in that case the position stays
        // at 0.0, 0.0.
        if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.mNewGPS != null) {
            currentlat = HomeScreen.sHomeScreen.mNewGPS.getCurrLat();
            currentlng = HomeScreen.sHomeScreen.mNewGPS.getCurrLng();
        }
        // Reset on every init, so the branch for a known position always zooms to 17.
        zoomLabel = 17.00;
        // With no position, the map centres on a fixed point chosen by the stored country code:
        // zoom 8 for IN and zoom 12 otherwise. If only one coordinate is 0.0, neither branch runs,
        // and the map keeps its default view with no marker.
        if (currentlat == 0.0 && currentlng == 0.0) {
            IMapController mapController = mapView.getController();
            if (currentCountry.equalsIgnoreCase("IN")) {
                mapController.setZoom(8.00);
                GeoPoint tempLocation = new GeoPoint(21.15245, 79.08056);
                mapController.setCenter(tempLocation);
            } else {
                mapController.setZoom(12.00);
                GeoPoint tempLocation = new GeoPoint(42.643885, -71.3155549);
                mapController.setCenter(tempLocation);
            }
        } else if (currentlat != 0.0 && currentlng != 0.0) {
            IMapController mapController = mapView.getController();
            mapController.setZoom(zoomLabel);
            GeoPoint tempLocation = new GeoPoint(currentlat, currentlng);
            mapController.setCenter(tempLocation);

            // Only a known position gets a marker, drawn with the app's new_marker icon.
            Marker marker = new Marker(mapView);
            marker.setPosition(tempLocation);
            Drawable drawable = getResources().getDrawable(R.drawable.new_marker);
            marker.setIcon(drawable);
            mapView.getOverlays().add(marker);
        }
        // Compass and rotation-gesture overlays are added in every case, above any marker, and
        // invalidate redraws the map with them.
        CompassOverlay compassOverlay = new CompassOverlay(mContext, new InternalCompassOrientationProvider(mContext), mapView);
        compassOverlay.enableCompass();
        mapView.getOverlays().add(compassOverlay);
        RotationGestureOverlay rotationOverlay = new RotationGestureOverlay(mContext, mapView);
        rotationOverlay.setEnabled(true);
        mapView.setMultiTouchControls(true);
        mapView.getOverlays().add(rotationOverlay);
        mapView.invalidate();
    }

    @Override
    public void requestData(String uri, String xml) {
        // Runs a Connection_Universal task bound to the QTIP web URI with this fragment as its
        // callback; uri and xml become the task's two parameters.
        AppUtils.executeAsyncTask(new Connection_Universal(mContext, this, true, AppUtils.WebURI.wsURI_QTIP), new String[]{uri, xml});
    }

    @Override
    public void onRequestSuccessful(String className, String result) {
        // Only the leg-search command is handled; results for any other class name are ignored.
        switch (className) {
            case multilegsearchcommand:
                process2G(result);
                break;
        }
    }

    /**
     * Resolves stop addresses in the background, then redraws the legs. It does nothing when the
     * view is gone; with no network available it draws the legs without the addresses.
     */
    private void reverseGeoCodeLatLng(ArrayList<PlaceAddress> mAddressList) {
        if (viewDestroyed)
            return;

        // The callback fills stop details on the legs by index: entry i of the first list goes to
        // leg i's setApustop* fields, and entry i of the second list goes to its setAdostop*
        // fields. If a list has more entries than there are legs, get throws, and the catch still
        // redraws with whatever was filled.
        GetMultiplePlaceAddressDetails mGetMultiplePlaceAddressDetails = new GetMultiplePlaceAddressDetails(mContext, new GetMultiplePlaceAddressDetails.onResponse() {
            @Override
            public void addressFetched(ArrayList<PlaceAddress> mPassengerAddress, ArrayList<PlaceAddress> mDriverAddress) {
                try {
                    for (int i = 0; i < mPassengerAddress.size(); i++) {
                        PlaceAddress mPlaceAddress = mPassengerAddress.get(i);
                        mMultiModalItemList.getMultiModalItem().get(i).setApustopname(mPlaceAddress.getAddressName());
                        mMultiModalItemList.getMultiModalItem().get(i).setApustopcity(mPlaceAddress.getCity());
                        mMultiModalItemList.getMultiModalItem().get(i).setApustopstate(mPlaceAddress.getState());
                        mMultiModalItemList.getMultiModalItem().get(i).setApustopzip(mPlaceAddress.getZipcode());
                        mMultiModalItemList.getMultiModalItem().get(i).setApustopcounty(mPlaceAddress.getCounty());
                    }
                    for (int i = 0; i < mDriverAddress.size(); i++) {
                        PlaceAddress mPlaceAddress = mDriverAddress.get(i);
                        mMultiModalItemList.getMultiModalItem().get(i).setAdostopname(mPlaceAddress.getAddressName());
                        mMultiModalItemList.getMultiModalItem().get(i).setAdostopcity(mPlaceAddress.getCity());
                        mMultiModalItemList.getMultiModalItem().get(i).setAdostopstate(mPlaceAddress.getState());
                        mMultiModalItemList.getMultiModalItem().get(i).setAdostopzip(mPlaceAddress.getZipcode());
                        mMultiModalItemList.getMultiModalItem().get(i).setAdostopcounty(mPlaceAddress.getCounty());
                    }
                    // Progress is shown before the redraw; loadData hides it again when it ends.
                    rlProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    loadData();
                } catch (Exception e) {
                    e.printStackTrace();
                    loadData();
                }
            }
        });

        // The task takes an array, so the list is copied. For example, two legs give four entries,
        // in pickup then drop-off order per leg, as built by formateMultiModalData.
        PlaceAddress[] mLatLngArr = new PlaceAddress[mAddressList.size()];
        for (int i = 0; i < mAddressList.size(); i++) {
            mLatLngArr[i] = mAddressList.get(i);
        }
        // With no home screen or no network, the lookup is skipped and the legs are drawn with the
        // stop names they already have.
        if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mContext)) {
            AppUtils.executeAsyncTask(mGetMultiplePlaceAddressDetails, mLatLngArr);
        } else {
            loadData();
        }
    }

    /**
     * Parses a leg-search response. The part after the first ~ is split on AppUtils.char15 into
     * options, and each option is sorted by its first AppUtils.char14 field. An option with no
     * separator, or with first field 0, goes to the private list; first field 3 goes to the public
     * list; any other value, such as 5, is dropped. Both lists are replaced first, so a failed
     * response leaves them empty.
     */
    private void process2G(String pResult) {
        String resultString = pResult;
        String[] tokens = resultString.split("~");
        AppUtils.mMultiLegPublicTravelOptions = new ArrayList<>();
        AppUtils.mMultiLegPrivateTravelOptions = new ArrayList<>();

        // A response with no ~, such as the empty string a failed request returns, has only one
        // token and ends in the generic error alert.
        if (tokens.length > 1 && tokens[1] != null && !tokens[1].equalsIgnoreCase(getString(R.string.no_data_found))) {
            String mPublicTokens = tokens[1];
            String[] publictravelLegOptions = mPublicTokens.split(AppUtils.char15);
            for (int i = 0; i < publictravelLegOptions.length; i++) {
                String optionObject = publictravelLegOptions[i];
                String[] seriesSeperation = optionObject.split(AppUtils.char14);

                if (seriesSeperation.length == 1) {
                    AppUtils.mMultiLegPrivateTravelOptions.add(publictravelLegOptions[i]);
                } else {
                    String seriesNumber = seriesSeperation[0];
                    if (seriesNumber.equalsIgnoreCase("3")) {
                        AppUtils.mMultiLegPublicTravelOptions.add(publictravelLegOptions[i]);
                    } else if (seriesNumber.equalsIgnoreCase("0")) {
                        AppUtils.mMultiLegPrivateTravelOptions.add(publictravelLegOptions[i]);
                    }
                }
            }

            AppUtils.hideActivityKeyboard(mContext);
            // args holds the leg from the last tapped control, so the result fragment knows which
            // leg the options belong to.
            loadChildFragment(args, MultiModalSearchItemFragment.MULTILEGSEARCHRESULT);

        } else {
            AppUtils.showAlertDialog(mContext, getString(R.string.could_not_process_request));
        }
    }

    /**
     * Parses a pass-search response whose ~ prefix has already been removed. The public list is
     * replaced first. A first char14 field of NOK or FAIL shows the server's second field, or a
     * generic message if there is none. Otherwise every char15 part becomes a public option and
     * the result fragment opens. An empty response shows the generic alert.
     */
    private void process24ST(String pResult) {
        AppUtils.mMultiLegPublicTravelOptions = new ArrayList<>();

        if (pResult.length() > 0 && !pResult.equalsIgnoreCase(getString(R.string.nok))
                && !pResult.equalsIgnoreCase(getString(R.string.no_data_found))) {

            // This split only reads the status field; the options themselves are split from the
            // full string below.
            String[] tokens2 = pResult.split(AppUtils.char14);
            if (tokens2[0].equalsIgnoreCase("NOK") || tokens2[0].equalsIgnoreCase("FAIL")) {
                if (tokens2.length > 1)
                    AppUtils.showAlertDialog(mContext, tokens2[1]);
                else
                    AppUtils.showAlertDialog(mContext, getString(R.string.could_not_process_request));
                return;
            }
            String[] travelOptionsitems = pResult.split(AppUtils.char15);
            for (String aString : travelOptionsitems) {
                AppUtils.mMultiLegPublicTravelOptions.add(aString);
            }
            AppUtils.hideActivityKeyboard(mContext);
            loadChildFragment(args, MultiModalSearchItemFragment.MULTILEGSEARCHRESULT);
        } else {
            // A response equal to the nok or no-data strings shows the pass-availability alert
            // instead of the generic one.
            if (pResult.length() > 0 && pResult.equalsIgnoreCase(getString(R.string.nok))
                    || pResult.equalsIgnoreCase(getString(R.string.no_data_found))) {
                AppUtils.showAlertDialog(mContext, getString(R.string.bus_pass_availability));
            } else {
                AppUtils.showAlertDialog(mContext, getString(R.string.could_not_process_request));
            }
        }
    }

    @Override
    public void onRequestFailed(String className, String message) {
        // Every request failure shows the same connection alert; the message passed in is not
        // shown.
        AppUtils.showAlertDialog(mContext, getString(R.string.could_not_connect_to_server));
    }

    /**
     * Adapter that shows PublicSearchItem rows using the public_search_item layout. It keeps its
     * own copy of the list, and updateList replaces that copy's contents without notifying the
     * RecyclerView.
     */
    class PublicSearchResultAdapter extends RecyclerView.Adapter<PublicSearchResultAdapter.ViewHolder> {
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

            /**
             * Fills the row from one item. The fare is prefixed with $, and the stop count is the
             * number of legs: three legs show 3 followed by the stops label. With no legs, both
             * stop views become INVISIBLE, so they keep their space in the layout.
             */
            public void setData(PublicSearchItem searchItem) {
                this.searchItem = searchItem;
                tvTrasitMode.setText(this.searchItem.getProvider());

                tvTime.setText(this.searchItem.getTime());

                tvFare.setText("$" + this.searchItem.getFare());

                if (this.searchItem.getTheMultiModalData().getMultiModalItem() != null && this.searchItem.getTheMultiModalData().getMultiModalItem().size() > 0) {
                    tvStops.setText(this.searchItem.getTheMultiModalData().getMultiModalItem().size() + " " + getString(R.string.txt_stops));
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

        private LayoutInflater mInflater;
        private BaseActivity mActivity;

        private ArrayList<PublicSearchItem> mPublicSearchlist;

        /**
         * pListView is not stored. mInflater comes from the activity, but onCreateViewHolder
         * inflates from the parent's context instead.
         */
        public PublicSearchResultAdapter(BaseActivity pActivity, ArrayList<PublicSearchItem> pList, RecyclerView pListView) {
            mActivity = pActivity;
            mPublicSearchlist = new ArrayList<>();
            this.mPublicSearchlist.addAll(pList);
            this.mInflater = pActivity.getLayoutInflater();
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
        public void onBindViewHolder(@NonNull ViewHolder vh, int position) {
            ViewHolder holder = vh;
            PublicSearchItem item = mPublicSearchlist.get(position);
            holder.setData(item);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup vg, int position) {
            View view = LayoutInflater.from(vg.getContext()).inflate(R.layout.public_search_item, vg, false);
            return new ViewHolder(view);
        }

        /**
         * Clears the list only when it is non-empty, then appends all of pList, so pList must not
         * be null.
         */
        public void updateList(ArrayList<PublicSearchItem> pList) {
            if (mPublicSearchlist != null && mPublicSearchlist.size() > 0)
                mPublicSearchlist.clear();
            mPublicSearchlist.addAll(pList);
        }
    }

    /**
     * On Lollipop and later, the status bar is made opaque and tinted dark grey. The leg list is
     * then taken from the selected trip, and formateMultiModalData starts the address lookup that
     * ends in loadData.
     */
    public void intiview(View rootView) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = mContext.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(mContext, R.color.darkgrey));
        }
        // Set values from the selected search item
        btnTransitMode.setText(publicSearchItem.getProvider());
        mMultiModalItemList = publicSearchItem.getTheMultiModalData();
        ivTransitMode.setImageResource(R.drawable.multimodal_bus);
        formateMultiModalData();
    }

    /**
     * Builds the address lookup list with two entries per leg, pickup then drop-off, each holding
     * its coordinates as text and the stop name. Any exception, such as a null leg list, skips the
     * lookup and draws the legs directly.
     */
    private void formateMultiModalData() {
        try {
            ArrayList<PlaceAddress> mAddressList = new ArrayList<>();
            for (int i = 0; i < mMultiModalItemList.getMultiModalItem().size(); i++) {
                MultiModalItem mMultiModalItem = mMultiModalItemList.getMultiModalItem().get(i);
                PlaceAddress mPlaceAddress = new PlaceAddress();
                mPlaceAddress.setLat(String.valueOf(mMultiModalItem.getPustoplat()));
                mPlaceAddress.setLng(String.valueOf(mMultiModalItem.getPustoplong()));
                mPlaceAddress.setAddressLocation(mMultiModalItem.getPustopname());
                mAddressList.add(mPlaceAddress);
                PlaceAddress md = new PlaceAddress();
                md.setLat(String.valueOf(mMultiModalItem.getDostoplat()));
                md.setLng(String.valueOf(mMultiModalItem.getDostoplong()));
                md.setAddressLocation(mMultiModalItem.getDostopname());
                mAddressList.add(md);
            }
            reverseGeoCodeLatLng(mAddressList);
        } catch (Exception e) {
            loadData();
        }
    }

    /**
     * Rebuilds every leg row from mMultiModalItemList and recomputes the shared selection state.
     * AppUtils.mSegmentName, mServiceId and isOneLegSelected are reset first and then set again
     * from the legs. It runs after the address lookup and after a leg is removed.
     */
    public void loadData() {
        if (viewDestroyed) {
            return; // Don't load data when view is destroyed
        }
        // The callback may already have shown the progress views; they are turned on here only if
        // they were GONE.
        if (rlProgressBar.getVisibility() == View.GONE) {
            rlProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
        }
        try {

            // Old rows are removed first, so a redraw after a leg is removed does not duplicate
            // the legs.
            llMultiModalContainer.removeAllViews();

            final LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);

            AppUtils.mSegmentName = AppUtils.rc_null;
            AppUtils.mServiceId = AppUtils.rc_null;
            AppUtils.isOneLegSelected = false;


            // An exception for any leg jumps to the outer catch, so the legs after it are not
            // drawn, but the progress views are still hidden at the end.
            for (int i = 0; i < mMultiModalItemList.getMultiModalItem().size(); i++) {
                final MultiModalItem item = mMultiModalItemList.getMultiModalItem().get(i);
                View itemView = inflater.inflate(R.layout.layout_multimodal_item_new, null);

                // The travel time is turned into minutes as text and must parse as an integer; a
                // value that does not parse throws into the outer catch.
                String stringTime = AppUtils.getTravelTimeInMinute(item.getTraveltime());
                int timeInInt = Integer.parseInt(stringTime);

                // The drop-off time is getDoTime applied to the leg's display start time and its
                // minutes. It is stored both on the leg and on the whole trip, so after the loop
                // the trip holds the last leg's value.
                String calculatedTime = AppUtils.getDoTime(item.getBoxdisptime(), timeInInt);
                publicSearchItem.setDoTime(calculatedTime);
                mMultiModalItemList.getMultiModalItem().get(i).setLegDoTime(calculatedTime);

                TextView tvPuTime = itemView.findViewById(R.id.tvPuTime);
                ImageView ivTransportMode = itemView.findViewById(R.id.ivTransportMode);
                TextView tvDoTime = itemView.findViewById(R.id.tvDoTime);
                TextView tvPuAddress = itemView.findViewById(R.id.tvPuAddress);
                TextView tvTransportModeTime = itemView.findViewById(R.id.tvTransportModeTime);
                TextView tvDoAddress = itemView.findViewById(R.id.tvDoAddress);
                Button btBookRidePass = itemView.findViewById(R.id.btBookRidePass);


                ImageView btnEdit = itemView.findViewById(R.id.btn_edit);
                ImageView btnRemove = itemView.findViewById(R.id.btn_remove);
                ImageView serviceIcon = itemView.findViewById(R.id.serviceIcon);
                TextView tvSelectedSupplierName = itemView.findViewById(R.id.tvSelectedSupplierName);
                TextView tvAfterTransportModeTime = itemView.findViewById(R.id.tvAfterTransportModeTime);
                LinearLayout llBeforeSelection = itemView.findViewById(R.id.llBeforeSelecttion);
                LinearLayout llAfterSelecttion = itemView.findViewById(R.id.llAfterSelecttion);

                tvPuTime.setText(item.getBoxdisptime());
                tvDoTime.setText(calculatedTime);
                tvPuAddress.setText(item.getPustopname());

                // Car and taxi legs are bookable only when the isMultiModalAvailable flag is on. A
                // non-empty selected service name marks the leg as chosen: the row shows the
                // chosen state with edit and remove controls, and isOneLegSelected is set.
                if (item.getTransport().equalsIgnoreCase("car") || item.getTransport().equalsIgnoreCase("Taxi")) {
                    ivTransportMode.setImageResource(R.drawable.multimodal_taxi);

                    if (getResources().getBoolean(R.bool.isMultiModalAvailable)) {
                        if (item.getSelectedServiceNameFare() != null && item.getSelectedServiceNameFare().length() > 0) {
                            llBeforeSelection.setVisibility(View.GONE);
                            llAfterSelecttion.setVisibility(View.VISIBLE);
                            btnEdit.setVisibility(View.VISIBLE);
                            btnRemove.setVisibility(View.VISIBLE);
                            ivTransportMode.setVisibility(View.GONE);
                            // The two fixed service names matched below are replaced by a label
                            // built from txt_Lyft_Uber_Ride, with the word order reversed when the
                            // stored app language is es; any other name is shown as stored.
                            String theSelectedServiceName = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "");
                            String mSelectedServiceName = item.getSelectedServiceNameFare();
                            if (mSelectedServiceName.length() > 0 && mSelectedServiceName.equalsIgnoreCase("Lyft Ride")) {
                                mSelectedServiceName = "Lyft " + getString(R.string.txt_Lyft_Uber_Ride);
                                if (theSelectedServiceName.equalsIgnoreCase("es"))
                                    mSelectedServiceName = getString(R.string.txt_Lyft_Uber_Ride) + " Lyft";
                            } else if (mSelectedServiceName.length() > 0 && mSelectedServiceName.equalsIgnoreCase("Uber Ride")) {
                                mSelectedServiceName = "Uber " + getString(R.string.txt_Lyft_Uber_Ride);
                                if (theSelectedServiceName.equalsIgnoreCase("es"))
                                    mSelectedServiceName = getString(R.string.txt_Lyft_Uber_Ride) + " Uber";
                            }
                            tvSelectedSupplierName.setText(mSelectedServiceName);

                            AppUtils.isOneLegSelected = true;
                            tvAfterTransportModeTime.setText(item.getSelectedServiceNameFare() != null && item.getSelectedServiceNameFare().length() > 0 ? "$" + item.getSelectedServiceFare() : "  ");
                            String serviceImage = item.getServiceImage();
                            // The service logo is stored as Base64. A string that fails to decode
                            // falls back to the system gallery icon; an absent or placeholder
                            // string leaves the layout's own icon.
                            if (serviceImage != null && serviceImage.compareTo("") != 0 && !serviceImage.equalsIgnoreCase(rcNull)) {
                                Bitmap serviceBitmap = AppUtils.decodeBase64(serviceImage);
                                if (serviceBitmap != null)
                                    serviceIcon.setImageBitmap(serviceBitmap);
                                else
                                    serviceIcon.setImageResource(android.R.drawable.ic_menu_gallery);
                            }
                        } else {
                            btBookRidePass.setText(getString(R.string.txt_Add_Ride));
                            llBeforeSelection.setVisibility(View.VISIBLE);
                            llAfterSelecttion.setVisibility(View.GONE);
                            btnEdit.setVisibility(View.GONE);
                            btnRemove.setVisibility(View.GONE);
                            ivTransportMode.setVisibility(View.VISIBLE);
                        }
                        btBookRidePass.setVisibility(View.VISIBLE);
                    } else {
                        btnEdit.setVisibility(View.GONE);
                        btnRemove.setVisibility(View.GONE);
                        ivTransportMode.setVisibility(View.VISIBLE);
                        btBookRidePass.setVisibility(View.INVISIBLE);
                        llBeforeSelection.setVisibility(View.VISIBLE);
                        llAfterSelecttion.setVisibility(View.GONE);
                    }
                    // Each control carries its leg and index as tags, because the click handlers
                    // below read the leg from the clicked view, not from the loop.
                    btBookRidePass.setTag(R.string.multiModalItem, item);
                    btBookRidePass.setTag(R.string.multiModalItemIndex, Integer.valueOf(i));
                    btnEdit.setTag(R.string.multiModalItem, item);
                    btnEdit.setTag(R.string.multiModalItemIndex, Integer.valueOf(i));
                    btnRemove.setTag(R.string.multiModalItem, item);
                    btnRemove.setTag(R.string.multiModalItemIndex, Integer.valueOf(i));

                } else if (item.getTransport().equalsIgnoreCase("bus")) {

                    // Bus legs offer a pass rather than a ride, and a chosen bus leg is labelled
                    // as a full-day pass.
                    ivTransportMode.setImageResource(R.drawable.multimodal_bus);
                    if (getResources().getBoolean(R.bool.isMultiModalAvailable)) {
                        if (item.getSelectedServiceNameFare() != null && item.getSelectedServiceNameFare().length() > 0) {
                            llBeforeSelection.setVisibility(View.GONE);
                            llAfterSelecttion.setVisibility(View.VISIBLE);
                            btnEdit.setVisibility(View.VISIBLE);
                            btnRemove.setVisibility(View.VISIBLE);
                            ivTransportMode.setVisibility(View.GONE);
                            tvSelectedSupplierName.setText(getString(R.string.txt_full_day_pass));
                            AppUtils.isOneLegSelected = true;
                            tvAfterTransportModeTime.setText(item.getSelectedServiceNameFare() != null && item.getSelectedServiceNameFare().length() > 0 ? "$" + item.getSelectedServiceFare() : "  ");
                            String serviceImage = item.getServiceImage();
                            if (serviceImage != null && serviceImage.compareTo("") != 0 && !serviceImage.equalsIgnoreCase(rcNull)) {
                                Bitmap serviceBitmap = AppUtils.decodeBase64(serviceImage);
                                if (serviceBitmap != null)
                                    serviceIcon.setImageBitmap(serviceBitmap);
                                else
                                    serviceIcon.setImageResource(android.R.drawable.ic_menu_gallery);
                            }
                            // With selectOnlyOnePass set, a chosen bus leg keeps its edit and
                            // remove controls. Otherwise its booking, edit and remove controls are
                            // hidden and the mode icon shows again.
                            if (AppUtils.selectOnlyOnePass) {
                                btnEdit.setVisibility(View.VISIBLE);
                                btnRemove.setVisibility(View.VISIBLE);
                                ivTransportMode.setVisibility(View.GONE);
                                llAfterSelecttion.setVisibility(View.VISIBLE);
                            } else {
                                llBeforeSelection.setVisibility(View.GONE);
                                btBookRidePass.setVisibility(View.GONE);
                                btnEdit.setVisibility(View.GONE);
                                btnRemove.setVisibility(View.GONE);
                                ivTransportMode.setVisibility(View.VISIBLE);
                            }
                        } else {
                            btBookRidePass.setText(getString(R.string.txt_Add_Pass));
                            llBeforeSelection.setVisibility(View.VISIBLE);
                            llAfterSelecttion.setVisibility(View.GONE);
                            btnEdit.setVisibility(View.GONE);
                            btnRemove.setVisibility(View.GONE);
                            ivTransportMode.setVisibility(View.VISIBLE);

                            // When a pass has already been bought, the row shows the bought card's
                            // name and logo with a purchased label. Edit is hidden, and remove is
                            // made INVISIBLE so it keeps its space.
                            if (AppUtils.isAlreadyPassPurchased) {

                                String serviceImage = AppUtils.purchasedCardServiceImage;
                                if (serviceImage != null && serviceImage.compareTo("") != 0 && !serviceImage.equalsIgnoreCase(rcNull)) {
                                    Bitmap serviceBitmap = AppUtils.decodeBase64(serviceImage);
                                    if (serviceBitmap != null)
                                        serviceIcon.setImageBitmap(serviceBitmap);
                                    else
                                        serviceIcon.setImageResource(android.R.drawable.ic_menu_gallery);
                                } else
                                    serviceIcon.setImageResource(android.R.drawable.ic_menu_gallery);

                                llBeforeSelection.setVisibility(View.GONE);
                                llAfterSelecttion.setVisibility(View.VISIBLE);
                                tvSelectedSupplierName.setText(AppUtils.purchasedCardName);
                                tvAfterTransportModeTime.setText(getString(R.string.txt_Pass_Purchased));
                                btnEdit.setVisibility(View.GONE);
                                ivTransportMode.setVisibility(View.VISIBLE);
                                btnRemove.setVisibility(View.INVISIBLE);

                                serviceImage = AppUtils.purchasedCardServiceImage;
                                if (serviceImage != null && serviceImage.compareTo("") != 0 && !serviceImage.equalsIgnoreCase(rcNull)) {
                                    Bitmap serviceBitmap = AppUtils.decodeBase64(serviceImage);
                                    if (serviceBitmap != null)
                                        serviceIcon.setImageBitmap(serviceBitmap);
                                    else
                                        serviceIcon.setImageResource(android.R.drawable.ic_menu_gallery);
                                } else
                                    serviceIcon.setImageResource(android.R.drawable.ic_menu_gallery);

                                llBeforeSelection.setVisibility(View.GONE);
                                llAfterSelecttion.setVisibility(View.VISIBLE);
                                tvSelectedSupplierName.setText(AppUtils.purchasedCardName);
                                tvAfterTransportModeTime.setText(getString(R.string.txt_Pass_Purchased));
                                btnEdit.setVisibility(View.GONE);
                                ivTransportMode.setVisibility(View.VISIBLE);
                                btnRemove.setVisibility(View.INVISIBLE);

                            } else {
                                // With no pass bought, the add-pass button shows only while
                                // selectOnlyOnePass is false.
                                if (!AppUtils.selectOnlyOnePass) {
                                    llBeforeSelection.setVisibility(View.VISIBLE);
                                    btBookRidePass.setVisibility(View.VISIBLE);
                                } else
                                    btBookRidePass.setVisibility(View.GONE);
                            }
                        }
                        // A booking switch of N hides the button in every bus case; this runs
                        // after the choices above, so it takes precedence over them.
                        if (AppUtils.isBusPassBookingAllowed.equalsIgnoreCase("N")) {
                            btBookRidePass.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        btnEdit.setVisibility(View.GONE);
                        btnRemove.setVisibility(View.GONE);
                        ivTransportMode.setVisibility(View.VISIBLE);
                        btBookRidePass.setVisibility(View.INVISIBLE);
                        llBeforeSelection.setVisibility(View.VISIBLE);
                        llAfterSelecttion.setVisibility(View.GONE);
                    }
                    btBookRidePass.setTag(R.string.multiModalItem, item);
                    btBookRidePass.setTag(R.string.multiModalItemIndex, Integer.valueOf(i));
                    btnEdit.setTag(R.string.multiModalItem, item);
                    btnEdit.setTag(R.string.multiModalItemIndex, Integer.valueOf(i));
                    btnRemove.setTag(R.string.multiModalItem, item);
                    btnRemove.setTag(R.string.multiModalItemIndex, Integer.valueOf(i));
                } else if (item.getTransport().equalsIgnoreCase("plane")) {

                    // Plane, train, subway and circulator legs, and any unrecognised mode, get
                    // only an icon and an INVISIBLE booking button; no tags are set on their
                    // controls.
                    ivTransportMode.setImageResource(R.drawable.img_multimodal_plane);
                    btBookRidePass.setVisibility(View.INVISIBLE);
                } else if (item.getTransport().equalsIgnoreCase("train")) {
                    ivTransportMode.setImageResource(R.drawable.multimodal_train);
                    btBookRidePass.setVisibility(View.INVISIBLE);
                } else if (item.getTransport().toLowerCase().contains("walk")) {
                    ivTransportMode.setImageResource(R.drawable.multimodal_walk);
                    if (getResources().getBoolean(R.bool.isMultiModalAvailable)) {
                        if (item.getSelectedServiceNameFare() != null && item.getSelectedServiceNameFare().length() > 0) {
                            llBeforeSelection.setVisibility(View.GONE);
                            llAfterSelecttion.setVisibility(View.VISIBLE);
                            btnEdit.setVisibility(View.VISIBLE);
                            btnRemove.setVisibility(View.VISIBLE);
                            ivTransportMode.setVisibility(View.GONE);

                            String theSelectedServiceName = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "");
                            String mSelectedServiceName = item.getSelectedServiceNameFare();
                            if (mSelectedServiceName.length() > 0 && mSelectedServiceName.equalsIgnoreCase("Lyft Ride")) {
                                mSelectedServiceName = "Lyft " + getString(R.string.txt_Lyft_Uber_Ride);
                                if (theSelectedServiceName.equalsIgnoreCase("es"))
                                    mSelectedServiceName = getString(R.string.txt_Lyft_Uber_Ride) + " Lyft";
                            } else if (mSelectedServiceName.length() > 0 && mSelectedServiceName.equalsIgnoreCase("Uber Ride")) {
                                mSelectedServiceName = "Uber " + getString(R.string.txt_Lyft_Uber_Ride);
                                if (theSelectedServiceName.equalsIgnoreCase("es"))
                                    mSelectedServiceName = getString(R.string.txt_Lyft_Uber_Ride) + " Uber";
                            }
                            tvSelectedSupplierName.setText(mSelectedServiceName);
                            AppUtils.isOneLegSelected = true;

                            tvAfterTransportModeTime.setText(item.getSelectedServiceNameFare() != null && item.getSelectedServiceNameFare().length() > 0 ? "$" + item.getSelectedServiceFare() : " ");
                            String serviceImage = item.getServiceImage();
                            if (serviceImage != null && serviceImage.compareTo("") != 0 && !serviceImage.equalsIgnoreCase(rcNull)) {
                                Bitmap serviceBitmap = AppUtils.decodeBase64(serviceImage);
                                if (serviceBitmap != null)
                                    serviceIcon.setImageBitmap(serviceBitmap);
                                else
                                    serviceIcon.setImageResource(android.R.drawable.ic_menu_gallery);
                            }
                        } else {
                            btBookRidePass.setText(getString(R.string.txt_Add_Ride));
                            llBeforeSelection.setVisibility(View.VISIBLE);
                            llAfterSelecttion.setVisibility(View.GONE);
                            btnEdit.setVisibility(View.GONE);
                            btnRemove.setVisibility(View.GONE);
                            ivTransportMode.setVisibility(View.VISIBLE);
                        }
                        btBookRidePass.setVisibility(View.VISIBLE);
                    } else {
                        btnEdit.setVisibility(View.GONE);
                        btnRemove.setVisibility(View.GONE);
                        ivTransportMode.setVisibility(View.VISIBLE);
                        btBookRidePass.setVisibility(View.INVISIBLE);
                        llBeforeSelection.setVisibility(View.VISIBLE);
                        llAfterSelecttion.setVisibility(View.GONE);
                    }
                    btBookRidePass.setTag(R.string.multiModalItem, item);
                    btBookRidePass.setTag(R.string.multiModalItemIndex, Integer.valueOf(i));
                    btnEdit.setTag(R.string.multiModalItem, item);
                    btnEdit.setTag(R.string.multiModalItemIndex, Integer.valueOf(i));
                    btnRemove.setTag(R.string.multiModalItem, item);
                    btnRemove.setTag(R.string.multiModalItemIndex, Integer.valueOf(i));
                } else if (item.getTransport().equalsIgnoreCase("Subway")) {
                    ivTransportMode.setImageResource(R.drawable.multimodal_train);
                    btBookRidePass.setVisibility(View.INVISIBLE);

                } else if (item.getTransport().contains("Circulator") || item.getTransport().contains("circulator")) {
                    ivTransportMode.setImageResource(R.drawable.multimodal_bus);
                    btBookRidePass.setVisibility(View.INVISIBLE);
                } else {
                    ivTransportMode.setImageResource(R.drawable.multimodal_taxi);
                    btBookRidePass.setVisibility(View.INVISIBLE);
                }

                // Before searching, the leg and its index go into AppUtils globals and into args,
                // which the response parsers hand to the result fragment. Bus legs run a pass
                // search by leg id; every other leg runs a leg search.
                btBookRidePass.setOnClickListener((view) -> {
                    MultiModalItem itemObject = (MultiModalItem) view.getTag(R.string.multiModalItem);
                    AppUtils.aMultiLegSelectedIndex = (Integer) view.getTag(R.string.multiModalItemIndex);
                    args = new Bundle();
                    args.putSerializable("multilegFromTotripItem", itemObject);
                    AppUtils.aMultiLegMultiModalItem = itemObject;

                    if (itemObject.getTransport().equalsIgnoreCase("bus"))
                        PerformPassSearch(itemObject.getId());
                    else
                        PerformSearch();
                });

                // Edit runs the same search as the booking button for the tagged leg.
                btnEdit.setOnClickListener((view) -> {
                    MultiModalItem itemObject = (MultiModalItem) view.getTag(R.string.multiModalItem);
                    AppUtils.aMultiLegSelectedIndex = (Integer) view.getTag(R.string.multiModalItemIndex);
                    args = new Bundle();
                    args.putSerializable("multilegFromTotripItem", itemObject);
                    AppUtils.aMultiLegMultiModalItem = itemObject;
                    if (itemObject.getTransport().equalsIgnoreCase("bus"))
                        PerformPassSearch(itemObject.getId());
                    else
                        PerformSearch();
                });

                // Remove clears the leg's selected service name, fare, ticket-or-pass marker,
                // service data and ride item, then redraws. Clearing a bus leg also resets
                // selectOnlyOnePass, so a pass can be picked again.
                btnRemove.setOnClickListener((view) -> {
                    int legindex = (Integer) view.getTag(R.string.multiModalItemIndex);
                    mMultiModalItemList.getMultiModalItem().get(legindex).setSelectedServiceNameFare("");
                    mMultiModalItemList.getMultiModalItem().get(legindex).setSelectedServiceFare("");
                    mMultiModalItemList.getMultiModalItem().get(legindex).setIsTicketOrPass("");
                    mMultiModalItemList.getMultiModalItem().get(legindex).setSelectedServiceData("");
                    mMultiModalItemList.getMultiModalItem().get(legindex).setLyftRideItem(null);
                    if (((MultiModalItem) view.getTag(R.string.multiModalItem)).getTransport().equalsIgnoreCase("bus"))
                        AppUtils.selectOnlyOnePass = false;

                    loadData();
                });


                try {
                    // Known modes are shown with localized labels; any other mode, such as Subway,
                    // keeps the server's text.
                    String TransportMode = item.getTransport();
                    if (TransportMode.length() > 0 && TransportMode.equalsIgnoreCase("walk"))
                        TransportMode = getString(R.string.txt_walk);
                    else if (TransportMode.length() > 0 && TransportMode.equalsIgnoreCase("bus"))
                        TransportMode = getString(R.string.txt_bus);
                    else if (TransportMode.length() > 0 && TransportMode.equalsIgnoreCase("train"))
                        TransportMode = getString(R.string.txt_train);
                    else if (TransportMode.length() > 0 && TransportMode.equalsIgnoreCase("plane"))
                        TransportMode = getString(R.string.txt_plane);

                    int hours = Integer.parseInt(stringTime);

                    // Times of 60 minutes or more go through convertMinutesToHoursAndMinutes, so
                    // 90 is converted while 45 is shown as 45 min. A chosen leg shows its fare
                    // instead of the mode name. At 60 or more, an unchosen leg with an empty mode
                    // keeps the layout's text.
                    if (hours >= 60) {
                        String converttime = AppUtils.convertMinutesToHoursAndMinutes(stringTime);
                        if (item.getSelectedServiceNameFare() != null && item.getSelectedServiceNameFare().length() > 0) {

                            tvTransportModeTime.setText("$" + item.getSelectedServiceFare() + "\n" + converttime + " min");
                        } else if (TransportMode.length() > 0)
                            tvTransportModeTime.setText(TransportMode + "\n" + converttime + " min");
                    } else {
                        if (item.getSelectedServiceNameFare() != null && item.getSelectedServiceNameFare().length() > 0) {

                            tvTransportModeTime.setText("$" + item.getSelectedServiceFare() + "\n" + stringTime + " min");
                        } else
                            tvTransportModeTime.setText(TransportMode + "\n" + stringTime + " min");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                tvDoAddress.setText(item.getDostopname());

                // Only the first leg with a usable value sets each global: mSegmentName from a
                // pickup county and mServiceId from a drop-off city. The tracking control reads
                // both.
                String mSegment = item.getPustopcounty();
                if (mSegment != null && mSegment.length() > 0 && !mSegment.equalsIgnoreCase(AppUtils.rc_null)) {
                    if (AppUtils.mSegmentName.equalsIgnoreCase(rcNull))
                        AppUtils.mSegmentName = mSegment;
                }

                mSegment = item.getDostopcity();
                if (mSegment != null && mSegment.length() > 0 && !mSegment.equalsIgnoreCase(AppUtils.rc_null)) {
                    if (AppUtils.mServiceId.equalsIgnoreCase(rcNull))
                        AppUtils.mServiceId = mSegment;
                }

                // runOnUiThread runs at once on the main thread and posts otherwise, so each row
                // is added on the main thread whichever thread runs this loop.
                mContext.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        llMultiModalContainer.addView(itemView);
                    }

                });

                if (i == 0) {
                    pickupLatLng = String.valueOf(item.getPustoplat());
                    dropoffLatLng = String.valueOf(item.getPustoplong());
                }

                System.out.println("ProgressDialog RUNNING");
            }

            // The click only switches the label and the flag; no row visibility depends on it
            // here.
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

            ivTrackSegment.setVisibility(View.GONE);

            // Booking is only possible once at least one leg has a selection
            if (AppUtils.isOneLegSelected) {
                btn_next.setText(getString(R.string.txt_Book_Trip));
                btn_next.setAlpha(1.0f);
                btn_next.setEnabled(true);
            } else {
                btn_next.setAlpha(0.3f);
                btn_next.setEnabled(false);
            }

            // Tracking needs the trip's service id. The handler copies that id, the segment-name
            // and service-id globals, and the first-leg coordinates, then opens the tracking
            // screen; an empty or placeholder id shows a toast instead.
            ivTrackSegment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    String serviceId = publicSearchItem.getServiceId();
                    if (serviceId.length() > 0 && !serviceId.equalsIgnoreCase(rcNull)) {
                        AppUtils.driverTrackingSupplirId = serviceId;
                        AppUtils.driverTrackingDriverId = AppUtils.mSegmentName;
                        AppUtils.driverTrackingServiceId = AppUtils.mServiceId;
                        bundle.putString("thePuLatLng", pickupLatLng);
                        bundle.putString("theDuLatLng", dropoffLatLng);
                        mActivity.loadFragment(bundle, "publicdrivertracking");
                    } else {
                        AppUtils.showToast(getString(R.string.txt_vehicle_cant_tracked), mActivity);
                    }
                }
            });

            // Closes any dialog still open from a leg or pass search once the rows have been
            // redrawn.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                System.out.println("ProgressDialog DISMISSED");
            }
        } catch (Exception e) {
            e.printStackTrace();

            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }

        // The progress views are hidden in every outcome, including after the catch.
        rlProgressBar.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Sends a pass search for one bus leg, then builds a full leg request and stores it on the
     * selected leg. The pass request joins these fields with char14: the leg id with s appended,
     * the leg id, the travel date, the community and the passenger id. For example, leg 12 starts
     * the request with 12s and then 12.
     */
    private void PerformPassSearch(String legId) {
        String theAGO = "";
        theAGO = AppUtils.aTripTravelDate;
        String thePassengerId  = mPreferencesManager.getStringValue(AppUtils.USERID, "");
        String strPackageName = "com.RenreLio.Phhealthcare";
        String separator = AppUtils.char14;
        String id = legId + "s";

        // The community defaults to the third dot-separated part of the fixed package name, and a
        // part equal to Marketplace in any case is replaced by a fixed app name. With community
        // selection on, the booking community is used instead.
        String[] strPackageArray = strPackageName.split("\\.");
        String appName = strPackageArray[2];
        if (appName.equalsIgnoreCase("Marketplace"))
            appName = "RenreLio";
        String theCommunity = "";
        boolean isShowCommunitySelection = getResources().getBoolean(R.bool.isShowCommunitySelection);
        if (isShowCommunitySelection)
            theCommunity = AppUtils.bookingcommunity;
        else
            theCommunity = appName;

        // The request goes out before the longer string below is built; that string is only stored
        // on the leg.
        AppUtils.executeAsyncTask(new GetMultiLegPassResult(), id + separator + legId + separator + theAGO + separator + theCommunity + separator + thePassengerId);

        String puname = AppUtils.aMultiLegMultiModalItem.getPustopname() != null ? AppUtils.aMultiLegMultiModalItem.getPustopname() : rcNull;
        String pucity = AppUtils.aMultiLegMultiModalItem.getPustopcity() != null ? AppUtils.aMultiLegMultiModalItem.getPustopcity() : rcNull;
        String pustate = AppUtils.aMultiLegMultiModalItem.getPustopstate() != null ? AppUtils.aMultiLegMultiModalItem.getPustopstate() : rcNull;
        String pucounty = AppUtils.aMultiLegMultiModalItem.getPustopcounty() != null ? AppUtils.aMultiLegMultiModalItem.getPustopcounty() : rcNull;
        String pucounty2 = AppUtils.aMultiLegMultiModalItem.getPustopcounty() != null ? AppUtils.aMultiLegMultiModalItem.getPustopcounty() : rcNull;
        String puloc = AppUtils.aMultiLegMultiModalItem.getPustoplat() + "," + AppUtils.aMultiLegMultiModalItem.getPustoplong();
        String dostop = AppUtils.aMultiLegMultiModalItem.getDostopname() != null ? AppUtils.aMultiLegMultiModalItem.getDostopname() : rcNull;
        String docity = AppUtils.aMultiLegMultiModalItem.getDostopcity() != null ? AppUtils.aMultiLegMultiModalItem.getDostopcity() : rcNull;
        String dostate = AppUtils.aMultiLegMultiModalItem.getDostopstate() != null ? AppUtils.aMultiLegMultiModalItem.getDostopstate() : rcNull;
        String docounty = AppUtils.aMultiLegMultiModalItem.getDostopcounty() != null ? AppUtils.aMultiLegMultiModalItem.getDostopcounty() : rcNull;
        String dustoptxt = AppUtils.aMultiLegMultiModalItem.getDostopzip() != null ? AppUtils.aMultiLegMultiModalItem.getDostopzip() : rcNull;
        String doloc = AppUtils.aMultiLegMultiModalItem.getDostoplat() + "," + AppUtils.aMultiLegMultiModalItem.getDostoplong();
        String startTime = AppUtils.aMultiLegMultiModalItem.getBoxdisptime();
        String date = AppUtils.aTripTravelDate;
        String iswheel = AppUtils.aIsWheelChair;
        String timeType = AppUtils.aTripTimeType;
        String theMSOIDS = AppUtils.aOtherMobilities;

        if (theMSOIDS == null || theMSOIDS.length() <= 0) {
            theMSOIDS = rcNull;
        }
        String passengerid = mPreferencesManager.getStringValue(AppUtils.USERID, "");
        String SearchType = "u";
        // Fields are joined with char14 in a fixed order: pickup stop, city, state, county twice,
        // pickup lat,lng, drop-off stop, city, state, county, zip, drop-off lat,lng, start time,
        // date, wheelchair flag, passenger id with ,u, time type and mobility ids. Missing text
        // fields become rcNull, and empty mobility ids do too.
        String theCall = puname + separator + pucity + separator + pustate + separator + pucounty + separator + pucounty2 + separator + puloc + separator + dostop + separator + docity + separator + dostate + separator + docounty + separator + dustoptxt + separator + doloc + separator +
                startTime + separator + date + separator + iswheel + separator + passengerid + ',' + SearchType + separator + timeType + separator + theMSOIDS + separator;
        String theResultCombo = mPreferencesManager.getStringValue(AppUtils.RESULTCOMBO, "");
        // The stored result combo is used only when community selection is on and the combo is
        // non-empty; otherwise the default applies.
        if (!isShowCommunitySelection || theResultCombo == null || theResultCombo.length() <= 0) {
            theResultCombo = AppUtils.RESULTCOMBODEFAULT;
        }
        theCall = theCall + theResultCombo;
        Date aDate = null;
        // The travel date and start time are converted to a Date. The request then ends with its
        // epoch seconds and its timezone offset in minutes; for example, 90000 ms gives 90. If the
        // conversion returns null, the current time is used instead.
        aDate = AppUtils.localToGMT(AppUtils.aTripTravelDate, AppUtils.aMultiLegMultiModalItem.getBoxdisptime());
        if (aDate != null) {
            theCall = theCall + separator + aDate.getTime() / 1000 + "," + aDate.getTimezoneOffset();
        } else {
            Date currentTime = Calendar.getInstance().getTime();
            theCall = theCall + separator + currentTime.getTime() / 1000 + "," + currentTime.getTimezoneOffset();
        }
        // aMultiLegSelectedIndex was set by the tapped control, so the string is stored on that
        // leg.
        mMultiModalItemList.getMultiModalItem().get(AppUtils.aMultiLegSelectedIndex).setLeg2gRequestData(theCall);
    }

    /**
     * Builds the leg-search string in the same field order as the pass path, except for the
     * booking party: either the booking community with ,C or the passenger id with ,u. It then
     * stores the string on the selected leg and sends it through GetMultiLegResult.
     */
    private void PerformSearch() {
        String puname = AppUtils.aMultiLegMultiModalItem.getPustopname() != null ? AppUtils.aMultiLegMultiModalItem.getPustopname() : rcNull;
        String pucity = AppUtils.aMultiLegMultiModalItem.getPustopcity() != null ? AppUtils.aMultiLegMultiModalItem.getPustopcity() : rcNull;
        String pustate = AppUtils.aMultiLegMultiModalItem.getPustopstate() != null ? AppUtils.aMultiLegMultiModalItem.getPustopstate() : rcNull;
        String pucounty = AppUtils.aMultiLegMultiModalItem.getPustopcounty() != null ? AppUtils.aMultiLegMultiModalItem.getPustopcounty() : rcNull;
        String pucounty2 = AppUtils.aMultiLegMultiModalItem.getPustopcounty() != null ? AppUtils.aMultiLegMultiModalItem.getPustopcounty() : rcNull;
        String puloc = AppUtils.aMultiLegMultiModalItem.getPustoplat() + "," + AppUtils.aMultiLegMultiModalItem.getPustoplong();
        String dostop = AppUtils.aMultiLegMultiModalItem.getDostopname() != null ? AppUtils.aMultiLegMultiModalItem.getDostopname() : rcNull;
        String docity = AppUtils.aMultiLegMultiModalItem.getDostopcity() != null ? AppUtils.aMultiLegMultiModalItem.getDostopcity() : rcNull;
        String dostate = AppUtils.aMultiLegMultiModalItem.getDostopstate() != null ? AppUtils.aMultiLegMultiModalItem.getDostopstate() : rcNull;
        String docounty = AppUtils.aMultiLegMultiModalItem.getDostopcounty() != null ? AppUtils.aMultiLegMultiModalItem.getDostopcounty() : rcNull;
        String dustoptxt = AppUtils.aMultiLegMultiModalItem.getDostopzip() != null ? AppUtils.aMultiLegMultiModalItem.getDostopzip() : rcNull;
        String doloc = AppUtils.aMultiLegMultiModalItem.getDostoplat() + "," + AppUtils.aMultiLegMultiModalItem.getDostoplong();
        String startTime = AppUtils.aMultiLegMultiModalItem.getBoxdisptime();
        String date = AppUtils.aTripTravelDate;
        String iswheel = AppUtils.aIsWheelChair;
        String timeType = AppUtils.aTripTimeType;
        String theMSOIDS = AppUtils.aOtherMobilities;
        String separator = AppUtils.char14;
        if (theMSOIDS == null || theMSOIDS.length() <= 0) {
            theMSOIDS = rcNull;
        }
        String passengerid = mPreferencesManager.getStringValue(AppUtils.USERID, "");

        String theResultCombo = mPreferencesManager.getStringValue(AppUtils.RESULTCOMBO, "");
        String theBookingFor = "";
        boolean isShowCommunitySelection = getResources().getBoolean(R.bool.isShowCommunitySelection);
        if (isShowCommunitySelection)
        {
            String theBookingCommunity = AppUtils.bookingcommunity;
            theBookingFor = theBookingCommunity + ","+"C";
        } else {
            theBookingFor = passengerid+",u";
        }
        String theCall = puname + separator + pucity + separator + pustate + separator + pucounty + separator + pucounty2 + separator + puloc + separator + dostop +
                separator + docity + separator + dostate + separator + docounty + separator +dustoptxt+ separator + doloc + separator + startTime + separator + date +
                separator + iswheel + separator + theBookingFor + separator + timeType + separator + theMSOIDS + separator;

        if (!isShowCommunitySelection || theResultCombo == null || theResultCombo.length() <= 0)
            theResultCombo = AppUtils.RESULTCOMBODEFAULT;
        theCall = theCall + theResultCombo;

        Date aDate = null;
        aDate = AppUtils.localToGMT(AppUtils.aTripTravelDate, AppUtils.aMultiLegMultiModalItem.getBoxdisptime());
        if (aDate != null) {
            theCall = theCall + separator+ aDate.getTime() / 1000 + "," + aDate.getTimezoneOffset();
        } else {
            Date currentTime = Calendar.getInstance().getTime();
            theCall = theCall + separator+ currentTime.getTime() / 1000 + "," + currentTime.getTimezoneOffset();
        }

        // A trip today that starts 20 minutes or less from now counts as immediate, unless the
        // schedule-trips override flag is set. For example, a start of 615 and a current value of
        // 600 give 15, so the trip is not scheduled. Any other date or a larger gap marks it as
        // scheduled.
        int searchTimeInMin = AppUtils.convertHoursTimeinMinutes(startTime);
        int currentTimeInMin = Integer.parseInt(AppUtils.getCurrentTimeinMinutes());
        if (date.equalsIgnoreCase(AppUtils.getCurrentDateMMDDYYYY()) && searchTimeInMin - currentTimeInMin <= 20 && !AppUtils.isShowUberForScheduleTrips)
            AppUtils.isMultiModalScheduleTrips = false;
        else
            AppUtils.isMultiModalScheduleTrips = true;


        // The open-quote list is reset before each leg search.
        AppUtils.mOpenQuOnList = new ArrayList<>();
        mMultiModalItemList.getMultiModalItem().get(AppUtils.aMultiLegSelectedIndex).setLeg2gRequestData(theCall);

        AppUtils.executeAsyncTask(new GetMultiLegResult(), theCall);
    }

    /**
     * Posts the leg search on a background thread and passes the response body to process2G on the
     * main thread. A network or read error leaves an empty result, which process2G turns into the
     * generic alert.
     */
    private class GetMultiLegResult extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {

            // The dialog is stored in the static field, so loadData and onDestroyView can also
            // dismiss it.
            mProgressDialog = ProgressDialog.show(mActivity, false);
        }

        @Override
        protected String doInBackground(String... params) {
            final String requestName = multilegsearchcommand;
            String param = params[0];
            String resultCall = "";

            try {
                String server = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "");
                // The endpoint is the stored server address with the command appended, and the
                // search string is sent in a single form field named data.
                String target = server + requestName;
                RequestBody formBody = new FormBody.Builder()
                        .add("data", param)
                        .build();

                mLogHelper.Msg("rest request ", target + " :: " + param);
                RenreLioLogger.log(mActivity, "rest request ", target + " :: " + param);
                Response response = AppUtils.post(target, formBody);
                // A null response leaves the result empty.
                if (response != null) {
                    resultCall = response.body().string();
                }

                mLogHelper.Msg("rest response", resultCall);
                RenreLioLogger.log(mActivity, "rest request ", resultCall);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return resultCall;
        }

        @Override
        protected void onPostExecute(String pResult) {
            super.onPostExecute(pResult);

            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // The dialog is dismissed first. A fragment that is no longer attached skips parsing,
            // because the parsers need its resources and context.
            if (!isAdded()) {
                return;
            }

            process2G(pResult);
        }
    }

    /**
     * Same request flow as GetMultiLegResult, but sent to the pass command, and its result goes to
     * process24ST.
     */
    private class GetMultiLegPassResult extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            mProgressDialog = ProgressDialog.show(mActivity, false);

        }

        @Override
        protected String doInBackground(String... params) {
            final String requestName = multilegpasssearchcommand;
            String resultCall = "";
            String param = params[0];

            try {
                String server = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "");
                String target = server + requestName;
                RequestBody formBody = new FormBody.Builder()
                        .add("data", param)
                        .build();

                mLogHelper.Msg("rest request ", target + " :: " + param);
                RenreLioLogger.log(mActivity, "rest request ", target + " :: " + param);
                Response response = AppUtils.post(target, formBody);
                if (response != null) {
                    resultCall = response.body().string();
                }

                mLogHelper.Msg("rest response", resultCall);
                RenreLioLogger.log(mActivity, "rest request ", resultCall);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultCall;
        }

        @Override
        protected void onPostExecute(String pResult) {
            super.onPostExecute(pResult);

            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            if (!isAdded()) {
                return;
            }

            // Only the part after the first ~ is parsed; a response without a ~ is passed on as
            // NOK, which ends in an alert.
            String[] tokens = pResult.split("~");
            if (tokens.length > 1)
                process24ST(tokens[1]);
            else
                process24ST("NOK");

        }
    }

    @OnClick(R.id.imgBack)
    public void onCloseBtnClick() {
        // Closing removes this whole fragment through the home screen, not just a child fragment.
        HomeScreen.sHomeScreen.removeCurrentFragment();
    }

    /**
     * With community selection on, shows the stored community image, or the default logo if there
     * is none. Otherwise shows the user's stored profile image rounded, or the empty profile
     * picture. A Base64 string that fails to decode also falls back to the default.
     */
    private void setUserAndCommunityImage() {
        String profileImage = mPreferencesManager.getStringValue(AppUtils.ImageData, "");

        if (getResources().getBoolean(R.bool.isShowCommunitySelection)) {
            // The community image is also copied into AppUtils.COMMUNITYIMAGE as a side effect.
            AppUtils.COMMUNITYIMAGE = mPreferencesManager.getStringValue(AppUtils.COMMUNITYIMAGEKEY, "");
            if (AppUtils.COMMUNITYIMAGE != null
                    && AppUtils.COMMUNITYIMAGE.compareTo("") != 0 && !AppUtils.COMMUNITYIMAGE.equalsIgnoreCase(AppUtils.rc_null)) {
                Bitmap uImage = AppUtils.decodeBase64(AppUtils.COMMUNITYIMAGE);
                if (uImage != null) {
                    iv_profilePics.setImageBitmap(uImage);
                } else
                    iv_profilePics.setImageResource(R.drawable.img_community_default_logo);
            } else
                iv_profilePics.setImageResource(R.drawable.img_community_default_logo);
        } else {
            if (profileImage != null && profileImage.compareTo("") != 0) {
                Bitmap uImage = AppUtils.decodeBase64(profileImage);
                if (uImage != null) {
                    Bitmap bitmap = ImageHelper.getRoundedBitmap(uImage);
                    iv_profilePics.setImageBitmap(bitmap);
                } else
                    iv_profilePics.setImageResource(R.drawable.emptyprofilepichdpi);
            } else
                iv_profilePics.setImageResource(R.drawable.emptyprofilepichdpi);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view is given the fragment's resume and pause, so it restarts and stops its work
        // along with the fragment.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @OnClick(R.id.btn_next)
    public void onNextClick() {
        // The edited leg list is written back into the trip, which is published globally and
        // passed under searchItem to the confirmation screen.
        publicSearchItem.setTheMultiModalData(mMultiModalItemList);
        AppUtils.aPublicSearchItem = publicSearchItem;
        Bundle b = new Bundle();
        b.putSerializable("searchItem", publicSearchItem);
        ((BaseActivity) mContext).loadFragment(b, "booktripconfirmation");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // The shared dialog may belong to a task that is still running; closing it here keeps
            // it from outliving the view.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // From here on, reverseGeoCodeLatLng and loadData do nothing, so late callbacks leave the
        // destroyed views alone.
        viewDestroyed = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Maps a fragment tag to a new child fragment built with b; a null or unknown tag does
     * nothing.
     */
    public void loadChildFragment(Bundle b, String fragmentName) {
        if (fragmentName == null)
            return;

        BaseFragment frag = null;
        switch (fragmentName) {
            case MULTILEGSEARCHRESULT:
                frag = MultiLegSearchResultFragment.newInstance(b);
                break;
            case MULTILEGLYFTUBER:
                frag = AddFavoritePlace.newInstance(b);
                break;
            case MULTIMODALLYFTRIDE:
                frag = MultiModalLyftRideSelectFragment.newInstance(b);
                break;
            default:
                break;
        }
        if (frag != null) {
            addChildFragment(frag, fragmentName);
        }
    }

    private void addChildFragment(Fragment frag, String tag) {
        parentFragmentContainer.setVisibility(View.VISIBLE);
        FragmentTransaction fragmentTransaction;
        // The first child is added, and later ones replace the current child. Each is pushed onto
        // the back stack under its tag so removeChildFragment can pop it. commitAllowingStateLoss
        // lets the commit go through even after state has been saved, as when a search result
        // arrives late.
        if (getChildFragmentManager().getBackStackEntryCount() <= 0) {
            fragmentTransaction = getChildFragmentManager().beginTransaction()
                    .add(R.id.childfragment_container_layout, frag, tag);
        } else {
            fragmentTransaction = getChildFragmentManager().beginTransaction()
                    .replace(R.id.childfragment_container_layout, frag, tag);
        }
        fragmentTransaction.addToBackStack(tag).commitAllowingStateLoss();
    }

    /**
     * Pops at once, so the count check sees the new stack, and hides the container once no child
     * remains. Any exception from the pop is printed and ignored.
     */
    public void removeChildFragment() {
        try {
            getChildFragmentManager().popBackStackImmediate();
            if (getChildFragmentManager().getBackStackEntryCount() <= 0) {
                parentFragmentContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
