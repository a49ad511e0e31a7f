// Progress while travelling: the MonitorLocation service that HomeScreen starts follows the fixes
// Android hands over, and sends departure, waypoints and arrival (101U) to a QBeat's recipients;
// the back end keeps them for the recipients' 102G, and 102A tells Ann who has read them.
package com.renrelio.hybrid.qbeats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.renrelio.hybrid.AppHost;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.globalvariable.GlobalVar;
import com.renrelio.hybrid.gps.MonitorLocation;
import com.renrelio.hybrid.heartbeat.ContactBean;
import com.renrelio.hybrid.heartbeat.HeartBeatScreen;
import com.renrelio.hybrid.heartbeat.TaxiPriceDialog;
import com.renrelio.hybrid.sqlite.DataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class TripTest {

    /**
     * Recipient ids in the same form as the sender id checked in the first test. That test joins
     * the stored recipients with a comma and compares them in this order, so the QBeat must keep
     * BOB before CAROL.
     */
    private static final String BOB = "US.2175550124", CAROL = "US.2175550125";

    /** Ann starts a QBeat at the mall: the service takes her start and the fares come (104G). */
    private static HeartBeatScreen start(AppHost host, HomeScreen home) {
        // The location service is started before the beat so that the later moveTo fixes have a
        // running receiver. The next assertion checks that it went to the foreground under
        // notification id -12.
        MonitorLocation service = Beats.startServices(host, MonitorLocation.class);
        assertEquals(-12, shadowOf(service).getLastForegroundNotificationId());
        Beats.storeBeat(host, "Checkup", false);
        // The device is placed at the mall before the list opens and Start is pressed, so the
        // start location the wait below checks comes from this fix.
        Beats.moveTo(host, Beats.MALL);
        HeartBeatScreen screen = Beats.qbeats(host, home);
        // Row 0 is the Checkup beat stored two lines above, and pressing its Start button begins
        // the trip.
        Beats.row(host, Beats.list(screen), 0).findViewById(R.id.bt_start).performClick();
        GlobalVar global = GlobalVar.getInstance(host.app);
        // Waits up to 20 seconds for both the distance text in the row and a non-zero start
        // latitude. The test treats a latitude of 0 as not yet recorded. On timeout,
        // host.describe() supplies the failure message.
        assertTrue(host.describe(), host.runUntil(() -> AppHost.texts(screen.getView()).contains("Distance: 2.2 km (approx)")
                && global.GetStartCurrentLocation().getLat() != 0, 20000));
        return screen;
    }

    @Test
    public void tripSendsProgressThatTheRecipientsRead() throws Exception {
        AppHost host = new AppHost();
        HomeScreen home = Beats.signIn(host);
        HeartBeatScreen screen = start(host, home);
        // Opens the fare dialog from the same row. The next wait needs TaxiPriceDialog to become
        // the current screen.
        Beats.row(host, Beats.list(screen), 0).findViewById(R.id.ib_radiotaxi).performClick();
        assertTrue(host.runUntilScreen(TaxiPriceDialog.class, 5000));
        // Collapses every run of whitespace to one space, so each fare line can be matched as a
        // phrase however the dialog breaks it across lines.
        String fares = ((TextView) host.current().findViewById(R.id.tv_pricedata)).getText().toString().replaceAll("\\s+", " ");
        assertTrue(fares, fares.contains("Auto Fare") && fares.contains("Minimum : ₹ 25 for the first 1.5 km")
                && fares.contains("Per km : ₹ 16") && fares.contains("Night Charges : 25% extra"));
        // OK must bring HomeScreen back before the trip moves on.
        host.current().findViewById(R.id.bt_ok).performClick();
        assertTrue(host.runUntilScreen(HomeScreen.class, 5000));

        // Moving from the mall to the transit center is what should produce the departure message.
        Beats.moveTo(host, Beats.TRANSIT_CENTER);
        assertTrue(host.runUntil(() -> !Beats.sent(host, "Departed").isEmpty(), 20000));
        // The first Departed message carries the address of the new point as its text and the fix
        // as "lat,lng", built here from the two TRANSIT_CENTER values.
        Store.BeatMessage departed = Beats.sent(host, "Departed").get(0);
        assertEquals("215 Iyannough Rd, Hyannis, MA 02601, USA", departed.text);
        assertEquals(Beats.TRANSIT_CENTER[0] + "," + Beats.TRANSIT_CENTER[1], departed.latLng);
        Store.QBeat beat = host.store.qBeats.get(0);
        // Checks the stored QBeat in one string: sender, label, sender name and comma-joined
        // recipients, separated by single spaces.
        assertEquals("US.2175550123 Checkup Ann|Oneil " + BOB + "," + CAROL, beat.sender + " " + beat.label + " " + beat.senderName + " "
                + String.join(",", beat.recipients));
        // The departure also goes out as a text to CAROL. Outbox rows hold the number at index 0
        // and the message at index 1.
        assertTrue(host.store.outbox.stream().anyMatch(m -> m[0].equals(CAROL) && m[1].contains("Departed - 215 Iyannough Rd")));

        // A Waypoint must follow with no further move; this wait allows 30 seconds, longer than
        // the departure wait.
        assertTrue(host.runUntil(() -> !Beats.sent(host, "Waypoint").isEmpty(), 30000));
        // Calls the back end's 102G handler directly as BOB. The reply must hold the label and the
        // departure address joined by the char with code 14.
        String bobReads = BackendServer.QTIP.get("102G").reply(host.store, BOB);
        assertTrue(bobReads, bobReads.contains("Checkup" + (char) 14 + "215 Iyannough Rd, Hyannis, MA 02601, USA"));
        // Only BOB acknowledges through 102U. Afterwards the screen must mark BOB as delivered and
        // must still show CAROL as not delivered, and the wait for this allows 60 seconds.
        BackendServer.QTIP.get("102U").reply(host.store, "OK" + (char) 14 + BOB);
        assertTrue(host.runUntil(() -> delivered(screen, "Bob Reyes"), 60000));
        assertFalse(delivered(screen, "Carol Diaz"));

        // Moving to the hospital parking must end the trip with an Arrived message whose text is
        // the place name, not a street address.
        Beats.moveTo(host, Beats.HOSPITAL_PARKING);
        assertTrue(host.runUntil(() -> !Beats.sent(host, "Arrived").isEmpty(), 20000));
        assertEquals("Cape Cod Hospital", Beats.sent(host, "Arrived").get(0).text);
        // On arrival the QBeat list empties and a toast joins the arrivedat string with the place
        // name. Monitoring is then flagged as stopped and the local qHeartBeats table is empty.
        assertTrue(host.runUntil(() -> Beats.list(screen).getAdapter().getItemCount() == 0, 5000));
        assertEquals(host.app.getString(R.string.arrivedat) + "Cape Cod Hospital", ShadowToast.getTextOfLatestToast());
        assertTrue(GlobalVar.getInstance(host.app).isMonitoringStopped());
        assertTrue(DataSource.getInstance(host.app).get_qHeartBeats().isEmpty());
    }

    /**
     * Searches the recipients of the first beat on the screen by display name. It returns false
     * when no recipient has that name, so an unknown name reads as not delivered.
     */
    private static boolean delivered(HeartBeatScreen screen, String name) {
        for (ContactBean c : screen.rydeObjList.get(0).getRecipientlist()) {
            if (name.equals(c.getName())) return c.isDelivered();
        }
        return false;
    }

    @Test
    public void offlineMessagesWaitForTheNetwork() throws Exception {
        AppHost host = new AppHost();
        HomeScreen home = Beats.signIn(host);
        start(host, home);
        // Saves the networks, their infos and the active info before cutting the connection. The
        // two arrays are paired by index when they are added back later.
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network[] networks = cm.getAllNetworks();
        NetworkInfo[] infos = cm.getAllNetworkInfo();
        NetworkInfo active = cm.getActiveNetworkInfo();
        // Removes every network and sets a disconnected mobile info as active. The
        // CONNECTIVITY_ACTION broadcast then tells the app, and its home window must show the
        // no-internet text.
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        String noInternet = home.getString(R.string.txt_no_internet_connection);
        assertTrue(host.runUntil(() -> AppHost.texts(home.getWindow().getDecorView()).contains(noInternet), 5000));

        Beats.moveTo(host, Beats.TRANSIT_CENTER);
        DataSource db = DataSource.getInstance(host.app);
        // With no network the Departed point is still made, but it waits in the local sending
        // queue.
        assertTrue(host.runUntil(() -> db.getSendingMsgs().stream().anyMatch(m -> m.getPoint_type().equals("Departed")), 20000));
        // Lets the app run one more second with nothing to wait for, so a late send would show up
        // before the check that nothing reached the back end.
        host.runUntil(() -> false, 1000);
        assertTrue(Beats.sent(host, "Departed").isEmpty());

        // Restores the saved networks by index and the saved active info, then broadcasts the
        // change. The queued Departed must now reach the back end and the sending queue must
        // empty.
        for (int i = 0; i < networks.length; i++) shadowOf(cm).addNetwork(networks[i], infos[i]);
        shadowOf(cm).setActiveNetworkInfo(active);
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(host.runUntil(() -> !Beats.sent(host, "Departed").isEmpty() && db.getSendingMsgs().isEmpty(), 20000));
        // The no-internet text must be gone once the network is back.
        assertFalse(AppHost.texts(home.getWindow().getDecorView()).contains(noInternet));
    }
}
