// The page's calls into the "Android" bridge (WebAppInterface), each doing its job in HomeScreen.
package com.renrelio.hybrid.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.renrelio.hybrid.AppHost;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.PayWithPaytm;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.WebViewFragment;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Runs under Robolectric with the two shadows from Home, so a URL the app loads into the WebView
 * is recorded instead of run, and the Geocoder returns only the address a test sets with
 * Home.Geo.answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Home.Page.class, Home.Geo.class})
public class BridgeTest {

    // In the calls below, C15 splits an alert's kind from its arguments and also splits whole
    // records, while C14 splits the fields inside one argument.
    private static final String C14 = AppUtils.char14, C15 = AppUtils.char15;

    // Signs in, then asks the bridge to open the "myqrydes" page. runUntil with a condition that
    // never holds just lets 300 ms of queued work run. The final scripts() drains any script
    // already run, so each later page.scripts() holds only what the test caused.
    private static HomeScreen onManageRides(AppHost host) throws Exception {
        HomeScreen home = Home.signedIn(host);
        Home.js(home, web -> web.sendRequestToAndroid("openpage", "myqrydes"));
        host.runUntil(() -> false, 300);
        Home.page(home).scripts();
        return home;
    }

    // Collects every text shown in the newest dialog's window.
    private static List<String> dialogTexts() {
        return AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    // Builds the script the app should run in the page. Each argument is JSON-quoted and commas go
    // between them, so js("f", "a", "b") gives f("a","b"), and no arguments give f().
    private static String js(String function, String... args) {
        StringBuilder s = new StringBuilder(function).append('(');
        for (int i = 0; i < args.length; i++) s.append(i > 0 ? "," : "").append(JSONObject.quote(args[i]));
        return s.append(')').toString();
    }

    // Covers the plain bridge calls: title, toast, device data, date-time, reload, and navigation
    // answers that either set the title or go back.
    @Test
    public void pageStateTitleToastDeviceAndBack() throws Exception {
        AppHost host = new AppHost();
        HomeScreen home = onManageRides(host);
        Home.Page page = Home.page(home);
        assertTrue(Home.top(home) instanceof WebViewFragment);
        assertEquals(Home.BASE + "mManageRydes.html?ryde=manage", page.getUrl());

        Home.js(home, web -> web.nativeSetPageTitle("Manage Rides"));
        Home.js(home, web -> web.nativeShowToast("Your trip was updated."));
        host.runUntil(() -> false, 200);
        assertEquals("Manage Rides", ((TextView) home.findViewById(R.id.base_title)).getText().toString());
        assertEquals("Your trip was updated.", ShadowToast.getTextOfLatestToast());

        // The values are held in one-element arrays because the lambda runs on the bridge thread
        // in Home.js and may only capture effectively final locals. That method joins the thread
        // before returning, so the values are set once it returns.
        String[] device = new String[1];
        int[] os = new int[1];
        Home.js(home, web -> device[0] = web.nativeGetDeviceIdAndType());
        Home.js(home, web -> os[0] = web.nativeGetOSVersion());
        // The ANDROID_ID set by Home.signedIn, then "Android", then the user's phone, joined by
        // C14.
        assertEquals("5f2b9c1e7a3d4086" + C14 + "Android" + C14 + "2175550123", device[0]);
        assertEquals(Build.VERSION.SDK_INT, os[0]);
        Home.js(home, web -> web.nativeGetCurrentDateTime("tripDate"));
        host.runUntil(() -> false, 200);
        String dt = page.scripts().get(0);
        // JSONObject.quote writes each slash as \/. In this Java regex, \\\\/ matches that
        // backslash and slash, so the answer must be two digits, two digits, four digits, then a
        // time with AM or PM.
        assertTrue(dt, dt.matches("getRequestFromApp\\(\"tripDate\",\"\\d\\d\\\\/\\d\\d\\\\/\\d{4} \\d\\d:\\d\\d [AP]M\"\\)"));

        // Clearing the list puts the reload's URL at index 0.
        page.loaded.clear();
        Home.js(home, web -> web.reloadCurrentPage());
        host.runUntil(() -> false, 200);
        assertEquals(Home.BASE + "mManageRydes.html?ryde=manage", page.loaded.get(0));

        Home.js(home, web -> web.sendRequestToAndroid("openpage", "myqrydes"));
        host.runUntil(() -> false, 300);
        // A "0" answer with a title after C14 only sets the header title. A "1" answer goes back,
        // and the history tested here holds only the home fragment beneath the web page.
        Home.js(home, web -> web.nativeNavigationResponse("0" + C14 + "Trip Details"));
        host.runUntil(() -> false, 200);
        assertEquals("Trip Details", ((TextView) home.findViewById(R.id.base_title)).getText().toString());
        Home.js(home, web -> web.nativeNavigationResponse("1"));
        host.runUntil(() -> false, 300);
        assertEquals("the page has no earlier page: back leaves it", Collections.singletonList(
                com.renrelio.hybrid.HomeScreenFragment.class), Collections.singletonList(Home.top(home).getClass()));
    }

    @Test
    public void alertsAndTheirConfirmActions() throws Exception {
        AppHost host = new AppHost();
        HomeScreen home = onManageRides(host);
        Home.Page page = Home.page(home);

        // A "confirm" alert carries a reference ("R17") after the kind. Its answer is that
        // reference plus C15 and "N" for the negative button, or "Y" for the positive button, as
        // the next case shows.
        Home.js(home, web -> web.nativeShowAlert("confirm" + C15 + "R17" + C15 + "Do you want to book this trip?"));
        host.runUntil(() -> false, 200);
        assertTrue(dialogTexts().contains("Do you want to book this trip?"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.runUntil(() -> false, 200);
        assertEquals(Collections.singletonList(js("getRequestFromApp", "confirm", "R17" + C15 + "N")), page.scripts());

        // In the message of a "walktripconfirm" alert, '^' splits label and value pairs, and each
        // part is shown as its own text.
        Home.js(home, web -> web.nativeShowAlert("walktripconfirm" + C15 + "R18" + C15 + "Distance^2.4 mi^Fare^$3.50"));
        host.runUntil(() -> false, 200);
        assertTrue(dialogTexts().containsAll(Arrays.asList("Distance", "2.4 mi", "Fare", "$3.50")));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.runUntil(() -> false, 200);
        assertEquals(Collections.singletonList(js("getRequestFromApp", "confirm", "R18" + C15 + "Y")), page.scripts());

        // The status after C15 picks where OK leads. A "tripstatus" with NOK opens the account
        // page, and a "rectripstatus" with OK opens the recurring trips list.
        Home.js(home, web -> web.nativeShowAlert("tripstatus" + C15 + "NOK" + C14 + "Not enough funds in your account."));
        host.runUntil(() -> false, 200);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.runUntil(() -> false, 300);
        assertEquals(Home.BASE + "mAccount.html", page.getUrl());
        Home.js(home, web -> web.nativeShowAlert("rectripstatus" + C15 + "OK" + C14 + "Your recurring trip is booked."));
        host.runUntil(() -> false, 200);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.runUntil(() -> false, 300);
        assertEquals(Home.BASE + "mManageRydes.html?ryde=recurring", page.getUrl());

        Home.js(home, web -> web.nativeShowAlert("message" + C15 + "Your trip could not be booked."));
        host.runUntil(() -> false, 200);
        assertTrue(dialogTexts().contains("Your trip could not be booked."));
        // The dialog is dismissed without an answer. The scripts and the load list are then
        // emptied, so subList(0, 3) below begins at the next load.
        ShadowDialog.getLatestDialog().dismiss();
        page.scripts();
        page.loaded.clear();
        // This message text makes the app reload the page. It then runs mobileLoginProcess with
        // the login payload stored by Home.signedIn, and setCountryCode with "US".
        Home.js(home, web -> web.nativeShowAlert("message" + C15 + "Internal error, please try again."));
        host.runUntil(() -> false, 300);
        String payload = PreferencesManager.getInstance(home).getStringValue(AppUtils.LOGINPAYLOAD, "");
        assertEquals("the page reloads and signs in again", Arrays.asList(Home.BASE + "mManageRydes.html?ryde=recurring",
                "javascript:" + js("mobileLoginProcess", payload), "javascript:" + js("setCountryCode", "US")), page.loaded.subList(0, 3));
    }

    @Test
    public void techSupportIsEmailedWhenAPickupMessageFails() throws Exception {
        AppHost host = new AppHost();
        HomeScreen home = onManageRides(host);
        // After the message, the five C14 fields are sent to tech support when OK is pressed.
        Home.js(home, web -> web.nativeShowAlert("sendemailtotechsupport" + C15 + "Your pickup message could not be delivered."
                + C14 + "T70001" + C14 + "annoneil" + C14 + "2175550123" + C14 + "03/20/2030 10:30 AM" + C14 + "Driver at the door"));
        host.runUntil(() -> false, 200);
        assertTrue(dialogTexts().contains("Your pickup message could not be delivered."));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The outbox is filled some time after the click, so the test waits up to 5 s and checks
        // that the wait ended because the mail arrived. The body is the five fields, one per line.
        assertTrue(host.runUntil(() -> !host.store.outbox.isEmpty(), 5000));
        assertEquals("techsupport", host.store.outbox.get(0)[0]);
        assertEquals("T70001\nannoneil\n2175550123\n03/20/2030 10:30 AM\nDriver at the door", host.store.outbox.get(0)[1]);
    }

    @Test
    public void pickersAndCurrentLocationAnswerThePage() throws Exception {
        AppHost host = new AppHost();
        // This fix is the one nativeGetCurrentLocation reports. It comes back as "lat,lng" in the
        // answer's last field.
        Home.lastKnownAt(host, 41.6585, -70.2798);
        HomeScreen home = onManageRides(host);
        Home.Page page = Home.page(home);

        Home.js(home, web -> web.openDatePicker("03/15/2030", "travelDate"));
        host.runUntil(() -> false, 200);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(2030, date.getDatePicker().getYear());
        // DatePicker counts months from zero, so month index 2 comes back to the page as "03".
        date.updateDate(2030, 2, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.runUntil(() -> false, 200);
        assertEquals(Collections.singletonList(js("SetNativeDate", "travelDate", "03/20/2030")), page.scripts());

        // The field id after "time:" becomes SetSmsTime's third argument. The hour and minute go
        // unpadded, and only that prefix of the script is checked.
        Home.js(home, web -> web.openTimePicker("time:pickupTime"));
        host.runUntil(() -> false, 200);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.runUntil(() -> false, 200);
        assertTrue(page.scripts().get(0).startsWith("SetSmsTime(\"9\",\"30\",\"pickupTime\","));

        // The location answer is the geocoder's address line, city, state and country, then "...",
        // then the fix, all joined by C14. It arrives later, so the test waits for a load that
        // names "currentlocation".
        Home.Geo.answer("215 Iyannough Rd, Hyannis, MA 02601", "Hyannis", "MA");
        Home.js(home, web -> web.nativeGetCurrentLocation());
        assertTrue(host.runUntil(() -> page.loaded.stream().anyMatch(s -> s.contains("currentlocation")), 5000));
        assertEquals(Collections.singletonList(js("getRequestFromApp", "currentlocation", "215 Iyannough Rd, Hyannis, MA 02601" + C14
                + "Hyannis" + C14 + "MA" + C14 + "United States" + C14 + "..." + C14 + "41.6585,-70.2798")), page.scripts());
    }

    @Test
    public void comingSoonPaytmAndTripFeedback() throws Exception {
        AppHost host = new AppHost();
        HomeScreen home = onManageRides(host);
        Home.js(home, web -> web.openComingSoonModal("QCards"));
        host.runUntil(() -> false, 200);
        assertTrue(dialogTexts().contains(home.getString(R.string.coming_soon)));
        ShadowDialog.getLatestDialog().dismiss();

        // The rating after the trip id fills the stars (3). After the stars and the comment
        // change, OK runs RequestCommand_7RF with the trip id, "RM", the new rating and the
        // comment, joined by C14, plus 'mobile'.
        Home.js(home, web -> web.sendTripfeedBack("T70001" + C14 + "3" + C14 + "..."));
        host.runUntil(() -> false, 200);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(rate.getWindow().getDecorView()).contains(home.getString(R.string.txt_Rate_the_ride)));
        RatingBar stars = rate.findViewById(R.id.ratingBar);
        assertEquals(3f, stars.getRating(), 0);
        stars.setRating(5);
        ((TextView) rate.findViewById(R.id.send_feedback)).setText("Great driver");
        ((AlertDialog) rate).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.runUntil(() -> false, 200);
        assertEquals(Collections.singletonList("RequestCommand_7RF(" + JSONObject.quote("T70001" + C14 + "RM" + C14 + "5" + C14
                + "Great driver") + ",'mobile')"), Home.page(home).scripts());

        // The trip id and amount open the payment fragment, which shows the amount and sets the
        // header to "Payment".
        Home.js(home, web -> web.loadPaymentScreen("T70001" + C14 + "25.50"));
        assertTrue(host.runUntil(() -> Home.top(home) instanceof PayWithPaytm, 3000));
        assertTrue(AppHost.texts(Home.top(home).getView()).contains("25.50"));
        assertEquals("Payment", ((TextView) home.findViewById(R.id.base_title)).getText().toString());
    }
}
