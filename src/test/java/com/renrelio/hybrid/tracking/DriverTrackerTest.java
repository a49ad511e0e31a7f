// Track my driver (DriverTrackerFragment), opened by the trip page's Android.openDriverTracking,
// against 601SD on QMAP, the directions stand-in and the back end's directions.
package com.renrelio.hybrid.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.renrelio.hybrid.AppHost;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.WebAppInterface;
import com.renrelio.hybrid.drivertracking.DriverTrackerFragment;
import com.renrelio.hybrid.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import server.Store;

/**
 * Each test signs in and calls the trip page's JavaScript interface directly, then watches
 * DriverTrackerFragment's map overlays, or the home screen's snackbar and ETA handler, as the
 * store's driver run advances.
 */
@RunWith(RobolectricTestRunner.class)
public class DriverTrackerTest {

    /**
     * Pickup and drop-off as lat,lng strings; toDropOff spots the route by its last point matching
     * the drop-off latitude 39.8017.
     */
    private static final String PICKUP = "39.7990,-89.6440", DROP_OFF = "39.8017,-89.6460";

    /** The trip page asks to track its driver: supplier, driver, pickup, drop-off. */
    private static void track(HomeScreen home, String supplier, String driver) {
        ((WebAppInterface) shadowOf((WebView) home.findViewById(R.id.content_webview)).getJavascriptInterface("Android"))
                .openDriverTracking(String.join(AppUtils.char14, supplier, driver, PICKUP, DROP_OFF));
    }

    private static List<Overlay> overlays(AppHost host) {
        DriverTrackerFragment f = Tracking.shown(host, DriverTrackerFragment.class);
        // Returns an empty list while the fragment or its view is absent, so marker and toDropOff
        // find nothing instead of failing.
        return f == null || f.getView() == null ? List.of() : ((MapView) f.getView().findViewById(R.id.osmMap)).getOverlays();
    }

    private static Marker marker(AppHost host, String title) {
        for (Overlay o : overlays(host)) if (o instanceof Marker && title.equals(((Marker) o).getTitle())) return (Marker) o;
        return null;
    }

    /** The route drawn from the driver to the drop-off. */
    private static List<GeoPoint> toDropOff(AppHost host) {
        for (Overlay o : overlays(host)) {
            List<GeoPoint> points = o instanceof Polyline ? ((Polyline) o).getActualPoints() : List.of();
            // A polyline counts as the drop-off route when its last point lies within 1e-6 degrees
            // of the drop-off latitude.
            if (!points.isEmpty() && Math.abs(points.get(points.size() - 1).getLatitude() - 39.8017) < 1e-6) return points;
        }
        return null;
    }

    @Test
    public void followMyDriverToThePickup() throws Exception {
        AppHost host = new AppHost();
        Store.Run car = host.store.drivers.get(0);
        car.secondsPerPoint = 600;
        HomeScreen home = Tracking.signIn(host);
        track(home, "S200", "james");
        assertTrue(host.describe(), host.runUntil(() -> marker(host, "james") != null && toDropOff(host) != null, 20000));
        Marker marker = marker(host, "james");
        // At the start the marker sits on the run's first path point, and the drop-off route
        // begins at that point's longitude.
        assertEquals(car.path.get(0)[0], marker.getPosition().getLatitude(), 1e-6);
        assertEquals(car.path.get(0)[1], toDropOff(host).get(0).getLongitude(), 1e-6);

        // Moving since back three intervals (3 × 600 s × 1000 = 1,800,000 ms) should bring the
        // driver to path point 3, so the marker's latitude must reach that point's.
        car.since -= 3 * car.secondsPerPoint * 1000L;
        assertTrue(host.runUntil(() -> marker.getPosition().getLatitude() > car.path.get(3)[0] - 1e-6, 20000));
    }

    @Test
    public void noDriverYetOrNoSignal() throws Exception {
        AppHost host = new AppHost();
        // With the driver not reporting, a tracking request finds no position to show.
        host.store.drivers.get(0).reporting = false;
        HomeScreen home = Tracking.signIn(host);
        // A driver id of AppUtils.rc_null makes the app answer with a not-assigned message and
        // open no tracker.
        track(home, "S200", AppUtils.rc_null);
        assertTrue(host.runUntil(() -> host.describe().contains("Driver not assigned to this trip."), 5000));
        assertTrue(Tracking.shown(host, DriverTrackerFragment.class) == null);

        track(home, "S200", "james");
        // For an assigned driver who does not report, the snackbar shows the cannot-be-tracked
        // message and no driver marker is drawn.
        assertTrue(host.describe(), host.runUntil(() -> home.snackbar != null && home.snackbar.isShown()
                && AppHost.texts(home.snackbar.getView()).contains("Vehicle can\u2019t be tracked right now."), 30000));
        assertEquals(null, marker(host, "james"));
    }

    /** The trip page's ready-for-pickup watch polls the driver each minute until the driver is tracked or near the pickup. */
    @Test
    public void etaWatchPollsUntilTheDriverIsTrackedOrNear() throws Exception {
        AppHost host = new AppHost();
        Store.Run car = host.store.drivers.get(0);
        car.secondsPerPoint = 600;
        HomeScreen home = Tracking.signIn(host);
        WebAppInterface page = (WebAppInterface) shadowOf((WebView) home.findViewById(R.id.content_webview)).getJavascriptInterface("Android");
        String trip = String.join(AppUtils.char14, "S200", "james", PICKUP, "track7");
        page.startServiceForEta(trip);
        // Starting the watch posts driveretarunnable on driveretahandler.
        assertTrue(home.driveretahandler.hasCallbacks(home.driveretarunnable));
        // the driver is over 6 minutes' drive away (the back end's directions): no ready bar
        host.runUntil(() -> false, 3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        host.runUntil(() -> false, 3000);
        // While the driver is still far off, the callback stays posted and no ready message is
        // shown.
        assertTrue(home.driveretahandler.hasCallbacks(home.driveretarunnable));
        assertTrue(host.describe(), !host.describe().contains("will pick you up"));

        track(home, "S200", "james");
        // Opening the tracker removes the watch's callback straight away.
        assertTrue(!home.driveretahandler.hasCallbacks(home.driveretarunnable));
        assertTrue(host.runUntil(() -> Tracking.shown(host, DriverTrackerFragment.class) != null, 5000));

        // back on the trip page with the driver a block from the pickup: the bar shows and the watch ends
        car.since -= 19 * car.secondsPerPoint * 1000L;
        page.startServiceForEta(trip);
        assertTrue(host.describe(), host.runUntil(() -> host.describe().contains("James Williamson will pick you up in 2 minutes."), 10000));
        // Once the ready message is shown, the watch has removed its own callback.
        assertTrue(!home.driveretahandler.hasCallbacks(home.driveretarunnable));
    }
}
