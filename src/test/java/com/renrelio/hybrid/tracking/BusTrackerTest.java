// The bus tracker of a transit system (side menu "bustrackerscreen" -> MapActivity) against the
// back end's QMAP GETs, with the transit system and route choices kept in Realm.
package com.renrelio.hybrid.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renrelio.hybrid.AppHost;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bustracking.application.RealmManager;
import com.renrelio.hybrid.bustracking.ui.map.MapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.Store;

/**
 * Drives the tracker end to end: sign in, pick the transit system, turn on a route, return to the
 * map, then watch its overlays while the store's bus moves along its path.
 */
@RunWith(RobolectricTestRunner.class)
public class BusTrackerTest {

    /**
     * Returns null until a MapActivity is shown and has a view, so callers polling inside runUntil
     * get null rather than an exception.
     */
    private static MapView map(AppHost host) {
        MapActivity f = Tracking.shown(host, MapActivity.class);
        return f == null || f.getView() == null ? null : (MapView) f.getView().findViewById(R.id.osmMap);
    }

    /**
     * Collects the titles of every titled marker; while the map is absent the list is empty, so
     * containsAll stays false and polling continues.
     */
    private static List<String> markers(AppHost host) {
        List<String> titles = new ArrayList<>();
        MapView map = map(host);
        for (Overlay o : map == null ? new ArrayList<Overlay>() : map.getOverlays()) {
            if (o instanceof Marker && ((Marker) o).getTitle() != null) titles.add(((Marker) o).getTitle());
        }
        return titles;
    }

    /**
     * Unlike markers, this uses the map directly, so it must only be called once the map is known
     * to exist.
     */
    private static Marker marker(AppHost host, String title) {
        for (Overlay o : map(host).getOverlays()) {
            if (o instanceof Marker && title.equals(((Marker) o).getTitle())) return (Marker) o;
        }
        return null;
    }

    @Test
    public void pickSystemAndRouteThenFollowTheBus() throws Exception {
        AppHost host = new AppHost();
        Store.Run bus = host.store.busRoutes.get(1).runs.get(0);
        bus.secondsPerPoint = 600;
        HomeScreen home = Tracking.signIn(host);
        Tracking.pickCityRideTransit(host, home);
        Tracking.turnOnRedRoute(host);
        // Waits until Realm holds exactly one chosen route with its two stops before going back,
        // so the map opens with that route.
        assertTrue(host.runUntil(() -> RealmManager.getInstance().getRouteNew().size() == 1
                && RealmManager.getInstance().getRouteNew().get(0).getStops().size() == 2, 20000));
        host.current().findViewById(R.id.bt_return).performClick();
        assertTrue(host.describe(), host.runUntil(() -> markers(host).containsAll(List.of("Red (BUS201)", "5th St & Jefferson St",
                "5th St & Cook St")), 20000));

        Marker marker = marker(host, "Red (BUS201)");
        Polyline line = null;
        for (Overlay o : map(host).getOverlays()) if (o instanceof Polyline) line = (Polyline) o;
        // The drawn polyline must have one point for each point of the run's path.
        assertEquals(bus.path.size(), line.getActualPoints().size());
        double lat = marker.getPosition().getLatitude();

        // Moving since back by two point intervals (2 × 600 s × 1000 = 1,200,000 ms) puts the bus
        // two points further along its path.
        bus.since -= 2 * bus.secondsPerPoint * 1000L;
        // Advancing the main looper by 60 s lets the map's delayed refresh run; the marker's
        // latitude must then drop by more than 0.007 degrees.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(host.runUntil(() -> marker.getPosition().getLatitude() < lat - 0.007, 20000));
    }
}
