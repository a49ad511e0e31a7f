// The weekly refresh: the job manager runs FetchDataJob, which keeps what the back end now has for
// the bus tracker's transit system (its routes, and the stops and times of the routes turned on).
package com.renrelio.hybrid.tracking;

import static org.junit.Assert.assertEquals;

import com.evernote.android.job.Job;
import com.renrelio.hybrid.AppHost;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.bustracking.application.FetchDataJob;
import com.renrelio.hybrid.bustracking.application.RealmManager;
import com.renrelio.hybrid.bustracking.model.Route;
import com.renrelio.hybrid.bustracking.model.RouteStop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class RouteRefreshTest {

    @Test
    public void theKeptRoutesFollowTheBackEnd() throws Exception {
        AppHost host = new AppHost();
        HomeScreen home = Tracking.signIn(host);
        // Red is the only turned-on route, so only its stops are kept and refreshed.
        Tracking.turnOnRedRouteOfCityRide(host, home);

        // the DTU shuttle no longer runs, and the Red route's buses come by its stops at 7:07 and 7:12 only
        host.store.busRoutes.get(3).runs.clear();
        List<Store.Stop> red = host.store.busRoutes.get(1).stops;
        red.get(0).etas.clear();
        // Times are minutes after midnight: 7 × 60 + 7 = 427, kept as "0707".
        red.get(0).etas.add(7 * 60 + 7);
        red.get(1).etas.clear();
        red.get(1).etas.add(7 * 60 + 12);
        // The job runs at once, not on its weekly schedule.
        assertEquals(Job.Result.SUCCESS, Tracking.runJob(host, FetchDataJob.TAG));

        List<String> routes = new ArrayList<>(), stops = new ArrayList<>();
        for (Route r : RealmManager.getInstance().getTransitSystem("city ride transit").getRoutes()) {
            routes.add(r.getRouteId() + " " + r.getRouteName());
            // Routes not turned on keep no stops (null), so they add nothing to the stop list.
            for (RouteStop st : r.getStops() == null ? new ArrayList<RouteStop>() : r.getStops()) stops.add(st.getAddress() + " " + st.getEtas());
        }
        // Only the route list is sorted; the stops must come in the order they are kept.
        Collections.sort(routes);
        // DTU1 is gone because its runs were cleared on the back end.
        assertEquals(List.of("BUS101 Blue", "BUS102 Blue", "BUS201 Red"), routes);
        assertEquals(List.of("5th St & Jefferson St [0707]", "5th St & Cook St [0712]"), stops);
    }
}
