// Community jobs from the side menu of a signed-in user, against the back-end replacement.
package com.renrelio.hybrid.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.renrelio.hybrid.AppHost;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.HomeScreenFragment;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.WebViewFragment;
import com.renrelio.hybrid.communitytracking.BusTrackerMapFragment;
import com.renrelio.hybrid.registration.SelectCountryScreen;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import server.BackendServer;
import server.Store;

/**
 * Each test builds a fresh AppHost in signIn, and the helpers below read that shared host and the
 * HomeScreen it reached; the tall w360dp-h1600dp screen lets more list rows be laid out as
 * children, which is all that row() searches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CommunityTest {

    private AppHost host;
    /**
     * Captured per test instance, so endProcess can put back the 106MC handler after a test swaps
     * in a delayed one.
     */
    private final BackendServer.Command joinedList = BackendServer.QTIP.get("106MC");
    private HomeScreen home;

    /** Ann signs in on a registered device; she is a member of the given communities, the first her home. */
    private Store.User signIn(String... communities) throws Exception {
        // These static lists outlive a single screen, so they are cleared to keep an earlier
        // test's communities and states from showing.
        JoinedCommunitiesScreen_New.mCommunityArrayList = null;
        JoinCommunitiesFragment.mStateArrayList = null;
        host = new AppHost();
        Store.User ann = host.store.addUser("annoneil", "secret1", "US.2175550123", "Ann|Oneil", "ann@example.com");
        // The first community gets "Y" and every later one "N", because isEmpty is checked before
        // each put; for example, signIn("lakeshore", "cityride") makes lakeshore the home
        // community and cityride a plain membership.
        for (String c : communities) ann.communities.put(c, ann.communities.isEmpty() ? "Y" : "N");
        PreferencesManager prefs = host.registered("annoneil", "secret1");
        host.launch();
        // The app is ready only once HomeScreen is on top and its active fragment is the home
        // fragment; home is read after this wait.
        await(() -> host.current() instanceof HomeScreen && shown() instanceof HomeScreenFragment);
        home = (HomeScreen) host.current();
        return ann;
    }

    /** The process ends: the requests it still has under way finish here, so no reply reaches the next test's app. */
    @After
    public void endProcess() throws InterruptedException {
        // Restoring the handler here keeps a test's slow 106MC reply from affecting the next test.
        BackendServer.QTIP.put("106MC", joinedList);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Polls every 10 ms, at most 3000 times (30 s), until AsyncTask's shared pool has no
        // running or queued task; at the limit it simply returns without failing.
        for (int i = 0; i < 3000 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) Thread.sleep(10);
    }

    private void await(BooleanSupplier condition) {
        // Every wait allows 30 s of host time, and on timeout the message is the current screen as
        // host.describe() reports it.
        assertTrue(host.describe(), host.runUntil(condition, 30000));
    }

    private Fragment shown() {
        // Casts the top activity to HomeScreen, so it is only usable while HomeScreen is on top.
        return AppUtils.getActiveFragment((HomeScreen) host.current());
    }

    private void menu(int title) {
        // The menu entry is chosen by its title string resource; the following step lets the
        // resulting screen change run.
        AppHost.menu(home, title);
        host.step();
    }

    /** the shown row of a list whose texts include the given one */
    private static View row(View list, String text) {
        ViewGroup g = (ViewGroup) list;
        // Only child views currently laid out are checked, not the whole adapter; a null list
        // skips the loop and yields null.
        for (int i = 0; list != null && i < g.getChildCount(); i++) {
            // AppHost.texts gives a collection, so contains needs one text equal to the given one,
            // not a substring.
            if (AppHost.texts(g.getChildAt(i)).contains(text)) return g.getChildAt(i);
        }
        return null;
    }

    private static View row(Fragment f, int list, String text) {
        View v = f == null || f.getView() == null ? null : f.getView().findViewById(list);
        // Returns null while the fragment, its view or the list is absent or hidden, so await
        // conditions can poll it during screen changes.
        return v != null && v.isShown() ? row(v, text) : null;
    }

    /** the list in a view tree that shows a row with the given text */
    private static ListView listWith(View v, String text) {
        // A ListView counts only if one of its shown rows has the text; other views are searched
        // depth-first, and the first match wins.
        if (v instanceof ListView) return row(v, text) != null ? (ListView) v : null;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = listWith(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private Dialog dialog(String text) {
        return AppHost.dialog(text);
    }

    /** answers the dialog that says text with its button labelled button */
    private void answer(String text, String button) {
        await(() -> dialog(text) != null);
        // The dialog is looked up again after the wait, since the supplier's result is not kept.
        View decor = dialog(text).getWindow().getDecorView();
        // These are the platform's positive, negative and neutral dialog buttons; each one whose
        // label matches, ignoring case, is clicked.
        for (int id : new int[]{android.R.id.button1, android.R.id.button2, android.R.id.button3}) {
            TextView b = decor.findViewById(id);
            if (b != null && b.getText().toString().equalsIgnoreCase(button)) b.performClick();
        }
        // If no button matches, nothing is clicked, but the step still runs.
        host.step();
    }

    private void openMembership(String member) {
        menu(R.string.base_menu_community);
        // Waits until the joined list shows the member row, so the floating button is pressed on a
        // loaded screen.
        await(() -> row(shown(), R.id.lv_communities, member) != null);
        shown().getView().findViewById(R.id.fab).performClick();
        // The static YourCommunitiesFragment instance is checked because it holds the "your
        // communities" list inside the parent fragment.
        await(() -> shown() instanceof CommunityParentFragment
                && row(YourCommunitiesFragment.sYourCommunitiesFragment, R.id.lv_your_community, member) != null);
    }

    /** the "New" tab, showing the communities of a state */
    private ListView stateList(String state) {
        // The tab strip's first child holds the tab titles; the one reading "New" is clicked.
        row(((ViewGroup) shown().getView().findViewById(R.id.pager_tab_strip)).getChildAt(0), "New").performClick();
        // More than one item in the state spinner means states have arrived from the back end.
        await(() -> JoinCommunitiesFragment.sJoinCommunitiesFragment.getView() != null
                && ((Spinner) JoinCommunitiesFragment.sJoinCommunitiesFragment.getView().findViewById(R.id.sp_select_state)).getCount() > 1);
        Spinner states = JoinCommunitiesFragment.sJoinCommunitiesFragment.getView().findViewById(R.id.sp_select_state);
        for (int i = 0; i < states.getCount(); i++) {
            // Selects each item equal to the state name, so with duplicates the last one stays
            // selected and with none the selection is unchanged.
            if (states.getItemAtPosition(i).equals(state)) states.setSelection(i);
        }
        // The step lets the new selection load that state's communities; callers still await the
        // rows.
        host.step();
        return JoinCommunitiesFragment.sJoinCommunitiesFragment.getView().findViewById(R.id.lv_request_join_community);
    }

    private static TextView button(ListView list, String community) {
        // Throws if the community's row is not shown, which is why callers wait with awaitButton
        // first.
        return row(list, community).findViewById(R.id.btJoin);
    }

    private void awaitButton(ListView list, String community, String label) {
        // The label shows Ann's standing per community, as the tests check: "Request" to join,
        // "Leave" when a member, "Pending" after a request.
        await(() -> row(list, community) != null && button(list, community).getText().toString().equals(label));
    }

    @Test
    public void joinAPublicCommunityFromTheStateListAndMakeItHome() throws Exception {
        Store.User ann = signIn("lakeshore");
        openMembership("Lakeshore Shuttle");
        ListView list = stateList("Illinois");
        awaitButton(list, "City Ride", "Request");
        // Lakeshore, her home community, has no row, while City Ride, which she has not joined,
        // does.
        assertTrue(row(list, "Lakeshore Shuttle") == null && row(list, "Care Van") != null);

        // the joined list comes back after the screens have changed (a slow network)
        BackendServer.QTIP.put("106MC", (s, d) -> {
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return joinedList.reply(s, d);
        });
        button(list, "City Ride").performClick();
        // The congratulation dialog is answered with the button that makes the new community home.
        answer("Congrats ! You are now a member of City Ride.", home.getString(R.string.select_as_home_community));
        await(() -> row(shown(), R.id.lv_communities, "City Ride") != null);

        // On the server the home flag moved: cityride became "Y" and lakeshore "N".
        assertEquals("Y", ann.communities.get("cityride"));
        assertEquals("N", ann.communities.get("lakeshore"));
        PreferencesManager prefs = PreferencesManager.getInstance(host.app);
        assertEquals("cityride", prefs.getStringValue(AppUtils.PREFERREDCOMMUNITY, ""));
        assertEquals("City Ride", prefs.getStringValue(AppUtils.COMMUNITYNAMEKEY, ""));
    }

    @Test
    public void aJoinTheServerRefusesOrCannotBeReachedSaysSo() throws Exception {
        Store.User ann = signIn("lakeshore");
        openMembership("Lakeshore Shuttle");
        ListView list = stateList("Illinois");
        awaitButton(list, "City Ride", "Request");
        String failed = home.getString(R.string.could_not_process_request);

        // Without cityride in the server's store, the join request is refused and the app shows
        // its generic failure toast.
        host.store.communities.remove("cityride");
        button(list, "City Ride").performClick();
        await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // Clearing toasts makes the next wait depend on a fresh toast rather than the first one.
        ShadowToast.reset();
        // Points the REST base away from the back-end replacement, so the Care Van request cannot
        // reach it.
        PreferencesManager.getInstance(host.app).setValue(AppUtils.resturi_QTIP, "https://127.0.0.1:9/QTIP_API/");
        button(list, "Care Van").performClick();
        await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // Neither failure changed her memberships or left a pending request.
        assertTrue(ann.communities.keySet().equals(java.util.Collections.singleton("lakeshore")) && ann.requests.isEmpty());
    }

    @Test
    public void askToJoinAPrivateCommunityAndLeaveOneFromTheStateList() throws Exception {
        Store.User ann = signIn("lakeshore", "cityride");
        openMembership("City Ride");
        ListView list = stateList("Illinois");
        awaitButton(list, "Care Van", "Request");
        // A membership that is not home shows "Leave" in the state list.
        assertEquals("Leave", button(list, "City Ride").getText().toString());

        button(list, "Care Van").performClick();
        // Care Van only takes requests, so she gets a request recorded instead of a membership.
        answer("Your membership request has been sent to Care Van.", home.getString(R.string.close));
        assertTrue(ann.requests.contains("carevan") && !ann.communities.containsKey("carevan"));
        // Reopening the tab reloads the list, which now shows the request as "Pending" with the
        // button disabled.
        ListView again = stateList("Illinois");
        awaitButton(again, "Care Van", "Pending");
        assertFalse(button(again, "Care Van").isEnabled());

        button(again, "City Ride").performClick();
        // Leaving takes a confirmation and then a success notice, each answered in turn.
        answer("Do you really want to leave the City Ride community?", home.getString(R.string.yes));
        answer("Community leave Successfully.", home.getString(R.string.ok));
        awaitButton(again, "City Ride", "Request");
        assertFalse(ann.communities.containsKey("cityride"));
        // The "your communities" tab drops City Ride as well.
        await(() -> row(YourCommunitiesFragment.sYourCommunitiesFragment, R.id.lv_your_community, "City Ride") == null);
    }

    @Test
    public void aCountryPickedInTheNewTabLoadsItsStates() throws Exception {
        signIn("lakeshore");
        // Gives Canada exactly one state, Ontario, on the server.
        host.store.states.put("CA", java.util.Collections.singletonMap("ON", "Ontario"));
        openMembership("Lakeshore Shuttle");
        stateList("Illinois");
        // Tapping the country field opens SelectCountryScreen.
        JoinCommunitiesFragment.sJoinCommunitiesFragment.getView().findViewById(R.id.sp_select_country).performClick();
        await(() -> shown() instanceof SelectCountryScreen);
        ListView countries = shown().getView().findViewById(R.id.lv_countries);
        View canada = row(countries, "Canada");
        countries.performItemClick(canada, countries.indexOfChild(canada), 0);
        // A count of 2 means one Ontario entry after the spinner's first item, which is why
        // Ontario is read at position 1.
        await(() -> JoinCommunitiesFragment.sJoinCommunitiesFragment.getView() != null
                && ((Spinner) JoinCommunitiesFragment.sJoinCommunitiesFragment.getView().findViewById(R.id.sp_select_state)).getCount() == 2);
        View tab = JoinCommunitiesFragment.sJoinCommunitiesFragment.getView();
        assertEquals("Canada", ((TextView) tab.findViewById(R.id.sp_select_country)).getText().toString());
        assertEquals("Ontario", ((Spinner) tab.findViewById(R.id.sp_select_state)).getItemAtPosition(1));
    }

    @Test
    public void communityDetailsCallSetHomeAndLeave() throws Exception {
        Store.User ann = signIn("lakeshore", "cityride");
        openMembership("City Ride");
        YourCommunitiesFragment yours = YourCommunitiesFragment.sYourCommunitiesFragment;
        row(yours, R.id.lv_your_community, "City Ride").findViewById(R.id.rl_parent).performClick();
        // The details dialog is found by the community's email text.
        Dialog details = dialog("info@cityride.example");
        assertTrue(AppHost.texts(details.getWindow().getDecorView()).contains("100 Main St, Springfield, IL 62701"));

        details.findViewById(R.id.tv_phoneVal).performClick();
        // The phone tap starts a dial intent for the community's number instead of calling
        // directly.
        Intent dial = shadowOf(host.app).peekNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:2175550100", dial.getDataString());
        host.step();

        // Setting City Ride as home checks its radio button before any back navigation.
        details.findViewById(R.id.tv_select_as_home_community).performClick();
        await(() -> ((RadioButton) row(yours, R.id.lv_your_community, "City Ride").findViewById(R.id.rbJoinLeave)).isChecked());
        // A back key press (down then up) leaves the membership screen; the server then has
        // cityride as home and the joined list is shown.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        await(() -> "Y".equals(ann.communities.get("cityride")) && shown() instanceof JoinedCommunitiesScreen_New);
        assertEquals("N", ann.communities.get("lakeshore"));
        assertEquals("cityride", PreferencesManager.getInstance(host.app).getStringValue(AppUtils.PREFERREDCOMMUNITY, ""));

        openMembership("Lakeshore Shuttle");
        row(YourCommunitiesFragment.sYourCommunitiesFragment, R.id.lv_your_community, "Lakeshore Shuttle")
                .findViewById(R.id.rl_parent).performClick();
        dialog("hello@lakeshore.example").findViewById(R.id.tv_leavecommunity).performClick();
        // Leaving from the details dialog asks once more, answered with the "bye" button.
        answer("We are sorry to see you go.", home.getString(R.string.bye));
        await(() -> row(YourCommunitiesFragment.sYourCommunitiesFragment, R.id.lv_your_community, "Lakeshore Shuttle") == null
                && row(YourCommunitiesFragment.sYourCommunitiesFragment, R.id.lv_your_community, "City Ride") != null);
        assertFalse(ann.communities.containsKey("lakeshore"));
    }

    @Test
    public void leavingAMembershipTheServerNoLongerHoldsFails() throws Exception {
        Store.User ann = signIn("lakeshore", "cityride");
        openMembership("City Ride");
        // Removing the membership on the server alone makes the app's leave request fail.
        ann.communities.remove("cityride");
        row(YourCommunitiesFragment.sYourCommunitiesFragment, R.id.lv_your_community, "City Ride")
                .findViewById(R.id.rl_parent).performClick();
        dialog("info@cityride.example").findViewById(R.id.tv_leavecommunity).performClick();
        // The expected text is matched exactly as the app words it.
        await(() -> dialog("Couldn't proecess your request.Please try after some time.") != null);
        // The failed leave leaves her home community untouched.
        assertEquals("Y", ann.communities.get("lakeshore"));
    }

    @Test
    public void communityHomeOpensItsQCardsPageAndItsServicesToTheTrackingMap() throws Exception {
        signIn("cityride");
        menu(R.string.base_menu_community);
        await(() -> row(shown(), R.id.lv_communities, "City Ride") != null);
        row(shown(), R.id.lv_communities, "City Ride").findViewById(R.id.ll_parent).performClick();
        // Waits until both of City Ride's services are saved in the local database before opening
        // tracking.
        await(() -> shown() instanceof CustomCommunityHomeScreen
                && DataSource.getInstance(host.app).getCommunityServices("cityride").size() == 2);

        // Pauses Robolectric's choreographer, so frame callbacks stop running for the rest of this
        // test.
        ShadowChoreographer.setPaused(true);
        shown().getView().findViewById(R.id.iv_community_tracking).performClick();
        await(() -> row(shown(), R.id.rv_supplier, "Dial-a-Ride") != null);
        // Picking the City Buses service row opens the tracking map.
        row(shown(), R.id.rv_supplier, "City Buses").findViewById(R.id.ll_parent).performClick();
        await(() -> shown() instanceof BusTrackerMapFragment);

        menu(R.string.base_menu_community);
        await(() -> row(shown(), R.id.lv_communities, "City Ride") != null);
        row(shown(), R.id.lv_communities, "City Ride").findViewById(R.id.ll_parent).performClick();
        await(() -> shown() instanceof CustomCommunityHomeScreen);
        shown().getView().findViewById(R.id.iv_qcards).performClick();
        WebView page = home.findViewById(R.id.content_webview);
        String wallet = "/web/mCommunityQCards.html?type=qcardwallet&commid=cityride";
        // The QCards button loads the wallet page for this community into the web view; only the
        // URL's ending is compared.
        await(() -> shown() instanceof WebViewFragment && page.getUrl() != null && page.getUrl().endsWith(wallet));
    }

    @Test
    public void aCommunityWithoutServicesSaysSo() throws Exception {
        signIn("lakeshore");
        menu(R.string.base_menu_community);
        await(() -> row(shown(), R.id.lv_communities, "Lakeshore Shuttle") != null);
        row(shown(), R.id.lv_communities, "Lakeshore Shuttle").findViewById(R.id.ll_parent).performClick();
        // Lakeshore has no services, so a dialog says so and the tracking and QCards entries stay
        // hidden.
        await(() -> dialog("No services available for this community") != null);
        assertEquals(View.GONE, shown().getView().findViewById(R.id.rl_tracking).getVisibility());
        assertEquals(View.GONE, shown().getView().findViewById(R.id.rl_qcards).getVisibility());
    }

    @Test
    public void leaveFromTheJoinedCommunitiesMenu() throws Exception {
        Store.User ann = signIn("cityride", "lakeshore");
        menu(R.string.base_menu_community);
        await(() -> row(shown(), R.id.lv_communities, "Lakeshore Shuttle") != null);
        row(shown(), R.id.lv_communities, "Lakeshore Shuttle").findViewById(R.id.cb_comm).performClick();
        // The popup that the row's checkbox opens is a separate window, so it is found among the
        // window manager's views after one step.
        ShadowWindowManagerImpl windows = Shadow.extract(home.getWindowManager());
        host.step();
        for (View v : windows.getViews()) {
            ListView popup = listWith(v, home.getString(R.string.leave));
            if (popup != null) popup.performItemClick(row(popup, home.getString(R.string.leave)), 1, 1);
        }
        // Choosing "leave" in the popup asks for the same confirmation as the state list.
        answer("Do you really want to leave the Lakeshore Shuttle community?", home.getString(R.string.yes));
        await(() -> row(shown(), R.id.lv_communities, "Lakeshore Shuttle") == null);
        assertTrue(row(shown(), R.id.lv_communities, "City Ride") != null);
        assertFalse(ann.communities.containsKey("lakeshore"));
    }

    @Test
    public void purchasedQCardsAreListedAndShowTheirQrCodes() throws Exception {
        Store.User ann = signIn("cityride");
        menu(R.string.base_menu_purchased_qcards);
        // With no cards, the empty-state text is shown and the list is hidden.
        await(() -> shown() instanceof PurchasedQCardFragment && shown().getView().findViewById(R.id.tv_nopurchasedCards).isShown()
                && !shown().getView().findViewById(R.id.rvPurchasedCards).isShown());

        // Only this card sets tickets and trip counts; the other two keep the defaults, and the
        // third has an empty card type.
        Store.QCard card = new Store.QCard();
        card.id = "QC1";
        card.communityId = "cityride";
        card.cardType = "10 Ride Pass";
        card.amount = "25.00";
        card.validFrom = "01/01/2030";
        card.validUntil = "01/31/2030";
        card.tickets = 1;
        card.tripsAllowed = 10;
        card.tripsTaken = 3;
        ann.qCards.add(card);
        Store.QCard month = new Store.QCard();
        month.id = "QC2"; month.communityId = "cityride"; month.cardType = "Monthly Pass"; month.amount = "40.00";
        month.validFrom = "02/01/2030"; month.validUntil = "02/28/2030";
        ann.qCards.add(month);
        Store.QCard untyped = new Store.QCard();
        untyped.id = "QC3"; untyped.communityId = "cityride"; untyped.cardType = ""; untyped.amount = "5.00";
        untyped.validFrom = "03/01/2030"; untyped.validUntil = "03/31/2030";
        ann.qCards.add(untyped);
        // Opening the menu entry again loads the three new cards.
        menu(R.string.base_menu_purchased_qcards);
        await(() -> row(shown(), R.id.rvPurchasedCards, "Monthly Pass") != null);
        // The row shows the community name, the amount with a dollar sign, trips allowed and
        // taken, and the end date.
        assertTrue(AppHost.texts(row(shown(), R.id.rvPurchasedCards, "10 Ride Pass"))
                .containsAll(java.util.Arrays.asList("City Ride", "$25.00", "10", "3", "01/31/2030")));

        // Each pair is a card type and the QR text expected for it: card id, user id and end date
        // joined by "^".
        for (String[] c : new String[][]{{"Monthly Pass", "QC2^annoneil^02/28/2030"}, {"10 Ride Pass", "QC1^annoneil^01/31/2030"}}) {
            View row = row(shown(), R.id.rvPurchasedCards, c[0]);
            // The row's button makes the app draw the QR code into the row's image view.
            row.findViewById(R.id.btQCard).performClick();
            ImageView code = row.findViewById(R.id.ivQRCode);
            await(() -> code.getDrawable() instanceof BitmapDrawable);
            Bitmap b = ((BitmapDrawable) code.getDrawable()).getBitmap();
            int[] pixels = new int[b.getWidth() * b.getHeight()];
            b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
            // ZXing reads the bitmap's pixels back, so the check is on the decoded content, not
            // the image itself.
            assertEquals(c[1], new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText());
        }
    }
}
