// Upcoming trips: FutureTripsParent and its tabs from the side menu, the home fragment and a push,
// cancelling a trip, a multi-leg trip's itinerary and a bus pass with its detail.
package com.renrelio.hybrid.trips;

import static com.renrelio.hybrid.trips.Trips.day;
import static com.renrelio.hybrid.trips.Trips.row;
import static com.renrelio.hybrid.trips.Trips.shown;
import static com.renrelio.hybrid.trips.Trips.shows;
import static com.renrelio.hybrid.trips.Trips.signedIn;
import static com.renrelio.hybrid.trips.Trips.trip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.renrelio.hybrid.AppHost;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.futuretrips.BusPassDetail;
import com.renrelio.hybrid.futuretrips.BusPasses;
import com.renrelio.hybrid.futuretrips.DailyTrips;
import com.renrelio.hybrid.futuretrips.FutureTripsParent;
import com.renrelio.hybrid.futuretrips.RecurringTrips;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.Store;


/**
 * The qualifiers give a screen 411dp wide and 2400dp high, and AppHost.Geocoding stands in for the
 * device geocoder. Trips.row only matches rows that are shown inside a RecyclerView, so the tall
 * screen gives room for the rows these tests look up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp", shadows = AppHost.Geocoding.class)
public class FutureTripsTest {

    @Test
    public void sideMenuListsUpcomingDailyAndRecurringTrips() throws Exception {
        // A null argument starts HomeScreen with no extras, so the app opens on its home fragment
        // rather than on a pushed screen.
        AppHost host = signedIn(null);
        // An empty collectedFare does not hide the trip: T70100, due tomorrow, is still expected
        // on the daily tab.
        trip(host.store, "T70100", day(1)).collectedFare = "";
        trip(host.store, "T70101", day(2));
        // A trip three days past is expected to be left off the upcoming list.
        trip(host.store, "T70102", day(-3));
        // This trip belongs to another user, so Ann's list must not show it even though its date
        // is ahead.
        trip(host.store, "T70103", day(4)).userId = "someoneelse";
        Store.Trip weekly = trip(host.store, "R70104", day(1));
        // soDetails holds the first and last date, a bar, then the weekdays; with it the R-trip
        // appears on the recurring tab and not on the daily one.
        weekly.soDetails = day(1) + "," + day(29) + "|Mon,Wed";

        Trips.menu(host, R.string.future_trips);
        // Waiting for T70101 means the daily list has loaded; the checks after it can then run
        // once without waiting.
        assertTrue(host.describe(), host.runUntil(() -> shows(host, DailyTrips.class, "T70101"), 15000));
        assertTrue(shows(host, DailyTrips.class, "T70100"));
        assertFalse(shows(host, DailyTrips.class, "T70102"));
        assertFalse(shows(host, DailyTrips.class, "T70103"));
        assertFalse(shows(host, DailyTrips.class, "R70104"));

        ((ViewPager) shown(host, FutureTripsParent.class).getView().findViewById(R.id.pager)).setCurrentItem(1);
        // Pager page 1 is the recurring tab, which loads its own list, hence the second wait.
        assertTrue(host.describe(), host.runUntil(() -> shows(host, RecurringTrips.class, "R70104"), 15000));
        // The weekdays after the bar in soDetails appear on the recurring row.
        assertTrue(shows(host, RecurringTrips.class, "Mon,Wed"));
        assertFalse(shows(host, RecurringTrips.class, "T70101"));
    }

    @Test
    public void quonPushOpensUpcomingTripsAndSyncsActivatedQuons() throws Exception {
        // These extras are the ones a QuOn push carries ("CP" and the group id); with them
        // HomeScreen goes straight to FutureTripsParent.
        Intent fromSplash = new Intent().putExtra("pt", "CP").putExtra("QuOnId", "Q70201");
        AppHost host = signedIn(fromSplash);
        assertTrue(host.describe(), host.runUntil(() -> shown(host, FutureTripsParent.class) != null, 15000));

        // Member 1 of the QuOn built by Trips.quon is Ann; she accepts with Y and the group's
        // status becomes E.
        Store.Quon g = Trips.quon(host.store, "Q70201", day(1));
        g.members.get(1).answer = "Y";
        g.status = "E";
        PreferencesManager.getInstance(host.app).setValue(AppUtils.CONTACT_SYNCED, true);
        // Going home first closes FutureTripsParent, so its reappearance below can only come from
        // the push.
        Trips.menu(host, R.string.base_menu_home);
        assertTrue(host.runUntil(() -> shown(host, FutureTripsParent.class) == null, 5000));
        Trips.push(host, "CP", "Q70201");
        DataSource db = DataSource.getInstance(host.app);
        // After the push the local database holds a heartbeat row for the group, and, as the next
        // check shows, a contact for Cara's number, the third member.
        assertTrue(host.describe(), host.runUntil(() -> shown(host, FutureTripsParent.class) != null && db.isqHeartbeatExist("Q70201"), 15000));
        assertTrue(db.isContactExist("2175550177"));
    }

    @Test
    public void cancelDailyAndRecurringTrips() throws Exception {
        AppHost host = signedIn(null);
        Store.Trip ride = trip(host.store, "T70301", day(3));
        Store.Trip other = trip(host.store, "T70302", day(5));
        Store.Trip weekly = trip(host.store, "R70303", day(1));
        weekly.soDetails = day(1) + "," + day(29) + "|Tue";
        Trips.menu(host, R.string.future_trips);
        assertTrue(host.describe(), host.runUntil(() -> shows(host, DailyTrips.class, "T70302"), 15000));

        // Trips.row returns the first shown RecyclerView row whose texts contain the id.
        row(host, "T70301").findViewById(R.id.ibCancel).performClick();
        Trips.answer(host, "Are you sure you want to cancel this trip?", DialogInterface.BUTTON_POSITIVE);
        // The cancel flow shows a confirmation first and then the back end's reply; each has to be
        // answered in that order.
        Trips.answer(host, "Trip [T70301] has been cancelled.", DialogInterface.BUTTON_POSITIVE);
        // The tap reached the back end: the stored trip's disposition is now C.
        assertEquals("C", ride.disposition);
        // The daily tab adds "(Cancelled)" to the id with no space.
        assertTrue(host.runUntil(() -> shows(host, DailyTrips.class, "T70301(Cancelled)"), 15000));

        // The trip is already marked C in the store before the tap, so the back end refuses the
        // cancel, yet after the refresh the row still reads as cancelled.
        other.disposition = "C";
        row(host, "T70302").findViewById(R.id.ibCancel).performClick();
        Trips.answer(host, "Are you sure", DialogInterface.BUTTON_POSITIVE);
        Trips.answer(host, "can't be cancelled at this time", DialogInterface.BUTTON_POSITIVE);
        assertTrue(host.runUntil(() -> shows(host, DailyTrips.class, "T70302(Cancelled)"), 15000));

        ((ViewPager) shown(host, FutureTripsParent.class).getView().findViewById(R.id.pager)).setCurrentItem(1);
        assertTrue(host.describe(), host.runUntil(() -> shows(host, RecurringTrips.class, "R70303"), 15000));
        row(host, "R70303").findViewById(R.id.ibCancel).performClick();
        Trips.answer(host, "You are about to cancel this trip.", DialogInterface.BUTTON_POSITIVE);
        Trips.answer(host, "Recurring trip canceled successfully. Trip ID R70303", DialogInterface.BUTTON_POSITIVE);
        // On the recurring tab the label has a space before "(Cancelled)", unlike the daily tab.
        assertTrue(host.runUntil(() -> shows(host, RecurringTrips.class, "R70303 (Cancelled)"), 15000));
    }

    /** The device's geocoder: every point lies in Springfield, IL (Google's geocoding can't be reached here). */

    @Test
    public void multiLegTripShowsItsItinerary() throws Exception {
        AppHost host = signedIn(null);
        // The itinerary is one JSON object whose multiModalItem array has a taxi leg followed by a
        // bus leg; the first leg's drop-off is the second leg's pickup.
        String json = "{\"multiModalItem\":[" + leg("R1-T0", "Taxi", "09:30 AM", "Lincoln Home", "Capitol Stop")
                + "," + leg("R1-0-3", "bus", "09:45 AM", "Capitol Stop", "Clinic Stop") + "]}";
        // Both legs travel on the same day.
        Store.Trip taxi = trip(host.store, "T70311", day(2)), bus = trip(host.store, "T70312", day(2));
        // The bus leg is index 1 and is a ticket, so its row shows the full-day-pass text and
        // $1.50, while the taxi shows its provider and $3.20.
        taxi.provider = "Dial-a-Ride"; taxi.fare = "3.20"; bus.legIndex = "1"; bus.isTicket = "Y"; bus.fare = "1.50";
        // The shared groupId and itinerary tie the two trips into one journey.
        for (Store.Trip t : new Store.Trip[]{taxi, bus}) { t.groupId = "G70310"; t.itinerary = json; }
        Trips.menu(host, R.string.future_trips);
        assertTrue(host.describe(), host.runUntil(() -> shows(host, DailyTrips.class, "T70312"), 15000));

        // With rc_null as the itinerary the button gives the not-available alert; the real JSON is
        // put back before the second tap.
        taxi.itinerary = AppUtils.rc_null;
        row(host, "T70311").findViewById(R.id.btItinerary).performClick();
        Trips.answer(host, host.app.getString(R.string.txt_itinerary_not_available), DialogInterface.BUTTON_POSITIVE);
        taxi.itinerary = json;
        row(host, "T70311").findViewById(R.id.btItinerary).performClick();
        DailyTrips daily = shown(host, DailyTrips.class);
        View panel = daily.getView().findViewById(R.id.llItineraryData);
        // The panel gains one child per leg, so two children means both legs of the JSON are
        // drawn.
        assertTrue(host.describe(), host.runUntil(() -> ((android.view.ViewGroup) panel).getChildCount() == 2, 15000));
        assertEquals(View.VISIBLE, daily.getView().findViewById(R.id.rl_itinerary_parent).getVisibility());
        // The fares appear with a dollar sign; of the stops, only the first leg's pickup and the
        // second leg's drop-off are checked.
        assertTrue(AppHost.texts(panel).containsAll(java.util.Arrays.asList("Dial-a-Ride", "$3.20", "Lincoln Home",
                host.app.getString(R.string.txt_full_day_pass), "$1.50", "Clinic Stop")));
    }

    /**
     * The legs differ only in id, transport, time and stop names; every leg gets a 15-minute
     * travel time and the same pickup and drop-off coordinates.
     */
    private static String leg(String id, String transport, String time, String from, String to) {
        return "{\"id\":\"" + id + "\",\"transport\":\"" + transport + "\",\"boxdisptime\":\"" + time + "\",\"traveltime\":\"15\","
                + "\"pustopname\":\"" + from + "\",\"pustoplat\":39.7973,\"pustoplong\":-89.6446,\"dostopname\":\"" + to
                + "\",\"dostoplat\":39.8010,\"dostoplong\":-89.6290}";
    }

    @Test
    public void busPassIsListedWithItsDetail() throws Exception {
        AppHost host = signedIn(null);
        Store.BusPass pass = new Store.BusPass();
        // The pass belongs to Ann's community and is dated two days ahead, so it counts as
        // upcoming.
        pass.userId = Trips.USER; pass.community = "cityride"; pass.travelDate = day(2); pass.startTime = "08:00 AM";
        pass.tripId = "T70401"; pass.fare = "4.00"; pass.label = "Full-Day Bus Pass"; pass.cardType = "DAY101";
        host.store.passes.add(pass);
        Trips.menu(host, R.string.future_trips);
        assertTrue(host.describe(), host.runUntil(() -> shown(host, FutureTripsParent.class) != null, 15000));
        ViewPager pager = shown(host, FutureTripsParent.class).getView().findViewById(R.id.pager);
        // The bus-pass tab is the pager's last page, whatever number of pages the adapter has.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        assertTrue(host.describe(), host.runUntil(() -> shows(host, BusPasses.class, "T70401"), 15000));

        // Tapping the row's data area opens BusPassDetail for that pass.
        row(host, "T70401").findViewById(R.id.rlData).performClick();
        assertTrue(host.describe(), host.runUntil(() -> shown(host, BusPassDetail.class) != null, 15000));
        View detail = shown(host, BusPassDetail.class).getView();
        // The travel-days field shows the pass's label as stored.
        assertEquals("Full-Day Bus Pass", Trips.text(detail, R.id.tvTravelDays));
        assertEquals("F", Trips.text(detail, R.id.tvPassType));
    }
}
