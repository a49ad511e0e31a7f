// What the trip tests share: a signed-in user on HomeScreen (the preferences SplashActivity's sign-in
// leaves), trips and QuOns in the back end's store as the booking commands store them, and the user's
// part on screen (the side menu, a row's button, a dialog's button).
package com.renrelio.hybrid.trips;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.renrelio.hybrid.AppHost;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;


import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import server.Store;

final class Trips {

    static final String USER = "annoneil", PHONE = "2175550123";

    private Trips() {
    }

    /** The day n days from today, MM/dd/yyyy. */
    static String day(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, n);
        return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(c.getTime());
    }

    /**
     * Ann, signed in on this device, on HomeScreen's home fragment. The process is new, so ButterKnife's
     * click debounce starts enabled (a click in an earlier test may have left it off).
     */
    static AppHost signedIn(Intent extras) throws Exception {
        AppHost host = new AppHost();
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.set(null, true);
        host.store.addUser(USER, "secret1", "US." + PHONE, "Ann|Oneil", "ann@example.com").communities.put("cityride", "Y");
        PreferencesManager p = PreferencesManager.getInstance(host.app);
        String[][] values = {{AppUtils.DEVICE_REGISTERED, "Y"}, {AppUtils.USERID, USER}, {AppUtils.USERPASSWORD, "secret1"},
                {AppUtils.USERNAME, "Ann|Oneil"}, {AppUtils.USERPHONE, PHONE}, {AppUtils.USERISOCODE, "US"},
                {AppUtils.EMAILID, "ann@example.com"}, {AppUtils.APPDEFAULTLANGUAGE, "EN"}, {AppUtils.PREFERREDCOMMUNITY, "cityride"},
                {AppUtils.COMMUNITYNAMEKEY, "City Ride"}, {AppUtils.MAPS_API_KEY, "local-maps-key"},
                {AppUtils.resturi_QTIP, "https://127.0.0.1:18443/QTIP_API/"}, {AppUtils.url_QMAP, "https://127.0.0.1:18443"},
                {AppUtils.url_website, "https://127.0.0.1:18443/"}, {AppUtils.website_version, "web/"}};
        for (String[] v : values) p.setValue(v[0], v[1]);
        p.setValue(AppUtils.USERTYPE, 1);
        Intent intent = new Intent(host.app, HomeScreen.class);
        if (extras != null) intent.putExtras(extras);
        host.start(intent);
        assertTrue(host.describe(), host.runUntil(() -> host.current() instanceof HomeScreen
                && AppUtils.getActiveFragment((HomeScreen) host.current()) != null, 20000));
        return host;
    }

    /** A trip Ann booked, as the booking commands store it: a Care Van ride with driver james. */
    static Store.Trip trip(Store s, String id, String date) {
        Store.Trip t = new Store.Trip();
        t.id = id; t.userId = USER; t.travelDate = date; t.puTime = "09:30 AM"; t.doTime = "10:05 AM";
        t.puAddress = "100 Main St, Springfield, IL 62701"; t.doAddress = "800 E Carpenter St, Springfield, IL 62769";
        t.puLatLng = "39.7990,-89.6440"; t.doLatLng = "39.8080,-89.6390"; t.fare = "12.50"; t.provider = "Care Van Services";
        t.serviceId = "S200"; t.operId = "S200"; t.community = "carevan"; t.operatorPhone = "2175550111";
        t.notes = "Travel Time: 35 min<br>Distance: 4 mi";
        s.trips.add(t);
        return t;
    }

    /** A QuOn as 26C stores it: Bob's ride to the clinic; Ann and Cara invited. */
    static Store.Quon quon(Store s, String id, String date) {
        s.addUser("bobsmith", "secret2", "US.2175550188", "Bob|Smith", "bob@example.com");
        Store.Quon g = new Store.Quon();
        g.id = id; g.ownerId = "bobsmith"; g.travelDate = date; g.puTime = "08:15 AM"; g.type = "N";
        g.doAddress = "800 E Carpenter St, Springfield, IL 62769"; g.doLatLng = "39.8080,-89.6390";
        String[][] members = {{"2175550188", "bobsmith", "12 Oak St, Springfield, IL 62704", "Y"}, {PHONE, USER, "...", "W"},
                {"2175550177", "...", "...", "W"}};
        for (String[] m : members) {
            Store.QuonMember qm = new Store.QuonMember();
            qm.phone = m[0]; qm.iso = "US"; qm.userId = m[1]; qm.address = m[2]; qm.answer = m[3];
            g.members.add(qm);
        }
        s.quons.put(id, g);
        return g;
    }

    /** A push as FCM hands it to MyFcmListenerService, then the user taps its notification. */
    static void push(AppHost host, String type, String quonId) {
        android.content.Intent data = new android.content.Intent().putExtra("alert", "Your QuOn was updated").putExtra("pt", type)
                .putExtra("QuOnId", quonId).setClassName(host.app, "com.renrelio.hybrid.gcm.GcmMessageHandler");
        org.robolectric.Robolectric.buildIntentService(com.renrelio.hybrid.gcm.GcmMessageHandler.class, data).create().handleIntent();
        android.app.NotificationManager nm = (android.app.NotificationManager) host.app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        List<android.app.Notification> posted = org.robolectric.Shadows.shadowOf(nm).getAllNotifications();
        host.start(org.robolectric.Shadows.shadowOf(posted.get(posted.size() - 1).contentIntent).getSavedIntent());
    }

    /** The visible fragment of this class on the activity on top, or null. */
    static <T extends Fragment> T shown(AppHost host, Class<T> cls) {
        return host.shown(cls);
    }

    static boolean showsText(AppHost host, String text) {
        return AppHost.texts(host.current().getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text));
    }

    /** The screen has this fragment and it shows the text. */
    static <T extends Fragment> boolean shows(AppHost host, Class<T> cls, String text) {
        T f = shown(host, cls);
        return f != null && AppHost.texts(f.getView()).stream().anyMatch(t -> t.contains(text));
    }

    /** The user picks a side-menu entry. */
    static void menu(AppHost host, int titleRes) {
        AppHost.menu(host.current(), titleRes);
    }

    /** Every text in a view tree, shown or not. */
    static List<String> allTexts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(allTexts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The row of a list on screen that shows this text. */
    static View row(AppHost host, String text) {
        List<View> found = new ArrayList<>();
        find(host.current().getWindow().getDecorView(), text, found);
        if (found.isEmpty()) throw new AssertionError("no row with " + text + " in " + host.describe());
        return found.get(0);
    }

    private static void find(View v, String text, List<View> out) {
        if (v.getParent() instanceof RecyclerView && v.isShown() && AppHost.texts(v).stream().anyMatch(t -> t.contains(text))) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), text, out);
        }
    }

    /** The rider taps the detail's rating, gives these stars and words and sends them; the app says it got them. */
    static void rate(AppHost host, View detail, int stars, String feedback) {
        detail.findViewById(R.id.rlRating).performClick();
        Dialog rate = alert("Rate the Ride");
        ((android.widget.RatingBar) rate.findViewById(R.id.ratingBar)).setRating(stars);
        ((android.widget.EditText) rate.findViewById(R.id.send_feedback)).setText(feedback);
        answer(host, "Rate the Ride", android.content.DialogInterface.BUTTON_POSITIVE);
        answer(host, "Your feedback has been submitted.", android.content.DialogInterface.BUTTON_POSITIVE);
    }

    /** The dialog showing now whose texts contain this text, or null. */
    static Dialog alert(String text) {
        return AppHost.dialog(text);
    }

    /** Waits for the alert with this text and presses its button (DialogInterface.BUTTON_POSITIVE...). */
    static void answer(AppHost host, String text, int button) {
        assertTrue("no alert " + text + ": " + host.describe(), host.runUntil(() -> alert(text) != null, 15000));
        button(alert(text), button).performClick();
        host.step();
    }

    static android.widget.Button button(Dialog d, int which) {
        return d instanceof AlertDialog ? ((AlertDialog) d).getButton(which) : ((android.app.AlertDialog) d).getButton(which);
    }

    static ListView list(Dialog d) {
        return d instanceof AlertDialog ? ((AlertDialog) d).getListView() : ((android.app.AlertDialog) d).getListView();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
