// Past trips: PastTripsParent from the side menu with its daily, recurring and QuOn tabs, and a past
// trip's detail with its rating.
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
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.RatingBar;

import androidx.viewpager.widget.ViewPager;

import com.renrelio.hybrid.AppHost;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.pasttrips.PastDailyTrips;
import com.renrelio.hybrid.pasttrips.PastQuOns;
import com.renrelio.hybrid.pasttrips.PastRecurringTrips;
import com.renrelio.hybrid.pasttrips.PastTripDetail;
import com.renrelio.hybrid.pasttrips.PastTripsParent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import server.BackendServer;
import server.Store;

/**
 * Each test begins from a host already signed in by signedIn, seeds trips directly into host.store
 * and opens screens through the side menu with Trips.menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class PastTripsTest {

    @Test
    public void sideMenuListsPastDailyRecurringTripsAndQuons() throws Exception {
        AppHost host = signedIn(null);
        // The day offsets put T70701 two days back and T70702 two days ahead, and only the first
        // may appear in the daily tab.
        trip(host.store, "T70701", day(-2));
        trip(host.store, "T70702", day(2));
        Store.Trip weekly = trip(host.store, "R70703", day(-30));
        // The recurring details are two day values joined by a comma, followed by "|" and a
        // weekday name.
        weekly.soDetails = day(-30) + "," + day(-2) + "|Fri";
        Trips.quon(host.store, "Q70704", day(-5));

        Trips.menu(host, R.string.past_trips);
        assertTrue(host.describe(), host.runUntil(() -> shows(host, PastDailyTrips.class, "T70701"), 15000));
        // This is checked right after the daily tab showed T70701, so the future trip is absent
        // from a list that has already loaded.
        assertFalse(shows(host, PastDailyTrips.class, "T70702"));
        // Tabs are switched through the parent fragment's pager: index 1 is the recurring tab and
        // index 2 is the QuOn tab, as the waits that follow show.
        ViewPager pager = shown(host, PastTripsParent.class).getView().findViewById(R.id.pager);
        pager.setCurrentItem(1);
        assertTrue(host.describe(), host.runUntil(() -> shows(host, PastRecurringTrips.class, "R70703"), 15000));
        pager.setCurrentItem(2);
        assertTrue(host.describe(), host.runUntil(() -> shows(host, PastQuOns.class, "Q70704"), 15000));
    }

    @Test
    public void pastTripsReplyThatComesAfterTheUserLeftIsDropped() throws Exception {
        AppHost host = signedIn(null);
        // The real "7GM" handler is kept so it can be wrapped here and restored in finally.
        BackendServer.Command trips = BackendServer.QTIP.get("7GM");
        CountDownLatch asked = new CountDownLatch(1), answer = new CountDownLatch(1);
        // held wraps the handler with the two latches: the loop below waits for asked to reach
        // zero, and counting down answer lets the reply go.
        BackendServer.QTIP.put("7GM", AppHost.held(trips, asked, answer));
        try {
            Trips.menu(host, R.string.past_trips);
            // Steps the host at most 500 times until the request has reached the server; the loop
            // ends without failing if it never does.
            for (int i = 0; i < 500 && asked.getCount() > 0; i++) host.step();
            PastRecurringTrips recurring = shown(host, PastRecurringTrips.class);
            // Back is pressed while the reply is still held. Idling the main looper for a second
            // lets the fragment change finish, after which the recurring fragment must no longer
            // be added.
            host.current().onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(recurring.isAdded());
            // The reply is released only after the fragment is gone, and 1500 ms more lets it
            // arrive; the test passes as long as handling it for a detached fragment throws
            // nothing.
            answer.countDown();
            host.runUntil(() -> false, 1500);
        } finally {
            // Counting down again does nothing if answer is already zero, and it frees a held
            // reply when an assertion failed earlier.
            answer.countDown();
            BackendServer.QTIP.put("7GM", trips);
        }
    }

    @Test
    public void pastTripDetailIsRated() throws Exception {
        AppHost host = signedIn(null);
        Store.Trip t = trip(host.store, "T70801", day(-1));
        // The fields are set on the stored object, so the detail loads a rating of 3 from the
        // server.
        t.driverId = "james"; t.rating = "3";
        Trips.menu(host, R.string.past_trips);
        assertTrue(host.describe(), host.runUntil(() -> shows(host, PastDailyTrips.class, "T70801"), 15000));
        row(host, "T70801").findViewById(R.id.rlData).performClick();
        assertTrue(host.describe(), host.runUntil(() -> shown(host, PastTripDetail.class) != null, 15000));
        PastTripDetail detail = shown(host, PastTripDetail.class);
        // A delta of 0 means the rating bar must show exactly 3 stars.
        assertEquals(3, ((RatingBar) detail.getView().findViewById(R.id.ratingBar)).getRating(), 0);

        // Trips.rate submits 5 stars with a comment, and the stored trip object itself then holds
        // "5".
        Trips.rate(host, detail.getView(), 5, "Great ride");
        assertEquals("5", t.rating);
        assertEquals(5, ((RatingBar) detail.getView().findViewById(R.id.ratingBar)).getRating(), 0);

        // With the trip removed from the store, the next rating submission cannot succeed on the
        // server, which drives the detail into its error dialog.
        host.store.trips.remove(t);
        detail.getView().findViewById(R.id.rlRating).performClick();
        // The first answer confirms the rating dialog; the second presses the positive button on
        // the failure message.
        Trips.answer(host, "Rate the Ride", DialogInterface.BUTTON_POSITIVE);
        Trips.answer(host, "Your feedback could not be submitted.", DialogInterface.BUTTON_POSITIVE);
    }
}
