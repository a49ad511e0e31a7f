// Payments: the Braintree customer at start, paying a trip's fare (funds, card through the drop-in's
// result, refused past the balance), the funds and transactions tabs, and Paytm from the web page.
package com.renrelio.hybrid.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.braintreepayments.api.dropin.DropInResult;
import com.braintreepayments.api.models.CardNonce;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.paytm.pgsdk.PaytmPGService;
import com.renrelio.hybrid.AppHost;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.PayWithPaytm;
import com.renrelio.hybrid.PaymentFromBooking;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.WebAppInterface;
import com.renrelio.hybrid.WebViewFragment;
import com.renrelio.hybrid.HomeScreenFragment;
import com.renrelio.hybrid.bookride.BookTripConfirmationFragment;
import com.renrelio.hybrid.bookride.SearchResultFragment;
import com.renrelio.hybrid.bookride.SelectMobilityFragment;
import com.renrelio.hybrid.bookride.SetLocationFragment;
import com.renrelio.hybrid.bookride.SetTimeDateFragment;
import com.renrelio.hybrid.futuretrips.DailyTrips;
import com.renrelio.hybrid.futuretrips.FutureTripDetailNew;
import com.renrelio.hybrid.payment.Payments;
import com.renrelio.hybrid.payment.PaymentsParent;
import com.renrelio.hybrid.payment.Transactions;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import server.BackendServer;
import server.Store;

/**
 * A tall screen lets RecyclerViews lay out more rows at once, which rows() needs because it only
 * finds laid-out children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class PaymentsTest {

    /**
     * The same id is used for the server-side user and the signed-in user in preferences, so the
     * two must match.
     */
    private static final String USER = "annoneil";

    /** Ann, signed in (the prefs and account fsid the sign-in leaves), on HomeScreen's home fragment. */
    private static AppHost signedIn(double balance, String braintreeId) throws Exception {
        AppHost host = new AppHost();
        // ButterKnife's debouncing listener drops clicks while its static enabled flag is false;
        // setting it true keeps a flag left over from an earlier test from swallowing this test's
        // first click.
        java.lang.reflect.Field debounce = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.set(null, true);
        Store.User u = host.store.addUser(USER, "secret1", "US.2175550123", "Ann|Oneil", "ann@example.com");
        u.communities.put("cityride", "Y");
        // Funding source 0 is the one the tests pay from and check afterwards.
        u.funds.get(0).balance = balance;
        u.braintreeId = braintreeId;
        PreferencesManager p = PreferencesManager.getInstance(host.app);
        // Keys and values alternate in this array, and the loop steps by two, so an odd length
        // would throw.
        String[] v = {AppUtils.DEVICE_REGISTERED, "Y", AppUtils.USERID, USER, AppUtils.USERPASSWORD, "secret1", AppUtils.USERNAME,
                "Ann|Oneil", AppUtils.USERPHONE, "2175550123", AppUtils.USERISOCODE, "US", AppUtils.EMAILID, "ann@example.com",
                AppUtils.APPDEFAULTLANGUAGE, "EN", AppUtils.PREFERREDCOMMUNITY, "cityride", AppUtils.COMMUNITYNAMEKEY, "City Ride",
                AppUtils.MAPS_API_KEY, "local-maps-key", AppUtils.resturi_QTIP, "https://127.0.0.1:18443/QTIP_API/",
                AppUtils.url_QMAP, "https://127.0.0.1:18443", AppUtils.url_website, "https://127.0.0.1:18443/", AppUtils.website_version, "web/"};
        for (int i = 0; i < v.length; i += 2) p.setValue(v[i], v[i + 1]);
        // These values are not strings, so they are set outside the pair loop.
        p.setValue(AppUtils.USERTYPE, 1);
        p.setValue(AppUtils.RESULTCOMBO, "PUB,PRI");
        p.setValue(AppUtils.ISAUTHORISEDTOUBER, "N");
        // These AppUtils fields are static and outlive a test, so they are reset before each
        // start.
        AppUtils.mUserFsid = u.fsid;
        AppUtils.aPickupAddress = AppUtils.aDestinationAddress = null;
        AppUtils.aIsWheelChair = AppUtils.aIsWheelChairToBlockLyft = "N";
        host.start(new Intent(host.app, HomeScreen.class));
        // Startup is done only once HomeScreen is current and has an active fragment, within
        // 20000.
        assertTrue(host.describe(), host.runUntil(() -> host.current() instanceof HomeScreen
                && AppUtils.getActiveFragment((HomeScreen) host.current()) != null, 20000));
        return host;
    }

    /** An unpaid trip Ann booked with a ride that takes payment up front. */
    private static Store.Trip trip(Store s, String id) {
        Calendar c = Calendar.getInstance();
        // The trip is dated three days ahead so that it counts as a future trip.
        c.add(Calendar.DATE, 3);
        Store.Trip t = new Store.Trip();
        t.id = id; t.userId = USER; t.travelDate = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(c.getTime());
        t.puTime = "09:30 AM"; t.puAddress = "100 Main St, Springfield, IL 62701"; t.doAddress = "800 E Carpenter St, Springfield, IL 62769";
        t.puLatLng = "39.7990,-89.6440"; t.doLatLng = "39.8080,-89.6390"; t.fare = "12.50"; t.provider = "Care Van Services"; t.community = "carevan"; t.operId = t.serviceId = "S200"; t.payUpFront = "Y"; t.onlinePayment = "Y";
        s.trips.add(t);
        return t;
    }

    /** Side menu, Future Trips, the trip's row, Pay Now: the payment screen. */
    private static PaymentFromBooking payFromDetail(AppHost host, String tripId) {
        menu(host, R.string.future_trips);
        // Waits both for the Future Trips screen and for a visible row holding the trip id, since
        // the list fills in only after a server reply.
        assertTrue(host.describe(), host.runUntil(() -> shown(host, DailyTrips.class) != null && !rows(host, tripId).isEmpty(), 15000));
        rows(host, tripId).get(0).findViewById(R.id.rlData).performClick();
        // Pay Now appears only once the detail screen has the trip, so the wait covers its
        // visibility as well as the fragment.
        assertTrue(host.describe(), host.runUntil(() -> shown(host, FutureTripDetailNew.class) != null
                && shown(host, FutureTripDetailNew.class).getView().findViewById(R.id.btPayNow).isShown(), 15000));
        shown(host, FutureTripDetailNew.class).getView().findViewById(R.id.btPayNow).performClick();
        assertTrue(host.describe(), host.runUntil(() -> shown(host, PaymentFromBooking.class) != null, 10000));
        return shown(host, PaymentFromBooking.class);
    }

    /** The user picks the funding source row and pays. */
    private static void payFromFunds(AppHost host, PaymentFromBooking pay, String row) {
        RadioGroup sources = pay.getView().findViewById(R.id.radioGroup);
        // The source labels come from the server, so the test waits until one reads exactly as
        // expected.
        assertTrue(host.describe(), host.runUntil(() -> AppHost.texts(sources).contains(row), 10000));
        for (int i = 0; i < sources.getChildCount(); i++) {
            // Only a child whose whole label equals the given row is clicked; a label that differs
            // by any character leaves nothing selected.
            if (((TextView) sources.getChildAt(i)).getText().toString().equals(row)) sources.getChildAt(i).performClick();
        }
        // This button submits the payment with the selected source.
        pay.getView().findViewById(R.id.btPayMethods).performClick();
    }

    @Test
    public void braintreeCustomerIsKeptAtStart() throws Exception {
        AppHost host = signedIn(0, "CUSFS9001");
        PreferencesManager p = PreferencesManager.getInstance(host.app);
        // The Braintree customer id stored for the user ends up in preferences soon after start,
        // without any screen being opened.
        assertTrue(host.runUntil(() -> "CUSFS9001".equals(p.getStringValue(AppUtils.BRAINTREETOCKENID, "")), 10000));
    }

    @Test
    public void tripIsPaidFromAvailableFunds() throws Exception {
        AppHost host = signedIn(30, "...");
        Store.Trip t = trip(host.store, "T70701");
        PaymentFromBooking pay = payFromDetail(host, "T70701");
        payFromFunds(host, pay, "Available Funds: $30.00");
        // With 30 in funds and a fare of 12.50, nothing is left to charge the card, so its label
        // ends in $0.00.
        assertTrue(((TextView) pay.getView().findViewById(R.id.cbPayViaCC)).getText().toString().endsWith("$0.00"));
        answer(host, host.app.getString(R.string.txt_payment_done));
        Store.User u = host.store.user(USER);
        // 30 minus the 12.50 fare leaves 17.5.
        assertEquals(17.5, u.funds.get(0).balance, 0.001);
        assertEquals("12.50", t.collectedFare);
        assertEquals(12.5, u.txns.get(0).paid, 0.001);
        // After the alert, the payment screen closes and the Future Trips list is shown again.
        assertTrue(host.describe(), host.runUntil(() -> shown(host, PaymentFromBooking.class) == null && shown(host, DailyTrips.class) != null, 5000));
    }

    @Test
    public void paymentPastTheBalanceIsRefused() throws Exception {
        AppHost host = signedIn(30, "...");
        Store.Trip t = trip(host.store, "T70702");
        PaymentFromBooking pay = payFromDetail(host, "T70702");
        RadioGroup sources = pay.getView().findViewById(R.id.radioGroup);
        // The funding sources are loaded first, so their label still says $30.00.
        assertTrue(host.runUntil(() -> sources.getChildCount() > 0, 10000));
        // Lowering the balance on the server afterwards makes the app offer money that is no
        // longer there, and the server must refuse it.
        host.store.user(USER).funds.get(0).balance = 5;
        payFromFunds(host, pay, "Available Funds: $30.00");
        answer(host, "Insufficient funds");
        // A refused payment leaves the balance at 5, collects nothing and records no transaction.
        assertEquals(5, host.store.user(USER).funds.get(0).balance, 0.001);
        assertEquals("0", t.collectedFare);
        assertTrue(host.store.user(USER).txns.isEmpty());
    }

    @Test
    @Config(shadows = AppHost.Geocoding.class)
    public void fareIsPaidAtBooking() throws Exception {
        AppHost host = signedIn(30, "...");
        // Each screen of the booking flow is awaited before it is used, since each one arrives
        // after server or geocoding replies.
        pick(host, shown(host, HomeScreenFragment.class).getView().findViewById(R.id.search_destination), "Springfield Clinic");
        View where = await(host, SetLocationFragment.class).getView();
        assertTrue(host.runUntil(() -> ((TextView) where.findViewById(R.id.destinationlocation)).getText().length() > 0, 5000));
        pick(host, where.findViewById(R.id.pickuplocation), "Capitol");
        // The pickup needs coordinates, not just text, before the next step will search.
        assertTrue(host.runUntil(() -> AppUtils.aPickupAddress != null && AppUtils.aPickupAddress.getLat() != null, 10000));
        click(host, where, R.id.btn_next);
        click(host, await(host, SetTimeDateFragment.class).getView(), R.id.btnNext);
        View mobility = await(host, SelectMobilityFragment.class).getView();
        assertTrue(host.runUntil(() -> ((android.widget.Spinner) mobility.findViewById(R.id.spSpecializedService)).getAdapter() != null, 15000));
        click(host, mobility, R.id.btn_next);
        View results = await(host, SearchResultFragment.class).getView();
        // Results are read only after every busy dialog of the app's own type has closed.
        assertTrue(host.runUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()
                && d instanceof com.renrelio.hybrid.bustracking.ProgressDialog), 10000));
        click(host, results, R.id.rbPrivateTrips);
        RecyclerView rides = results.findViewById(R.id.rvPrivateSearchResult);
        // Each row is scrolled into place and stepped once so that its holder is bound;
        // findViewHolderForAdapterPosition returns null for a row that was not laid out.
        for (int i = 0; i < rides.getAdapter().getItemCount(); i++) {
            rides.scrollToPosition(i);
            host.step();
            View row = rides.findViewHolderForAdapterPosition(i).itemView;
            if (allTexts(row).contains("Dial-a-Ride")) {
                row.findViewById(R.id.rlData).performClick();
                break;
            }
        }
        // The alert on confirming carries the fare, 6.43, which is then paid from funds.
        click(host, await(host, BookTripConfirmationFragment.class).getView(), R.id.btn_next);
        answer(host, "6.43");

        payFromFunds(host, await(host, PaymentFromBooking.class), "Available Funds: $30.00");
        answer(host, host.app.getString(R.string.txt_payment_done));
        // No other trip is added in this test, so the booked trip is the store's first.
        assertEquals("6.43", host.store.trips.get(0).collectedFare);
        // 30 minus 6.43 leaves 23.57.
        assertEquals(23.57, host.store.user(USER).funds.get(0).balance, 0.001);
        assertTrue(host.describe(), host.runUntil(() -> shown(host, HomeScreenFragment.class) != null, 5000));
    }

    private static void pick(AppHost host, android.widget.AutoCompleteTextView field, String text) {
        field.setText(text);
        assertTrue(host.runUntil(() -> field.getAdapter() != null && field.getAdapter().getCount() > 0, 10000));
        // The first suggestion is chosen by calling the item listener directly, without opening
        // the dropdown.
        field.getOnItemClickListener().onItemClick(null, field, 0, 0);
        host.step();
    }

    private static void click(AppHost host, View screen, int id) {
        screen.findViewById(id).performClick();
        host.step();
    }

    private static <T extends Fragment> T await(AppHost host, Class<T> cls) {
        // The failure message names the fragment that never showed, plus the host's state.
        assertTrue(cls.getSimpleName() + " not shown: " + host.describe(), host.runUntil(() -> shown(host, cls) != null, 20000));
        return shown(host, cls);
    }

    @Test
    public void tripIsPaidByCardThroughTheDropIn() throws Exception {
        AppHost host = signedIn(0, "...");
        Store.Trip t = trip(host.store, "T70703");
        PaymentFromBooking pay = payFromDetail(host, "T70703");
        TextView card = pay.getView().findViewById(R.id.cbPayViaCC);
        // With no funds, the whole 12.50 goes to the card, and the label is awaited until it says
        // so.
        assertTrue(host.runUntil(() -> card.getText().toString().endsWith("$12.50"), 10000));
        pay.getView().findViewById(R.id.btPayMethods).performClick();
        assertTrue(host.describe(), host.runUntil(() -> dropInAsked(host), 10000));
        // Taking the started intent consumes it, and the same intent is later used to address the
        // result.
        Intent asked = shadowOf(host.app).getNextStartedActivity();
        assertTrue(asked.getComponent().getClassName().endsWith("DropInActivity"));

        Intent result = dropInResult("{\"creditCards\":[{\"nonce\":\"tokencc_card_1\",\"type\":\"CreditCard\",\"description\":"
                + "\"ending in 11\",\"details\":{\"cardType\":\"Visa\",\"lastTwo\":\"11\",\"lastFour\":\"1111\"}}]}");
        // The result is delivered to the current activity as the drop-in's OK reply carrying the
        // card nonce.
        shadowOf(host.current()).receiveResult(asked, Activity.RESULT_OK, result);
        answer(host, host.app.getString(R.string.txt_payment_done));
        Store.User u = host.store.user(USER);
        assertEquals("12.50", t.collectedFare);
        // The card payment lands as a deposit into funds and is then paid out, so the balance
        // returns to 0 with two transactions.
        assertEquals(0, u.funds.get(0).balance, 0.001);
        assertEquals(12.5, u.txns.get(0).deposit, 0.001);
        assertEquals(12.5, u.txns.get(1).paid, 0.001);
        // The user's Braintree id ends up as "CUS" followed by the account fsid.
        assertEquals("CUS" + u.fsid, u.braintreeId);
    }

    @Test
    public void fundsAndTransactionsFromTheSideMenu() throws Exception {
        AppHost host = signedIn(30, "CUSFS9002");
        Store.Txn paid = new Store.Txn();
        paid.when = "03/02/2026 09:15:00 AM"; paid.id = "TX0501"; paid.what = "Payment for trip T70001"; paid.paid = 12.5;
        host.store.user(USER).txns.add(paid);
        menu(host, R.string.payments);
        assertTrue(host.describe(), host.runUntil(() -> shown(host, PaymentsParent.class) != null && !rows(host, "TX0501").isEmpty(), 15000));
        List<String> row = AppHost.texts(rows(host, "TX0501").get(0));
        // The row shows the stored time without seconds, next to the amount and the description.
        assertTrue(row.toString(), row.contains("03/02/2026 09:15 AM") && row.contains("$12.50") && row.contains("Payment for trip T70001"));
        assertTrue(host.runUntil(() -> "CUSFS9002".equals(PreferencesManager.getInstance(host.app).getStringValue(AppUtils.BRAINTREETOCKENID, "")), 5000));
        shown(host, Transactions.class).getView().findViewById(R.id.btPayMethods).performClick();
        assertTrue(host.describe(), host.runUntil(() -> dropInAsked(host), 10000));
        // The intent is consumed so that the next dropInAsked check can only see a newly started
        // drop-in.
        shadowOf(host.app).getNextStartedActivity();
        ((androidx.viewpager.widget.ViewPager) shown(host, PaymentsParent.class).getView().findViewById(R.id.pager)).setCurrentItem(1);
        assertTrue(host.describe(), host.runUntil(() -> shown(host, Payments.class) != null
                && ((TextView) shown(host, Payments.class).getView().findViewById(R.id.tvAvailableFundsValue)).getText().toString().equals(" $30.00"), 10000));
        shown(host, Payments.class).getView().findViewById(R.id.btPayMethods).performClick();
        assertTrue(host.describe(), host.runUntil(() -> dropInAsked(host), 10000));
    }

    @Test
    public void paymentsTabTakesAnErrorForFundsAndATokenAfterLeaving() throws Exception {
        AppHost host = signedIn(30, "CUSFS9003");
        // The funds command is swapped for one that returns an error; put hands back the previous
        // command and get reads the token command, so both can be restored afterwards.
        BackendServer.Command funds = BackendServer.QTIP.put("8FA", (s, d) -> "Service unavailable"), token = BackendServer.QTIP.get("8CTC");
        CountDownLatch asked = new CountDownLatch(1), answer = new CountDownLatch(1);
        try {
            menu(host, R.string.payments);
            assertTrue(host.describe(), host.runUntil(() -> shown(host, PaymentsParent.class) != null
                    && "CUSFS9003".equals(PreferencesManager.getInstance(host.app).getStringValue(AppUtils.BRAINTREETOCKENID, "")), 15000));
            ((androidx.viewpager.widget.ViewPager) shown(host, PaymentsParent.class).getView().findViewById(R.id.pager)).setCurrentItem(1);
            assertTrue(host.describe(), host.runUntil(() -> shown(host, Payments.class) != null
                    && ((TextView) shown(host, Payments.class).getView().findViewById(R.id.tvAvailableFundsValue)).getText().toString().equals(" $0.00"), 10000));

            // the user asks for the payment methods and leaves before the token comes
            BackendServer.QTIP.put("8CTC", AppHost.held(token, asked, answer));
            Payments payments = shown(host, Payments.class);
            payments.getView().findViewById(R.id.btPayMethods).performClick();
            // Steps until the token request has reached the server, with at most 500 steps.
            for (int i = 0; i < 500 && asked.getCount() > 0; i++) host.step();
            host.current().onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The tab must have left before the held reply is released.
            assertFalse(payments.isAdded());
            answer.countDown();
            host.runUntil(() -> false, 1500);
            // A token that arrives after the tab has gone must not start the drop-in.
            assertFalse(dropInAsked(host));
        } finally {
            // Releasing again keeps a server thread from staying blocked if an assertion failed
            // early, and the static QTIP commands are restored for later tests.
            answer.countDown();
            BackendServer.QTIP.put("8FA", funds);
            BackendServer.QTIP.put("8CTC", token);
        }
    }

    @Test
    public void paytmPaysFromTheRidesPage() throws Exception {
        AppHost host = signedIn(0, "...");
        Store.Trip t = trip(host.store, "T70704");
        HomeScreen home = (HomeScreen) host.current();
        WebAppInterface bridge = (WebAppInterface) shadowOf((android.webkit.WebView) home.findViewById(R.id.content_webview))
                .getJavascriptInterface("Android");
        // The bridge is called from a separate thread, as a page would call it, and join waits for
        // that call to return.
        Thread page = new Thread(() -> bridge.loadPaymentScreen("T70704" + AppUtils.char14 + "12.50"));
        page.start();
        page.join();
        assertTrue(host.describe(), host.runUntil(() -> shown(host, PayWithPaytm.class) != null
                && String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).contains("not paid"), 10000));
        // Opening the Paytm screen collects nothing yet; only the toast reports that the trip is
        // not paid.
        assertEquals("0", t.collectedFare);

        Bundle paid = new Bundle();
        paid.putString("STATUS", "TXN_SUCCESS");
        paid.putString("TXNID", "PTM20260001");
        paid.putString("CHECKSUMHASH", "c0ffee");
        // This bundle is queued as the answer to the next Paytm transaction.
        PaytmPGService.setNextResult(paid);
        shown(host, PayWithPaytm.class).getView().findViewById(R.id.buttonPayWithPaytm).performClick();
        answer(host, "Your payment for the trip has been done.");
        assertEquals("12.50", t.collectedFare);
        // After a successful payment, the app returns to the manage rides web page.
        assertTrue(host.runUntil(() -> shown(host, WebViewFragment.class) != null
                && String.valueOf(shown(host, WebViewFragment.class).getArguments().getString("url")).contains("mManageRydes.html?ryde=manage"), 10000));
    }

    private static boolean dropInAsked(AppHost host) {
        // Peeking leaves the intent in place, so a later getNextStartedActivity still sees it.
        Intent next = shadowOf(host.app).peekNextStartedActivity();
        return next != null && next.getComponent() != null && next.getComponent().getClassName().endsWith("DropInActivity");
    }

    /** What the drop-in returns for a card the user entered: its DropInResult with the card's nonce. */
    private static Intent dropInResult(String nonceJson) throws Exception {
        // The setter for the nonce is not public, so it is called by reflection on a fresh result.
        Method set = DropInResult.class.getDeclaredMethod("paymentMethodNonce", PaymentMethodNonce.class);
        set.setAccessible(true);
        DropInResult r = (DropInResult) set.invoke(new DropInResult(), CardNonce.fromJson(nonceJson));
        return new Intent().putExtra(DropInResult.EXTRA_DROP_IN_RESULT, r);
    }

    private static void menu(AppHost host, int titleRes) {
        AppHost.menu(host.current(), titleRes);
    }

    /**
     * Collects every TextView's text, Buttons included, depth first, in child order.
     */
    private static List<String> allTexts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(allTexts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    private static <T extends Fragment> T shown(AppHost host, Class<T> cls) {
        return host.shown(cls);
    }

    /** Rows of lists on screen that show this text. */
    private static List<View> rows(AppHost host, String text) {
        List<View> out = new ArrayList<>();
        find(host.current().getWindow().getDecorView(), text, out);
        return out;
    }

    private static void find(View v, String text, List<View> out) {
        // Only children of a RecyclerView count as rows; a row matches when any of its texts
        // contains the given text.
        if (v.getParent() instanceof RecyclerView && v.isShown() && AppHost.texts(v).stream().anyMatch(t -> t.contains(text))) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), text, out);
    }

    /** Waits for the alert whose text contains this and presses OK. */
    private static void answer(AppHost host, String text) {
        assertTrue("no alert " + text + ": " + host.describe(), host.runUntil(() -> alert(text) != null, 15000));
        Dialog d = alert(text);
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        host.step();
    }

    private static Dialog alert(String text) {
        return AppHost.dialog(text);
    }
}
