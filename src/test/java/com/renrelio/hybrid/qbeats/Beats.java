// What the QBeat tests share: the device's contact book (a contacts provider as Android's answers
// phone queries), a signed-in user on the home screen, the page's bridge, services started as
// Android starts them, pushes handed over as Firebase hands them, and taps on list rows.
package com.renrelio.hybrid.qbeats;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.renrelio.hybrid.AppHost;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.HomeScreenFragment;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.WebAppInterface;
import com.renrelio.hybrid.gcm.MyFcmListenerService;
import com.renrelio.hybrid.heartbeat.HeartBeat;
import com.renrelio.hybrid.heartbeat.HeartBeatScreen;
import com.renrelio.hybrid.sqlite.DataSource;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import server.Store;

/**
 * Holds only static helpers; the state tests share is DeviceContacts.ROWS, which device refills
 * before each start.
 */
final class Beats {

    /** places of the Places stand-in's list (lat, lng) */
    static final double[] MALL = {41.6667, -70.295}, TRANSIT_CENTER = {41.6585, -70.2798}, HOSPITAL = {41.6494, -70.2827};
    /** the hospital's car park, some 35 m from it */
    static final double[] HOSPITAL_PARKING = {41.6497, -70.2829};
    /** Ann's contact book: Bob uses the app, Carol does not. */
    static final String[][] CONTACTS = {{"Bob Reyes", "(217) 555-0124"}, {"Carol Diaz", "217-555-0125"}};

    private Beats() {
    }

    /** The device's contacts: phone rows as Android's contacts provider gives them, sorted by name. */
    public static class DeviceContacts extends ContentProvider {
        /**
         * Static, because Robolectric builds the provider itself; query reads the list each time
         * it is called.
         */
        static final List<String[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Only the phone content URI gets rows; any other URI gets null.
            if (!uri.equals(Phone.CONTENT_URI)) return null;
            MatrixCursor c = new MatrixCursor(new String[]{Phone._ID, Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.DATA_VERSION, Phone.NUMBER,
                    Phone.PHOTO_THUMBNAIL_URI});
            // A copy is sorted, so ROWS keeps its order; the names are compared upper-cased, which
            // puts "bob" before "Carol".
            List<String[]> rows = new ArrayList<>(ROWS);
            rows.sort(Comparator.comparing(r -> r[0].toUpperCase()));
            // _ID and CONTACT_ID are both the 1-based position after sorting, DATA_VERSION is
            // always 1 and there is no photo; projection, selection and sort order are not
            // applied, so all six columns always come back.
            for (int i = 0; i < rows.size(); i++) c.addRow(new Object[]{i + 1, i + 1, rows.get(i)[0], 1, rows.get(i)[1], null});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Ann (US 217-555-0123) signed in on a device with CONTACTS, synced; Bob is a user too. */
    static HomeScreen signIn(AppHost host) {
        device(host);
        host.launch();
        // Waits up to 60 s until the home fragment shows and the contact sync has marked the
        // second user's number as registered in the local database.
        if (!host.runUntil(() -> shown(host, HomeScreenFragment.class) != null
                && DataSource.getInstance(host.app).isRegisteredContact("2175550124"), 60000)) throw new AssertionError(host.describe());
        return (HomeScreen) host.current();
    }

    /** Ann's device before the app starts: her contacts, and her sign-in kept by the app. */
    static void device(AppHost host) {
        // Clears rows left by an earlier test before adding this one's.
        DeviceContacts.ROWS.clear();
        for (String[] c : CONTACTS) DeviceContacts.ROWS.add(c);
        // Registered under the contacts authority, so the app's queries on the phone URI reach
        // DeviceContacts.
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        host.store.addUser("annoneil", "secret1", "US.2175550123", "Ann|Oneil", "ann@example.com").communities.put("cityride", "Y");
        host.store.addUser("bobreyes", "secret2", "US.2175550124", "Bob|Reyes", "bob@example.com");
        // Keeps the first user's sign-in in preferences, so the app starts signed in.
        host.registered("annoneil", "secret1");
    }

    /** A QBeat to Cape Cod Hospital for Bob and Carol, as the create job stores it. */
    static HeartBeat storeBeat(AppHost host, String label, boolean favourite) {
        DataSource db = DataSource.getInstance(host.app);
        HeartBeat beat = new HeartBeat();
        beat.setLabel(label);
        beat.setAddressName("Cape Cod Hospital");
        beat.setAddressLocation("27 Park St, Hyannis, MA 02601, USA");
        beat.setLat(String.valueOf(HOSPITAL[0]));
        beat.setLng(String.valueOf(HOSPITAL[1]));
        // The ride date is today in the default zone, formatted MM/dd/yyyy, and the time is fixed
        // at 11:30 PM.
        beat.setRyde_date(new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date()));
        beat.setRyde_time("11:30 PM");
        beat.setFavorite(favourite);
        // Recipients come from the local contacts table, so a contact sync must have run first, as
        // signIn waits for.
        beat.setRecipientlist(new ArrayList<>(List.of(db.getContact("2175550124"), db.getContact("2175550125"))));
        // The ID the database returns is set on the beat, so tests can find the stored row later.
        beat.setID(db.createqHeartBeat(beat));
        return beat;
    }

    /** The page's "My QBeats": the QBeats screen once its list is shown. */
    static HeartBeatScreen qbeats(AppHost host, HomeScreen home) {
        // Calls the bridge method directly, as the page's script would.
        page(home).nativeShowQBeats();
        return qbeatsShown(host);
    }

    /** The QBeats screen, once it shows its list. */
    static HeartBeatScreen qbeatsShown(AppHost host) {
        // The screen counts as shown only once its list has an adapter, not just when the fragment
        // is visible.
        if (!host.runUntil(() -> shown(host, HeartBeatScreen.class) != null && list(shown(host, HeartBeatScreen.class)).getAdapter() != null, 10000)) {
            throw new AssertionError(host.describe());
        }
        return shown(host, HeartBeatScreen.class);
    }

    static RecyclerView list(HeartBeatScreen screen) {
        return screen.getView().findViewById(R.id.lv_heartbeat);
    }

    /** The device is now there: a GPS fix as Android's location manager hands it to listeners. */
    static void moveTo(AppHost host, double[] at) {
        // A fix from the GPS provider with 5 m accuracy, stamped with wall-clock time and the
        // simulated elapsed realtime.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(at[0]);
        l.setLongitude(at[1]);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The shadow location manager hands the fix to the listeners the app registered.
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    /** The messages the back end got from Ann's trips, of that type. */
    static List<Store.BeatMessage> sent(AppHost host, String type) {
        List<Store.BeatMessage> out = new ArrayList<>();
        // Iterates copies of the store's lists, so the loop is not disturbed if the back end adds
        // to them meanwhile; messages are gathered across all QBeats in store order.
        for (Store.QBeat b : new ArrayList<>(host.store.qBeats)) {
            for (Store.BeatMessage m : new ArrayList<>(b.messages)) if (m.pointType.equals(type)) out.add(m);
        }
        return out;
    }

    /** The visible fragment of that class on the activity on top, or null. */
    static <T extends Fragment> T shown(AppHost host, Class<T> cls) {
        return host.shown(cls);
    }

    /** What the web page calls as "Android". */
    static WebAppInterface page(HomeScreen home) {
        // Takes the first WebView in the window, searching depth-first, and the object registered
        // on it under the name "Android".
        return (WebAppInterface) shadowOf(find(home.getWindow().getDecorView(), WebView.class)).getJavascriptInterface("Android");
    }

    static <T extends View> T find(View v, Class<T> cls) {
        // Pre-order and depth-first: the view itself is tested before its children, and the first
        // match wins.
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T t = find(((android.view.ViewGroup) v).getChildAt(i), cls);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Android starts the services the app asked for; returns the last one of that class. */
    static <T extends Service> T startServices(AppHost host, Class<T> cls) {
        T last = null;
        Intent i;
        // Drains every service start queued so far, not only those of cls; each service is created
        // and gets onStartCommand with flags 0 and start id 1.
        while ((i = shadowOf(host.app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> c = Class.forName(i.getComponent().getClassName()).asSubclass(Service.class);
                ServiceController<? extends Service> s = Robolectric.buildService(c, i).create().startCommand(0, 1);
                // When several services of that class start, the last one started is returned.
                if (cls.isInstance(s.get())) last = cls.cast(s.get());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return last;
    }

    /** Firebase hands a data push to the app's messaging service. */
    static void push(AppHost host, String pt, String alert, String... quonId) {
        RemoteMessage.Builder push = new RemoteMessage.Builder("renrelio@fcm.googleapis.com").addData("pt", pt).addData("alert", alert);
        // QuOnId is added only when a value is given, and only the first value is used.
        if (quonId.length > 0) push.addData("QuOnId", quonId[0]);
        // Each push goes to a newly created service instance through onMessageReceived.
        Robolectric.buildService(MyFcmListenerService.class).create().get().onMessageReceived(push.build());
    }

    /** The row at that position of a list, once laid out. */
    static View row(AppHost host, RecyclerView list, int position) {
        // Waits up to 5 s for the RecyclerView to lay out and bind the row.
        host.runUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger taps the row at that position of a list. */
    static void tap(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        // The row's bounds are relative to the list, so the middle point is in the list's
        // coordinates and the events go to the list itself rather than the window.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
