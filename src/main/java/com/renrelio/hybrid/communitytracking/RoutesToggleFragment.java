/*
 * Shows the stored bus-tracker routes for the current community supplier and service as a
 * searchable list with one switch per route. Turning a switch on saves the flag and sends a 601R
 * request for that route's polyline and stops. Turning it off saves the flag and deletes the
 * stored polyline and stops. The fragment registers itself as the callback of the shared
 * WebApiLookup, and onRequestSuccessful passes 601R replies to processPayload_601R. That method
 * parses the routes, stores them as JSON under a key, and keeps the earliest polyline end time for
 * that key in AppUtils.mRouteEndTime.
 */
package com.renrelio.hybrid.communitytracking;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.communitytracking.task.GetRouteList_601R;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RoutesToggleFragment extends BaseFragment implements WebApiCallback {
    private String char14 = AppUtils.char14;
    private String char15 = AppUtils.char15;

    private Activity mActivity;
    private PreferencesManager mPreferencesManager;
    private WebApiLookup mWebApiLookup;
    private DataSource mDataSource;
    private RouteToggleAdapter lvAdapter;

    @BindView(R.id.lv_subscribed)
    ListView lvRoutes;

    @BindView(R.id.et_search)
    EditText etSearch;

    @BindView(R.id.bt_return)
    Button btReturn;

    /**
     * Must run after ButterKnife.bind, because initializeRoutes uses lvRoutes and etSearch.
     * Registering on the WebApiLookup singleton replaces the previous callback until onDestroyView
     * hands it back.
     */
    private void findViews(View view) {

        mDataSource = DataSource.getInstance(mActivity);
        mWebApiLookup = WebApiLookup.getInstance();
        mWebApiLookup.setWebApiCallback(this);
        ((BaseActivity) mActivity).setPageTitle("Routes List");
        ((BaseActivity) mActivity).mSearchView.setVisibility(View.GONE);
        initializeRoutes();
    }

    private void initializeRoutes() {
        // Routes are read from local storage for the supplier and service ids currently held in
        // AppUtils; no network call is made here.
        ArrayList<RouteToggleViewModel> viewModels =  mDataSource.getAllBustrackerRouteList(AppUtils.mCommunitySupplierId,AppUtils.mCommunityServiceId);
        lvAdapter = new RouteToggleAdapter(mActivity, viewModels);
        lvRoutes.setAdapter(lvAdapter);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reruns the filter on the full text, so deleting all the characters
                // restores the whole list.
                lvAdapter.getFilter().filter(etSearch.getText().toString());
            }
        });
    }

    /**
     * Keeps the full sorted list in viewModels and the subset currently shown in
     * displayViewModels. getCount, getItem and getView read only the shown subset.
     */
    public class RouteToggleAdapter extends BaseAdapter implements Filterable {
        private List<RouteToggleViewModel> viewModels = new ArrayList();
        private List<RouteToggleViewModel> displayViewModels = new ArrayList();
        private Activity mActivity;

        public RouteToggleAdapter(Activity mActivity, List<RouteToggleViewModel> viewModels) {
            this.viewModels = viewModels;
            // Sorts the caller's list in place by route name, so the list passed in is reordered
            // too.
            Collections.sort(this.viewModels, new Comparator<RouteToggleViewModel>() {
                @Override
                public int compare(RouteToggleViewModel o1, RouteToggleViewModel o2) {
                    return o1.getRouteName().compareTo(o2.getRouteName());
                }
            });
            // Both fields start as the same list object, so the unfiltered list shows every route.
            this.displayViewModels = viewModels;
            this.mActivity = mActivity;
        }

        @Override
        public int getCount() {
            return displayViewModels.size();
        }

        @Override
        public Object getItem(int position) {
            return displayViewModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Rows are recycled, so the text, the switch state and the click listener below are
            // all reset on every call, not just when a row is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_route, parent, false);
            }
            TextView tvRouteName = convertView.findViewById(R.id.tv_route_name);
            RouteToggleViewModel viewModel = displayViewModels.get(position);
            tvRouteName.setText(viewModel.getRouteName());
            final Switch sRoute = convertView.findViewById(R.id.s_route);
            // An OnClickListener is used rather than a checked-change listener, so setChecked
            // while binding a row never writes to the database; only a user tap does.
            sRoute.setChecked(viewModel.isEnabled());
            sRoute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean newValue = sRoute.isChecked();
                    String routeId = viewModel.getRouteId();
                    // The new state is saved before the request or the delete, so the stored flag
                    // matches the switch even if the 601R request fails.
                    viewModel.setEnabled(newValue);
                    mDataSource.updateBustrackerRouteList(viewModel);
                    if (newValue) {
                        getPolyAndStops(routeId);
                    } else {
                        mDataSource.deleteBustrackerPolyStopList(routeId);
                    }
                }
            });
            return convertView;
        }

        @Override
        public CharSequence[] getAutofillOptions() {
            return new CharSequence[0];
        }

        @Override
        public Filter getFilter() {
            // Android runs performFiltering on a worker thread and publishResults on the UI
            // thread, so the displayed list is swapped only on the UI thread. Matching is a
            // case-insensitive substring test: typing "ma" keeps "Main St" and "Lima Loop".
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    List<RouteToggleViewModel> newArray = new ArrayList();
                    if(constraint != null && constraint.length() > 0) {
                        for (RouteToggleViewModel viewModel : viewModels) {
                            if (viewModel.getRouteName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                                newArray.add(viewModel);
                            }
                        }
                    } else {
                        // A null or empty query shows the full sorted list again.
                        newArray = viewModels;
                    }
                    filterResults.values = newArray;
                    filterResults.count = newArray.size();
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    displayViewModels = (List<RouteToggleViewModel>) results.values;
                    notifyDataSetChanged();
                }
            };
        }

        private void getPolyAndStops(String routeId){

            String tmp;
            // Builds the 601R query from the supplier id, service id, route id, the literal ALL
            // and today's date, joined by AppUtils.char14. The trim removes only leading and
            // trailing whitespace from the whole string.
            tmp = AppUtils.mCommunitySupplierId
                    + AppUtils.char14
                    + AppUtils.mCommunityServiceId
                    + AppUtils.char14
                    + routeId
                    + AppUtils.char14
                    + "ALL"
                    + AppUtils.char14
                    + AppUtils.today()
                    ;
            String qryFunctionPayload = tmp.trim();
            GetRouteList_601R mGetRouteList_601R = new GetRouteList_601R(mActivity);
            // Because findViews registered this fragment as the WebApiLookup callback, a 601R
            // success is routed to processPayload_601R.
            mGetRouteList_601R.requestData(qryFunctionPayload, true);

        }
    }

    /**
     * Creates the fragment with an empty argument Bundle; no arguments are read.
     */
    public static RoutesToggleFragment newInstance() {
        Bundle args = new Bundle();
        RoutesToggleFragment fragment = new RoutesToggleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View return_view = inflater.inflate(R.layout.activity_toggle_routes, container, false);
        mActivity = getActivity();
        // Views must be bound before findViews, which uses the list and the search field.
        ButterKnife.bind(this, return_view);
        findViews(return_view);
        setRequireActionBar(true);
        ((BaseActivity)mActivity).showFavoriteIcon(false);
        return return_view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The callback goes back to the home screen only if no other screen has taken it since, so
        // a newer callback is not overwritten.
        if (mWebApiLookup.getWebApiCallback() == this) mWebApiLookup.setWebApiCallback(HomeScreen.sHomeScreen);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestFailed(String call, String response) {
        // Every failed call, whatever its code, shows the same connection alert.
        AppUtils.showAlertDialog(mActivity, getString(R.string.could_not_connect_to_server));
    }

    @Override
    public void onRequestSuccessful(String call, String response) {

        // Only the 601R call is handled; any other code is ignored.
        switch(call) {

            case "601R":
                processPayload_601R(response);
                break;
            default:
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void requestData(String payload, String credentials) {

    }

    /**
     * Splits the reply on "~": the second field is the status or JSON body, and the third is the
     * key under which the end time and route data are stored. For "x~NOK:Closed~42" the alert
     * shows "Closed"; testing "NOK:" first means the colon is stripped as well. Otherwise the body
     * is parsed into Route objects and saved, replacing whatever was stored under the key.
     * Exceptions inside the try are printed and otherwise ignored.
     */
    private void processPayload_601R(String payload) {
        String jsonPayload = payload.split("~")[2];
        payload = payload.split("~")[1];
        if (payload.contains("NOK:")){
            AppUtils.showAlertDialog(mActivity, payload.replace("NOK:", ""));
        } else if (payload.contains("NOK")) {
                AppUtils.showAlertDialog(mActivity, payload.replace("NOK", ""));
        }else{
            try {

                // The old end time for this key is cleared first, so the minimum below is taken
                // only over this reply's polylines.
                if(AppUtils.mRouteEndTime.get(jsonPayload) != null) {
                    AppUtils.mRouteEndTime.remove(jsonPayload);
                }

                RoutesInfoResponse routesResponse = new Gson().fromJson(payload, RoutesInfoResponse.class);
                List<Route> routeList = new ArrayList<>();
                String route_name = "";
                // Routes, stop lists and polylines are parallel lists matched by index i. The
                // stop-list and polyline lists therefore need at least as many entries as there
                // are routes.
                for (int i = 0; i < routesResponse.getRoutes().size(); i++) {
                    RoutesResponse resp = routesResponse.getRoutes().get(i);
                    route_name = resp.getRouteName();
                    ArrayList<RouteStop> stopList = new ArrayList<>();
                    for (RoutesStopListResponse stopListResponse : routesResponse.getRoutesStopList().get(i)) {
                        // Stops without an address, a latitude or an ETA list are skipped.
                        if (stopListResponse.getAddress() != null && stopListResponse.getLatitude() != null &&
                                stopListResponse.getScheduledEtas() != null) {
                            RouteStop stop = new RouteStop(stopListResponse.getAddress(), stopListResponse.getLatitude(),
                                    stopListResponse.getLongitude());
                            for (String eta : stopListResponse.getScheduledEtas()) {
                                stop.addEta(eta);
                            }
                            stopList.add(stop);
                        }
                    }
                    ArrayList<LatLng> polyLineList = new ArrayList<LatLng>();
                    for (RoutesPolyLineResponse routesPolyLineResponse : routesResponse.getRoutesPolyline().get(i)) {
                        if (routesPolyLineResponse.getPolyLine() != null) {
                            for(List<Double> polyline : routesPolyLineResponse.getPolyLine()){
                                // Each point is a two-element list, read as latitude and then
                                // longitude.
                                polyLineList.add(new LatLng(polyline.get(0), polyline.get(1)));
                            }
                            // sentinel point appended after each polyline segment
                            polyLineList.add(new LatLng(0.111111,0.111111));
                            // keep the earliest end time per route
                            if(AppUtils.mRouteEndTime.get(jsonPayload) != null ) {
                                // End times are compared as numbers. With a stored "1730" and a
                                // new "1645", 1645 is smaller, so it replaces the stored value.
                                double routeEndTime = Double.valueOf(AppUtils.mRouteEndTime.get(jsonPayload));
                                if (Double.valueOf(routesPolyLineResponse.getEndTime()) < routeEndTime) {
                                    AppUtils.mRouteEndTime.remove(jsonPayload);
                                    AppUtils.mRouteEndTime.put(jsonPayload, routesPolyLineResponse.getEndTime());
                                }
                            } else {
                                AppUtils.mRouteEndTime.put(jsonPayload, routesPolyLineResponse.getEndTime());
                            }
                        }
                    }
                    // A route is kept only if it has at least one stop and one polyline point. The
                    // appended marker point counts, so any non-null polyline passes the second
                    // test.
                    if (stopList.size() > 0 && polyLineList.size() > 0) {
                        Route objRoute = new Route(jsonPayload, route_name, stopList, polyLineList, resp.getVehicleIds());
                        routeList.add(objRoute);
                    }
                }
                // Both branches replace the stored JSON for the key, so an empty result also
                // clears any previously stored stops and polyline.
                if (routeList.size() > 0) {
                    String routeListInJson = new Gson().toJson(routeList);
                    mDataSource.deleteBustrackerPolyStopList(jsonPayload);
                    mDataSource.addBustrackerPolyStopList(jsonPayload,routeListInJson);
                } else {
                    String routeListInJson = new Gson().toJson(routeList);
                    mDataSource.deleteBustrackerPolyStopList(jsonPayload);
                    mDataSource.addBustrackerPolyStopList(jsonPayload,routeListInJson);
                    // route_name holds the last route processed, or is empty when the reply
                    // contained no routes.
                    AppUtils.showAlertDialog(mActivity, route_name + " can’t be tracked right now.");

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes this fragment through the host activity; the view binding connects it to bt_return
     * with a debounced click.
     */
    @OnClick(R.id.bt_return)
    public void showMapFragment() {
        ((BaseActivity)mActivity).
                removeCurrentFragment();
    }
}
