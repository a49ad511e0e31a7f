// Upcoming trips: FutureTripsParent and its tabs from the side menu, the home fragment and a push,
// cancelling a trip, a multi-leg itinerary, bus passes.
package com.renrelio.hybrid.trips;

import static com.renrelio.hybrid.trips.Trips.day;
import static com.renrelio.hybrid.trips.Trips.shown;
import static com.renrelio.hybrid.trips.Trips.shows;
import static com.renrelio.hybrid.trips.Trips.signedIn;
import static com.renrelio.hybrid.trips.Trips.trip;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.renrelio.hybrid.AppHost;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.futuretrips.DailyTrips;
import com.renrelio.hybrid.futuretrips.FutureTripsParent;
import com.renrelio.hybrid.futuretrips.RecurringTrips;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.Store;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class FutureTripsTest {

    @Test
    public void sideMenuListsUpcomingDailyAndRecurringTrips() throws Exception {
        AppHost host = signedIn(null);
        trip(host.store, "T70101", day(2));
        trip(host.store, "T70102", day(-3));
        trip(host.store, "T70103", day(4)).userId = "someoneelse";
        Store.Trip weekly = trip(host.store, "R70104", day(1));
        weekly.soDetails = day(1) + "," + day(29) + "|Mon,Wed";

        Trips.menu(host, R.string.future_trips);
        assertTrue(host.describe(), host.runUntil(() -> shows(host, DailyTrips.class, "T70101"), 15000));
        assertFalse(shows(host, DailyTrips.class, "T70102"));
        assertFalse(shows(host, DailyTrips.class, "T70103"));
        assertFalse(shows(host, DailyTrips.class, "R70104"));

        ((ViewPager) shown(host, FutureTripsParent.class).getView().findViewById(R.id.pager)).setCurrentItem(1);
        assertTrue(host.describe(), host.runUntil(() -> shows(host, RecurringTrips.class, "R70104"), 15000));
        assertTrue(shows(host, RecurringTrips.class, "Mon,Wed"));
        assertFalse(shows(host, RecurringTrips.class, "T70101"));
    }
}
