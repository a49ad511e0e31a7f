/*
 * Shows the favorite stops of the selected transit system in a list, each with its wait until the
 * next bus. On create it reads the stored favorites and the selected system through the singleton
 * managers. It matches each favorite against every route's stops by an id of the form route id,
 * space, stop name. The wait comes from that stop's eta list compared with the current clock. The
 * hamburger button opens the drawer, and back closes the screen with a slide transition.
 */
package com.renrelio.hybrid.bustracking.ui.favorite_stops;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.OnClick;

import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bustracking.application.RealmManager;
import com.renrelio.hybrid.bustracking.application.SharedPreferencesManager;
import com.renrelio.hybrid.bustracking.application.StringUtils;
import com.renrelio.hybrid.bustracking.model.FavoriteStop;
import com.renrelio.hybrid.bustracking.model.Route;
import com.renrelio.hybrid.bustracking.model.RouteStop;
import com.renrelio.hybrid.bustracking.model.TransitSystem;
import com.renrelio.hybrid.bustracking.ui.common.DrawerActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FavoriteStopsActivity extends DrawerActivity {
    private RealmManager realmManager = RealmManager.getInstance();
    private SharedPreferencesManager preferencesManager = SharedPreferencesManager.getInstance();

    /**
     * Linear scan by exact name, so the de-duplication in stubStops grows with the square of the
     * row count.
     */
    private boolean containsViewModel(List<FavoriteStopViewModel> viewModels, String stopName) {
        for (FavoriteStopViewModel viewModel : viewModels) {
            if (viewModel.getStopName().equals(stopName)) return true;
        }

        return false;
    }

    /**
     * Returns the minutes from now until the first eta, in list order, that is at or after the
     * current time of day. For example, at 08:15 (495) an eta of 08:40 (520) gives 25, and list
     * order decides which eta counts.
     */
    private int nearestEta(List<String> etas) {
        Calendar calendar = Calendar.getInstance();
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        int systemMinutes = hours * 60 + minutes;
        Integer first = null;

        for (String eta: etas) {
            String padded = StringUtils.padLeft(eta);

            // The first two characters of the padded value are read as hours and the next two as
            // minutes. A padded value shorter than four characters throws, and so does a
            // non-numeric one.
            String routeHours = padded.substring(0, 2);
            String routeMinutes = padded.substring(2, 4);

            int etaValue = Integer.parseInt(routeHours) * 60 + Integer.parseInt(routeMinutes);

            // The list's first eta is kept even if it has passed, for the next-day case below.
            if (first == null) first = etaValue;

            // An eta equal to the current minute is not skipped and gives a wait of 0.
            if (etaValue < systemMinutes) continue;

            return etaValue - systemMinutes;
        }

        // Wraps to tomorrow's first eta, e.g. at 23:50 with a first eta of 06:10 this gives 1440 -
        // 1430 + 370 = 380. An empty eta list leaves first null and is treated as not found.
        if (first == null) return -1; // not found
        return 24 * 60 - systemMinutes + first;
    }

    /**
     * Uses the first stop on this route whose address equals the name; returns -1 if there is no
     * such stop or its eta list is empty.
     */
    private int nextStopEta(Route route, String stopName) {
        for (RouteStop routeStop: route.getStops()) {
            if (routeStop.getAddress().equals(stopName)) {
                return nearestEta(routeStop.getEtas());
            }
        }

        return -1; // not found
    }

    /**
     * Checks every stop of every route in the selected system against every favorite, so the work
     * grows with routes times stops times favorites. A favorite that matches no route stop adds no
     * row.
     */
    private ArrayList<FavoriteStopViewModel> stubStops() {
        List<FavoriteStop> favoriteStops = realmManager.getFavoriteStops();

        String systemId = preferencesManager.getSelectedSystem(this);
        TransitSystem transitSystem = realmManager.getTransitSystem(systemId);

        ArrayList<FavoriteStopViewModel> viewModels = new ArrayList<>();

        for (Route route: transitSystem.getRoutes()) {
            String routeId = route.getRouteId();

            for (RouteStop routeStop: route.getStops()) {
                String stopName = routeStop.getAddress();

                for (FavoriteStop favoriteStop : favoriteStops) {

                    // A match needs the favorite's id to be exactly the route id and stop address
                    // joined by one space.
                    if (favoriteStop.getId().equals(String.format("%s %s", routeId, stopName))) {
                        FavoriteStopViewModel viewModel = new FavoriteStopViewModel(stopName,
                                nextStopEta(route, stopName));

                        // A stop favorited on several routes gets one row, with the wait from the
                        // route that is reached first.
                        if (!containsViewModel(viewModels, viewModel.getStopName())) {
                            viewModels.add(viewModel);
                        }
                    }
                }
            }
        }

        return viewModels;
    }

    @OnClick(R.id.ib_hamburger)
    public void hamburgerClicked() {
        openDrawer2();
    }

    @Override
    public void onBackPressed() {
        finish();

        applySlideTransition();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_stops);

        TextView titleText = findViewById(R.id.tv_title);
        titleText.setText(R.string.title_favorite_stops);

        // The rows are built once here, so the waits shown do not update while the screen stays
        // open.
        FavoriteStopsAdapter stopsAdapter = new FavoriteStopsAdapter(this, stubStops());

        ListView stopsList = findViewById(R.id.lv_stops);
        stopsList.setAdapter(stopsAdapter);
    }
}
