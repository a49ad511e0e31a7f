// Pushes and heartlines: Firebase's new token reaches the back end (100UT); Bob's trip (his app's
// 101U) makes the back end push HB to Ann's token, and the push brings his messages (102G, 102U)
// into Ann's heartlines, map and photo; the other push types and where their taps lead.
package com.renrelio.hybrid.qbeats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.renrelio.hybrid.AppHost;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.WebViewFragment;
import com.renrelio.hybrid.futuretrips.FutureTripsParent;
import com.renrelio.hybrid.gcm.GcmMessageHandler;
import com.renrelio.hybrid.gcm.MyFcmListenerService;
import com.renrelio.hybrid.gcm.RegistrationIntentService;
import com.renrelio.hybrid.heartline.HeartlineImageDialog;
import com.renrelio.hybrid.heartline.HeartlineMapFragment;
import com.renrelio.hybrid.heartline.PrivateHeartlinesScreen;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import server.BackendServer;

/**
 * Every test here runs on a device configuration 400dp wide and 2000dp tall.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class HeartlinesTest {

    /**
     * Separator that joins the fields of the 101U request built in bobSends.
     */
    private static final String C14 = String.valueOf((char) 14);

    /** Bob's app sends a message of his QBeat "Lunch" to Ann (101U). */
    private static void bobSends(AppHost host, String type, double[] at, String text, int minutesAgo, String image) {
        // The message time is minutesAgo before now, in the yyyy-MM-dd HH:mm:ss form. For example,
        // 20 moves it back by 20 × 60000 = 1,200,000 ms.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() - minutesAgo * 60000L));
        // Calls the back end's 101U handler directly on host.store, with the fields joined by C14.
        // The fields are: a first field built from minutesAgo (20 gives "1.20E9"), Bob's number,
        // Ann's number, the message type, "lat,lng" of where he is, the label "Lunch", the text,
        // the time, "Bob|Reyes", the image, and the hospital's coordinates. Any reply that does
        // not start with "OK^" fails the test and carries the reply as its message.
        String reply = BackendServer.QTIP.get("101U").reply(host.store, String.join(C14, "1." + minutesAgo + "E9", "US.2175550124",
                "US.2175550123", type, at[0] + "," + at[1], "Lunch", text, time, "Bob|Reyes", image, Beats.HOSPITAL[0] + "," + Beats.HOSPITAL[1]));
        assertTrue(reply, reply.startsWith("OK^"));
    }

    /** Firebase has a new token for the app: it keeps it in its store and tells the app. */
    private static void newToken(AppHost host, String token) throws Exception {
        // Writes the token as JSON into the preferences file "com.google.android.gms.appid", under
        // a key built from the sender id. The JSON holds the token, the installed versionCode and
        // a timestamp. It then tells a freshly built MyFcmListenerService about the token and runs
        // RegistrationIntentService, which is what sends it to the back end.
        String version = String.valueOf(host.app.getPackageManager().getPackageInfo(host.app.getPackageName(), 0).versionCode);
        host.app.getSharedPreferences("com.google.android.gms.appid", 0).edit().putString("|T|" + host.app.getString(R.string.gcm_defaultSenderId)
                + "|*", "{\"token\":\"" + token + "\",\"appVersion\":\"" + version + "\",\"timestamp\":" + System.currentTimeMillis() + "}").commit();
        Robolectric.buildService(MyFcmListenerService.class).create().get().onNewToken(token);
        Beats.startServices(host, RegistrationIntentService.class);
    }

    /** The push notifications shown: GcmMessageHandler numbers them 1, 2, ... (GCM_COUNT) on its channel. */
    private static List<Notification> notifications(AppHost host) {
        // Checks ids from 1 up to the stored GCM_COUNT and keeps only the notifications on the
        // "RenreLio2004" channel. A count of 0 gives an empty list, and an id that was cancelled
        // or never shown is skipped.
        List<Notification> out = new ArrayList<>();
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int id = 1; id <= PreferencesManager.getInstance(host.app).getIntValue(AppUtils.GCM_COUNT, 0); id++) {
            Notification n = shadowOf(nm).getNotification(id);
            if (n != null && "RenreLio2004".equals(n.getChannelId())) out.add(n);
        }
        return out;
    }

    private static Notification notification(AppHost host, String text) {
        // Matches the notification's EXTRA_TEXT exactly and fails the test when none matches,
        // instead of returning null.
        for (Notification n : notifications(host)) if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) return n;
        throw new AssertionError("no notification " + text);
    }

    private static Intent tap(Notification n) {
        // The intent saved in the notification's PendingIntent, which is what tapping the
        // notification would start.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void bobsTripReachesAnnsHeartlines() throws Exception {
        AppHost host = new AppHost();
        // Firebase is set up through its init provider before any token work, since the token
        // steps below go through Firebase.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, host.app.getPackageName() + ".firebaseinitprovider");
        HomeScreen home = Beats.signIn(host);
        PreferencesManager prefs = PreferencesManager.getInstance(host.app);
        // With the short number 5550123, sending the token leaves regId null even after a full 500
        // wait. Only the ten-digit 2175550123 gets the token stored for annoneil.
        prefs.setValue(AppUtils.USERPHONE, "5550123");
        newToken(host, "fcm-ann-1");
        host.runUntil(() -> false, 500);
        assertNull(host.store.user("annoneil").regId);
        prefs.setValue(AppUtils.USERPHONE, "2175550123");
        newToken(host, "fcm-ann-1");
        assertTrue(host.runUntil(() -> "fcm-ann-1".equals(host.store.user("annoneil").regId), 10000));

        // A 60 by 80 photo is sent with the first message. The width of 60 is checked again in the
        // image dialog further on.
        Bitmap photo = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bobSends(host, "Departed", Beats.MALL, "769 Iyannough Rd, Hyannis, MA 02601, USA", 20, AppUtils.encodeTobase64(photo));
        bobSends(host, "Arrived", Beats.HOSPITAL_PARKING, "Cape Cod Hospital", 5, "...");
        // Each 101U adds one push to the store: index 0 is the target token, 1 the push type and 2
        // its payload. Both pushes must go to Ann's token as HB.
        assertEquals(2, host.store.pushes.size());
        for (String[] push : host.store.pushes) {
            assertEquals("fcm-ann-1 HB", push[0] + " " + push[1]);
            int shown = notifications(host).size();
            // The count is taken before delivery, so the wait below looks for exactly one more
            // notification.
            Beats.push(host, push[1], push[2]);
            Beats.startServices(host, GcmMessageHandler.class);
            // Android hands pushes to one handler in turn: the next comes once this one is shown
            assertTrue(host.runUntil(() -> notifications(host).size() == shown + 1, 5000));
        }
        DataSource db = DataSource.getInstance(host.app);
        // Waits until both messages are in the local database and the back end marks every message
        // of the first QBeat as read by Ann's number, "Y" under US.2175550123.
        assertTrue(host.runUntil(() -> db.getAllHeartbeatMsgs().size() == 2
                && host.store.qBeats.get(0).messages.stream().allMatch(m -> "Y".equals(m.read.get("US.2175550123"))), 10000));
        // The notification text combines the sender's name with "|" shown as a space, the QBeat
        // label, the type and the message text.
        Notification last = notification(host, "Bob Reyes (Lunch): Arrived - Cape Cod Hospital");
        Intent tapped = tap(last);
        // A tap targets HomeScreen with extras hsv "Y" and pt "HB". The dot is stripped from the
        // short class name. Starting that intent must return the HomeScreen already open.
        assertEquals("HomeScreen Y HB", tapped.getComponent().getShortClassName().replace(".", "") + " " + tapped.getStringExtra("hsv") + " "
                + tapped.getStringExtra("pt"));
        assertEquals(home, host.start(tapped));

        Beats.page(home).nativeShowHeartlines();
        // The list's adapter is set later than the screen appears, so both are waited for.
        assertTrue(host.runUntil(() -> Beats.shown(host, PrivateHeartlinesScreen.class) != null
                && Beats.shown(host, PrivateHeartlinesScreen.class).heartlineListAdapter != null, 10000));
        ExpandableListView lines = Beats.shown(host, PrivateHeartlinesScreen.class).getView().findViewById(R.id.lv_heartline);
        // Both messages come from the one "Lunch" QBeat, so they form a single group, and its rows
        // only show once the group is expanded.
        assertEquals(1, lines.getExpandableListAdapter().getGroupCount());
        lines.expandGroup(0);
        host.runUntil(() -> false, 300);
        List<String> shown = AppHost.texts(lines);
        assertTrue(shown.toString(), shown.contains("Departed from 769 Iyannough Rd, Hyannis, MA 02601, USA")
                && shown.contains("Arrived at Cape Cod Hospital"));

        // findViewById returns the first ib_gallery in the list, so the dialog shows that row's
        // photo, which must be the 60-wide bitmap.
        lines.findViewById(R.id.ib_gallery).performClick();
        HeartlineImageDialog image = (HeartlineImageDialog) ShadowDialog.getLatestDialog();
        assertEquals(60, ((android.graphics.drawable.BitmapDrawable) ((ImageView) image.findViewById(R.id.iv_hlimage)).getDrawable()).getBitmap().getWidth());
        image.findViewById(R.id.bt_close).performClick();
        View map = lines.findViewById(R.id.ib_location);
        map.performClick();
        assertTrue(host.runUntil(() -> Beats.shown(host, HeartlineMapFragment.class) != null, 5000));
    }

    @Test
    public void otherPushesAndWhereTheirTapsLead() throws Exception {
        AppHost host = new AppHost();
        HomeScreen home = Beats.signIn(host);
        // A WN push with empty text shows no notification at all.
        Beats.push(host, "WN", "");
        Beats.startServices(host, GcmMessageHandler.class);
        host.runUntil(() -> false, 300);
        assertTrue(notifications(host).isEmpty());

        // CP carries the text and the QuOn id. Tapping it opens FutureTripsParent.
        Beats.push(host, "CP", "Bob joined your QuOn", "Q70001");
        Beats.startServices(host, GcmMessageHandler.class);
        assertTrue(host.runUntil(() -> notifications(host).size() == 1, 5000));
        host.start(tap(notification(host, "Bob joined your QuOn")));
        assertTrue(host.runUntil(() -> Beats.shown(host, FutureTripsParent.class) != null, 10000));

        // Notifications are not cleared between pushes, so the expected counts go 1, 2, 3. A QC
        // tap opens the web view and records the QuOn id in home.QuonChatId.
        Beats.push(host, "QC", "Bob: see you at 5", "Q70001");
        Beats.startServices(host, GcmMessageHandler.class);
        assertTrue(host.runUntil(() -> notifications(host).size() == 2, 5000));
        host.start(tap(notification(host, "Bob: see you at 5")));
        assertTrue(host.runUntil(() -> Beats.shown(host, WebViewFragment.class) != null, 10000));
        assertEquals("Q70001", home.QuonChatId);

        Beats.push(host, "WN", "Your trip was updated");
        Beats.startServices(host, GcmMessageHandler.class);
        assertTrue(host.runUntil(() -> notifications(host).size() == 3, 5000));
        // A WN with text is shown, but its tap carries no pt extra.
        assertNull(tap(notification(host, "Your trip was updated")).getStringExtra("pt"));
    }

    /** Ann's app is closed when Bob's push about QuOn Q70001 comes: the notification's tap. */
    private static Intent tapWhileClosed(AppHost host, String type, String text) {
        // Clears the static HomeScreen and marks the app as not visible, so the push is handled as
        // if the app were closed.
        HomeScreen.sHomeScreen = null;
        HomeScreen.setIsAppVisible(false);
        Beats.device(host);
        // USERTYPE is set to 1 before the push arrives.
        PreferencesManager.getInstance(host.app).setValue(AppUtils.USERTYPE, 1);
        Beats.push(host, type, text, "Q70001");
        Beats.startServices(host, GcmMessageHandler.class);
        assertTrue(host.runUntil(() -> notifications(host).size() == 1, 5000));
        return tap(notification(host, text));
    }

    @Test
    public void aTapWhileTheAppIsClosedStartsItAtThePush() throws Exception {
        AppHost host = new AppHost();
        Intent tapped = tapWhileClosed(host, "CP", "Bob joined your QuOn");
        // replaceAll keeps only the simple class name. The tap starts SplashActivity with the push
        // type in pt and the QuOn id in QuOnId.
        assertEquals("SplashActivity CP Q70001", tapped.getComponent().getShortClassName().replaceAll(".*\\.", "") + " "
                + tapped.getStringExtra("pt") + " " + tapped.getStringExtra("QuOnId"));
        host.start(tapped);
        // The wait is long because the app starts from the splash screen before it reaches
        // FutureTripsParent.
        assertTrue(host.describe(), host.runUntil(() -> Beats.shown(host, FutureTripsParent.class) != null, 60000));
    }

    @Test
    public void aChatTapWhileTheAppIsClosedOpensThatQuonsChat() throws Exception {
        AppHost host = new AppHost();
        host.start(tapWhileClosed(host, "QC", "Bob: see you at 5"));
        // Waits until HomeScreen is in front and its content webview last loaded a URL ending in
        // mMyTripsMyRydes.html.
        assertTrue(host.describe(), host.runUntil(() -> host.current() instanceof HomeScreen && String.valueOf(shadowOf(
                (WebView) host.current().findViewById(R.id.content_webview)).getLastLoadedUrl()).endsWith("mMyTripsMyRydes.html"), 60000));
        WebView page = host.current().findViewById(R.id.content_webview);
        // Robolectric's webview loads no page, so the page-finished callback is fired by hand, and
        // one step lets the app react to it.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        host.step();
        // The app answers by loading a JavaScript call whose second argument is "annoneil", then
        // char15, then "Q70001". JSONObject.quote wraps that value as a quoted, escaped JavaScript
        // string.
        assertEquals("javascript:getRequestFromApp(\"QuonChat\"," + JSONObject.quote("annoneil" + AppUtils.char15 + "Q70001") + ")",
                shadowOf(page).getLastLoadedUrl());
    }
}
