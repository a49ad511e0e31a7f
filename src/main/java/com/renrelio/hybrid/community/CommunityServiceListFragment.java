/*
 * Shows a community's services in a list and, when a row is tapped, fetches and stores route data
 * for bus tracking before opening the tracker screen. The list comes from the CommunityItem passed
 * in the arguments, from favorites stored in DataSource when the favorites flag is set, or from an
 * 11PL reply merged with the stored favorite flags. A row tap puts the supplier and service in
 * shared AppUtils fields and sends a 601R route-list request. That reply rewrites the stored route
 * table and sends one further 601R request per enabled route. Replies arrive in
 * onRequestSuccessful, and responseCount decides when the tracker opens.
 */
package com.renrelio.hybrid.community;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.RecentItem;
import com.renrelio.hybrid.communitytracking.Route;
import com.renrelio.hybrid.communitytracking.RouteStop;
import com.renrelio.hybrid.communitytracking.RouteToggleViewModel;
import com.renrelio.hybrid.communitytracking.RoutesInfoResponse;
import com.renrelio.hybrid.communitytracking.RoutesPolyLineResponse;
import com.renrelio.hybrid.communitytracking.RoutesResponse;
import com.renrelio.hybrid.communitytracking.RoutesStopListResponse;
import com.renrelio.hybrid.communitytracking.task.GetRouteList_601R;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CommunityServiceListFragment extends BaseFragment implements WebApiCallback {
    /**
     * Read from the "isShowFavorite" argument. When true, the list is built from stored favorites,
     * and both star taps and row taps do nothing.
     */
    private boolean showFavorites = false;
    @BindView(R.id.rv_supplier)
    RecyclerView mSupplierRecyclerView;
    private Activity mActivity;
    private CommunityItem mCommunityItem;
    private ArrayList<CommunityService> communityServiceArrayList;

    /**
     * A shared instance: after setWebApiCallback(this) in onCreateView, its replies are delivered
     * to this fragment's callbacks.
     */
    private WebApiLookup mWebApiLookup;
    private ServiceListAdapter mServiceListAdapter;
    private DataSource mDataSource;
    /**
     * The routes stored as enabled for the current AppUtils supplier and service. Its size is the
     * number of per-route replies the tracker waits for.
     */
    ArrayList<RouteToggleViewModel> enabledRoutes;
    /**
     * Counts the per-route replies, NOK ones included. When it equals enabledRoutes.size(), the
     * tracker opens. It is reset to 0 before each batch of requests.
     */
    int responseCount =0;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_supplierlist, null);
        mWebApiLookup = WebApiLookup.getInstance();
        mWebApiLookup.setWebApiCallback(this);
        mActivity = getActivity();
        // Must run before mSupplierRecyclerView is used, because the generated binding class is
        // what fills that field.
        ButterKnife.bind(this, view);
       // Without arguments, mCommunityItem stays null and no title, list or favorite icon is set
       // up below.
       if (getArguments() != null) {
            mCommunityItem = (CommunityItem) getArguments().getSerializable("community");
            showFavorites = getArguments().getBoolean("isShowFavorite");
        }
        mDataSource = DataSource.getInstance(mActivity);
        setRequireActionBar(true);
        mSupplierRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        mSupplierRecyclerView.setLayoutManager(linearLayoutManager);
        mSupplierRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mSupplierRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity, 1));
        if (mCommunityItem != null) {
            ((BaseActivity) mActivity).setPageTitle(mCommunityItem.getName());
            // Favorites mode reads the stored favorites for this community id. Otherwise the
            // services carried on the item itself are shown.
            if (showFavorites) {
                requestCommunityServices(mCommunityItem.getId());
            } else {
                loadServices();
            }
            ((BaseActivity) mActivity).showFavoriteIcon(true);
            ((BaseActivity) mActivity).setFavoritePageName(mCommunityItem.getName() + " Services");
        }
        return view;
    }
    private void loadServices() {

        communityServiceArrayList = new ArrayList<>();
        // This replaces the empty list at once with the item's own list, which may be null. The
        // check below handles that case.
        communityServiceArrayList = mCommunityItem.getCommunityServiceArrayList();
        if (communityServiceArrayList != null && communityServiceArrayList.size() > 0) {
            mServiceListAdapter = new ServiceListAdapter(mActivity, communityServiceArrayList);
            mSupplierRecyclerView.setAdapter(mServiceListAdapter);
        }else {
            // A null or empty list shows this alert and leaves the list view without an adapter.
            AppUtils.showAlertDialog(mActivity ,"No services available for this community");
        }
    }
    /**
     * The bundle is expected to hold "community" (a serialized CommunityItem) and
     * "isShowFavorite". Both are read in onCreateView.
     */
    public static CommunityServiceListFragment newInstance(Bundle bundle) {
        CommunityServiceListFragment supplierListFragment = new CommunityServiceListFragment();
        supplierListFragment.setArguments(bundle);
        return supplierListFragment;
    }
    @Override
    public void setPageFavorite() {
        // Stores this page as a recent item titled after the community and carrying the item
        // itself. It needs mCommunityItem to be non-null, which holds only when arguments were
        // supplied.
        RecentItem recentItem = new RecentItem(mCommunityItem.getName() + " Services", R.drawable.acommunity_icon, "", "communityservices", mCommunityItem);
        mDataSource.insertRecentItem(recentItem);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    private void requestCommunityServices(String id) {
        communityServiceArrayList = new ArrayList<>();
        // Filters the stored services of the current community down to those flagged favorite. For
        // example, three stored services of which one is a favorite give a one-row list.
        ArrayList<CommunityService> mServiceArrayList = mDataSource.getFavouriteCommunityServices(mCommunityItem.getId());
        for (CommunityService communityService : mServiceArrayList) {
            if (communityService.isFavorite())
                communityServiceArrayList.add(communityService);
        }
        if (communityServiceArrayList != null && communityServiceArrayList.size() > 0) {
            mServiceListAdapter = new ServiceListAdapter(mActivity, communityServiceArrayList);
            mSupplierRecyclerView.setAdapter(mServiceListAdapter);
        }else {
            AppUtils.showAlertDialog(mActivity ,"No services available for this community");
        }
    }
    /*
     * Api Callback
     * */
    @Override
    public void onRequestFailed(String requestCode, String response) {
        super.onRequestFailed(requestCode, response);
    }
    @Override
    public void onRequestSuccessful(String requestCode, String response) {
        // Only the 601R and 11PL request codes are handled; replies with any other code are
        // ignored.
        switch (requestCode) {
            case "601R":
                processPayload_601R(response);
                break;
            case "11PL":
                processPayload_11PL(response);
                break;
        }
    }
    private void processPayload_601R(String response) {
        // 601R replies are "~"-separated, with field 1 carrying the payload. A reply with three or
        // more fields holds one route's stops and polyline; a shorter reply is the route list.
        String[] resultArray = response.split("~");
        String responseText = resultArray[1];
        if (resultArray.length >= 3) {
            processPayloadPolyAndStops_601R(response);
        } else {
            // no polyLine & stops so first request to fetch stops
            if (responseText.contains("NOK:")) {
                // The "NOK:" prefix is stripped, so "NOK:No routes" shows as "No routes".
                AppUtils.showAlertDialog(mActivity, responseText.replace("NOK:", ""));
            } else {
                try {
                    // each route is routeId + char14 + routeName
                    final String[] routes = responseText.split(AppUtils.char15);
                    if (routes.length > 0) {
                        // When routes are already stored, the enabled set is read before the table
                        // is cleared, and each new route is enabled only if its id was in that
                        // set. For example, stored A enabled and B disabled, with a new list of A
                        // and C, gives A enabled, C disabled and B dropped.
                        if (mDataSource.isBusRouteListExist(AppUtils.mCommunitySupplierId, AppUtils.mCommunityServiceId)) {
                            enabledRoutes = mDataSource.getAllEnabledBustrackerRouteList(AppUtils.mCommunitySupplierId, AppUtils.mCommunityServiceId);
                            mDataSource.deleteAllBustrackerRouteList(AppUtils.mCommunitySupplierId, AppUtils.mCommunityServiceId);
                            for (int i = 0; i < routes.length; i++) {
                                String[] temp = routes[i].split(AppUtils.char14);
                                RouteToggleViewModel route = new RouteToggleViewModel();
                                route.setSupplierId(AppUtils.mCommunitySupplierId);
                                route.setServiceId(AppUtils.mCommunityServiceId);
                                route.setRouteId(temp[0]);
                                route.setRouteName(temp[1]);
                                boolean isExist = false;
                                for (RouteToggleViewModel r : enabledRoutes) {
                                    if (r.getRouteId().equals(temp[0])) {
                                        isExist = true;
                                        break;
                                    }
                                }
                                route.setEnabled(isExist);
                                mDataSource.addBustrackerRouteList(route);
                            }

                        } else {
                            // When no routes are stored for this pair yet, every route is stored
                            // disabled. The re-read below is then empty, and the tracker opens
                            // without any per-route request.
                            mDataSource.deleteAllBustrackerRouteList(AppUtils.mCommunitySupplierId, AppUtils.mCommunityServiceId);
                            for (int i = 0; i < routes.length; i++) {
                                String[] temp = routes[i].split(AppUtils.char14);
                                RouteToggleViewModel route = new RouteToggleViewModel();
                                route.setSupplierId(AppUtils.mCommunitySupplierId);
                                route.setServiceId(AppUtils.mCommunityServiceId);
                                route.setRouteId(temp[0]);
                                route.setRouteName(temp[1]);
                                route.setEnabled(false);
                                mDataSource.addBustrackerRouteList(route);
                            }
                        }
                        // Re-read after the rewrite, so the awaited count matches exactly the
                        // routes requested below.
                        enabledRoutes = mDataSource.getAllEnabledBustrackerRouteList(AppUtils.mCommunitySupplierId, AppUtils.mCommunityServiceId);
                        if (enabledRoutes.size() > 0) {
                            // Reset before sending, so replies left over from an earlier batch do
                            // not add to this batch's total.
                            responseCount = 0;
                            // send request for stops and polyline of each enabled route
                            for (RouteToggleViewModel r : enabledRoutes) {
                                // Sends one request per enabled route. Each reply
                                // increments responseCount.
                                getPolyAndStops(r.getRouteId());
                            }
                        } else {
                            // With no route enabled there is nothing to fetch, so the tracker
                            // opens at once.
                            BaseActivity baseActivity = (BaseActivity) mActivity;
                            baseActivity.loadFragment(null, "communitymaptraker");
                        }

                    }
                } catch (Exception ex) {
                    // Any exception, such as a route entry with no char14 separator (temp[1]
                    // throws), is printed here, and neither requests nor the tracker follow.
                    ex.printStackTrace();
                }
            }
        }
    }
    /**
     * request to webapi to get the route list of a supplier and service
     */
    private void getAllRoutes(String supplierId , String serviceId) {
        // getPolyAndStops and processPayload_601R read these shared fields later, so they must be
        // set before the request goes out.
        AppUtils.mCommunitySupplierId = supplierId;
        AppUtils.mCommunityServiceId = serviceId;
        // The payload is supplier, service, two rc_null fields and today's date, joined by char14.
        // The per-route request keeps this shape but puts the route id and "ALL" in place of the
        // two nulls.
        String participants = AppUtils.mCommunitySupplierId + AppUtils.char14 + AppUtils.mCommunityServiceId + AppUtils.char14 + AppUtils.rc_null + AppUtils.char14 + AppUtils.rc_null + AppUtils.char14 + AppUtils.today();
        GetRouteList_601R getRouteListBustrack = new GetRouteList_601R(mActivity);
        getRouteListBustrack.requestData(participants.trim(), true);
    }

    /**
     * request to webapi to get polyline and stops of a route
     */
    private void getPolyAndStops(String id) {
        // Depends on AppUtils.mCommunitySupplierId and mCommunityServiceId having been set by
        // getAllRoutes for the same tap.
        String participants = AppUtils.mCommunitySupplierId + AppUtils.char14 + AppUtils.mCommunityServiceId + AppUtils.char14 + id + AppUtils.char14 + "ALL" + AppUtils.char14 + AppUtils.today();
        GetRouteList_601R getRouteList = new GetRouteList_601R(mActivity);
        getRouteList.requestData(participants.trim(), true);
    }
    /** Opens the tracker once every enabled route has answered. */
    private void openTrackerWhenAllRoutesAnswered() {
        // Opens only on equality. For example, with 3 enabled routes the tracker opens on the
        // third reply, whatever that reply contains.
        if (responseCount == enabledRoutes.size()) {
            ((BaseActivity) mActivity).loadFragment(null, "communitymaptraker");
        }
    }

    private void processPayloadPolyAndStops_601R(String response) {
        ArrayList<Route> mMastRoutesArrayList;
        // Field 1 is the JSON or NOK text. Field 2 is the route id, used as the key for end times
        // and for the stored poly/stop row.
        String responseData = response.split("~")[1];
        String routeIdMap = response.split("~")[2];
        String routeName = "";
        // Every reply is counted, so a route that answers NOK does not keep the tracker closed.
        responseCount++;
        // The "NOK:" test comes first so that its colon is stripped too. A bare "NOK" is removed
        // by the next branch.
        if (responseData.contains("NOK:")) {
            AppUtils.showAlertDialog(mActivity, responseData.replace("NOK:", ""));
            openTrackerWhenAllRoutesAnswered();
        } else if (responseData.contains("NOK")) {
            AppUtils.showAlertDialog(mActivity, responseData.replace("NOK", ""));
            openTrackerWhenAllRoutesAnswered();
        } else {
            // First we will store the response in db then we will make a list after
            // after response will come from all requests
            try {
                // Drops the route's earlier end time, so that only this reply's segments decide
                // the new value.
                if (AppUtils.mRouteEndTime.get(routeIdMap) != null) {
                    AppUtils.mRouteEndTime.remove(routeIdMap);
                }
                // Routes, stop lists and polylines are parallel lists: getRoutesStopList().get(i)
                // and getRoutesPolyline().get(i) belong to route i.
                RoutesInfoResponse responseMasterModel = new Gson().fromJson(responseData, RoutesInfoResponse.class);
                mMastRoutesArrayList = new ArrayList<Route>();
                for (int i = 0; i < responseMasterModel.getRoutes().size(); i++) {
                    RoutesResponse routesModelTemp = responseMasterModel.getRoutes().get(i);
                    routeName = routesModelTemp.getRouteName();

                    // route -> routeStopList
                    ArrayList<RouteStop> mStopsArrayList = new ArrayList<RouteStop>();
                    for (RoutesStopListResponse routeS : responseMasterModel.getRoutesStopList().get(i)) {
                        // Stops with no address, latitude or scheduled ETAs are skipped. Longitude
                        // is not checked.
                        if (routeS.getAddress() != null && routeS.getLatitude() != null && routeS.getScheduledEtas() != null) {
                            RouteStop routeStop = new RouteStop(routeS.getAddress(), routeS.getLatitude(), routeS.getLongitude());
                            for (String sch : routeS.getScheduledEtas()) {
                                routeStop.addEta(sch);
                            }
                            mStopsArrayList.add(routeStop);
                        }
                    }
                    //route -> routePolyline
                    ArrayList<LatLng> mPolylineArrayList = new ArrayList<LatLng>();

                    for (RoutesPolyLineResponse routesPolyLine : responseMasterModel.getRoutesPolyline().get(i)) {
                        if (routesPolyLine.getPolyLine() != null) {
                            for (List<Double> listD : routesPolyLine.getPolyLine()) {
                                // Each polyline point is a two-element list read as latitude at
                                // index 0 and longitude at index 1.
                                LatLng latlng = new LatLng(listD.get(0), listD.get(1));
                                mPolylineArrayList.add(latlng);
                            }
                            // marker point appended after each polyline segment
                            mPolylineArrayList.add(new LatLng(0.111111, 0.111111));
                            // Keeps the numerically smallest end time across the route's segments.
                            // For example, segments ending "1730" and then "1645" leave "1645"
                            // stored.
                            if (AppUtils.mRouteEndTime.get(routeIdMap) != null) {
                                if (Double.valueOf(routesPolyLine.getEndTime()) < Double.valueOf(AppUtils.mRouteEndTime.get(routeIdMap))) {
                                    AppUtils.mRouteEndTime.remove(routeIdMap);
                                    AppUtils.mRouteEndTime.put(routeIdMap, routesPolyLine.getEndTime());
                                }
                            } else {
                                AppUtils.mRouteEndTime.put(routeIdMap, routesPolyLine.getEndTime());
                            }
                        }
                    }

                    // A route is kept only if it has at least one usable stop and at least one
                    // polyline point.
                    if (mStopsArrayList.size() > 0 && mPolylineArrayList.size() > 0) {
                        mMastRoutesArrayList.add(new Route(routeIdMap, routeName, mStopsArrayList, mPolylineArrayList, routesModelTemp.getVehicleIds()));
                    }
                }
                // Both branches replace the stored row. An empty result stores the JSON "[]" and
                // shows a toast naming the last route parsed, or an empty name if there was none.
                if (mMastRoutesArrayList.size() > 0) {
                    String polyStopJson = new Gson().toJson(mMastRoutesArrayList);
                    mDataSource.deleteBustrackerPolyStopList(routeIdMap);
                    mDataSource.addBustrackerPolyStopList(routeIdMap, polyStopJson);
                } else {
                    String polyStopJson = new Gson().toJson(mMastRoutesArrayList);
                    mDataSource.deleteBustrackerPolyStopList(routeIdMap);
                    mDataSource.addBustrackerPolyStopList(routeIdMap, polyStopJson);
                    AppUtils.showToast(routeName + " can’t be tracked right now.", mActivity);
                }
                // An exception anywhere above jumps past this check. The reply is then counted but
                // does not itself open the tracker.
                openTrackerWhenAllRoutesAnswered();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private void processPayload_11PL(String response) {
        if (response != null) {
            // A NOK or no-data reply shows the alert, except when the community id equals "GuCo"
            // (ignoring case).
            if (response.equalsIgnoreCase(getString(R.string.nok)) || response.equalsIgnoreCase(getString(R.string.no_data_found))) {
                if (!mCommunityItem.getId().equalsIgnoreCase("GuCo"))
                    AppUtils.showAlertDialog(mActivity, "No services available for this community");
            } else {
                communityServiceArrayList = new ArrayList<>();
                // Each char15-separated record holds id, name and location separated by char14. A
                // record with fewer than three fields throws out of this method.
                String[] resultArray = response.split(AppUtils.char15);
                for (String str : resultArray) {
                    String[] temp = str.split(AppUtils.char14);
                    CommunityService communityService = new CommunityService();
                    communityService.setId(temp[0]);
                    communityService.setName(temp[1]);
                    communityService.setLocation(temp[2]);
                    communityService.setCommunityId(mCommunityItem.getId());
                    communityServiceArrayList.add(communityService);
                }
                // A service matches a stored one when both id and supplier name are equal ignoring
                // case. A match copies the stored favorite flag; a service with no match is
                // inserted into DataSource.
                ArrayList<CommunityService> mServiceArrayList = mDataSource.getCommunityServices(mCommunityItem.getId());
                for (CommunityService comm : communityServiceArrayList) {
                    boolean isExist = false;
                    for (CommunityService commFav : mServiceArrayList) {
                        if (comm.getId().equalsIgnoreCase(commFav.getId()) && comm.getSupplierName().equalsIgnoreCase(commFav.getSupplierName())) {
                            comm.setFavorite(commFav.isFavorite());
                            isExist = true;
                        }
                    }
                    if (!isExist) {
                        mDataSource.addCommunityService(comm);
                    }
                }
                if (communityServiceArrayList != null && communityServiceArrayList.size() > 0) {
                    mServiceListAdapter = new ServiceListAdapter(mActivity, communityServiceArrayList);
                    mSupplierRecyclerView.setAdapter(mServiceListAdapter);
                }

            }
        }
    }


    /**
     * Shows the list it is given, the same instance the fragment holds. A star tap toggles the
     * favorite after confirmation, and a row tap starts the route requests.
     */
    public class ServiceListAdapter extends RecyclerView.Adapter<ServiceListAdapter.ServiceViewHolder> {
        private ArrayList<CommunityService> mCommunityServiceArrayList;
        private Context context;

        public ServiceListAdapter(Context context, ArrayList<CommunityService> mCommunityServiceArrayList) {
            this.context = context;
            this.mCommunityServiceArrayList = mCommunityServiceArrayList;
        }

        @Override
        public void onBindViewHolder(ServiceViewHolder holder, int position) {
            CommunityService service = mCommunityServiceArrayList.get(position);
            // A null entry binds nothing, so the row keeps whatever text a recycled holder last
            // showed.
            if (service != null) {
                holder.supplierTextView.setText(service.getName());
                holder.locationTextView.setText(service.getLocation());
                // The icon is set on every bind because a holder may be reused from a row with the
                // other state.
                if (service.isFavorite()) {
                    holder.favoriteButton.setImageResource(R.drawable.favorite_star);
                } else {
                    holder.favoriteButton.setImageResource(R.drawable.unfavorite_star);
                }
                holder.mSuppName.setText(service.getSupplierName());
                // Listeners are attached again on every bind, so each one captures the service and
                // holder of the current position.
                holder.favoriteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        /**
                         * favorites can't be toggled on the favorites page
                         * */
                        if (!showFavorites) {
                            String message = "Would you like to remove " + service.getName() + " as your favorite?";
                            if (!service.isFavorite()) {
                                message = "Would you like to select " + service.getName() + " as your favorite?";
                            }
                            new AlertDialog.Builder(mActivity)
                                    .setTitle(R.string.app_name).setMessage(message).setCancelable(false)
                                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Flips the flag, updates the icon at once, saves the
                                            // change, and then rebinds all rows through
                                            // notifyDataSetChanged.
                                            if (!service.isFavorite()) {
                                                service.setFavorite(true);
                                                holder.favoriteButton.setImageResource(R.drawable.favorite_star);
                                            } else {
                                                service.setFavorite(false);
                                                holder.favoriteButton.setImageResource(R.drawable.unfavorite_star);
                                            }
                                            mDataSource.setServiceFavorite(service);
                                            notifyDataSetChanged();
                                        }
                                    }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                        }
                    }
                });
                holder.rlParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        /**
                         * route tracking isn't opened from the favorites page
                         * */
                        if (!showFavorites) {
                            // The supplier name serves as the supplier id for the route requests.
                            // Both values are lowercased before getAllRoutes stores them in
                            // AppUtils.
                            String supplierId = service.getSupplierName();
                            String serviceId = service.getId();
                            // Stored in the shared AppUtils field before the request, so it is
                            // already set when the route replies arrive.
                            AppUtils.mCommunityTrackerUrl = mCommunityItem.getTrackingUrl();
                            getAllRoutes(supplierId.toLowerCase(),serviceId.toLowerCase());
                        }
                    }
                });
            }
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The cast requires the adapter's context to be an Activity; every construction here
            // passes mActivity.
            Activity activity = (Activity) context;
            View v1 = activity.getLayoutInflater().inflate(R.layout.row_communitysupplier, null);

            return new ServiceViewHolder(v1);
        }

        @Override
        public int getItemCount() {
            // Every caller creates the adapter only with a non-null, non-empty list, so the count
            // is at least one.
            return this.mCommunityServiceArrayList.size();
        }

        /**
         * The fields below are filled by the generated binding class when ButterKnife.bind runs in
         * the constructor.
         */
        public class ServiceViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tvService)
            TextView supplierTextView;
            @BindView(R.id.tvLocation)
            TextView locationTextView;
            @BindView(R.id.cb_comm)
            ImageButton favoriteButton;
            @BindView(R.id.suppName)
            TextView mSuppName;
            @BindView(R.id.ll_parent)
            RelativeLayout rlParent;

            public ServiceViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

}
