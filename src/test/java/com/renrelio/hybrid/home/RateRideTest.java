// Rate a ride on FeedbackFragment (key "ridefeedback"): the rating goes to the back end as 7RF.
package com.renrelio.hybrid.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.renrelio.hybrid.AppHost;
import com.renrelio.hybrid.FeedbackFragment;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.HomeScreenFragment;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.futuretrips.objects.TripItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Home.Page.class, Home.Geo.class})
public class RateRideTest {

    // Builds a TripItem with the given id and the pickup, drop-off and provider text that the
    // screen should show. It passes the TripItem under "tripItem" to loadFragment with the key
    // "ridefeedback". It checks that a FeedbackFragment ends up on top and returns that fragment's
    // root view. Only the id changes between calls: T70001 is in the store, while T99999 is not.
    private static View open(AppHost host, HomeScreen home, String tripId) {
        TripItem trip = new TripItem();
        trip.setTripId(tripId);
        trip.setPuAddress("12 Main St, Hyannis");
        trip.setDoAddress("Cape Cod Hospital");
        trip.setProviderName("Care Van Services");
        Bundle b = new Bundle();
        b.putSerializable("tripItem", trip);
        home.loadFragment(b, "ridefeedback");
        // The condition never holds, so the wait always runs for its full 300 and lets pending
        // work settle before the top fragment is checked.
        host.runUntil(() -> false, 300);
        assertTrue(Home.top(home) instanceof FeedbackFragment);
        return Home.top(home).getView();
    }

    // True only when some dialog that is still showing has one text item equal to the message.
    // AppHost.texts gives a list, so contains compares whole items, not substrings.
    private static boolean alerted(String message) {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && AppHost.texts(d.getWindow().getDecorView()).contains(message));
    }

    @Test
    public void ratingIsSentAndKeptWithTheTrip() throws Exception {
        // The back end can only rate a trip it holds, so T70001 goes into the store first. Its
        // fields are later read back as t.rating and t.notes.
        AppHost host = new AppHost();
        Store.Trip t = new Store.Trip();
        t.id = "T70001";
        t.userId = "annoneil";
        t.travelDate = "03/10/2030";
        t.puTime = "10:30 AM";
        t.puAddress = "12 Main St, Hyannis";
        t.doAddress = "Cape Cod Hospital";
        host.store.trips.add(t);
        HomeScreen home = Home.signedIn(host);
        View screen = open(host, home, "T70001");
        // These three strings come only from the TripItem built in open, so this proves the bundle
        // reached the screen.
        assertTrue(AppHost.texts(screen).containsAll(java.util.Arrays.asList("12 Main St, Hyannis", "Cape Cod Hospital", "Care Van Services")));

        // Submitting with no star chosen must be refused with a toast, before anything is sent.
        screen.findViewById(R.id.btSubmit).performClick();
        assertEquals(home.getString(R.string.txt_please_select_rating), ShadowToast.getTextOfLatestToast());
        host.step();
        // The fourth star is the one that makes the stored rating "4".
        screen.findViewById(R.id.ibStar4).performClick();
        ((EditText) screen.findViewById(R.id.etnote)).setText("Clean van, kind driver");
        screen.findViewById(R.id.btSubmit).performClick();
        // Success is seen as a return to HomeScreenFragment, within 5000. host.describe() only
        // supplies the failure message.
        assertTrue(host.describe(), host.runUntil(() -> Home.top(home) instanceof HomeScreenFragment, 5000));
        assertEquals("4", t.rating);
        // The note typed on the screen arrives in the back end with a "Consumer Feedback: "
        // prefix.
        assertEquals("Consumer Feedback: Clean van, kind driver", t.notes);
        assertTrue(host.describe(), alerted(home.getString(R.string.txt_feedback_submitted)));

        // T99999 is not in host.store.trips, so the same steps must fail this time.
        screen = open(host, home, "T99999");
        screen.findViewById(R.id.ibStar2).performClick();
        screen.findViewById(R.id.btSubmit).performClick();
        // No positive event marks a refusal, so the wait runs its whole 1000 before the checks
        // that nothing moved on.
        host.runUntil(() -> false, 1000);
        assertTrue("a trip the back end doesn't know stays unrated", Home.top(home) instanceof FeedbackFragment);
        assertTrue(host.describe(), alerted(home.getString(R.string.txt_cant_feedback_submitted)));
    }
}
