// Tracking a community's buses (BusTrackerMapFragment) from the community's home, choosing its
// routes (RoutesToggleFragment), and the "tracker" favourite (side menu Favorites), against 601R / 601S on QMAP.
package com.renrelio.hybrid.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.renrelio.hybrid.AppHost;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.RecentItem;
import com.renrelio.hybrid.community.CommunityServiceListFragment;
import com.renrelio.hybrid.community.CustomCommunityHomeScreen;
import com.renrelio.hybrid.communitytracking.BusTrackerMapFragment;
import com.renrelio.hybrid.communitytracking.RoutesToggleFragment;
import com.renrelio.hybrid.drivertracking.model.Vehicle;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import server.Store;

/**
 * Each test builds a fresh AppHost, edits its store before signing in, and walks the UI to the
 * community tracker; private fragment state is read through field, and row, tile and shows return
 * null or false while their view is missing or hidden, so runUntil can keep polling.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityTrackerTest {

    /**
     * Reads a field declared on the object's own class by reflection; an inherited field throws
     * NoSuchFieldException, and the cast to T is unchecked, so a wrong type fails only where the
     * caller uses the value.
     */
    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    /** Side menu, Community, then the community's row: its home (CustomCommunityHomeScreen), services loaded. */
    private static void openCommunity(AppHost host, HomeScreen home, String name, String id) {
        Tracking.menu(home, R.string.base_menu_community);
        assertTrue(host.describe(), host.runUntil(() -> row(host, name) != null, 10000));
        row(host, name).findViewById(R.id.ll_parent).performClick();
        // Also waits for no ProgressDialog in the description, so the community's services have
        // finished loading before the caller taps anything.
        assertTrue(host.describe(), host.runUntil(() -> Tracking.shown(host, CustomCommunityHomeScreen.class) != null
                && !host.describe().contains("ProgressDialog"), 10000));
    }

    private static View row(ViewGroup list, String text) {
        // The isShown check skips a list that exists but is hidden, and only laid-out children are
        // searched, so a row scrolled out of view is not found.
        for (int i = 0; list != null && list.isShown() && i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    private static View row(AppHost host, String name) {
        // Looks in the communities list of whichever activity is current; on another screen
        // findViewById gives null and the row lookup returns null.
        return row(host.current().findViewById(R.id.lv_communities), name);
    }

    /** The side menu's Favorites grid tile with this text. */
    private static View tile(HomeScreen home, String text) {
        // getChildCount counts only laid-out tiles, so a tile off screen is not found.
        GridView grid = home.findViewById(R.id.gridView);
        for (int i = 0; grid != null && grid.isShown() && i < grid.getChildCount(); i++) {
            if (AppHost.texts(grid.getChildAt(i)).contains(text)) return grid.getChildAt(i);
        }
        return null;
    }

    private static boolean shows(AppHost host, String... texts) {
        BusTrackerMapFragment map = Tracking.shown(host, BusTrackerMapFragment.class);
        // True only when the tracker fragment is shown and its view's texts include every given
        // text.
        return map != null && AppHost.texts(map.getView()).containsAll(List.of(texts));
    }

    @Test
    public void chooseARouteFollowItsBusesAndKeepTheTracker() throws Exception {
        AppHost host = new AppHost();
        // Keeping only service 101 makes the tracking button go straight to the map, whereas with
        // all services kept it first shows the service list (see
        // aCommunityWithSeveralServicesTracksTheOnePicked).
        host.store.communities.get("cityride").services.removeIf(s -> !s[0].equals("101"));
        HomeScreen home = Tracking.signIn(host);
        openCommunity(host, home, "City Ride", "cityride");
        // This DataSource is used later to read what the route switch and favourite button stored.
        DataSource db = DataSource.getInstance(home);
        home.findViewById(R.id.iv_community_tracking).performClick();
        assertTrue(host.describe(), host.runUntil(() -> Tracking.shown(host, BusTrackerMapFragment.class) != null, 10000));

        home.findViewById(R.id.iv_routes).performClick();
        assertTrue(host.runUntil(() -> Tracking.shown(host, RoutesToggleFragment.class) != null, 5000));
        ListView routes = home.findViewById(R.id.lv_subscribed);
        assertTrue(host.runUntil(() -> routes.getChildCount() > 0, 5000));
        // getCount counts all three routes from the adapter, while getChildAt(0) is the first
        // laid-out row.
        assertEquals(3, routes.getCount());
        assertEquals("Blue Line", AppHost.texts(routes.getChildAt(0)).get(0));
        routes.getChildAt(0).findViewById(R.id.s_route).performClick();
        // The switch's effect is stored asynchronously, so the test polls until the stored
        // poly/stop list for Blue is non-empty.
        assertTrue(host.runUntil(() -> !db.getBustrackerPolyStopList("Blue").isEmpty(), 10000));
        home.findViewById(R.id.bt_return).performClick();
        assertTrue(host.describe(), host.runUntil(() -> shows(host, "Blue Line", "Capitol Ave & 2nd St", "Capitol Ave & 11th St"), 10000));

        BusTrackerMapFragment map = Tracking.shown(host, BusTrackerMapFragment.class);
        // routePaths maps vehicle ids to drawn paths; BUS101's path must have as many points as
        // the first run of the store's first route.
        Map<String, List<?>> paths = field(map, "routePaths");
        Store.BusRoute blue = host.store.busRoutes.get(0);
        assertEquals(blue.runs.get(0).path.size(), paths.get("BUS101").size());
        // currentVehicle is set only after vehicles load, so it is polled; reflection errors are
        // rethrown as AssertionError so the test fails instead of polling on.
        assertTrue(host.runUntil(() -> {
            try {
                return field(map, "currentVehicle") != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 5000));
        Vehicle bus = field(map, "currentVehicle");
        // BUS102, the second of the two tracked ids, is the one followed, while both stay in
        // trackedVehicleIds in that order.
        assertEquals("BUS102", bus.getVehicleId());
        assertEquals(List.of("BUS101", "BUS102"), field(map, "trackedVehicleIds"));

        // Tapping the favourite button stores a recent item at once, read back as the first entry
        // with fragment tag tracker.
        home.findViewById(R.id.base_favorite).performClick();
        RecentItem item = db.getRecentItems().get(0);
        assertEquals("tracker", item.getFragment());
        Tracking.menu(home, R.string.favorites);
        // Leaving for Favorites destroys the tracker's view, so the wait checks that map.getView()
        // is null as well as that the tile has appeared.
        assertTrue(host.runUntil(() -> map.getView() == null && tile(home, "City Ride Tracker") != null, 10000));
        tile(home, "City Ride Tracker").performClick();
        // Opening the tile brings back the Blue Line map, checked by a stop name not tested
        // earlier.
        assertTrue(host.describe(), host.runUntil(() -> shows(host, "Blue Line", "Capitol Ave & 6th St"), 10000));
    }

    @Test
    public void aRouteWithoutBusesCantBeTracked() throws Exception {
        AppHost host = new AppHost();
        host.store.communities.get("cityride").services.removeIf(s -> !s[0].equals("101"));
        HomeScreen home = Tracking.signIn(host);
        openCommunity(host, home, "City Ride", "cityride");
        home.findViewById(R.id.iv_community_tracking).performClick();
        assertTrue(host.describe(), host.runUntil(() -> Tracking.shown(host, BusTrackerMapFragment.class) != null, 10000));
        home.findViewById(R.id.iv_routes).performClick();
        assertTrue(host.runUntil(() -> Tracking.shown(host, RoutesToggleFragment.class) != null
                && ((ListView) home.findViewById(R.id.lv_subscribed)).getChildCount() > 0, 5000));
        ListView routes = home.findViewById(R.id.lv_subscribed);
        for (int i = 0; i < routes.getChildCount(); i++) {
            // Only the Green Line row's switch is tapped; the app answers with a cannot-be-tracked
            // message.
            if (AppHost.texts(routes.getChildAt(i)).contains("Green Line")) routes.getChildAt(i).findViewById(R.id.s_route).performClick();
        }
        assertTrue(host.describe(), host.runUntil(() -> host.describe().contains("Green Line can\u2019t be tracked right now."), 10000));
        // getBustrackerPolyStopList returns a string, and for a route without buses it is the
        // empty list "[]", so nothing was stored.
        assertEquals("[]", DataSource.getInstance(home).getBustrackerPolyStopList("Green"));
    }

    @Test
    public void aCommunityWithSeveralServicesTracksTheOnePicked() throws Exception {
        AppHost host = new AppHost();
        HomeScreen home = Tracking.signIn(host);
        openCommunity(host, home, "City Ride", "cityride");
        home.findViewById(R.id.iv_community_tracking).performClick();
        assertTrue(host.describe(), host.runUntil(() -> Tracking.shown(host, CommunityServiceListFragment.class) != null
                && row(home.findViewById(R.id.rv_supplier), "City Buses") != null, 10000));
        row(home.findViewById(R.id.rv_supplier), "City Buses").findViewById(R.id.ll_parent).performClick();
        assertTrue(host.describe(), host.runUntil(() -> Tracking.shown(host, BusTrackerMapFragment.class) != null, 10000));
        // After that pick, three routes are stored for supplier s100 and service 101.
        assertEquals(3, DataSource.getInstance(home).getAllBustrackerRouteList("s100", "101").size());
    }

    @Test
    public void dtuCommunityTracksItsShuttleThroughTheSetAddress() throws Exception {
        AppHost host = new AppHost();
        // A private, tracking-enabled community is built by copying fields from the existing one
        // and given a single supplier.
        Store.Community dtu = new Store.Community(), city = host.store.communities.get("cityride");
        dtu.id = "dtucomm"; dtu.name = "DTU"; dtu.resultCombo = city.resultCombo; dtu.address = "Bawana Rd, Delhi";
        dtu.homeUrl = city.homeUrl; dtu.access = "private"; dtu.phone = city.phone; dtu.email = "transport@dtu.example";
        dtu.logo = city.logo; dtu.description = "Campus shuttle"; dtu.isTracking = "Y";
        dtu.suppliers.add(new String[]{"dtu", "DTU Transport", "..."});
        host.store.communities.put(dtu.id, dtu);
        HomeScreen home = Tracking.signIn(host);
        // The user's membership entry for the new community, with the value N, is added after
        // sign-in but before the community list is opened.
        host.store.users.get("annoneil").communities.put(dtu.id, "N");
        openCommunity(host, home, "DTU", "dtucomm");
        home.findViewById(R.id.iv_community_tracking).performClick();
        assertTrue(host.runUntil(() -> Tracking.shown(host, BusTrackerMapFragment.class) != null, 5000));
        // Opening the tracker for this community sets AppUtils.mCommunityTrackerUrl to the back
        // end's log API address.
        assertEquals("https://127.0.0.1:18443/CallCenterSQRL/RydeLogApi.ashx", AppUtils.mCommunityTrackerUrl);
        BusTrackerMapFragment map = Tracking.shown(host, BusTrackerMapFragment.class);
        // For this community the map's bottom sheet stays hidden.
        assertEquals(View.GONE, map.getView().findViewById(R.id.bottom_sheet).getVisibility());
        // Waits up to 20 s for the followed vehicle to become S9101; reflection errors fail the
        // test at once.
        assertTrue(host.runUntil(() -> {
            try {
                Vehicle v = field(map, "currentVehicle");
                return v != null && v.getVehicleId().equals("S9101");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 20000));
    }
}
