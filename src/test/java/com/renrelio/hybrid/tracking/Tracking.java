// What the tracking tests share: a signed-in user on the home screen, with tracking state as a new
// process has it, and a look at the fragment shown.
package com.renrelio.hybrid.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.renrelio.hybrid.AppHost;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.HomeScreenFragment;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bustracking.AppUtilsBusTracker;
import com.renrelio.hybrid.bustracking.application.RealmManager;
import com.renrelio.hybrid.bustracking.model.TransitSystem;
import com.renrelio.hybrid.bustracking.ui.map.MapActivity;
import com.renrelio.hybrid.bustracking.ui.routes_toggle.RoutesToggleActivity;
import com.renrelio.hybrid.bustracking.ui.transit_system.TransitSystemActivity;
import com.renrelio.hybrid.community.JoinedCommunitiesScreen_New;
import com.renrelio.hybrid.utils.AppUtils;

import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;

final class Tracking {

    private Tracking() {
    }

    /** Ann, a member of City Ride, signed in: the home screen after the start. */
    static HomeScreen signIn(AppHost host) {
        // The Choreographer is static and stays paused for the rest of the test.
        ShadowChoreographer.setPaused(true);
        // Play services' map renderer can't run here: marker icons stand for nothing
        BitmapDescriptorFactory.zza((zze) Proxy.newProxyInstance(zze.class.getClassLoader(), new Class<?>[]{zze.class},
                (p, m, a) -> m.getReturnType() == IObjectWrapper.class ? ObjectWrapper.wrap(m.getName()) : null));
        // Statics outlive a test in the same JVM; these resets give each test the tracking state
        // of a new process.
        RealmManager.getInstance().reset();
        AppUtilsBusTracker.isRoutesRefreshed = false;
        AppUtils.mRouteEndTime = new HashMap<>();
        AppUtils.mTempCommunityId = "";
        JoinedCommunitiesScreen_New.mCommunityArrayList = null;
        try {
            // mAlertDialog is private static, so it is cleared by reflection; a dialog held from
            // an earlier test would otherwise carry over.
            Field alert = AppUtils.class.getDeclaredField("mAlertDialog");
            alert.setAccessible(true);
            alert.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test at once rather than leaving stale state.
            throw new AssertionError(e);
        }
        host.store.addUser("annoneil", "secret1", "US.2175550123", "Ann|Oneil", "ann@example.com").communities.put("cityride", "Y");
        host.registered("annoneil", "secret1");
        host.launch();
        // Launch and sign-in may take up to 60 s of looper time before the home fragment shows.
        if (!host.runUntil(() -> shown(host, HomeScreenFragment.class) != null, 60000)) throw new AssertionError(host.describe());
        return (HomeScreen) host.current();
    }

    /** The side menu's bus tracker: the rider picks City Ride Transit and is back on its map once its routes are kept. */
    static void pickCityRideTransit(AppHost host, HomeScreen home) {
        menu(home, R.string.base_menu_bus_tracker);
        assertTrue(host.describe(), host.runUntilScreen(TransitSystemActivity.class, 20000));
        ListView systems = host.current().findViewById(R.id.lv_transit_systems);
        assertEquals("City Ride Transit", AppHost.texts(systems).get(0));
        systems.performItemClick(null, 0, 0);
        boolean ok = host.runUntil(() -> {
            TransitSystem ts = RealmManager.getInstance().getTransitSystem("city ride transit");
            // The store has four City Ride routes; the map is only reached back once all four are
            // kept.
            return host.current() == home && ts != null && ts.getRoutes().size() == 4;
        }, 20000);
        assertTrue(host.describe(), ok);
    }

    /** The map's route picker: the rider turns on the Red route; the picker stays open. */
    static void turnOnRedRoute(AppHost host) {
        shown(host, MapActivity.class).getView().findViewById(R.id.ivSelectRoute).performClick();
        assertTrue(host.runUntilScreen(RoutesToggleActivity.class, 10000));
        ListView routes = host.current().findViewById(R.id.lv_subscribed);
        // The result isn't checked here; the assertEquals below reports a wrong list.
        host.runUntil(() -> AppHost.texts(routes).size() == 4, 5000);
        assertEquals(List.of("Blue", "Blue", "DTU1", "Red"), AppHost.texts(routes));
        // Index 3 is Red in the order asserted just above.
        routes.getChildAt(3).findViewById(R.id.s_route).performClick();
    }

    /** The rider picks City Ride Transit, turns on its Red route and, once its two stops are kept, is back on the map. */
    static void turnOnRedRouteOfCityRide(AppHost host, HomeScreen home) {
        pickCityRideTransit(host, home);
        turnOnRedRoute(host);
        // BUS201 is Red's id; it is done once both of its stops are kept.
        assertTrue(host.runUntil(() -> RealmManager.getInstance().getTransitSystem("city ride transit").getRoutes().stream()
                .anyMatch(r -> r.getRouteId().equals("BUS201") && r.getStops() != null && r.getStops().size() == 2), 20000));
        host.current().findViewById(R.id.bt_return).performClick();
        assertTrue(host.runUntil(() -> host.current() == home, 5000));
    }

    /** The job manager runs the job the app scheduled with this tag, as when it is due. */
    static Job.Result runJob(AppHost host, String tag) {
        // The first request with this tag is taken; none scheduled throws NoSuchElementException.
        JobRequest request = JobManager.instance().getAllJobRequestsForTag(tag).iterator().next();
        // Runs the request now, whatever its schedule, with no extra bundle.
        return new JobProxy.Common(host.app, new JobCat("host"), request.getJobId()).executeJobRequest(request, null);
    }

    /** The side menu's row with this title, tapped. */
    static void menu(HomeScreen home, int title) {
        AppHost.menu(home, title);
    }

    /** The visible fragment of this class on the screen on top, or null. */
    static <T extends Fragment> T shown(AppHost host, Class<T> cls) {
        return host.shown(cls);
    }
}
