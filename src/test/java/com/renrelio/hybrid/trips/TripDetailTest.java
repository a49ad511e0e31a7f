// An upcoming trip's detail (FutureTripDetailNew): the driver's position and ETAs, the route drawn
// by the directions stand-in, calling the operator, rating the trip, its QR code and paying for it.
package com.renrelio.hybrid.trips;

import static com.renrelio.hybrid.trips.Trips.day;
import static com.renrelio.hybrid.trips.Trips.row;
import static com.renrelio.hybrid.trips.Trips.shown;
import static com.renrelio.hybrid.trips.Trips.shows;
import static com.renrelio.hybrid.trips.Trips.signedIn;
import static com.renrelio.hybrid.trips.Trips.trip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.renrelio.hybrid.AppHost;
import com.renrelio.hybrid.PaymentFromBooking;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.futuretrips.DailyTrips;
import com.renrelio.hybrid.futuretrips.FutureTripDetailNew;
import com.renrelio.hybrid.futuretrips.QRCodeFragment;
import com.renrelio.hybrid.futuretrips.objects.TripItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.Store;

/**
 * Trips are opened the way a user opens them: from Future Trips in the side menu, by tapping the
 * row's rlData view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class TripDetailTest {

    /**
     * Opens the detail for tripId from the Future Trips list and returns the visible
     * FutureTripDetailNew. Each wait fails the test with host.describe() after 15000 ms.
     */
    private static FutureTripDetailNew open(AppHost host, String tripId) {
        Trips.menu(host, R.string.future_trips);
        assertTrue(host.describe(), host.runUntil(() -> shows(host, DailyTrips.class, tripId), 15000));
        row(host, tripId).findViewById(R.id.rlData).performClick();
        assertTrue(host.describe(), host.runUntil(() -> shown(host, FutureTripDetailNew.class) != null, 15000));
        return shown(host, FutureTripDetailNew.class);
    }

    /**
     * The first marker titled neither "Pickup" nor "Dropoff" counts as the vehicle. Until one is
     * added it returns null, which callers poll for.
     */
    private static Marker vehicle(MapView map) {
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Marker && !"Pickup".equals(((Marker) o).getTitle()) && !"Dropoff".equals(((Marker) o).getTitle())) return (Marker) o;
        }
        return null;
    }

    @Test
    public void todaysTripTracksTheDriverAndIsRated() throws Exception {
        AppHost host = signedIn(null);
        // day(0) makes this today's trip, and the driver fields let the detail look up the driver.
        Store.Trip t = trip(host.store, "T70501", day(0));
        t.driverId = "james"; t.driverName = "James Williamson"; t.driverSupplierId = "S200";
        FutureTripDetailNew tracking = open(host, "T70501");
        View detail = tracking.getView();
        MapView map = detail.findViewById(R.id.osmMap);

        // The driver's position arrives after the detail opens, so the test polls up to 20000 ms
        // for the vehicle marker.
        assertTrue(host.describe(), host.runUntil(() -> vehicle(map) != null, 20000));
        double lat = vehicle(map).getPosition().getLatitude();
        // The latitude is only checked against a band from 39.77 to 39.80, and the failure message
        // shows the value read.
        assertTrue(String.valueOf(lat), lat >= 39.77 && lat <= 39.80);
        // A polyline with more than two points means a route was drawn, not just a line between
        // its two ends.
        assertTrue(map.getOverlays().stream().anyMatch(o -> o instanceof Polyline && ((Polyline) o).getActualPoints().size() > 2));
        Marker pickup = (Marker) map.getOverlays().stream().filter(o -> o instanceof Marker && "Pickup".equals(((Marker) o).getTitle()))
                .findFirst().get();
        // The pickup marker's sub-description carries the ETA text in exactly this format.
        assertEquals("Pickup ETA: 09:30 AM", pickup.getSubDescription());
        assertTrue(AppHost.texts(detail).contains("James Williamson"));

        detail.findViewById(R.id.ivBookTripOnCall).performClick();
        // Tapping call starts an ACTION_DIAL intent. Robolectric records it, and
        // getNextStartedActivity returns it without launching anything.
        Intent dial = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:2175550111", dial.getDataString());

        Trips.rate(host, detail, 4, "Kind and on time");
        assertEquals("4", t.rating);
        // The feedback is appended to the trip's existing notes after a "<br>" separator, so the
        // test checks the ending rather than the whole text; the message shows the full notes.
        assertTrue(t.notes, t.notes.endsWith("<br>Consumer Feedback: Kind and on time"));

        // leaving the detail ends its minutely driver-info refresh
        assertTrue(tracking.DriverInfoHandler.hasCallbacks(tracking.DriverInfoRunnable));
        // Going back to Future Trips through the menu replaces the detail; once the list shows the
        // trip again, the handler must hold no pending driver-info runnable.
        Trips.menu(host, R.string.future_trips);
        assertTrue(host.describe(), host.runUntil(() -> shows(host, DailyTrips.class, "T70501"), 15000));
        assertFalse(tracking.DriverInfoHandler.hasCallbacks(tracking.DriverInfoRunnable));
    }

    @Test
    public void todaysTripWithoutCoordinatesTracksItsDriver() throws Exception {
        AppHost host = signedIn(null);
        Store.Trip t = trip(host.store, "T70502", day(0));
        t.driverId = "james"; t.driverName = "James Williamson"; t.driverSupplierId = "S200";
        // With both coordinate strings empty the detail has no points to draw, yet it must still
        // show the driver's name and schedule the refresh.
        t.puLatLng = t.doLatLng = "";
        FutureTripDetailNew tracking = open(host, "T70502");
        assertTrue(host.describe(), host.runUntil(() -> AppHost.texts(tracking.getView()).contains("James Williamson")
                && tracking.DriverInfoHandler.hasCallbacks(tracking.DriverInfoRunnable), 15000));
    }

    @Test
    public void paidTripShowsItsQrCode() throws Exception {
        AppHost host = signedIn(null);
        Store.Trip paid = trip(host.store, "T70601", day(3));
        // Pay up front, online payment and a collected fare together make the trip paid: the pay
        // button is hidden and the QR button is shown.
        paid.payUpFront = "Y"; paid.onlinePayment = "Y"; paid.collectedFare = "12.50";

        View detail = open(host, "T70601").getView();
        assertEquals(View.GONE, detail.findViewById(R.id.btPayNow).getVisibility());
        detail.findViewById(R.id.ibQRCode).performClick();
        // Waits until the QR fragment is shown and its image view holds a BitmapDrawable, which
        // means the code has been rendered.
        assertTrue(host.describe(), host.runUntil(() -> shown(host, QRCodeFragment.class) != null
                && ((ImageView) shown(host, QRCodeFragment.class).getView().findViewById(R.id.ivQRCode)).getDrawable() instanceof BitmapDrawable, 15000));
        BitmapDrawable code = (BitmapDrawable) ((ImageView) shown(host, QRCodeFragment.class).getView().findViewById(R.id.ivQRCode)).getDrawable();
        // The rendered code bitmap is 300 pixels wide.
        assertEquals(300, code.getBitmap().getWidth());

        Trips.menu(host, R.string.future_trips);
        // Leaving through the menu must remove the QR fragment as well and bring back the list.
        assertTrue(host.describe(), host.runUntil(() -> shown(host, QRCodeFragment.class) == null && shows(host, DailyTrips.class, "T70601"), 15000));
    }

    @Test
    public void unpaidTripOpensPayments() throws Exception {
        AppHost host = signedIn(null);
        Store.Trip unpaid = trip(host.store, "T70602", day(4));
        // No collected fare is set, so the trip counts as unpaid: the QR button is gone and the
        // pay button is offered.
        unpaid.payUpFront = "Y"; unpaid.onlinePayment = "Y";

        View detail = open(host, "T70602").getView();
        assertEquals(View.GONE, detail.findViewById(R.id.ibQRCode).getVisibility());
        detail.findViewById(R.id.btPayNow).performClick();
        ((FragmentActivity) host.current()).getSupportFragmentManager().executePendingTransactions();
        // Pending transactions were run right after the click, so the payment fragment is checked
        // at once without polling.
        assertNotNull(host.describe(), shown(host, PaymentFromBooking.class));
        // The payment screen gets the trip as a serialized TripItem under "tripItem", and its id
        // must match the trip that was tapped.
        assertEquals("T70602", ((TripItem) shown(host, PaymentFromBooking.class).getArguments().getSerializable("tripItem")).getTripId());
    }
}
