/*
 * Base activity for screens with a navigation drawer that also builds the favorite-stop and
 * favorite-route lists for the system currently selected in shared preferences. getFavoriteStops
 * joins stored favorites against the routes and stops of that system, and for each match
 * nextStopEta and nearestEta turn the stop's ETA strings into minutes from now. Subclasses set
 * their layout in onCreate; onResume then binds their ButterKnife handlers, and a hamburger
 * handler can call openDrawer2 once the layout holds R.id.drawer_layout.
 */
package com.renrelio.hybrid.bustracking.ui.common;

import android.os.Bundle;
import android.view.Gravity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.ButterKnife;

import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bustracking.application.RealmManager;
import com.renrelio.hybrid.bustracking.application.SharedPreferencesManager;
import com.renrelio.hybrid.bustracking.application.StringUtils;
import com.renrelio.hybrid.bustracking.model.FavoriteRoute;
import com.renrelio.hybrid.bustracking.model.FavoriteStop;
import com.renrelio.hybrid.bustracking.model.Route;
import com.renrelio.hybrid.bustracking.model.RouteStop;
import com.renrelio.hybrid.bustracking.model.TransitSystem;
import com.renrelio.hybrid.bustracking.ui.favorite_routes.FavoriteRouteViewModel;
import com.renrelio.hybrid.bustracking.ui.favorite_stops.FavoriteStopViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DrawerActivity extends AppCompatActivity {

    protected DrawerLayout drawerLayout;
    RealmManager realmManager = RealmManager.getInstance();
    SharedPreferencesManager preferencesManager = SharedPreferencesManager.getInstance();

    /**
     * Linear scan by stop name, used to drop duplicates; an address that is a favorite on two
     * routes is kept once, with the first route's ETA.
     */
    private boolean containsViewModel(List<FavoriteStopViewModel> viewModels, String stopName) {
        for (FavoriteStopViewModel vm : viewModels) {
            if (vm.getStopName().equals(stopName)) {
                return true;
            }
        }
        return false;

    }

    /**
     * Returns an empty list when the selected system is not stored, has no routes, or there are no
     * favorites; favorites of other systems never match because only the selected system's routes
     * are scanned, and output order follows route order, then stop order.
     */
    private ArrayList<FavoriteStopViewModel> getFavoriteStops() {
        List<FavoriteStop> favoriteStops = realmManager.getFavoriteStops();
        String systemCode = preferencesManager.getSelectedSystem(this);
        TransitSystem ts = realmManager.getTransitSystem(systemCode);
        ArrayList<FavoriteStopViewModel> models = new ArrayList<>();

        if (ts != null && !ts.getRoutes().isEmpty() && favoriteStops.size() > 0) {
            for (Route r : ts.getRoutes()) {
                String routeId = r.getRouteId();
                for (RouteStop routeStop : r.getStops()) {
                    String address = routeStop.getAddress();
                    for (FavoriteStop favoriteStop : favoriteStops) {
                        // Favorite stop ids are "routeId address", e.g. route "12" and address
                        // "Main St" give "12 Main St", the same format FavoriteRouteAdapter
                        // matches against.
                        String stopId = String.format("%s %s", routeId, address);
                        if (favoriteStop.getId().equals(stopId)) {
                            FavoriteStopViewModel viewModel = new FavoriteStopViewModel(address, nextStopEta(r, address));
                            if (!containsViewModel(models, viewModel.getStopName())) {
                                models.add(viewModel);
                            }
                        }
                    }
                }
            }
        }
        return models;
    }

    /**
     * Minutes from now until the first ETA, in list order, that is not earlier than the current
     * time, measured as minutes since midnight; returns -1 for an empty list.
     */
    private int nearestEta(List<String> eds) {
        Calendar now = Calendar.getInstance();
        int currentHour = now.get(Calendar.HOUR_OF_DAY);
        int nowValue = now.get(Calendar.MINUTE) + currentHour * 60;

        Integer firstEta = null;
        for (String eta : eds) {
            // Only the first four characters of the padded string are read, as HHMM, so a shorter
            // result makes substring throw and non-digits make parseInt throw
            // NumberFormatException.
            String paddedLeft = StringUtils.padLeft(eta);
            String hh = paddedLeft.substring(0, 2);
            String mm = paddedLeft.substring(2, 4);
            int etaInMins = Integer.parseInt(hh) * 60 + Integer.parseInt(mm);

            if (firstEta == null) {
                firstEta = etaInMins;
            }

            // Example: at 14:05 (845) the ETA "1430" gives 870, so the result is 25.
            if (etaInMins >= nowValue) {
                return etaInMins - nowValue;
            }
        }
        if (firstEta == null) {
            return -1;
        }
        // No ETA left today: count the minutes until the first ETA of the next day
        return firstEta - nowValue + 1440;
    }

    /**
     * Looks the stop up by address on the given route; if the address occurs twice, the first
     * stop's ETAs are used, and -1 means no stop or no ETAs.
     */
    private int nextStopEta(Route r, String address) {
        for (RouteStop routeStop : r.getStops()) {
            if (routeStop.getAddress().equals(address)) {
                return nearestEta(routeStop.getEtas());
            }
        }
        return -1;
    }

    /**
     * The drawer is looked up on every call, so the subclass layout must contain
     * R.id.drawer_layout or openDrawer throws a NullPointerException.
     */
    protected void openDrawer2() {
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    protected void applySlideTransition() {
        overridePendingTransition(R.anim.animation_slide_right_in, R.anim.animation_slide_right_out);
    }

    /**
     * The favorite routes of the selected system, guarded against a missing system or empty lists.
     * All routes get black as their color.
     */
    public ArrayList<FavoriteRouteViewModel> getFavoriteRoutes() {
        List<FavoriteRoute> favoriteRoutes = realmManager.getFavoriteRoutes();
        String systemCode = preferencesManager.getSelectedSystem(this);
        TransitSystem ts = realmManager.getTransitSystem(systemCode);
        ArrayList<FavoriteRouteViewModel> models = new ArrayList<>();

        if (ts != null && !ts.getRoutes().isEmpty() && favoriteRoutes.size() > 0) {
            for (Route r : ts.getRoutes()) {
                for (FavoriteRoute fr : favoriteRoutes) {
                    // Unlike getFavoriteStops there is no duplicate check, so a route id stored
                    // twice as a favorite yields two entries.
                    if (fr.getId().equals(r.getRouteId())) {
                        String routeId = r.getRouteId();
                        String routeName = r.getRouteName();
                        ArrayList<String> stops = new ArrayList<>();
                        for (RouteStop rs : r.getStops()) {
                            stops.add(rs.getAddress());
                        }
                        FavoriteRouteViewModel vm = new FavoriteRouteViewModel(routeId, routeName, stops, "#000000");
                        models.add(vm);
                    }
                }
            }
        }
        return models;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binding happens on every resume, after subclasses have called setContentView in
        // onCreate, so their @OnClick targets exist when bound.
        ButterKnife.bind(this);
    }
}
