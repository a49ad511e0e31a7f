/*
 * Shows the home screen of one joined community and starts its bus-tracking flow. On creation it
 * reads the community from the fragment arguments, fills the banner, title and sections, and sends
 * a services request. It registers itself with the shared WebApiLookup, so replies come back
 * through onRequestSuccessful and are routed by command code. A "11PL" reply merges the
 * community's services into the local database. A tap on tracking then sends a route-list request
 * with "601R" and, for each enabled route, another "601R" for its polyline and stops. Once every
 * such reply has been counted, the map screen opens. Supplier id, service id, tracker URL and
 * route end times are shared with other screens through static fields on AppUtils.
 */
package com.renrelio.hybrid.community;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.RecentItem;
import com.renrelio.hybrid.ServerUrl;
import com.renrelio.hybrid.community.tasks.GetCommunityServices_11PL;
import com.renrelio.hybrid.communitytracking.Route;
import com.renrelio.hybrid.communitytracking.RouteStop;
import com.renrelio.hybrid.communitytracking.RouteToggleViewModel;
import com.renrelio.hybrid.communitytracking.RoutesInfoResponse;
import com.renrelio.hybrid.communitytracking.RoutesPolyLineResponse;
import com.renrelio.hybrid.communitytracking.RoutesResponse;
import com.renrelio.hybrid.communitytracking.RoutesStopListResponse;
import com.renrelio.hybrid.communitytracking.task.GetRouteList_601R;
import com.renrelio.hybrid.qrcodescanner.QRCodeScannerActivity;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

/**
 * While this fragment is the registered WebApiLookup callback, every "11PL" and "601R" reply lands
 * here, whichever screen sent it.
 */
public class CustomCommunityHomeScreen extends BaseFragment implements WebApiCallback {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while this fragment
     * has a view.
     */
    public static CustomCommunityHomeScreen sJoinedCommunitiesScreen_Recent;
    /**
     * Set to the community name each time openCommunityRoutes runs.
     */
    public static String recentTitle;
    @BindView(R.id.rl_qcards)
    RelativeLayout rlQCards;
    @BindView(R.id.rl_tracking)
    RelativeLayout rlTracking;
    @BindView(R.id.iv_community)
    ImageView ivCommunity;
    @BindView(R.id.mPagerTextTop)
    TextView mBannerText;
    @BindView(R.id.fab)
    FloatingActionButton mFloatingActionButton;
    @BindView(R.id.btn_whrtogo)
    Button mBtn_whrtogo;
    @BindView(R.id.iv_community_tracking)
    ImageView ivCommunity_tracking;
    @BindView(R.id.iv_qcards)
    ImageView ivQCards;
    /**
     * Routes flagged enabled for the current supplier and service, reloaded from the database
     * after each route-list reply. Its size is the count that routesProcessed must reach before
     * the map opens.
     */
    ArrayList<RouteToggleViewModel> enabledRoutes;
    private String mCommId;
    private CommunityItem mCommunityItem;
    private Activity mActivity;
    private DataSource mDataSource;
    private WebApiLookup mWebApiLookup;
    private PreferencesManager mPreferencesManager;
    private boolean isFromBackStack = false;
    /**
     * Counts poly-and-stops replies, NOK ones included, in the current round; reset to 0 before each batch
     * of getPolyAndStops calls.
     */
    int routesProcessed = 0;

    /**
     * The bundle must hold a CommunityItem under "community". loadData reads it and depends on it
     * for ids, flags and the title.
     */
    public static CustomCommunityHomeScreen newInstance(Bundle bundle) {
        CustomCommunityHomeScreen fragment = new CustomCommunityHomeScreen();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_joinedcommunities_recent, null);
        ButterKnife.bind(this, rootView);

        mActivity = getActivity();
        sJoinedCommunitiesScreen_Recent = this;

        mPreferencesManager = PreferencesManager.getInstance(mActivity);
        mWebApiLookup = WebApiLookup.getInstance();
        // Registered before loadData sends its request, so the "11PL" reply reaches this fragment.
        mWebApiLookup.setWebApiCallback(this);
        mDataSource = DataSource.getInstance(mActivity);
        ((BaseActivity) mActivity).showFavoriteIcon(true);
        setRequireActionBar(true);

        // Blanks the shared web view on the home screen by loading "about:blank".
        HomeScreen.sHomeScreen.loadWebViewWithUrl("about:blank");
        loadData();

        return rootView;
    }

    /**
     * Fills the view from the community, attaches click handlers, and sends the services request
     * last. Its reply arrives later as "11PL".
     */
    private void loadData() {
        if (getArguments() != null) {
            mCommunityItem = (CommunityItem) getArguments().getSerializable("community");
            mCommId = mCommunityItem.getId();

            ((BaseActivity) mActivity).setFavoritePageName(mCommunityItem.getName());
            Bitmap decodedByte = null;
            String encodedImage = mCommunityItem.getImageUrl().toString();
            // The image field holds Base64 text. An empty value, or one equal to "..." ignoring
            // case, is not decoded.
            if (encodedImage != null && !encodedImage.equalsIgnoreCase("...") &&
                    encodedImage.length() > 0) {
                decodedByte = AppUtils.decodeBase64(encodedImage);
            }

            // The banner text is hidden only when decoding gives a bitmap, so a failed decode
            // leaves the text showing.
            if (decodedByte != null) {
                ivCommunity.setImageBitmap(decodedByte);
                mBannerText.setVisibility(View.GONE);
            }
        }

        // A flag of "Y", ignoring case, shows its section. Any other value hides it.
        String qCard = mCommunityItem.getIsQCards();
        String tracking = mCommunityItem.getIsTracking();
        if(qCard.equalsIgnoreCase("Y")){
            rlQCards.setVisibility(View.VISIBLE);
        }else{
            rlQCards.setVisibility(View.GONE);
        }
        if(tracking.equalsIgnoreCase("Y")){
            rlTracking.setVisibility(View.VISIBLE);
        }else{
            rlTracking.setVisibility(View.GONE);
        }
        String title = mCommunityItem.getName();
        if (!title.equalsIgnoreCase("") && title.length() > 0 && title != null) {
            ((BaseActivity) mActivity).setPageTitle(title);
        }
        // The where-to-go button calls clearFragmentStack(1) on the hosting activity.
        mBtn_whrtogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) mActivity).clearFragmentStack(1);
            }
        });

        ivCommunity_tracking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCommunityRoutes();
            }
        });
        // The request text is the community id and the literal "COMMUNITY", joined by
        // AppUtils.char14.
        new GetCommunityServices_11PL(mActivity).requestData(mCommId + AppUtils.char14 + "COMMUNITY", true);
    }

    /**
     * The callback is handed back to the home screen only if this fragment still holds it. A newer
     * screen that has registered itself is left in place.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isFromBackStack = true;
        sJoinedCommunitiesScreen_Recent = null;
        if (mWebApiLookup.getWebApiCallback() == this) mWebApiLookup.setWebApiCallback(HomeScreen.sHomeScreen);
    }

    /**
     * Registers again on return, since another screen may have taken the callback in the meantime.
     */
    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        mWebApiLookup.setWebApiCallback(this);
    }

    @Override
    public void setPageFavorite() {
        // Saves the community to the recent items, with rc_null and the tag "joinedcommunity".
        RecentItem item = new RecentItem(mCommunityItem.getName(), R.drawable.acommunity_icon, AppUtils.rc_null, "joinedcommunity", mCommunityItem);
        mDataSource.insertRecentItem(item);
    }

    @Override
    public void onRequestSuccessful(String cmd, String payload) {
        // Codes other than "11PL" and "601R" are ignored.
        switch (cmd) {
            case "11PL":
                processPayload_11PL(payload);
                break;
            case "601R":
                processPayload_601R(payload);
                break;
        }
    }

    @OnClick(R.id.fab)
    public void onFabClick() {
        ((BaseActivity) mActivity).loadFragment(null, "requestjoincomm");
    }

    @OnClick(R.id.iv_qcards)
    public void onQCardsClick() {
        Bundle bundle = new Bundle();
        // Opens the Q-cards wallet page on the server base URL, passing the community id as
        // commid.
        bundle.putString("url", ServerUrl.baseUrl + "mCommunityQCards.html?type=qcardwallet&commid=" + mCommId);
        bundle.putString("title", mCommunityItem.getName());
        ((BaseActivity) mActivity).loadFragment(bundle, "default");
    }

    private void scanQRCode() {
        startActivity(new Intent(mActivity, QRCodeScannerActivity.class));
    }

    /**
     * Handles the services reply. A "nok" or "no data found" reply shows an alert, except for
     * communities "GuCo" and "dtucomm". Those open a fixed tracker instead, in
     * openCommunityRoutes.
     */
    private void processPayload_11PL(String pPayload) {
        if (pPayload != null) {
            if (pPayload.equalsIgnoreCase(getString(R.string.nok)) ||
                    pPayload.equalsIgnoreCase(getString(R.string.no_data_found))) {

                if (!mCommId.equalsIgnoreCase("GuCo") && !mCommId.toLowerCase().equalsIgnoreCase("dtucomm")) {
                    AppUtils.showAlertDialog(mActivity, "No services available for this community");
                }
            } else {
                ArrayList<CommunityService> communityServiceList = new ArrayList<>();
                // Records are split on char15 and fields on char14. Fields 0, 1, 2 and 5 become
                // id, name, location and supplier, so every record needs at least six fields.
                String[] services = pPayload.split(AppUtils.char15);
                for (String service : services) {
                    String[] dataValuesArray = service.split(AppUtils.char14);
                    CommunityService anService = new CommunityService();
                    anService.setId(dataValuesArray[0]);
                    anService.setName(dataValuesArray[1]);
                    anService.setLocation(dataValuesArray[2]);
                    anService.setCommunityId(mCommId);
                    anService.setSupplierName(dataValuesArray[5]);

                    communityServiceList.add(anService);
                }

                ArrayList<CommunityService> allCommunityServiceList = mDataSource.getCommunityServices(mCommunityItem.getId());
                boolean isExist = false;

                // A received service counts as existing when a saved one has the same id and
                // supplier name, ignoring case. Only services that are not found are inserted, and
                // saved rows are never removed. For example, saved {A/s1} and received {A/s1,
                // B/s1} insert only B.
                for (CommunityService newService : communityServiceList) {
                    isExist = false;
                    for (CommunityService savedService : allCommunityServiceList) {
                        if (newService.getId().equalsIgnoreCase(savedService.getId()) && newService.getSupplierName().equalsIgnoreCase(savedService.getSupplierName())) {
                            isExist = true;
                        }
                    }
                    if (!isExist) {
                        mDataSource.addCommunityService(newService);
                    }
                }

                if (allCommunityServiceList != null && allCommunityServiceList.size() > 0) {
                    allCommunityServiceList.clear();
                }
                // Reads the services back so the community item holds old and new rows together.
                // openCommunityRoutes decides what to open from this list.
                allCommunityServiceList = mDataSource.getCommunityServices(mCommunityItem.getId());

                mCommunityItem.setCommunityServiceArrayList(allCommunityServiceList);
            }
        }
    }

    /**
     * With more than one service, opens the services list. With exactly one, fetches its routes
     * using lowercased ids. With none, "GuCo" and "dtucomm" open the map tracker with the tracker
     * URL from resources, and any other community gets an alert. Until the "11PL" reply is
     * processed, the list is whatever the community item arrived with.
     */
    public void openCommunityRoutes() {
        recentTitle = mCommunityItem.getName().toString();
        ArrayList<CommunityService> mArrayList = mCommunityItem.getCommunityServiceArrayList();

        if (mArrayList != null && mArrayList.size() > 0) {
            if (mArrayList.size() > 1) {
                AppUtils.mTempCommunityId = AppUtils.rc_null;
                Bundle args = new Bundle();
                args.putSerializable("community", mCommunityItem);
                args.putSerializable("isShowFavorite", false);
                ((BaseActivity) mActivity).loadFragment(args, "communityservices");
            } else {
                String supplierId = mArrayList.get(0).getSupplierName();
                String serviceId = mArrayList.get(0).getId();

                AppUtils.mTempCommunityId = AppUtils.rc_null;
                AppUtils.mCommunityTrackerUrl = mCommunityItem.getTrackingUrl();

                getAllRoutes(supplierId.toLowerCase(), serviceId.toLowerCase());
            }
        } else if (mCommId.equalsIgnoreCase("GuCo")
                || mCommId.toLowerCase().equalsIgnoreCase("dtucomm")) {

            AppUtils.mTempCommunityId = mCommId.toLowerCase();
            AppUtils.mCommunityTrackerUrl = getString(R.string.dtu_tracker_url);

            Bundle args = new Bundle();
            args.putSerializable("community", mCommunityItem);
            ((BaseActivity) mActivity).loadFragment(args, "communitymaptraker");

        } else {
            AppUtils.mTempCommunityId = AppUtils.rc_null;
            AppUtils.showAlertDialog(mActivity, "No Service available for this community.");
        }
    }

    private void getAllRoutes(String supplier, String serviceId) {
        // Stored statically because getPolyAndStops and the database calls in the reply handlers
        // read these ids back.
        AppUtils.mCommunitySupplierId = supplier;
        AppUtils.mCommunityServiceId = serviceId;

        // With rc_null in the route and mode fields, the request asks for the route list. Its
        // reply has fewer than three "~" parts, which is how processPayload_601R tells it apart.
        String needle = (supplier + AppUtils.char14 + serviceId + AppUtils.char14 + AppUtils.rc_null + AppUtils.char14 + AppUtils.rc_null + AppUtils.char14 + AppUtils.today()).trim();
        new GetRouteList_601R(mActivity).requestData(needle, true);
    }

    /**
     * Sends the same command with a route id and "ALL". Its reply carries the route id as a third
     * "~" part, which sends it to processPayloadPolyAndStops_601R.
     */
    private void getPolyAndStops(String routeId) {
        String supplier = AppUtils.mCommunitySupplierId;
        String serviceId = AppUtils.mCommunityServiceId;

        String needle = (supplier + AppUtils.char14 + serviceId + AppUtils.char14 + routeId + AppUtils.char14 + "ALL" + AppUtils.char14 + AppUtils.today()).trim();
        new GetRouteList_601R(mActivity).requestData(needle, true);
    }

    /**
     * Part 1 of the "~" split is the result. A third part marks a polyline-and-stops reply, so a
     * route-list reply must have exactly two parts.
     */
    private void processPayload_601R(String payload) {
        String[] main = payload.split("~");
        String cmdResponse = main[1];
        if (main.length >= 3) {
            processPayloadPolyAndStops_601R(payload);
            return;
        }
        // "NOK:" anywhere in the result shows the text after it in an alert, and nothing is
        // stored.
        if (cmdResponse.contains("NOK:")) {
            AppUtils.showAlertDialog(mActivity, cmdResponse.replace("NOK:", ""));
        } else {
            try {
                // Route records are split on char15 and fields on char14. Field 0 is the route id
                // and field 1 is its name.
                String[] lRouteList = cmdResponse.split(AppUtils.char15);
                if (lRouteList.length > 0) {
                    // The enabled set is read before the delete so that re-added routes keep their
                    // flag when the ids match exactly, case included. For example, stored enabled
                    // {R1} and a reply of R1 and R2 give R1 enabled and R2 disabled. Routes
                    // missing from the reply are dropped.
                    if (mDataSource.isBusRouteListExist(AppUtils.mCommunitySupplierId, AppUtils.mCommunityServiceId)) {
                        enabledRoutes = mDataSource.getAllEnabledBustrackerRouteList(AppUtils.mCommunitySupplierId, AppUtils.mCommunityServiceId);
                        mDataSource.deleteAllBustrackerRouteList(AppUtils.mCommunitySupplierId, AppUtils.mCommunityServiceId);

                        for (int i = 0; i < lRouteList.length; i++) {
                            String[] routeArray = lRouteList[i].split(AppUtils.char14);

                            RouteToggleViewModel bustrackerRouteList = new RouteToggleViewModel();
                            bustrackerRouteList.setSupplierId(AppUtils.mCommunitySupplierId);
                            bustrackerRouteList.setServiceId(AppUtils.mCommunityServiceId);
                            bustrackerRouteList.setRouteId(routeArray[0]);
                            bustrackerRouteList.setRouteName(routeArray[1]);

                            boolean isEnabled = false;

                            for (RouteToggleViewModel en : enabledRoutes) {
                                if (en.getRouteId().equals(routeArray[0])) {
                                    isEnabled = true;
                                    break;
                                }
                            }
                            bustrackerRouteList.setEnabled(isEnabled);

                            mDataSource.addBustrackerRouteList(bustrackerRouteList);
                        }
                    } else {
                        // On the first fetch every route is stored disabled. No polyline requests
                        // follow, and the map opens at once.
                        mDataSource.deleteAllBustrackerRouteList(AppUtils.mCommunitySupplierId, AppUtils.mCommunityServiceId);

                        for (int i = 0; i < lRouteList.length; i++) {
                            String[] routeArray = lRouteList[i].split(AppUtils.char14);

                            RouteToggleViewModel bustrackerRouteList = new RouteToggleViewModel();
                            bustrackerRouteList.setSupplierId(AppUtils.mCommunitySupplierId);
                            bustrackerRouteList.setServiceId(AppUtils.mCommunityServiceId);
                            bustrackerRouteList.setRouteId(routeArray[0]);
                            bustrackerRouteList.setRouteName(routeArray[1]);
                            bustrackerRouteList.setEnabled(false);

                            mDataSource.addBustrackerRouteList(bustrackerRouteList);
                        }
                    }

                    enabledRoutes = mDataSource.getAllEnabledBustrackerRouteList(AppUtils.mCommunitySupplierId, AppUtils.mCommunityServiceId);

                    Bundle args = new Bundle();
                    args.putSerializable("community", mCommunityItem);
                    if (enabledRoutes.size() > 0) {
                        // Reset before any request goes out, because each reply increments the
                        // counter.
                        routesProcessed = 0;
                        for (RouteToggleViewModel rt : enabledRoutes) {
                            getPolyAndStops(rt.getRouteId());
                        }
                    } else {
                        ((BaseActivity) mActivity).loadFragment(args, "communitymaptraker");
                    }
                }
            } catch (Exception e) {
                // A parse or database failure is only logged, and no screen opens for this reply.
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the map when the reply count equals the number of enabled routes exactly. With three
     * enabled routes it opens on the third reply, and a reply beyond that count does not open it
     * again.
     */
    private void openMapWhenAllRoutesAnswered() {
        if (routesProcessed == enabledRoutes.size()) {
            Bundle args = new Bundle();
            args.putSerializable("community", mCommunityItem);
            ((BaseActivity) mActivity).loadFragment(args, "communitymaptraker");
        }
    }

    private void processPayloadPolyAndStops_601R(String payload) {
        // Part 1 is the result and part 2 is the route id this reply belongs to.
        String cmdResponse = payload.split("~")[1];
        String routeId = payload.split("~")[2];

        // Every reply is counted, so a route that answers NOK does not keep the map screen closed.
        routesProcessed++;
        // "NOK:" is checked before "NOK" so the colon is stripped from the alert too. Either error
        // still counts toward opening the map.
        if (cmdResponse.contains("NOK:")) {
            AppUtils.showAlertDialog(mActivity, cmdResponse.replace("NOK:", ""));
            openMapWhenAllRoutesAnswered();
        } else if (cmdResponse.contains("NOK")) {
            AppUtils.showAlertDialog(mActivity, cmdResponse.replace("NOK", ""));
            openMapWhenAllRoutesAnswered();
        } else {

            try {
                // Clears the stored end time, so the minimum below comes only from this reply.
                if (AppUtils.mRouteEndTime.get(routeId) != null) {
                    AppUtils.mRouteEndTime.remove(routeId);
                }

                // Routes, stop lists and polylines are parallel lists, where index i of each
                // describes the same route.
                RoutesInfoResponse mRoutesInfoResponse = new Gson().fromJson(cmdResponse, RoutesInfoResponse.class);
                String routeName = "";
                List<Route> aRouteList = new ArrayList<>();

                for (int i = 0; i < mRoutesInfoResponse.getRoutes().size(); i++) {
                    RoutesResponse mRoutesResponse = mRoutesInfoResponse.getRoutes().get(i);
                    routeName = mRoutesResponse.getRouteName();

                    ArrayList<RouteStop> aList = new ArrayList<>();
                    for (RoutesStopListResponse mList : mRoutesInfoResponse.getRoutesStopList().get(i)) {
                        // A stop is kept only when its address, latitude and ETAs are present.
                        // Longitude is not checked.
                        if (mList.getAddress() != null && mList.getLatitude() != null && mList.getScheduledEtas() != null) {
                            RouteStop tsm = new RouteStop(mList.getAddress(),
                                    mList.getLatitude(), mList.getLongitude());

                            for (String etas : mList.getScheduledEtas()) {
                                tsm.addEta(etas);
                            }
                            aList.add(tsm);
                        }
                    }

                    ArrayList<LatLng> bList = new ArrayList<>();
                    for (RoutesPolyLineResponse mData : mRoutesInfoResponse.getRoutesPolyline().get(i)) {
                        if (mData.getPolyLine() != null) {
                            for (List<Double> polyList : mData.getPolyLine()) {
                                // Each point is a two-element list, read as latitude then
                                // longitude.
                                bList.add(new LatLng(polyList.get(0), polyList.get(1)));
                            }
                            bList.add(new LatLng(0.111111, 0.111111));//use as marker
                            // Keeps the smallest end time across this route's polylines, compared
                            // as doubles. Segments ending at 1730 and then 1700 leave 1700 stored.
                            // A later 1800 would not replace it.
                            if (AppUtils.mRouteEndTime.get(routeId) != null) {
                                double maxEndTime = Double.valueOf(AppUtils.mRouteEndTime.get(routeId));
                                if (Double.valueOf(mData.getEndTime()) < maxEndTime) {
                                    AppUtils.mRouteEndTime.remove(routeId);
                                    AppUtils.mRouteEndTime.put(routeId, mData.getEndTime());
                                }
                            } else {
                                AppUtils.mRouteEndTime.put(routeId, mData.getEndTime());
                            }
                        }
                    }

                    // A route is kept only with at least one valid stop and one polyline point.
                    if (aList.size() > 0 && bList.size() > 0) {
                        Route routeData = new Route(routeId, routeName, aList, bList, mRoutesResponse.getVehicleIds());
                        aRouteList.add(routeData);
                    }
                }

                // Both branches replace the stored JSON for this route. When nothing was
                // trackable, an empty list is stored and a toast names the last route read, which
                // is empty if the reply had no routes.
                if (aRouteList.size() > 0) {
                    String jsonRoutes = new Gson().toJson(aRouteList);
                    mDataSource.deleteBustrackerPolyStopList(routeId);
                    mDataSource.addBustrackerPolyStopList(routeId, jsonRoutes);
                } else {
                    String jsonRoutes = new Gson().toJson(aRouteList);
                    mDataSource.deleteBustrackerPolyStopList(routeId);
                    mDataSource.addBustrackerPolyStopList(routeId, jsonRoutes);
                    AppUtils.showToast(routeName + " can\u2019t be tracked right now.", mActivity);
                }

                // The map opens only once, after the last enabled route has answered.
                openMapWhenAllRoutesAnswered();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
