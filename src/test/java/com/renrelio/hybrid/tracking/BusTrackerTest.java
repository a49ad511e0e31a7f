// The bus tracker of a transit system (side menu "bustrackerscreen" -> MapActivity) against the
// back end's QMAP GETs, with the transit system and route choices kept in Realm.
package com.renrelio.hybrid.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.renrelio.hybrid.AppHost;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bustracking.application.RealmManager;
import com.renrelio.hybrid.bustracking.model.TransitSystem;
import com.renrelio.hybrid.bustracking.ui.map.MapActivity;
import com.renrelio.hybrid.bustracking.ui.routes_toggle.RoutesToggleActivity;
import com.renrelio.hybrid.bustracking.ui.transit_system.TransitSystemActivity;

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

@RunWith(RobolectricTestRunner.class)
public class BusTrackerTest {

    private static MapView map(AppHost host) {
        MapActivity f = Tracking.shown(host, MapActivity.class);
        return f == null || f.getView() == null ? null : (MapView) f.getView().findViewById(R.id.osmMap);
    }

    private static List<String> markers(AppHost host) {
        List<String> titles = new ArrayList<>();
        MapView map = map(host);
        for (Overlay o : map == null ? new ArrayList<Overlay>() : map.getOverlays()) {
            if (o instanceof Marker && ((Marker) o).getTitle() != null) titles.add(((Marker) o).getTitle());
        }
        return titles;
    }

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
        Tracking.menu(home, R.string.base_menu_bus_tracker);
        assertTrue(host.describe(), host.runUntilScreen(TransitSystemActivity.class, 20000));
        ListView systems = host.current().findViewById(R.id.lv_transit_systems);
        assertEquals("City Ride Transit", AppHost.texts(systems).get(0));
        systems.performItemClick(null, 0, 0);
        boolean ok = host.runUntil(() -> {
            TransitSystem ts = RealmManager.getInstance().getTransitSystem("city ride transit");
            return host.current() == home && ts != null && ts.getRoutes().size() == 4;
        }, 20000);
        assertTrue(host.describe(), ok);

        Tracking.shown(host, MapActivity.class).getView().findViewById(R.id.ivSelectRoute).performClick();
        assertTrue(host.runUntilScreen(RoutesToggleActivity.class, 10000));
        ListView routes = host.current().findViewById(R.id.lv_subscribed);
        host.runUntil(() -> AppHost.texts(routes).size() == 4, 5000);
        assertEquals(List.of("Blue", "Blue", "DTU1", "Red"), AppHost.texts(routes));
        View red = routes.getChildAt(3);
        red.findViewById(R.id.s_route).performClick();
        assertTrue(host.runUntil(() -> RealmManager.getInstance().getRouteNew().size() == 1
                && RealmManager.getInstance().getRouteNew().get(0).getStops().size() == 2, 20000));
        host.current().findViewById(R.id.bt_return).performClick();
        assertTrue(host.describe(), host.runUntil(() -> markers(host).containsAll(List.of("Red (BUS201)", "5th St & Jefferson St",
                "5th St & Cook St")), 20000));

        Marker marker = marker(host, "Red (BUS201)");
        Polyline line = null;
        for (Overlay o : map(host).getOverlays()) if (o instanceof Polyline) line = (Polyline) o;
        assertEquals(bus.path.size(), line.getActualPoints().size());
        double lat = marker.getPosition().getLatitude();

        bus.since -= 2 * bus.secondsPerPoint * 1000L;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(host.runUntil(() -> marker.getPosition().getLatitude() < lat - 0.007, 20000));
    }
}
