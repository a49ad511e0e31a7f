// QuOns (car-pools): the QuOn tab of upcoming trips (answer, drive, call or text a member, close or
// cancel one's own), creating one with InviteFriendsScreen, changing its invitees and its chat from a push.
package com.renrelio.hybrid.trips;

import static com.renrelio.hybrid.trips.Trips.PHONE;
import static com.renrelio.hybrid.trips.Trips.day;
import static com.renrelio.hybrid.trips.Trips.row;
import static com.renrelio.hybrid.trips.Trips.shown;
import static com.renrelio.hybrid.trips.Trips.shows;
import static com.renrelio.hybrid.trips.Trips.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.renrelio.hybrid.AppHost;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.WebAppInterface;
import com.renrelio.hybrid.futuretrips.FutureTripsParent;
import com.renrelio.hybrid.futuretrips.QuOns;
import com.renrelio.hybrid.heartbeat.ContactBean;
import com.renrelio.hybrid.heartbeat.PlaceAddress;
import com.renrelio.hybrid.quon.InviteFriendsScreen;
import com.renrelio.hybrid.quon.UpdateRecipientsQuonWeb;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.Store;

/**
 * The 8000dp-high screen keeps long rows and lists laid out and shown, which Trips.row needs in
 * order to find them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h8000dp")
public class QuonTest {

    /**
     * Opens upcoming trips from the side menu, waits for FutureTripsParent, then turns its pager
     * to page 2, the QuOn tab, and waits until the given group's row is listed.
     */
    private static void quonsTab(AppHost host, String groupId) {
        Trips.menu(host, R.string.future_trips);
        assertTrue(host.describe(), host.runUntil(() -> shown(host, FutureTripsParent.class) != null, 15000));
        ((ViewPager) shown(host, FutureTripsParent.class).getView().findViewById(R.id.pager)).setCurrentItem(2);
        assertTrue(host.describe(), host.runUntil(() -> shows(host, QuOns.class, groupId), 15000));
    }

    /** The user taps a toggle of the QuOn's row. */
    private static void toggle(AppHost host, String groupId, int id) {
        View button = row(host, groupId).findViewById(id);
        // The button is marked pressed before the click, as a real touch would leave it.
        button.setPressed(true);
        button.performClick();
        // The host advances once more so that the work the click posted has run before the caller
        // looks for its alert.
        host.step();
    }

    /**
     * Writes one phone-book contact into the local database; its ISO number is "US." plus the
     * phone, and it has no image (rc_null).
     */
    private static void contact(DataSource db, String name, String phone, boolean registered) {
        ContactBean c = new ContactBean();
        c.setName(name); c.setPhoneNo(phone); c.setIsoPhoneNo("US." + phone); c.setRegistered(registered); c.setbArray_image(AppUtils.rc_null);
        db.createContact(c);
    }

    @Test
    public void memberCallsTheOwnerOffersToDriveAndDeclines() throws Exception {
        AppHost host = signedIn(null);
        // Bob owns this QuOn; Ann is member 1, still waiting with answer W.
        Store.Quon g = Trips.quon(host.store, "Q70901", day(2));
        Store.QuonMember ann = g.members.get(1);
        quonsTab(host, "Q70901");
        // The count reads 1/3 while Bob is the only one of the three members answering Y.
        assertTrue(shows(host, QuOns.class, "1/3"));

        row(host, "Q70901").findViewById(R.id.iv_recipient).performClick();
        // Tapping the recipient icon opens a dialog for the owner, found by Bob's number.
        Dialog member = Trips.alert("2175550188");
        member.findViewById(R.id.ibCall).performClick();
        // Call starts a tel: intent for Bob's number; Robolectric records it rather than dialling.
        assertEquals("tel:2175550188", shadowOf(host.app).getNextStartedActivity().getDataString());
        member.findViewById(R.id.ibMessage).performClick();
        // Message starts an ACTION_VIEW intent with an sms: URI instead of sending anything.
        Intent text = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, text.getAction());
        assertEquals("sms:2175550188", text.getDataString());
        Trips.answer(host, "2175550188", DialogInterface.BUTTON_POSITIVE);

        toggle(host, "Q70901", R.id.tbWillDriver);
        // Offering to drive sets the store's driverPhone to Ann's number; the row then names her,
        // taking "Ann|Oneil" with the bar shown as a space.
        Trips.answer(host, "You are the driver for this quon.", DialogInterface.BUTTON_POSITIVE);
        assertEquals(PHONE, g.driverPhone);
        assertTrue(host.describe(), host.runUntil(() -> shows(host, QuOns.class, "Ann Oneil will drive."), 15000));

        // Turning Going off rejects the QuOn: her answer becomes N and the store's driverPhone is
        // reset to "N".
        toggle(host, "Q70901", R.id.tbGoing);
        Trips.answer(host, "QuOn has been rejected.", DialogInterface.BUTTON_POSITIVE);
        assertEquals("N", ann.answer);
        assertEquals("N", g.driverPhone);

        // The drive line disappears after the refresh, and the count stays 1/3 because Bob still
        // answers Y.
        assertTrue(host.describe(), host.runUntil(() -> !shows(host, QuOns.class, "will drive") && shows(host, QuOns.class, "1/3"), 15000));
    }

    @Test
    public void ownerClosesOneQuonAndCannotCancelOneAlreadyCancelled() throws Exception {
        AppHost host = signedIn(null);
        for (String id : new String[]{"Q71001", "Q71002"}) {
            Store.Quon g = Trips.quon(host.store, id, day(3));
            g.ownerId = Trips.USER;
            // Ann is moved from index 1 to the front of the member list and accepts with her own
            // address; Bob stays in the group as a member.
            g.members.add(0, g.members.remove(1));
            g.members.get(0).answer = "Y";
            g.members.get(0).address = "100 Main St, Springfield, IL 62701";
        }
        quonsTab(host, "Q71002");

        row(host, "Q71001").findViewById(R.id.ibCancel).performClick();
        // In the close-or-cancel list, item 1 closes the QuOn and item 0 cancels it; the dialog's
        // positive button then confirms the choice.
        Trips.list(Trips.alert("Select to Close or Cancel QuOn")).performItemClick(null, 1, 1);
        Trips.answer(host, "Select to Close or Cancel QuOn", DialogInterface.BUTTON_POSITIVE);
        Trips.answer(host, "Your QuOn will be closed.", DialogInterface.BUTTON_POSITIVE);
        // Closing sets the stored status to E, which the row shows as "(Closed)".
        assertEquals("E", host.store.quons.get("Q71001").status);
        assertTrue(host.describe(), host.runUntil(() -> shows(host, QuOns.class, "Q71001 (Closed)"), 15000));

        // The QuOn is already C in the store, so the cancel request is refused, yet the row reads
        // "(Cancelled)" after the refresh.
        host.store.quons.get("Q71002").status = "C";
        row(host, "Q71002").findViewById(R.id.ibCancel).performClick();
        Trips.list(Trips.alert("Select to Close or Cancel QuOn")).performItemClick(null, 0, 0);
        Trips.answer(host, "Select to Close or Cancel QuOn", DialogInterface.BUTTON_POSITIVE);
        Trips.answer(host, "Could not process your request.", DialogInterface.BUTTON_POSITIVE);
        assertTrue(host.describe(), host.runUntil(() -> shows(host, QuOns.class, "Q71002 (Cancelled)"), 15000));
    }

    @Test
    public void createQuonInvitingFriends() throws Exception {
        AppHost host = signedIn(null);
        // Only Cara has a user in the store; Dave and Eve exist only in the local phone book.
        host.store.addUser("caralee", "secret3", "US.2175550177", "Cara|Lee", "cara@example.com");
        DataSource db = DataSource.getInstance(host.app);
        contact(db, "Cara Lee", "2175550177", true);
        contact(db, "Dave Moss", "2175550166", false);
        contact(db, "Eve Park", "2175550155", true);
        // The invite screen reads the phone book, so both contact permissions are granted first.
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // The invite screen creates the QuOn from these static trip fields; the date and drop-off
        // checked at the end come from them.
        AppUtils.aTripTravelDate = day(5);
        AppUtils.aTripPuTime = "10:00 AM";
        AppUtils.mQuOnType = "N";
        AppUtils.aPickupAddress = place("100 Main St, Springfield, IL 62701", "39.7990", "-89.6440");
        AppUtils.aDestinationAddress = place("Springfield Clinic East", "39.8010", "-89.6290");
        // The method is called on the bridge object the home page's WebView exposes as "Android",
        // as the page's script would call it.
        WebView page = host.current().findViewById(R.id.content_webview);
        ((WebAppInterface) shadowOf(page).getJavascriptInterface("Android")).nativeInviteFriendsQuOn();
        assertTrue(host.describe(), host.runUntil(() -> shows(host, InviteFriendsScreen.class, "Eve Park") && inviteShown(host, "Eve Park"), 15000));
        // The invite button is hidden only for Cara, whose phone is a user in the store; Eve,
        // though flagged registered, still gets one.
        assertTrue(!inviteShown(host, "Cara Lee") && inviteShown(host, "Dave Moss"));

        row(host, "Dave Moss").findViewById(R.id.bt_invite_contact).performClick();
        assertTrue(host.runUntil(() -> ((TextView) row(host, "Dave Moss").findViewById(R.id.bt_invite_contact)).getText().toString().equals("Invited"), 15000));
        // Inviting Dave sends a message to his ISO number; each outbox entry holds the recipient
        // at index 0 and the text at index 1.
        assertTrue(host.store.outbox.stream().anyMatch(m -> m[0].equals("US.2175550166")));

        row(host, "Cara Lee").findViewById(R.id.cb_select).performClick();
        shown(host, InviteFriendsScreen.class).getView().findViewById(R.id.bt_done).performClick();
        Trips.answer(host, "Quon has been created successfully. Group ID [", DialogInterface.BUTTON_POSITIVE);
        // This test created only one QuOn, so the store's first value is it.
        Store.Quon g = host.store.quons.values().iterator().next();
        assertEquals(Trips.USER, g.ownerId);
        // The group has two members, Ann first and Cara second; Dave, invited only by message, is
        // not a member.
        assertEquals(2, g.members.size());
        assertEquals("caralee", g.members.get(1).userId);
        assertEquals(day(5), g.travelDate);
        assertTrue(g.doAddress.startsWith("Springfield Clinic East"));
        // Cara is also messaged, and the text contains the new group's id.
        assertTrue(host.store.outbox.stream().anyMatch(m -> m[0].equals("US.2175550177") && m[1].contains(g.id)));
    }

    private static boolean inviteShown(AppHost host, String name) {
        // Trips.row throws if no shown row has the name, so a missing contact fails the test here.
        return row(host, name).findViewById(R.id.bt_invite_contact).getVisibility() == View.VISIBLE;
    }

    private static PlaceAddress place(String name, String lat, String lng) {
        // Only the name and coordinates vary; the city, state, zip code and country are always
        // Springfield, IL 62701, US.
        PlaceAddress p = new PlaceAddress();
        p.setAddressName(name); p.setCity("Springfield"); p.setState("IL"); p.setZipcode("62701"); p.setCountryCode("US");
        p.setLat(lat); p.setLng(lng);
        return p;
    }

    @Test
    public void changeQuonInviteesFromThePage() throws Exception {
        AppHost host = signedIn(null);
        DataSource db = DataSource.getInstance(host.app);
        contact(db, "Cara Lee", "2175550177", true);
        contact(db, "Dave Moss", "2175550166", false);
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        WebView page = host.current().findViewById(R.id.content_webview);
        // In the invitee string char15 separates the group id from each invitee, and char14
        // separates an invitee's phone, name and flag.
        String c14 = AppUtils.char14, c15 = AppUtils.char15;
        ((WebAppInterface) shadowOf(page).getJavascriptInterface("Android")).nativeUpdateQuOnInvitees(
                "Q71101" + c15 + PHONE + c14 + "Ann Oneil" + c14 + "D" + c15 + "2175550177" + c14 + "Cara Lee" + c14 + "D");
        assertTrue(host.describe(), host.runUntil(() -> shows(host, UpdateRecipientsQuonWeb.class, "Dave Moss"), 15000));
        // Cara is already an invitee, so her checkbox is disabled; Dave is listed as a new choice.
        assertTrue(!row(host, "Cara Lee").findViewById(R.id.cb_select).isEnabled());

        row(host, "Dave Moss").findViewById(R.id.cb_select).performClick();
        shown(host, UpdateRecipientsQuonWeb.class).getView().findViewById(R.id.bt_done).performClick();
        host.step();
        // Only the newly chosen Dave goes back to the page, in the same layout: "Q71101" + char15
        // + "2175550166" + char14 + "D", quoted as a JSON string.
        assertEquals("javascript:getRequestFromApp(\"updateQuOnInvitees\"," + JSONObject.quote("Q71101" + c15 + "2175550166" + c14 + "D") + ")",
                shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void chatPushOpensTheQuonsChatOnThePage() throws Exception {
        AppHost host = signedIn(null);
        Trips.quon(host.store, "Q71201", day(1));
        Trips.push(host, "QC", "Q71201");
        WebView page = host.current().findViewById(R.id.content_webview);
        // The chat push makes the home page load the my-trips page first.
        assertTrue(host.describe(), host.runUntil(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).endsWith("mMyTripsMyRydes.html"), 15000));
        // Robolectric's WebView loads nothing, so the page-finished callback is called by hand to
        // let the app send its request.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        host.step();
        // Once the page has finished, the app asks it to open the chat with Ann's user id, char15
        // and the group id.
        assertEquals("javascript:getRequestFromApp(\"QuonChat\"," + JSONObject.quote(Trips.USER + AppUtils.char15 + "Q71201") + ")",
                shadowOf(page).getLastLoadedUrl());
    }
}
